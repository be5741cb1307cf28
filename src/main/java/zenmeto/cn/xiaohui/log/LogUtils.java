/*
 * init must run before any other call, because it stores the context and both directory paths that
 * setLogger and checkLogTime read later. setLogger builds one logger with three appenders that
 * share an interceptor wrapping each tag in dashes, then queues removal of old dated files. Apart
 * from showError and flush, every public method trims and tags the message on the caller's thread
 * and then queues the write on LOG_SERVICE, so entries keep their call order.
 */
package zenmeto.cn.xiaohui.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import zenmeto.cn.log.Log;
import zenmeto.cn.log.appender.AndroidAppender;
import zenmeto.cn.log.appender.FileAppender;
import zenmeto.cn.log.interceptor.Interceptor;
import zenmeto.cn.log.logger.AppenderLogger;
import zenmeto.cn.log.logger.Logger;

/**
 * Static facade over the zenmeto log library. Every entry may go to logcat and a daily file, and
 * errors also go to a separate daily error file. Messages are prepared on the caller's thread and
 * written by one background thread.
 */
public class LogUtils {
    /**
     * The buffer file in each directory is named just ".logCache". deleteLogFiles skips it because
     * indexOf(".") returns 0, leaving no date part.
     */
    private static final String LOG_FILE_SUFFIX = ".txt";
    private static final String CACHE_FILE_SUFFIX = ".logCache";
    /**
     * 最大400KB
     */
    private static final int BUFFER_SIZE = 400 * 1024;
    /**
     * Longer messages are cut to these lengths (2048 characters for v, d, i and w; 4096 for e)
     * before the thread flag is added, so a stored line can be a few characters longer.
     */
    private static final int COMMON_MAX_LINE_SIZE = 2048;
    private static final int ERROR_MAX_LINE_SIZE = 4096;
    private static final String DATE_FORMAT = "yyyyMMdd";
    /**
     * Each setLogger call deletes files whose date name is 15 or more calendar days before today.
     */
    private static final int REMOVE_LOG_FILES_EXCEED_DAYS = 15;

    /**
     * Guards only the day-rollover check in checkLogTime.
     */
    private static final Object LOCK = new Object();
    /**
     * A single thread, so queued writes, logger rebuilds and file cleanup run one at a time in the
     * order they were submitted.
     */
    private static final ExecutorService LOG_SERVICE = Executors.newSingleThreadScheduledExecutor();

    @SuppressLint("StaticFieldLeak")
    private static Context context;

    private static String logPath;
    private static String errorLogPath;
    /**
     * Time of the last logger build, which checkLogTime compares against today.
     */
    private static long sLogTime;

    public static void init(Context context, String logPath, String errorLogPath) {
        // The application context is kept so the static field never holds an Activity.
        LogUtils.context = context.getApplicationContext();
        LogUtils.logPath = logPath;
        LogUtils.errorLogPath = errorLogPath;
        sLogTime = System.currentTimeMillis();
        setLogger(context);
    }

    private static void setLogger(Context context) {
        final Interceptor wrapInterceptor = logData -> {
            // Example: the tag "Main" becomes "-Main-" in all three appenders.
            logData.tag = '-' + logData.tag + '-';
            return true;
        };
        AndroidAppender androidAppender = new AndroidAppender.Builder()
                .setLevel(android.util.Log.VERBOSE)
                .addInterceptor(wrapInterceptor)
                .create();
        String bufferFilePath = logPath + File.separator + CACHE_FILE_SUFFIX;
        // The date is fixed when the logger is built. A logger built on a given day writes to
        // <logPath>/<yyyyMMdd>.txt until checkLogTime rebuilds it.
        String dateSuffix = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(new Date());
        String logFilePath = logPath + File.separator + dateSuffix + LOG_FILE_SUFFIX;
        boolean enableCompress = false;
        FileAppender fileAppender = new FileAppender.Builder(context)
                .setLogFilePath(logFilePath)
                .setLevel(android.util.Log.DEBUG)
                .addInterceptor(wrapInterceptor)
                .setBufferFilePath(bufferFilePath)
                .setFormatter(new LogDateFormatter())
                .setCompress(enableCompress)
                .setBufferSize(BUFFER_SIZE)
                .create();
        String errorBufferFilePath = errorLogPath + File.separator + CACHE_FILE_SUFFIX;
        String errorLogFilePath = errorLogPath + File.separator + dateSuffix + LOG_FILE_SUFFIX;
        // Same setup as the main file appender, but under errorLogPath at level ERROR, so error
        // entries go to both files.
        FileAppender errorFileAppender = new FileAppender.Builder(context)
                .setLogFilePath(errorLogFilePath)
                .setLevel(android.util.Log.ERROR)
                .addInterceptor(wrapInterceptor)
                .setBufferFilePath(errorBufferFilePath)
                .setFormatter(new LogDateFormatter())
                .setCompress(enableCompress)
                .setBufferSize(BUFFER_SIZE)
                .create();
        AppenderLogger logger = new AppenderLogger.Builder()
                .addAppender(androidAppender)
                .addAppender(fileAppender)
                .addAppender(errorFileAppender)
                .create();
        Log.setLogger(logger);
        // Cleanup runs on the log thread after any writes already queued, and it runs again on
        // each daily rebuild.
        LOG_SERVICE.execute(() -> {
            deleteLogFiles(LogUtils.logPath);
            deleteLogFiles(LogUtils.errorLogPath);
        });
    }

    /**
     * Called only from d, so a new day's file starts with the first d call of that day. The old
     * logger is flushed and released on the log thread after entries already queued, and the new
     * logger is built there.
     */
    private static void checkLogTime() {
        // The unlocked test keeps the usual same-day path free of locking. The second test, under
        // the lock, stops two threads from both queuing a rebuild.
        if (!DateUtils.isToday(sLogTime)) {
            synchronized (LOCK) {
                if (!DateUtils.isToday(sLogTime)) {
                    // Updated before the rebuild runs, so later d calls on the same day skip it
                    // even while the task is still waiting in the queue.
                    sLogTime = System.currentTimeMillis();
                    LOG_SERVICE.execute(() -> {
                        Logger oldLogger = Log.getLogger();
                        if (oldLogger != null) {
                            oldLogger.flush();
                            oldLogger.release();
                        }
                        setLogger(LogUtils.context);
                    });
                }
            }
        }
    }


    public static void v(String tag, String msg) {
        String logData = getCommonMsgData(msg);
        if (!TextUtils.isEmpty(logData)) {
            LOG_SERVICE.execute(() -> Log.v(tag, logData));
        }
    }

    /**
     * Empty or null input yields "", which callers treat as a signal to skip logging altogether.
     */
    private static String getCommonMsgData(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return "";
        }
        String s;
        if (msg.length() > COMMON_MAX_LINE_SIZE) {
            s = msg.substring(0, COMMON_MAX_LINE_SIZE);
        } else {
            s = msg;
        }
        // Example: a 3000-character message from the main thread becomes "1-" followed by its
        // first 2048 characters.
        return getFlag() + s;
    }

    private static String getErrorMsgData(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return "";
        }
        String s;
        if (msg.length() > ERROR_MAX_LINE_SIZE) {
            s = msg.substring(0, ERROR_MAX_LINE_SIZE);
        } else {
            s = msg;
        }
        return getFlag() + s;
    }

    @NonNull
    private static String getFlag() {
        // The main thread is marked "1-"; any other thread is marked by its id, for example "57-".
        return (Looper.getMainLooper() == Looper.myLooper() ? "1-" : Thread.currentThread().getId() + "-");
    }

    public static void d(String tag, String msg) {
        String logData = getCommonMsgData(msg);
        if (!TextUtils.isEmpty(logData)) {
            checkLogTime();
            LOG_SERVICE.execute(() -> Log.d(tag, logData));
        }
    }

    public static void i(String tag, String msg) {
        String logData = getCommonMsgData(msg);
        if (!TextUtils.isEmpty(logData)) {
            LOG_SERVICE.execute(() -> Log.i(tag, logData));
        }
    }

    public static void w(String tag, String msg, @NonNull Throwable tr) {
        // Unlike the plain-message overloads, this has no length cap and no thread flag. A null
        // msg becomes the text "null", and the '\n' means logData is never empty.
        String logData = msg + '\n' + getStackTraceString(tr);
        if (!TextUtils.isEmpty(logData)) {
            LOG_SERVICE.execute(() -> Log.w(tag, logData));
        }
    }

    public static void w(String tag, Throwable tr) {
        final String msg = getStackTraceString(tr);
        if (!TextUtils.isEmpty(msg)) {
            LOG_SERVICE.execute(() -> Log.w(tag, msg));
        }
    }

    public static void w(String tag, String msg) {
        String logData = getCommonMsgData(msg);
        if (!TextUtils.isEmpty(logData)) {
            LOG_SERVICE.execute(() -> Log.w(tag, logData));
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        String logData = msg + '\n' + getStackTraceString(tr);
        if (!TextUtils.isEmpty(logData)) {
            LOG_SERVICE.execute(() -> Log.e(tag, logData));
        }
    }

    public static void e(String tag, Throwable tr) {
        final String msg = getStackTraceString(tr);
        if (!TextUtils.isEmpty(msg)) {
            LOG_SERVICE.execute(() -> Log.e(tag, msg));
        }
    }

    public static void e(String tag, String msg) {
        String logData = getErrorMsgData(msg);
        if (!TextUtils.isEmpty(logData)) {
            LOG_SERVICE.execute(() -> Log.e(tag, logData));
        }
    }

    public static void showError(String tag, String log) {
        // Writes straight to logcat on the caller's thread, bypassing the queue and both file
        // appenders. It does nothing unless the log library's BuildConfig.DEBUG is true.
        if (zenmeto.cn.log.BuildConfig.DEBUG) {
            if (log == null) {
                return;
            }
            int length = log.length();
            int max_length = 2000;
            // Prints 2000-character chunks. Example: 4500 characters print as 2000, 2000, then the
            // last 500, and only that final chunk gets the thread flag.
            while (length > max_length) {
                android.util.Log.e(tag, log.substring(0, max_length));
                log = log.substring(max_length, length);
                length = log.length();
            }
            //注意以下是完成剩下的长度的输出
            String logData = getFlag();
            android.util.Log.e(tag, logData + log);
        }
    }


    public static void crash(String tag, String msg) {
        e(tag, msg);
    }

    public static void flush() {
        // Runs on the caller's thread rather than the queue, so entries still waiting on
        // LOG_SERVICE have not reached the logger and are not flushed.
        Log.flush();
    }

    @NonNull
    private static String getStackTraceString(Throwable tr) {
        try {
            return Log.getStackTraceString(tr);
        } catch (OutOfMemoryError e) {
            return tr.toString();
        }
    }

    private static void deleteLogFiles(String logPath) {
        File logFileParent = new File(logPath);
        if (!logFileParent.exists() || !logFileParent.isDirectory()) {
            return;
        }
        File[] logFiles = logFileParent.listFiles();
        if (logFiles == null) {
            return;
        }

        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        Date today = new Date();
        for (File file : logFiles) {
            String logFileName = file.getName();
            // The part of the name before the first dot is parsed as yyyyMMdd. Names that start
            // with a dot are skipped, and names that fail to parse are logged and kept.
            int endIndex = logFileName.indexOf(".");
            if (endIndex > 0) {
                logFileName = logFileName.substring(0, endIndex);
                try {
                    Date createDate = format.parse(logFileName);
                    int exceedDays = getGapCount(createDate, today);
                    if (exceedDays >= REMOVE_LOG_FILES_EXCEED_DAYS) {
                        file.delete();
                    }
                } catch (Exception e) {
                    // This is already running on the log thread, so the error entry is queued
                    // behind the current cleanup task and written after it finishes.
                    e("", e);
                }
            }
        }
    }

    /**
     * 获得两个日期的间隔天数
     */
    private static int getGapCount(Date startDate, Date endDate) {
        Calendar fromCalendar = Calendar.getInstance();
        fromCalendar.setTime(startDate);
        // Both dates are set to midnight so the result counts calendar days rather than 24-hour
        // spans. Example: 23:00 on one day to 01:00 the next day gives 1.
        fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
        fromCalendar.set(Calendar.MINUTE, 0);
        fromCalendar.set(Calendar.SECOND, 0);
        fromCalendar.set(Calendar.MILLISECOND, 0);

        Calendar toCalendar = Calendar.getInstance();
        toCalendar.setTime(endDate);
        toCalendar.set(Calendar.HOUR_OF_DAY, 0);
        toCalendar.set(Calendar.MINUTE, 0);
        toCalendar.set(Calendar.SECOND, 0);
        toCalendar.set(Calendar.MILLISECOND, 0);

        // The gap in milliseconds between the two midnights is divided by 86,400,000 ms per day
        // and truncated to an int.
        return (int) ((toCalendar.getTime().getTime() - fromCalendar.getTime().getTime()) / (1000 * 60 * 60 * 24));
    }
}
