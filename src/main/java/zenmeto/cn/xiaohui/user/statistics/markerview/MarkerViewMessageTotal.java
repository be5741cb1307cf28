/*
 * Shows a popup over the highlighted bar of a message-total chart. refreshContent picks a label
 * formatter by the x axis type, adds the bar's count when it is not negative, and stores an offset
 * that getOffset then hands to the chart. refreshContent reads the type and month on every
 * highlight, so setxAxisType and setMonth take effect from the next bar touched; the month matters
 * only for type 3.
 */
package zenmeto.cn.xiaohui.user.statistics.markerview;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import zenmeto.cn.xiaohui.user.R;
import zenmeto.cn.xiaohui.user.statistics.formater.ValueFormatterDate;
import zenmeto.cn.xiaohui.user.statistics.formater.ValueFormatterMonth;
import zenmeto.cn.xiaohui.user.statistics.formater.ValueFormatterWeek;
import zenmeto.cn.xiaohui.user.statistics.formater.ValueFormatterYear;

/**
 * Bar chart marker of the message totals: the highlighted bar's label, in the x axis type the chart
 * shows (1 day, 2 week, 3 month, 4 year), and its message count.
 */
public class MarkerViewMessageTotal extends MarkerView {

    private final TextView vText;
    private MPPointF offset;
    /**
     * Starts on the day chart; any value other than 2, 3 or 4 also falls back to the hour labels.
     */
    private int xAxisType = 1;
    /**
     * Read only by the month labels, e.g. month 5 and x 0 give "5/1".
     */
    private int month = 1;

    public MarkerViewMessageTotal(Context context, int layoutResource) {
        super(context, layoutResource);
        vText = (TextView) findViewById(R.id.text);
    }

    public void setxAxisType(int xAxisType) {
        this.xAxisType = xAxisType;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        ValueFormatter formatter;
        // A new formatter is made on each refresh, so the latest type and month are always
        // applied.
        switch (xAxisType) {
            case 2:
                formatter = new ValueFormatterWeek();
                break;
            case 3:
                formatter = new ValueFormatterMonth(month);
                break;
            case 4:
                formatter = new ValueFormatterYear();
                break;
            default:
                formatter = new ValueFormatterDate();
                break;
        }
        // Days still to come are padded in with a count of -1: they show their label only.
        String strResult = formatter.getFormattedValue(e.getX());
        if (e.getY() >= 0) {
            // The cast drops the fraction, e.g. y 12.7 shows "12条".
            strResult += "\n" + (int) e.getY() + "条";
        }
        vText.setText(strResult);
        // Centres the marker horizontally on the point and lifts it its own height plus 10 px
        // above it.
        offset = new MPPointF(-(getWidth() / 2), -(getHeight() + 10));
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // The offset of the last refreshContent; it is null before the first one.
        return offset;
    }
}
