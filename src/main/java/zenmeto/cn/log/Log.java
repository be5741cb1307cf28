/*
 * Routes log calls through one process-wide Logger. setLogger installs it, and v, d, i, w and e
 * map to the android.util.Log priorities and funnel into println, which forwards to the logger.
 * flush takes the same path. getStackTraceString renders a throwable as text so it can go out as
 * an ordinary message.
 */
package zenmeto.cn.log;

import java.io.PrintWriter;
import java.io.StringWriter;

import zenmeto.cn.log.logger.Logger;

/**
 * Static entry of the log library: hands each entry to the logger that was set.
 * Without a logger, entries are dropped.
 */
public class Log {
    /**
     * volatile, so a logger set on one thread is seen by logging threads without any locking.
     */
    private static volatile Logger sLogger;

    public static void setLogger(Logger logger) {
        sLogger = logger;
    }

    public static Logger getLogger() {
        return sLogger;
    }

    public static void v(String tag, String msg) {
        println(android.util.Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        println(android.util.Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        println(android.util.Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        println(android.util.Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        println(android.util.Log.ERROR, tag, msg);
    }

    public static void println(int level, String tag, String msg) {
        // The field is read once into a local, so a concurrent setLogger(null) between the null
        // check and the call cannot cause a NullPointerException.
        Logger logger = sLogger;
        if (logger != null) {
            logger.println(level, tag, msg);
        }
    }

    public static void flush() {
        Logger logger = sLogger;
        if (logger != null) {
            logger.flush();
        }
    }

    public static String getStackTraceString(Throwable tr) {
        // A null throwable gives an empty string instead of failing.
        if (tr == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
}
