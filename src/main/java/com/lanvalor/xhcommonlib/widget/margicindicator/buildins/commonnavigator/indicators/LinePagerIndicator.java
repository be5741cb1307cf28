/*
 * Stores the selected title view and redraws; onDraw reads that view's position at draw time, so
 * the line follows the tab's current layout. getLeft is relative to the title's parent, so the
 * line lands under the tab when that parent and this view start at the same x, as in
 * CommonNavigator's shared frame. Before any selection nothing is drawn.
 */
package com.lanvalor.xhcommonlib.widget.margicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.lanvalor.xhcommonlib.widget.margicindicator.buildins.commonnavigator.abs.IPagerIndicator;

/**
 * A line at the bottom under the selected tab: as wide as the tab (MODE_MATCH_EDGE), as its text
 * (MODE_WRAP_CONTENT) or the given line width (MODE_EXACTLY), centred on the tab.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMode = MODE_MATCH_EDGE;
    private float mLineWidth;
    private float mLineHeight;
    private View mSelected;

    public LinePagerIndicator(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onPageSelected(View selectedTitle) {
        mSelected = selectedTitle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mSelected == null) {
            return;
        }
        // A tab at left 100 that is 80 px wide centres the line at 140.
        float center = mSelected.getLeft() + mSelected.getWidth() / 2f;
        float width = mSelected.getWidth();
        if (mMode == MODE_EXACTLY) {
            // In MODE_WRAP_CONTENT a title that is not a TextView keeps the full tab width, as in
            // MODE_MATCH_EDGE.
            width = mLineWidth;
        } else if (mMode == MODE_WRAP_CONTENT && mSelected instanceof android.widget.TextView) {
            width = ((android.widget.TextView) mSelected).getPaint().measureText(((android.widget.TextView) mSelected).getText().toString());
        }
        // The line fills the bottom mLineHeight px of this view; 40 px wide and centred at 140, it
        // covers x 120 to 160.
        canvas.drawRect(center - width / 2, getHeight() - mLineHeight, center + width / 2, getHeight(), mPaint);
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }

    /**
     * Only the first colour is used; with none passed the paint keeps its current colour.
     */
    public void setColors(Integer... colors) {
        if (colors.length > 0) {
            mPaint.setColor(colors[0]);
        }
    }
}
