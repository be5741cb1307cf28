// Stand-in for RePlugin's task helper (com.qihoo360.mobilesafe.api): runs work on the main thread
// or on a worker thread.
package com.qihoo360.mobilesafe.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Tasks {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private Tasks() {
    }

    public static boolean post2UI(Runnable runnable) {
        return MAIN.post(runnable);
    }

    public static void post2Thread(Runnable runnable) {
        WORKER.execute(runnable);
    }
}
