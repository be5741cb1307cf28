// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: a
// chart view that shows its data plainly: a left y axis and a bottom x axis with their labels,
// the data (lines or bars, by the subclass) and the key; a tap picks the nearest point, which the
// listener hears of and the marker view marks.
package com.github.mikephil.charting.charts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF content = new RectF();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    protected T data;
    protected float xMin;
    protected float xMax;
    protected float yMin;
    protected float yMax;
    private String noDataText = "No chart data available.";
    private MarkerView marker;
    private OnChartValueSelectedListener listener;
    private Highlight highlight;
    private Entry highlighted;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    /** The right axis is never drawn here. */
    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
    }

    /** The chart never zooms here. */
    public void setScaleEnabled(boolean enabled) {
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void setData(T data) {
        this.data = data;
        highlight = null;
        highlighted = null;
        notifyDataSetChanged();
    }

    public T getData() {
        return data;
    }

    /** Marks this point, or none for null, without telling the listener. */
    public void highlightValue(Highlight h) {
        highlight = h;
        highlighted = h == null ? null : entryAt(h.getDataSetIndex(), h.getX());
        invalidate();
    }

    /** Takes the ranges from the data again. */
    public void notifyDataSetChanged() {
        computeRanges();
        invalidate();
    }

    /** The x and y ranges, from the data and the left axis's bounds. */
    private void computeRanges() {
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        float low = Float.MAX_VALUE;
        float high = -Float.MAX_VALUE;
        if (data != null) {
            for (DataSet<? extends Entry> set : data.getDataSets()) {
                for (Entry e : set.getEntries()) {
                    xMin = Math.min(xMin, e.getX());
                    xMax = Math.max(xMax, e.getX());
                    low = Math.min(low, e.getY());
                    high = Math.max(high, e.getY());
                }
            }
        }
        if (xMin > xMax) {
            xMin = 0;
            xMax = 1;
            low = 0;
            high = 1;
        }
        widenX();
        yMin = Float.isNaN(axisLeft.getAxisMinimum()) ? Math.min(0, low) : axisLeft.getAxisMinimum();
        yMax = Float.isNaN(axisLeft.getAxisMaximum()) ? high : axisLeft.getAxisMaximum();
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }
        if (xMax <= xMin) {
            xMax = xMin + 1;
        }
    }

    /** Room at the sides of the x range (bars need half a bar). */
    protected void widenX() {
    }

    protected float px(float x) {
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    protected float py(float y) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    private boolean hasData() {
        if (data == null) {
            return false;
        }
        for (DataSet<? extends Entry> set : data.getDataSets()) {
            if (!set.getEntries().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        computeRanges();
        if (!hasData()) {
            paint.setColor(Color.GRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float text = paint.getTextSize();
        float top = legend.isEnabled() ? legend.getYOffset() * density + text * 2 : text;
        content.set(density * 36, top, getWidth() - density * 12, getHeight() - text * 2);
        drawAxes(canvas);
        drawData(canvas);
        if (legend.isEnabled()) {
            drawLegend(canvas, density);
        }
        if (highlighted != null && marker != null) {
            marker.refreshContent(highlighted, highlight);
            marker.draw(canvas, px(highlighted.getX()), py(highlighted.getY()));
        }
    }

    private void drawAxes(Canvas canvas) {
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(axisLeft.getTextColor());
        paint.setTextAlign(Paint.Align.RIGHT);
        int count = axisLeft.getLabelCount();
        for (int i = 0; i < count; i++) {
            float value = yMin + (yMax - yMin) * i / (count - 1);
            float y = py(value);
            canvas.drawText(axisLeft.getValueFormatter().getFormattedValue(value), content.left - 4, y + paint.getTextSize() / 3, paint);
            if (axisLeft.isDrawGridLinesEnabled()) {
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
        }
        if (axisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
        paint.setColor(xAxis.getTextColor());
        paint.setTextAlign(Paint.Align.CENTER);
        for (float x = (float) Math.ceil(xMin); x <= xMax; x++) {
            canvas.drawText(xAxis.getValueFormatter().getFormattedValue(x), px(x), content.bottom + paint.getTextSize() * 1.4f, paint);
            if (xAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(px(x), content.top, px(x), content.bottom, paint);
            }
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
        }
    }

    /** Draws the data sets inside the content area. */
    protected abstract void drawData(Canvas canvas);

    private void drawLegend(Canvas canvas, float density) {
        float x = content.left;
        float y = legend.getYOffset() * density + paint.getTextSize();
        paint.setTextAlign(Paint.Align.LEFT);
        for (DataSet<? extends Entry> set : data.getDataSets()) {
            paint.setColor(set.getColor());
            canvas.drawRect(x, y - paint.getTextSize() * 0.7f, x + paint.getTextSize() * 0.7f, y, paint);
            x += paint.getTextSize();
            paint.setColor(legend.getTextColor());
            String label = set.getLabel() == null ? "" : set.getLabel();
            canvas.drawText(label, x, y, paint);
            x += paint.measureText(label) + legend.getXEntrySpace() * density;
        }
    }

    private Entry entryAt(int dataSetIndex, float x) {
        if (data == null || dataSetIndex < 0 || dataSetIndex >= data.getDataSets().size()) {
            return null;
        }
        for (Entry e : data.getDataSets().get(dataSetIndex).getEntries()) {
            if (e.getX() == x) {
                return e;
            }
        }
        return null;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP || !hasData()) {
            return true;
        }
        Entry nearest = null;
        int nearestSet = -1;
        for (int i = 0; i < data.getDataSets().size(); i++) {
            DataSet<? extends Entry> set = data.getDataSets().get(i);
            if (!set.isHighlightEnabled()) {
                continue;
            }
            for (Entry e : set.getEntries()) {
                if (nearest == null || Math.abs(px(e.getX()) - event.getX()) < Math.abs(px(nearest.getX()) - event.getX())) {
                    nearest = e;
                    nearestSet = i;
                }
            }
        }
        if (nearest == null) {
            highlightValue(null);
            if (listener != null) {
                listener.onNothingSelected();
            }
        } else {
            Highlight h = new Highlight(nearest.getX(), nearest.getY(), nearestSet);
            highlightValue(h);
            if (listener != null) {
                listener.onValueSelected(nearest, h);
            }
        }
        return true;
    }
}
