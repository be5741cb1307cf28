/*
 * Shows one IM contact's profile and the actions available on it. onCreate reads an account name
 * or a friend id from the launching Intent. It fills the name, mobile, id, mail and avatar either
 * from a chat-user lookup or from the contact cache and then the network, and it loads a personal
 * card whose endpoint depends on the current user's server version. Friendship, intent flags, user
 * capabilities and a blacklist check decide which rows and bottom buttons stay visible. The
 * secret-message, no-disturb and message-destruction rows write through IMContactsService and keep
 * their state in fields. Friend-invitation mode adds a reply thread with agree and deny actions,
 * and outcomes go back to the caller through setResult.
 */
package zenmeto.cn.xiaohui.im.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.collection.ArrayMap;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.ListsExtKt;
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog;
import com.lanvalor.xhcommonlib.widget.dialog.CommonIOSConfirmDialog;
import com.lanvalor.xhcommonlib.widget.dialog.CommonOkayDialog;
import com.lanvalor.xhcommonlib.widget.refreshlayout.util.DensityUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.activity.UserTagEntranceActivity;
import zenmeto.cn.xiaohui.business.conversation.ConversationActivity;
import zenmeto.cn.xiaohui.business.conversation.ConversationService;
import zenmeto.cn.xiaohui.common.Zoomer;
import zenmeto.cn.xiaohui.dialog.FriendInvitationDialog;
import zenmeto.cn.xiaohui.dialog.FriendInvitationDialogListener;
import zenmeto.cn.xiaohui.im.ChatUser;
import zenmeto.cn.xiaohui.im.ChatUserService;
import zenmeto.cn.xiaohui.im.CoupleChatActivity;
import zenmeto.cn.xiaohui.im.CoupleOrGroupFileListActivity;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.SearchMsgRecordDetailActivity;
import zenmeto.cn.xiaohui.im.UpdateConversationEvent;
import zenmeto.cn.xiaohui.im.accountassociation.UserBlackListService;
import zenmeto.cn.xiaohui.im.bean.ClearHistorys;
import zenmeto.cn.xiaohui.im.contacts.newfriend.NewFriendAuditService;
import zenmeto.cn.xiaohui.im.contacts.newfriend.NewFriendService;
import zenmeto.cn.xiaohui.im.contacts.search.UserInfoListItemAdapter;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;
import zenmeto.cn.xiaohui.im.groupchat.grade.GroupGradeManager;
import zenmeto.cn.xiaohui.im.helper.DestoryMsgHelper;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.presenter.MyPersonalCardPresenter;
import zenmeto.cn.xiaohui.presenter.PersonalCardViewModel;
import zenmeto.cn.xiaohui.report.biz.XhChatReporter;
import zenmeto.cn.xiaohui.repository.api.PersonalCardDataSourceImpl;
import zenmeto.cn.xiaohui.repository.api.UserTagDataSourceImpl;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.system.RoundRectangleImageUtils;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.ContactImInfo;
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.view.PersonalCardNewItem;
import zenmeto.com.xhbizlib.model.FriendInvitationMessagePojo;
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer;
import zenmeto.com.xhbizlib.network.RxSubscriber;
import zenmeto.com.xhbizlib.route.ActionJumpService;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * Uses compositeDisposable, loading dialogs, toasts, permission requests and handleBizError
 * without declaring them here, so it depends on the base activity providing all of them.
 */
public class ImContactInfoActivity extends BaseNeedLoginBizActivity {

    /**
     * Serves only as the log tag in the two personal-card error handlers.
     */
    private static String TAG = "ImContactInfoActivity";

    /**
     * Friend id extra. onCreate reads it with getSerializableExtra and casts it to String, which
     * works because goActivityWithFriendInvitationMode stores a String under this key.
     */
    public final static String INTENT_IM_CONTACT_ID = "im_contact_id";
    /**
     * Read in onCreate and applied in startChatListener. It hides the send button only when the
     * user is also on the PMP version.
     */
    public final static String HIDE_SEND_MSG_BTN = "hideSendMsgBtn";
    public final static String SHOW_INVITE_IF_NOT_FRIEND = "showInviteIfNotFriend";
    public final static String IS_FRIEND = "isFriend";
    public final static String ACCOUNT = "account";
    public final static String CUSTOM_TITLE = "title";
    /**
     * Read only in onDeleteContactClicked, where it decides whether a successful deletion opens
     * ConversationActivity or finishes with a result.
     */
    public final static String FROM_COUPLE_TITLE = "from_couple_title";
    /**
     * Sent as a local broadcast when the chat opened with BEGIN_CHAT comes back with
     * RESULT_CANCELED, just before this screen finishes.
     */
    public static final String ACTION_CANCEL_CHAT = "zenmeto.xiaohui.cancelchat";
    /**
     * Request code for CoupleChatActivity. onActivityResult finishes this screen whether that chat
     * returns RESULT_OK or RESULT_CANCELED.
     */
    public static final int BEGIN_CHAT = 111;

    /**
     * Set only by goActivityWithFriendInvitationMode and read once in handleFriendInvitationViews,
     * which copies it into isFriendInvitationMode.
     */
    private final static String KEY_OF_IS_FRIEND_INVITATION_MODE = "KEY_OF_IS_FRIEND_INVITATION_MODE";
    /**
     * handleAgreeAndDenyButton reads this extra directly into a local of the same name, so the
     * agree and deny buttons follow the Intent rather than the field below.
     */
    public final static String KEY_OF_IS_CONFIRM_BUTTON_SHOWN = "KEY_OF_IS_CONFIRM_BUTTON_SHOWN";
    private static final int REQUEST_CODE_FOR_FRIEND_INVITATION = 9981;

    /**
     * Written in handleFriendInvitationViews and read again by handleBlackListMode, so the write
     * must happen before the blacklist step in onCreate.
     */
    private boolean isFriendInvitationMode;
    private boolean isConfirmButtonShown;
    private boolean showInviteIfNotFriend;
    /**
     * Assigned only from the IS_FRIEND extra in onCreate. The later contact-list lookups change
     * button visibility directly and leave this value as it was.
     */
    private boolean isFriend;
    /**
     * Starts as the INTENT_IM_CONTACT_ID extra. getFriendInfoFromChatUserName replaces it when it
     * finds a matching contact, and deletion, agree, deny and invitation requests all send the
     * current value.
     */
    private String friendId;
    private String avatarURL;
    /**
     * Bare IM user name from the ACCOUNT extra. It is the key for the destroy state, the blacklist
     * check, calls, history clearing and reporting, and it stays null on the friend id path.
     */
    String chatUserName;
    /**
     * Display name passed to doCall. It comes from the chat user's true name or the contact's nick
     * name, depending on which lookup filled the view.
     */
    private String trueName;
    private String title;
    private ImageView avatar;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.vPersonalCard)
    PersonalCardNewItem vPersonalCard;
    private View ivShowTopicHelp;
    @BindView(R.id.secretmsg_item)
    RelativeLayout secretMsgItem;
    @BindView(R.id.rl_clearhistory)
    RelativeLayout rl_clearhistory;
    private LinearLayout liChatMsgSearch;
    private LinearLayout liFilelist;
    /**
     * Looked up with findViewById in onCreate rather than bound, and it must be set before any
     * secret-state callback or row click writes to it.
     */
    Switch switch_secretMsg;
    @BindView(R.id.switch_showNoDisturbMsg)
    Switch switchNoDisturbMsg;
    @BindView(R.id.rl_no_disturb_item)
    RelativeLayout rlNoDisturbItem;
    @BindView(R.id.tvUserTags)
    TextView tvUserTags; //备注+标签
    @BindView(R.id.tvTopTitle)
    TextView tvTopTitle;
    @BindView(R.id.llFriendInvitation)
    LinearLayout llFriendInvitation; //好友邀约
    @BindView(R.id.rvFriendInvitationMsg)
    LinearLayout llFriendInvitationContent;
    @BindView(R.id.ll_setting)
    LinearLayout llSetting;
    @BindView(R.id.ll_avatar)
    LinearLayout llAvatar;
    @BindView(R.id.ll_user_mobile)
    LinearLayout llUserMobile;
    @BindView(R.id.ll_mail_item)
    LinearLayout llMailItem;
    @BindView(R.id.ll_user_report)
    LinearLayout llUSerReport;
    @BindView(R.id.ll_user_nickname)
    LinearLayout llUserNickName;
    @BindView(R.id.clUserTag)
    ConstraintLayout clUserTag;
    @BindView(R.id.ivAddFriend)
    ImageView ivAddFriend;
    @BindView(R.id.tvAddFriend)
    TextView tvAddFriend;
    @BindView(R.id.ivSendMsg)
    ImageView ivSendMsg;
    @BindView(R.id.tvSendMsg)
    TextView tvSendMsg;
    @BindView(R.id.ivBtnVideoCall)
    ImageView ivBtnVideoCall;
    @BindView(R.id.tvBtnVideoCall)
    TextView tvBtnVideoCall;
    @BindView(R.id.ivBtnAudioCall)
    ImageView ivBtnAudioCall;
    @BindView(R.id.tvBtnAudioCall)
    TextView tvBtnAudioCall;
    @BindView(R.id.ivDeleteContact)
    ImageView ivDeleteContact;
    @BindView(R.id.tvDeleteContact)
    TextView tvDeleteContact;
    private TextView mobile;
    private TextView tvTrueName; //中心 姓名
    private TextView xiaohuiIdText;
    private TextView mail;
    /**
     * Null until the cache or a network lookup finds the contact. It is volatile so that a value
     * written in a service callback is visible to the click handlers that later read it.
     */
    volatile ContactImInfo contact;

    @BindView(R.id.clBottomButtonContainer)
    ConstraintLayout clBottomButtonContainer;
    @BindView(R.id.llGroupGrade)
    LinearLayoutCompat llGroupGrade; //群成员等级Group member level

    @BindView(R.id.ivFriendInvitationAgree)
    ImageView ivFriendInvitationAgree;
    @BindView(R.id.tvFriendInvitationAgree)
    TextView tvFriendInvitationAgree; //同意
    @BindView(R.id.ivFriendInvitationDeny)
    ImageView ivFriendInvitationDeny;
    @BindView(R.id.tvFriendInvitationDeny)
    TextView tvFriendInvitationDeny; //拒绝
    @BindView(R.id.clMainContainer)
    ConstraintLayout clMainContainer;

    /**
     * Set only by getMemberUserInfo. While it is null, search and file list fall back to contact,
     * and reporting does nothing.
     */
    private ChatUser chatUserInfo;
    private IMContactsService imContactsService = IMContactsService.getInstance();
    @BindView(R.id.iv_destroymsg)
    ImageView destroyMsgIv;
    @BindView(R.id.rl_destroymsg)
    RelativeLayout destroyTimeRl;
    @BindView(R.id.destroymsg_switcher)
    Switch destroyMsgSwitcher;
    /**
     * Non-null only when the screen was started with the goActivity overload that takes a room. It
     * sets isFromGroupChat and feeds the group grade view.
     */
    private ChatRoomEntity chatRoomEntity;
    private UserService userService = UserService.getInstance();
    /**
     * Mirrors the no-disturb switch. A click sends the inverse of this value and stores the new
     * value only after the service reports success.
     */
    boolean isNoDisturbMsgChecked;
    /**
     * Mirrors the secret-message switch and follows the same rule: it is updated only in the
     * success callback of setSecretMsgState or by the initial state fetch.
     */
    boolean isSecretMsgChecked;
    private PersonalCardDataSourceImpl personalCardDataSource = new PersonalCardDataSourceImpl();
    private UserTagDataSourceImpl userTagDataSource = new UserTagDataSourceImpl();
    /**
     * Holds the view model from whichever personal-card loader delivered last.
     */
    private PersonalCardViewModel personalCardViewModel = null;

    /**
     * Computed in handleBlackListMode only when chatUserName is non-empty; otherwise it stays
     * false. It is also passed to vPersonalCard with every view model.
     */
    private boolean userBlackStatus;  //当前用户是否拉黑了指定联系人
    private boolean hideSendMsgBtn;

    /**
     * True when a ChatRoomEntity came with the Intent. initGroupGradeInfo checks it before it
     * touches chatRoomEntity.
     */
    private boolean isFromGroupChat = false;


    /**
     * Receives the contact field after a contact-list scan. The value is null when no member
     * matched and nothing had been stored before.
     */
    private interface FriendInfoListener {
        void callback(ContactImInfo contact);
    }

    /**
     * Starts the screen for a result under REQUEST_CODE_FOR_FRIEND_INVITATION. It passes both the
     * friend id and the account, so onCreate takes the account branch whenever friendImUserName is
     * non-blank.
     */
    public static void goActivityWithFriendInvitationMode(Activity activity, boolean isFriend,
                                                          String friendId, String friendImUserName,
                                                          boolean isConfirmButtonShown) {
        Intent intent = new Intent(activity, ImContactInfoActivity.class);
        intent.putExtra(INTENT_IM_CONTACT_ID, friendId);
        intent.putExtra(ACCOUNT, friendImUserName);
        intent.putExtra(IS_FRIEND, isFriend);
        intent.putExtra(KEY_OF_IS_CONFIRM_BUTTON_SHOWN, isConfirmButtonShown);
        intent.putExtra(KEY_OF_IS_FRIEND_INVITATION_MODE, true);
        activity.startActivityForResult(intent, REQUEST_CODE_FOR_FRIEND_INVITATION);
    }

    /**
     * Puts no friend id extra, so onCreate loads data only through the account branch. If account
     * is blank, neither loading branch runs and the profile stays empty.
     */
    public static void goActivity(Context context, String title, String account, boolean isFriend, boolean showInviteIfNotFriend, boolean fromCoupleTitle, boolean hideSendMsgBtn) {
        Intent intent = new Intent(context, ImContactInfoActivity.class);
        intent.putExtra(ACCOUNT, account);
        intent.putExtra(IS_FRIEND, isFriend);
        intent.putExtra(FROM_COUPLE_TITLE, fromCoupleTitle);
        intent.putExtra(SHOW_INVITE_IF_NOT_FRIEND, showInviteIfNotFriend);
        intent.putExtra(HIDE_SEND_MSG_BTN, hideSendMsgBtn);
        intent.putExtra(CUSTOM_TITLE, title);
        context.startActivity(intent);
    }

    /**
     * Same extras as the overload above, plus the room stored under ROOM_ENTITY. onCreate reads it
     * back with getSerializableExtra, and its presence enables the group grade row.
     */
    public static void goActivity(Context context, String title, String account, boolean isFriend, boolean showInviteIfNotFriend, boolean fromCoupleTitle, boolean hideSendMsgBtn, ChatRoomEntity roomEntity) {
        Intent intent = new Intent(context, ImContactInfoActivity.class);
        intent.putExtra(ACCOUNT, account);
        intent.putExtra(IS_FRIEND, isFriend);
        intent.putExtra(FROM_COUPLE_TITLE, fromCoupleTitle);
        intent.putExtra(SHOW_INVITE_IF_NOT_FRIEND, showInviteIfNotFriend);
        intent.putExtra(HIDE_SEND_MSG_BTN, hideSendMsgBtn);
        intent.putExtra(CUSTOM_TITLE, title);
        intent.putExtra("ROOM_ENTITY", roomEntity);
        context.startActivity(intent);
    }


    /**
     * Handles every listed id through ButterKnife. The audio and video cases run doCall from the
     * callback given to the permission request, and doCall chooses audio or video from the same
     * view id.
     */
    @OnClick({R.id.ivBtnAudioCall, R.id.btn_audio_call, R.id.ivBtnVideoCall, R.id.btn_video_call, R.id.ll_user_report,
             R.id.rl_clearhistory,R.id.iv_destroymsg,zenmeto.cn.xiaohui.rc.R.id.iv_showTopicHelp, R.id.li_chatmsgsearch, R.id.li_filelist,
            R.id.user_avatar})
    public void onClick(View view) {
        switch (view.getId()) {
            case zenmeto.cn.xiaohui.rc.R.id.iv_showTopicHelp:
                // The help dialog's button callback only dismisses the dialog.
                DialogAlertUtil.alert(view.getContext(), R.string.hint_title, R.string.secretmsg_hint_new, (a, b) -> a.dismiss());
                break;
            case R.id.ivBtnAudioCall:
            case R.id.btn_audio_call: {
                XhChatReporter.Companion.clickAudioChat();
                LogUtils.i("TimeAnalyze", "Contact info click audio");
                requestMicrophonePermission(() -> doCall(view));
                break;
            }
            case R.id.ivBtnVideoCall:
            case R.id.btn_video_call: {
                XhChatReporter.Companion.clickVideoChat();
                LogUtils.i("TimeAnalyze", "Contact info click video");
                requestMediaPermission(() -> doCall(view));
                break;
            }
            case R.id.iv_destroymsg:
                showDestroyTipDialog();
                break;
            case R.id.li_chatmsgsearch: {
                Intent chatIntent = new Intent(this, SearchMsgRecordDetailActivity.class);
                // Both search and file list need either chatUserInfo or contact. When both are
                // present, chatUserInfo wins. The target is name@domain, so chat user name u1 with
                // domain srv gives "u1@srv".
                if (chatUserInfo == null && contact == null) {
                    break;
                }
                chatIntent.putExtra("friendId", friendId);
                // Each extra uses the same source as the target. The name is the contact's nick
                // name when there is no chat user, and the chat user's true name otherwise.
                chatIntent.putExtra("conIcon", chatUserInfo == null ? contact.getAvatar() : chatUserInfo.getAvatarURL());
                String targetDomain = chatUserInfo == null ? contact.getImUserNameAtDomain() : (chatUserInfo.getChatUserName() + "@" + chatUserInfo.getChatDomain());
                chatIntent.putExtra("targetDomain", targetDomain);
                String _name = chatUserInfo == null ? contact.getNickName() : chatUserInfo.getTrueName();
                chatIntent.putExtra("conversationName", _name);
                startActivity(chatIntent);
                break;
            }
            case R.id.li_filelist: {
                Intent intent = new Intent(this, CoupleOrGroupFileListActivity.class);
                // Uses the same null guard and target rule as the message search case above. The
                // file list is opened with isFromGroup set to false because this is a one-to-one
                // chat.
                if (chatUserInfo == null && contact == null) {
                    break;
                }
                intent.putExtra("isFromGroup", false);
                String target = chatUserInfo == null ? contact.getImUserNameAtDomain() : (chatUserInfo.getChatUserName() + "@" + chatUserInfo.getChatDomain());
                intent.putExtra("target", target);
                startActivity(intent);
                break;
            }
            case R.id.ll_user_report:
                gotoReportActivity();
                break;
            case R.id.rl_clearhistory:
                clearHistory();
                break;
            case R.id.user_avatar:
                // Does nothing until one of the lookups has stored an avatar URL.
                if (!TextUtils.isEmpty(avatarURL)) {
                    Zoomer.zoomPhoto(this, view, avatarURL);
                }
                break;
        }
    }

    /**
     * Built on the first clearHistory call and then reused, so the callback attached at creation
     * handles every later confirmation.
     */
    private CommonConfirmDialog clearHistoryDialog;

    /**
     * Shows a confirm dialog. On confirm it deletes the stored history, then in that completion
     * clears the conversation entry for the current chat server, posts ClearHistorys on EventBus
     * and dismisses the loading view. The callback thread is not fixed here, so the dismissal is
     * posted with runOnUiThread.
     */
    public void clearHistory() {
        if (clearHistoryDialog == null) {
            clearHistoryDialog = new CommonConfirmDialog();
            clearHistoryDialog.setTitle(Cxt.getStr(R.string.app_tip));
            clearHistoryDialog.setContent(Cxt.getStr(R.string.alert_clear_history_confirm_title));
            clearHistoryDialog.setNegativeStr(Cxt.getStr(R.string.falseShare));
            clearHistoryDialog.setPositiveStr(Cxt.getStr(R.string.trueshare));
            clearHistoryDialog.setClickCallBack(isPositive -> {
                if (isPositive) {
                    showLoading();
                    IMChatDataDao.getInstance().deleteHistory(userService.getCurrentImUserName(), chatUserName, () -> {
                        IMChatDataDao.getInstance().clearChatConvertion(userService.getCurrentImUserName(),
                                ChatServerService.getInstance().getCurrentChatServerId(), chatUserName);
                        EventBus.getDefault().post(new ClearHistorys());
                        runOnUiThread(() -> {
                            dismissLoading();
                        });
                    });
                }
                // The click callback must return a value, and every branch returns null.
                return null;
            });
        }
        clearHistoryDialog.show(getSupportFragmentManager(), "clearHistoryDialog");
    }

    private void doCall(View view) {
        // Only the ivBtnAudioCall, btn_audio_call and tvBtnAudioCall ids select audio. Every other
        // id that reaches here starts a video call.
        boolean isAudio = view.getId() == R.id.ivBtnAudioCall || view.getId() == R.id.btn_audio_call
                || view.getId() == R.id.tvBtnAudioCall;
        // Records the current chat context with ChatServerService before the call is handed off.
        ChatServerService.getInstance().saveCallOriginChatInfo();

        // Resolves the call service by the route path "/service/appjump" and starts the call with
        // chatUserName, avatarURL and trueName. These stay empty until a lookup fills them, and on
        // the account path the call icons stay disabled until then.
        ActionJumpService serviceProvider = (ActionJumpService) ARouter.getInstance().build("/service/appjump").navigation();
        serviceProvider.doCall(this, isAudio, chatUserName, avatarURL, trueName);
    }


    /**
     * 显示消息销毁说明
     */
    public void showDestroyTipDialog() {
        // Creates a fresh dialog on each click. dismissAllowingStateLoss lets the dismissal go
        // through even after the activity state has been saved.
        CommonOkayDialog dialog = new CommonOkayDialog();
        dialog.setTitle(getResources().getString(R.string.enterprise_contact_destroymsg_tv));
        dialog.setContent(getResources().getString(R.string.enterprise_contact_destroymsg_content));
        dialog.setPositiveStr(getResources().getString(R.string.i_known));
        dialog.setClickCallBack((Boolean aBoolean) -> {
            dialog.dismissAllowingStateLoss();
            return null;
        });
        dialog.show(getSupportFragmentManager(), "destroyMsg");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bound view fields such as clMainContainer are used right after this call, so they
        // must already be bound by the time setContentView returns.
        setContentView(R.layout.activity_contact_info_new);
        ImmersionBar.with(this).fitsSystemWindows(false).init();
        ClipViewCornerUtil.clipViewCornerByDp(clMainContainer
                , DensityUtil.dp2px(12));
        Intent intent = getIntent();
        friendId = (String) intent.getSerializableExtra(INTENT_IM_CONTACT_ID);
        showInviteIfNotFriend = intent.getBooleanExtra(SHOW_INVITE_IF_NOT_FRIEND, false);
        isFriend = intent.getBooleanExtra(IS_FRIEND, false);
        hideSendMsgBtn = intent.getBooleanExtra(HIDE_SEND_MSG_BTN, false);
        chatUserName = intent.getStringExtra(ACCOUNT);
        title = intent.getStringExtra(CUSTOM_TITLE);
        // Null when the Intent carries no room, and isFromGroupChat follows from that.
        chatRoomEntity = getIntent().getSerializableExtra("ROOM_ENTITY") !=null? (ChatRoomEntity) getIntent().getSerializableExtra("ROOM_ENTITY"):null;
        isFromGroupChat = chatRoomEntity !=null;

        // Title precedence: a version-dependent default first, then a non-blank custom title
        // replaces it. Without a custom title, a non-friend gets detail_info. For example, title
        // null and isFriend false shows detail_info.
        if (userService.isYesPMPVersion()) {
            tvTopTitle.setText(getString(R.string.user_im_user_myfriend_info));
        } else {
            tvTopTitle.setText(getString(R.string.user_im_user_personal_info));
        }
        if (StringUtils.isNotBlank(title)) {
            tvTopTitle.setText(title);
        }else {
            if(!isFriend){
                tvTopTitle.setText(getString(R.string.detail_info));
            }
        }
        findViewById(zenmeto.cn.xiaohui.rc.R.id.ivBack).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                finish();
            }
        });
        // The current user's friend feature flag decides whether deletion is offered at all. When
        // it is on, the delete button shows only if the Intent marked the contact as a friend.
        User user = UserService.getInstance().getCurrentUser();

        // All four call views start visible. Later branches hide them for non-friends or for users
        // without calling enabled.
        ivBtnAudioCall.setVisibility(View.VISIBLE);
        tvBtnAudioCall.setVisibility(View.VISIBLE);
        ivBtnVideoCall.setVisibility(View.VISIBLE);
        tvBtnVideoCall.setVisibility(View.VISIBLE);
        if (user.isFriendEnable()) {
            ivDeleteContact.setVisibility(isFriend ? View.VISIBLE : View.GONE);
            tvDeleteContact.setVisibility(isFriend ? View.VISIBLE : View.GONE);
            ivDeleteContact.setOnClickListener(v -> onDeleteContactClicked(v));
            tvDeleteContact.setOnClickListener(v -> onDeleteContactClicked(v));
        } else {
            ivDeleteContact.setVisibility(View.GONE);
            tvDeleteContact.setVisibility(View.GONE);
        }
        // These views are not bound, so they are looked up here. That must happen before
        // getMemberUserInfo or getFriendInfoFromFriendId write the contact details into them.
        avatar = (ImageView) findViewById(R.id.user_avatar);
        tvTrueName = (TextView) findViewById(R.id.truename);
        mobile = (TextView) findViewById(R.id.mobile);
        xiaohuiIdText = (TextView) findViewById(R.id.xiaohui_id);
        mail = (TextView) findViewById(R.id.user_mail);
        ivShowTopicHelp= findViewById(zenmeto.cn.xiaohui.rc.R.id.iv_showTopicHelp);
        switch_secretMsg = findViewById(zenmeto.cn.xiaohui.rc.R.id.switch_showSecretMsg);
        liChatMsgSearch = findViewById(R.id.li_chatmsgsearch);
        liFilelist = findViewById(R.id.li_filelist);
        initSwitcherEvent();
        llUserNickName.setVisibility(View.GONE); //隐藏nick name
        llAvatar.setVisibility(View.GONE);//隐藏用户头像
        llUserMobile.setVisibility(View.GONE);//隐藏联系用户
        llMailItem.setVisibility(View.GONE); //隐藏邮箱
        // The account branch takes precedence over the friend id. It disables the call icons until
        // getMemberUserInfo succeeds. The friend id branch shows the setting rows at once and
        // loads the contact from cache and network.
        if (!StringUtils.isBlank(chatUserName)) {
            ivBtnAudioCall.setEnabled(false);
            ivBtnVideoCall.setEnabled(false);
            getMemberUserInfo(chatUserName);
            loadUserPersonalInfo(chatUserName);
        } else if (!StringUtils.isBlank(friendId)) {
            liChatMsgSearch.setVisibility(View.VISIBLE);
            secretMsgItem.setVisibility(View.VISIBLE);
            rlNoDisturbItem.setVisibility(View.VISIBLE);
            liFilelist.setVisibility(View.VISIBLE);
            getFriendInfoFromFriendId();
        }
        // Editing remarks and tags is allowed only when the Intent marked the contact as a friend;
        // anyone else gets a toast. onActivityResult reloads the card for request code 1000.
        clUserTag.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                if (isFriend) {
                    UserTagEntranceActivity.goActivityForResult(ImContactInfoActivity.this, chatUserName, tvUserTags.getText().toString());
                } else {
                    showToast("请添加好友后重试");
                }
            }
        });
        // Order matters here. handleBlackListMode runs last and sets llFriendInvitation again from
        // isFriend and isFriendInvitationMode, so it hides the row for a blacklisted contact.
        handleFriendInvitationViews();
        // Reads the confirm flag straight from the Intent, independent of isFriend.
        handleAgreeAndDenyButton();
        handleBlackListMode();
        // The destroy row appears only when the global destroy setting is on. Its switch is
        // checked when the per-chat state is positive, so a stored 300 shows checked and 0 shows
        // unchecked.
        boolean isExpires = DestoryMsgHelper.getInstance().getGlobalDestroyState();
        if (isExpires) {
            destroyTimeRl.setVisibility(View.VISIBLE);
            long expires = DestoryMsgHelper.getInstance().getDestroyState(chatUserName);
            if (expires > 0) {
                destroyMsgSwitcher.setChecked(true);
            } else {
                destroyMsgSwitcher.setChecked(false);
            }
        } else {
            destroyTimeRl.setVisibility(View.GONE);
        }
        XhChatReporter.Companion.stayPersonalPage(this);
    }




    /**
     * Returns early while friendId is blank, which on the account path lasts until the
     * contact-list scan finds a match. The success callback reads contact's IM name, so contact
     * must already be loaded. The result Intent is created before the check but used only on the
     * non-couple path.
     */
    private void onDeleteContactClicked(View v) {
        Intent intent = new Intent();
        if (StringUtils.isBlank(friendId)) {
            return;
        }
        CommonIOSConfirmDialog commonConfirmDialog = new CommonIOSConfirmDialog();
        commonConfirmDialog.setTitle(Cxt.getStr(R.string.app_tip));
        commonConfirmDialog.setContent(Cxt.getStr(R.string.user_im_delete_contact_confirm));
        commonConfirmDialog.setNegativeStr(Cxt.getStr(R.string.cancel));
        commonConfirmDialog.setPositiveStr(Cxt.getStr(R.string.ok));
        commonConfirmDialog.setClickCallBack(confirm -> {
            if (confirm) {
                // After a successful deletion it removes the single conversation, refreshes the
                // recent-friend cache and posts a conversation update for the same name@domain.
                imContactsService.deleteContact(friendId, () -> {
                    displayToast(R.string.user_im_delete_contact_successful);
                    String friendIMUserName = contact.getImUserNameAtDomain();
                    CommonMessageService.getInstance().deleteSingleConversation(friendIMUserName);
                    NewFriendService.getInstance().updateRecentFriendCache();
                    ConversationService.getInstance().postUpdateConversationEvent(friendIMUserName);
                    // On the couple-title path it opens ConversationActivity without finishing
                    // this screen or setting a result. Otherwise it returns RESULT_OK with
                    // is_delete_friend set to true and finishes.
                    if (getIntent().getBooleanExtra(FROM_COUPLE_TITLE, false)) {
                        startActivity(new Intent(ImContactInfoActivity.this, ConversationActivity.class));
                    } else {
                        intent.putExtra("is_delete_friend", true);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }, (code, msg) -> {
                    // Errors go through handleBizError, so code 116 swaps the page into its
                    // add-friend state.
                    handleBizError(code, msg);
                });
            }
            return null;
        });
        commonConfirmDialog.show(getSupportFragmentManager(), "DeleteFriendDialog");
    }

    /**
     * When the flag is set, both the icon and the text of each action get a NoDoubleClickListener
     * with the same handler. Otherwise all four views are hidden.
     */
    private void handleAgreeAndDenyButton() {
        boolean isConfirmButtonShown = getIntent().getBooleanExtra(KEY_OF_IS_CONFIRM_BUTTON_SHOWN,
                false);
        if (isConfirmButtonShown) {
            ivFriendInvitationAgree.setVisibility(View.VISIBLE);
            tvFriendInvitationAgree.setVisibility(View.VISIBLE);
            ivFriendInvitationDeny.setVisibility(View.VISIBLE);
            tvFriendInvitationDeny.setVisibility(View.VISIBLE);
            ivFriendInvitationAgree.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View view) {
                    onFriendInvitationAgreeClicked();
                }
            });
            tvFriendInvitationAgree.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View view) {
                    onFriendInvitationAgreeClicked();
                }
            });
            ivFriendInvitationDeny.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View view) {
                    onFriendInvitationDenyClicked();
                }
            });
            tvFriendInvitationDeny.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View view) {
                    onFriendInvitationDenyClicked();
                }
            });
        } else {
            ivFriendInvitationAgree.setVisibility(View.GONE);
            ivFriendInvitationDeny.setVisibility(View.GONE);
            tvFriendInvitationAgree.setVisibility(View.GONE);
            tvFriendInvitationDeny.setVisibility(View.GONE);
        }
    }

    private void handleBlackListMode() {
        // Appends a fixed domain suffix to the bare name before the check, so "u1" is looked up as
        // "u1@" plus that suffix. An empty or null name skips the check and leaves userBlackStatus
        // at its previous value.
        if (chatUserName != null && !chatUserName.isEmpty()) {
            userBlackStatus = UserBlackListService.getInstance().checkUserBlackStatus(chatUserName + "@chat.example");
        }
        // A blacklisted contact loses the tag row, the settings block, the invitation row and the
        // whole bottom button container.
        if (userBlackStatus) {
            clUserTag.setVisibility(View.GONE);
            llSetting.setVisibility(View.GONE);
            llFriendInvitation.setVisibility(View.GONE);
            clBottomButtonContainer.setVisibility(View.GONE);
        } else {
            clUserTag.setVisibility(View.VISIBLE);
            llSetting.setVisibility(View.VISIBLE);
            clBottomButtonContainer.setVisibility(View.VISIBLE);
            // The invitation row shows only for a non-friend opened in invitation mode.
            // In every other case it is hidden.
            if (!isFriend && isFriendInvitationMode) {
                llFriendInvitation.setVisibility(View.VISIBLE);
            } else {
                llFriendInvitation.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only after the accept succeeds is the contact list reloaded from the network. Only after
     * that reload succeeds is RESULT_OK set and the screen finished. Either failure shows a toast
     * and keeps the screen open.
     */
    private void onFriendInvitationAgreeClicked() {
        NewFriendAuditService.getInstance().accept(friendId,
                () -> {
                    imContactsService.loadContactsListFromNet((allFriends) -> {
                        ToastUtils.showShort("已同意");
                        setResult(Activity.RESULT_OK);
                        finish();
                    }, (code, msg) -> {
                        ToastUtils.showShort("添加好友，请稍候再试");
                    });
                },
                (code, msg) -> ToastUtils.showShort("添加好友，请稍候再试"));
    }

    /**
     * A successful rejection returns RESULT_OK and finishes; a failure only shows a toast.
     */
    private void onFriendInvitationDenyClicked() {
        NewFriendAuditService.getInstance().reject(friendId, () -> {
            ToastUtils.showShort("已拒绝");
            setResult(Activity.RESULT_OK);
            finish();
        }, (code, msg) -> {
            ToastUtils.showShort("拒绝失败，请稍候再试");
        });
    }

    /**
     * Each row toggles its setting by sending the inverse of the stored mirror and updates the
     * switch and mirror only after success. The secret and no-disturb rows do nothing while
     * contact is null. The destroy row works from chatUserName alone.
     */
    private void initSwitcherEvent() {
        secretMsgItem.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                if (contact != null) {
                    // Takes the part before the first @, so "u1@srv" gives "u1". The split has
                    // length 0 only when the string is made solely of @ characters, such as "@".
                    String[] imUserInfos = contact.getImUserNameAtDomain().split("@");
                    if (imUserInfos.length == 0) {
                        return;
                    }
                    String imUserName = imUserInfos[0];
                    boolean secreMsgState = !isSecretMsgChecked;
                    // Only the secret-message request shows a loading dialog, and both of its
                    // callbacks dismiss it before acting.
                    showLoadingDialog();
                    IMContactsService.getInstance().setSecretMsgState(imUserName, secreMsgState, () -> {
                        dismissLoadingDialog();
                        switch_secretMsg.setChecked(secreMsgState);
                        isSecretMsgChecked = secreMsgState;
                        displayToast(R.string.update_secretmsg_state);
                    }, (code, msg) -> {
                        dismissLoadingDialog();
                        displayToast(msg);
                    });
                }
            }
        });
        rlNoDisturbItem.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                if (contact != null) {
                    // Unlike the secret row, this one checks for a blank name before splitting.
                    // Failures show the service message and leave the switch and mirror unchanged.
                    String imUserNameAtDomain = contact.getImUserNameAtDomain();
                    if (StringUtils.isNotBlank(imUserNameAtDomain)) {
                        String[] imUserInfos = imUserNameAtDomain.split("@");
                        if (imUserInfos.length > 0) {
                            String imUserName = imUserInfos[0];
                            boolean noDisturbState = !isNoDisturbMsgChecked;
                            IMContactsService.getInstance().setNoDisturbMsgState(imUserName, noDisturbState, () -> {
                                switchNoDisturbMsg.setChecked(noDisturbState);
                                isNoDisturbMsgChecked = noDisturbState;
                                displayToast(R.string.update_nodisturb_state);
                            }, (code, msg) -> {
                                displayToast(msg);
                            });
                        }
                    }
                }
            }
        });
        destroyTimeRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                // Decides from the stored state, not from the switch. Stored 300 means on, so
                // false is sent and, on success, 0 is stored and the switch cleared. Stored 0
                // sends true and stores 300. The 11 is passed to setChatSettings as is.
                long expires = DestoryMsgHelper.getInstance().getDestroyState(chatUserName);
                boolean isOpenDestory = false;
                if (expires > 0) {
                    isOpenDestory = true;
                }
                boolean finalIsOpenDestory = isOpenDestory;
                IMContactsService.getInstance().setChatSettings(chatUserName, !finalIsOpenDestory, 11, () -> {
                    if (finalIsOpenDestory) {
                        DestoryMsgHelper.getInstance().saveDestroyState(chatUserName, 0);
                        destroyMsgSwitcher.setChecked(false);
                    } else {
                        DestoryMsgHelper.getInstance().saveDestroyState(chatUserName, 300);
                        destroyMsgSwitcher.setChecked(true);
                    }
                }, (code, errorStr) -> {
                    // A failed request is only logged, so the switch keeps its old position.
                    Log.e("TAG", "noDoubleClick: " + errorStr);
                });
            }
        });
    }

    /**
     * Runs only after getMemberUserInfo has stored chatUserInfo. It scans the network contact list
     * for chatUserName. A friend gets the setting rows, switch states, chat buttons and, depending
     * on the friend flag, deletion. A non-friend gets the add-friend view when invites are
     * allowed, and otherwise has every action hidden. Group grade is set up in every case.
     */
    private void updateViewAboutMember() {
        if (chatUserInfo != null) {
            User user = userService.getCurrentUser();
            getFriendInfoFromChatUserName(contactInfo -> {

                if (contactInfo != null) {

                    liChatMsgSearch.setVisibility(View.VISIBLE);

                    secretMsgItem.setVisibility(View.VISIBLE);
                    rlNoDisturbItem.setVisibility(View.VISIBLE);
                    liFilelist.setVisibility(View.VISIBLE);
                    String userNameAtDomain = contactInfo.getImUserNameAtDomain();
                    // Assumes a matched contact always has a name@domain value; only its first
                    // part is used for the switch lookups.
                    String[] split = userNameAtDomain.split("@");
                    if (split.length > 0) {
                        String imUserName = split[0];
                        getAndSetSecretSwitcher(imUserName);
                        getAndSetNoDisturbSwitcher(imUserName);
                    }
                    startChatListener();
                    //可以去删除好友
                    ivDeleteContact.setVisibility(user.isFriendEnable() ? View.VISIBLE : View.GONE);
                    tvDeleteContact.setVisibility(user.isFriendEnable() ? View.VISIBLE : View.GONE);
                } else if (showInviteIfNotFriend) {

                    inviteFriendListener();
                    ivDeleteContact.setVisibility(View.GONE);
                    tvDeleteContact.setVisibility(View.GONE);
                    llUSerReport.setVisibility(View.GONE);
                } else {
                    llSetting.setVisibility(View.GONE);
                    ivSendMsg.setVisibility(View.GONE);
                    tvSendMsg.setVisibility(View.GONE);
                    ivAddFriend.setVisibility(View.GONE);
                    tvAddFriend.setVisibility(View.GONE);

                    ivDeleteContact.setVisibility(View.GONE);
                    tvDeleteContact.setVisibility(View.GONE);
                    ivBtnVideoCall.setVisibility(View.GONE);
                    tvBtnVideoCall.setVisibility(View.GONE);
                    ivBtnAudioCall.setVisibility(View.GONE);
                    tvBtnAudioCall.setVisibility(View.GONE);
                    clUserTag.setVisibility(View.GONE);
                }
                initGroupGradeInfo();

            });
        }
    }

    /**
     * Shows only the add-friend text and hides the calls. The add-friend icon gets a listener but
     * stays hidden. Viewing your own account hides the add-friend text as well. handleBizError
     * also calls this for code 116.
     */
    private void inviteFriendListener() {
        ivAddFriend.setVisibility(View.GONE);
        tvAddFriend.setVisibility(View.VISIBLE);
        ivBtnAudioCall.setVisibility(View.GONE);
        tvBtnAudioCall.setVisibility(View.GONE);
        ivBtnVideoCall.setVisibility(View.GONE);
        tvBtnVideoCall.setVisibility(View.GONE);

        ivAddFriend.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                onAddFriendClicked();
            }
        });
        tvAddFriend.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                onAddFriendClicked();
            }
        });

        if (chatUserName != null && chatUserName.equals(userService.getCurrentUser().getImUser())) {
            tvAddFriend.setVisibility(View.GONE);
        }
    }

    /**
     * With a chat user, it sends that user's true name and xiaohui id. Without one, it falls back
     * to the tag text view and the bare chatUserName, so the nickName value may be a remark or tag
     * string.
     */
    private void onAddFriendClicked() {
        Map<String, String> paramsMap = new ArrayMap<String, String>();
        if (chatUserInfo == null) {
            paramsMap.put("nickName", tvUserTags.getText().toString());
            paramsMap.put("n", chatUserName);
        } else {
            paramsMap.put("nickName", chatUserInfo.getTrueName());
            paramsMap.put("n", chatUserInfo.getXiaohuiId());
        }
        UserInfoListItemAdapter.actionStart(this, paramsMap);
    }

    /**
     * Shows the send button, and shows the call buttons only when the current user has audio and
     * video calling enabled. The send button is hidden again when hideSendMsgBtn and the PMP
     * version are both true.
     */
    private void startChatListener() {
        ivSendMsg.setVisibility(View.VISIBLE);
        tvSendMsg.setVisibility(View.VISIBLE);
        User currentUser = UserService.getInstance().getCurrentUser();
        if (currentUser.isAudioVideoCallingEnable()) {
            ivBtnVideoCall.setVisibility(View.VISIBLE);
            tvBtnVideoCall.setVisibility(View.VISIBLE);
            ivBtnAudioCall.setVisibility(View.VISIBLE);
            tvBtnAudioCall.setVisibility(View.VISIBLE);
        }
        ivSendMsg.setOnClickListener((view) -> onSendMsgClicked(view));
        tvSendMsg.setOnClickListener((view) -> onSendMsgClicked(view));
        if (hideSendMsgBtn && userService.isYesPMPVersion()) {
            ivSendMsg.setVisibility(View.GONE);
            tvSendMsg.setVisibility(View.GONE);
        }
    }

    /**
     * Ignores the click while contact is null. The chat is started with BEGIN_CHAT so that its
     * result can close this screen.
     */
    private void onSendMsgClicked(View v) {
        Context context = v.getContext();
        if (contact == null) return;
        Intent intent = new Intent(context, CoupleChatActivity.class);
        intent.putExtra("username", contact.getImUserNameAtDomain());
        intent.putExtra("conTitle", contact.getNickName());
        intent.putExtra("conIcon", contact.getAvatar());
        intent.putExtra("friendId", contact.getFriendId());
        startActivityForResult(intent, BEGIN_CHAT);
    }

    /**
     * Called with the bare chatUserName. On success it enables the calls, fills the profile views
     * and then runs updateViewAboutMember. The start helpers in this class never put the
     * chattingTargetAtDomain extra, and without it no conversation update is posted after the
     * avatar refresh.
     */
    private void getMemberUserInfo(String baseUserAtDomain) {
        ChatUserService.getInstance().getChatUser(baseUserAtDomain, (chatUser) -> {
            ivBtnAudioCall.setEnabled(true);
            ivBtnVideoCall.setEnabled(true);
            chatUserInfo = chatUser;
            // This local shadows the field, which is only assigned a few lines below, just before
            // the avatar is drawn.
            String avatarURL = chatUserInfo.getAvatarURL();
            trueName = chatUserInfo.getTrueName();
            tvTrueName.setText(trueName);
            mobile.setText(chatUserInfo.getMobile());
            xiaohuiIdText.setText(chatUserInfo.getXiaohuiId());
            mail.setText(chatUserInfo.getEmail());
            this.avatarURL = avatarURL;
            RoundRectangleImageUtils.setRoundRectangleUserAvatar(this, avatar, avatarURL);
            updateViewAboutMember(); //刷新群成员相关数据

            /*刷新头像*/
            boolean updateSuccess = IMContactsService.getInstance().updateAvatar(UserService.getInstance().getCurrentUser().getUserAtDomain(), chatUser.getChatUserName() + "@" + chatUser.getChatDomain(), chatUser.getAvatarURL());

            String chattingTargetAtDomain = getIntent().getStringExtra("chattingTargetAtDomain");
            if (updateSuccess && chattingTargetAtDomain != null) {
                UpdateConversationEvent.updateConversation(chattingTargetAtDomain);
            }
        }, this::handleBizError);
    }

    /**
     * Code 116 hides the secret, report, destroy and clear-history rows and switches to the
     * add-friend view. This is posted to the UI thread because it is reached from service error
     * callbacks. Every other code goes to the base handler.
     */
    @Override
    public void handleBizError(int errorCode, String errorDesc) {
        if (errorCode == 116) {
            HandlerThreadUtils.runOnUIThread(() -> {
                secretMsgItem.setVisibility(View.GONE);
                llUSerReport.setVisibility(View.GONE);
                destroyTimeRl.setVisibility(View.GONE);
                rl_clearhistory.setVisibility(View.GONE);
                inviteFriendListener();
            });
        } else {
            super.handleBizError(errorCode, errorDesc);
        }
    }

    /**
     * Does nothing, and never calls the listener, when chatUserName is null. A match is made on
     * the jg user name, and the first match sets both contact and friendId.
     */
    private void getFriendInfoFromChatUserName(FriendInfoListener listener) {
        if (chatUserName != null) {
            imContactsService.loadContactsListFromNet(members -> {
                for (ContactImInfo m : members) {
                    String imUserName = m.getJgImUsername();
                    if (chatUserName.equals(imUserName)) {
                        this.contact = m;
                        this.friendId = m.getFriendId();
                        break;
                    }
                }
                listener.callback(contact);
            }, this::handleBizError);
        }
    }

    /**
     * First sets the buttons from the Intent flags, then fills the views at once from the cached
     * contact, then refreshes them from the network. Only the network result loads the personal
     * card, using the contact's jg user name.
     */
    private void getFriendInfoFromFriendId() {
        if (!TextUtils.isEmpty(friendId)) {
            //1，展示联系人视图
            if (isFriend) {
                startChatListener();
            } else if (showInviteIfNotFriend) {
                inviteFriendListener();
            } else {
                ivSendMsg.setVisibility(View.GONE);
                tvSendMsg.setVisibility(View.GONE);
                ivAddFriend.setVisibility(View.GONE);
                tvAddFriend.setVisibility(View.GONE);

                ivBtnVideoCall.setVisibility(View.GONE);
                tvBtnVideoCall.setVisibility(View.GONE);
                ivBtnAudioCall.setVisibility(View.GONE);
                tvBtnAudioCall.setVisibility(View.GONE);
            }
            // The cache may return null. In that case the views stay empty until the network
            // result arrives, and the click handlers that need contact do nothing.
            contact = imContactsService.getContactInfoByFriendId(friendId);
            if (null != contact) {
                trueName = contact.getNickName();
                tvTrueName.setText(trueName);
                mobile.setText(contact.getMobile());
                xiaohuiIdText.setText(contact.getName());
                mail.setText(contact.getEmail());
                avatarURL = contact.getAvatar();
                RoundRectangleImageUtils.setRoundRectangleUserAvatar(this, avatar, avatarURL);
                String[] split = contact.getImUserNameAtDomain().split("@");
                if (split.length > 0) {
                    String imUserName = split[0];
                    getAndSetSecretSwitcher(imUserName);
                    getAndSetNoDisturbSwitcher(imUserName);
                }
            }
            Disposable disposable = imContactsService.getContactByFriendIdFromNet(friendId, c -> {
                contact = c;

                trueName = contact.getNickName();
                tvTrueName.setText(trueName);
                mobile.setText(contact.getMobile());
                xiaohuiIdText.setText(contact.getName());
                mail.setText(contact.getEmail());
                avatarURL = contact.getAvatar();
                RoundRectangleImageUtils.setRoundRectangleUserAvatar(this, avatar, avatarURL);
                String[] split = contact.getImUserNameAtDomain().split("@");
                if (split.length > 0) {
                    String imUserName = split[0];
                    getAndSetSecretSwitcher(imUserName);
                    getAndSetNoDisturbSwitcher(imUserName);
                }
                loadUserPersonalInfo(contact.getJgImUsername());
            }, this::handleBizError);
            // Tracked in compositeDisposable with the other requests of this screen.
            compositeDisposable.add(disposable);
        }


    }

    /**
     * Failures are dropped, so the switch and its mirror keep their defaults.
     */
    private void getAndSetSecretSwitcher(String imUserName) {
        IMContactsService.getInstance().getSecretMsgStateByImName(imUserName, secreMsgState -> {
            isSecretMsgChecked = secreMsgState;
            switch_secretMsg.setChecked(secreMsgState);
        }, Nil::doNothing);
    }

    private void getAndSetNoDisturbSwitcher(String imUserName) {
        IMContactsService.getInstance().getNoDisturbStateByImName(imUserName, noDisturbState -> {
            isNoDisturbMsgChecked = noDisturbState;
            switchNoDisturbMsg.setChecked(noDisturbState);
        }, Nil::doNothing);
    }

    /**
     * A chat closed with RESULT_CANCELED broadcasts ACTION_CANCEL_CHAT and finishes. A chat closed
     * with RESULT_OK returns RESULT_OK and finishes. Request 1000 reloads the personal card for
     * chatUserName and marks RESULT_OK but keeps the screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == BEGIN_CHAT && resultCode == Activity.RESULT_CANCELED) {
            LocalBroadcastManager.getInstance(ImContactInfoActivity.this).sendBroadcast(new Intent(ACTION_CANCEL_CHAT));
            finish();
        } else if (requestCode == BEGIN_CHAT && resultCode == Activity.RESULT_OK) {
            final Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (1000 == requestCode) {
            loadUserPersonalInfo(chatUserName);
            setResult(RESULT_OK);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * An empty server version selects the enterprise detailUser source. Any non-empty version
     * selects the personal-card detail endpoint.
     */
    private void loadUserPersonalInfo(String imUserName) {

        User user = userService.getCurrentUser();
        String currentServerVersion = user.getCurrentServerVersion();


        if (TextUtils.isEmpty(currentServerVersion)) {//判断查询那个版本接口的信息
            loadPersonalInfo(imUserName);
        } else {
            loadPersonalCardDetail(imUserName);
        }
    }


    /**
     * Wraps the callback-based detailUser in an Observable that emits once and completes, or
     * errors with the message. The call starts on the io scheduler and the result is mapped and
     * shown on the main thread. Errors are only logged.
     */
    private void loadPersonalInfo(String imUserName) {
        Disposable disposable = Observable
                .unsafeCreate((ObservableSource<BranchUser>) observer -> EnterpriseContactService.getInstance()
                        .detailUser(imUserName, branchUser -> {
                            observer.onNext(branchUser);
                            observer.onComplete();
                        }, (code, msg) -> {
                            observer.onError(new Throwable(msg));
                        }))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .map(MyPersonalCardPresenter::transformBranchUserToViewModel)
                .subscribe((PersonalCardViewModel viewModel) -> {
                    this.personalCardViewModel = viewModel;
                    vPersonalCard.setViewModel(viewModel, userBlackStatus);
                    vPersonalCard.setOnMobileClickListener(v -> requestPhonePermission(viewModel.getMobile()));
                }, throwable -> {
                    LogUtils.v(TAG, "loadPersonalInfo onError: " + throwable.getLocalizedMessage());
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Sends the token and the IM user name, reads only from the network and writes no cache. The
     * enhancer shows error toasts, and the error handler here only logs.
     */
    private void loadPersonalCardDetail(String imUserName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userService.getCurrentUserToken());
        params.put("im_username", imUserName);
        Disposable disposable = RxRetrofitEnhancer.Builder.newBuilder(this)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(true)
                .build()
                .loadData(personalCardDataSource.loadPersonalCardDetail(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .map(MyPersonalCardPresenter::transformPersonalCardPojoToViewModel)
                .subscribe((PersonalCardViewModel viewModel) -> {
                    this.personalCardViewModel = viewModel;
                    vPersonalCard.setViewModel(viewModel, userBlackStatus);
                    vPersonalCard.setOnMobileClickListener(v -> requestPhonePermission(viewModel.getMobile()));
                    // The remark takes precedence over the tag string. If both are empty, the text
                    // view keeps whatever it showed before.
                    if (!TextUtils.isEmpty(viewModel.getRemark())) {
                        tvUserTags.setText(viewModel.getRemark());
                    } else if (!TextUtils.isEmpty(viewModel.getToTagsStr())) {
                        tvUserTags.setText(viewModel.getToTagsStr());
                    }
                }, throwable -> {
                    LogUtils.v(TAG, "loadPersonalCardDetail onError: " + throwable.getLocalizedMessage());
                });
        compositeDisposable.add(disposable);
    }


    /**
     * Adds nothing to the base teardown. Any release of compositeDisposable, which every request
     * here feeds, is left to the base class.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stores the mode flag for handleBlackListMode. Only a non-friend in invitation mode gets the
     * row, the message load and the reply dialog on click.
     */
    private void handleFriendInvitationViews() {
        isFriendInvitationMode = getIntent().getBooleanExtra(KEY_OF_IS_FRIEND_INVITATION_MODE, false);
        if (!isFriend && isFriendInvitationMode) {
            llFriendInvitation.setVisibility(View.VISIBLE);
            refreshFriendInvitationMessage();
            llFriendInvitation.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View view) {
                    showReplyFriendRequestDialog();
                }
            });
        } else {
            llFriendInvitation.setVisibility(View.GONE);
        }
    }

    /**
     * An empty reply is rejected with a toast and nothing is sent. Cancelling does nothing.
     */
    private void showReplyFriendRequestDialog() {
        FriendInvitationDialog dialog = FriendInvitationDialog.build(this,
                new FriendInvitationDialogListener() {
                    @Override
                    public void onConfirmButtonClicked(@NotNull String reply) {
                        if (TextUtils.isEmpty(reply)) {
                            ToastUtils.showShort("回复不能为空");
                            return;
                        }
                        sendInvitationReply(reply);
                    }

                    @Override
                    public void onCancelButtonClicked() {

                    }
                });
        dialog.show();
    }

    /**
     * The reply is posted with the token and friendId. The subscription is added to
     * compositeDisposable in onSubscribe, onNext is ignored, and the thread reloads only when the
     * request completes.
     */
    private void sendInvitationReply(String reply) {
        String token = UserService.getInstance().getCurrentUserToken();
        RxRetrofitEnhancer.Builder.newBuilder(this)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(true)
                .build()
                .loadData(userTagDataSource.replyFriendInvitation(token, friendId, reply))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(new RxSubscriber<Void>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                        super.onSubscribe(d);
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(Void aVoid) {

                    }

                    @Override
                    public void onError(int code, @NotNull String msg) {
                        ToastUtils.showShort("发送失败，请稍候再试:" + msg);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        refreshFriendInvitationMessage();
                    }
                });
    }

    /**
     * Formats each message as "nick : content" and reverses the list when it has more than one
     * entry. It then appends the reply entry, so [A, B] becomes [B, A, reply]. subscribeOn still
     * moves the whole upstream, the mapping included, to the io scheduler.
     */
    private void refreshFriendInvitationMessage() {
        String token = UserService.getInstance().getCurrentUserToken();
        RxRetrofitEnhancer.Builder.newBuilder(this)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(true)
                .build()
                .loadData(userTagDataSource.getFriendInvitationMessage(token, friendId))
                .map(pojos -> {
                    List<String> replyList = new ArrayList<>();
                    for (FriendInvitationMessagePojo pojo : pojos) {
                        replyList.add(String.format("%s : %s", pojo.getNickName(),
                                pojo.getContent()));
                    }
                    List<String> result = replyList;
                    if (replyList.size() > 1) {
                        result = ListsExtKt.reversedInJava(replyList);
                    }
                    result.add("回复");
                    return result;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(new RxSubscriber<List<String>>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                        super.onSubscribe(d);
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onError(int code, @NotNull String msg) {
                        ToastUtils.showShort(msg);
                    }

                    @Override
                    public void onNext(List<String> messages) {
                        // Rebuilds the rows from scratch on every load, so replies never produce
                        // duplicate rows.
                        llFriendInvitationContent.removeAllViews();
                        for (int i = 0; i < messages.size(); i++) {
                            String message = messages.get(i);
                            View vContent = View.inflate(ImContactInfoActivity.this, R.layout.item_friend_invitation_message, null);
                            TextView tvContent = vContent.findViewById(zenmeto.cn.xiaohui.rc.R.id.tvContent);
                            tvContent.setText(message);
                            // The last row is always the appended reply entry. It gets the link
                            // color and opens the reply dialog.
                            if (i == messages.size() - 1) {
                                tvContent.setTextColor(getResources().getColor(R.color.blueLink));
                                tvContent.setOnClickListener(new NoDoubleClickListener() {
                                    @Override
                                    public void noDoubleClick(View view) {
                                        showReplyFriendRequestDialog();
                                    }
                                });
                            }
                            llFriendInvitationContent.addView(vContent);
                        }
                    }
                });
    }

    /**
     * 去到举报
     */
    private void gotoReportActivity() {
        if (TextUtils.isEmpty(chatUserName)) {
            return;
        }
        if (null == this.chatUserInfo) {
            return;
        }
            ARouter.getInstance()
                    .build("/me/report")
                    .withString("report_im_user_name", chatUserName)
                    .withString("report_target_name", chatUserInfo.getTrueName())
                    .withBoolean("is_from_group", false)
                    .navigation();
    }


    /**
     * The row is hidden unless the page came from a group chat, the user has group grades enabled
     * and the room is a normal group. Short-circuiting ensures chatRoomEntity is non-null before
     * isNormalGroup is called.
     */
    private void initGroupGradeInfo() {
        User user = UserService.getInstance().getCurrentUser();
        if (!isFromGroupChat || !user.isEnableGroupGrade() ||  !chatRoomEntity.isNormalGroup()) {
            llGroupGrade.setVisibility(View.GONE);
            return;
        }
        String imUserName = chatUserName;
            GroupGradeManager.getInstance().setUserDetailGroupGradeView(imUserName, chatRoomEntity, (memberGradeWrapperBo -> {
                GroupGradeManager.getInstance().updateUserDetailGradeView(this,memberGradeWrapperBo,imUserName,chatRoomEntity, vPersonalCard, llGroupGrade);
            }));
    }

    /** Errors of the switch state requests are ignored, as in getAndSetSecretSwitcher and getAndSetNoDisturbSwitcher. */
    static void ignoreSecretMsgStateFailure(int code, String msg) {
        // Passes both values to Nil.doNothing, so the failure leaves no trace.
        Nil.doNothing(code, msg);
    }

    /**
     * Drops a failed no-disturb state request the same way, by passing the code and message to
     * Nil.doNothing.
     */
    static void ignoreNoDisturbStateFailure(int code, String msg) {
        Nil.doNothing(code, msg);
    }
}
