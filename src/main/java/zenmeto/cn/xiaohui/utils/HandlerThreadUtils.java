/*
 * Runs Runnables on the main thread through one Handler or on one shared background HandlerThread,
 * whose Handler is made together with the thread on first use. Delayed posts and removals go to
 * the same Handler, so a Runnable can be removed only from the thread it was posted to.
 */
package zenmeto.cn.xiaohui.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Posts work to the main thread or to one shared background thread.
 */
public class HandlerThreadUtils {

    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());
    private static HandlerThread workThread;
    private static Handler workHandler;

    /**
     * The shared background thread, started on first use.
     */
    public static synchronized HandlerThread getWorkThread() {
        // The thread and its Handler are set together under the class lock, so every caller sees
        // both or neither.
        if (workThread == null) {
            workThread = new HandlerThread("xiaohui-global-work");
            workThread.start();
            workHandler = new Handler(workThread.getLooper());
        }
        return workThread;
    }

    private static Handler getWorkHandler() {
        // Called for its side effect of starting the thread, since workHandler is null until then.
        getWorkThread();
        return workHandler;
    }

    /**
     * Runs at once when already on the main thread, else posts it there.
     */
    public static void runOnUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Runs inline, so on the main thread the Runnable has finished before this returns,
            // and removeOnUIThread cannot cancel it.
            runnable.run();
        } else {
            UI_HANDLER.post(runnable);
        }
    }

    public static void runOnUIThreadDelay(Runnable runnable, long delayMillis) {
        UI_HANDLER.postDelayed(runnable, delayMillis);
    }

    public static void removeOnUIThread(Runnable runnable) {
        UI_HANDLER.removeCallbacks(runnable);
    }

    public static void runOnGlobalWorkThread(Runnable runnable) {
        // The thread is never quit, so posted work runs one at a time in posting order for the
        // life of the process.
        getWorkHandler().post(runnable);
    }

    public static void runOnGlobalWorkThreadDelay(Runnable runnable, long delayMillis) {
        getWorkHandler().postDelayed(runnable, delayMillis);
    }

    public static void removeOnGlobalWorkThread(Runnable runnable) {
        getWorkHandler().removeCallbacks(runnable);
    }
}
