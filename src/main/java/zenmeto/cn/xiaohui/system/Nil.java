package zenmeto.cn.xiaohui.system;

/**
 * The callback for results nobody needs: each form takes what a listener hands over and drops it.
 */
public final class Nil {
    private Nil() {
    }

    public static void doNothing() {
    }

    public static void doNothing(Object value) {
    }

    public static void doNothing(Object first, Object second) {
    }
}
