package zenmeto.com.xhdatabaselib.entity.im;

/**
 * The role or state by which group members are stored and filtered.
 */
public enum MemberType {
    OWNERS,
    ADMINS,
    MEMBERS,
    OUTCASTS,
    ONLINE,
    OFFLINE,
    ALL
}
