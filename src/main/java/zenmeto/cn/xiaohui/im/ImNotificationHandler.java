/*
 * Turns each incoming IM message into feedback for the user, as one instance registered on the
 * default EventBus. onMsgEvent drops messages from muted conversations, only vibrates while the
 * app is in the foreground, and otherwise recounts the unread badge and posts a notification for
 * the conversation. Each notification's id is a checksum of the conversation address, so a newer
 * message replaces the older notification for that conversation. Posted ids are remembered so that
 * setRedBadgeMsgNum can withdraw them all once nothing is unread. The instance, the id set and the
 * badge count are shared across threads, hence the volatile fields and the copy-on-write set.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.zip.Adler32;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.common.notification.NotificationNewChannelManager;
import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.main.MainActivity;
import zenmeto.cn.xiaohui.main.MainActivityChameleonTabs;
import zenmeto.cn.xiaohui.system.AppStatusUtil;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.SettingService;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatConversation;

import org.greenrobot.eventbus.EventBus;

/**
 * 新消息的本地通知：应用在后台时，为每个会话发一条通知（点开进入该会话），未读总数作为角标；
 * 在前台时只按设置震动。免打扰的会话不提示。
 */
public class ImNotificationHandler extends AbstractIMMessageReceiver {
    private static final String TAG = "ImNotificationHandler";
    /**
     * Volatile because getInstance reads it without a lock; init is synchronized, so only one
     * instance is created and registered.
     */
    private static volatile ImNotificationHandler instance;
    private final Context context;
    private final NotificationManager notificationManager;
    private final Set<Integer> notificationIds = new CopyOnWriteArraySet<>();
    private volatile int redBadgeMsgNum;

    private ImNotificationHandler(Application app) {
        super();
        // Keeps the application context rather than the passed object, so no shorter-lived context
        // is held.
        context = app.getApplicationContext();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static synchronized void init(Application app) {
        if (instance == null) {
            instance = new ImNotificationHandler(app);
            // Registration happens only when the instance is created, so repeated init calls never
            // subscribe twice.
            EventBus.getDefault().register(instance);
        }
    }

    public static ImNotificationHandler getInstance() {
        if (instance == null) {
            // The first caller that arrives before init creates the instance with the app object.
            init(XiaohuiApp.getApp());
        }
        return instance;
    }

    @Override
    public void onMsgEvent(AbstractIMMessage imMessage) {
        String targetAtDomain = imMessage.getTargetAtDomain();
        boolean isGroup = imMessage instanceof GroupChatMessage;
        // Muted conversations are skipped before anything else, so they neither vibrate nor
        // refresh the badge.
        if (isNoDisturb(isGroup, targetAtDomain)) {
            LogUtils.d(TAG, "no disturb:" + targetAtDomain);
            return;
        }
        // In the foreground there is no notification and no badge recount, only the optional
        // vibration.
        if (!AppStatusUtil.isBackground()) {
            if (SettingService.getInstance().getNewMessageVibrateEnable()) {
                vibrate();
            }
            return;
        }
        // The badge is recounted before the null-content check, so even a message without content
        // updates the stored count.
        setRedBadgeMsgNum();
        AbstractIMMessageContent content = imMessage.getContent();
        if (content == null) {
            return;
        }
        int unread = IMChatDataDao.getInstance().getConversationUnreadCount(targetAtDomain);
        // With 3 unread this gives "[3条]"; with 1 or 0 it is empty, so a single message gets no
        // counter.
        String counter = unread > 1 ? "[" + unread + "条]" : "";
        String senderName = imMessage.getTargetUserNickName();
        String title = senderName;
        if (isGroup) {
            // Group notifications use the group name as title, and the sender's name is passed
            // into the text instead.
            title = ((GroupChatMessage) imMessage).getGroupName();
        }
        if (StringUtils.isBlank(title)) {
            // A blank nickname or group name falls back to the app's name, so the title is never
            // empty.
            title = context.getString(R.string.app_name);
        }
        String text = content.getNotificationContent(counter, isGroup ? senderName : "", imMessage);
        notify(targetAtDomain, title, text, isGroup);
    }

    private boolean isNoDisturb(boolean isGroup, String targetAtDomain) {
        if (isGroup) {
            Boolean noDisturb = GroupChatService.getInstance().getNoDisturbWithCache(targetAtDomain);
            return noDisturb != null && noDisturb;
        }
        return IMContactsService.getInstance().getNoDisturbStateByImName(StringUtils.getTargetName(targetAtDomain));
    }

    private void notify(String targetAtDomain, String title, String text, boolean isGroup) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK is needed because the start comes from the application context; CLEAR_TOP
        // brings an existing MainActivity forward instead of stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("zenmeto.xiaohui.main.changetab", MainActivityChameleonTabs.INSTANCE.getConversationPosition());
        intent.putExtra("isClickFromPush", true);
        intent.putExtra(isGroup ? "isToGroupChat" : "isToCoupleChat", true);
        intent.putExtra("username", targetAtDomain);
        intent.putExtra("conTitle", title);
        // The same id is the PendingIntent request code, so each conversation gets its own intent,
        // and FLAG_UPDATE_CURRENT replaces its extras with the latest ones.
        int id = getNotificationId(targetAtDomain);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // Immutability can only be requested from API 23 on; from API 31 a mutability flag is
        // required.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, flags);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                NotificationNewChannelManager.getImMsgNotificationChannelId())
                .setSmallIcon(R.drawable.notification_icon_small)
                .setContentTitle(title)
                .setContentText(text)
                .setNumber(redBadgeMsgNum)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        if (SettingService.getInstance().getNewMessageVibrateEnable()) {
            builder.setVibrate(VIBRATE_PATTERN);
        }
        notificationManager.notify(id, builder.build());
        // Remembered so that all of them can be cancelled when the unread total drops to zero.
        notificationIds.add(id);
    }

    /**
     * 同一会话总是同一个通知 id，新消息替换旧通知
     */
    public static int getNotificationId(String targetAtDomain) {
        Adler32 adler32 = new Adler32();
        adler32.update(("im_" + targetAtDomain).getBytes());
        // The mask clears the sign bit so the id is never negative; a checksum of 0x80000005
        // becomes 5.
        return (int) (adler32.getValue() & 0x7fffffff);
    }

    /**
     * 重新统计当前账号的未读消息总数作为角标；没有未读时撤掉所有新消息通知
     */
    public void setRedBadgeMsgNum() {
        User user = UserService.getInstance().getCurrentUser();
        int total = 0;
        // Without a current user or IM account, the total stays 0, which also cancels every
        // remembered notification.
        if (user != null && StringUtils.isNotBlank(user.getImUser())) {
            List<ChatConversation> conversations = IMChatDataDao.getInstance()
                    .getHasUnreadConversations(user.getImUser(), user.getChatServerId());
            for (ChatConversation conversation : conversations) {
                total += conversation.getUnReadMsgCnt();
            }
        }
        redBadgeMsgNum = total;
        if (total == 0) {
            // When nothing is unread, every notification this handler posted is withdrawn, and the
            // set is cleared so later counts start afresh.
            for (Integer id : notificationIds) {
                notificationManager.cancel(id);
            }
            notificationIds.clear();
        }
    }
}
