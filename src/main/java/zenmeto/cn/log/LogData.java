package zenmeto.cn.log;

/**
 * One log entry as the appenders' interceptors see it; an interceptor may change its fields.
 */
public class LogData {
    public int level;
    public String tag;
    public String msg;

    public LogData(int level, String tag, String msg) {
        this.level = level;
        this.tag = tag;
        this.msg = msg;
    }
}
