/*
 * Builds each line with the time of the call, to the millisecond, formatted in the default locale.
 */
package zenmeto.cn.xiaohui.log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import zenmeto.cn.log.formatter.Formatter;

/**
 * The line format of the log files: time, level letter, tag and message.
 */
public class LogDateFormatter implements Formatter {
    private static final String LEVELS = "??VDIWEA";
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

    @Override
    public String format(int logLevel, String tag, String msg) {
        // The level number is the index: 4 gives 'I' and 6 gives 'E', while 0, 1 and anything
        // outside 0 to 7 give '?'.
        char level = logLevel >= 0 && logLevel < LEVELS.length() ? LEVELS.charAt(logLevel) : '?';
        return dateFormat.format(new Date()) + " " + level + "/" + tag + ": " + msg;
    }
}
