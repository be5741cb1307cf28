// Stand-in for XPopup (com.lxj.xpopup), which no registry here serves: a popup is a view that
// shows in a window of its own (a Dialog) over the activity. Subclasses give a layout
// (getImplLayoutId) or add their views in onCreate, which runs once, before the first show.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    private Dialog mDialog;

    public BasePopupView(@NonNull Context context) {
        super(context);
    }

    /** The layout of the popup's content, or 0 when onCreate adds the views. */
    protected int getImplLayoutId() {
        return 0;
    }

    protected void onCreate() {
    }

    /** Where the window sits on the screen. */
    protected int getPopupGravity() {
        return Gravity.CENTER;
    }

    public BasePopupView show() {
        if (mDialog == null) {
            if (getImplLayoutId() != 0) {
                LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            }
            onCreate();
            if (popupInfo.callback != null) {
                popupInfo.callback.onCreated();
            }
            mDialog = new Dialog(getContext());
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(this);
            mDialog.setCanceledOnTouchOutside(popupInfo.dismissOnTouchOutside);
            mDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_UP
                    && popupInfo.callback != null && popupInfo.callback.onBackPressed());
            mDialog.setOnDismissListener(dialog -> {
                if (popupInfo.callback != null) {
                    popupInfo.callback.onDismiss();
                }
            });
            Window window = mDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                if (!popupInfo.hasShadowBg) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
                WindowManager.LayoutParams params = window.getAttributes();
                if (popupInfo.atView != null) {
                    int[] at = new int[2];
                    popupInfo.atView.getLocationOnScreen(at);
                    params.gravity = Gravity.TOP | Gravity.START;
                    params.x = at[0];
                    params.y = at[1] + popupInfo.atView.getHeight();
                } else {
                    params.gravity = getPopupGravity();
                }
                params.width = getPopupGravity() == Gravity.BOTTOM ? ViewGroup.LayoutParams.MATCH_PARENT
                        : ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
            }
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
            if (popupInfo.callback != null) {
                popupInfo.callback.onShow();
            }
        }
        return this;
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /** Adds a view to the popup's content. */
    protected void addContent(View view) {
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
