package zenmeto.cn.xiaohui.crashreport;

import android.app.ActivityManager;
import android.content.Context;

/**
 * The device's memory state, for crash reports.
 */
public class MemoryUtil {
    private final Context context;

    public MemoryUtil(Context context) {
        this.context = context;
    }

    /** Total, available and low-memory threshold in kB, or null when the system gives none. */
    public String getMemInfos() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return "total: " + (info.totalMem >> 10) + " kb, available: " + (info.availMem >> 10)
                + " kb, threshold: " + (info.threshold >> 10) + " kb, low memory: " + info.lowMemory;
    }
}
