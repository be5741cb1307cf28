package zenmeto.cn.xiaohui.user.statistics.formater;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * X labels of a year's chart: index 0 is January, shown as "1月".
 */
public class ValueFormatterYear extends ValueFormatter {
    @Override
    public String getFormattedValue(float value) {
        return ((int) value + 1) + "月";
    }
}
