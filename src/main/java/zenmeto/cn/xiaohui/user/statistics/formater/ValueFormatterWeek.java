package zenmeto.cn.xiaohui.user.statistics.formater;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * X labels of a week's chart: index 0 is Monday, 6 is Sunday.
 */
public class ValueFormatterWeek extends ValueFormatter {
    public static final String[] WEEK_DAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    @Override
    public String getFormattedValue(float value) {
        int x = (int) value;
        return x >= 0 && x < WEEK_DAYS.length ? WEEK_DAYS[x] : "";
    }
}
