/*
 * Helpers for time text and epoch boundaries, all static and stateless. getMeetingTimeDuration
 * turns a remaining or elapsed time in milliseconds into a clock string under one day and into a
 * day count from one day up, and its overload chooses the day wording by meeting status. The year
 * and day helpers build a Calendar in the default time zone, so their results depend on the
 * device's zone. isTheSameDay compares strings built by DateUtils.getDateTime.
 */
package zenmeto.cn.xiaohui.utils;

import java.util.Calendar;

import zenmeto.cn.xiaohui.cof.util.DateUtils;

/**
 * 获取时间
 */
public class TimeUtil {


    /**
     * Truncates to whole minutes, so 119999 ms gives 1.
     */
    public static String getMinutesStr(long millis) {
        long minitues = millis/(60*1000);

        return minitues + "分钟前";
    }

    /**
     * 获取一年的第一秒
     * @param year
     * @return
     */
    public static Long getFirstSecondOfYear(int year) {
        // Month 0 is January. MILLISECOND keeps its value from the current time, but dividing by
        // 1000 drops it, so the result is the exact second of midnight on January 1.
        Calendar c = Calendar.getInstance();
        c.set(year,0,1,0,0,0);
        return c.getTimeInMillis()/1000;
    }

    /**
     * 获取一年的最后一秒
     * @param year
     * @return
     */
    public static Long getLastSecondOfYear(int year) {
        // One second before midnight on January 1 of the following year.
        return getFirstSecondOfYear(year+1) -1;
    }


    /**
     * 获取一天的第一毫秒
     * @param year
     * @param month
     * @param day
     * @return
     */
    public static Long getFirstSecondOfDay(int year,int month,int day) {
        Calendar c = Calendar.getInstance();
        // The month is zero-based. The result is in milliseconds, not seconds. MILLISECOND is
        // reset, so the value is exactly midnight.
        c.set(year,month,day,0,0,0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * 获取会议时间段
     * @param outTime
     * @return
     */
    public static String getMeetingTimeDuration(long outTime) {
        // Below one day (86400000 ms) it shows HH:mm:ss, so hours never pass 23. For example,
        // 3725000 gives hours 1, minutes 125000 / 60000 = 2 and seconds 5000 / 1000 = 5, which is
        // "01:02:05".
        if (outTime < 86400000) {
            int[] ranges = {86400000, 3600000, 60000, 1000, 1};
            //秒
            long milliseconds = outTime % ranges[2] / ranges[3];
            if (outTime >= ranges[1]) {
                //小时
                long hours = outTime/ranges[1];
                //分
                long minus = outTime % ranges[1]/ranges[2];
                return (hours < 10 ? "0" : "") + hours + ":" + (minus < 10 ? "0" : "") + minus + ":" + (milliseconds < 10 ? "0" : "") + milliseconds;
            }else if(outTime >= ranges[2]) {
                //分
                long minus = outTime/ranges[2];
                return "00:" + (minus < 10 ? "0" : "") + minus + ":" + (milliseconds < 10 ? "0" : "") + milliseconds;
            }
            // Under one minute only the seconds are shown, so 59000 gives "00:00:59".
            return "00:00:" + (milliseconds < 10 ? "0" : "") + milliseconds;
        }else {
            int[] ranges = {86400000};
            // Whole days are truncated; only more than 99 days shows the capped text, so exactly
            // 99 still prints the number.
            long days = outTime/ranges[0];
            return days > 99 ? "还有99天+开始" : ("还有"+ days + "天开始");
        }
    }

    /**
     * 按会议状态获取会议时间段
     */
    public static String getMeetingTimeDuration(long outTime, int meetingStatus) {
        if (outTime < 86400000) {
            int[] ranges = {86400000, 3600000, 60000, 1000, 1};
            //秒
            long milliseconds = outTime % ranges[2] / ranges[3];
            if (outTime >= ranges[1]) {
                //小时
                long hours = outTime/ranges[1];
                //分
                long minus = outTime % ranges[1]/ranges[2];
                return (hours < 10 ? "0" : "") + hours + ":" + (minus < 10 ? "0" : "") + minus + ":" + (milliseconds < 10 ? "0" : "") + milliseconds;
            }else if(outTime >= ranges[2]) {
                //分
                long minus = outTime/ranges[2];
                return "00:" + (minus < 10 ? "0" : "") + minus + ":" + (milliseconds < 10 ? "0" : "") + milliseconds;
            }
            return "00:00:" + (milliseconds < 10 ? "0" : "") + milliseconds;
        }else {
            int[] ranges = {86400000};
            long days = outTime/ranges[0];
            // Status picks the wording: 1 and 5 share one text, 3 and 2 each have their own, and
            // any other status gives "- -". Here 99 days already shows the capped text.
            switch (meetingStatus) {
                case 1:
                case 5:
                    return days >= 99 ? "还有99天+开始" : ("还有"+ days + "天开始");
                case 3:
                    return days >= 99 ? "总时长约99天+" : ("总时长约" + days + "天");
                case 2:
                    return days >= 99 ? "已进行99天+" : ("已进行" + days + "天");
                default:
                    return "- -";
            }

        }
    }


    /**
     * 上次更新时间是否同一天
     * @param outTime
     * @return
     */
    public static boolean isTheSameDay(long outTime) {
        // True only when both strings are equal, so what counts as the same day depends on what
        // DateUtils.getDateTime puts in its output.
        String cuttentTime = DateUtils.getDateTime(System.currentTimeMillis());
        String lastTime = DateUtils.getDateTime(outTime);
        if(cuttentTime.equals(lastTime)) {
            return true;
        }else {
            return false;
        }
    }

}
