/*
 * Every level method, json and xml go through the private log, which takes and clears the pending
 * tag and formats the message. The public log then appends a throwable's stack trace, replaces an
 * empty message, and offers the line to the adapters.
 */
package zenmeto.com.xhbizlib.utils.log;

import android.util.Log;

import com.orhanobut.logger.LogAdapter;
import com.orhanobut.logger.Printer;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's printer for the logger: each log line (message formatted with its arguments, a
 * throwable's stack trace appended, JSON and XML as they come) goes to every adapter that takes
 * its priority and tag; t(tag) sets the tag of the next line only.
 */
public class XiaohuiPrinter implements Printer {
    private final List<LogAdapter> logAdapters = new ArrayList<>();
    /**
     * Kept per thread, so a tag set with t on one thread cannot label a line written on another.
     */
    private final ThreadLocal<String> localTag = new ThreadLocal<>();

    @Override
    public void addAdapter(LogAdapter adapter) {
        logAdapters.add(adapter);
    }

    @Override
    public Printer t(String tag) {
        // A null tag leaves any pending tag in place.
        if (tag != null) localTag.set(tag);
        return this;
    }

    @Override
    public void d(String message, Object... args) {
        log(Log.DEBUG, null, message, args);
    }

    @Override
    public void d(Object object) {
        log(Log.DEBUG, null, String.valueOf(object));
    }

    @Override
    public void e(String message, Object... args) {
        log(Log.ERROR, null, message, args);
    }

    @Override
    public void e(Throwable throwable, String message, Object... args) {
        log(Log.ERROR, throwable, message, args);
    }

    @Override
    public void w(String message, Object... args) {
        log(Log.WARN, null, message, args);
    }

    @Override
    public void i(String message, Object... args) {
        log(Log.INFO, null, message, args);
    }

    @Override
    public void v(String message, Object... args) {
        log(Log.VERBOSE, null, message, args);
    }

    @Override
    public void wtf(String message, Object... args) {
        log(Log.ASSERT, null, message, args);
    }

    @Override
    public void json(String json) {
        log(Log.DEBUG, null, json);
    }

    @Override
    public void xml(String xml) {
        log(Log.DEBUG, null, xml);
    }

    /**
     * Synchronized, so two lines never pass through here at once.
     */
    @Override
    public synchronized void log(int priority, String tag, String message, Throwable throwable) {
        if (throwable != null) {
            // With a message, the trace follows it after " : "; with no message, the trace alone
            // becomes the message.
            message = (message == null ? "" : message + " : ") + Log.getStackTraceString(throwable);
        }
        // The placeholder text means adapters never receive a null or empty message.
        if (message == null || message.isEmpty()) message = "Empty/NULL log message";
        for (LogAdapter adapter : logAdapters) {
            if (adapter.isLoggable(priority, tag)) adapter.log(priority, tag, message);
        }
    }

    @Override
    public void clearLogAdapters() {
        logAdapters.clear();
    }

    private void log(int priority, Throwable throwable, String message, Object... args) {
        String tag = localTag.get();
        localTag.remove();
        // Formats only when arguments are given, so a message with a literal % and no arguments
        // passes unchanged; for example, d("50%") logs 50%.
        log(priority, tag, args == null || args.length == 0 ? message : String.format(message, args), throwable);
    }
}
