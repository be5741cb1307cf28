/*
 * Opens the contact picker (or the temporary-member screen) for a video meeting, and handles the
 * picker's result by registering the chosen contacts and groups with the meeting service, then
 * sending a meeting message into each chosen chat. The invite methods keep the meeting in a static
 * field. The caller's onActivityResult must forward here with the matching request code, and that
 * call reads and clears the meeting. The picker's selections are read as JSON from the
 * "transfer_data" KeyValueDao store under "contact" and "group". The append helpers build the
 * comma-separated id strings for the server call, and sendMsgToCouple picks a message service per
 * conversation and posts each sent message on EventBus.
 */
package zenmeto.cn.xiaohui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lanvalor.xhcommonlib.Lmsg;
import com.lanvalor.xhcommonlib.utils.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import zenmeto.cn.xiaohui.bean.event.IMMessageEvent;
import zenmeto.cn.xiaohui.business.conversation.bean.AbstractGroupConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.cloudaccount.VideoMeetingAddTemporaryMemberActivity;
import zenmeto.cn.xiaohui.cloudaccount.VideoMeetingInviteContactActivity;
import zenmeto.cn.xiaohui.cloudaccount.VideoMeetingService;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.CoupleMessageService;
import zenmeto.cn.xiaohui.im.GroupMessageService;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.model.VideoMeetingBean;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.UserService;

import org.greenrobot.eventbus.EventBus;

public class VideoMeetingDispatcherUtils {

    private static final String TAG = "VideoMeetingDispatcherU";
    /**
     * Set by both invite methods and read, then cleared, by onActivityResult; being static, it
     * carries the meeting across the picker round trip, so only one pending invite is held at a
     * time.
     */
    private static VideoMeetingBean bean;
    /**
     * A non-empty value sends onActivityResult down the share path with this id; the one-argument
     * inviteContacts sets it to empty, and onActivityResult leaves it unchanged.
     */
    private static String uuid;
    /**
     * The only request code onActivityResult acts on.
     */
    public static final int REQUEST_MEETING_QUICK_SEND =  599;
    /**
     * onActivityResult does not handle this code and returns false for it.
     */
    public static final int REQUEST_MEETING_TEMPORARY_SEND = 610;

    /**
     * Defaults: no share id, already-invited users and groups filtered out, not a forwarding
     * share.
     */
    public static void inviteContacts(Activity context, VideoMeetingBean bean){
        inviteContacts(context,bean,"",false,false);
    }

    /**
     * The picker result comes back with REQUEST_MEETING_QUICK_SEND and must be forwarded to
     * onActivityResult, which uses the bean and uuid stored here.
     */
    public static void inviteContacts(Activity context, VideoMeetingBean bean,String uuid, boolean canRepeatInviteSame, boolean isShareVideoMeeting){
        VideoMeetingDispatcherUtils.bean = bean;
        VideoMeetingDispatcherUtils.uuid= uuid ;
        Intent intent = new Intent(context, VideoMeetingInviteContactActivity.class);
        intent.putExtra("key_boolean_send_video_meeting",true);
        intent.putExtra("isFromForwarding",isShareVideoMeeting);
        // When repeats are not allowed, already-invited users go to the picker as "filterList" and
        // invited room ids as the group extra, so they are excluded there.
        if (!canRepeatInviteSame){
            ArrayList<String> hasInviterList = getInviterUserList(bean);
            if (!com.lanvalor.xhcommonlib.utils.CommonUtils.isListEmpty(hasInviterList)){
                //非主持人时，从过滤列表中移除自己
                if (!bean.isHost()){
                    //查找邀请用户列表
                    for (Iterator<String> it = hasInviterList.iterator(); it.hasNext();){
                        String inviteUser = it.next();
                        // Iterator.remove lets the list shrink during the loop without a
                        // ConcurrentModificationException, and every matching entry is dropped,
                        // duplicates included.
                        if(UserService.getInstance().getCurrentUser().getImUser().equals(inviteUser)){
                            it.remove();
                        }
                    }

                }
                // The emptiness check ran before the self-removal, so a list that held only the
                // current user is still passed, now empty.
                intent.putStringArrayListExtra("filterList",hasInviterList);
            }
            ArrayList<Integer> hasInviterGroupList = getInviterGroupList(bean);
            if (!com.lanvalor.xhcommonlib.utils.CommonUtils.isListEmpty(hasInviterGroupList)){
                intent.putIntegerArrayListExtra("key_unselect_uncheckbox_group",hasInviterGroupList);
            }

        }

        context.startActivityForResult(intent, REQUEST_MEETING_QUICK_SEND);
    }
    /**
     * Stores the meeting for later and opens the temporary-member screen with its id and the bean;
     * uuid keeps whatever an earlier inviteContacts set.
     */
    public static void inviteTemporaryContacts(Activity context, VideoMeetingBean bean){
        VideoMeetingDispatcherUtils.bean = bean;
        Intent intent = new Intent(context, VideoMeetingAddTemporaryMemberActivity.class);
        intent.putExtra("id",bean.getId());
        intent.putExtra("Bean",VideoMeetingDispatcherUtils.bean);
        context.startActivityForResult(intent, REQUEST_MEETING_TEMPORARY_SEND);
    }
    /**
     * Returns true when the result is consumed (RESULT_OK with the quick-send code), even if
     * nothing ends up sent; false lets the caller handle other results. groupNickName is passed on
     * to group message services.
     */
    public static boolean onActivityResult(Activity context, int requestCode, int resultCode,String groupNickName) {
        if (resultCode == Activity.RESULT_OK && requestCode==REQUEST_MEETING_QUICK_SEND){
            // With no stored meeting, nothing is sent, but the result still counts as consumed.
            if (bean == null){
                return true;
            }
            String subject = bean.getSubject();
            String meetingId = bean.getId();
            // A zero actual time means not set, so the planned time is used; e.g. startAt 0 and
            // preStartAt 5000 give 5000, while startAt 6000 gives 6000.
            long start = bean.getStartAt() == 0?bean.getPreStartAt():bean.getStartAt();
            long end = bean.getEndAt()==0?bean.getPreEndAt():bean.getEndAt();
            // Cleared before the async work starts, so a repeated result cannot resend; every
            // value needed later has been copied into locals.
            bean = null;
            String contacts = KeyValueDao.getDao("transfer_data").get("contact");
            String groups = KeyValueDao.getDao("transfer_data").get("group");
            // Any field named imMessage is skipped during deserialization, in every class of the
            // parsed graph.
            ExclusionStrategy myExclusionStrategy = new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return "imMessage".equals(f.getName());
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            };

            Gson gson =  new GsonBuilder().setExclusionStrategies(myExclusionStrategy).create();
            // The TypeToken keeps the generic element type. A null stored string yields null,
            // which the check below treats as no selection.
            List<Conversation> selectConList = gson.fromJson(contacts,new TypeToken<List<zenmeto.cn.xiaohui.business.conversation.bean.Conversation>>() {}.getType());
            List<AbstractGroupConversation> selectGroupCon = gson.fromJson(groups,new TypeToken<List<AbstractGroupConversation>>() {}.getType());
            // If nothing was picked in either list, the result is consumed without a server call
            // and without showing the loading dialog.
            if (com.lanvalor.xhcommonlib.utils.CommonUtils.isListEmpty(selectConList) && com.lanvalor.xhcommonlib.utils.CommonUtils.isListEmpty(selectGroupCon)){
                return true;
            }

            //更新添加与会的人员及群组
            String frendIds = appendDomainParam(selectConList);
            // For example, rooms 12 and 34 give "12,34".
            String groupdIds = appendGroupIds(selectGroupCon);
            Lmsg.i(TAG,"friendIds : "+frendIds + "   groupIds:" + groupdIds);
            // Both callbacks below dismiss this dialog, so it closes whether the call succeeds or
            // fails.
            LoadingDialog loadingDialog = new LoadingDialog(context);
            loadingDialog.show();
            // A non-empty uuid registers the targets and group names under that share id.
            // Otherwise the meeting's invitee list is updated. Both paths send chat messages
            // carrying the id returned by the server.
            if (!TextUtils.isEmpty(uuid)){
                String groupNames = appendGroupTargetName(selectGroupCon);
                VideoMeetingService.getInstance().addShareVideoMeeting(uuid, frendIds, groupdIds, groupNames, uuid1 -> {
                    com.lanvalor.xhcommonlib.utils.CommonUtils.dimissDialog(loadingDialog);
                    // Chat messages go out only after the server has accepted the invitees.
                    sendMsgToCouple(context,selectConList,selectGroupCon,uuid1,meetingId,subject,start,end,groupNickName);
                    ToastUtil.getInstance().showToast("已发送邀请");
                },(i, s) -> {
                    com.lanvalor.xhcommonlib.utils.CommonUtils.dimissDialog(loadingDialog);
                    ToastUtil.getInstance().showToast(s);
                });
            }else{
                VideoMeetingService.getInstance().updateInviterUserOrGroup(meetingId, frendIds, groupdIds, uuid2 -> {
                    com.lanvalor.xhcommonlib.utils.CommonUtils.dimissDialog(loadingDialog);
                    sendMsgToCouple(context,selectConList,selectGroupCon,uuid2,meetingId,subject,start,end,groupNickName);
                    ToastUtil.getInstance().showToast("已发送邀请");
                },(i, s) -> {
                    com.lanvalor.xhcommonlib.utils.CommonUtils.dimissDialog(loadingDialog);
                    ToastUtil.getInstance().showToast(s);
                });
            }

            // Returns before the server replies; the outcome is reported only through the
            // callbacks.
            return true;
        }
        return false;
    }

    /**
     * Returns null rather than an empty list when there is no bean or no invited room.
     */
    public static ArrayList<Integer> getInviterGroupList(VideoMeetingBean videoMeetingBean){
        if(videoMeetingBean == null || com.lanvalor.xhcommonlib.utils.CommonUtils.isListEmpty(videoMeetingBean.invitedRooms)){
            return null;
        }
        ArrayList<Integer> names = new ArrayList<>();
        for (VideoMeetingBean.InvitedChatGroupBean invitedUserBean : videoMeetingBean.invitedRooms){
            names.add(Integer.valueOf(invitedUserBean.room_id));
        }
        return names;
    }
    /**
     * Returns the invited users' IM names, or null when there are none.
     */
    public static ArrayList<String> getInviterUserList(VideoMeetingBean videoMeetingBean){
        if(videoMeetingBean == null || com.lanvalor.xhcommonlib.utils.CommonUtils.isListEmpty(videoMeetingBean.getInvitedUserBeans())){
            return null;
        }
        ArrayList<String> names = new ArrayList<>();
        List<VideoMeetingBean.InvitedUserBean> inviterUsers = videoMeetingBean.getInvitedUserBeans();
        for (VideoMeetingBean.InvitedUserBean invitedUserBean : inviterUsers){
            names.add(invitedUserBean.getImUserName());
        }
        return names;
    }

    /**
     * Contacts get multiChat -1. Groups with a ref IM user name first query a room setting and
     * send 0 when it is enabled, and 1 when it is disabled or the query fails. Other groups get
     * -1. The queried groups send asynchronously, so message order is not fixed.
     */
    public static void sendMsgToCouple(Context context ,List<Conversation> conversationList, List<AbstractGroupConversation> groupConversationList , String uuid,String meetingId,String subject,long start,long end,String groupNickName){
        if(!com.lanvalor.xhcommonlib.utils.CommonUtils.isListEmpty(conversationList)){
            for (Conversation conversation : conversationList) {
                sendGroupMeetingMsg(context,uuid, meetingId, subject, start, end, getImMessageService(conversation,groupNickName), -1);
            }
        }
        if(!com.lanvalor.xhcommonlib.utils.CommonUtils.isListEmpty(groupConversationList)){
            for (AbstractGroupConversation conversation : groupConversationList) {
                if(!TextUtils.isEmpty(conversation.getRefImUserName())){
                    // getImRoomId is parsed with Long.valueOf, which throws on a non-numeric id.
                    GroupChatService.getInstance().getChatRoomSetting(Long.valueOf(conversation.getImRoomId()), null, 6, isEnable -> sendGroupMeetingMsg(context,uuid,meetingId,subject,start,end,getImMessageService(conversation,groupNickName),isEnable?0:1),(i, s) -> sendGroupMeetingMsg(context,uuid,meetingId,subject,start,end,getImMessageService(conversation,groupNickName),1));
                }else{
                    sendGroupMeetingMsg(context,uuid,meetingId,subject,start,end,getImMessageService(conversation,groupNickName),-1);
                }
            }
        }

    }

    /**
     * The result is only logged: a positive resId names an error string resource, and anything
     * else counts as success.
     */
    private static void sendGroupMeetingMsg(Context context,String uuid, String meetingId, String subject, long start, long end, AbstractIMMessageService imMessageService, int multiChat){
        sendMeetingMsgToCouple(uuid, meetingId, subject, start, end, imMessageService,
                multiChat, (resId, message) -> {
                    if (resId > 0){
                        Log.e(TAG,"sendShareVideoMeeting:"+context.getResources().getString(resId));
                    }else{
                        LogUtils.v(TAG,"sendShareVideoMeeting successfully");
                    }
                });
    }
    /**
     * The event is posted as soon as sendShareVideoMeetingMsg returns, without waiting for the
     * listener's result.
     */
    public static void sendMeetingMsgToCouple(String uuid, String meetingId, String subject, long start, long end, AbstractIMMessageService couple,int multiOwner,AbstractIMMessageService.MessageResultListener messageResultlistener){
        AbstractIMMessage abstractIMMessage = couple.sendShareVideoMeetingMsg(uuid,meetingId, subject, start, end, multiOwner,messageResultlistener);
        EventBus.getDefault().post(new IMMessageEvent(1, abstractIMMessage));
    }
    /**
     * Group conversations get a GroupMessageService built from target, numeric subject id, title
     * and nickname (empty when none given); all others get a one-to-one CoupleMessageService.
     */
    private static  AbstractIMMessageService getImMessageService(Conversation conversation,String groupNickName){
        if(conversation instanceof AbstractGroupConversation){
            AbstractGroupConversation temp = (AbstractGroupConversation) conversation;
            String tempName = "";
            if(!TextUtils.isEmpty(groupNickName)){
                tempName = groupNickName;
            }
            return new GroupMessageService(temp.getTargetAtDomain(),Long.valueOf(temp.getSubjectId()), temp.getTitle(),tempName,"");
        }
        String userAtDomainTemp = conversation.getTargetAtDomain();
        return new CoupleMessageService(userAtDomainTemp);
    }
    /**
     * Joins the user part of each target; e.g. ["alice@host", "bob"] gives "alice,bob". The pos
     * counter leaves the last item without a comma.
     */
    public static String  appendDomainParam(List<Conversation> conversationList){
        if(com.lanvalor.xhcommonlib.utils.CommonUtils.isListEmpty(conversationList)){
            return "";
        }
        StringBuilder stringBuffer = new StringBuilder();
        int pos= 0;
        int size = conversationList.size();
        for (Conversation conversation : conversationList){
            stringBuffer.append(subStringDomain(conversation.getTargetAtDomain()));
            if (pos != size -1){
                stringBuffer.append(",");
            }
            pos++;
        }
        Lmsg.i(TAG, stringBuffer.toString());
        return stringBuffer.toString();
    }

    public static String  appendGroupIds(List<AbstractGroupConversation> groupConversations){
        if(com.lanvalor.xhcommonlib.utils.CommonUtils.isListEmpty(groupConversations)){
            return "";
        }
        StringBuilder stringBuffer = new StringBuilder();
        int pos= 0;
        int size = groupConversations.size();
        for (AbstractGroupConversation groupConversation : groupConversations){
            stringBuffer.append(groupConversation.imRoomId);
            if (pos != size -1){
                stringBuffer.append(",");
            }
            pos++;
        }
        Lmsg.i(TAG, stringBuffer.toString());
        return stringBuffer.toString();
    }

    /**
     * Same joining over target IM user names; only the share path uses it.
     */
    public static String  appendGroupTargetName(List<AbstractGroupConversation> groupConversations){
        if(com.lanvalor.xhcommonlib.utils.CommonUtils.isListEmpty(groupConversations)){
            return "";
        }
        StringBuilder stringBuffer = new StringBuilder();
        int pos= 0;
        int size = groupConversations.size();
        for (AbstractGroupConversation groupConversation : groupConversations){
            stringBuffer.append(groupConversation.getTargetImUserName());
            if (pos != size -1){
                stringBuffer.append(",");
            }
            pos++;
        }
        Lmsg.i(TAG, stringBuffer.toString());
        return stringBuffer.toString();
    }
    /**
     * Cuts at the last '@', so "a@b@c" gives "a@b". Input without '@' is returned unchanged, and a
     * null input throws NullPointerException.
     */
    public static String subStringDomain(String imUserDomain){
        int i = imUserDomain.lastIndexOf("@");
        if(i == -1){
            return  imUserDomain;
        }
        String imUser = imUserDomain.substring(0,i);
        Lmsg.i(TAG, "imUserDomain:"+imUserDomain+ "    imUser:"+imUser);
        return imUser;
    }
}
