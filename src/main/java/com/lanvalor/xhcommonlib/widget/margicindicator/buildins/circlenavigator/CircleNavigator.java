/*
 * Draws its dots in onDraw from the count, colour, spacing and radius set beforehand. The setters
 * only store values, so a redraw after changing them comes from attachment or
 * notifyDataSetChanged, which both invalidate. Page selection moves the filled dot and redraws,
 * and scroll callbacks are ignored.
 */
package com.lanvalor.xhcommonlib.widget.margicindicator.buildins.circlenavigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.lanvalor.xhcommonlib.widget.margicindicator.abs.IPagerNavigator;

/**
 * A row of page dots, centred: outlined circles with the selected page's one filled.
 */
public class CircleNavigator extends View implements IPagerNavigator {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCircleCount;
    private int mCircleColor;
    private int mCircleSpacing;
    private int mRadius;
    private int mSelected;

    public CircleNavigator(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setColor(mCircleColor);
        // The outline is a third of the radius wide and at least 1 px; a radius of 6 gives 2 px.
        mPaint.setStrokeWidth(Math.max(1, mRadius / 3f));
        // The row width is count diameters plus one spacing between each pair of neighbours; 3
        // dots of radius 5 with spacing 8 give 30 + 16 = 46.
        float total = mCircleCount * 2f * mRadius + Math.max(0, mCircleCount - 1) * mCircleSpacing;
        // Starts at the first dot's centre so the row is centred; with a view width of 100 and a
        // total of 46, x = 27 + 5 = 32.
        float x = (getWidth() - total) / 2f + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < mCircleCount; i++) {
            mPaint.setStyle(i == mSelected ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x, y, mRadius, mPaint);
            // Steps one diameter plus the spacing to reach the next centre.
            x += 2 * mRadius + mCircleSpacing;
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mSelected = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setCircleCount(int circleCount) {
        mCircleCount = circleCount;
    }

    public void setCircleColor(int circleColor) {
        mCircleColor = circleColor;
    }

    public void setCircleSpacing(int circleSpacing) {
        mCircleSpacing = circleSpacing;
    }

    public void setRadius(int radius) {
        mRadius = radius;
    }
}
