package zenmeto.cn.xiaohui.im.enterprisecontact.event;

/**
 * Posted from a colleague's profile to send the open one-to-one chat into its all-for-one chat.
 */
public class AllToOneEntranceEvent {
    public static AllToOneEntranceEvent newInstance() {
        return new AllToOneEntranceEvent();
    }
}
