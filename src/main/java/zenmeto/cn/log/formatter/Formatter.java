/*
 * Turns a log level, tag and message into one output string.
 */
package zenmeto.cn.log.formatter;

public interface Formatter {

    String format(int logLevel, String tag, String msg);
}
