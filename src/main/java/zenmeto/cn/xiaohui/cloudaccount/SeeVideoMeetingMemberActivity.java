/*
 * Shows who has been invited to one video meeting, with tabs for all members, address-book users,
 * groups and temporary users, and lets the user invite more people or resend an invitation.
 * onCreate reads the meeting id and an optional meeting bean from the intent and builds the views.
 * reloadMeetingInfo then fetches the meeting from VideoMeetingService and, on success, replaces
 * meetingBean, re-applies button and tab rules in initOtherParam, creates the adapter once, and
 * refills the list for the current tab. onActivityResult handles finished invitation flows by
 * updating the meeting, reloading it and messaging only the newly chosen contacts and groups.
 * Resending an invitation flags the item as sent and posts an event; refreshData and a shared
 * one-second timer clear that flag after 30 seconds.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lanvalor.xhcommonlib.Lmsg;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import zenmeto.cn.xiaohui.business.conversation.bean.AbstractGroupConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.im.CoupleMessageService;
import zenmeto.cn.xiaohui.im.GroupMessageService;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.main.widget.MeetingMessageInviteTemporaryDialog;
import zenmeto.cn.xiaohui.main.widget.NotifyTemporaryUserSendMessageSuccess;
import zenmeto.cn.xiaohui.main.widget.VideoMeetingInviteUserExtraPopupWindow;
import zenmeto.cn.xiaohui.model.VideoMeetingBean;
import zenmeto.cn.xiaohui.rc.R;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.VideoMeetingDispatcherUtils;
import zenmeto.cn.xiaohui.videomeeting.dialog.AlertsDialog;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SeeVideoMeetingMemberActivity extends CreateVideoMeetingBaseActivity{
    private static final String TAG = "SeeVideoMeetingMemberAc";
    /**
     * Taken from the "id" intent extra and passed to every VideoMeetingService call on this
     * screen.
     */
    private String meetingId;
    @BindView(R.id.tlTab)
    TabLayout tlTab;
    @BindView(R.id.rvMemberList)
    RecyclerView rvMemberList;
    @BindView(me.jessyan.art.R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.ivSubAction)
    ImageView ivSubAction;
    @BindView(R.id.llEmpty)
    LinearLayout llEmpty;
    @BindView(zenmeto.cn.xiaohui.R.id.srlRefresh)
    SmartRefreshLayout srlRefresh;
    @BindView(zenmeto.cn.xiaohui.R.id.tvInviteTemporaryUser)
    TextView tvInviteTemporaryUser;//邀请临时用户
    @BindView(zenmeto.cn.xiaohui.R.id.tvInviteOfficialUser)
    TextView tvInviteOfficialUser;//邀请通讯录

    private JoinMeetingMemberAdapter joinMeetingMemberAdapter;

    /**
     * May be null until the first reload when the intent carries no "info" bean; each successful
     * reload replaces it with a new object.
     */
    VideoMeetingBean meetingBean;
    /**
     * start and end hold the actual times when the meeting has them and the planned ones
     * otherwise; they go into every invitation message.
     */
    private long start;
    private long end;
    private String subject;
    /**
     * Last selected tab position, reused after each reload so the list stays on the same tab.
     */
    private int currentIndex=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any load so refreshData can receive
        // NotifyTemporaryUserSendMessageSuccess events posted from the adapter's click handler.
        EventBus.getDefault().register(this);
        setContentView(zenmeto.cn.xiaohui.R.layout.activity_see_video_meeting_member);
        meetingId = getIntent().getStringExtra("id");
        meetingBean = (VideoMeetingBean) getIntent().getSerializableExtra("info");
        // initOtherParam dereferences meetingBean, so it only runs here when the intent supplied a
        // bean; otherwise the first reload calls it once data exists.
        if (meetingBean!=null)
        initOtherParam();

        initView();
        initMeetingData();
    }

    /**
     * The dialog is handed to reloadMeetingInfo, which dismisses it on both success and failure.
     * Pull-to-refresh also goes through here.
     */
    private void initMeetingData() {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        reloadMeetingInfo(loadingDialog);
    }

    /**
     * Runs after every reload, so each step checks the current tab count and does not blindly add
     * or remove, keeping at most one temporary-user tab.
     */
    private void initOtherParam() {
        subject = meetingBean.getSubject();
        List<VideoMeetingBean.InvitedUserBean> memberList = meetingBean.getInvitedUserBeans();

        // A zero value means the real time is not set, e.g. startAt 0 and preStartAt 1000 give
        // start 1000.
        start=(meetingBean.getStartAt() == 0 ? meetingBean.getPreStartAt() : meetingBean.getStartAt());
        end = (meetingBean.getEndAt() == 0 ? meetingBean.getPreEndAt() : meetingBean.getEndAt());
        // Hides both invite buttons when the meeting is over; the admin branch below can still
        // show the temporary-user button again.
        if (meetingBean.isMeetingEnd()){
            tvInviteTemporaryUser.setVisibility(View.GONE);
            tvInviteOfficialUser.setVisibility(View.GONE);
        }else{
            tvInviteTemporaryUser.setVisibility(View.VISIBLE);
            tvInviteOfficialUser.setVisibility(View.VISIBLE);
        }
        // The same adminList check is repeated in initAdapter to decide the adapter's host flag.
        String adminList = UserService.getInstance().getCurrentUser().getAdminList();
        if (!TextUtils.isEmpty(adminList)&&adminList.contains("2001")) {
            //存在当前管理员权限
            tvInviteTemporaryUser.setVisibility(View.VISIBLE);
            // With totalSelectFunction 4, the tab is added only when exactly 3 tabs exist, so it
            // lands at index 3, the position resetTargetData treats as temporary users.
            if (tlTab.getTabCount() == totalSelectFunction - 1)
                tlTab.addTab(tlTab.newTab().setText("临时用户"));
        } else {
            tvInviteTemporaryUser.setVisibility(View.GONE);
            // Users without that admin entry see the temporary tab only when at least one invited
            // user is temporary; memberList must be non-null for this loop.
            boolean isContainTemporary = false;
            for (VideoMeetingBean.InvitedUserBean bean : memberList) {
                if (bean.isTemporary()) {
                    isContainTemporary = true;
                    break;
                }
            }
            if (!isContainTemporary) {
                // Removes index 3 only when all four tabs are present, so calling this again with
                // three tabs does nothing.
                if (tlTab.getTabCount() == totalSelectFunction)
                    tlTab.removeTabAt(totalSelectFunction - 1);
            } else {
                //存在临时人员
                if (tlTab.getTabCount() == totalSelectFunction - 1)
                    tlTab.addTab(tlTab.newTab().setText("临时用户"));
            }
        }
    }
    @OnClick({me.jessyan.art.R.id.llBack,zenmeto.cn.xiaohui.R.id.llIvAction,zenmeto.cn.xiaohui.R.id.tvInviteTemporaryUser,zenmeto.cn.xiaohui.R.id.tvInviteOfficialUser})
    public void onClicks(View view){
        switch (view.getId()){
            case me.jessyan.art.R.id.llBack:
                finish();
                break;
            case zenmeto.cn.xiaohui.R.id.llIvAction:
                // The popup receives the meetingBean current at click time.
                VideoMeetingInviteUserExtraPopupWindow popupWindow = new VideoMeetingInviteUserExtraPopupWindow(this);
                popupWindow.setData(meetingBean);
                popupWindow.showAsDropDown(view);
                break;
            case zenmeto.cn.xiaohui.R.id.tvInviteTemporaryUser:
                VideoMeetingDispatcherUtils.inviteTemporaryContacts(this, meetingBean);
                break;
            case zenmeto.cn.xiaohui.R.id.tvInviteOfficialUser:
                VideoMeetingDispatcherUtils.inviteContacts(this, meetingBean);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if(resultCode!= Activity.RESULT_OK)
            return;
        // Request 599 reads the chosen contacts and groups as JSON lists stored under the
        // "contact" and "group" keys of the "transfer_data" store.
        if(requestCode == 599){
            String targetId = KeyValueDao.getDao("transfer_data").get("contact");
            String targetGroupString = KeyValueDao.getDao("transfer_data").get("group");
            // Any field named imMessage, in any class, is left out when the JSON is turned back
            // into conversations.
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
            Gson gson = new GsonBuilder()
                    .setExclusionStrategies(myExclusionStrategy)
                    .create();
            // The parsed lists are kept in selectConList and selectGroupCon because
            // sortConversationList and sortGroupList read them later inside the success callback.
            selectConList = gson.fromJson(targetId, new TypeToken<List<Conversation>>() { }.getType());
            selectGroupCon = gson.fromJson(targetGroupString,new TypeToken<List<AbstractGroupConversation>>(){}.getType());
            // These strings identify the chosen users and groups for updateInviterUserOrGroup.
            String frendIds = appendDomainParam(selectConList);
            String groupdIds = appendGroupIds(selectGroupCon);
            Lmsg.i(TAG, "friendIds : " + frendIds + "   groupIds:" + groupdIds);
            LoadingDialog loadingDialog = new LoadingDialog(mContext);
            loadingDialog.show();
            SeeVideoMeetingMemberActivity activity = this;

            // The success callback gets a uuid that is forwarded to the invitation messages; the
            // same loading dialog is reused for the reload so the user sees one continuous wait.
            VideoMeetingService.getInstance().updateInviterUserOrGroup(meetingId, frendIds, groupdIds,uuid-> {
                loadingDialog.setMessage("邀请成功！,正在刷新数据");
                //重新加载数据
                activity.reloadMeetingInfo(loadingDialog);
                //发送邀请信息
                //排除有的数据
                List<String> imUserNames = VideoMeetingDispatcherUtils.getInviterUserList(meetingBean);
                List<Integer> imGroupsIds = VideoMeetingDispatcherUtils.getInviterGroupList(meetingBean);
                //需要发送的数据
                List<Conversation> conversations;
                // When nothing was invited before, every selection is messaged; otherwise e.g.
                // selections A and B with A already invited leave only B.
                if(!CommonUtils.isListEmpty(imUserNames)) {
                    conversations = new ArrayList<>();
                    sortConversationList(conversations, imUserNames);
                }else{
                    conversations = selectConList;
                }
                List<AbstractGroupConversation> groupConversations;
                if(!CommonUtils.isListEmpty(imGroupsIds)) {
                    groupConversations = new ArrayList<>();
                    sortGroupList(groupConversations, imGroupsIds);
                }else {
                    groupConversations = selectGroupCon;
                }

                activity.sendMsgToCouple(conversations,groupConversations, uuid, meetingId, subject, start, end, "");
            }, (errCode,errMsg)->{
                CommonUtils.dimissDialog(loadingDialog);
                activity.showToast(errMsg);
            });
        }else if(requestCode == 610){
            LoadingDialog loadingDialog = new LoadingDialog(mContext);
            loadingDialog.show();
            loadingDialog.setMessage("邀请成功！,正在刷新数据");
            //重新加载数据
            reloadMeetingInfo(loadingDialog);
        }
    }

    /**
     * Dismisses the given dialog in both outcomes. On success the order matters: initOtherParam
     * fixes the tabs, initAdapter must exist before resetTargetData fills it.
     */
    private void reloadMeetingInfo(LoadingDialog loadingDialog) {
        SeeVideoMeetingMemberActivity activity = this;
        VideoMeetingService.getInstance().getVideoMeeting(meetingId,videoMeetingBean -> {
            CommonUtils.dimissDialog(loadingDialog);
            meetingBean = videoMeetingBean;
            // The add icon is visible only while the meeting has not started or is in progress.
            ivSubAction.setVisibility((meetingBean.isMeetingNotStart() || meetingBean.isMeetingStarting()) ? View.VISIBLE : View.GONE);
            initOtherParam();
            initAdapter();
            resetTargetData(currentIndex);
        }, (errCode,errMsg)->{
            CommonUtils.dimissDialog(loadingDialog);
            activity.showToast("刷新数据失败");
        });

    }

    /**
     * group与邀请群比较，相同删除
     */
    private void sortGroupList(List<AbstractGroupConversation> conversations, List<Integer> groupIds) {
        // Copies each selected group whose room id is not in groupIds into conversations, e.g.
        // selected rooms 5 and 7 with 5 invited leave only 7. Nothing is added when no group was
        // selected.
        if(!CommonUtils.isListEmpty(selectGroupCon)){
            //往选中列表
            for (AbstractGroupConversation groupCon : selectGroupCon) {
                boolean isAdd = true;
                for (Integer groupId : groupIds) {
                    if (groupId == groupCon.getImRoomId()) {
                        isAdd = false;
                        break;
                    }
                }
                if(isAdd){
                    conversations.add(groupCon);
                }
            }
        }
    }

    /**
     * Works like sortGroupList for contacts, comparing each selection's target with its domain
     * removed by subStringDomain against the invited IM user names.
     */
    private void sortConversationList(List<Conversation> conversations, List<String> imUserNames) {
        if(!CommonUtils.isListEmpty(selectConList)){
            //往选中列表
            for (Conversation conversation : selectConList) {
                boolean isAdd = true;
                for (String imUserName : imUserNames) {
                    if (subStringDomain(conversation.getTargetAtDomain()).equals(imUserName)) {
                        isAdd = false;
                        break;
                    }
                }
                if(isAdd){
                    conversations.add(conversation);
                }
            }

        }
    }
    @SuppressLint("NonConstantResourceId")
    private void initAdapter() {
        // The adapter is created only once, so its host and meeting-ended flags come from the
        // first loaded bean and are not updated by later reloads.
        if (joinMeetingMemberAdapter==null){
            joinMeetingMemberAdapter = new JoinMeetingMemberAdapter();
            String adminList = UserService.getInstance().getCurrentUser().getAdminList();
            joinMeetingMemberAdapter.setHost(!TextUtils.isEmpty(adminList)&&adminList.contains("2001"));
            joinMeetingMemberAdapter.setMeetingEnd(meetingBean.isMeetingEnd());
            SeeVideoMeetingMemberActivity activity = this;
            // Each clickable view carries its row bean as tag; a view without a tag does nothing.
            joinMeetingMemberAdapter.setReInviteClickListener(v -> {
                if (v.getTag()==null)return;
                switch (v.getId()){
                    // The temporary-user dialog opens only for users flagged as temporary.
                    case zenmeto.cn.xiaohui.R.id.ivInviteTemporaryStatus:
                        //邀请临时状态
                        if (v.getTag() instanceof VideoMeetingBean.InvitedUserBean) {
                            VideoMeetingBean.InvitedUserBean userBean = (VideoMeetingBean.InvitedUserBean) v.getTag();
                            if (userBean.isTemporary()) {
                                MeetingMessageInviteTemporaryDialog dialog = new MeetingMessageInviteTemporaryDialog(meetingBean, userBean);
                                dialog.show(getSupportFragmentManager(), "");
                            }
                        }
                        break;
                    case zenmeto.cn.xiaohui.R.id.ivInviteOfficial:
                        //发送邀请信息
                        if (v.getTag() instanceof VideoMeetingBean.InvitedUserBean) {
                            VideoMeetingBean.InvitedUserBean userBean= (VideoMeetingBean.InvitedUserBean) v.getTag();
                            // The item is flagged as sent and the event is posted before the
                            // request, so refreshData redraws it at once and starts its 30-second
                            // countdown even if sending later fails.
                            userBean.setSend(true);
                            EventBus.getDefault().post(new NotifyTemporaryUserSendMessageSuccess(userBean));
                            activity.showLoadingDialog();
                            // A fresh uuid from refreshQRCode goes into a direct message to that
                            // IM user; a result greater than zero is treated as failure.
                            VideoMeetingService.getInstance().refreshQRCode(meetingId,userBean.getImUserName(), uuid-> {
                                activity.dismissLoadingDialog();
                                VideoMeetingDispatcherUtils.sendMeetingMsgToCouple(uuid,meetingId, subject, start, end,new CoupleMessageService(userBean.getImUserName()+"@chat.example"), -1, (result, message) -> {
                                    if (result>0){
                                        activity.showToast("发送失败！");
                                    }else{
                                        activity.showToast("已发送成功！");
                                    }
                                });
                            }, (errCode,errMsg)->{
                                activity.dismissLoadingDialog();
                                activity.showToast(errMsg);
                            });
                        } else if (v.getTag() instanceof VideoMeetingBean.InvitedChatGroupBean) {
                            VideoMeetingBean.InvitedChatGroupBean groupBean= (VideoMeetingBean.InvitedChatGroupBean) v.getTag();
                            groupBean.setSend(true);
                            EventBus.getDefault().post(new NotifyTemporaryUserSendMessageSuccess(groupBean));
                            activity.showLoadingDialog();
                            // The chat room is looked up on an io thread; when it is missing, the
                            // NullPointerException carries the text shown to the user.
                            compositeDisposable.add(Observable.unsafeCreate((ObservableSource<ChatRoomEntity>) observer -> {
                                //获取群信息
                                ChatRoomEntity chatRoomByRoomId = IMChatDataDao.getInstance().getChatRoomByRoomId(groupBean.room_id);
                                if(chatRoomByRoomId!=null){
                                    observer.onNext(chatRoomByRoomId);
                                }else {
                                    observer.onError(new NullPointerException("没有找到该群，请稍后再试"));
                                }
                            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(chatRoomEntity -> {
                                // Groups use the refreshQRCode overload that takes only the
                                // meeting id.
                                VideoMeetingService.getInstance().refreshQRCode(meetingId,uuid-> {
                                    activity.dismissLoadingDialog();
                                    String roomAtDomain = chatRoomEntity.getImRoomName()+"@"+chatRoomEntity.getMucName();
                                    long subjectId = chatRoomEntity.getSubjectId();
                                    String title = chatRoomEntity.getNaturalName();
                                    GroupMessageService groupMessageService = new GroupMessageService(roomAtDomain, subjectId, title);
                                    // Only room types 4 or 5 with a referenced IM user check
                                    // setting 6: disabled gives isDisturb 1, enabled gives 0, a
                                    // failed query gives 1, and every other room sends -1.
                                    if ((chatRoomEntity.getRoomType() == 4 || chatRoomEntity.getRoomType() == 5) && !TextUtils.isEmpty(chatRoomEntity.getRefImUserName())) {
                                        //查询群免打扰
                                        GroupChatService.getInstance().getChatRoomSetting((long) groupBean.room_id,null,6,isEnable->{
                                            activity.sendGroupMeetingMsg(uuid, groupMessageService, (!isEnable?1:0));
                                        },(errCode, errMsg) -> activity.sendGroupMeetingMsg(uuid, groupMessageService, 1));
                                    }else{
                                        //不需要检查免打扰
                                        activity.sendGroupMeetingMsg(uuid, groupMessageService, -1);
                                    }
                                }, (errCode,errMsg)->{
                                    activity.dismissLoadingDialog();
                                    activity.showToast(errMsg);
                                });
                            },throwable -> {
                                activity.dismissLoadingDialog();
                                // Only the missing-room error shows its own message; any other
                                // error shows a generic one.
                                activity.showToast(throwable instanceof NullPointerException?throwable.getMessage():"操作异常，请稍后再试！");
                            }));
                        }
                        break;
                    // After confirmation the account is deleted server-side and the bean is
                    // removed from both meetingBean and the adapter list with an item animation;
                    // if the bean is no longer in the current list, no local list changes.
                    case zenmeto.cn.xiaohui.R.id.ivDeleteTemporaryAccount:
                        //删除临时用户
                        if (v.getTag() instanceof VideoMeetingBean.InvitedUserBean) {
                            VideoMeetingBean.InvitedUserBean userBean= (VideoMeetingBean.InvitedUserBean) v.getTag();
                            //询问是否需要删除
                            AlertsDialog.newInstance(this, "删除人员", "确认删除临时邀请用户" + userBean.getNickName())
                                            .setLeftButtonText("否")
                                            .setRightButtonText("是")
                                            .setRightButtonClickAutoDismiss(true)
                                            .setRightListener(dialog -> VideoMeetingService.getInstance().deleteTemporaryAccount(meetingId,userBean.getImUserName(), inviteMeetingId -> {
                                                int index = joinMeetingMemberAdapter.getList().indexOf(userBean);
                                                if (index!=-1){
                                                    meetingBean.getInvitedUserBeans().remove(userBean);
                                                    joinMeetingMemberAdapter.getList().remove(userBean);
                                                    joinMeetingMemberAdapter.notifyItemRemoved(index);
                                                }
                                            }, (errCode,errMsg)->{
                                                activity.showToast(errMsg);
                                            }))
                                            .show();
                        }
                        break;
                }
            });
            rvMemberList.setAdapter(joinMeetingMemberAdapter);
        }
    }

    /**
     * unSelectTemporary is the temporary-user tab index, and totalSelectFunction is the tab count
     * when that tab is shown.
     */
    private final int unSelectTemporary = 3;
    private final int totalSelectFunction = 4;
    /**
     * Tab positions map to content: 0 or any other value lists all users then groups, 1
     * non-temporary users, 2 groups, 3 temporary users. The running countdown is stopped first,
     * but countDownIndex keeps its entries, so the next startOrAddCountDown continues counting
     * them.
     */
    public void resetTargetData(int currentItem) {
        if (subscribe!=null) {
            subscribe.dispose();
            subscribe = null;
        }
        List<VideoMeetingBean.InvitedUserBean> memberList = meetingBean.getInvitedUserBeans();
        List<VideoMeetingBean.InvitedChatGroupBean> invitedChatGroupBeans = meetingBean.invitedRooms;
        // The adapter's own list is cleared in place and refilled, so rows and the list returned
        // by getList stay the same object.
        joinMeetingMemberAdapter.getList().clear();
        switch (currentItem) {
            case 2:
                //群组
                if (!CommonUtils.isListEmpty(invitedChatGroupBeans))
                    for (VideoMeetingBean.InvitedChatGroupBean cloudAccountBean : invitedChatGroupBeans) {
                        joinMeetingMemberAdapter.addMemberBean(cloudAccountBean);
                    }
                break;
            case unSelectTemporary:
                //临时用户
                if (!CommonUtils.isListEmpty(memberList))
                    for (VideoMeetingBean.InvitedUserBean cloudAccountBean : memberList) {
                        if (cloudAccountBean.isTemporary())
                            joinMeetingMemberAdapter.addMemberBean(cloudAccountBean);
                    }
                break;
            case 1:
                //通讯录
                if (!CommonUtils.isListEmpty(memberList))
                    for (VideoMeetingBean.InvitedUserBean cloudAccountBean : memberList) {
                        if (!cloudAccountBean.isTemporary())
                            joinMeetingMemberAdapter.addMemberBean(cloudAccountBean);
                    }
                break;
            default:
                if (!CommonUtils.isListEmpty(memberList))
                    for (VideoMeetingBean.InvitedUserBean cloudAccountBean : memberList) {
                        joinMeetingMemberAdapter.addMemberBean(cloudAccountBean);
                    }
                if (!CommonUtils.isListEmpty(invitedChatGroupBeans))
                    for (VideoMeetingBean.InvitedChatGroupBean cloudAccountBean : invitedChatGroupBeans) {
                        joinMeetingMemberAdapter.addMemberBean(cloudAccountBean);
                    }
                break;
        }
        // Full redraw after the rebuild; the empty view is shown only when the chosen tab has no
        // entries.
        joinMeetingMemberAdapter.notifyDataSetChanged();
        if (ListUtils.isEmpty(joinMeetingMemberAdapter.getList())){
            llEmpty.setVisibility(View.VISIBLE);
        }else{
            llEmpty.setVisibility(View.GONE);
        }
    }


    /**
     * isDisturb is passed through unchanged: -1 when no setting was checked, otherwise 0 or 1 from
     * the room setting. Result handling matches the single-user send.
     */
    final void sendGroupMeetingMsg(String uuid, GroupMessageService groupMessageService, int isDisturb) {
        SeeVideoMeetingMemberActivity activity = this;
        VideoMeetingDispatcherUtils.sendMeetingMsgToCouple(uuid,meetingId, subject, start, end, groupMessageService, isDisturb, (result, message) -> {
            if (result>0){
                activity.showToast("发送失败！");
            }else{
                activity.showToast("已发送成功！");
            }
        });
    }


    /**
     * Tab text and indicator use the skin's title bar color, and rows get a vertical divider.
     * Listeners are attached last.
     */
    private void initView() {
        tvTitle.setText(Cxt.getStr(zenmeto.cn.xiaohui.R.string.joinmeeting_member));
        ivSubAction.setImageResource(zenmeto.cn.xiaohui.R.drawable.toolbar_add);
        String themeColor = SkinService.getSkinEntity().getTitleBarColor();
        tlTab.setTabTextColors(Cxt.getColor(zenmeto.cn.xiaohui.R.color.color_333333), CommonUtils.parseColor(themeColor));
        tlTab.setSelectedTabIndicatorColor(CommonUtils.parseColor(themeColor));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(zenmeto.cn.xiaohui.R.drawable.message_list_divider));
        rvMemberList.addItemDecoration(dividerItemDecoration);
        initListener();

    }

    private void initListener() {
        tlTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Stored so reloads and pull-to-refresh show the same tab again.
                currentIndex = tab.getPosition();
                resetTargetData(currentIndex);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        srlRefresh.setEnableLoadMore(false);
        srlRefresh.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The pull indicator stops at once; the loading dialog from initMeetingData shows
                // progress instead.
                refreshLayout.finishRefresh();
                initMeetingData();
            }
        });
    }


    /**
     * Runs on the main thread in posting order. Only items present in the current tab's list are
     * redrawn and counted down, matched with indexOf.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void refreshData(NotifyTemporaryUserSendMessageSuccess temporaryUserSendMessageSuccess){
        int indexOf = joinMeetingMemberAdapter.getList().indexOf(temporaryUserSendMessageSuccess.getUserBean());
        if (indexOf!=-1){
            joinMeetingMemberAdapter.notifyItemChanged(indexOf);
            startOrAddCountDown(temporaryUserSendMessageSuccess);
        }
    }

    /**
     * Maps each item flagged as sent to the seconds since its last send.
     */
    Map<JoinMeetingMemberAdapter.InviterCommon,Integer> countDownIndex = new HashMap<>();
    private void startOrAddCountDown(NotifyTemporaryUserSendMessageSuccess temporaryUserSendMessageSuccess) {
        // put resets an item already counting back to 0, so resending restarts its 30 seconds.
        countDownIndex.put(temporaryUserSendMessageSuccess.getUserBean(), 0);
        if (subscribe==null) {
            SeeVideoMeetingMemberActivity activity = this;
            // One interval serves all items; it ticks at once and then every second, delivering on
            // the main thread, so the map and adapter are only touched there.
            subscribe = Observable.interval(0, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                if (countDownIndex.size() > 0) {
                    Iterator<Map.Entry<JoinMeetingMemberAdapter.InviterCommon, Integer>> iterator = countDownIndex.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<JoinMeetingMemberAdapter.InviterCommon, Integer> next = iterator.next();
                        // Each tick adds 1; an item sent at count 0 reaches 30 after thirty ticks,
                        // gets its sent flag cleared, is redrawn and leaves the map.
                        next.setValue(next.getValue() + 1);
                        if (next.getValue() >= 30) {
                            //超过30秒则回覆原样
                            next.getKey().setSend(false);
                            joinMeetingMemberAdapter.notifyItemChanged(activity.joinMeetingMemberAdapter.getList().indexOf(next.getKey()));
                            iterator.remove();
                        }
                    }

                } else {
                    // With no items left the timer stops and subscribe is cleared, so the next
                    // event starts a new one.
                    subscribe.dispose();
                    subscribe = null;
                }
            });
            // The timer is also held in compositeDisposable alongside the group lookups.
            compositeDisposable.add(subscribe);
        }
    }

    /**
     * Current countdown timer, or null when none runs; resetTargetData and the timer itself set it
     * back to null.
     */
    private Disposable subscribe;

}
