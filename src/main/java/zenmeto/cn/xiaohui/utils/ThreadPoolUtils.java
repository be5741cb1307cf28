/*
 * Static helpers that hand a Runnable or a ThreadUtils.SimpleTask to the ThreadUtils single,
 * cached, CPU or IO pool. Overloads that take a priority pass it to the pool getter. The IO entry
 * points first call TryExtKt.getCallInfo with a label naming the overload used. The delayed IO
 * variant waits on a lazily created shared Timer and then submits the task through the plain IO
 * overload.
 */
package zenmeto.cn.xiaohui.utils;

import com.blankj.utilcode.util.ThreadUtils;
import com.lanvalor.xhcommonlib.utils.TryExtKt;

import java.util.Timer;
import java.util.TimerTask;

public class ThreadPoolUtils {
    private static final String TAG = "ThreadPoolUtils";
    private static Timer timer;
    /**
     * Equal to Thread.MAX_PRIORITY, for use with the priority overloads.
     */
    public static final int MAX_PRIORITY = Thread.MAX_PRIORITY;

    /**
     * 单线程执行器
     */
    public static void executeOnSingle(Runnable runnable){
        ThreadUtils.getSinglePool().execute(runnable);
    }

    public static void executeOnSingle(int priority, Runnable runnable){
        ThreadUtils.getSinglePool(priority).execute(runnable);
    }

    public static void executeOnSingle(int priority, ThreadUtils.SimpleTask runnable){
        ThreadUtils.getSinglePool(priority).execute(runnable);
    }

    public static void executeOnShortTask(Runnable runnable){
        ThreadUtils.getCachedPool().execute(runnable);
    }
    public static void executeOnShortTask(int priority,Runnable runnable){
        ThreadUtils.getCachedPool(priority).execute(runnable);
    }
    public static void executeOnShortTask(int priority,ThreadUtils.SimpleTask runnable){
        ThreadUtils.getCachedPool(priority).execute(runnable);
    }
    public static void executeOnCalculation(Runnable runnable){
        ThreadUtils.getCpuPool().execute(runnable);
    }
    public static void executeOnCalculation(int priority,Runnable runnable){
        ThreadUtils.getCpuPool(priority).execute(runnable);
    }
    public static void executeOnCalculation(int priority,ThreadUtils.SimpleTask runnable){
        ThreadUtils.getCpuPool(priority).execute(runnable);
    }
    public static void executeOnIo(Runnable runnable){
        TryExtKt.getCallInfo(TAG, "executeOnIo");

        ThreadUtils.getIoPool().execute(runnable);
    }
    /**
     * delay is in milliseconds. One Timer is shared by all delayed calls, and its thread only
     * hands each task to the IO pool, so a slow task does not hold back other scheduled entries.
     */
    public static void executeOnIo(Runnable runnable,long delay){
        if (timer==null){
            timer = new Timer();
        }
        TryExtKt.getCallInfo(TAG, "executeOnIo delay");
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Goes through the plain overload, so the call-info step runs a second time when
                // the delay ends.
                executeOnIo(runnable);
            }
        },delay );
    }
    public static void executeOnIo(int priority, Runnable runnable){
        TryExtKt.getCallInfo(TAG, "executeOnIo priority");

        ThreadUtils.getIoPool(priority).execute(runnable);

    }
    public static void executeOnIo(int priority, ThreadUtils.SimpleTask runnable){
        TryExtKt.getCallInfo(TAG, "executeOnIo SimpleTask");

        ThreadUtils.getIoPool(priority).execute(runnable);
    }

}
