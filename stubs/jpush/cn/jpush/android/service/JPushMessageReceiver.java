// Stand-in for JPush (cn.jpush.android): the receiver of JPush's events, which the app
// subclasses. No push service sends any here.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    /** The push service registered the app under this id. */
    public void onRegister(Context context, String registrationId) {
    }
}
