package zenmeto.cn.xiaohui.matisse.listener;

/**
 * A callback listener to notify that user's checking state has changed.
 */
public interface OnCheckedListener {

    /**
     * @param isChecked user's checking state
     */
    void onCheck(boolean isChecked);
}
