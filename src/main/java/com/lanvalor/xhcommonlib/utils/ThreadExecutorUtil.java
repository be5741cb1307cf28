/*
 * Singleton holding three thread pools: a single-thread pool, a pool of 8 to 16 threads, and a
 * computation pool sized from the CPU count. The last two are also wrapped as RxJava Schedulers.
 * The Holder class defers construction until the first getInstance call, and class initialization
 * runs it once even under concurrent calls. Each pool has its own queue of capacity 1024 and uses
 * ThreadFactorySafe threads, so a throwing task is logged instead of going to the thread's
 * uncaught handler.
 */
package com.lanvalor.xhcommonlib.utils;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @Description: 线程池分配
 */
public class ThreadExecutorUtil {

    private static final int FIXED_POOL_CORE_SIZE = 8;

    private static final int FIXED_POOL_MAX_SIZE = 16;

    private static final int POOL_QUEUE_SIZE = 1024;

    private static final int DEFAULT_COMPUTATION_THREADS = 2;

    /**
     * Falls back to 2 when the runtime reports no processors.
     */
    private static final int MAX_THREADS = Runtime.getRuntime().availableProcessors() > 0 ? Runtime.getRuntime().availableProcessors() : DEFAULT_COMPUTATION_THREADS;

    private ExecutorService computationPool;

    private ExecutorService singlePool;

    private ExecutorService fixedPool;

    private Scheduler computationScheduler;

    private Scheduler ioScheduler;

    private Scheduler fixedScheduler;

    private ThreadExecutorUtil() {
        if (singlePool == null) {
            // One core and one maximum thread means tasks run one at a time in submission order.
            singlePool = new ThreadPoolExecutor(1, 1, 10L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(POOL_QUEUE_SIZE), new ThreadFactorySafe("xiaohuiS"));
        }
        if (fixedPool == null) {
            // With a bounded LinkedBlockingQueue, the pool grows past 8 threads only once 1024
            // tasks are waiting. When 16 threads are busy and the queue is full, the default
            // policy rejects new tasks with RejectedExecutionException.
            fixedPool = new ThreadPoolExecutor(FIXED_POOL_CORE_SIZE, FIXED_POOL_MAX_SIZE, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(POOL_QUEUE_SIZE), new ThreadFactorySafe("xiaohuiF"));
            // getIoPoolScheduler returns this scheduler, so Rx io work shares the fixed pool's
            // threads.
            ioScheduler = Schedulers.from(fixedPool);
        }
        if (computationPool == null) {
            // Core size equals the processor count, for example 8 on an eight-core device.
            computationPool = new ThreadPoolExecutor(MAX_THREADS, FIXED_POOL_MAX_SIZE, 10L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(POOL_QUEUE_SIZE), new ThreadFactorySafe("xiaohuiC"));
            computationScheduler = Schedulers.from(computationPool);
        }
    }

    private static class Holder {
        private static ThreadExecutorUtil INSTANCE = new ThreadExecutorUtil();
    }

    public static ThreadExecutorUtil getInstance() {
        return Holder.INSTANCE;
    }

    public ExecutorService getSinglePool() {
        return singlePool;
    }

    public ExecutorService getComputationPool() {
        return computationPool;
    }

    public ExecutorService getFixedPool() {
        return fixedPool;
    }

    public Scheduler getComputationScheduler() {
        return computationScheduler;
    }

    public Scheduler getIoPoolScheduler() {
        return ioScheduler;
    }

    public void stopPool() {
        // Only the single pool is shut down; tasks submitted to it afterwards are rejected, while
        // the other pools keep running.
        singlePool.shutdown();
    }
}
