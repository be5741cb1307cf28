// Stand-in for XPopup (com.lxj.xpopup): a popup with a title, a text and cancel and confirm
// buttons; a button closes it and tells its listener.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

/**
 * Builds its views in code in onCreate rather than from a layout: a white column with the title
 * and the text, each only when not empty. Below them is a row where cancel (unless hidden) and
 * confirm share the width equally. Empty button texts fall back to fixed labels. A button click
 * dismisses the popup first, then calls its listener if one was given.
 */
public class ConfirmPopupView extends BasePopupView {
    private final CharSequence mTitle;
    private final CharSequence mContent;
    private final CharSequence mCancelText;
    private final CharSequence mConfirmText;
    private final OnConfirmListener mConfirmListener;
    private final OnCancelListener mCancelListener;
    private final boolean mHideCancel;

    public ConfirmPopupView(@NonNull Context context, CharSequence title, CharSequence content,
                            CharSequence cancelText, CharSequence confirmText,
                            OnConfirmListener confirmListener, OnCancelListener cancelListener, boolean hideCancel) {
        super(context);
        mTitle = title;
        mContent = content;
        mCancelText = TextUtils.isEmpty(cancelText) ? "取消" : cancelText;
        mConfirmText = TextUtils.isEmpty(confirmText) ? "确定" : confirmText;
        mConfirmListener = confirmListener;
        mCancelListener = cancelListener;
        mHideCancel = hideCancel;
    }

    @Override
    protected void onCreate() {
        LinearLayout column = Panel.column(getContext());
        if (!TextUtils.isEmpty(mTitle)) {
            column.addView(Panel.text(getContext(), mTitle, 17, Panel.TEXT));
        }
        if (!TextUtils.isEmpty(mContent)) {
            column.addView(Panel.text(getContext(), mContent, 15, Panel.TEXT));
        }
        LinearLayout buttons = new LinearLayout(getContext());
        if (!mHideCancel) {
            TextView cancel = Panel.text(getContext(), mCancelText, 16, Panel.TEXT);
            cancel.setOnClickListener(this::onCancelClick);
            buttons.addView(cancel, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        TextView confirm = Panel.text(getContext(), mConfirmText, 16, Panel.ACCENT);
        confirm.setOnClickListener(this::onConfirmClick);
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        column.addView(buttons);
        addContent(column);
    }

    private void onCancelClick(View view) {
        dismiss();
        if (mCancelListener != null) {
            mCancelListener.onCancel();
        }
    }

    private void onConfirmClick(View view) {
        dismiss();
        if (mConfirmListener != null) {
            mConfirmListener.onConfirm();
        }
    }
}
