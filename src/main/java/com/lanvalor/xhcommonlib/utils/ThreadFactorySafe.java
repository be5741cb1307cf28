/*
 * Creates named threads whose runnable is wrapped so that any Exception or Error escaping it is
 * logged with the factory name instead of reaching the uncaught exception handler. Optional
 * constructors set a priority or the daemon flag. The counter used in thread names belongs to each
 * factory instance.
 */
package com.lanvalor.xhcommonlib.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import zenmeto.cn.xiaohui.log.LogUtils;

public class ThreadFactorySafe implements ThreadFactory {
    private static final String TAG = "ThreadExecutorSafe";
    /**
     * Starts at 1, so the first thread of a factory named xiaohuiS is called
     * xiaohui-xiaohuiS-thread#1.
     */
    private final AtomicInteger mCount = new AtomicInteger(1);
    private final String name;
    private int priority = -1;
    private boolean daemon;

    public ThreadFactorySafe(String name) {
        this.name = name;
    }

    public ThreadFactorySafe(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }

    public ThreadFactorySafe(String name, boolean daemon) {
        this.name = name;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // 捕获任务中的异常和错误，避免线程崩溃
        Runnable runnableSafe = () -> {
            try {
                runnable.run();
            } catch (Exception ex) {
                LogUtils.e(TAG, name + " thread had exception.", ex);
            } catch (OutOfMemoryError oom) {
                LogUtils.e(TAG, name + " thread had OutOfMemoryError.", oom);
                System.gc();
            } catch (Error err) {
                LogUtils.e(TAG, name + " thread had error.", err);
            }
        };
        String threadName = "xiaohui-" + this.name + "-thread#" + mCount.getAndIncrement();
        Thread thread = new Thread(runnableSafe, threadName);
        // daemon is false unless the daemon constructor was used.
        thread.setDaemon(daemon);
        // The default of -1 leaves the priority inherited from the creating thread.
        if (priority > -1) {
            thread.setPriority(priority);
        }
        return thread;
    }
}
