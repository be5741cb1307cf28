package zenmeto.cn.xiaohui.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Finishes its activity when the local broadcast it is registered for arrives (cancel shopping,
 * cancel chat).
 */
public class FinishActivityReceiver extends BroadcastReceiver {
    private final Activity activity;

    public FinishActivityReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
