package com.lanvalor.xhcommonlib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times in milliseconds to text and back.
 */
public class DateFormatUtil {
    private static final String TAG = "DateFormatUtil";

    public static String format(String pattern, long timeMillis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    public static String formatYYYY_MM_DD_HH_MM(long timeMillis) {
        return format("yyyy-MM-dd HH:mm", timeMillis);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" to milliseconds; 0 when the text does not parse.
     */
    public static long parseYYYY_MM_DD_HH_MM_SS(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(text).getTime();
        } catch (ParseException e) {
            Log.e(TAG, e.getMessage(), e);
            return 0;
        }
    }

    /**
     * A duration in seconds as HH:mm:ss, such as 3725 as 01:02:05.
     */
    public static String getHHmmss(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * Calendar days from the first date to the second; 23:59 to 00:01 of the next day gives 1.
     */
    public static int getGapCount(Date startDate, Date endDate) {
        long start = atMidnight(startDate);
        long end = atMidnight(endDate);
        return (int) Math.round((end - start) / (24d * 60 * 60 * 1000));
    }

    private static long atMidnight(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
