package zenmeto.cn.xiaohui.cof.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as text and back.
 */
public class DateUtils {

    /**
     * The time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getTime(long time) {
        return getTime(time, "yyyy-MM-dd HH:mm:ss");
    }

    public static String getTime(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * The day of the time, "yyyy-MM-dd".
     */
    public static String getDateTime(long time) {
        return getTime(time, "yyyy-MM-dd");
    }

    /**
     * The day and minute of the time, "yyyy-MM-dd HH:mm".
     */
    public static String getDateTimeAndHour(long time) {
        return getTime(time, "yyyy-MM-dd HH:mm");
    }

    public static long getCurrentTimeInLong() {
        return System.currentTimeMillis();
    }

    /**
     * The milliseconds of a time written in the format; 0 when the text does not parse.
     */
    public static long getTimeStamp(String time, SimpleDateFormat format) {
        try {
            Date date = format.parse(time);
            return date == null ? 0 : date.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
