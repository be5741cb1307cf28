package zenmeto.cn.xiaohui.cof.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The notice board's name for the app's text helpers (zenmeto.cn.xiaohui.utils.StringUtils), with
 * the comments' time text.
 */
public class StringUtils extends zenmeto.cn.xiaohui.utils.StringUtils {

    /**
     * How long ago a comment was made (milliseconds since the epoch): "刚刚" within a minute, then
     * minutes and hours ago, "昨天 HH:mm" for yesterday, "MM月dd日 HH:mm" this year and
     * "yyyy年MM月dd日 HH:mm" before.
     */
    public static String friendlyTime2(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        long delta = now.getTimeInMillis() - time;
        boolean sameYear = now.get(Calendar.YEAR) == then.get(Calendar.YEAR);
        int dayDiff = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
        Calendar nextDay = (Calendar) then.clone();
        nextDay.add(Calendar.DAY_OF_YEAR, 1);
        boolean yesterday = now.get(Calendar.YEAR) == nextDay.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == nextDay.get(Calendar.DAY_OF_YEAR);
        if (sameYear && dayDiff == 0) {
            if (delta < 60 * 1000L) {
                return "刚刚";
            }
            if (delta < 60 * 60 * 1000L) {
                return delta / (60 * 1000L) + "分钟前";
            }
            return delta / (60 * 60 * 1000L) + "小时前";
        }
        if (yesterday) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(then.getTime());
        }
        String pattern = sameYear ? "MM月dd日 HH:mm" : "yyyy年MM月dd日 HH:mm";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(then.getTime());
    }
}
