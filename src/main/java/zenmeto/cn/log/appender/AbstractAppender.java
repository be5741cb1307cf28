package zenmeto.cn.log.appender;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.log.LogData;
import zenmeto.cn.log.interceptor.Interceptor;

/**
 * What the appenders share: a lowest level and interceptors, each of which may change the entry
 * or drop it by returning false.
 */
abstract class AbstractAppender implements Appender {
    private int level = android.util.Log.VERBOSE;
    private final List<Interceptor> interceptors = new ArrayList<>();

    void setLevel(int level) {
        this.level = level;
    }

    void addInterceptors(List<Interceptor> list) {
        interceptors.addAll(list);
    }

    @Override
    public void append(int logLevel, String tag, String msg) {
        if (logLevel < level) {
            return;
        }
        LogData data = new LogData(logLevel, tag, msg);
        for (Interceptor interceptor : interceptors) {
            if (!interceptor.intercept(data)) {
                return;
            }
        }
        doAppend(data.level, data.tag, data.msg);
    }

    protected abstract void doAppend(int logLevel, String tag, String msg);

    @Override
    public void flush() {
    }

    @Override
    public void release() {
    }
}
