/*
 * Sends entries that pass the inherited level check and interceptors to logcat. Its Builder
 * collects a lowest level and interceptors, and create applies them to a new appender.
 */
package zenmeto.cn.log.appender;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.log.interceptor.Interceptor;

/**
 * Writes entries to logcat.
 */
public class AndroidAppender extends AbstractAppender {

    @Override
    protected void doAppend(int logLevel, String tag, String msg) {
        // android.util.Log.println rejects a null message, so null is printed as the text "null".
        android.util.Log.println(logLevel, tag, msg == null ? "null" : msg);
    }

    public static class Builder {
        private int level = android.util.Log.VERBOSE;
        private final List<Interceptor> interceptors = new ArrayList<>();

        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        /**
         * Each call makes a new appender. The interceptors are copied into the appender's own
         * list, so changes made to the builder afterwards do not reach it.
         */
        public AndroidAppender create() {
            AndroidAppender appender = new AndroidAppender();
            appender.setLevel(level);
            appender.addInterceptors(interceptors);
            return appender;
        }
    }
}
