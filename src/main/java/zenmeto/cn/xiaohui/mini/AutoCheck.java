package zenmeto.cn.xiaohui.mini;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Checks, before a speech recognition starts, what the recogniser needs: the permissions to record
 * and to reach the network, and the parameters it is given (the file it records into). The check
 * runs off the main thread; when it is done the handler gets message 100 with this check as obj,
 * and {@link #obtainErrorMessage()} tells what was found. Only online recognition is used, so
 * enableOffline adds no check.
 */
public class AutoCheck {
    /** The message the handler gets once the check is done. */
    public static final int MSG_CHECKED = 100;

    private static final String[] PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
    };

    private final Context context;
    private final Handler handler;
    private final List<String> errors = new ArrayList<>();

    public AutoCheck(Context context, Handler handler, boolean enableOffline) {
        this.context = context;
        this.handler = handler;
    }

    public void checkAsr(Map<String, Object> params) {
        new Thread(() -> {
            check(params);
            handler.obtainMessage(MSG_CHECKED, this).sendToTarget();
        }, "AutoCheck").start();
    }

    private synchronized void check(Map<String, Object> params) {
        errors.clear();
        for (String permission : PERMISSIONS) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                errors.add("missing permission " + permission);
            }
        }
        Object outfile = params == null ? null : params.get("outfile");
        if (outfile instanceof String) {
            File dir = new File((String) outfile).getParentFile();
            if (dir == null || !(dir.isDirectory() || dir.mkdirs()) || !dir.canWrite()) {
                errors.add("cannot write the record file " + outfile);
            }
        }
    }

    /** What the check found: "ok", or each problem on a line of its own. */
    public synchronized String obtainErrorMessage() {
        if (errors.isEmpty()) {
            return "AutoCheck: ok";
        }
        StringBuilder message = new StringBuilder("AutoCheck found:");
        for (String error : errors) {
            message.append('\n').append(error);
        }
        return message.toString();
    }
}
