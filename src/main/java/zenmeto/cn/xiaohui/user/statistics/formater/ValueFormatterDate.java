package zenmeto.cn.xiaohui.user.statistics.formater;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.Locale;

/**
 * X labels of a day's chart: the point's index is the hour, shown as "HH:00".
 */
public class ValueFormatterDate extends ValueFormatter {
    @Override
    public String getFormattedValue(float value) {
        return String.format(Locale.getDefault(), "%02d:00", (int) value);
    }
}
