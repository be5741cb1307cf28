package zenmeto.cn.xiaohui.home;

/**
 * EventBus event: a user's avatar has changed (the current user's when no user is named), so
 * screens that show it reload it.
 */
public class UpdateUserAvatarEvent {
    private String imUserName;
    private String avatarUrl;

    public UpdateUserAvatarEvent() {
    }

    public UpdateUserAvatarEvent(String imUserName, String avatarUrl) {
        this.imUserName = imUserName;
        this.avatarUrl = avatarUrl;
    }

    public String getImUserName() {
        return imUserName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
