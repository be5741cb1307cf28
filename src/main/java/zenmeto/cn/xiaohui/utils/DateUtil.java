package zenmeto.cn.xiaohui.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import zenmeto.cn.xiaohui.cloudaccount.DateBean;

/**
 * Dates of the calendars and time labels: today's fields (months 1-based), month lengths, the
 * current week and month in milliseconds, and texts for weekdays and spans of time.
 */
public class DateUtil {

    private static final DateUtil INSTANCE = new DateUtil();
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * The month the calendar pages show.
     */
    private int showYear;
    private int showMonth;
    /**
     * The day last tapped in the calendar, 0 when none; pages of other months open on that day.
     */
    private int selectDay;

    public static DateUtil getInstance() {
        return INSTANCE;
    }

    private static Calendar now() {
        return Calendar.getInstance();
    }

    public int getCurrentYear() {
        return now().get(Calendar.YEAR);
    }

    public int getCurrentMonth() {
        return now().get(Calendar.MONTH) + 1;
    }

    public int getCurrentDay() {
        return now().get(Calendar.DAY_OF_MONTH);
    }

    public int getCurrentHours() {
        return now().get(Calendar.HOUR_OF_DAY);
    }

    public int getCurrentMinute() {
        return now().get(Calendar.MINUTE);
    }

    /**
     * The year of the month that lies offset months from the current one.
     */
    public int getYearNum(int offset) {
        Calendar calendar = now();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, offset);
        return calendar.get(Calendar.YEAR);
    }

    /**
     * The month (1-based) that lies offset months from the current one.
     */
    public int getMonthNum(int offset) {
        Calendar calendar = now();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, offset);
        return calendar.get(Calendar.MONTH) + 1;
    }

    public void setYearOrMonth(int year, int month) {
        showYear = year;
        showMonth = month;
    }

    /**
     * The cells of the month set by setYearOrMonth, a week to a row from Sunday: empty cells (day 0)
     * before the first, then one for each day.
     */
    public List<DateBean> getShowList() {
        List<DateBean> list = new ArrayList<>();
        for (int i = Calendar.SUNDAY; i < getWeekDay(showYear, showMonth, 1); i++) {
            list.add(new DateBean(showYear, showMonth, 0));
        }
        for (int day = 1; day <= getMonthOfDays(showYear, showMonth); day++) {
            list.add(new DateBean(showYear, showMonth, day));
        }
        return list;
    }

    public void setSelectDay(int day) {
        selectDay = day;
    }

    public int getSelectDay() {
        return selectDay > 0 ? selectDay : getCurrentDay();
    }

    public void reset() {
        selectDay = 0;
    }

    /**
     * The number of days of the month (1-based) in that year.
     */
    public int getMonthOfDays(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * The weekday (Calendar.SUNDAY to SATURDAY) of the date; month is 1-based.
     */
    public int getWeekDay(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * The first millisecond of the current week (weeks start on Monday).
     */
    public long getWeekStartTime() {
        Calendar calendar = startOfToday();
        int daysSinceMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -daysSinceMonday);
        return calendar.getTimeInMillis();
    }

    /**
     * The first millisecond of the next week.
     */
    public long getWeekEndTime() {
        return getWeekStartTime() + 7L * 24 * 60 * 60 * 1000;
    }

    public String timestampToDateStr(long timestamp) {
        return timestampToDateStr(timestamp, "yyyy-MM-dd HH:mm");
    }

    public String timestampToDateStr(long timestamp, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timestamp));
    }

    private static Calendar startOfToday() {
        Calendar calendar = now();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * The first millisecond of the current month.
     */
    public static long getTimesMonthMorning() {
        Calendar calendar = startOfToday();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    /**
     * The first millisecond of the next month.
     */
    public static long getTimesMonthNight() {
        Calendar calendar = startOfToday();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, 1);
        return calendar.getTimeInMillis();
    }

    /**
     * The name of a weekday given as Calendar.SUNDAY to SATURDAY.
     */
    public static String getDayInWeek(int dayOfWeek) {
        return dayOfWeek >= Calendar.SUNDAY && dayOfWeek <= Calendar.SATURDAY ? WEEK_DAYS[dayOfWeek - 1] : "";
    }

    /**
     * A span shorter than an hour as "N分钟前" (at least 1).
     */
    public static String getMinutesStr(long millis) {
        return Math.max(1, millis / 60000) + "分钟前";
    }

    /**
     * A time given as milliseconds or as "yyyy-MM-dd HH:mm:ss" text; 0 when it is neither.
     */
    public static long strToLong(String time) {
        if (time == null || time.trim().isEmpty()) {
            return 0;
        }
        String text = time.trim();
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            try {
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(text);
                return date == null ? 0 : date.getTime();
            } catch (java.text.ParseException pe) {
                return 0;
            }
        }
    }
}
