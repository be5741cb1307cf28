/*
 * Runs a one-to-one chat screen that can also move onto a shared room tied to the peer, switching
 * between a direct conversation and that room. Sending, withdrawing and deleting go through
 * coupleMessageService while allForOneImRoomName is empty and the screen did not come from a group
 * conversation, and through groupMessageService otherwise. Once a room is found,
 * doRealChangeToMoreToOneChat points chattingTargetAtDomain at the room address and reloads the
 * messages. isCoupleChatM2O, room setting 6, room control messages and RoomModeEvent keep the
 * room's single or multi mode in step with groupMessageService.
 */
package zenmeto.cn.xiaohui.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.android.material.tabs.TabLayout;
import com.mikepenz.fastadapter.IItem;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.lanvalor.xhcommonlib.utils.Log;
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog;
import com.orhanobut.logger.Logger;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.adapter.ChatSlideBarItemViewModel;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountType;
import zenmeto.cn.xiaohui.cloudaccount.CreateVideoMeetingActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareCloudAccountActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.ShareSshDesktopService;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.common.SPUtils;
import zenmeto.cn.xiaohui.guide.GuideUtils;
import zenmeto.cn.xiaohui.im.groupchat.aitandreference.AitManager;
import zenmeto.cn.xiaohui.im.accountassociation.IntegralToolRouteServiceImpl;
import zenmeto.cn.xiaohui.im.accountassociation.UserBlackListService;
import zenmeto.cn.xiaohui.im.assistant.AssistantDetailActivity;
import zenmeto.cn.xiaohui.im.bean.ClearHistorys;
import zenmeto.cn.xiaohui.im.chatlet.ChatletService;
import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.im.contacts.ImContactInfoActivity;
import zenmeto.cn.xiaohui.im.dialog.CoupleChatBottomDialog;
import zenmeto.cn.xiaohui.im.dialog.GroupChatBottomDialog;
import zenmeto.cn.xiaohui.im.dialog.GroupChatTopPopupWindow;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactDetailActivity;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;
import zenmeto.cn.xiaohui.im.enterprisecontact.event.AllToOneEntranceEvent;
import zenmeto.cn.xiaohui.im.enterprisecontact.view.activity.UnavailableUserDetailActivity;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.groupchat.GroupMemberInfo;
import zenmeto.cn.xiaohui.im.groupchat.SelectMembers2NotifyActivity;
import zenmeto.cn.xiaohui.im.groupchat.multi.AllInOneChatInfoActivity;
import zenmeto.cn.xiaohui.im.groupchat.widget.ConfirmAndRejectDialog;
import zenmeto.cn.xiaohui.im.groupseach.ChatSearchAtBottomDialog;
import zenmeto.cn.xiaohui.im.groupseach.ChatSearchBottomDialog;
import zenmeto.cn.xiaohui.im.groupseach.CoupleChatSearchHelper;
import zenmeto.cn.xiaohui.im.helper.DestoryMsgHelper;
import zenmeto.cn.xiaohui.im.helper.ReaderMessageHelper;
import zenmeto.cn.xiaohui.im.moretoone.RoomModeEvent;
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.im.smack.SmackClient;
import zenmeto.cn.xiaohui.im.smack.XMPPMessageParser;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.model.DeskFile;
import zenmeto.cn.xiaohui.report.biz.XhChatReporter;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.ErrorCode;
import zenmeto.cn.xiaohui.system.RequestCode;
import zenmeto.cn.xiaohui.system.ResultCode;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.ContactImInfo;
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.XiaohuiException;
import zenmeto.cn.xiaohui.widget.SpeechButton;
import zenmeto.com.FastAdapterItemChildClickListener;
import zenmeto.com.xhbizlib.route.ActionJumpService;
import zenmeto.com.xhdatabaselib.entity.im.ChatConversation;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;
import zenmeto.com.xhdatabaselib.entity.im.ReaderOfReaderEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * 聊天
 */
@Route(path = "/im/CoupleChatActivity")
public class CoupleChatActivity extends AbstractChatActivity implements Observer {
    private final static String TAG = "CoupleChatActivity";


    /**
     * Both dialogs are built on first show and then reused; callDialog is also destroyed in
     * onDestroy.
     */
    private CommonConfirmDialog clearHistoryDialog;
    private CommonConfirmDialog callDialog;

    /**
     * Set only by updateUserBlackListStatus. While it is true, the single/multi toggle does
     * nothing, showVoiceCallDialog places no call, and updateCoupleState disables input with the
     * black-list hint.
     */
    private boolean userBlackStatus;

    /**
     * Tab positions in tabLayoutFilter. clickMoreToOneFilter adds the tabs at these positions, and
     * MyFilterTabListener maps position 0 to filter mode 1 and position 1 to filter mode 2.
     */
    private final static int FILTER_COMBINE_CHAT_SINGLE = 0;
    private final static int FILTER_COMBINE_CHAT_MULTI = 1;

    @BindView(R.id.bgImage)
    ImageView bgImage;
    @BindView(R.id.ll_couple_chat_container)
    LinearLayout llChatContainer;
    @BindView(R.id.tv_more2one_group_or_couple)
    TextView tvMore2OneGroupOrCoupleBtn;
    @BindView(R.id.iv_toolbar_info)
    ImageView ivToTargetInfo;
    @BindView(R.id.li_toTargetInfo)
    LinearLayout llToTargetInfo;
    /**
     * Milliseconds left on the speech countdown. Each onTick writes it and onFinish sets it to 0.
     * onActionUp accepts a result only while it is above 0 and at most SPEECH_MAX_TIME, so both
     * the starting -2 and the finished 0 lead to the failure toast.
     */
    long countDownTick = -2;
    private CoupleStateChangeReceiver receiver;
    /**
     * Handler code that update uses to ask handleMessage to replace one adapter item; arg1 carries
     * that item's index in msgList.
     */
    private static final int UPDATEITEMWHAT = 0x222;
    private GroupChatBottomDialog bottomDialog;
    /**
     * Null until a room is known. While null or empty, getMessageService returns
     * coupleMessageService. doRealChangeToMoreToOneChat adds the conference domain to it to form
     * the new chatting target.
     */
    private String allForOneImRoomName; //多聊的room name
    private String allForOneMucName = ""; //多聊的群的muc name
    /**
     * Server id of the room. It is passed to setRoomCfg and getChatRoomSetting for setting 6 and
     * is overwritten from the room entity in doRealChangeToMoreToOneChat.
     */
    private long moreToOneImRoomId;
    private boolean isFromShareFriend;
    /**
     * Flipped by clickShowRobotSpeech, set back to false when the confirm dialog is rejected, and
     * cleared by resetSpeechMode.
     */
    private boolean isSpeechingMode;
    /**
     * Supplies the contact cache read by updateCoupleState and the friend lookup in
     * initAllForOneChat.
     */
    private IMContactsService contactsService = IMContactsService.getInstance();
    /**
     * Starts as titleName and is replaced by the contact's nickname when initData has to look the
     * name up. showBottomSearchDialog passes it to the search dialog.
     */
    private String chatUserName = ""; //人名


    /**
     * updateCoupleState reads this flag, so call updateUserBlackListStatus first to make it
     * current.
     */
    public boolean isUserBlackStatus() {
        return userBlackStatus;
    }

    // 多聊时，获取本地缓存的外加功能列表
    @Override
    protected List<ChatkitViewBean> sortGetCacheChatkits() {
        // Starts from the parent's sorted list and removes the audio and video call entries for
        // the assistant chat and for rooms of type 5. Plain couple chats and rooms of other types
        // keep them. The list is edited in place.
        List<ChatkitViewBean> cacheChatkits = super.sortGetCacheChatkits();
        if (isXiaoHuiAssistant) {
            removeAudioAndVideo(cacheChatkits);
            return cacheChatkits;
        }
        // Without a room entity there is no room type to check, so the parent's list is returned
        // unchanged.
        if (m2oChatRoom == null) {
            return cacheChatkits;
        }
        boolean isOne2More = (m2oChatRoom.getRoomType() == 5);
        if (isOne2More) {
            removeAudioAndVideo(cacheChatkits);
            return cacheChatkits;
        }
        return cacheChatkits;
    }


    /**
     * 移除音频、视频通话功能项
     */
    private void removeAudioAndVideo(List<ChatkitViewBean> cacheChatkits) {
        // Uses the iterator's remove so entries can be dropped during the loop. Only
        // FixedChatkitViewBean entries whose name id is the audio or video call string are
        // removed; other beans are kept.
        Iterator<ChatkitViewBean> iterator = cacheChatkits.iterator();
        while (iterator.hasNext()) {
            ChatkitViewBean info = iterator.next();
            if (info instanceof FixedChatkitViewBean && (((FixedChatkitViewBean) info).getNameStrId() == R.string.user_im_audio_communication || ((FixedChatkitViewBean) info).getNameStrId() == R.string.user_im_video_communication)) {
                iterator.remove();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_couple_chat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String chattingUserAtDomain = getChattingTargetAtDomain();
        // In a direct chat the couple service talks to the peer. Opened from a group conversation,
        // the target is a room address, so the local room entity is loaded; the group service is
        // built only if that entity exists.
        if (!isGroupConvertCoupleFromConversation) {
            coupleMessageService = new CoupleMessageService(chattingUserAtDomain);
            // The peer's name, as quotes of the peer's messages name their sender.
            coupleMessageService.setTargetNickName(titleName);
        } else {
            m2oChatRoom = IMChatDataDao.getInstance().getChatRoomEntity(chattingUserAtDomain);
            if (m2oChatRoom != null) {
                groupMessageService = new GroupMessageService(chattingUserAtDomain, m2oChatRoom.getSubjectId(), m2oChatRoom.getNaturalName(), m2oChatRoom);
            }
            showAtFunction();
        }

        // Message view and data are set up before updateUserBlackListStatus, which writes into
        // chatMsgAdapter. That call comes before updateCoupleState, which reads the flag it sets.
        initMsgView();
        initMsgData();

        if (isFromShareFriend) {
            deskTopShareToFriendDesk();
        }
        updateUserBlackListStatus();
        updateCoupleState();

        // The receiver lives as long as the activity; onDestroy unregisters this same instance
        // from LocalBroadcastManager.
        receiver = new CoupleStateChangeReceiver();
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(receiver, new IntentFilter(ACTION_STATE_CHANGE));

        ClipViewCornerUtil.clipViewCornerTopByDp(llChatContainer, DensityUtils.dp2px(12));

        setSpeechButtonListener();
        GuideUtils.INSTANCE.checkNeedShowGuide(2);
        // When a Smack client exists and there is a target, it is asked to resend this
        // conversation's unacknowledged messages. Otherwise nothing is sent.
        SmackClient smackClient = CommonMessageService.getInstance().getSmackClientOrNull();
        if (getChattingTargetAtDomain() != null && smackClient != null)
            smackClient.sendUnackMsgByConversationIq(getChattingTargetAtDomain());
        // Paired with delEvent in onDestroy.
        DestoryMsgHelper.getInstance().registEvent(this);
    }

    /**
     * Time in milliseconds of the last read headline sent; 0 means none has been sent yet.
     */
    private long sendLastMessageHeadLineTime = 0;

    @Override
    protected void sendLastMessageHeadLineToSender() {
        super.sendLastMessageHeadLineToSender();
        // Sends at most once a minute. With a send at time T, a call at T+30s returns early and
        // one at T+61s goes on. The time is stored only after a send. A send needs the last normal
        // message from others to count as read: by its own flag, a reader count above 0, or a read
        // reader-of-reader record.
        AbstractIMMessage sendtoMsg = getLastNormalMessageFromOthers();
        if (sendLastMessageHeadLineTime != 0 && System.currentTimeMillis() - sendLastMessageHeadLineTime < 1000 * 60)
            return;
        if (sendtoMsg == null)
            return;
        ReaderOfReaderEntity readerOfReaderEntity = IMChatDataDao.getInstance().getReadOfReaderByMsgId(sendtoMsg.getMessageId());
        if (sendtoMsg.isRead() || sendtoMsg.getReaderNum() > 0 || (readerOfReaderEntity != null && readerOfReaderEntity.isRead())) {
            ReaderMessageHelper.getInstance().sendLastMessageHeadLineToSender(sendtoMsg, getChattingTargetAtDomain());
            sendLastMessageHeadLineTime = System.currentTimeMillis();
        }
    }

    @Override
    @OnClick({R.id.li_filter, R.id.tv_more2one_group_or_couple, R.id.li_toTargetInfo, R.id.mixchat_cancel, R.id.im_mixchat_person,
            R.id.im_mixchat_multi, R.id.audiovideo_cancel, R.id.im_video_call, R.id.im_audio_call, R.id.conTitle, R.id.show_robot_speech,
            zenmeto.cn.xiaohui.rc.R.id.toolbar_back})
    public void onClicks(View v) {
        // Ids with no case here, the toolbar back button among them, fall through to the parent's
        // onClicks.
        switch (v.getId()) {
            case R.id.li_filter://过滤消息
                clickMoreToOneFilter();
                break;
            case R.id.tv_more2one_group_or_couple:
                // Black-listed chats ignore the toggle. Otherwise canChangeToCoupleMode must allow
                // it, and the new mode is the opposite of isCoupleChatM2O, confirmed by a toast.
                if (userBlackStatus) return;

                if (canChangeToCoupleMode()) {
                    setRoomCfgMultiOrSingleChat(!isCoupleChatM2O, null, true);
                }
                break;
            case R.id.li_toTargetInfo://查看
                XhChatReporter.Companion.clickSingleChatMore();
                onTargetInfoClick(v);
                break;
            case R.id.mixchat_cancel:
                selectMixChatFunc(false);
                break;
            case R.id.audiovideo_cancel:
                selectAudioVideoFunc(false);
                break;
            case R.id.im_mixchat_person:
                String chattingUserAtDomain = getChattingTargetAtDomain();
                // refImUserName, when set, names the peer. Otherwise the target is cut at its last
                // '@', so 'u1@host' gives 'u1'.
                toUserInfoDetail(refImUserName == null ? chattingUserAtDomain.substring(0, chattingUserAtDomain.lastIndexOf("@")) : refImUserName);
                selectMixChatFunc(false);
                break;
            case R.id.im_mixchat_multi:
                goToAllForOnChat();
                selectMixChatFunc(false);
                break;
            case R.id.conTitle:
                // The assistant, or a target equal to the current user's robot address, opens the
                // assistant details instead of the call sheet.
                if (isXiaoHuiAssistant || getChattingTargetAtDomain().equals(UserService.getInstance().getCurrentUser().getImRobotNameAtDomain())) {
                    Intent intent = new Intent(mContext, AssistantDetailActivity.class);
                    intent.putExtra("extra_from_chat", true);
                    startActivity(intent);
                    break;
                }
                onTitleClick();
                break;
            case R.id.im_video_call:
                // Inside a room the call goes to the room's single-chat user, not to the room
                // address. Video passes false to doAudioCall and audio passes true.
                requestMediaPermission(() -> {
                    String targetDomain = null;
                    if (m2oChatRoom == null) {
                        targetDomain = getChattingTargetAtDomain();
                    } else {
                        targetDomain = m2oChatRoom.getRefImUserName() + "@chat.example";
                    }
                    doAudioCall(targetDomain, false);
                    selectAudioVideoFunc(false);
                });
                break;
            case R.id.im_audio_call:
                requestMicrophonePermission(() -> {
                    String targetDomain = null;
                    if (m2oChatRoom == null) {
                        targetDomain = getChattingTargetAtDomain();
                    } else {
                        targetDomain = m2oChatRoom.getRefImUserName() + "@chat.example";
                    }
                    doAudioCall(targetDomain, true);
                    selectAudioVideoFunc(false);
                });
                break;
            case R.id.show_robot_speech:
                if (!isXiaoHuiAssistant) return;
                clickShowRobotSpeech();
                break;
            default:
                super.onClicks(v);
                break;
        }
    }

    //SyncDeleteMessage
    @Override
    public void onSyncDeleteMessage(List<AbstractIMMessage> message) {
        // After the parent's handling, the active service deletes the messages on the server. On
        // result 0, each returned message is removed from local history, msgList and the adapter's
        // associated web messages, and the list redraws once. Any other result shows the
        // delete-failed toast. The result is handled on the UI thread because it touches the
        // adapter.
        super.onSyncDeleteMessage(message);
        // Read before the request starts, so the local deletes use the user who was logged in when
        // deletion began.
        User currentUser = UserService.getInstance().getCurrentUser();
        String userName = currentUser.getImUser();
        if (getMessageService() instanceof CoupleMessageService) {
            coupleMessageService.syncDeleteMessage(message, getChattingTargetAtDomain(), new AbstractIMMessageService.MessagesResultListener() {
                @Override
                public void callback(int resId, List<AbstractIMMessage> imMessage) {
                    HandlerThreadUtils.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (resId == 0) {
                                for (AbstractIMMessage abstractIMMessage : imMessage) {
                                    IMChatDataDao.getInstance().deleteOneMsgHistory(abstractIMMessage.getHistoryId(), userName, abstractIMMessage.getTargetAtDomain());
                                    msgList.remove(abstractIMMessage);
                                    chatMsgAdapter.deleteAssosiationWebMsg(abstractIMMessage);
                                }
                                chatMsgAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtil.getInstance().showToast(Cxt.getStr(R.string.cache_clear_file_delete_fail));
                            }
                        }
                    });
                }
            });

        } else {
            // The group path needs the room's subject name and id, so nothing is deleted when no
            // room entity is loaded.
            if (m2oChatRoom == null)
                return;
            groupMessageService.syncDeleteMessage(message, m2oChatRoom.getSubjectName(), m2oChatRoom.getSubjectId(), getChattingTargetAtDomain(), new AbstractIMMessageService.MessagesResultListener() {
                @Override
                public void callback(int resId, List<AbstractIMMessage> imMessage) {
                    HandlerThreadUtils.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (resId == 0) {
                                for (AbstractIMMessage abstractIMMessage : imMessage) {
                                    IMChatDataDao.getInstance().deleteOneMsgHistory(abstractIMMessage.getHistoryId(), userName, abstractIMMessage.getTargetAtDomain());
                                    msgList.remove(abstractIMMessage);
                                    chatMsgAdapter.deleteAssosiationWebMsg(abstractIMMessage);
                                }
                                chatMsgAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtil.getInstance().showToast(Cxt.getStr(R.string.cache_clear_file_delete_fail));
                            }
                        }
                    });
                }
            });
        }
    }

    //处理右上角目标对象图标点击
    private void onTargetInfoClick(final View v) {
        // Room chats, converted or M2O, open the room info page. The assistant opens a drop-down
        // of type 2 anchored to the tapped view. Other peers open the person detail.
        if (isGroupConvertCoupleFromConversation || isM2O()) {
            goToAllForOnChat();
        } else {
            if (isXiaoHuiAssistant || getChattingTargetAtDomain().equals(UserService.getInstance().getCurrentUser().getImRobotNameAtDomain())) {
                showTopRecordPopWindow(v, 2);
            } else {
                goToPersonInfo();

            }
        }
    }

    private void goAnswerBoard() {
        // Same assistant test as onClicks; every other chat goes to the room info flow.
        if (isXiaoHuiAssistant || getChattingTargetAtDomain().equals(UserService.getInstance().getCurrentUser().getImRobotNameAtDomain())) {
            Intent intent = new Intent(mContext, AssistantDetailActivity.class);
            intent.putExtra("extra_from_chat", true);
            startActivity(intent);
        } else {
            goToAllForOnChat();
        }
    }

    private void goToPersonInfo() {
        String chattingUserAtDomain = getChattingTargetAtDomain();
        toUserInfoDetail(refImUserName == null ? chattingUserAtDomain.substring(0, chattingUserAtDomain.lastIndexOf("@")) : refImUserName);
    }

    // 在线显示设备图片
    @Override
    protected void setOnline(String onlineDevice) {
        // A null value leaves the image as it was. 'web' is checked before 'app', so a string
        // naming both shows the PC image. Any other value hides the image but keeps its layout
        // space.
        if (onlineDevice == null) return;
        if (onlineDevice.contains("web")) {
            bgImage.setVisibility(View.VISIBLE);
            bgImage.setImageResource(R.drawable.background_pc_online);
        } else if (onlineDevice.contains("app")) {
            bgImage.setVisibility(View.VISIBLE);
            bgImage.setImageResource(R.drawable.background_cellphone_online);
        } else {
            bgImage.setVisibility(View.INVISIBLE);
        }
    }

    private void onTitleClick() {
        // updateCoupleState disables msgInput when the peer is unavailable or black-listed, and
        // updateGroupView disables it for a blocked room, so no call sheet opens then.
        if (!msgInput.isEnabled()) {
            ToastUtil.getInstance().showToast("不是好友，不能进行通话");
            return;
        }

        if (isGroupConvertCoupleFromConversation || isM2O()) {
            showMultiBottomPopWindow();
        } else {
            showBottomPopWindow();
        }
    }

    private void clickShowRobotSpeech() {
        // Turning speech mode on may first need consent. Turning it off restores the text input
        // row and the send button.
        isSpeechingMode = !isSpeechingMode;
        if (isSpeechingMode) {
            //如果用户未允许过语音功能，需要提示用户确认
            showConfirmDialogIfNeed();
        } else {
            ivShowRobotSpeechBtn.setImageResource(R.drawable.robot_audio_speech);
            btnRobotSpeechLayout.setVisibility(View.GONE);
            sendBtn.setVisibility(View.VISIBLE);
            msgInput.setVisibility(View.VISIBLE);
            llInputLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showConfirmDialogIfNeed() {
        // Once the user accepts, the preference is stored and later taps switch straight away. The
        // dialog is built once and reused. Rejecting clears isSpeechingMode, so the next tap asks
        // again.
        boolean allowedUserSpeech = (boolean) SPUtils.get(XiaohuiApp.getApp(), "allow_user_baidu_sdk_speech", false);
        if (allowedUserSpeech) {
            changeToSpeechMode();
            return;
        }

        if (mRobotTipDialog == null) {
            mRobotTipDialog = new ConfirmAndRejectDialog();
            mRobotTipDialog.setTitle(Cxt.getStr(R.string.alert_speech_confirm_title));
            mRobotTipDialog.setContent(Cxt.getStr(R.string.alert_speech_confirm_content));
            mRobotTipDialog.setCancelable(false);
            mRobotTipDialog.setNo(Cxt.getStr(R.string.alert_reject));
            mRobotTipDialog.setYes(Cxt.getStr(R.string.alert_btn_yes_allow));

            mRobotTipDialog.setOnSureClickListener(
                    () -> {
                        SPUtils.put(XiaohuiApp.getApp(), "allow_user_baidu_sdk_speech", true);
                        changeToSpeechMode();
                    }
            );
            mRobotTipDialog.setOnCancelClickListener(() -> isSpeechingMode = false);
        }
        mRobotTipDialog.show(getSupportFragmentManager(), "robotConfirmTip");
    }

    private void changeToSpeechMode() {
        // Hides the input row, keyboard and custom panel so that only the hold-to-talk button is
        // left.
        ivShowRobotSpeechBtn.setImageResource(R.drawable.robot_audio_keyboard);
        btnRobotSpeechLayout.setVisibility(View.VISIBLE);
        llInputLayout.setVisibility(View.GONE);
        hideSoftInput();
        hideCustomMsgView();
    }


    @Override
    protected void showEmojiFragment() {
        super.showEmojiFragment();
        // Opening the emoji panel leaves speech mode so the text input can be seen again.
        resetSpeechMode();
    }

    private void resetSpeechMode() {
        // Acts only for the assistant while speech mode is on, restoring the same views that
        // clickShowRobotSpeech restores when it switches off.
        if (isXiaoHuiAssistant && isSpeechingMode) {
            isSpeechingMode = false;
            ivShowRobotSpeechBtn.setImageResource(R.drawable.robot_audio_speech);
            btnRobotSpeechLayout.setVisibility(View.GONE);
            sendBtn.setVisibility(View.VISIBLE);
            msgInput.setVisibility(View.VISIBLE);
            llInputLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void showCustomMsgView(boolean reload) {
        super.showCustomMsgView(reload);
        // Opening the custom message panel also leaves speech mode.
        resetSpeechMode();
    }

    /**
     * True while the filter tabs are shown; flipped on each tap of li_filter.
     */
    private boolean isFilterMode;
    private MyFilterTabListener mTabListener;

    /**
     * Turns the selected tab into a filter mode for setFilterModeForMultiChat: position 0 gives 1
     * and position 1 gives 2. clickMoreToOneFilter passes 0 when the filter is left. Reselect and
     * unselect do nothing.
     */
    private class MyFilterTabListener implements TabLayout.OnTabSelectedListener {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (tab.getPosition() == FILTER_COMBINE_CHAT_SINGLE) {
                setFilterModeForMultiChat(1);
            } else if (tab.getPosition() == FILTER_COMBINE_CHAT_MULTI) {
                setFilterModeForMultiChat(2);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }

    @BindView(R.id.m2o_filter_layout)
    TabLayout tabLayoutFilter;
    @BindView(R.id.iv_filter)
    ImageView ivM2OFilter;
    @BindView(R.id.li_filter)
    LinearLayout liMoreToOnewFilter;

    private void clickMoreToOneFilter() {
        // Entering filter mode attaches the listener before the tabs are rebuilt. TabLayout
        // selects the first tab added to an empty layout, so the listener receives position 0 and
        // the single-chat filter applies at once. Leaving hides the tabs, clears the filter with
        // 0, and ends multi-select, dropping any selection.
        isFilterMode = !isFilterMode;
        if (isFilterMode) {
            hideSoftInput();
            hideCustomMsgView();

            if (mTabListener == null) {
                mTabListener = new MyFilterTabListener();
            }
            tabLayoutFilter.addOnTabSelectedListener(mTabListener);
            tabLayoutFilter.removeAllTabs();
            tabLayoutFilter.addTab(tabLayoutFilter.newTab().setText("单聊消息"), FILTER_COMBINE_CHAT_SINGLE);
            tabLayoutFilter.addTab(tabLayoutFilter.newTab().setText("多聊消息"), FILTER_COMBINE_CHAT_MULTI);
            tabLayoutFilter.setVisibility(View.VISIBLE);
        } else {
            tabLayoutFilter.setVisibility(View.GONE);
            setFilterModeForMultiChat(0);

            if (chatMsgAdapter.isMultiSelectMode()) {
                chatMsgAdapter.setMultiSelectMode(false);
                clearAllSelecteList();
                chatMsgAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void handleMessage(Message message) {
        // Only UPDATEITEMWHAT messages that carry a message object are handled: the item at arg1
        // is replaced and redrawn. Exceptions, for example from an index no longer in the list,
        // are logged.
        super.handleMessage(message);
        try {
            if (message.obj instanceof AbstractIMMessage) {
                switch (message.what) {
                    case UPDATEITEMWHAT:
                        chatMsgAdapter.msgList.updateItemAt(message.arg1, (AbstractIMMessage) message.obj);
                        chatMsgAdapter.notifyItemChanged(message.arg1);
                        break;
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "handleMessage :" + e.getMessage());
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        try {

            // The argument is a list of changed ChatHistory rows; other types make the cast fail,
            // which is logged. Each row matching a shown message by history id is posted to
            // mUiHandler with its index for handleMessage. A row for this peer at or after the
            // last shown message rewrites the stored conversation preview. The preview uses that
            // message, or the destroyed-message tip if it has a destroy time.
            final List<ChatHistory> targetList = (List<ChatHistory>) arg;
            if (targetList == null || targetList.size() <= 0)
                return;
            // Peer name without domain, for example 'u1' from 'u1@host'; rows are matched to this
            // peer by their target containing it.
            String targetUserName = getChattingTargetAtDomain().substring(0, getChattingTargetAtDomain().lastIndexOf("@"));
            User currentUser = UserService.getInstance().getCurrentUser();
            if (chatMsgAdapter.msgList != null && chatMsgAdapter.msgList.size() > 0) {
                AbstractIMMessage newMessage = chatMsgAdapter.msgList.get(chatMsgAdapter.msgList.size() - 1);
                for (ChatHistory chatHistory : targetList) {
                    for (int i = 0; i < chatMsgAdapter.msgList.size(); i++) {
                        AbstractIMMessage abstractIMMessage = chatMsgAdapter.msgList.get(i);
                        if (abstractIMMessage.getHistoryId().longValue() == chatHistory.getId().longValue()) {
                            Message message = mUiHandler.obtainMessage();
                            message.obj = XMPPMessageParser.transform(chatHistory);
                            message.arg1 = i;
                            message.what = UPDATEITEMWHAT;
                            mUiHandler.sendMessage(message);
                        }
                    }
                    if (chatHistory.getTarget().contains(targetUserName) && chatHistory.getId() >= newMessage.getHistoryId()) {
                        ChatConversation chatConversation = IMChatDataDao.getInstance().getSingleChatConversation(currentUser.getImUser(), currentUser.getChatServerId(), targetUserName);
                        // A missing conversation or preview returns from update altogether, so the
                        // UI refresh below is skipped too.
                        if (chatConversation == null)
                            return;
                        if (chatConversation.getChatHistory() == null)
                            return;
                        if (newMessage.getDestoryTime() <= 0) {
                            chatConversation.setChatHistory(XMPPMessageParser.transform(newMessage));
                        } else {
                            chatConversation.getChatHistory().setBody(Cxt.getStr(R.string.user_im_destory_msg_conversion_tip));
                        }
                        IMChatDataDao.getInstance().getDaoSession().getChatConversationDao().update(chatConversation);
                    }
                }
            }
            // The redraw and the quote reset use only the first row for this peer, and run on the
            // UI thread.
            HandlerThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    for (ChatHistory chatHistory : targetList) {
                        if (chatHistory.getTarget().contains(targetUserName)) {
                            chatMsgAdapter.notifyDataSetChanged();
                            //重设置引用文本
                            AbstractIMMessage transform = XMPPMessageParser.transform(chatHistory);
                            onWithdrawQuoteContent(transform);
                            break;
                        }
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.e(TAG, " destroy msg update error :" + e.getMessage());
        }
    }

    private void setRoomCfgMultiOrSingleChat(boolean singleChat, AbstractIMMessage imMessage, boolean needShowToast) {
        // Writes room setting 6 on the server and changes local state only in the success
        // callback. There isCoupleChatM2O takes singleChat, the toggle text and group service
        // follow, and onChangeMultiChat runs on a switch to multi. A given imMessage is then sent
        // as text. On failure only the server message is shown.
        GroupChatService.getInstance().setRoomCfg(moreToOneImRoomId, 6, singleChat, () -> {
            isCoupleChatM2O = singleChat;
            setMixChatBtnStatus();
            if (needShowToast) {
                displayToast(isCoupleChatM2O ? "切换单聊成功" : "切换多聊成功");
            }
            if (!isCoupleChatM2O) {
                onChangeMultiChat();
            }
            groupMessageService.setMultiChat(!isCoupleChatM2O);
            if (imMessage != null) {
                doRealforwardToSingleChat(imMessage);
            }
        }, (code, msg) -> {
            displayToast(msg);
        });
    }

    private void doRealforwardToSingleChat(AbstractIMMessage imMessage) {
        if (imMessage != null) {
            IMTextContent imMessageContent = (IMTextContent) imMessage.getContent();
            if (imMessageContent == null)
                return;
            // The isMultiChat flag is 1 when the active service is in multi-chat mode and 0
            // otherwise; the JSON object is passed empty.
            Map<String, Serializable> baseData = new HashMap<>();
            baseData.put("isMultiChat", getMessageService().isMultiChat() ? 1 : 0);
            JSONObject messageJson = new JSONObject();
            sendTextMsg(imMessageContent.getText(), baseData, messageJson);
        }
    }

    private void toUserInfoDetail(String targetUserName) {
        // Public accounts open the contact page. Others open the enterprise detail with request
        // code 1000, which onActivityResult uses to refresh the title from a remark; its last
        // argument is true only outside M2O. The name shown falls back from titleName to the
        // contact's nickname to a fixed placeholder.
        if (isXiaoHuiAssistant || getChattingTargetAtDomain().equals(UserService.getInstance().getCurrentUser().getImRobotNameAtDomain())) {
            toXiaoHuiAssistant();
        } else {
            String targetName = null;
            if (TextUtils.isEmpty(titleName)) {
                ContactImInfo stranger = IMContactsService.getInstance().getContactInfo(UserService.getInstance().getCurrentUser().getUserAtDomain(), chattingTargetAtDomain);
                targetName = stranger != null ? stranger.getNickName() : "用户";
            } else {
                targetName = titleName;
            }
            if (UserService.getInstance().getCurrentUser().isPublic()) {
                ImContactInfoActivity.goActivity(this,"",targetUserName,true,true,true,true);
            } else {
                EnterpriseContactDetailActivity.goActivity(this, 1000, true, false, chattingTargetAtDomain, targetName, targetUserName, null, !isM2O());
            }

        }
    }

    private void toXiaoHuiAssistant() {
        Intent intent = new Intent(mContext, AssistantDetailActivity.class);
        intent.putExtra("extra_from_chat", true);
        startActivity(intent);
    }

    private void goToAllForOnChat() {
        // Checks the peer in the enterprise directory first. On success it opens room info with
        // the room name and its 'name@muc' address, both empty when no room is known; for example
        // room 'r1' and muc 'm' give 'r1@m'. On failure it opens the unavailable-user page with
        // the best name found.
        String targetUserName = getChattingTargetAtDomain().substring(0, getChattingTargetAtDomain().lastIndexOf("@"));
        if (refImUserName != null)
            targetUserName = refImUserName;
        final String finalTargetUserName = targetUserName;
        EnterpriseContactService.getInstance().detailUser(targetUserName, (BranchUser user) -> {
            String imRoomNameAtDomain = allForOneImRoomName == null ? "" : allForOneImRoomName + "@" + allForOneMucName;
            AllInOneChatInfoActivity.goActivity(CoupleChatActivity.this, allForOneImRoomName == null ? "" : allForOneImRoomName, imRoomNameAtDomain, finalTargetUserName);
        }, (code, msg) -> {
            Log.w(TAG, "get chat user failed, code:" + code + " msg:" + msg);
            String targetName = null;
            if (TextUtils.isEmpty(titleName)) {
                ContactImInfo stranger = IMContactsService.getInstance().getContactInfo(UserService.getInstance().getCurrentUser().getUserAtDomain(), chattingTargetAtDomain);
                targetName = stranger != null ? stranger.getNickName() : "用户";
            } else {
                targetName = titleName;
            }
            UnavailableUserDetailActivity.goActivity(getIContext(), targetName);
        });


    }

    @Override
    public void withdrawMessage(final AbstractIMMessage currentmsg) {
        // The active service decides the path; the group path needs the room's subject name and
        // id. A result of 0 updates the message in place, and any other value is shown as a
        // string-id toast.
        if (getMessageService() instanceof CoupleMessageService) {
            if (coupleMessageService != null)
                coupleMessageService.withdrawMessage(currentmsg, getChattingTargetAtDomain(), (resId, imMessage) -> {
                    if (resId == 0) {
                        updateWithdrawedMessage(imMessage);
                    } else {
                        displayToast(resId);
                    }
                });
        } else {
            groupMessageService.withdrawMessage(currentmsg, m2oChatRoom.getSubjectName(), m2oChatRoom.getSubjectId(), getChattingTargetAtDomain(), (resId, imMessage) -> {
                if (resId == 0) {
                    updateWithdrawedMessage(imMessage);
                } else {
                    displayToast(resId);
                }
            });
        }
    }

    @Override
    protected List<ChatkitViewBean> getCacheChatkits() {
        // Always asks for the user chat type, since getChatType returns user even in room mode.
        return ChatletService.getInstance().getAllChatkits(getChatType());
    }

    @Override
    protected ChatType getChatType() {
        return ChatType.user;
    }

    private class CoupleStateChangeReceiver extends BroadcastReceiver {
        /**
         * Only a broadcast naming the current chatting target refreshes the state. After
         * doRealChangeToMoreToOneChat that target is the room address, not the peer.
         */
        @Override
        public void onReceive(final Context context, Intent intent) {
            LogUtils.v(TAG, "GroupStateChangeReceiver onReceive.");
            if (intent == null)
                return;

            String userAtDomain = intent.getStringExtra("userAtDomain");
            LogUtils.v(TAG, "GroupStateChangeReceiver onReceive userAtDomain:" + userAtDomain);

            String targetName = CoupleChatActivity.this.getChattingTargetAtDomain();
            if (targetName.equals(userAtDomain)) {
                updateCoupleState();
            }
        }
    }

    /**
     * Action the receiver registered in onCreate listens for; senders put the affected address in
     * the 'userAtDomain' extra.
     */
    public static String ACTION_STATE_CHANGE = "zenmeto.xiaohui.couple.statechange";

    private void updateCoupleState() {
        // In a plain chat, a peer missing from the contact cache or marked removed is unavailable,
        // and the assistant never is. Once a room name exists or the chat came from a group
        // conversation, only a cached and removed peer counts. Unavailable takes priority over
        // black-listed for the hint: public users see the not-friend hint, others see
        // account-unavailable.
        Map<String, ContactImInfo> contactsCache = contactsService.getContactInfos();
        String chattingUserAtDomain = getChattingTargetAtDomain();
        ContactImInfo friendInfo = contactsCache.get(chattingUserAtDomain);
        boolean unavailableUser = (friendInfo == null || friendInfo.isRemoved());
        if (isXiaoHuiAssistant) {
            unavailableUser = false;
        }
        if (allForOneImRoomName != null || isGroupConvertCoupleFromConversation) {
            unavailableUser = (friendInfo != null && friendInfo.isRemoved());
        }

        boolean coupleBlackStatus = isUserBlackStatus();
        int hintText;
        if (unavailableUser || coupleBlackStatus) {
            if (unavailableUser) {
                boolean isPublic = UserService.getInstance().getCurrentUser().isPublic();
                if (isPublic) {
                    hintText = R.string.user_im_chat_not_friend;
                } else {
                    hintText = R.string.user_account_unavailable;
                }
            } else {
                hintText = R.string.user_im_chat_black_list;
            }
            // A disabled msgInput also makes onTitleClick refuse to open the call sheet.
            msgInput.setHint(hintText);
            msgInput.setEnabled(false);
            llToTargetInfo.setVisibility(View.GONE);

            setBottomBarEnable(false);
            showCustomMsgView.setEnabled(false);
        } else {
            // The hint is formatted with titleName.
            String hint = getResources().getString(R.string.msg_input_hint, titleName);
            msgInput.setHint(hint);
            msgInput.setEnabled(true);
            setBottomBarEnable(true);
            showCustomMsgView.setEnabled(true);
            msgInput.requestLayout();
        }

    }

    private void deskTopShareToFriendDesk() {
        // Reads a share request from the launching intent. A desktop and a file can both be
        // present, and then both are sent. Missing seconds default to 0 and allowShare defaults to
        // false.
        boolean allowShare = getIntent().getBooleanExtra("allowShare", false);
        String permissionStr = getIntent().getStringExtra("permissonStr");
        DeskFile deskFile = (DeskFile) getIntent().getSerializableExtra("deskFile");
        Desktop desktop = (Desktop) getIntent().getSerializableExtra("CLOUD_ACCOUNT");
        long shareSeconds = getIntent().getLongExtra("SHARE_SECONDS", 0L);
        String remark = getIntent().getStringExtra("REMARK");
        if (desktop != null) {
            String desktopName = desktop.getName();
            String businessId = desktop.getId();
            sendShareDesktop(businessId, desktopName, shareSeconds, allowShare, null, permissionStr, remark);
        }
        if (deskFile != null)
            sendShareDesktopFile(deskFile.getId(), deskFile.getFileName(), shareSeconds, allowShare, remark);
    }

    @Override
    AbstractChatMsgAdapter newMsgAdapter() {
        // The peer avatar comes from conIcon in the intent, then from the cached contact for the
        // chatting target, then from the contact for the room's referenced user. If none is found,
        // no avatar is set.
        CoupleMsgAdapter coupleMsgAdapter = new CoupleMsgAdapter(this, compositeDisposable);
        if (conIcon != null)
            coupleMsgAdapter.setTargetAvatar(conIcon);
        else {
            ContactImInfo friendInfo = IMContactsService.getInstance().getContactInfo(UserService.getInstance().getCurrentUser().getUserAtDomain(), chattingTargetAtDomain);
            if (friendInfo != null)
                coupleMsgAdapter.setTargetAvatar(friendInfo.getAvatar());
            else if (m2oChatRoom != null) {
                friendInfo = IMContactsService.getInstance().getContactInfo(UserService.getInstance().getCurrentUser().getUserAtDomain(), m2oChatRoom.getRefImUserName() + "@chat.example");
                if (friendInfo != null)
                    coupleMsgAdapter.setTargetAvatar(friendInfo.getAvatar());
            }
        }
        return coupleMsgAdapter;
    }

    @Override
    public void initData() {
        super.initData();
        // Extras are read before initAllForOneChat runs at the end, because refImUserName and
        // isXiaoHuiAssistant are used by it and by the room setup. For the assistant, the speech
        // toggle is hidden, the voice icon is shown, and the speech button is initialised.
        Intent intent = getIntent();
        refImUserName = intent.getStringExtra("refImUserName");
        conIcon = intent.getStringExtra("conIcon");
        isFromShareFriend = intent.getBooleanExtra("isFromShareFriend", false);
        isXiaoHuiAssistant = intent.getBooleanExtra("isXiaohuiAssistant", false);
        if (isXiaoHuiAssistant) {
            ivShowRobotSpeechBtn.setVisibility(View.GONE);
            ivVoice.setVisibility(View.VISIBLE);
            btnRobotSpeechLayout.initBaiduSdk();
            XhChatReporter.Companion.stayXhAssistantPage(this);
        }
        chatUserName = titleName;
        // With a blank title, the contact is read on an IO thread and its nickname is shown on the
        // main thread. A missing contact ends in an error that is only logged. The disposable is
        // kept in compositeDisposable.
        if (StringUtils.isBlank(this.titleName)) {
            compositeDisposable.add(io.reactivex.Observable.unsafeCreate((ObservableSource<ContactImInfo>) observer -> {
                ContactImInfo contactImInfo = IMContactsService.getInstance().getContactInfo(UserService.getInstance().getCurrentUser().getUserAtDomain(), chattingTargetAtDomain);
                if (contactImInfo != null) {
                    observer.onNext(contactImInfo);
                    observer.onComplete();
                } else {
                    observer.onError(new XiaohuiException("no contact found"));
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((contactImInfo) -> {
                                String targetName = contactImInfo.getNickName();
                                this.chatUserName = targetName;
                                this.conTitle.setText(contactImInfo.getNickName());
                            }
                            ,
                            (throwable) -> {
                                Log.e(TAG, throwable.getMessage());
                            }
                    ));
        }

        initAllForOneChat();
    }

    private void updateUserBlackListStatus() {
        // Chooses what to check against the black list. A room entity of type 4 means the room's
        // referenced user, checked as a couple. Any other room type means the room name, checked
        // as a group. No room means the service's target, checked as a couple. The result is
        // stored and passed to the adapter.
        AbstractIMMessageService messageService = getMessageService();
        boolean couple = true;
        String userAtDomain = "";
        if (messageService.getChatRoomEntity() != null) {
            if (4 == messageService.getChatRoomEntity().getRoomType()) {
                couple = true;
                userAtDomain = messageService.getChatRoomEntity().getRefImUserName();
            } else {
                couple = false;
                userAtDomain = messageService.getChatRoomEntity().getImRoomName();
            }
        } else {
            couple = true;
            userAtDomain = messageService.getTargetAtDomain();
        }
        userBlackStatus = UserBlackListService.getInstance().checkUserBlackStatus(couple, userAtDomain);
        chatMsgAdapter.setUserBlackListStatus(userBlackStatus);
    }

    //从通讯录点击进入的会话，需要判断自己跟该聊天对象有没有多级聊天, 显示多聊功能按钮，然后把当前聊天室设置为单聊模式
    private void initAllForOneChat() {
        // Returns at once if a room name is already known, for example one set by
        // onActivityResult. A converted group conversation switches right away. Otherwise the
        // friend record is fetched; only a room id above 0 with a name turns this into a room
        // chat. A failed lookup is ignored, leaving a plain chat.
        if (allForOneImRoomName != null)
            return;
        if (isGroupConvertCoupleFromConversation) {
            changeToMoreToOneChat();
            return;
        }

        if ("YesPMPAssistantIdentity".equals(getChattingTargetAtDomain())) { //小灰助手不用进入
            return;
        }
        String targetUserName = getChattingTargetAtDomain().substring(0, getChattingTargetAtDomain().lastIndexOf("@"));
        contactsService.getFriend(targetUserName, info -> {
            if (info != null && info.getImRoomId() > 0 && info.getImRoomName() != null) {
                allForOneImRoomName = info.getImRoomName();
                moreToOneImRoomId = info.getImRoomId();
                updateCoupleState();
                changeToMoreToOneChat();
            }

        }, (code, msg) -> {
        });
    }

    private void changeToMoreToOneChat() {
        // The filter and mode toggle are shown first. For a converted conversation, the room name
        // is the target cut at its last '@'. With no local room entity, the room is fetched from
        // the server and read back from the database. If it is still missing, or its type is
        // neither 4 nor 5, the room UI is reverted, a toast shown and the activity finished. A
        // server failure also finishes it.
        liMoreToOnewFilter.setVisibility(View.VISIBLE);
        tvMore2OneGroupOrCoupleBtn.setVisibility(View.VISIBLE);
        ivVoice.setVisibility(View.GONE);
        if (isGroupConvertCoupleFromConversation) {
            allForOneImRoomName = getChattingTargetAtDomain().substring(0, getChattingTargetAtDomain().lastIndexOf("@"));
        }
        if (m2oChatRoom == null && allForOneImRoomName != null) {
            GroupChatService.getInstance().getChatRoomFromNet(allForOneImRoomName, (chatroomMap) -> {
                // Room addresses are the room name plus "@conference.chat.example".
                m2oChatRoom = IMChatDataDao.getInstance().getChatRoomEntity(allForOneImRoomName + "@conference.chat.example");
                if (m2oChatRoom == null || (m2oChatRoom.getRoomType() != 4 && m2oChatRoom.getRoomType() != 5)) {
                    allForOneImRoomName = null;
                    liMoreToOnewFilter.setVisibility(View.GONE);
                    tvMore2OneGroupOrCoupleBtn.setVisibility(View.GONE);
                    ivVoice.setVisibility(View.VISIBLE);
                    ToastUtil.getInstance().showToast("获取不到多聊群信息");
                    finish();
                } else {
                    updateGroupView(m2oChatRoom);
                    doRealChangeToMoreToOneChat();
                }
            }, true, (code, msg) -> {
                Logger.d(TAG, msg);
                ToastUtil.getInstance().showToast("获取不到多聊群信息");
                finish();
            });
        } else {
            updateGroupView(m2oChatRoom);
            doRealChangeToMoreToOneChat();
        }
    }


    private void doRealChangeToMoreToOneChat() {
        // Moves the whole screen to the room. The chatting target becomes the room address, a new
        // group service is built, and room name, muc name, referenced user and room id are copied
        // from the entity, so later calls use the stored values. Messages are then reloaded and
        // the black-list check repeated for the room.
        chattingTargetAtDomain = allForOneImRoomName + "@conference.chat.example";
        groupMessageService = new GroupMessageService(chattingTargetAtDomain, m2oChatRoom.getSubjectId(), m2oChatRoom.getNaturalName(), m2oChatRoom);
        allForOneMucName = m2oChatRoom.getMucName();
        refImUserName = m2oChatRoom.getRefImUserName();//重新设置一下单聊用户名称。
        allForOneImRoomName = m2oChatRoom.getImRoomName();
        moreToOneImRoomId = m2oChatRoom.getImRoomId();
        // A type-4 room with at most one member hides the toggle and is switched to single mode
        // without a toast.
        if (m2oChatRoom != null && m2oChatRoom.getRoomType() == 4 && m2oChatRoom.getMembers().size() <= 1) {
            tvMore2OneGroupOrCoupleBtn.setVisibility(View.GONE);
            ivVoice.setVisibility(View.VISIBLE);
            setRoomCfgMultiOrSingleChat(true, null, false);
        }
        initMsgView();
        initMsgData();

        updateUserBlackListStatus();

        // Reads the same setting 6 that setRoomCfgMultiOrSingleChat writes; true means single
        // mode. If the read fails, the room falls back to multi mode and single-chat permission is
        // withdrawn.
        GroupChatService.getInstance().getChatRoomSetting(moreToOneImRoomId, null, 6, (enableSetting) -> {
            // 支持
            chatMsgAdapter.setHasSingleChatPermission(true);
            //true 代表单聊模式
            isCoupleChatM2O = enableSetting;
            setMixChatBtnStatus();
            groupMessageService.setMultiChat(!isCoupleChatM2O);
        }, (code, message) -> {
            LogUtils.v(TAG, "code:" + code + " msg:" + message);
            isCoupleChatM2O = false;//有异常，默认为多聊模式
            chatMsgAdapter.setHasSingleChatPermission(false);
            groupMessageService.setMultiChat(!isCoupleChatM2O);
        });
        // Chatkits are rebuilt because sortGetCacheChatkits now sees the room and may drop the
        // call entries.
        if (allChatkitViewBeans != null)
            allChatkitViewBeans.clear();
        allChatkitViewBeans = sortGetCacheChatkits();
        showAtFunction();
    }

    @Override
    public AbstractIMMessageService getMessageService() {
        // For example, a plain chat with no room returns coupleMessageService; once
        // allForOneImRoomName is non-empty, groupMessageService is returned.
        if (TextUtils.isEmpty(allForOneImRoomName) && !isGroupConvertCoupleFromConversation) {
            return coupleMessageService;
        }
        return groupMessageService;
    }

    @Override
    public int getMultiChatState() {
        // 0 in single mode and 1 in multi mode. isCoupleChatM2O starts false, so a chat with no
        // room reports 1.
        return isCoupleChatM2O ? 0 : 1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 112 finishes the activity, but finish() does not return, so the request-specific
        // handling below still runs.
        if (resultCode == 112) {
            finish();
        }
        switch (requestCode) {
            case 111:
                // Reads the room and muc names from this activity's launch intent. A non-empty
                // name makes initAllForOneChat return at once. Dismiss or quit results then finish
                // the screen.
                String imRoomName = getIntent().getStringExtra("imRoomName");
                String mucName = getIntent().getStringExtra("mucName");
                if (!TextUtils.isEmpty(imRoomName)) {
                    allForOneImRoomName = imRoomName;
                    allForOneMucName = mucName;
                }
                initAllForOneChat();
                if (resultCode == ResultCode.DISMISS_GROUP || resultCode == ResultCode.QUIT_GROUP) {
                    finish();
                }
                break;
            case 21:
                // Result of choosing a cloud account to share; desktopType picks which share
                // message is sent. SSH and VNC desktops first refresh a QR code with
                // Integer.MAX_VALUE, then send the returned uuid and validity. Their failures go
                // to handleBizError.
                if (resultCode == RESULT_OK && data != null) {
                    String desktopName = data.getStringExtra("desktopName");//vnc too
                    long shareSeconds = data.getLongExtra("desktopShareSeconds", 0);
                    int desktopType = data.getIntExtra("desktopType", -1);
                    String businessId = data.getStringExtra("businessId");
                    String remark = data.getStringExtra("remark");
                    String topic = data.getStringExtra("topic");
                    boolean allowShare = data.getBooleanExtra("allowShare", false);

                    String permissionStr = data.getStringExtra("permissonStr");
                    String isOpenSecondVirify = data.getStringExtra(ShareCloudAccountActivity.ISOPENSECONDVIRIFY);
                    String isOpenSecondConfirm = data.getStringExtra(ShareCloudAccountActivity.ISOPENSECONDCONFIRM);
                    if (desktopType == CloudAccountType.DESKTOP.value()) {
                        sendShareDesktop(businessId, desktopName, shareSeconds, allowShare, isOpenSecondVirify,isOpenSecondConfirm,permissionStr, remark);
                    } else if (desktopType == CloudAccountType.DESKTOP_GROUP.value()) {
                        sendShareDesktopGroup(businessId, desktopName, shareSeconds, remark);
                    } else if (desktopType == CloudAccountType.SITE_ACCOUNT.value()) {
                        sendShareSiteAccount(businessId, desktopName, shareSeconds, remark);
                    } else if (desktopType == CloudAccountType.DESKTOP_FILE.value()) {
                        sendShareDesktopFile(businessId, desktopName, shareSeconds, allowShare, remark);
                    } else if (desktopType == CloudAccountType.DESKTOP_LIVE.value()) {
                        sendShareDesktopLive(businessId, desktopName, remark, topic);
                    } else if (desktopType == CloudAccountType.SSH_DESKTOP.value()) {
                        ShareSshDesktopService.getInstance().refreshQRCode(businessId, shareSeconds, Integer.MAX_VALUE, remark, allowShare, null,
                                (uuid, validUtil) -> {
                                    sendShareCloudAccountMsg(uuid, businessId, desktopName, CloudAccountType.SSH_DESKTOP.value(), validUtil, remark);
                                }, this::handleBizError);
                    } else if (desktopType == CloudAccountType.VNC_DESKTOP.value()) {
                        VncDesktopService.getInstance().refreshQRCode(businessId, shareSeconds, Integer.MAX_VALUE, remark, allowShare, null,
                                (uuid, validUtil) -> {
                                    sendShareCloudAccountMsg(uuid, businessId, desktopName, CloudAccountType.VNC_DESKTOP.value(), validUtil, remark);
                                }, this::handleBizError);
                    }
                } else {
                    Log.e(TAG, "no share cloudaccount selected");
                }
                break;
            case 1000:
                // Returned from the enterprise detail opened in toUserInfoDetail. In M2O mode the
                // remark is looked up for the room's referenced user and the adapter redrawn;
                // otherwise it is looked up for the chatting target. An empty remark keeps the
                // current title.
                if (resultCode == RESULT_OK) {
                    if (isM2O()) {
                        String remarkName = IMRemarkService.Companion.getInstance().getTargetUserDomainName(m2oChatRoom.getRefImUserName());
                        if (!TextUtils.isEmpty(remarkName)) {
                            conTitle.setText(remarkName);
                        }
                        chatMsgAdapter.notifyDataSetChanged();
                    } else {
                        String remarkName = IMRemarkService.Companion.getInstance().getTargetUserDomainName(getChattingTargetAtDomain());
                        if (!TextUtils.isEmpty(remarkName)) {
                            conTitle.setText(remarkName);
                        }
                    }
                }
                break;
            case RequestCode.REQUEST_MEMBER_AIT:
                // Members picked in SelectMembers2NotifyActivity. The first member's nickname is
                // passed as is, and later ones become '@' plus the trimmed name plus a space, so
                // 'Bob' gives '@Bob '. Each insert may switch the room to multi mode. The cursor
                // moves to the end even when nothing was chosen.
                if (resultCode == RESULT_OK && data != null) {
                    LogUtils.v(TAG, "member to at:" + data);
                    List<GroupMemberInfo> groupMemberInfos = (List<GroupMemberInfo>) data.getSerializableExtra("member_selected");
                    if (groupMemberInfos != null) {
                        for (int i = 0; i < groupMemberInfos.size(); i++) {
                            String nickName = groupMemberInfos.get(i).getNickName();
                            if (i != 0 && nickName != null)
                                nickName = "@" + nickName.trim() + " ";
                            setInsertAitMember(groupMemberInfos.get(i).getImName(), nickName, false);
                        }
                    }
                }
                Editable editable = msgInput.getText();
                Selection.setSelection(editable, editable.length(), editable.length());
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected void handleFixedChatkitClick(final FixedChatkitViewBean chatkitViewBean) {
        // Audio and video entries are handled here with microphone or media permission; every
        // other fixed chatkit goes to the parent.
        ChatkitType chatkitType = chatkitViewBean.getChatkitType();
        String targetDomain = null;
        // Inside a room, calls go to the room's single-chat user ("<refImUserName>@chat.example"),
        // not to the room address, which is now the chatting target.
        if (m2oChatRoom == null) {
            targetDomain = getChattingTargetAtDomain();
        } else {
            targetDomain = m2oChatRoom.getRefImUserName() + "@chat.example";
        }
        switch (chatkitType) {
            case AUDIO_COMMUNICATE:
                String finalTargetDomain = targetDomain;
                requestMicrophonePermission(() -> doAudioCall(finalTargetDomain, true));
                break;
            case VIDEO_COMMUNICATE:
                String finalTargetDomain1 = targetDomain;
                requestMediaPermission(() -> doAudioCall(finalTargetDomain1, false));
                break;
            default:
                super.handleFixedChatkitClick(chatkitViewBean);
                break;
        }
    }

    private void doAudioCall(String targetDomain, boolean audio) {
        // Records whether the keyboard was showing and hides it. The callee's avatar and name come
        // from the contact cache, or from conIcon and titleName when the contact is unknown. The
        // call's origin chat is saved before the call starts through the app-jump service found
        // via ARouter. audio true means a voice call and false a video call.
        this.isKeyboardShow = KeyboardUtils.isSoftInputVisible(this);
        if (isKeyboardShow) {
            hideSoftInput();
        }
        ContactImInfo stranger = IMContactsService.getInstance().getContactInfo(UserService.getInstance().getCurrentUser().getUserAtDomain(), targetDomain);
        if (stranger == null) {
            stranger = new ContactImInfo();
            stranger.setAvatar(conIcon);
            stranger.setNickName(titleName);
        }
        ChatServerService.getInstance().saveCallOriginChatInfo();
        ((ActionJumpService) ARouter.getInstance().build("/service/appjump").navigation()).doCall(this, audio, StringUtils.getTargetName(targetDomain), stranger.getAvatar(), stranger.getNickName());
    }

    @Override
    public String getTargetNameParam() {
        // Gives 'target_im_room=<name>' once a room entity is loaded and 'target_im_user=<name>'
        // otherwise, with the name taken from the current chatting target.
        String chattingTargetAtDomain = getChattingTargetAtDomain();
        String targetName = StringUtils.getTargetName(chattingTargetAtDomain);
        if (m2oChatRoom != null)
            return "target_im_room=" + targetName;
        else
            return "target_im_user=" + targetName;
    }


    /**
     * Acts only for the current target. The room is fetched from the server and the view rebuilt
     * from the database whether the fetch succeeds or fails, so a failed fetch still shows the
     * stored state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void onMemberRemoveEvent(RemoveMemberGroupEvent memberGroupEvent) {
        String targetAtDomain = memberGroupEvent.getTargetAtDomain();
        if (TextUtils.equals(targetAtDomain, getChattingTargetAtDomain())) {
            GroupChatService.getInstance().getChatRoomFromNet(allForOneImRoomName, (chatr) -> {
                updateToGroupViewFromLocal();
            }, true, (resId, msg) -> {
                updateToGroupViewFromLocal();
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void onEnterAllToOne(AllToOneEntranceEvent event) {
        // Opens the room info flow, the same as tapping the room entry.
        this.goToAllForOnChat();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void onRoomModeEvent(RoomModeEvent roomModeEvent) {
        // Applies a mode change pushed for this room without writing to the server. Events for
        // other rooms, or outside M2O mode, are ignored.
        if (roomModeEvent == null) return;
        String targetAtDomain = roomModeEvent.getRoomAtDomain();
        if (isM2O() && TextUtils.equals(targetAtDomain, getChattingTargetAtDomain())) {
            isCoupleChatM2O = roomModeEvent.getSingleChatMode();
            setMixChatBtnStatus();
            groupMessageService.setMultiChat(!isCoupleChatM2O);

        }
    }

    private void setMixChatBtnStatus() {
        // The label follows isCoupleChatM2O, so call this after every change to it.
        tvMore2OneGroupOrCoupleBtn.setText(isCoupleChatM2O ? getResources().getString(R.string.im_moretoone_single) : getResources().getString(R.string.im_moretoone_more));
    }

    @Override
    public void receiveMessage(AbstractIMMessage message) {
        // Handles control messages for the current target by their 'type' extra, skipping
        // withdrawn ones. 'room_withdraw' forces multi mode, removes single-chat permission,
        // clears any quote and closes the message menu. 'room_grant' restores permission without
        // changing the mode. Member changes and dismissal reload the room and rebuild the view.
        String roomAtDomain = message.getTargetAtDomain();
        if (TextUtils.equals(roomAtDomain, getChattingTargetAtDomain()) && !IMMessageStatus.withdrawed.equals(message.getStatus())) {
            AbstractIMMessageContent content = message.getContent();
            if (content != null) {
                String type = content.getStringExtra("type");
                if (!StringUtils.isBlank(type) && "room_withdraw".equals(type)) {
                    isCoupleChatM2O = false;
                    chatMsgAdapter.setHasSingleChatPermission(false);
                    setMixChatBtnStatus();
                    groupMessageService.setMultiChat(!isCoupleChatM2O);
                    onClearQuote();
                    if (chatMsgAdapter != null) {
                        chatMsgAdapter.closeMsgFunctionDialog();
                    }
                } else if (!StringUtils.isBlank(type) && "room_grant".equals(type)) {
                    chatMsgAdapter.setHasSingleChatPermission(true);
                }

                if (!StringUtils.isBlank(type) && ("kick_room".equals(type) || "add_invited".equals(type) || "remove_member".equals(type))) {
                    LogUtils.i(TAG, "room member change. reload from remote server");
                    GroupChatService.getInstance().getChatRoomFromNet(allForOneImRoomName, (chatr) -> {
                        updateToGroupViewFromLocal();
                    }, true, (resId, msg) -> {
                        updateToGroupViewFromLocal();
                    });
                }

                if (!StringUtils.isBlank(type) && ("dismiss_group".equals(type) || "dismiss_room".equals(type))) {
                    LogUtils.i(TAG, "room is dismiss. reload from remote server");
                    GroupChatService.getInstance().getChatRoomFromNet(allForOneImRoomName, (chatr) -> {
                        updateToGroupViewFromLocal();
                    }, true, (resId, msg) -> {
                        updateToGroupViewFromLocal();
                    });
                }

                // A rename changes the title only for rooms of type 5; an empty new name is
                // ignored.
                if (!StringUtils.isBlank(type) && "group_rename".equals(type) && !TextUtils.isEmpty(content.getStringExtra("group_name"))) {
                    String group_name = content.getStringExtra("group_name");
                    if (m2oChatRoom != null && m2oChatRoom.getRoomType() == 5) {
                        conTitle.setText(group_name);
                    }
                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void userBlackListStatus(MemberSetToBlackListCoupleEvent blackListCoupleEvent) {
        // The flag is recomputed before updateCoupleState, which reads it. Keyboard and custom
        // panel are closed because input may now be disabled.
        updateUserBlackListStatus();
        hideSoftInput();
        hideCustomMsgView();
        updateCoupleState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void userRemarkUpdate(UserRemarkUpdateEvent remarkUpdateEvent) {
        // Compared with chattingTargetAtDomain, which is the room address in M2O mode.
        if (Objects.equals(chattingTargetAtDomain, remarkUpdateEvent.getTartUserDomain())) {
            conTitle.setText(remarkUpdateEvent.getNewRemark());
        }
    }

    @Override
    protected void onDestroy() {
        // Releases what onCreate and speech mode set up: the local receiver, the destroy-message
        // registration, the speech button, any running countdown and the call dialog.
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        DestoryMsgHelper.getInstance().delEvent(this);
        if (btnRobotSpeechLayout != null)
            btnRobotSpeechLayout.destroy();
        if (speechingTimer != null)
            speechingTimer.cancel();
        if (callDialog != null) {
            callDialog.onDestroy();
        }
    }

    @BindView(R.id.robot_speech_btn_layout)
    SpeechButton btnRobotSpeechLayout;

    @BindView(R.id.show_robot_speech)
    ImageView ivShowRobotSpeechBtn;

    @BindView(R.id.speeching_img)
    ImageView speechingImg;

    @BindView(R.id.speeching_text)
    TextView speechingTv;

    @BindView(R.id.countdown_tv)
    TextView countDownTv;

    @BindView(R.id.im_speeching_layout)
    LinearLayout speechingLayout;

    @BindView(R.id.im_speeching_content_layout)
    LinearLayout speechingLayoutContent;
    /**
     * Static, so all instances of this activity share it; it holds the drawable of the running
     * speech animation.
     */
    static AnimationDrawable animation;
    /**
     * Set by countDown and set back to null on release or cancel.
     */
    CountDownTimer speechingTimer;

    /**
     * Only one of the two is used at a time, as chosen by getMessageService.
     */
    CoupleMessageService coupleMessageService;
    GroupMessageService groupMessageService;

    @Override
    public void createVideoMeeting() {
        //多聊 单聊视频会议
        if (m2oChatRoom != null) {
            // In a room, the meeting is tied to the room id, cast to int, and its subject;
            // otherwise it is tied to the peer.
            CreateVideoMeetingActivity.startFromGroupConversation(mContext, (int) m2oChatRoom.getImRoomId(), getChattingTargetAtDomain(), titleName, m2oChatRoom.getSubjectId());
        } else {
            CreateVideoMeetingActivity.startFromConversation(mContext, getChattingTargetAtDomain(), titleName);
        }
    }

    /**
     * True means the room is in single-chat mode. Every change to it is followed by
     * groupMessageService.setMultiChat(!isCoupleChatM2O), so sending uses the same mode.
     */
    protected boolean isCoupleChatM2O;

    @Override
    protected void initKeyboardEvent() {
        super.initKeyboardEvent();
        // aitManager watches the input for mentions. changeName returns '' when no default name is
        // given. Otherwise it returns the contact's dest nickname for the service target, or the
        // default when the contact is unknown, plus a space; for example 'Ann' gives 'Ann '.
        msgInput.addTextChangedListener(aitManager);
        aitManager.setTextChangeListener(new AitManager.TextChangeListener() {
            @Override
            public String changeName(String defaultNickName, String itemId) {
                String nickName = null;
                if (defaultNickName != null) {
                    ContactImInfo contactImInfo = IMContactsService.getInstance().getContactInfo(UserService.getInstance().getCurrentUser().getUserAtDomain(), getMessageService().getTargetAtDomain());
                    if (contactImInfo != null) {
                        nickName = contactImInfo.getDestNickName();
                    } else {
                        nickName = defaultNickName;
                    }
                }
                return defaultNickName == null ? "" : nickName + " ";
            }
        });
    }

    @Override
    protected void toSelectMemberToAitActivity() {
        // Picking members needs the room entity. The result arrives in onActivityResult under
        // REQUEST_MEMBER_AIT, and the soft keyboard is kept visible on return.
        if (m2oChatRoom != null) {
            Intent intent = new Intent(this, SelectMembers2NotifyActivity.class);
            intent.putExtra("chatRoom", m2oChatRoom);
            startActivityForResult(intent, RequestCode.REQUEST_MEMBER_AIT);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        } else {
            android.util.Log.e(TAG, "chatRoom not inited");
        }
    }

    public void setInsertAitMember(String imMemberName, String nickName, boolean insertAitInaddAit) {
        // Mentioning a member forces multi mode: if the service is in single mode, the room is
        // switched to multi without a toast.
        aitManager.insertAitMember(imMemberName, nickName, insertAitInaddAit);
        if (!getMessageService().isMultiChat()) {
            setRoomCfgMultiOrSingleChat(false, null, false);
        }
    }


    public boolean canChangeToCoupleMode() {
        // A switch is allowed only with no mentioned members and no file upload running. When both
        // block it, the mention toast is shown. It is checked before a toggle in either direction.
        List<String> up = aitManager.getAitTeamMember();
        //判断是否有@成员和上传文件为两个
        if (up.isEmpty() && !hasFileMsgUploading()) {
            return true;
        } else if (!up.isEmpty()) {
            ToastUtil.getInstance().showToast("@了多聊成员不能切换单聊");
        } else {
            ToastUtil.getInstance().showToast("文件正在上传不能切换模式");
        }
        return false;
    }

    public void forwardToSingleChat(AbstractIMMessage currentMessage) {
        // Re-sends the stored history of currentMessage to the current target as a group message
        // marked single-chat and inline. A positive resId is only logged. The sent-finished
        // broadcast still goes out if the user is still on that chat, and the conversation list is
        // updated in every case.
        if (m2oChatRoom == null) return;
        Map<String, Serializable> mapData = new HashMap<>();
        mapData.put("isMultiChat", 0);
        mapData.put("is_inline", true);//消息的显示方式，in line需要在界面显示，非in line不需要
        final String targetAtDomain = getChattingTargetAtDomain();
        CommonMessageService.getInstance().forwardMessage(targetAtDomain, IMChatDataDao.getInstance().getChatHistoryByHistoryId(currentMessage.getHistoryId()), ChatType.group, m2oChatRoom.getNaturalName(), m2oChatRoom.getSubjectId(), mapData, (resId, imMessage) -> {
            if (resId > 0) {
                Log.e(TAG, "sendShareDesktopLiveMsg failed:" + getString(resId));
            }
            final String userChatting = AbstractChatActivity.getGlobalChattingTargetAtDomain();
            if (targetAtDomain != null && targetAtDomain.equals(userChatting)) {
                Intent broadcastIntent = new Intent(AbstractChatActivity.ACTION_SEND_FINISHED);
                broadcastIntent.putExtra(AbstractChatActivity.CALLBACK_MESSAGE, imMessage);
                LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
            }
            UpdateConversationEvent.updateConversation(targetAtDomain);
        });
    }

    //从本地数据库读取聊天室并更新界面
    private void updateToGroupViewFromLocal() {
        // The database read and the assignment to m2oChatRoom run on an IO thread, and
        // updateGroupView runs on the main thread. A missing room is only logged.
        Disposable disposable = io.reactivex.Observable.unsafeCreate((ObservableSource<ChatRoomEntity>) observer -> {
            m2oChatRoom = IMChatDataDao.getInstance().getChatRoomEntity(getChattingTargetAtDomain());
            if (m2oChatRoom != null) {
                observer.onNext(m2oChatRoom);
                observer.onComplete();
            } else {
                observer.onError(new XiaohuiException(ErrorCode.ERROR_NO_CHATROOM_FOUND));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((chatroom) -> {  // 处理加载Room成功
                            updateGroupView(chatroom);
                        }, (throwable) -> {
                            android.util.Log.e(TAG, throwable.getMessage(), throwable); // 处理加载Room失败
                        }
                );
        compositeDisposable.add(disposable);
    }

    // 群聊更新title view
    private void updateGroupView(ChatRoomEntity m2oChatRoom) {

        // getStateStrId gives 0 for an active room, or else a string id that becomes the input
        // hint while room controls, extras and the bottom bar are disabled. An active room
        // re-enables them and calls doRealChangeToMoreToOneChat, which rebuilds the group service
        // and reloads messages.
        int state = GroupChatService.getInstance().getStateStrId(m2oChatRoom);

        if (state != 0) {
            llToTargetInfo.setVisibility(View.INVISIBLE);
            liMoreToOnewFilter.setVisibility(View.INVISIBLE);
            tabLayoutFilter.setVisibility(View.GONE);
            tvMore2OneGroupOrCoupleBtn.setVisibility(View.GONE);
            ivVoice.setVisibility(View.VISIBLE);
            msgInput.setHint(state);
            showCustomMsgView.setEnabled(false);
            setBottomBarEnable(false);
        } else {
            llToTargetInfo.setVisibility(View.VISIBLE);
            liMoreToOnewFilter.setVisibility(View.VISIBLE);
            showCustomMsgView.setEnabled(true);
            setBottomBarEnable(true);
            tvMore2OneGroupOrCoupleBtn.setVisibility(View.VISIBLE);
            ivVoice.setVisibility(View.GONE);
            doRealChangeToMoreToOneChat();
        }
        showAtFunction();
    }


    private void showBottomSearchDialog(final int selectedTab) {
        // selectedTab 0 opens search and 1 the files tab, as onPopTopViewClick passes. The dialog
        // height is the container's measured height, so the container must already be laid out; a
        // null container opens nothing.
        if (llChatContainer == null) return;
        CoupleChatSearchHelper.UserDetailInfo userDetailInfo = new CoupleChatSearchHelper.UserDetailInfo(chattingTargetAtDomain, conIcon, chatUserName, false, "");
        int contentHeight = llChatContainer.getMeasuredHeight();
        searchBottomDialog = ChatSearchBottomDialog.getInstance(contentHeight, getChattingTargetAtDomain(), true, selectedTab, isXiaoHuiAssistant);
        searchBottomDialog.setUserDetailInfo(userDetailInfo);
        searchBottomDialog.show(getSupportFragmentManager(), "GroupChatSearchBottomDialog");
    }

    @Override
    protected FastAdapterItemChildClickListener getSlideBarOnClickListener() {
        // The Object overload does nothing. Side-bar items with a chatkit bean run as custom
        // items; otherwise the name is matched against fixed labels for search, two settings
        // labels sharing one handler, and custom, which opens the user-defined page with 3.
        return new FastAdapterItemChildClickListener() {
            @Override
            public void onItemChildClick(int viewType, int position, @NotNull IItem<?, ?> adapterItem, @NotNull View triggerView, @NotNull View itemView, @Nullable Object extra) {

            }

            @Override
            public void onItemChildClick(int viewType, int position, @NotNull IItem<?, ?> adapterItem, @NotNull View triggerView, @NotNull View itemView, @Nullable Bundle extra) {
                if (adapterItem instanceof ChatSlideBarItemViewModel) {
                    String name = ((ChatSlideBarItemViewModel) adapterItem).getName();
                    ChatkitViewBean chatKitViewBean = ((ChatSlideBarItemViewModel) adapterItem).getChatKitViewBean();
                    boolean customBar = chatKitViewBean != null;
                    if (customBar) {
                        handleCustomItemClick(chatKitViewBean);
                    } else if ("搜索".equals(name)) {
                        showBottomSearchDialog(0);
                    } else if ("设置".equals(name)) {
                        handleSettingClicked();
                    } else if ("个人设置".equals(name)) {
                        handleSettingClicked();
                    } else if ("自定义".equals(name)) {
                        CoupleChatActivity.this.openUserDefineActivity(3);
                    }
                }
            }
        };
    }

    private void handleSettingClicked() {
        // Same assistant test as onClicks; any other peer opens the person detail for the
        // referenced or derived user name.
        if (isXiaoHuiAssistant || getChattingTargetAtDomain().equals(UserService.getInstance().getCurrentUser().getImRobotNameAtDomain())) {
            Intent intent = new Intent(mContext, AssistantDetailActivity.class);
            intent.putExtra("extra_from_chat", true);
            startActivity(intent);
        } else {
            String chattingUserAtDomain = getChattingTargetAtDomain();
            toUserInfoDetail(refImUserName == null ? chattingUserAtDomain.substring(0, chattingUserAtDomain.lastIndexOf("@")) : refImUserName);
        }
    }

    @Override
    protected boolean isActualGroupChat() {
        // Returns false even in room mode, so this screen is never treated as a real group chat.
        return false;
    }

    @Override
    void realPushScreenShotService() {
        // Reports a screenshot with 1 for a plain chat and 2 once a room name is known, together
        // with the current title and time.
        if (TextUtils.isEmpty(allForOneImRoomName)) {
            IntegralToolRouteServiceImpl.newInstance().portUserScreenShot(1, conTitle.getText().toString(), TimeUtils.getNowString());
        } else {
            IntegralToolRouteServiceImpl.newInstance().portUserScreenShot(2, conTitle.getText().toString(), TimeUtils.getNowString());
        }
    }

    private void showAtFunction() {
        // getChatType always returns user here, so the @ button depends only on whether a room
        // entity is loaded.
        if (getChatType() == ChatType.user && m2oChatRoom == null) {
            ivAt.setVisibility(View.GONE);
        } else {
            ivAt.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void showAtDialog() {
        showBottomSearchAtDialog();
    }

    private void showBottomSearchAtDialog() {
        // Sized like the search dialog, from the container's measured height; a null container
        // opens nothing.
        if (llChatContainer == null) return;
        int contentHeight = llChatContainer.getMeasuredHeight();
        ChatSearchAtBottomDialog atBottomDialog = ChatSearchAtBottomDialog.getInstance(contentHeight, getChattingTargetAtDomain());
        atBottomDialog.setSubjectId(0);//多聊单聊
        atBottomDialog.show(getSupportFragmentManager(), "ChatSearchAtBottomDialog");
    }

    //设置语音监听
    private void setSpeechButtonListener() {
        // Press shows the overlay and animation and starts countDown. Release stops both and
        // appends the recognised text only if the timer was mid-run and text came back. A mid-run
        // release with no text shows a short-recording notice for 500 ms. Any other release shows
        // a failure toast.
        btnRobotSpeechLayout.setSpeechRecognizerGestureListener(new SpeechButton.SpeechRecognizerGestureListener() {
            @Override
            public void onActionDown() {
                speechingLayout.setVisibility(View.VISIBLE);
                speechingImg.setImageResource(R.drawable.speeching_img);
                animation = (AnimationDrawable) speechingImg.getDrawable();
                animation.start();
                speechingLayoutContent.setBackgroundResource(R.drawable.bg_corner);
                speechingTv.setText(Cxt.getStr(R.string.release_button_cancel_send));
                countDown();
            }

            @Override
            public void onActionUp(String resultText) {
                if (animation != null)
                    animation.stop();
                speechingLayout.setVisibility(View.GONE);
                if (speechingTimer != null)
                    speechingTimer.cancel();
                speechingTimer = null;
                if (countDownTick > 0 && countDownTick <= SPEECH_MAX_TIME && !StringUtils.isBlank(resultText)) {
                    msgInput.setText(msgInput.getText().toString() + resultText);
                } else if (countDownTick > 0 && countDownTick <= SPEECH_MAX_TIME) {
                    if (animation != null)
                        animation.stop();
                    speechingLayout.setVisibility(View.GONE);
                    if (speechingTimer != null)
                        speechingTimer.cancel();
                    countDownTv.setVisibility(View.GONE);
                    countDownTv.setVisibility(View.GONE);
                    speechingImg.setVisibility(View.VISIBLE);
                    speechingTv.setVisibility(View.VISIBLE);
                    speechingTv.setText("录音时间太短");
                    new Handler().postDelayed(() -> speechingLayout.setVisibility(View.GONE), 500);
                } else {
                    displayToast("语音识别失败");
                }
            }

            @Override
            public void onActionCancel() {
                if (animation != null)
                    animation.stop();
                speechingLayout.setVisibility(View.GONE);
                if (speechingTimer != null)
                    speechingTimer.cancel();
                speechingTimer = null;
            }

            @Override
            public void shouldCancelRecord(boolean should) {
                // While the finger is in the cancel zone, the overlay uses its alternate
                // background.
                if (should) {
                    speechingLayoutContent.setBackgroundResource(R.drawable.bg_corner_transform);
                    speechingTv.setText(Cxt.getStr(R.string.release_button_cancel_send));
                } else {
                    speechingLayoutContent.setBackgroundResource(R.drawable.bg_corner);
                    speechingTv.setText(Cxt.getStr(R.string.activity_speech_up_button_cancel));
                }
            }

        });
    }

    final void countDown() {
        // Counts down SPEECH_MAX_TIME in 1 s ticks. In the last 10 s the icon and label give way
        // to a seconds counter; 9500 ms shows 9. When time runs out, countDownTick becomes 0 and
        // the speech button is released, so a resulting onActionUp takes the failure branch.
        speechingTimer = new CountDownTimer(SPEECH_MAX_TIME, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countDownTick = millisUntilFinished;
                if (millisUntilFinished <= 10000) {
                    countDownTv.setVisibility(View.VISIBLE);
                    speechingImg.setVisibility(View.GONE);
                    speechingTv.setVisibility(View.GONE);
                    countDownTv.setText(XiaohuiApp.getApp().getString(R.string.countdown_voicetime, millisUntilFinished / 1000));
                }
            }

            @Override
            public void onFinish() {
                countDownTick = 0;
                btnRobotSpeechLayout.onActionUp();
            }

        }.start();
    }

    /**
     * Longest recording allowed: 60 000 ms, also the upper bound of the range check in onActionUp.
     */
    private static final long SPEECH_MAX_TIME = 60 * 1000;


    private ConfirmAndRejectDialog mRobotTipDialog;


    private void clearHistory() {
        // The dialog is built once. On confirm, history with this target is deleted; the
        // conversation is cleared and ClearHistorys posted only if the callback returns a
        // non-empty list. Loading is dismissed on the UI thread in every case, and the lambdas
        // return null as the callback type requires.
        if (clearHistoryDialog == null) {
            clearHistoryDialog = new CommonConfirmDialog();
            clearHistoryDialog.setTitle(Cxt.getStr(R.string.app_tip));
            clearHistoryDialog.setContent(Cxt.getStr(R.string.alert_clear_history_confirm_title));
            clearHistoryDialog.setNegativeStr(Cxt.getStr(R.string.falseShare));
            clearHistoryDialog.setPositiveStr(Cxt.getStr(R.string.trueshare));
            clearHistoryDialog.setClickCallBack(isPositive -> {
                if (isPositive) {
                    CoupleChatActivity.this.showLoading();
                    IMChatDataDao.getInstance().deleteHistory(UserService.getInstance().getCurrentImUserName(), CoupleChatActivity.this.getChattingTargetAtDomain(), (list) -> {
                        if (list instanceof List && CommonUtils.isListNotEmpty((List) list)) {
                            IMChatDataDao.getInstance().clearChatConvertion(UserService.getInstance().getCurrentImUserName(), ChatServerService.getInstance().getCurrentChatServerId(), CoupleChatActivity.this.getChattingTargetAtDomain());
                            EventBus.getDefault().post(new ClearHistorys());
                        }
                        runOnUiThread(() -> dismissLoading());
                    });
                }
                return null;
            });
        }
        clearHistoryDialog.show(getSupportFragmentManager(), "clearHistoryDialog");
    }

    private void showVoiceCallDialog() {
        // After confirm and microphone permission, a black-listed chat places no call; the target
        // is chosen as in the other call paths.
        if (callDialog == null) {
            callDialog = new CommonConfirmDialog();
            callDialog.setTitle(Cxt.getStr(R.string.app_tip));
            callDialog.setContent(Cxt.getStr(R.string.alert_video_call_confirm_title));
            callDialog.setNegativeStr(Cxt.getStr(R.string.falseShare));
            callDialog.setPositiveStr(Cxt.getStr(R.string.trueshare));
            callDialog.setClickCallBack(isPositive -> {
                if (isPositive) {
                    requestMicrophonePermission(() -> {
                        if (!userBlackStatus) {
                            String targetDomain = null;
                            if (m2oChatRoom == null) {
                                targetDomain = getChattingTargetAtDomain();
                            } else {
                                targetDomain = m2oChatRoom.getRefImUserName() + "@chat.example";
                            }
                            doAudioCall(targetDomain, true);
                        }
                    });
                }
                return null;
            });
        }
        callDialog.show(getSupportFragmentManager(), "callDialog");
    }

    /**
     * Built once by showTopRecordPopWindow and reused.
     */
    GroupChatTopPopupWindow popupWindow;

    private void showBottomPopWindow() {
        // A new sheet is made each time. It is shown 200 ms after hideSoftInput is called and
        // dismisses itself after passing the chosen id to onPopTopViewClick.
        hideSoftInput();
        CoupleChatBottomDialog bottomDialog = new CoupleChatBottomDialog();
        bottomDialog.setSelectCallBack(id -> {
            onPopTopViewClick(id);
            bottomDialog.dismiss();
            return null;
        });
        HandlerThreadUtils.runOnUIThreadDelay(() -> {
            FragmentManager fragmentManager = CoupleChatActivity.this.getSupportFragmentManager();
            bottomDialog.show(fragmentManager,"CoupleChatBottomDialog");
        }, 200);
    }

    private void showMultiBottomPopWindow() {
        // The sheet is built once, with isM2O as it was at that moment, and reused. If it is
        // already showing, it is dismissed before being shown again.
        hideSoftInput();
        if (bottomDialog == null) {
            bottomDialog = new GroupChatBottomDialog(isM2O());
            bottomDialog.setSelectCallBack(id -> {
                onPopTopViewClick(id);
                bottomDialog.dismiss();
                return null;
            });
        }
        HandlerThreadUtils.runOnUIThreadDelay(() -> {
            if (bottomDialog == null) return;
            if (bottomDialog.isShowing()) {
                bottomDialog.dismiss();
            }
            bottomDialog.show(CoupleChatActivity.this.getSupportFragmentManager(), "GroupChatBottomDialog");
        }, 200);
    }

    private void showTopRecordPopWindow(View view, int type) {
        // Built once with the first type given, so later types are ignored. It opens 12 dp higher
        // than a plain drop-down, and its click listener is set again on each show.
        if (popupWindow == null) {
            popupWindow = new GroupChatTopPopupWindow(this, type);
        }
        popupWindow.showAsDropDown(view, 0, ConvertUtils.dp2px(-12));
        popupWindow.setOnChatTopClickListener((id) -> {
            onPopTopViewClick(id);
            // 关闭窗口
            popupWindow.dismiss();
        });
    }

    private void onPopTopViewClick(int id) {
        // Takes ids from both bottom sheets and the top popup. Calls go to the room's referenced
        // user when a room entity is loaded, and unknown ids are ignored.
        switch (id) {
            case R.id.bottom_function_clear_history:
                clearHistory();
                break;
            case zenmeto.cn.xiaohui.rc.R.id.tvAnswerBoard:
                goAnswerBoard();
                break;
            case zenmeto.cn.xiaohui.rc.R.id.tvSearch:
                showBottomSearchDialog(0);
                XhChatReporter.Companion.clickSearch();
                break;
            case zenmeto.cn.xiaohui.rc.R.id.tvFile:
                showBottomSearchDialog(1);
                break;
            case zenmeto.cn.xiaohui.rc.R.id.tvAudioCall:
                LogUtils.i("TimeAnalyze", "Couple chat click audio ");
                XhChatReporter.Companion.clickAudioChat();
                requestMicrophonePermission(() -> {
                    String targetDomain = null;
                    if (m2oChatRoom == null) {
                        targetDomain = getChattingTargetAtDomain();
                    } else {
                        targetDomain = m2oChatRoom.getRefImUserName() + "@chat.example";
                    }
                    doAudioCall(targetDomain, true);
                });
                break;
            case zenmeto.cn.xiaohui.rc.R.id.tvVideoCall:
                XhChatReporter.Companion.clickVideoChat();
                LogUtils.i("TimeAnalyze", "Couple chat click video ");
                requestMediaPermission(() -> {
                    String targetDomain = null;
                    if (m2oChatRoom == null) {
                        targetDomain = getChattingTargetAtDomain();
                    } else {
                        targetDomain = m2oChatRoom.getRefImUserName() + "@chat.example";
                    }
                    doAudioCall(targetDomain, false);
                });
                break;
            case zenmeto.cn.xiaohui.rc.R.id.tvCouple:
                XhChatReporter.Companion.clickMultipleChat();
                goToAllForOnChat();
                break;
            case zenmeto.cn.xiaohui.rc.R.id.tvPersonInfo:
                XhChatReporter.Companion.clickPersonal();
                goToPersonInfo();
                break;
            default:
                break;
        }
    }

}
