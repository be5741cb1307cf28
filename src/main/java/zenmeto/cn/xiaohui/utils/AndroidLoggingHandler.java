/*
 * Forwards java.util.logging records to the Android log. The tag is the last dotted part of the
 * logger name, cut to 23 characters, and each level maps to the Android priority of the nearest
 * threshold at or below it. reset installs a handler as the root logger's only one, so records any
 * logger passes up to its parents end up here.
 */
package zenmeto.cn.xiaohui.utils;

import android.util.Log;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Sends java.util.logging records (Smack's) to the Android log.
 */
public class AndroidLoggingHandler extends Handler {

    /**
     * Makes the handler the only one of the root logger.
     */
    public static void reset(Handler rootHandler) {
        Logger rootLogger = LogManager.getLogManager().getLogger("");
        for (Handler handler : rootLogger.getHandlers()) {
            rootLogger.removeHandler(handler);
        }
        rootLogger.addHandler(rootHandler);
    }

    @Override
    public void publish(LogRecord record) {
        if (!isLoggable(record)) {
            return;
        }
        String name = record.getLoggerName();
        // E.g. the logger "a.b.Connection" gives tag "Connection"; a name with no dot is used
        // whole, since lastIndexOf returns -1.
        String tag = name == null ? "java.util.logging" : name.substring(name.lastIndexOf('.') + 1);
        // Older Android releases limit log tags to 23 characters.
        if (tag.length() > 23) {
            tag = tag.substring(0, 23);
        }
        int level = record.getLevel().intValue();
        int priority;
        // Thresholds are checked from SEVERE down, so CONFIG, FINE and anything lower all go to
        // DEBUG.
        if (level >= Level.SEVERE.intValue()) {
            priority = Log.ERROR;
        } else if (level >= Level.WARNING.intValue()) {
            priority = Log.WARN;
        } else if (level >= Level.INFO.intValue()) {
            priority = Log.INFO;
        } else {
            priority = Log.DEBUG;
        }
        String message = record.getMessage();
        if (record.getThrown() != null) {
            message += "\n" + Log.getStackTraceString(record.getThrown());
        }
        Log.println(priority, tag, message);
    }

    /**
     * Log writes each message at once, so there is nothing to flush or close.
     */
    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
