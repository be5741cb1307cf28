/*
 * Contract for log sinks: append a leveled, tagged message, then flush and release.
 */
package zenmeto.cn.log.appender;

public interface Appender {

    void append(int level, String tag, String msg);

    void flush();

    void release();

}
