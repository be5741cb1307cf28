/*
 * Handles Huawei push callbacks. On a new token it compares the value with the stored one and
 * uploads it only when it differs, saving it locally after the server reports success. On a
 * pass-through message it decodes the bytes as UTF-8 and, while a call is in progress on Android O
 * or later, disables a notification channel and clears every notification. Clicks and push-state
 * changes are only logged. Listeners registered through the static methods share one list guarded
 * by a single lock.
 */
package zenmeto.cn.xiaohui.push.huaweipush;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;
import com.lanvalor.xhcommonlib.utils.Cxt;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallContext;
import zenmeto.cn.xiaohui.common.notification.NotificationNewChannelManager;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.push.PushManager;
import zenmeto.cn.xiaohui.user.UserApiService;

public class HuaweiCustomMessageReceiver
        extends PushReceiver
{

    public HuaweiCustomMessageReceiver()
    {

    }


    /**
     * Static, so it is shared by every receiver instance; every read or write of it holds
     * CALLBACK_LOCK.
     */
    private static List<IPushCallback> pushCallbacks = new ArrayList<IPushCallback>();
    private final static Object CALLBACK_LOCK = new Object();

    public static void registerPushCallback(IPushCallback callback)
    {
        synchronized (CALLBACK_LOCK)
        {
            pushCallbacks.add(callback);
        }
    }



    public static void unRegisterPushCallback(IPushCallback callback)
    {
        synchronized (CALLBACK_LOCK)
        {
            // List.remove drops only the first equal entry, so a callback registered twice needs
            // two unregister calls.
            pushCallbacks.remove(callback);
        }
    }

    private String TAG = "huaweicustommessagereceiver";
    public static final String HUAWEI_PUSHTOKEN_KEY = "huaweipushtoken";
    @Override
    public void onToken(Context context, String newPushToken, Bundle extras)
    {
        LogUtils.i(TAG,"onToken updatePushToken:"+newPushToken);
        String prevPushToken = PushManager.getInstance().getPushTokenDao().get(HUAWEI_PUSHTOKEN_KEY);
        // The upload is skipped only when a token is already stored and equals the new one; an
        // empty stored value, as on first run, always leads to an upload.
        if(!TextUtils.isEmpty(prevPushToken) && newPushToken.equals(prevPushToken)){
            LogUtils.i(TAG,"onToken: updatePushToken is same!");
        }else {
            // The token is saved only in the success callback, so after a failed upload the old
            // value stays and the next onToken tries again.
            UserApiService.getInstance().updatePushToken(newPushToken,() -> {
                LogUtils.i(TAG, "onToken: updatePushToken succeed!");
                PushManager.getInstance().getPushTokenDao().save(HUAWEI_PUSHTOKEN_KEY,newPushToken);
            });
        }
    }


    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle)
    {
        try
        {
            String content = new String(msg, "UTF-8");
            LogUtils.i(TAG,"receive huawei message:"+content);
            // Both conditions must hold: getSystemService(Class) needs API 23 and notification
            // channels need API 26, and nothing is cleared unless a call is active.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O&& AudioVideoCallContext.Companion.isCallingNow()) {
                NotificationManager manager = Cxt.get().getApplicationContext().getSystemService(NotificationManager.class);
                NotificationNewChannelManager.disableChannel();
                manager.cancelAll();
            }
        }
        catch(UnsupportedEncodingException e)
        {
            Log.e(TAG,e.getMessage(),e);
        }
        // Returns false on every path, including after a decoding failure.
        return false;
    }
    @Override
    public void onEvent(Context context, Event event, Bundle extras)
    {
        LogUtils.i(TAG,"click huawei message:");
    }

    @Override
    public void onPushState(Context context, boolean pushState)
    {

        LogUtils.i(TAG,"onPushState" + pushState);
    }

    private static void callBack(Intent intent)
    {
        synchronized (CALLBACK_LOCK)
        {
            // Callbacks run while the lock is held, so a slow callback blocks register and
            // unregister calls from other threads; null entries are skipped.
            for (IPushCallback callback : pushCallbacks)
            {
                if (callback != null)
                {
                    callback.onReceive(intent);
                }
            }
        }
    }


    public static interface IPushCallback
    {
        void onReceive(Intent intent);

    }

}
