// Stand-in for XPopup (com.lxj.xpopup): a popup listing entries (with icons when given), at the
// bottom, in the middle or by a view; picking one closes it and tells its listener.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

/**
 * Builds a white column in onCreate, with an optional title and one clickable row per entry, and
 * wraps it in a ScrollView. An entry gets a start icon only when the icons array reaches its
 * index. A click dismisses the popup, then reports the entry's position and text.
 */
public class ListPopupView extends BasePopupView {
    private final int mGravity;
    private final CharSequence mTitle;
    private final String[] mItems;
    private final int[] mIcons;
    private final OnSelectListener mListener;

    public ListPopupView(@NonNull Context context, int gravity, CharSequence title, String[] items,
                         int[] icons, OnSelectListener listener) {
        super(context);
        mGravity = gravity;
        mTitle = title;
        mItems = items;
        mIcons = icons;
        mListener = listener;
    }

    @Override
    protected int getPopupGravity() {
        return mGravity;
    }

    @Override
    protected void onCreate() {
        LinearLayout column = Panel.column(getContext());
        if (!TextUtils.isEmpty(mTitle)) {
            column.addView(Panel.text(getContext(), mTitle, 15, Panel.TEXT));
        }
        for (int i = 0; i < mItems.length; i++) {
            int position = i;
            TextView item = Panel.text(getContext(), mItems[i], 16, Panel.ACCENT);
            if (mIcons != null && i < mIcons.length) {
                item.setGravity(Gravity.CENTER_VERTICAL);
                item.setCompoundDrawablePadding(Panel.dp(getContext(), 8));
                item.setCompoundDrawablesWithIntrinsicBounds(mIcons[i], 0, 0, 0);
            }
            item.setOnClickListener(v -> {
                dismiss();
                if (mListener != null) {
                    mListener.onSelect(position, mItems[position]);
                }
            });
            column.addView(item);
        }
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(column);
        addContent(scroll);
    }
}
