/*
 * Process-wide map from a module key to a long value, used to compute elapsed time between two
 * points. put records a start value, and getTakeupTime returns the difference to a later time.
 * getTakeupTimeAndUpdate also stores the new time, and pop reads and removes a value. Missing keys
 * read as 0 and give an interval of 0.
 */
package com.lanvalor.xhcommonlib.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @desc: RuntimeCache.
 */

public class RuntimeCache {
    private static RuntimeCache instance = new RuntimeCache();

    public static RuntimeCache getInstance() {
        if (instance == null) {
            instance = new RuntimeCache();
        }
        return instance;
    }

    private Map<String, Long> moduleRuntimes = new ConcurrentHashMap<String, Long>();

    public long get(String module) {
        long last = 0L;
        if (moduleRuntimes.containsKey(module)) {
            last = moduleRuntimes.get(module);
        }
        return last;
    }

    public long pop(String module) {
        long last = 0L;
        if (moduleRuntimes.containsKey(module)) {
            last = moduleRuntimes.get(module);
            moduleRuntimes.remove(module);
        }
        return last;
    }

    public void put(String module, long value) {
        moduleRuntimes.put(module, value);
    }

    public int getTakeupTime(String module, long curTime) {
        int interval = 0;
        if (moduleRuntimes.containsKey(module)) {
            long lastTime = moduleRuntimes.get(module);
            // Example: put("a", 1000) then getTakeupTime("a", 1350) returns 350. The int cast
            // keeps the difference exact only while it fits in an int.
            interval = (int) (curTime - lastTime);
            Log.d("--->", "RuntimeCache:" + module + "=" + interval);
        }
        return interval;
    }

    public int getTakeupTimeAndUpdate(String module, long curTime) {
        // The interval is computed before the stored time is replaced, so successive calls give
        // the time since the previous call.
        int interval = getTakeupTime(module, curTime);
        put(module, curTime);
        return interval;
    }

    public void remove(String module) {
        moduleRuntimes.remove(module);
    }

    public void clear() {
        moduleRuntimes.clear();
    }
}
