package zenmeto.cn.xiaohui.utils;

import java.util.Calendar;

public class CalendarUtil {
    public static String getTodayInString() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Month and day each take two digits after the year, so month 3, day 7 adds "0307" after
        // the year.
        return "" + (year * 10000 + month * 100 + day);
    }
}
