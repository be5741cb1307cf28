/*
 * Static logging front end: the level methods pass tag and text straight to LogUtils, and
 * printMessageToLog turns a meeting JSON message into one info line under the xhmeeting tag.
 */
package zenmeto.cn.xiaohui.videomeeting.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;

import zenmeto.cn.xiaohui.log.LogUtils;

import org.json.JSONObject;

/**
 * Log统一管理类
 */

public class MeetingLog {
    /**
     * Levels use the same numbers as the priority constants of android.util.Log.
     */
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int ASSERT = 7;

    private static Date date;
    private static SimpleDateFormat dateFormat;

    private static final String TAG = "xhmeeting";

    private static DiskLogStrategy logStrategy;
    private static final String SEPARATOR = ",";

    private static final String NEW_LINE = System.getProperty("line.separator");

    private static final int DAY_MILLIS_COUNT = 24 * 60 * 60 * 1000;
    private static final int MAX_BYTES = 1024 * 1024 * 2;
    private static long lastCleanLogFileTime = 0;

    /**
     * 打印会议数据信息
     */
    public static void printMessageToLog(String type, JSONObject message, boolean isReceive) {
        final String TYPE_SPEAK = "speak";
        final String TYPE_PING = "ping";
        final String TYPE_PING2 = "ping2";
        // Null messages and the speak, ping and ping2 types are not logged at all.
        if (message == null
                || TYPE_SPEAK.equals(type)
                || TYPE_PING.equals(type)
                || TYPE_PING2.equals(type)) {
            return;
        }

        String msg = message.toString();
        int length = msg.length();
        // Only the first 512 characters of the JSON text are logged: a 600-character message is
        // cut to substring(0, 512), while one of 512 or fewer is kept whole.
        int maxLength = 512;
        StringBuffer sb = new StringBuffer();
        // The arrow marks direction, <-- for received and --> for sent, giving lines such as
        // <--type=... message=....
        if (isReceive) {
            sb.append("<--");
        } else {
            sb.append("-->");
        }
        sb.append("type=").append(type)
                .append("  message=")
                .append(length <= maxLength ? msg : msg.substring(0, maxLength));

        MeetingLog.i(TAG, sb.toString());
    }

    /**
     * 调用debug等级的log
     */
    public static void d(String tag, String text) {
        LogUtils.d(tag,text);
    }

    /**
     * 调用info等级的log
     */
    public static void i(String tag, String text) {
        LogUtils.i(tag,text);
    }

    /**
     * 调用warn等级的log
     */
    public static void w(String tag, String text) {
        LogUtils.w(tag,text);
    }

    /**
     * 调用error等级的log
     */
    public static void e(String tag, String text) {
        LogUtils.e(tag,text);
    }

    /**
     * 调用error等级的log,打印程序崩溃信息
     */
    public static void e(String tag, Throwable e) {
        // Passes the Throwable itself rather than its text, leaving the stack trace formatting to
        // LogUtils.
        LogUtils.e(tag,e);
    }

}
