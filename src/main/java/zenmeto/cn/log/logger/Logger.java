/*
 * Contract for a logger: print leveled, tagged lines, then flush and release.
 */
package zenmeto.cn.log.logger;

public interface Logger {

    void flush();

    void println(int level, String tag, String msg);

    void release();

}
