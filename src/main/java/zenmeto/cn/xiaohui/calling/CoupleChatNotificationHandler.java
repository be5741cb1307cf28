/*
 * Posts and cancels the one call notification shown for a chat target. Both send methods fill a
 * key/value map for BasicPushNotificationBuilder and build a one-shot PendingIntent that reopens
 * MainActivity on the home tab. They then load the target's chat user and pass everything to
 * notify, which builds and posts the notification. The id always comes from getNotificationId, so
 * cancelNotification with the same target and type removes that same notification.
 */
package zenmeto.cn.xiaohui.calling;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;
import java.util.zip.Adler32;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatUserService;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.main.MainActivity;
import zenmeto.cn.xiaohui.main.MainActivityChameleonTabs;
import zenmeto.cn.xiaohui.push.custom.BasicPushNotificationBuilder;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.SettingService;

public class CoupleChatNotificationHandler {
    private static final String TAG="CoupleChatNotificationHandler";
    private final NotificationManager notificationManager;
    /**
     * Created eagerly when the class loads, so XiaohuiApp.getApp() must already return the
     * application by then, because the constructor reads the NotificationManager from it.
     */
    private static CoupleChatNotificationHandler instance=new CoupleChatNotificationHandler();
    private CoupleChatNotificationHandler(){
        notificationManager=(NotificationManager) XiaohuiApp.getApp().getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }
    public static CoupleChatNotificationHandler getInstance() {
        return instance;
    }

    /**
     * Uses the full-screen variant on API 29 (Q) and later, the level
     * sendNotificationWithFullScreen is annotated for; older devices get the plain notification.
     */
    public void sendNotificationWithFullScreenCompat(String content, String targetAtDomain,NotificationType notificationType){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            sendNotificationWithFullScreen(content,targetAtDomain,notificationType);
        }else {
            sendNotification(content,targetAtDomain,notificationType);
        }
    }
    public void sendNotification(String content, String targetAtDomain, NotificationType notificationType) {
        Context ctx = XiaohuiApp.getApp().getApplicationContext();
        String companyName= ChatServerService.getInstance().getCompatibleCompanyName();
        Map<String,String> map=new HashMap<>();
        map.put("zenmeto.cn.xiaohui.localpush.ALERT",content);
        map.put("zenmeto.cn.xiaohui.localpush.NOTIFICATION_CONTENT_TITLE",companyName);
        map.put("zenmeto.cn.xiaohui.localpush.NOTI_PRIORITY",String.valueOf(2));
        boolean newMessageVibrateEnable = SettingService.getInstance().getNewMessageVibrateEnable();
        int vibrateAndLight = 0x06;
        // ALERT_TYPE carries the vibrateAndLight value only when the user's new-message vibrate
        // setting is on; otherwise it is 0.
        map.put("zenmeto.cn.xiaohui.localpush.ALERT_TYPE",newMessageVibrateEnable?String.valueOf(vibrateAndLight):String.valueOf(0));

        Intent intent = new Intent(ctx, MainActivity.class);
        // The extras send MainActivity to the home tab and mark a background audio/video call.
        // NEW_TASK is needed because the context is the application, and CLEAR_TOP closes any
        // screens stacked above an existing MainActivity.
        intent.putExtra("zenmeto.xiaohui.main.changetab", MainActivityChameleonTabs.INSTANCE.getHomeTabPosition());
        intent.putExtra("back_ground_audio_video_calling",true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent fire only once.
        final PendingIntent pIntent = PendingIntent.getActivity(ctx, 0,
                intent, PendingIntent.FLAG_ONE_SHOT);
        BasicPushNotificationBuilder basicPushNotificationBuilder = new BasicPushNotificationBuilder(ctx);
        basicPushNotificationBuilder.statusBarDrawable = R.drawable.notification_icon_small;
        // Posting happens inside the callbacks. On success the chat user's avatar path becomes the
        // large icon; on failure the notification is still posted, just without it.
        ChatUserService.getInstance().loadChatUser(targetAtDomain, chatUser -> {
            basicPushNotificationBuilder.largeIcon = chatUser.getAvatarPath();
            notify(targetAtDomain,map,notificationType,pIntent,basicPushNotificationBuilder );
        },(code, msg) -> {
            notify(targetAtDomain,map,notificationType,pIntent, basicPushNotificationBuilder);
        },true,false);
    }
    @TargetApi(Build.VERSION_CODES.Q)
    public void sendNotificationWithFullScreen(String content, String targetAtDomain
            ,NotificationType notificationType) {
        Context ctx = XiaohuiApp.getApp().getApplicationContext();
        String companyName= ChatServerService.getInstance().getCompatibleCompanyName();
        Map<String,String> map=new HashMap<>();
        map.put("zenmeto.cn.xiaohui.localpush.ALERT",content);
        map.put("zenmeto.cn.xiaohui.localpush.NOTIFICATION_CONTENT_TITLE",companyName);
        map.put("zenmeto.cn.xiaohui.localpush.NOTI_PRIORITY",String.valueOf(2));
        // Differs from sendNotification only by the call category and the IS_FULLSCREEN_INTENT
        // entry. notify checks that entry by key presence alone, not by its "true" value.
        map.put("zenmeto.cn.xiaohui.localpush.NOTI_CATEGORY",Notification.CATEGORY_CALL);
        boolean newMessageVibrateEnable = SettingService.getInstance().getNewMessageVibrateEnable();
        int vibrateAndLight = 0x06;
        map.put("zenmeto.cn.xiaohui.localpush.ALERT_TYPE",newMessageVibrateEnable?String.valueOf(vibrateAndLight):String.valueOf(0));
        map.put("zenmeto.cn.xiaohui.localpush.IS_FULLSCREEN_INTENT","true");

        Intent intent = new Intent(ctx, MainActivity.class);
        intent.putExtra("zenmeto.xiaohui.main.changetab", MainActivityChameleonTabs.INSTANCE.getHomeTabPosition());
        intent.putExtra("back_ground_audio_video_calling",true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        final PendingIntent pIntent = PendingIntent.getActivity(ctx, 0,
                intent, PendingIntent.FLAG_ONE_SHOT);
        BasicPushNotificationBuilder basicPushNotificationBuilder = new BasicPushNotificationBuilder(ctx);
        basicPushNotificationBuilder.statusBarDrawable = R.drawable.notification_icon_small;
        ChatUserService.getInstance().loadChatUser(targetAtDomain, chatUser -> {
            basicPushNotificationBuilder.largeIcon = chatUser.getAvatarPath();
            notify(targetAtDomain,map,notificationType,pIntent,basicPushNotificationBuilder );
        },(code, msg) -> {
            notify(targetAtDomain,map,notificationType,pIntent, basicPushNotificationBuilder);
        },true,false);
    }

    private void notify(String targetAtDomain, Map<String, String> map
            , NotificationType notificationType, PendingIntent pIntent
            , BasicPushNotificationBuilder basicPushNotificationBuilder) {
        // The full-screen branch also hands the PendingIntent to the builder; the plain branch
        // builds from the map alone.
        boolean isFullScreen = map.containsKey("zenmeto.cn.xiaohui.localpush.IS_FULLSCREEN_INTENT");
        Notification notification = null;
        if(isFullScreen) {
            notification = basicPushNotificationBuilder.buildNotification(map, pIntent);
        }else {
            notification = basicPushNotificationBuilder.buildNotification(map);
        }

        // A null build posts nothing. Setting contentIntent afterwards makes a tap open
        // MainActivity in both branches.
        if(notification==null) return;
        notification.contentIntent = pIntent;
        // NotificationManager replaces a notification whose id is already posted, so repeated
        // sends for the same target and type show a single entry.
        notificationManager.notify(getNotificationId(targetAtDomain,notificationType),notification);

    }

    /**
     * Derives a repeatable id from the Adler-32 checksum of preKey + targetAtDomain, with the
     * bytes taken in the platform default charset.
     */
    public static int getNotificationId(String targetAtDomain,NotificationType notificationType){
        String msgIdKey=notificationType.getPreKey()+targetAtDomain;
        LogUtils.v(TAG, "Ths msgId is not a integer");
        final Adler32 adler32 = new Adler32();
        adler32.update(msgIdKey.getBytes());
        // getValue holds an unsigned 32-bit value in a long, and the int cast wraps anything at or
        // above 2^31 to a negative. For example, 0x80000001 (2147483649) casts to -2147483647,
        // which Math.abs turns into 2147483647.
        int msgIdInt=(int) adler32.getValue();
        if(msgIdInt<0){
            msgIdInt=Math.abs(msgIdInt);
        }
        return msgIdInt;
    }
    public void cancelNotification(String targetAtDomain,NotificationType notificationType){
        int notificationId=getNotificationId(targetAtDomain,notificationType);
        notificationManager.cancel(notificationId);
    }
    public enum NotificationType {
        CALLING("call_")
        ;
        /**
         * Gives each type its own checksum input for the same target. For example, CALLING with
         * target "a@b" hashes "call_a@b".
         */
        private String preKey;
        NotificationType(String preKey) {
            this.preKey = preKey;
        }

        public String getPreKey() {
            return preKey;
        }
    }

}
