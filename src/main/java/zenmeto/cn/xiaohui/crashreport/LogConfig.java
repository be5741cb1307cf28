/*
 * Decides which log levels get written. Debug builds write everything, and other builds write only
 * levels at or above a threshold that read sets.
 */
package zenmeto.cn.xiaohui.crashreport;

import android.util.Log;

import zenmeto.cn.xiaohui.BuildConfig;

class LogConfig {
    private int mLogLevel;

    /**
     * 100 is above every android.util.Log level, so if read matched nothing, no level would pass
     * isWrite.
     */
    private final int mLOGCLOSE = 100;
    final private boolean mDEBUG = BuildConfig.DEBUG;
    final private boolean mPRINTTIME = true;

    LogConfig() {
        this.mLogLevel = mLOGCLOSE;
        this.read();
    }

    /**
     * 根据配置的级别设置当前应当输出的日志级别。未匹配时保持关闭状态
     */
    private synchronized void read() {
        // The level string is fixed to INFO, so the threshold becomes Log.INFO.
        String level = "INFO";
        if ("ASSERT".equals(level)) {
            mLogLevel = Log.ASSERT;
        } else if ("ERROR".equals(level)) {
            mLogLevel = Log.ERROR;
        } else if ("WARN".equals(level)) {
            mLogLevel = Log.WARN;
        } else if ("INFO".equals(level)) {
            mLogLevel = Log.INFO;
        } else if ("DEBUG".equals(level)) {
            mLogLevel = Log.DEBUG;
        } else if ("VERBOSE".equals(level)) {
            mLogLevel = Log.VERBOSE;
        }
    }

    /**
     * 是否写入
     *
     * @param level int 类型的级别
     * @return 是否应写入该级别的日志
     */
    final boolean isWrite(int level) {

        if (this.mDEBUG) {
            return true;
        }

        // With Log.INFO (4) as the threshold, Log.WARN (5) passes and Log.DEBUG (3) does not.
        if (level >= this.mLogLevel) {
            return true;
        } else {
            return false;
        }

    }

    final boolean isD() {
        return this.mDEBUG;
    }

    final boolean isT() {
        return this.mPRINTTIME;
    }

}
