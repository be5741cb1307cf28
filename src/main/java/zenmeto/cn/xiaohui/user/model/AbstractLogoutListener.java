package zenmeto.cn.xiaohui.user.model;

/**
 * Called by UserService when the user logs out. The tag lets its owner remove it again.
 */
public abstract class AbstractLogoutListener {
    private final String tag;

    public AbstractLogoutListener(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public abstract void callback();
}
