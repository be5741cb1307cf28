/*
 * Receives JPush registration callbacks: it lets the base class handle the event first, then logs
 * the registration ID; no token is uploaded here.
 */
package zenmeto.cn.xiaohui.push.jpush;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.service.JPushMessageReceiver;

public class JPushNewReceiver extends JPushMessageReceiver {

    private static final String TAG = "JPush";

    @Override
    public void onRegister(Context context, String registerId) {
        super.onRegister(context, registerId);
        Log.i(TAG, "onRegister: " + registerId);
    }
}
