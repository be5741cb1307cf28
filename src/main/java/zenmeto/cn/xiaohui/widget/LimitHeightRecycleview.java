/*
 * RecyclerView that takes a maximum height from the MaxHeightRecycleview styleable or from
 * setMaxHeight and, while that value is positive, measures itself with it as an upper bound.
 */
package zenmeto.cn.xiaohui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import zenmeto.cn.xiaohui.R;

/**
 * RecyclerView whose height can be capped at a maximum height.
 */
public class LimitHeightRecycleview extends RecyclerView {
    private int mMaxHeight;

    public LimitHeightRecycleview(Context context) {
        this(context, null);
    }

    public LimitHeightRecycleview(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LimitHeightRecycleview(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecycleview);
        // Reads the first attribute of the styleable; with no attribute set it keeps the field's
        // default of 0, which means no cap.
        mMaxHeight = typedArray.getLayoutDimension(0, mMaxHeight);
        typedArray.recycle();
    }

    protected void onMeasure(int widthSpec, int heightSpec) {
        // The cap replaces the parent's height spec with AT_MOST: with a 300px cap, 500px of
        // content measures to 300 and 100px of content measures to 100.
        heightSpec = mMaxHeight > 0 ? MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST):heightSpec;
        super.onMeasure(widthSpec, heightSpec);
    }

    public void setMaxHeight(int maxHeight) {
        this.mMaxHeight = maxHeight;
        invalidate();
    }
}
