package zenmeto.cn.powerbabe.mail.utils.keyboard;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches a screen's layout and tells the listener when the soft keyboard comes up or goes away:
 * the keyboard counts as shown when it covers more than a quarter of the window.
 */
public class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View mRoot;
    private final OnKeyboardChangedListener mListener;
    private boolean mShown;

    public GlobalLayoutListener(View root, OnKeyboardChangedListener listener) {
        mRoot = root;
        mListener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        mRoot.getWindowVisibleDisplayFrame(visible);
        int winHeight = mRoot.getRootView().getHeight();
        int keyboardHeight = winHeight - visible.bottom;
        boolean shown = keyboardHeight > winHeight / 4;
        if (shown != mShown) {
            mShown = shown;
            mListener.onChange(shown, shown ? keyboardHeight : 0, winHeight, visible.top);
        }
    }
}
