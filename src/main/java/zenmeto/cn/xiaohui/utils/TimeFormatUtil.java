/*
 * Turns Date values and durations into display strings for the app. The three relative formatters
 * share one flow: build a Calendar for now and one for the target, then test the closest match
 * first (same day, then yesterday via isYesterday, then same year) and pick a pattern for that
 * case, so the order of the tests decides which text wins. Two of them read their patterns from
 * string resources through XiaohuiApp, so they need the application to be set up; the others use
 * fixed patterns. The remaining methods convert unit counts to seconds or render elapsed time as
 * text, and none of them keep state.
 */
package zenmeto.cn.xiaohui.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

public final class TimeFormatUtil {
    // Time unit constants
    public static final int TIME_UNIT_HOUR = 0;
    public static final int TIME_UNIT_DAY = 1;
    public static final int TIME_UNIT_WEEK = 2;
    public static final int TIME_UNIT_MONTH = 3;

    /**
     * Throwing here means even a reflective call to the constructor fails, so the class is only
     * used through its static methods.
     */
    private TimeFormatUtil() throws IllegalAccessException {
        throw new IllegalAccessException("util class");

    }

    /**
     * Works on a clone so the caller's calendar is not moved back a day. Comparing YEAR and
     * DAY_OF_YEAR after stepping back copes with year ends: if now is January 1, the clone becomes
     * December 31 of the prior year, and only a target on that date matches.
     */
    private static boolean isYesterday(Calendar curCal, Calendar targetCal) {
        Calendar yesterday = (Calendar) curCal.clone();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        return yesterday.get(Calendar.YEAR) == targetCal.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == targetCal.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Same day shows only the time and yesterday uses its own pattern, whatever shortFormat says;
     * older dates pick the short or long pattern, with the year added when it differs from the
     * current one. A null time gives an empty string.
     */
    public static String formatTimeHumanly(Date time, boolean shortFormat) {
        if(time == null) {
            return "";
        }

        String result = "";

        // Both calendars use the default time zone, so "same day" means the same local calendar
        // day, not within 24 hours: 23:59 yesterday and 00:01 today fall into different branches.
        Calendar curCal = Calendar.getInstance();
        curCal.setTime(new Date());

        Calendar targetCal = Calendar.getInstance();
        targetCal.setTime(time);

        // 同一天
        if(curCal.get(Calendar.YEAR) == targetCal.get(Calendar.YEAR)
                && curCal.get(Calendar.MONTH) == targetCal.get(Calendar.MONTH)
                && curCal.get(Calendar.DAY_OF_MONTH) == targetCal.get(Calendar.DAY_OF_MONTH)) {
            // Each branch builds its own SimpleDateFormat from a resource pattern, so no formatter
            // instance is shared between calls.
            SimpleDateFormat format = new SimpleDateFormat(XiaohuiApp.getApp().getBaseContext().getString(R.string.date_format_time_only), Locale.CHINA);
            result = format.format(time);
        }
        // 昨天
        else if (isYesterday(curCal, targetCal)) {
            SimpleDateFormat format = new SimpleDateFormat(XiaohuiApp.getApp().getBaseContext().getString(R.string.date_format_yesterday), Locale.CHINA);
            result = format.format(time);
        } else {
            // 同一年
            if(curCal.get(Calendar.YEAR) == targetCal.get(Calendar.YEAR)) {
                if(shortFormat) {
                    SimpleDateFormat format = new SimpleDateFormat(XiaohuiApp.getApp().getBaseContext().getString(R.string.date_format_short), Locale.CHINA);
                    result = format.format(time);

                } else {
                    SimpleDateFormat format = new SimpleDateFormat(XiaohuiApp.getApp().getBaseContext().getString(R.string.date_format_long), Locale.CHINA);
                    result = format.format(time);
                }

            } else {
                if(shortFormat) {
                    SimpleDateFormat format = new SimpleDateFormat(XiaohuiApp.getApp().getBaseContext().getString(R.string.date_format_short_with_year), Locale.CHINA);
                    result = format.format(time);

                } else {
                    SimpleDateFormat format = new SimpleDateFormat(XiaohuiApp.getApp().getBaseContext().getString(R.string.date_format_long_with_year), Locale.CHINA);
                    result = format.format(time);
                }
            }
        }

        return result;
    }

    /**
     * Same decision steps as formatTimeHumanly, but older dates use the slash patterns;
     * shortFormat is not read, so both values give the same text.
     */
    public static String formatTimeHumanlySlash(Date time, boolean shortFormat) {
        if(time == null) {
            return "";
        }

        String result = "";

        Calendar curCal = Calendar.getInstance();
        curCal.setTime(new Date());

        Calendar targetCal = Calendar.getInstance();
        targetCal.setTime(time);

        // 同一天
        if(curCal.get(Calendar.YEAR) == targetCal.get(Calendar.YEAR)
                && curCal.get(Calendar.MONTH) == targetCal.get(Calendar.MONTH)
                && curCal.get(Calendar.DAY_OF_MONTH) == targetCal.get(Calendar.DAY_OF_MONTH)) {
            SimpleDateFormat format = new SimpleDateFormat(XiaohuiApp.getApp().getBaseContext().getString(R.string.date_format_time_only), Locale.CHINA);
            result = format.format(time);
        }
        // 昨天
        else if (isYesterday(curCal, targetCal)) {
            SimpleDateFormat format = new SimpleDateFormat(XiaohuiApp.getApp().getBaseContext().getString(R.string.date_format_yesterday), Locale.CHINA);
            result = format.format(time);
        } else {
            // 同一年
            if(curCal.get(Calendar.YEAR) == targetCal.get(Calendar.YEAR)) {
                SimpleDateFormat format = new SimpleDateFormat(XiaohuiApp.getApp().getBaseContext().getString(R.string.date_format_long_slash), Locale.CHINA);
                result = format.format(time);

            } else {
                SimpleDateFormat format = new SimpleDateFormat(XiaohuiApp.getApp().getBaseContext().getString(R.string.date_format_long_with_year_slash), Locale.CHINA);
                result = format.format(time);
            }
        }

        return result;
    }

    /**
     * Fixed 24-hour, zero-padded pattern that does not depend on resources, so 9:05 in the morning
     * shows as 09:05.
     */
    public static String formatToHour(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        return format.format(date);
    }
    public static String formatToHourNew(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
        return format.format(date);
    }

    /**
     * A null date gives an empty string instead of a formatted one.
     */
    public static String formatToDate( Date date ){
        if ( date != null ) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
            return format.format(date);
        }else {
            return "";
        }
    }

    /**
     * Get time in seconds
     * @param number -  number of time unit
     * @param timeUnit - time unit
     * @return seconds
     */
    public static long getTimeInLongFormat(int number, int timeUnit) {
        // Starting from number means an unrecognised timeUnit returns number unchanged, as if it
        // were already seconds.
        long result = number;

        switch(timeUnit) {
            case TIME_UNIT_HOUR:
                // Multiplies up to seconds; for example 2 with TIME_UNIT_DAY gives 2 * 86400 =
                // 172800.
                result = number * 60 * 60;
                break;

            case TIME_UNIT_DAY:
                result = number * 60 * 60 * 24;
                break;

            case TIME_UNIT_WEEK:
                result = number * 60 * 60 * 24 * 7;
                break;

            case TIME_UNIT_MONTH:
                // A month is counted as exactly 30 days, so 1 gives 2592000 seconds.
                result = number * 60 * 60 * 24 * 30;
                break;
        }

        return result;
    }


    /**
     * Ordered most recent first: within the current hour it gives a minutes-ago text, then a clock
     * time for today, a fixed word for yesterday, a weekday name for other days in the same week,
     * and dates for anything older, with shortFormat choosing whether the time of day is appended.
     * A null time gives an empty string.
     */
    public static String formatDayTimeHumanly(Date time, boolean shortFormat) {
        if(time == null) {
            return "";
        }

        String result = "";

        Calendar curCal = Calendar.getInstance();
        curCal.setTime(new Date());
        Calendar targetCal = Calendar.getInstance();
        targetCal.setTime(time);

        // 同一天同一小时
        if(curCal.get(Calendar.YEAR) == targetCal.get(Calendar.YEAR)
                && curCal.get(Calendar.MONTH) == targetCal.get(Calendar.MONTH)
                && curCal.get(Calendar.DAY_OF_MONTH) == targetCal.get(Calendar.DAY_OF_MONTH)
                && curCal.get(Calendar.HOUR_OF_DAY) == targetCal.get(Calendar.HOUR_OF_DAY)) {

            // A gap under 60000 ms returns the fixed literal; a target later in the current hour
            // has a negative gap and also lands here.
            if (curCal.getTimeInMillis() - time.getTime() < 60 * 1000) {
                result = "刚刚";
                return result;
            }

            long curmillis = curCal.getTimeInMillis();

           // Otherwise the gap in milliseconds, for example 300000 for five minutes, goes to
           // DateUtil.getMinutesStr for the text.
           return DateUtil.getMinutesStr(curmillis - time.getTime());
        }

        // 同一天
        if(curCal.get(Calendar.YEAR) == targetCal.get(Calendar.YEAR)
                && curCal.get(Calendar.MONTH) == targetCal.get(Calendar.MONTH)
                && curCal.get(Calendar.DAY_OF_MONTH) == targetCal.get(Calendar.DAY_OF_MONTH)
                ) {

            // The pattern puts the AM/PM marker before a 24-hour clock, so the hour is not reduced
            // to 12-hour form.
            SimpleDateFormat format = new SimpleDateFormat("aHH:mm", Locale.CHINA);
            result = format.format(time);
            return result;
        }

        // 昨天
        if (isYesterday(curCal, targetCal)) {

            result = "昨天";
            return result;
        }

        // 同一周
        if(curCal.get(Calendar.YEAR) == targetCal.get(Calendar.YEAR)
                && curCal.get(Calendar.WEEK_OF_YEAR) == targetCal.get(Calendar.WEEK_OF_YEAR)) {
            // Weeks are compared by WEEK_OF_YEAR in the default locale's calendar; a Sunday target
            // is skipped here and falls through to the date formats below.
            int dayofWeek = targetCal.get(Calendar.DAY_OF_WEEK);
            if (dayofWeek != Calendar.SUNDAY) {
                result = DateUtil.getDayInWeek(dayofWeek);
                return result;
            }

        }


        // 同一年
        if(curCal.get(Calendar.YEAR) == targetCal.get(Calendar.YEAR)) {
            // shortFormat drops the HH:mm part; the year is added only when it differs from the
            // current year.
            if(shortFormat) {
                SimpleDateFormat format = new SimpleDateFormat("MM月dd日", Locale.CHINA);
                result = format.format(time);
            } else {
                SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
                result = format.format(time);
            }
        }else {
            if(shortFormat) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
                result = format.format(time);
            } else {
                SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
                result = format.format(time);
            }
        }


        return result;
    }

    /**
     * Whole seconds only: integer division drops the millisecond remainder, so 1999 ms gives "1s".
     */
    public static final String getTimeStr(long millis) {
        long seconds = millis/1000;
        return getSecondsTimeStr(seconds);
    }

    /**
     * Uses the widest unit needed, without zero padding: 45 gives "45s", 125 gives "2m:5s", and
     * 3725 gives "1h:2m:5s".
     */
    public static final String getSecondsTimeStr(long seconds) {

        if (seconds < 60) {
            return seconds+"s";
        }

        if (seconds < 60*60) {
             long minites = seconds/60;
            return minites+"m:"+seconds%60+"s";

        }

        long hours = seconds/3600;
        long minites = (seconds%3600)/60;
        seconds = seconds%60;
        return hours+"h:"+minites+"m:"+seconds+"s";

    }


    /**
     * Counts whole days between outTime and now, rounds any part day up, and never shows less than
     * one: a gap of 1.5 days gives 2, and a zero gap gives 1.
     */
    public static String getOutTime(long outTime){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(outTime);
        Calendar currentCa = Calendar.getInstance();
        long d = (currentCa.getTimeInMillis() - calendar.getTimeInMillis()) / (1000 * 60 * 60 * 24);
        long h = (currentCa.getTimeInMillis() - calendar.getTimeInMillis()) % (1000 * 60 * 60 * 24);
        // 不足一天按一天计
        if (h!=0) d += 1;
        return ( d == 0 ? 1 : d) + "天";
    }

}
