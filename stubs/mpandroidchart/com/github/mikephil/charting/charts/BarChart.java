// Stand-in for MPAndroidChart (com.github.mikephil.charting): a chart of bars, barWidth x-units
// wide, centred on their x.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends Chart<BarData> {
    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The x range always leaves room for whole bars here. */
    public void setFitBars(boolean fit) {
    }

    @Override
    protected void widenX() {
        float half = data == null ? 0.5f : data.getBarWidth() / 2;
        xMin -= half;
        xMax += half;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = data.getBarWidth() / 2;
        for (BarDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            for (BarEntry e : set.getEntries()) {
                float top = py(Math.max(e.getY(), 0));
                float bottom = py(Math.min(e.getY(), 0));
                canvas.drawRect(px(e.getX() - half), top, px(e.getX() + half), bottom, paint);
            }
        }
    }
}
