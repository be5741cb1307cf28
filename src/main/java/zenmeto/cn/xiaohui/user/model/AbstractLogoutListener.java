package zenmeto.cn.xiaohui.user.model;

/**
 * Told when the user logs out; the tag lets its owner remove it again.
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
