/*
 * Dispatches JPush broadcasts by action. A registration uploads the ID to the server and saves it
 * locally after success. An opened notification, unless the user is logged out, parses the JSON
 * extras into routing fields for PushClicker.onMessageClick. A received notification reports only
 * its type. Intents without extras are ignored after logging.
 */
package zenmeto.cn.xiaohui.push.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.push.PushClicker;
import zenmeto.cn.xiaohui.push.PushManager;
import zenmeto.cn.xiaohui.push.PushParam;
import zenmeto.cn.xiaohui.user.UserApiService;

import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {

    private static final String TAG = "JPush";
    public static final String JPUSH_TOKEN_KEY = "jpush_token_key";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        LogUtils.i(TAG, "onReceive - " + intent.getAction());

        // With no extras there is nothing to read for any action, so the method returns early.
        if (bundle == null) {
            LogUtils.i(TAG, "onReceive - bundle is null");
            return;
        }
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            // latestID is only logged; it defaults to 0 when the extra is absent.
            int latestID = bundle.getInt("cn.jpush.android.NOTIFICATION_ID", 0);
            LogUtils.i(TAG, "updatePushToken RegistrationId : " + regId + ",latestID:" + latestID);
            // Unlike the Huawei path, nothing is compared with the stored token, so every
            // registration broadcast triggers an upload; the ID is saved only on success.
            UserApiService.getInstance().updatePushToken(regId,() -> {
                Log.i(TAG, "onReceive: updatePushToken succeed!");
                PushManager.getInstance().getPushTokenDao().save(JPUSH_TOKEN_KEY, regId);
            });
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            String log = String.format("JPush is opened. extras=%s", extras);
            LogUtils.i(TAG, log);
            // When checkLogout returns true, the method stops before parsing, so no navigation
            // happens.
            if (PushClicker.checkLogout(context)) {
                return;
            }
            // A missing or malformed extras string throws here and is caught below, so the click
            // is dropped after an error log.
            try{
                JSONObject extrasJson = new JSONObject(extras);
                int type = PushParam.getType(extrasJson);
                String route = PushParam.getRoute(extrasJson);
                String refId = PushParam.getRefId(extrasJson);
                int chatServerId = PushParam.getChatServerId(extrasJson);
                String paramD = PushParam.getParamD(extrasJson);
                String paramV = PushParam.getParamV(extrasJson);
                String paramT = PushParam.getParamT(extrasJson);
                String paramRT = PushParam.getParamRT(extrasJson);
                // The argument order differs from the order in which values are read: paramT comes
                // before paramV, and route is last.
                PushClicker.onMessageClick(context, type, refId, chatServerId, paramD, paramT, paramV, paramRT, route);
            } catch (Exception e) {
                LogUtils.e(TAG, "error extras");
            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            String log = String.format("JPush is received. extras=%s", extras);
            LogUtils.i(TAG, log);
            // This branch does no logout check; received notifications are always reported by
            // type.
            try{
                JSONObject extrasJson = new JSONObject(extras);
                int type = PushParam.getType(extrasJson);
                PushClicker.onMessageReceived(type);
            } catch (Exception e) {
                LogUtils.e(TAG, "error extras");
            }
        }
    }
}
