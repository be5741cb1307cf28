/*
 * Implements the logger library's FormatStrategy and forwards each message to LogUtils at the
 * matching level. Multi-line messages are first flattened to one line. The Builder carries no
 * options, so every strategy it builds behaves the same.
 */
package zenmeto.cn.xiaohui.system.log;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orhanobut.logger.FormatStrategy;

import zenmeto.cn.xiaohui.log.LogUtils;

public class LocalFormatStrategy implements FormatStrategy {
    private static final String NEW_LINE_REPLACEMENT = " <br> ";
    private static final String SEPARATOR = ",";
    private static final String NEW_LINE = System.getProperty("line.separator");

    private LocalFormatStrategy(@NonNull Builder builder) {
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void log(int priority, @Nullable String tag, @NonNull String message) {
        // Each platform line separator becomes " <br> ", so a stack trace or multi-line text stays
        // one LogUtils entry. replaceAll takes the separator as a regex, and "\n" or "\r\n" match
        // literally.
        if (message.contains(NEW_LINE)) {
            message = message.replaceAll(NEW_LINE, NEW_LINE_REPLACEMENT);
        }
        switch (priority) {
            case Log.VERBOSE:
                LogUtils.v(tag, message);
                break;
            case Log.DEBUG:
                LogUtils.d(tag, message);
                break;
            case Log.INFO:
                LogUtils.i(tag, message);
                break;
            case Log.WARN:
                LogUtils.w(tag, message);
                break;
            // ASSERT shares the error level. A priority outside these six cases matches no branch,
            // so nothing is logged for it.
            case Log.ERROR:
            case Log.ASSERT:
                LogUtils.e(tag, message);
                break;

        }
    }

    public static final class Builder {


        private Builder() {
        }

        @NonNull
        public LocalFormatStrategy build(Context context) {
            return new LocalFormatStrategy(this);
        }


    }
}
