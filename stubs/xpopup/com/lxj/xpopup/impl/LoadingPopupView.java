// Stand-in for XPopup (com.lxj.xpopup): a popup with a spinner and a line of text, while
// something runs.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BasePopupView;

public class LoadingPopupView extends BasePopupView {
    /**
     * The text is fixed when the popup is made, while XPopup's loading popup can change it later
     * with setTitle.
     */
    private final CharSequence mTitle;

    public LoadingPopupView(@NonNull Context context, CharSequence title) {
        super(context);
        mTitle = title;
    }

    @Override
    protected void onCreate() {
        LinearLayout column = Panel.column(getContext());
        int pad = Panel.dp(getContext(), 16);
        column.setPadding(pad, pad, pad, pad);
        column.setMinimumWidth(0);
        column.addView(new ProgressBar(getContext()));
        if (!TextUtils.isEmpty(mTitle)) {
            column.addView(Panel.text(getContext(), mTitle, 14, Panel.TEXT));
        }
        addContent(column);
    }
}
