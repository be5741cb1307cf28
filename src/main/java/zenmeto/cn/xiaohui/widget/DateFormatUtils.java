/*
 * Static helpers that turn epoch milliseconds into strings and back using SimpleDateFormat
 * patterns. They also give a relative form that drops the year and adds a Chinese weekday name
 * when the time falls in the current year. Each call builds its own formatter, so no formatter
 * state is shared between calls. All but getMonthHMStr pass Locale.CHINA, and all use the default
 * time zone.
 */
package zenmeto.cn.xiaohui.widget;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {
    public final static String DATE_FORMAT_PATTERN_MD = "MM-dd";
    public final static String DATE_FORMAT_PATTERN_M_HM = "MM-dd HH:mm";
    public final static String DATE_FORMAT_PATTERN_HM = "HH:mm";
    public final static String DATE_FORMAT_PATTERN_YMD = "yyyy-MM-dd";
    // yyyy-mm-dd hh:mm
    public final static String DATE_FORMAT_PATTERN_YMD_HM = "yyyy-MM-dd HH:mm";

    /**
     * Formats the current time with whatever pattern the caller passes; the parameter name hides
     * the DF_YM constant, so the constant is not used here.
     */
    public static String getNowMouth( String DF_YM) {
        //设置日期格式
        SimpleDateFormat df = new SimpleDateFormat(DF_YM, Locale.CHINA);// new Date()为获取当前系统时间
        return df.format(new Date());
    }

    public final static String DF_YMD_HM = "yyyy-MM-dd HH:mm";
    public final static String DF_YMD_HMS = "yyyy-MM-dd HH:mm:ss";
    public final static String DF_HMS = "HH:mm:ss";
    public final static String DF_YM = "yyyy-MM";
    public final static String DF_HAN_YM = "yyyy年MM月";
    /**
     * Uses the DF_YM constant, which gives a four-digit year, a dash and a two-digit month.
     */
    public static String getNowMouth() {
        //设置日期格式
        SimpleDateFormat df = new SimpleDateFormat(DF_YM, Locale.CHINA);// new Date()为获取当前系统时间
        return df.format(new Date());
    }

    /**
     * true selects the yyyy-MM-dd HH:mm pattern, false the date-only yyyy-MM-dd one.
     */
    public static String long2Str(long dateLong, boolean showSpecificTime) {
        return long2Str(dateLong, getFormatPattern(showSpecificTime));
    }

    public static String long2Str(long dateLong, String pattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
        Date date = new Date(dateLong);
        return dateFormat.format(date);
    }

    public static long str2Long(String dateStr, boolean showSpecificTime) {
        return str2Long(dateStr, getFormatPattern(showSpecificTime));
    }

    public static long str2Long(String dateStr, String pattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
        // Any failure while parsing, including a null or unparseable string, yields 0. A bad
        // pattern throws from the constructor above, which is outside the try.
        try {
            return dateFormat.parse(dateStr).getTime();
        }catch (Throwable e){
            return 0;
        }
    }

    private static String getFormatPattern(boolean showSpecificTime) {
        return showSpecificTime ? DATE_FORMAT_PATTERN_YMD_HM : DATE_FORMAT_PATTERN_YMD;
    }

    /**
     * 同年显示 "MM-dd 周X HH:mm"，不同年显示 "yyyy-MM-dd HH:mm"
     * @param stopTime
     * @return
     */
    public static String long2StrWithWeek(long stopTime){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(stopTime);
        // The year is taken in the default time zone and compared with the current year to pick
        // between the two layouts.
        int year = calendar.get(Calendar.YEAR);
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        Calendar now = Calendar.getInstance();
        int currentYear = now.get(Calendar.YEAR);
        Date date = new Date(stopTime);
        if(year != currentYear){
            SimpleDateFormat formatStr = new SimpleDateFormat(DATE_FORMAT_PATTERN_YMD, Locale.CHINA);
            SimpleDateFormat hmFormat = new SimpleDateFormat(DATE_FORMAT_PATTERN_HM, Locale.CHINA);
            return formatStr.format(date)+ " " + hmFormat.format(date);
        }else{
            SimpleDateFormat formatStr = new SimpleDateFormat(DATE_FORMAT_PATTERN_MD, Locale.CHINA);
            SimpleDateFormat hmFormat = new SimpleDateFormat(DATE_FORMAT_PATTERN_HM, Locale.CHINA);
            return formatStr.format(date)+ " " + getWeekDayStr(week)+ " " + hmFormat.format(date);
        }
    }

    /**
     * Maps Calendar.DAY_OF_WEEK values, SUNDAY = 1 through SATURDAY = 7, to Chinese day names; any
     * other value, such as 0, returns null.
     */
    public static String getWeekDayStr(int beginWeekDay){
        switch (beginWeekDay){
            case Calendar.MONDAY:
                return "周一";
            case Calendar.TUESDAY:
                return "周二";
            case Calendar.WEDNESDAY:
                return "周三";
            case Calendar.THURSDAY:
                return "周四";
            case Calendar.FRIDAY:
                return "周五";
            case Calendar.SATURDAY:
                return "周六";
            case Calendar.SUNDAY:
                return "周日";
            default:
                return null;
        }
    }
    public static String getMonthHMStr(long dateLong){
        // No locale argument is given, so the default locale is used, unlike the other formatters
        // here.
        SimpleDateFormat hmFormat = new SimpleDateFormat(DATE_FORMAT_PATTERN_M_HM);
        return hmFormat.format(new Date(dateLong));
    }
}
