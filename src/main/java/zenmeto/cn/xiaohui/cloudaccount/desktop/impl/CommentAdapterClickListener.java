package zenmeto.cn.xiaohui.cloudaccount.desktop.impl;

/**
 * A click on the row at this position.
 */
public interface CommentAdapterClickListener {
    void change(int position);
}
