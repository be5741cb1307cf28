/*
 * Routes push notifications by their integer type id. onMessageReceived reacts to an arriving
 * message by updating badge or associated-account unread counts. It then retries the chat login
 * for a logged-in user with IM enabled. onMessageClick maps a tapped notification's type to a
 * screen, starting targets with NEW_TASK|CLEAR_TOP so the start works from a Context that is not
 * an Activity. Several helpers check AppStatusUtil.isBackground() and, when the app is in the
 * background, put MainActivity on the home tab beneath the target. checkLogout is a guard callers
 * can run first, and getChatIntent builds a chat screen Intent for an IM message.
 */
package zenmeto.cn.xiaohui.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.utils.TopActivityUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.audiovideocall.activity.AbstractAVCallActivity;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.PoweroneInfoActivity;
import zenmeto.cn.xiaohui.helper.SwitchAssociatedAccountHelper;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.ChatGroupActivity;
import zenmeto.cn.xiaohui.im.CoupleChatActivity;
import zenmeto.cn.xiaohui.im.ImNotificationHandler;
import zenmeto.cn.xiaohui.im.accountassociation.AssociateAccountService;
import zenmeto.cn.xiaohui.im.contacts.newfriend.NewFriendActivity;
import zenmeto.cn.xiaohui.im.groupchat.InGroupApplyListActivity;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.main.LoginActivity;
import zenmeto.cn.xiaohui.main.MainActivity;
import zenmeto.cn.xiaohui.main.MainActivityChameleonTabs;
import zenmeto.cn.xiaohui.system.AppStatusUtil;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.upcoming.UpcomingActivity;
import zenmeto.cn.xiaohui.upcoming.UpcomingPops;
import zenmeto.cn.xiaohui.user.ChangelogActivity;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;

/**
 * 推送点击事件类.
 *
 */
public class PushClicker {
    private static final String TAG = "PushClicker";
    /**
     * Public mutable flag set to true only by mainLoadAudioVideo before it launches MainActivity
     * for a call; nothing in this class resets it.
     */
    public static boolean isPush=false;

    /**
     * 未登录后点击消息提示
     * sub-thread need showToast
     * @param context
     * @return 未登录时返回true
     */
    public static boolean checkLogout(Context context) {
        // With no token the method launches login and returns true, telling the caller to stop
        // routing the click; with a token it has no side effects and returns false.
        if (StringUtils.isBlank(UserService.getInstance().getCurrentUserToken())) {
            LogUtils.i(TAG, "click message after logout....");
            // Toasts must be shown on the main thread and this method may run on a worker thread,
            // hence the post to the main Looper; the login Activity is started directly on the
            // calling thread.
            new Handler(Looper.getMainLooper()).post(()->{
                ToastUtils.showShort(R.string.notlogin_seemsg_tip);
            });
            Intent i = new Intent(context, LoginActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);
            return true;
        }
        return false;
    }

    /**
     * 收到消息进行的处理.
     */
    public static void onMessageReceived(int messageTypeId) {
        LogUtils.i(TAG, "onMessageReceived:"+messageTypeId);
        User currentUser = UserService.getInstance().getCurrentUser();
        // Types 10 and 11 refresh the unread badge, and 16 re-queries associated accounts' unread
        // counts from the network for the current user; other ids skip straight to the login retry
        // below.
        switch (messageTypeId) {
            case 10:
            case 11:
                ImNotificationHandler.getInstance().setRedBadgeMsgNum();
                break;
            case 16:
                AssociateAccountService associationService = AssociateAccountService.getInstance();
                associationService.checkUnReadMessageCountChangedFromNet(currentUser);
                break;
            default:
                break;
        }
        // Runs for every type id, so any arriving message triggers a chat reconnect attempt, but
        // only when a token exists and the user's IM flag is on.
        if (StringUtils.isNotBlank(currentUser.getToken())) {
            if (currentUser.getImEnable()) {
                LogUtils.v(TAG, "try to login xmpp---from pushReceiver");
                CommonMessageService.getInstance().tryLogin();
                LogUtils.v(TAG, "load all chat rooms if necessary");
            } else {
                LogUtils.v(TAG, "im is not supported");
            }
        }
    }

    /**
     * 点击通知消息后的跳转处理
     * @param context
     * @param messageTypeId
     * @param paramFrom
     * @param paramTC
     * @param paramD 通话
     * @param paramT 发起人user_name_at_domain 通话
     * @param paramRT 创建时间 通话
     * @param route 通知路由
     */
    public static void onMessageClick(Context context, int messageTypeId, String paramFrom, int paramTC, String paramD,
                                      String paramT, String paramV, String paramRT, String route) {
        String log = String.format("type=%d,refId=%s,chatServerId=%d,paramD=%s,paramT=%s,paramV=%s,paramRT=%s,route=%s",
                messageTypeId, paramFrom, paramTC, paramD, paramT, paramV,paramRT,route);
        LogUtils.i(TAG, "onMessageClick....." + log);
        // Any id not listed, such as 16, falls to default and just opens MainActivity. paramFrom
        // carries a different value per type: the chat target for 10 and 11, the group room name
        // for 20, and the poid for 1 and 2; paramTC is the chat server id.
        switch (messageTypeId) {
            case 10:
                LogUtils.i(TAG, "Click Notification and go to couple chat activity....." + log);
                SwitchAssociatedAccountHelper.goToCoupleChatActivity(context, paramTC, paramT, paramFrom);
                break;
            case 34:
                SwitchAssociatedAccountHelper.goToYesPMPAssistantChatActivity(context);
                break;
            case 11:
                LogUtils.i(TAG, "Click Notification and go to group chat activity....." + log);
                SwitchAssociatedAccountHelper.goToGroupChatActivity(context, paramTC, paramFrom, paramT);

                break;
            case 9:
                Intent intent = new Intent(context, ChangelogActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;
            case 18:
                // For type 18, paramD carries the upcoming item id.
                toUpcomingActivity(context, paramD);
                break;
            case 20:
                toGroupApplyActivity(context,paramFrom);
                break;
            case 21:
                toUpcomingListActivity(context);
                break;
            case 23:case 24:
                LogUtils.i(TAG, "audio or video call msg from notification...go to main activity");

                // If a call screen is already on top, the click is ignored so a second call screen
                // is not stacked over the live one.
                Activity topActivity = TopActivityUtils.getTopActivity();
                if (topActivity!=null && topActivity instanceof AbstractAVCallActivity){
                    return;
                }
                // The seventh argument passed here is paramRT, which arrives as
                // mainLoadAudioVideo's paramV and is sent as the sender create time.
                mainLoadAudioVideo(context, messageTypeId, paramFrom, paramTC,  paramD,paramT,paramRT);
                break;
            case 30:
                ARouter.getInstance().build("/noticeboard/CommentActivity").navigation();
                break;
            case 31:
                ARouter.getInstance().build("/index/notice_board").navigation();
                break;
            case 26:
                // The notification's route string is passed to the web-view route as its "url"
                // extra.
                ARouter.getInstance().build("/h5/webview").withString("url", route).navigation();
                break;
            case 3:
            case 4:
            case 5:
                Intent intent1= new Intent(context, NewFriendActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent1);
                break;
            case 1:
            case 2:
                Intent intent2 = new Intent(context, PoweroneInfoActivity.class);
                // paramFrom becomes the "poid" extra, paired with a fixed "host" extra.
                intent2.putExtra("poid", paramFrom);
                intent2.putExtra("host", "https://service.example");
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent2);
                break;
            default:
                goMainActivity(context);
                break;
        }
    }
    /**
     * Hands a call notification to MainActivity instead of opening a call screen directly. The
     * call details travel as extras, with paramTC widened to long for KEY_CHAT_SERVERID, and
     * CLEAR_TOP brings an existing MainActivity forward. isPush is raised before startActivity, so
     * it is already set when the Intent is delivered.
     */
    public static void mainLoadAudioVideo(Context context, int messageTypeId, String paramFrom, int paramTC, String paramD,
                                          String paramT, String paramV){
        isPush = true;
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("KEY_CHAT_SERVERID",(long) paramTC);
        intent.putExtra("KEY_IM_USERNAME", paramFrom);
        intent.putExtra("type", messageTypeId);
        intent.putExtra("KEY_ACROSS_DOMAIN_CHAT_ROOM_ID",paramD);
        intent.putExtra("KEY_ACROSS_DOMAIN_SENDER_IM_USER_NAME",paramT);
        intent.putExtra("KEY_ACROSS_DOMAIN_SENDER_CREATE_TIME",paramV);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        LogUtils.i(TAG, "AvCall from push clicker--roomId:" + paramD);
        context.startActivity(intent);
    }

    /**
     * 跳首页
     * @param context
     */
    private static void goMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        LogUtils.i(TAG, "goMainActivity:start activity for MainActivity.");
    }

    /**
     * In the background, startActivities launches MainActivity switched to the home tab together
     * with the apply list, the last Intent on top, so Back from the list lands on home. In the
     * foreground only the list is opened over the current stack.
     */
    private static void toGroupApplyActivity(Context context, String imRoomName) {
        if (AppStatusUtil.isBackground()) {
            LogUtils.i(TAG, "toGroupApplyActivity:start activities for MainActivity and InGroupApplyListActivity");
            Intent[] intents = new Intent[2] ;
            intents[0] = new Intent(context, MainActivity.class);
            intents[0].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intents[0].putExtra("zenmeto.xiaohui.main.changetab", MainActivityChameleonTabs.INSTANCE.getHomeTabPosition());
            intents[1] = new Intent(context, InGroupApplyListActivity.class);
            intents[1].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intents[1].putExtra("imRoomName", imRoomName);
            context.startActivities(intents);
        } else {
            LogUtils.i(TAG, "toGroupApplyActivity:start activity for InGroupApplyListActivity");
            Intent intent = new Intent(context, InGroupApplyListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("imRoomName", imRoomName);
            context.startActivity(intent);
        }
    }

    /**
     * Same background and foreground split as toGroupApplyActivity, for the upcoming list screen,
     * which gets no extras.
     */
    private static void toUpcomingListActivity(Context context) {
        if (AppStatusUtil.isBackground()) {
            LogUtils.i(TAG, "toUpcomingListActivity:start activities for MainActivity and UpcomingActivity");
            Intent[] intents = new Intent[2] ;
            intents[0] = new Intent(context, MainActivity.class);
            intents[0].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intents[0].putExtra("zenmeto.xiaohui.main.changetab", MainActivityChameleonTabs.INSTANCE.getHomeTabPosition());
            intents[1] = new Intent(context, UpcomingActivity.class);
            intents[1].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivities(intents);
        } else {
            LogUtils.i(TAG, "toUpcomingListActivity:start activity for UpcomingActivity");
            Intent intent = new Intent(context, UpcomingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * In the background only MainActivity is started, carrying the upcoming id in
     * "upcoming_notify_dialog_id". In the foreground no screen is started and a popup is shown
     * over whatever Activity is on top.
     */
    private static void toUpcomingActivity(Context context, String upcomingId) {
        if (AppStatusUtil.isBackground()) {
            LogUtils.i(TAG, "toUpcomingActivity:start activity for MainActivity");
            Intent[] intents = new Intent[1] ;
            intents[0] = new Intent(context, MainActivity.class);
            intents[0].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intents[0].putExtra("zenmeto.xiaohui.main.changetab", MainActivityChameleonTabs.INSTANCE.getHomeTabPosition());
            intents[0].putExtra("upcoming_notify_dialog_id", upcomingId);
            context.startActivities(intents);
        } else {
            // new Handler() uses the calling thread's Looper. The top Activity is read when the
            // 500 ms delay ends, and the popup is skipped if none exists or it is finishing or
            // destroyed. The popup gets that Activity's window context.
            new Handler().postDelayed(() -> {
                Activity activity = TopActivityUtils.getTopActivity();
                if(activity != null && !activity.isFinishing() && !activity.isDestroyed() ) {
                    Context finalContext = activity.getWindow().getContext();
                    UpcomingPops.getInstance().showNotifyPop(finalContext, upcomingId);
                }
            }, 500);
        }
    }

    /**
     * Builds but does not start the Intent. Group messages go through ChatGroupActivity's factory
     * with the current user's chat server id. Any other message opens CoupleChatActivity, titled
     * with the assistant string when the target equals the current user's robot name and otherwise
     * with the target's nickname, and marked isFromNotification=true.
     */
    public static Intent getChatIntent(Context context, AbstractIMMessage message ){
        Intent intent;
        if(message instanceof GroupChatMessage) {
            String conTitle = ((GroupChatMessage) message).getGroupName();
            String targetRoomAtDomain = ((GroupChatMessage) message).getTargetAtDomain();
            intent = ChatGroupActivity.getChatGroupIntent(context, targetRoomAtDomain, conTitle, null, UserService.getInstance().getCurrentUser().getChatServerId(), null, null, true);
        }else {
            String targetAtDomain = message.getTargetAtDomain();
            boolean isXiaohuiAssistant = targetAtDomain.equals(UserService.getInstance().getCurrentUser().getImRobotNameAtDomain());
            intent = new Intent(context, CoupleChatActivity.class);
            intent.putExtra("username", targetAtDomain);
            if(isXiaohuiAssistant) {
                intent.putExtra("conTitle", XiaohuiApp.getApp().getString(R.string.user_im_robot_title));
            } else {
                intent.putExtra("conTitle", message.getTargetUserNickName());
            }
            intent.putExtra("conIcon", message.getFromAvatarUrl());
            intent.putExtra("companyId", ChatServerService.getInstance().getCurrentChatServerId());
            intent.putExtra("isXiaohuiAssistant", isXiaohuiAssistant);
            intent.putExtra("isFromNotification", true);

        }
        return intent;
    }
}
