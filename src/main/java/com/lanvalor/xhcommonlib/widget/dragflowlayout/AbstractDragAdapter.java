package com.lanvalor.xhcommonlib.widget.dragflowlayout;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

/**
 * Makes and fills the item views of a DragFlowLayout: each item inflates getItemLayoutId(), is
 * filled by onBindData with the layout's drag state, and gives its data back through getData.
 */
public abstract class AbstractDragAdapter<T> {

    @LayoutRes
    public abstract int getItemLayoutId();

    public abstract void onBindData(View itemView, int dragState, T data);

    @NonNull
    public abstract T getData(View itemView);
}
