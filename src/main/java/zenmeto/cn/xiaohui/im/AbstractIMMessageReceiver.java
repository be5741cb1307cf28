/*
 * Receives IM messages posted on the EventBus background thread and decides which ones reach the
 * subclass's onMsgEvent. Tip-type messages are dropped, but group tips first update the stored
 * chat room. A "public_company" text message updates the user's company data. Messages created
 * before the Smack client authenticated count as offline: they are never delivered, and they
 * vibrate once in the foreground until resetVibrateOnceForOfflineMsgs is called. Received group
 * and one-to-one messages get their group name and sender nickname and avatar filled in before
 * delivery. Vibration is throttled by a volatile flag that a Timer clears after one second.
 */
package zenmeto.cn.xiaohui.im;

import android.content.ContentValues;
import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.lanvalor.xhcommonlib.utils.Log;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import zenmeto.cn.xiaohui.im.enterprisecontact.event.PublicVersionCheckEvent;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.im.smack.CoupleChatMessage;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.im.smack.SmackClient;
import zenmeto.cn.xiaohui.system.AppStatusUtil;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.SettingService;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.com.xhbizlib.utils.BizConstants;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public abstract class AbstractIMMessageReceiver {
    private static final String TAG = "AbstractIMMessageReceiver";
    /**
     * Milliseconds during which repeated vibrate calls are ignored; used as the Timer delay that
     * clears the vibrating flag.
     */
    private static final int VIBRATING_MUTE = 1000;
    /**
     * Vibrator pattern: wait 0 ms, vibrate 250, pause 250, vibrate 250; vibrate is called with
     * repeat index -1, so it plays once.
     */
    public static final long[] VIBRATE_PATTERN = new long[]{0,250,250,250};
    /**
     * Set on the EventBus background thread and cleared on the Timer thread, hence volatile.
     */
    private volatile boolean vibrating = false;
    protected CompositeDisposable compositeDisposable;
    /**
     * Latch so a burst of offline messages vibrates only once; it stays set until
     * resetVibrateOnceForOfflineMsgs clears it.
     */
    private volatile boolean hasVibratedOnceOfflineMsgs=false;
    private KeyValueDao mediaSetting;

    public AbstractIMMessageReceiver() {
        mediaSetting =KeyValueDao.getDao("msg_setting_media");
    }

    /**
     * Order matters: tip filtering and preDealTextMsg run before the offline check, so even
     * offline "public_company" messages update company data. A null message fails both instanceof
     * tests and is only logged.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @Keep
    public void onEvent(IMMessageWrapper receivedEvent) {
        AbstractIMMessage imMessage = receivedEvent.getImMessage();
        if (imMessage != null) {
            if(isTipType(imMessage)){
                if(imMessage instanceof GroupChatMessage){
                    groupControlSaveData(imMessage);
                }
                Log.e(TAG,"message is tip type message and ignore to notification");
                return;
            }
            preDealTextMsg(imMessage);
            long msgTime = imMessage.getCreateTime();
            CommonMessageService messageService = CommonMessageService.getInstance();
            SmackClient smackClient = messageService.getSmackClientOrNull();
            // Offline test: a message created at 1000 with an authenticated time of 2000 existed
            // before login and is not notified. When there is no Smack client, every message is
            // treated as live.
            if (smackClient != null && msgTime < smackClient.getAuthenticatedTime()) {
                //离线消息处理
                if(!AppStatusUtil.isBackground()){
                    boolean newMessageVibrateEnable = SettingService.getInstance().getNewMessageVibrateEnable();
                    if(newMessageVibrateEnable && !hasVibratedOnceOfflineMsgs){
                        hasVibratedOnceOfflineMsgs = true;
                        vibrate();
                    }
                }
                Log.v(TAG, "ignore the offline message for notification on foreground:" + imMessage);
                return;
            }
        }
        if (imMessage instanceof GroupChatMessage) {
            IMMessageDirect direct = imMessage.getDirect();
            // Group messages not in the receive direction are dropped without a log entry.
            if (IMMessageDirect.receive.equals(direct)) {
                GroupChatMessage groupChatMessage = (GroupChatMessage) imMessage;
                String targetUserAtDomain = groupChatMessage.getTargetUserAtDomain();
                // The message's current group name goes in as the last argument, and the callback
                // stores the name it returns before loading the sender.
                GroupChatService.getInstance().getGroupNameIfNotExists(groupChatMessage.getTargetAtDomain(), new GroupChatService.GroupNameListener() {
                    @Override
                    public void callback(String groupName) {
                        groupChatMessage.setGroupName(groupName);
                        // Group messages pass loadLocalAvatar false; one-to-one messages pass
                        // true.
                        loadUserChatAndOnEvent(groupChatMessage, targetUserAtDomain,false);
                    }
                }, groupChatMessage.getGroupName());
            }
        } else if (imMessage instanceof CoupleChatMessage) {
            IMMessageDirect direct = imMessage.getDirect();
            if (IMMessageDirect.receive.equals(direct)) {
                String targetUserAtDomain = imMessage.getTargetAtDomain();
                loadUserChatAndOnEvent(imMessage, targetUserAtDomain,true);
            } else {
                Log.e(TAG, "ignore the message sending from me:" + imMessage);
            }
        } else {
            Log.e(TAG, "ignore the message :" + imMessage);
        }
    }

    /**
     * Failures are printed and swallowed, so a bad "public_company" payload never stops the
     * message from being processed further.
     */
    private void preDealTextMsg(AbstractIMMessage imMessage) {
        AbstractIMMessageContent content = imMessage.getContent();
        if(content instanceof IMTextContent){
            IMTextContent textContent = (IMTextContent) content ;
            String dataType = textContent.getMsgType();
            if(!TextUtils.isEmpty(dataType)){
                //当人员进入企业圈子时将扫码加入的企业保存起来，
                // 如果该人员在进入该企业的圈子后又尝试加入企业群且没加入过，需要以该企业的名义进入该圈子
                if(dataType.equals("public_company")){
                    try {
                        Long id = textContent.getLongExtra("branchId");
                        String name = textContent.getStringExtra("branchName");
                        Boolean admin = textContent.getBooleanExtra("admin");
                        JSONObject object = new JSONObject();
                        object.put("branchId",id);
                        object.put("branchName",name);
                        object.put("admin",admin);
                        object.put("fromCreateCompany",true);
                        // Builds a one-element JSON array, for example
                        // [{"branchId":5,"branchName":"A","admin":false,"fromCreateCompany":true}].
                        // It replaces the stored list rather than appending to it.
                        String branchCompanyList = "["+object.toString()+"]";
                        KeyValueDao currentUserDao = UserService.getInstance().getCurrentUserDao();
                        ContentValues valueMap = currentUserDao.getContentValues();
                        // Both keys are gathered in one ContentValues and written by a single
                        // commit.
                        currentUserDao.saveWithoutCommit(valueMap,"version.public",true);
                        currentUserDao.saveWithoutCommit(valueMap,"branchCompanies",branchCompanyList);
                        currentUserDao.commit(valueMap);
                        // Stored, in-memory service and current-user copies are all updated before
                        // PublicVersionCheckEvent is posted, so subscribers see the new state.
                        UserService.getInstance().setJoinCompanyList(branchCompanyList);
                        User user = UserService.getInstance().getCurrentUser();
                        user.setPublicVersionUserInfo(branchCompanyList);
                        user.setPublicVersionEnable(true);
                        EventBus.getDefault().post(new PublicVersionCheckEvent());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Chatlet tip content always counts as a tip. Text content counts as a tip when no number is
     * read for the "type" extra but a non-empty string is, for example "all_silence". "add_answer"
     * is the exception and is processed as a normal message.
     */
    private boolean isTipType(AbstractIMMessage imMessage) {
        AbstractIMMessageContent content = imMessage.getContent();
        if(content instanceof AbstractIMChatletTipContent){
            return true;
        }
        if(content instanceof IMTextContent){
            Number desktopType = content.getNumberExtra("type");
            String subType= content.getStringExtra("type");
            if(!TextUtils.isEmpty(subType) && subType.equals("add_answer")){ //自动回复的消息客户端不处理
                return false;
            }
            return (desktopType == null) && !TextUtils.isEmpty(subType) ;
        }
        return false;
    }

    /**
     * Called once for each delivered message, after the sender lookup succeeds or fails.
     */
    public abstract void onMsgEvent(AbstractIMMessage imMessage);

    /**
     * Lets the next batch of offline messages vibrate again.
     */
    public void resetVibrateOnceForOfflineMsgs(){
        hasVibratedOnceOfflineMsgs=false;
    }


    /**
     * The nickname is filled only when empty, but the avatar URL and path are always overwritten.
     * On lookup failure the message is still delivered, without sender details.
     */
    private void loadUserChatAndOnEvent(AbstractIMMessage imMessage, String targetUserAtDomain, boolean loadLocalAvatar) {
        AbstractIMMessageReceiver receiver = this;
        ChatUserService.getInstance().loadChatUser(targetUserAtDomain, chatUser -> {
            String targetUserNickName = imMessage.getTargetUserNickName();
            if (TextUtils.isEmpty(targetUserNickName)) {
                imMessage.setTargetUserNickName(chatUser.getTrueName());
            }
            imMessage.setTargetUserAvatarUrl(chatUser.getAvatarURL());
            imMessage.setTargetUserAvatarLocalPath(chatUser.getAvatarPath());
            receiver.onMsgEvent(imMessage);
        }, (code, msg) -> {
            Log.e(TAG, "load chat user failed:" + imMessage);
            receiver.onMsgEvent(imMessage);
        },loadLocalAvatar,false);
    }

    /**
     * 小灰点震动提示（有消息时）
     */
    protected void vibrate() {
        //判断是否开启了消息震动
        boolean vibrate = mediaSetting.getBoolean(BizConstants.generateAssositeAccountKey("msg_setting_media_vib"), true);
        // The setting defaults to true when no value is stored for the account key.
        if (!vibrate) {
            return;
        }
        // A call within VIBRATING_MUTE ms of the last vibration is ignored.
        if (vibrating) {
            return;
        }
        vibrating = true;
        Vibrator vibrator = (Vibrator) XiaohuiApp.getApp().getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        // The flag is set and cleared by the timer even when no vibrator service is available.
        if (vibrator != null) {
            vibrator.vibrate(VIBRATE_PATTERN, -1);
        }
        // A fresh Timer is made for each vibration; its task cancels the Timer so its thread ends
        // after firing.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                vibrating = false;
                timer.cancel();
            }
        }, VIBRATING_MUTE);
    }

    /**
     * 群组控制，存储数据
     * @param imMessage
     */
    private void groupControlSaveData(AbstractIMMessage imMessage) {
        // Applies a group-control tip to the locally stored chat room entity.
        if(imMessage==null)
            return;
        String targetAtDomain = imMessage.getTargetAtDomain();
        ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(UserService.getInstance().getCurrentUser().getUserAtDomain(), targetAtDomain);

        String type = imMessage.getContent().optString("type");
        String targeImUserName = imMessage.getContent().optString("chat_user_ids");
        // Only the eight types in isGroupControl pass. The administrator and add-friend types
        // change no field, yet the entity is still saved.
        if(TextUtils.isEmpty(type)||!isGroupControl(type))
            return;
        if(type.equals("all_silence")){ //开启全体禁言
            chatRoomEntity.setEnableAllSpeakLimit(true);
        }else if("cancel_all_silence".equals(type)){ //取消全体禁言
            chatRoomEntity.setEnableAllSpeakLimit(false);
        }else if("add_silence".equals(type)||"delete_silence".equals(type)){ //添加禁言、取消禁言
            List<RoomMember> members = chatRoomEntity.getMembers();
            for (RoomMember member : members) {
                // The whole "chat_user_ids" string is compared to each member's IM user name, and
                // every match is updated. "add_silence" sets the limit and "delete_silence" clears
                // it.
                if (member.getImUserName().equals(targeImUserName)) {
                    member.setEnableSpeakLimit("add_silence".equals(type));
                }
            }
        }
        IMChatDataDao.getInstance().saveChatRoomEntity(chatRoomEntity);
    }

    /**
     * Type strings are matched exactly as sent, including their spelling.
     */
    private boolean isGroupControl(String type) {
        return  "add_administarator".equals(type)
                ||"delete_administarator".equals(type)
                ||"add_silence".equals(type)
                ||"delete_silence".equals(type)
                ||"all_silence".equals(type)
                ||"cancel_all_silence".equals(type)
                ||"can_add_friend".equals(type)
                ||"cannot_add_friend".equals(type);
    }

}
