/*
 * ScrollView that takes a maximum height from the MaxHeightScrollview styleable only and, when
 * that value is positive, uses it as the upper bound for its measured height.
 */
package zenmeto.cn.xiaohui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

import zenmeto.cn.xiaohui.R;

/**
 * ScrollView whose height can be capped at a maximum height.
 */
public class LimitHeightScrollview extends ScrollView {
    private int mMaxHeight;

    public LimitHeightScrollview(Context context) {
        this(context, null);
    }

    public LimitHeightScrollview(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LimitHeightScrollview(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollview);
        // Index 0 of the styleable; an absent attribute leaves 0, which disables the cap.
        mMaxHeight = typedArray.getLayoutDimension(0, mMaxHeight);
        typedArray.recycle();
    }

    protected void onMeasure(int widthSpec, int heightSpec) {
        // A non-positive value passes the parent's spec through unchanged; a positive one becomes
        // an AT_MOST spec that replaces the parent's own limit.
        heightSpec = mMaxHeight > 0 ? MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST):heightSpec;
        super.onMeasure(widthSpec, heightSpec);
    }
}
