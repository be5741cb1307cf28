package zenmeto.cn.powerbabe.mail.utils.keyboard;

/**
 * The listener of keyboard's showing or hiding changes.
 */
public interface OnKeyboardChangedListener {
    /**
     * Do something when the keyboard is shown or hidden.
     *
     * @param isShow         True to show, false to hide.
     * @param keyboardHeight The height of keyboard.
     * @param winHeight      The height of window.
     */
    void onChange(boolean isShow, int keyboardHeight, int winHeight, int viewTopSpacing);
}
