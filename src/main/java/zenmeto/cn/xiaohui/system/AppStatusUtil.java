/*
 * Tracks whether the app is in the foreground by counting started activities in a shared atomic
 * counter. checkGoFront increments it, and only on the move from 0 to 1 marks the app FRONT and,
 * once the user protocol is confirmed, refreshes time, keep-alive, notifications, embedded apps,
 * templates and the account checker. checkGoBack decrements it, and on reaching 0 marks the app
 * BACK and runs the matching background work. Each call to checkGoFront must be matched by one
 * call to checkGoBack, or the transitions fire at the wrong time.
 */
package zenmeto.cn.xiaohui.system;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.concurrent.atomic.AtomicInteger;

import zenmeto.cn.xiaohui.common.AutoRunPermissionUtil;
import zenmeto.cn.xiaohui.embed.EmbedAppService;
import zenmeto.cn.xiaohui.im.ImNotificationHandler;
import zenmeto.cn.xiaohui.im.accountassociation.AssociateAccountService;
import zenmeto.cn.xiaohui.im.smack.AppStatus;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.user.TemplateService;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.SystemTimeService;

public class AppStatusUtil {

    private static final AtomicInteger ACTIVITY_START_COUNT = new AtomicInteger();

    private static final String TAG = "AppStatusUtil";
    private static AppStatus appStatus;

    public static void checkGoFront(Context context) {
        int value = ACTIVITY_START_COUNT.incrementAndGet();
        // Example: the first activity starts (count 1) and triggers this block; a second one
        // (count 2) does not.
        if (value == 1) {
            LogUtils.d(TAG, "goFront is call...."+context.toString());
            appStatus = AppStatus.FRONT;
            // appStatus is set before isBackground() is read, so the flag becomes false.
            BaseApplication.isBackground = isBackground();
            //判断是否同意了用户协议
            if (UpdateService.getInstance().hasConfirmUserProtocol()) {
                SystemTimeService.getInstance().updateAppccTime();
                XiaohuiApp.getApp().startOrStopKeepAliveService(false);
                MiPushClient.clearNotification(XiaohuiApp.getApp());
                EmbedAppService.getInstance().tryInitAllUserEmbedments();
                // Both the success and failure callbacks are empty, so the outcome of the check is
                // ignored.
                TemplateService.getInstance().validateIn3Tab(() -> {}, ((first, second) -> {}));
                AssociateAccountService.getInstance().startChecker();
            }
        }
    }

    public static boolean checkGoBack(Context context) {
        int value = ACTIVITY_START_COUNT.decrementAndGet();
        // With two started activities, the first stop leaves 1 and returns false; only the last
        // stop reaches 0 and returns true.
        if (value == 0) {
            LogUtils.d(TAG, "goBack is call...."+context.toString());
            appStatus = AppStatus.BACK;
            BaseApplication.isBackground = isBackground();
            AssociateAccountService.getInstance().cancelChecker();
            // 判断是否同意了用户协议
            if (!UpdateService.getInstance().hasConfirmUserProtocol()) {
                // true still reports the move to the background even though the remaining work is
                // skipped.
                return true;
            }
            //判断相关权限是否开启
            if (AutoRunPermissionUtil.isKeepALiveOn(XiaohuiApp.getApp())) {
                XiaohuiApp.getApp().startOrStopKeepAliveService(true);
            }
            String userToken = UserService.getInstance().getCurrentUserToken();
            if (!TextUtils.isEmpty(userToken)) {
                ImNotificationHandler.getInstance().setRedBadgeMsgNum();
                UserApiService userApiService = UserApiService.getInstance();
                userApiService.loadUserInfo(() -> {
                    LogUtils.v(TAG, "reload user info successful");
                }, (code, message) -> {
                    Log.e(TAG, "reload user info failed, code:" + code + " msg:" + message);
                });
            }

            return true;
        } else {
            return false;
        }
    }

    public static boolean isBackground() {
        // A null status, before any activity has started, counts as background.
        if (appStatus == null || AppStatus.BACK.equals(appStatus)) {
            return true;
        }
        return false;
    }

    /** The tab check's failure on coming to the front: nothing is shown (AppStatusUtilGoFrontListener). */
    static void ignoreGoFrontFailure(int code, String msg) {
        Nil.doNothing(code, msg);
    }
}
