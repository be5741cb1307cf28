package zenmeto.cn.xiaohui.utils;

import java.util.Calendar;

public class CalendarUtil {
    public static String getTodayInString() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Parts are joined without padding or separator, so month 3, day 7 adds "37" after the
        // year.
        return "" + year + month + day;
    }
}
