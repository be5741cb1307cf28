package zenmeto.cn.xiaohui.im.quote;

/**
 * Told when a row of a quote list is checked or unchecked.
 */
public interface OnCheckedChangeListener<T> {
    void onCheckChanged(T t, boolean isChecked);
}
