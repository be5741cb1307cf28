package zenmeto.cn.xiaohui.upcoming;

/**
 * The last row of a list that has nothing more to load.
 */
public class NoMore {

    public final String text;

    public NoMore(String text) {
        this.text = text;
    }
}
