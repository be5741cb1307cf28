package zenmeto.cn.xiaohui.widget;

/**
 * An activity that can be closed by swiping it away from the left edge; told when that happens.
 */
public interface SwipeBackListener {
    void onSwipeBack();
}
