package zenmeto.cn.xiaohui.user.statistics.formater;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * X labels of a month's chart: index 0 is the 1st, shown as "month/day".
 */
public class ValueFormatterMonth extends ValueFormatter {
    private final int month;

    /**
     * @param month 1 to 12
     */
    public ValueFormatterMonth(int month) {
        this.month = month;
    }

    @Override
    public String getFormattedValue(float value) {
        return month + "/" + ((int) value + 1);
    }
}
