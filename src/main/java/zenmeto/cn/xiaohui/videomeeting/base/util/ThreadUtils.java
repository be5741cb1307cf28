/*
 * Runs tasks on one process-wide thread pool, which is created on the first call to runOnExecutor
 * using double-checked locking on the volatile executor field.
 */
package zenmeto.cn.xiaohui.videomeeting.base.util;

import com.lanvalor.xhcommonlib.utils.ThreadFactorySafe;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadUtils {

  private static final int KEEP_ALIVE_TIME = 10;

    private static final int MAX_POOL_SIZE = 1024;
    private static final int CORE_POOL_SIZE = Runtime.getRuntime().availableProcessors();

    private static volatile ExecutorService executor = null;

    public static void runOnExecutor(Runnable runnable) {
        if (executor == null) {
            synchronized (ThreadUtils.class) {
                if (executor == null) {
                    // Threads up to the processor count start first, then tasks wait in a queue of
                    // 16. Only a full queue starts extra threads, up to 1024, and these exit after
                    // 10 idle seconds. On 8 cores the 25th concurrently pending task gets a ninth
                    // thread, and with 1024 threads busy and 16 tasks queued, AbortPolicy makes
                    // execute throw RejectedExecutionException.
                    executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
                        KEEP_ALIVE_TIME, TimeUnit.SECONDS,
                        new LinkedBlockingQueue(16),
                        new ThreadFactorySafe("xhmeeting"),
                        new ThreadPoolExecutor.AbortPolicy());
                }
            }
        }
        executor.execute(runnable);
    }
}
