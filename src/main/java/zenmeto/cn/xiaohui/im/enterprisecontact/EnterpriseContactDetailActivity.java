/*
 * Shows the detail card of an enterprise contact and the actions on it: voice and video calls,
 * chat, mail, card sharing, per-contact chat settings, the user's notice pictures and reporting.
 * onCreate picks one of two start paths. With the ENTER_LOGIC extra, loadContactData fetches the
 * user by account, writes the resulting ContactDetailBean into the intent under "bu" along with a
 * search extra, and then calls init. Otherwise init reads a bean the caller already put under
 * "bu". init fills the views, loads the personal card from one of two sources chosen by server
 * version, reads the contact's switches, wires listeners, and applies personal-card and blacklist
 * modes. contactDetailBean, personalCardViewModel, trueName and the flags are shared state that
 * the click handlers read afterwards, and every Rx subscription is added to compositeDisposable.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.GenericViewHolder;
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog;
import com.lanvalor.xhcommonlib.widget.dialog.CommonOkayDialog;
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunction;
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunctionPopupWindow;
import com.lanvalor.xhcommonlib.widget.refreshlayout.util.DensityUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.model.entity.Mail;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;
import zenmeto.cn.powerbabe.mail.ui.activity.WriteMailActivity;
import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.activity.AddUserRemarkToSomeoneActivity;
import zenmeto.cn.xiaohui.cloudaccount.AbstractCommonWebActivity;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity;
import zenmeto.cn.xiaohui.cof.ben.NoticeBoardUserImagePojo;
import zenmeto.cn.xiaohui.cof.constants.HttpConstants;
import zenmeto.cn.xiaohui.cof.util.ImageUtil;
import zenmeto.cn.xiaohui.common.Zoomer;
import zenmeto.cn.xiaohui.home.UpdateUserAvatarEvent;
import zenmeto.cn.xiaohui.im.CoupleChatActivity;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.UpdateConversationEvent;
import zenmeto.cn.xiaohui.im.accountassociation.UserBlackListService;
import zenmeto.cn.xiaohui.im.bean.ClearHistorys;
import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.ContactDetailBean;
import zenmeto.cn.xiaohui.im.enterprisecontact.event.AllToOneEntranceEvent;
import zenmeto.cn.xiaohui.im.enterprisecontact.view.activity.ContactActivity;
import zenmeto.cn.xiaohui.im.enterprisecontact.view.activity.UnavailableUserDetailActivity;
import zenmeto.cn.xiaohui.im.groupchat.grade.GroupGradeManager;
import zenmeto.cn.xiaohui.im.groupseach.CoupleChatSearchHelper;
import zenmeto.cn.xiaohui.im.groupseach.SearchCoupleRecordActivity;
import zenmeto.cn.xiaohui.im.helper.DestoryMsgHelper;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.presenter.MyPersonalCardPresenter;
import zenmeto.cn.xiaohui.presenter.PersonalCardViewModel;
import zenmeto.cn.xiaohui.report.biz.XhChatReporter;
import zenmeto.cn.xiaohui.repository.api.PersonalCardDataSourceImpl;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.user.ZenmeToCommonShareDialog;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.view.PersonalCardNewItem;
import zenmeto.com.utils.XHMailBizUtils;
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer;
import zenmeto.com.xhbizlib.route.ActionJumpService;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;

import org.greenrobot.eventbus.EventBus;

/**
 * Screen for one contact's details. Views arrive through ButterKnife BindView fields, and the
 * listed click ids are routed to onClick through OnClick.
 */
public class EnterpriseContactDetailActivity extends BaseNeedLoginBizActivity{
    /**
     * Log tag used by the error logs of loadPersonalInfo, loadPersonalCardDetail and
     * checkEmailAgain.
     */
    private static final String TAG = "EnterpriseContactDetail";
    @BindView(R.id.ivBtnAudioCall)
    ImageView ivBtnAudioCall;
    @BindView(R.id.ivBtnVideoCall)
    ImageView ivBtnVideoCall;
    @BindView(R.id.ivBtnSendEmail)
    ImageView ivBtnSendEmail;
    @BindView(R.id.ivSendMsg)
    ImageView ivSendMsg;
    @BindView(R.id.ivEnter)
    ImageView ivEnter;
    @BindView(R.id.ivLoading)
    ImageView ivLoading;
    @BindView(R.id.iv_black_status)
    ImageView ivBlackStatus;
    @BindView(R.id.tv_black_status)
    TextView tvBlackStatus;
    @BindView(R.id.tvBtnAudioCall)
    TextView tvBtnAudioCall;
    @BindView(R.id.tvBtnVideoCall)
    TextView tvBtnVideoCall;
    @BindView(R.id.tvBtnSendEmail)
    TextView tvBtnSendEmail;
    @BindView(R.id.tvSendMsg)
    TextView tvSendMsg;
    @BindView(R.id.rl_clearhistory)
    RelativeLayout clearHistoryRL;
    @BindView(R.id.rl_secretmsg)
    RelativeLayout rlSecretmsg;
    /**
     * Mirrors isSecretMsgChecked. It is set from the server state in initData and flipped by the
     * rlSecretmsg row only after the server accepts the change.
     */
    @BindView(R.id.switcher)
    Switch switcherPushSecretMsg;
    /**
     * Checked when DestoryMsgHelper reports a positive destroy state for this contact, and updated
     * by the destroyTimeRl listener after the server call succeeds.
     */
    @BindView(R.id.destroymsg_switcher)
	Switch destroyMsgSwitcher;
	/**
	 * Mirrors noDisturbEnable. It is changed only in the success callback of the no-disturb
	 * request.
	 */
	@BindView(R.id.switch_no_disturb_enable)
    Switch switchNoDisturbEnable;
    /**
     * Chat settings block. It is hidden for the current user's own card, in personal-card mode,
     * and when the chat block is hidden through the HIDE_CHAT extra.
     */
    @BindView(R.id.chatting_setting)
	LinearLayout llChattingSetting;
    @BindView(R.id.llContactUserSetting)
    LinearLayout llContactUserSetting;
	@BindView(R.id.iv_destroymsg)
	ImageView destroyMsgIv;
	/**
	 * Row for the destroy-message setting. It is visible only while DestoryMsgHelper's global
	 * destroy state is on.
	 */
	@BindView(R.id.rl_destroymsg)
	RelativeLayout destroyTimeRl;
    @BindView(R.id.ll_message_no_disturb)
    ConstraintLayout llMessageNoDisturb;
    /**用户标签*/
    @BindView(R.id.tvUserRemarkTags)
    TextView tvUserRemarkTags;
    @BindView(R.id.clUserTag)
    ConstraintLayout clUserTag;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.ivQrCode)
    ImageView ivQrCode;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.vPersonalCard)
    PersonalCardNewItem vPersonalCard;
    @BindView(R.id.clMainContainer)
    ConstraintLayout clMainContainer;
    @BindView(R.id.flEnterpriseContactContainer)
    FrameLayout flEnterpriseContactContainer;
    /**
     * 用于接收上一个页面的联系人个人信息实体bo
     */
    ContactDetailBean contactDetailBean;
    /**
     * Group grade area. initGroupGradeInfo shows it only when the screen was opened from a normal
     * group chat and the user has group grade enabled; otherwise it is set to GONE.
     */
    @BindView(R.id.llGroupGrade)
    LinearLayoutCompat llGroupGrade;

    /**
     * 个人信息逻辑
     */
    private PersonalCardDataSourceImpl personalCardDataSource= new PersonalCardDataSourceImpl();
    /**
     * Shared UserService instance used for the current user's token, IM name and server version.
     */
    private UserService userService = UserService.getInstance();
    /**
     * Null until loadPersonalInfo or loadPersonalCardDetail delivers a model. Until then the
     * message button uses trueName as the title, and the notice entry uses a default name and the
     * current user's avatar.
     */
    private PersonalCardViewModel personalCardViewModel = null;
    /**
     * Taken from the HIDE_CHAT extra in init. initIfPersonalCardMode reads it to decide whether
     * the chat settings block is shown for another user.
     */
    private boolean isChatBlockHidden;
    /**
     * Local copy of the secret-message state. The row's handler sends its negation and flips it
     * only inside the success callback, so a failed request leaves it unchanged.
     */
    private boolean isSecretMsgChecked;
    /**
     * Local copy of the no-disturb state. It is read and written the same way as
     * isSecretMsgChecked.
     */
    boolean noDisturbEnable;
    /**
     * Set in initIfPersonalCardMode, which init runs before handleBlackListMode. That order
     * matters because the non-blocked branch of handleBlackListMode reads this flag to keep the
     * bottom buttons hidden in card mode.
     */
    private boolean isPersonalCardMode=false;
    @BindView(R.id.clBottomButtonContainer)
    ConstraintLayout clBottomButtonContainer;
    /**
     * Boolean extra. When true, chat settings, the notice entry and the bottom buttons are hidden
     * and the QR code area is shown.
     */
    public static final String KEY_OF_PERSONAL_CARD_MODE = "KEY_OF_PERSONAL_CARD_MODE";
    /**
     * Extra holding a CoupleChatSearchHelper.UserDetailInfo. loadContactData writes it, and
     * gotoSearchActivity reads it back for the chat-history search.
     */
    public static final String KEY_OF_SEARCH_EXTRA = "KEY_OF_SEARCH_EXTRA";

    /**
     * Created lazily on the first clearHistory call and reused for later calls, so its callback
     * keeps the same contact.
     */
    private CommonConfirmDialog clearHistoryDialog;
    /**
     * Rebuilt by initDialog each time a personal card loads. If the builder throws, it keeps its
     * previous value, which is null on the first load, and the Share menu item then does nothing.
     */
    private ZenmeToCommonShareDialog shareDialog;
    @BindView(R.id.clQrCode)
    ConstraintLayout clQrCode;
    @BindView(R.id.tvQrCodeTitle)
    TextView tvQrCodeTitle;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.ivMore)
    ImageView ivMore;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.tvMobileLine)
    View tvMobileLine;
    /**
     * ButterKnife sends clicks on each listed id to onClick. Calls, mail and messages each have an
     * icon id and a text id that fall into the same switch branch.
     */
    @OnClick({
            R.id.search_history,R.id.ivSendMsg,R.id.ivBtnSendEmail, R.id.ivBtnAudioCall,R.id.ivBtnVideoCall,R.id.tvSendMsg,R.id.hint,R.id.tvBtnSendEmail, R.id.tvBtnAudioCall, R.id.tvBtnVideoCall,
            R.id.rl_clearhistory,R.id.iv_destroymsg,zenmeto.cn.xiaohui.rc.R.id.ivBack,R.id.idClUserNotice
    })
    void onClick(View v){
        // Dispatches on the clicked view id. Ids that are not handled fall to default and do
        // nothing.
        switch (v.getId()){
            case R.id.avatar:
                Zoomer.zoomPhoto(this, v, contactDetailBean.getAvatarUrl());
                break;
            case R.id.hint:
                DialogAlertUtil.alert(this, R.string.hint_title, R.string.secretmsg_hint_new, (dialog, which) -> {
                    dialog.dismiss();
                });
                break;
            case zenmeto.cn.xiaohui.rc.R.id.ivBack:
                finish();
                break;
            // Opens the contact's notice list. If the card model has not loaded, it falls back to
            // a fixed default name and the current user's own avatar. The company id is the
            // current chat server id converted to a string.
            case R.id.idClUserNotice://用户动态
                String userName="用户";
                String userAvatarUrl = UserService.getInstance().getCurrentUser().getAvatarURL();
                if(personalCardViewModel!=null){
                    userName=personalCardViewModel.getName();
                    userAvatarUrl=personalCardViewModel.getAvatarUrl();
                }
                ARouter.getInstance()
                        .build("/noticeboard/UserPersonalNoticeListActivity")
                        .withString("userId", contactDetailBean.getImUserName()).
                        withString("companyId",""+ChatServerService.getInstance().getCurrentChatServer().getChatServerId()).withString("userName",userName).withString("iconUrl",userAvatarUrl).navigation();
                break;
            // The audio call runs only after the microphone permission callback fires. doCall then
            // starts the call, and checkIsNeedFinish may close this screen.
            case R.id.ivBtnAudioCall:
            case R.id.tvBtnAudioCall:
                LogUtils.i("TimeAnalyze", "Enterprise contact click audio.");
                XhChatReporter.Companion.clickAudioChat();
                requestMicrophonePermission(()->{
                    doCall(v);
                    checkIsNeedFinish();
                });
                break;
            case R.id.ivBtnVideoCall:
            case R.id.tvBtnVideoCall:
                XhChatReporter.Companion.clickVideoChat();
                LogUtils.i("TimeAnalyze", "Enterprise contact click video.");
                // Video asks for media permission rather than the microphone only. doCall works
                // out audio or video from the same clicked view id.
                requestMediaPermission(()->{
                    doCall(v);
                    checkIsNeedFinish();
                });
                break;
            case R.id.ivBtnSendEmail:
            case R.id.tvBtnSendEmail:
                XhChatReporter.Companion.clickSendMail();
                onSendMailButtonClicked();
                break;
            case R.id.ivSendMsg:
            case R.id.tvSendMsg:
                // Opens the one-to-one chat. The target is the IM user name with the chat domain
                // suffix appended. The title is the loaded remark when it is non-empty; otherwise
                // it is trueName, the bean's nickname.
                Intent intent = new Intent(EnterpriseContactDetailActivity.this, CoupleChatActivity.class);
                intent.putExtra("username", contactDetailBean.getImUserName() + "@chat.example");
                if (personalCardViewModel != null&&!TextUtils.isEmpty(personalCardViewModel.getRemark())) {
                    intent.putExtra("conTitle", personalCardViewModel.getRemark());
                }else {
                    intent.putExtra("conTitle", trueName);
                }
                intent.putExtra("conIcon", contactDetailBean.getAvatarUrl());
                startActivity(intent);
                checkIsNeedFinish();
                break;
            case R.id.rl_clearhistory:
                clearHistory();
                break;
            case R.id.iv_destroymsg:
                showDestroyTipDialog();
                break;
            case R.id.search_history:
                gotoSearchActivity(0);
                break;
            default:
                break;
        }
    }
    /**
     * Intent extra keys shared by the goActivity starters and the readers in loadContactData, init
     * and initData.
     */
    public static final String HIDE_CHAT = "HideChat";
    /**
     * Caps the notice preview at four entries, one per idIvNoticeImage view. initNoticeData stops
     * collecting and stops binding at this count.
     */
    public static final int MAX_IMAGE_SIZE = 4;
    public static final String ACCOUNT = "ACCOUNT";
    public static final String ALL_FOR_ONE = "ALL_FOR_ONE";
    /**
     * Key of the serialized ContactDetailBean. initData and loadContactData use the literal "bu",
     * which has the same value.
     */
    public static final String EXTRA_BU = "bu";
    /**
     * When this extra equals ContactActivity's simple name, starting a chat or call sets RESULT_OK
     * and finishes this screen.
     */
    public static final String OPENED_ACTIVITY = "OPENED_ACTIVITY";
    public static final String ROOM_ENTITY = "ROOM_ENTITY";
    public static final String TARGET_USER_NICKNAME = "NICKNAME";
    public static final String ENTER_LOGIC = "ENTER_LOGIC";
    public static final String CHATTING_TARGET_ATDOMAIN = "Chatting_Target_AtDomain";
    public static final String UPDATE_CONVERSATION = "UPDATECONVERSATION";

    /**
     * Starts the screen with the basic extras. With enterLogic true, the contact is fetched by
     * account in loadContactData, so no "bu" bean is needed.
     */
    public static void goActivity(Context context, boolean enterLogic, boolean chatBlockHidden, String chattingTargetAtdomain, String nickName, String account, ChatRoomEntity roomEntity) {
        Intent intent = new Intent(context, EnterpriseContactDetailActivity.class);
        intent.putExtra(HIDE_CHAT, chatBlockHidden);
        intent.putExtra(ROOM_ENTITY, roomEntity);
        intent.putExtra(ACCOUNT, account);
        intent.putExtra(TARGET_USER_NICKNAME, nickName);
        intent.putExtra(ENTER_LOGIC, enterLogic);
        intent.putExtra(CHATTING_TARGET_ATDOMAIN, chattingTargetAtdomain);
        context.startActivity(intent);
    }
    /**
     * Same as the basic starter, plus UPDATE_CONVERSATION. When that flag is true, loadContactData
     * sends a conversation update for atDomain even if the avatar did not change.
     */
    public static void goActivity(Context context, boolean enterLogic, boolean chatBlockHidden, String chattingTargetAtdomain, String nickName, String account, ChatRoomEntity roomEntity,boolean updateConversation) {
        Intent intent = new Intent(context, EnterpriseContactDetailActivity.class);
        intent.putExtra(HIDE_CHAT, chatBlockHidden);
        intent.putExtra(ROOM_ENTITY, roomEntity);
        intent.putExtra(UPDATE_CONVERSATION,updateConversation);
        intent.putExtra(ACCOUNT, account);
        intent.putExtra(TARGET_USER_NICKNAME, nickName);
        intent.putExtra(ENTER_LOGIC, enterLogic);
        intent.putExtra(CHATTING_TARGET_ATDOMAIN, chattingTargetAtdomain);
        context.startActivity(intent);
    }
    /**
     * Starter that also passes KEY_OF_PERSONAL_CARD_MODE, which initIfPersonalCardMode reads to
     * switch to the card-only layout.
     */
    public static void goActivity(Context context, boolean enterLogic, boolean chatBlockHidden, boolean isPersonalCardMode,String chattingTargetAtdomain, String nickName, String account, ChatRoomEntity roomEntity) {
        Intent intent = new Intent(context, EnterpriseContactDetailActivity.class);
        intent.putExtra(HIDE_CHAT, chatBlockHidden);
        intent.putExtra(KEY_OF_PERSONAL_CARD_MODE,isPersonalCardMode);
        intent.putExtra(ROOM_ENTITY, roomEntity);
        intent.putExtra(ACCOUNT, account);
        intent.putExtra(TARGET_USER_NICKNAME, nickName);
        intent.putExtra(ENTER_LOGIC, enterLogic);
        intent.putExtra(CHATTING_TARGET_ATDOMAIN, chattingTargetAtdomain);
        context.startActivity(intent);
    }
    /**
     * Starts for a result. onActivityResult in this class sets RESULT_OK after a remark edit, and
     * checkIsNeedFinish sets it before finishing.
     */
    public static void goActivity(Activity context, int requestCode, boolean enterLogic, boolean chatBlockHidden, String chattingTargetAtDomain, String nickName, String account, ChatRoomEntity roomEntity) {
        Intent intent = new Intent(context, EnterpriseContactDetailActivity.class);
        intent.putExtra(HIDE_CHAT, chatBlockHidden);
        intent.putExtra(ROOM_ENTITY, roomEntity);
        intent.putExtra(ACCOUNT, account);
        intent.putExtra(TARGET_USER_NICKNAME, nickName);
        intent.putExtra(ENTER_LOGIC, enterLogic);
        intent.putExtra(CHATTING_TARGET_ATDOMAIN, chattingTargetAtDomain);
        context.startActivityForResult(intent, requestCode);
    }
    /**
     * Result starter that also sets ALL_FOR_ONE. The More menu shows the all-to-one entry only
     * when this is true, the screen was not opened from a group, and the contact is not the
     * current user.
     */
    public static void goActivity(Activity context, int requestCode, boolean enterLogic, boolean chatBlockHidden, String chattingTargetAtDomain, String nickName, String account, ChatRoomEntity roomEntity,boolean isShowAllForOne) {
        Intent intent = new Intent(context, EnterpriseContactDetailActivity.class);
        intent.putExtra(HIDE_CHAT, chatBlockHidden);
        intent.putExtra(ROOM_ENTITY, roomEntity);
        intent.putExtra(ACCOUNT, account);
        intent.putExtra(TARGET_USER_NICKNAME, nickName);
        intent.putExtra(ENTER_LOGIC, enterLogic);
        intent.putExtra(CHATTING_TARGET_ATDOMAIN, chattingTargetAtDomain);
        intent.putExtra(ALL_FOR_ONE,isShowAllForOne);
        context.startActivityForResult(intent, requestCode);
    }
    /**
     * Finishes only when this screen was opened from ContactActivity. In that case the caller gets
     * RESULT_OK once the chat or call has been started.
     */
    private void checkIsNeedFinish() {
        String opened_activity = getIntent().getStringExtra(OPENED_ACTIVITY);
        if(ContactActivity.class.getSimpleName().equals(opened_activity)){
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * True when the contact's actions must be blocked. It is computed in handleBlackListMode and
     * passed to vPersonalCard on every card load.
     */
    private boolean userBlackStatus;
    /**
     * Asks for confirmation before deleting the local chat history with this contact. Confirming
     * shows loading, deletes the history, and, only when the callback value is a non-empty List,
     * clears the conversation entry and posts ClearHistorys.
     */
    public void clearHistory(){
        if(clearHistoryDialog==null){
            clearHistoryDialog=new CommonConfirmDialog();
            clearHistoryDialog.setTitle(Cxt.getStr(zenmeto.cn.xiaohui.R.string.app_tip));
            clearHistoryDialog.setContent(Cxt.getStr(zenmeto.cn.xiaohui.R.string.alert_clear_history_confirm_title));
            clearHistoryDialog.setNegativeStr(Cxt.getStr(zenmeto.cn.xiaohui.R.string.falseShare));
            clearHistoryDialog.setPositiveStr(Cxt.getStr(zenmeto.cn.xiaohui.R.string.trueshare));
            clearHistoryDialog.setClickCallBack(result -> {
                if(result){
                    showLoading();
                    // The delete callback may arrive on a background thread, so dismissLoading is
                    // sent to the UI thread. Loading is dismissed whatever the callback value is.
                    IMChatDataDao.getInstance().deleteHistory(userService.getCurrentImUserName(), contactDetailBean.getImUserName(),
                            obj -> {
                                if (obj instanceof List) {
                                    if (CommonUtils.isListNotEmpty((List) obj)) {
                                        IMChatDataDao.getInstance().clearChatConvertion(userService.getCurrentImUserName(), ChatServerService.getInstance().getCurrentChatServerId(), contactDetailBean.getImUserName());
                                        EventBus.getDefault().post(new ClearHistorys());
                                    }
                                }
                                runOnUiThread(this::dismissLoading);
                            });
                }
                // The dialog callback must return a value; null is returned for both choices.
                return null;
            });
        }
        clearHistoryDialog.show(getSupportFragmentManager(),"clearHistoryDialog");

    }

	/**
	 * Informational dialog about the destroy-message setting. A new dialog is created on each
	 * click, and it is dismissed with dismissAllowingStateLoss so dismissal does not fail after
	 * state is saved.
	 */
	public void showDestroyTipDialog(){
		CommonOkayDialog dialog=new CommonOkayDialog();
		dialog.setTitle(getResources().getString(R.string.enterprise_contact_destroymsg_tv));
		dialog.setContent(getResources().getString(R.string.enterprise_contact_destroymsg_content));
		dialog.setPositiveStr(getResources().getString(R.string.i_known));
		dialog.setClickCallBack(result ->{
			dialog.dismissAllowingStateLoss();
			return null;
		});
		dialog.show(getSupportFragmentManager(),"destroyMsg");
	}
    /**
     * Resolves two default mailboxes in turn. If the current user has none, the mail setup route
     * opens with showType 1. If the contact has none, it opens with showType 2. Only when both
     * exist does WriteMailActivity open, with a MailBox whose sender is the user's account and
     * receiver is the contact's account.
     */
    private void onSendMailButtonClicked() {
        MailPresenter mailPresenter = new MailPresenter(ArtUtils.obtainAppComponentFromContext(this));
        mailPresenter.checkUserDefaultEmail(ChatServerService.getInstance().getCurrentChatServerId(), UserService.getInstance().getCurrentUser().getImUser(), myEmail -> {
            if (myEmail == null) {
                ARouter.getInstance().build("/mail/prepare/send").withInt("showType", 1).navigation();
            } else {
                mailPresenter.checkUserDefaultEmail(ChatServerService.getInstance().getCurrentChatServerId(), contactDetailBean.getImUserName(), targetEmail -> {
                    if (targetEmail == null) {
                        ARouter.getInstance().build("/mail/prepare/send").withInt("showType", 2).navigation();
                    } else {
                        Intent intent = new Intent(EnterpriseContactDetailActivity.this, WriteMailActivity.class);
                        MailBox mailBox = new MailBox();
                        mailBox.confId = myEmail.id;
                        mailBox.receiveAddress = targetEmail.mailAccount;
                        mailBox.sendFrom = myEmail.mailAccount;
                        intent.putExtra("data", mailBox);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * isAudio is true only for the two audio ids, so either video id starts a video call. The
     * origin chat info is saved before the app jump service is asked to place the call.
     */
    private void doCall(View v) {
        String targetUserName = contactDetailBean.getImUserName();
        boolean isAudio = v.getId() == R.id.ivBtnAudioCall || v.getId() == R.id.tvBtnAudioCall;
        ChatServerService.getInstance().saveCallOriginChatInfo();
        ActionJumpService actionJumpService = ((ActionJumpService) ARouter.getInstance().build("/service/appjump").navigation());
        actionJumpService.doCall(this,isAudio,targetUserName,contactDetailBean.getAvatarUrl(),trueName);
    }

    /**
     * ENTER_LOGIC selects the start path. Without it, init expects a ContactDetailBean already
     * stored under "bu".
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_contact_detail_new);
        boolean enterLogic = getIntent().getBooleanExtra(ENTER_LOGIC, false);

        if (enterLogic) {
          loadContactData();
        } else {
            init();
        }
    }

    /**
     * Fetch-first path. While the request runs, the four action buttons are disabled; the bottom
     * bar is made visible only when account is non-null and differs, ignoring case, from the
     * current user's IM name. On success the bean and search info go into this Activity's intent
     * before init reads them. On failure the unavailable-user screen opens with the nickname and
     * this screen finishes.
     */
    private void loadContactData() {
        Intent intent = getIntent();
        String account = intent.getStringExtra(ACCOUNT);
        String nickName = intent.getStringExtra(TARGET_USER_NICKNAME);
        String atDomain = intent.getStringExtra(CHATTING_TARGET_ATDOMAIN);
        boolean updateConversation = intent.getBooleanExtra(UPDATE_CONVERSATION,false);
        ChatRoomEntity roomEntity = null;
        if (getIntent().getSerializableExtra(ROOM_ENTITY) != null) {
            roomEntity = (ChatRoomEntity) getIntent().getSerializableExtra(ROOM_ENTITY);
        }
        this.chatRoomEntity=roomEntity;
        isShowAllForOne = getIntent().getBooleanExtra(ALL_FOR_ONE,false);
        boolean showMemberGrade = roomEntity != null;
        this.isFromGroupChat = showMemberGrade;
        User user = UserService.getInstance().getCurrentUser();
        // Rounds the main container with a 12dp corner radius here because init, which also does
        // this, runs only after the fetch completes.
        ClipViewCornerUtil.clipViewCornerByDp(clMainContainer, DensityUtil.dp2px(12));
        ivBlackStatus.setVisibility(View.INVISIBLE);
        tvBlackStatus.setVisibility(View.INVISIBLE);
        if(account!=null&&!account.equalsIgnoreCase(user.getImUser())){
            clBottomButtonContainer.setVisibility(View.VISIBLE);
            ivBtnVideoCall.setEnabled(false);
            ivBtnSendEmail.setEnabled(false);
            ivBtnAudioCall.setEnabled(false);
            ivSendMsg.setEnabled(false);
        }
        initViews();
        showLoadingIcon();
        // The success callback is posted to the UI thread because it enables views and calls init.
        EnterpriseContactService.getInstance().detailUser(account, bo -> HandlerThreadUtils.runOnUIThread(() -> {
            ivBtnVideoCall.setEnabled(true);
            ivBtnSendEmail.setEnabled(true);
            ivBtnAudioCall.setEnabled(true);
            ivSendMsg.setEnabled(true);
            ContactDetailBean contactDetailBean = ContactDetailBean.from(bo);
            // Must run before init below, because initData reads the bean back from the intent
            // under "bu".
            intent.putExtra("bu", contactDetailBean);
            // The search title prefers the remark over the nickname. For example, remark "" and
            // nickname "Li" gives the title "Li".
            String title = TextUtils.isEmpty(bo.getRemark()) ? bo.getNickname() : bo.getRemark();
            CoupleChatSearchHelper.UserDetailInfo userDetailInfo = new CoupleChatSearchHelper.UserDetailInfo(atDomain, bo.getAvatarUrl(), title, false, "");
            intent.putExtra(KEY_OF_SEARCH_EXTRA, userDetailInfo);
            init();
            initNoticeData();
            // The conversation refresh fires if updateAvatar returns true or if the caller asked
            // for it through UPDATE_CONVERSATION.
            if(IMContactsService.getInstance().updateAvatar(UserService.getInstance().getCurrentUser().getUserAtDomain(),bo.getImUserName()+"@chat.example",bo.getAvatarUrl())||updateConversation){
                UpdateConversationEvent.updateConversation(atDomain);
            }
        }), (code, msg) -> {
            UnavailableUserDetailActivity.goActivity(this,nickName);
            finish();
        });
    }

    /**
     * The order is required. chatRoomEntity and isFromGroupChat must be set before initData calls
     * initGroupGradeInfo. initData sets contactDetailBean, which initIfPersonalCardMode and
     * handleBlackListMode use. initIfPersonalCardMode sets isPersonalCardMode before
     * handleBlackListMode reads it.
     */
    private void init() {
        User user = UserService.getInstance().getCurrentUser();
        ClipViewCornerUtil.clipViewCornerByDp(clMainContainer, DensityUtil.dp2px(12));
        // Call buttons depend on the user's audio/video setting. initData can hide them again when
        // the card belongs to the current user.
        ivBtnVideoCall.setVisibility(user.isAudioVideoCallingEnable()?View.VISIBLE:View.GONE);
        tvBtnVideoCall.setVisibility(user.isAudioVideoCallingEnable()?View.VISIBLE:View.GONE);
        ivBtnAudioCall.setVisibility(user.isAudioVideoCallingEnable()?View.VISIBLE:View.GONE);
        tvBtnAudioCall.setVisibility(user.isAudioVideoCallingEnable()?View.VISIBLE:View.GONE);
        isChatBlockHidden = getIntent().getBooleanExtra(HIDE_CHAT, false);
        ChatRoomEntity roomEntity = null;
        if (getIntent().getSerializableExtra(ROOM_ENTITY) != null) {
            roomEntity = (ChatRoomEntity) getIntent().getSerializableExtra(ROOM_ENTITY);
        }
        this.chatRoomEntity=roomEntity;
        isShowAllForOne = getIntent().getBooleanExtra(ALL_FOR_ONE,false);
        boolean showMemberGrade = roomEntity != null;
        this.isFromGroupChat = showMemberGrade;
        initViews();
        initData();
        initEvent();
        initIfPersonalCardMode();
        handleBlackListMode();
        XhChatReporter.Companion.stayPersonalPage(this);
    }

    /**
     * Applies the skin theme color to the header container and to the tracks of two switches. It
     * is safe to run more than once, as happens in the fetch-first path.
     */
    private void initViews() {
        ImmersionBar.with(this).fitsSystemWindows(false).init();
        int mainColor = SkinService.getSkinEntity().getThemeColorInt();
        flEnterpriseContactContainer.setBackgroundColor(mainColor);
        // The state and color arrays are matched by index. Checked uses the theme color and
        // unchecked uses color_ededed, so both arrays must keep the same order.
        int [][] states = new int[][] {
                new int[] { android.R.attr.state_checked }, // checked
                new int[] {-android.R.attr.state_checked }, // unchecked
        };
        int[] colors = new int[] {
                mainColor,
                getResources().getColor(R.color.color_ededed),
        };
        ColorStateList stateList = new ColorStateList(states, colors);
        switchNoDisturbEnable.getTrackDrawable().setTintList(stateList);
        switcherPushSecretMsg.getTrackDrawable().setTintList(stateList);
        // Only shows the mobile divider when the view exists in this layout.
        if (tvMobileLine != null) {
            tvMobileLine.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Builds the share dialog from the loaded model. The orders array lists the entries the click
     * handler maps: 0 opens the in-app conversation picker, 2 and 3 share to WeChat, and 7 shares
     * by mail.
     */
    private void initDialog(PersonalCardViewModel viewModel) {
        ZenmeToCommonShareDialog.ShareDataBean dataVO = new ZenmeToCommonShareDialog.ShareDataBean();
        dataVO.orders = new Integer[]{0, 3, 2, 7};//打开顺序
        dataVO.title = "您好，这是" + viewModel.getName() + "的名片";
        dataVO.desc = viewModel.getName();
        dataVO.source = viewModel.getCompanyName();
        dataVO.imgUrl = viewModel.getAvatarUrl();
        dataVO.url = viewModel.getShareUrl();
        dataVO.department=viewModel.getBranches();
        try {
            shareDialog = new ZenmeToCommonShareDialog.Builder()
                    .addShareType(dataVO)
                    .setShareNoticeBoardType(6)
                    .setItemClickListener(type -> {
                        switch (type) {
                            case 0:
                                // Operation code 10 goes to the conversation picker with the card
                                // model. The other-user key is added only when the card is not the
                                // current user's.
                                Intent intent=new Intent(EnterpriseContactDetailActivity.this,ShareConversationListActivity.class);
                                intent.putExtra("extra_operation_code",10);
                                if (!contactDetailBean.getImUserName().equals(UserService.getInstance().getCurrentUser().getImUser())) {
                                    intent.putExtra("OPERATION_SEND_OTHER_PERSONAL_CARD_KEY",contactDetailBean.getImUserName());
                                }
                                intent.putExtra("OPERATION_SEND_PERSONAL_CARD_KEY",viewModel);
                                startActivity(intent);
                                break;
                            case 2:
                                // Loads the avatar as a Bitmap before sharing, using WeChat scene
                                // 0. If the image never loads, onResourceReady is not called and
                                // nothing is shared.
                                if (AbstractCommonWebActivity.isWeChatIsAvailable(EnterpriseContactDetailActivity.this)) {
                                    GlideApp.with(EnterpriseContactDetailActivity.this)
                                            .asBitmap()
                                            .load(viewModel.getAvatarUrl())
                                            .into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                    shareToWeChat(0,resource,viewModel);
                                                }
                                            });
                                } else {
                                    showToast(getString(R.string.wechat_notinstall));
                                }
                                break;
                            case 3:
                                // Same as case 2, but passes scene 1 to shareToWeChat.
                                if (AbstractCommonWebActivity.isWeChatIsAvailable(EnterpriseContactDetailActivity.this)) {
                                    GlideApp.with(EnterpriseContactDetailActivity.this)
                                            .asBitmap()
                                            .load(viewModel.getAvatarUrl())
                                            .into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                    shareToWeChat(1,resource,viewModel);
                                                }
                                            });
                                } else {
                                    showToast(getString(R.string.wechat_notinstall));
                                }
                                break;
                            // Reuses the share texts and joins title, name, company and link with
                            // HTML line breaks into a mail body sent from the current user's
                            // account.
                            case 7:
                                String title = dataVO.title;
                                String name = dataVO.desc;
                                String source = dataVO.source;
                                String url = dataVO.url;
                                XHMailBizUtils.shareEmail(EnterpriseContactDetailActivity.this, ChatServerService.getInstance().getCurrentChatServerId(), UserService.getInstance().getCurrentUser().getImUser(),
                                        title + "<br/>姓名：" + name + "<br/>公司：" + source + "<br/>" + url);
                                break;
                            default:
                                break;
                        }
                    })
                    .build();
        } catch (Exception e) {
        }
    }
	/**
	 * The contact counts as blocked when it is not the current user and either the relation book
	 * is disabled for the current user or the blacklist service reports the contact. For example,
	 * relation book enabled and not blacklisted gives false. Blocked hides the settings, bottom
	 * buttons and More button and shows the black status views.
	 */
	private void handleBlackListMode() {
       	userBlackStatus = !UserService.getInstance().getCurrentUser().isRelationBookEnable();
       if(UserService.getInstance().getCurrentUser().getImUser().equals(contactDetailBean.getImUserName())){
           userBlackStatus=false;
       }else {
           userBlackStatus = !UserService.getInstance().getCurrentUser().isRelationBookEnable();
           if (!userBlackStatus) {
               if (contactDetailBean != null && contactDetailBean.getImUserName() != null && !contactDetailBean.getImUserName().isEmpty()) {
                   userBlackStatus = UserBlackListService.getInstance().checkUserBlackStatus(contactDetailBean.getImUserName() + "@chat.example");
               }
           }
       }
		if(userBlackStatus){
           llContactUserSetting.setVisibility(View.GONE);
           clBottomButtonContainer.setVisibility(View.GONE);
           ivMore.setVisibility(View.GONE);
           tvBlackStatus.setVisibility(View.VISIBLE);
           ivBlackStatus.setVisibility(View.VISIBLE);
        } else {
           llContactUserSetting.setVisibility(View.VISIBLE);
           clBottomButtonContainer.setVisibility(isPersonalCardMode ? View.GONE : View.VISIBLE);
           ivMore.setVisibility(View.VISIBLE);
           tvBlackStatus.setVisibility(View.GONE);
           ivBlackStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the card to WeChat as a web page. The title says "my card" when the card is the user's
     * own and names the contact otherwise. The thumbnail is the given bitmap, or the launcher icon
     * when it is null, scaled to 120x120. The transaction id is made unique with the current time.
     * type is used as the scene: 0 and 1 are the SDK's session and timeline scenes.
     */
    final void shareToWeChat(int type,Bitmap bitmap,PersonalCardViewModel viewModel) {
        String title = "您好,这是我的名片";
        boolean equals = contactDetailBean.getImUserName().equals(UserService.getInstance().getCurrentUser().getImUser());
        if(equals){
            title = "您好,这是我的名片";
        }else {
            title = "您好,这是"+viewModel.getName()+"的名片";
        }
        String destTitle=title;
        String name = viewModel.getName();
        String source = viewModel.getCompanyName();
        String desTitle = "姓名:"+name+"\n公司:"+source;
        String url = viewModel.getShareUrl();
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = destTitle;
        msg.description = desTitle;
        Bitmap thumb = null;
        if(bitmap!=null){
            thumb = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
        }else {
            Bitmap launcherIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            thumb = Bitmap.createScaledBitmap(launcherIcon, 120, 120, true);
        }
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage"+System.currentTimeMillis();
        req.message = msg;
        req.scene = type;
        api.sendReq(req);
    }
    /**
     * Card mode hides chat settings, the notice entry and the bottom buttons and shows the QR
     * code. Outside card mode, chat settings are hidden for the current user's own card and
     * otherwise follow isChatBlockHidden. In either mode, the public version always hides the
     * notice entry.
     */
    private void initIfPersonalCardMode() {
        isPersonalCardMode = getIntent().getBooleanExtra(KEY_OF_PERSONAL_CARD_MODE, false);
        if (isPersonalCardMode) {
            llChattingSetting.setVisibility(View.GONE);
            idClUserNotice.setVisibility(View.GONE);
            clBottomButtonContainer.setVisibility(View.GONE);
            clQrCode.setVisibility(View.VISIBLE);
        } else {
            if (contactDetailBean.getImUserName().equals(UserService.getInstance().getCurrentUser().getImUser())) {
                llChattingSetting.setVisibility(View.GONE);
            } else {
                llChattingSetting.setVisibility(isChatBlockHidden?View.GONE:View.VISIBLE);
            }
            clBottomButtonContainer.setVisibility(View.VISIBLE);
            idClUserNotice.setVisibility(View.VISIBLE);
            clQrCode.setVisibility(View.GONE);
        }
       if(UserService.getInstance().getCurrentUser().isPublicVersionEnable()){
           idClUserNotice.setVisibility(View.GONE);
       }
    }


	/**
	 * Used when the server version is empty. The callback-based detailUser is wrapped in an
	 * Observable, mapped to a view model, and applied on the main thread. This path sets no QR
	 * code or remark label. The email is checked again only when mail is initialized. Errors are
	 * logged and the loading icon is hidden.
	 */
	private void loadPersonalInfo(String im_username){
        Disposable disposable = Observable.<BranchUser>unsafeCreate(emitter -> {
            EnterpriseContactService.getInstance().detailUser(im_username, bo -> {
                emitter.onNext(bo);
                emitter.onComplete();
            }, (code, msg) -> emitter.onError(new Throwable(msg)));
        }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .onTerminateDetach()
        .map(MyPersonalCardPresenter::transformBranchUserToViewModel)
        .subscribe(viewModel -> {
            personalCardViewModel = viewModel;
            initDialog(viewModel);
            vPersonalCard.setViewModel(viewModel,userBlackStatus);
            vPersonalCard.setOnMobileClickListener(view -> requestPhonePermission(viewModel.getMobile()));
            if (XHMailBizUtils.realInit()) {
                checkEmailAgain();
            }
            hideLoadingIcon();
            EventBus.getDefault().post(new UpdateUserAvatarEvent(im_username,viewModel.getAvatarUrl()));
        }, throwable -> {
            LogUtils.v(TAG, "loadPersonalInfo onError: " + throwable.getLocalizedMessage());
            hideLoadingIcon();
        });
        // Added so the subscription belongs to the activity's composite disposable.
        compositeDisposable.add(disposable);
    }

    /**
     * Used when a server version is present. The request reads only the network, writes no cache,
     * and shows an error toast. On success it sets the model, share dialog, card, QR image, mobile
     * permission action and label, then posts the avatar to subscribers.
     */
    private void loadPersonalCardDetail(String im_username) {
        HashMap<String, String> args = new HashMap<>();
        args.put("token", userService.getCurrentUserToken());
        args.put("im_username", im_username);
        Disposable disposable = RxRetrofitEnhancer.Builder.newBuilder(this)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(true)
                .build()
                .loadData(personalCardDataSource.loadPersonalCardDetail(args))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .map(MyPersonalCardPresenter::transformPersonalCardPojoToViewModel)
                .subscribe(viewModel -> {
                    personalCardViewModel = viewModel;
                    initDialog(viewModel);
                    vPersonalCard.setViewModel(viewModel,userBlackStatus);
                    Glide.with(this).load(viewModel.getQrCodeUrl()).into(ivQrCode);
                    vPersonalCard.setOnMobileClickListener(view -> requestPhonePermission(viewModel.getMobile()));
                    hideLoadingIcon();
                    //设置备注/标签
                    if ( !TextUtils.isEmpty(viewModel.getRemark())) {
                        tvUserRemarkTags.setText(viewModel.getRemark());
                    } else if (!TextUtils.isEmpty(viewModel.getToTagsStr())) {
                        tvUserRemarkTags.setText(viewModel.getToTagsStr());
                    } else if (TextUtils.isEmpty(viewModel.getRemark())) {
                        tvUserRemarkTags.setText(viewModel.getRemark());
                    }
                    EventBus.getDefault().post(new UpdateUserAvatarEvent(im_username,viewModel.getAvatarUrl()));
                }, throwable -> {
                    LogUtils.v(TAG, "loadMyPersonalCardDetail onError: " + throwable.getLocalizedMessage());
                    hideLoadingIcon();
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Nickname from the bean, set in initData. It stays "" until then and is used as the chat,
     * call and remark fallback name.
     */
    private String trueName = "";
    @BindView(R.id.idClUserNotice)
    ConstraintLayout idClUserNotice;
    @BindView(R.id.idIvNoticeImage1)
    ImageView idIvNoticeImage1;
    @BindView(R.id.idIvNoticeImage2)
    ImageView idIvNoticeImage2;
    @BindView(R.id.idIvNoticeImage3)
    ImageView idIvNoticeImage3;
    @BindView(R.id.idIvNoticeImage4)
    ImageView idIvNoticeImage4;
    @BindView(R.id.idGroupNoticeEmpty)
    Group idGroupNoticeEmpty;
    @BindView(R.id.idTvNoticeEmpty)
    TextView idTvNoticeEmpty;
    @BindView(R.id.idIvNoticeEmpty)
    ImageView idIvNoticeEmpty;
    @BindView(R.id.idGroupShowNotice)
    Group idGroupShowNotice;
    /**
     * Non-null only when a ROOM_ENTITY extra was passed. isFromGroupChat mirrors that, and
     * initGroupGradeInfo relies on it before touching the room.
     */
    private ChatRoomEntity chatRoomEntity;
    private boolean isFromGroupChat = false;
    /**
     * Returns early, with no loading shown, when "bu" holds no bean. Otherwise it starts the card
     * load and the two async switch reads, adjusts the action buttons for self or mail support,
     * and sets up the destroy row and group grade.
     */
    private void initData() {
        contactDetailBean = (ContactDetailBean) getIntent().getSerializableExtra("bu");
        if(contactDetailBean == null){
            return;
        }
        showLoadingIcon();
        trueName = contactDetailBean.getNickname();
        String im_username = contactDetailBean.getImUserName();
        /**
         * 加载个人信息
         */
        loadUserPersonalInfo(im_username);
        // Both state reads update their switch from the callback. Failures are passed to
        // Nil.doNothing, so each switch keeps its layout default.
        IMContactsService.getInstance().getSecretMsgStateByImName(im_username, result -> {
            isSecretMsgChecked = result;
            switcherPushSecretMsg.setChecked(isSecretMsgChecked);
        }, (code, msg) -> Nil.doNothing(code, msg));
        IMContactsService.getInstance().getNoDisturbStateByImName(im_username, result -> {
            noDisturbEnable = result;
            switchNoDisturbEnable.setChecked(noDisturbEnable);
        }, (code, msg) -> Nil.doNothing(code, msg));

        // The current user's own card shows no chat settings, messaging, calls or mail.
        if (contactDetailBean.getImUserName().equals(UserService.getInstance().getCurrentUser().getImUser())) {
            llChattingSetting.setVisibility(View.GONE);
            clBottomButtonContainer.setVisibility(View.GONE);
            tvSendMsg.setVisibility(View.GONE);
            ivSendMsg.setVisibility(View.GONE);
            tvBtnVideoCall.setVisibility(View.GONE);
            ivBtnVideoCall.setVisibility(View.GONE);
            tvBtnAudioCall.setVisibility(View.GONE);
            ivBtnAudioCall.setVisibility(View.GONE);
            ivBtnSendEmail.setVisibility(View.GONE);
            tvBtnSendEmail.setVisibility(View.GONE);
        } else {
            // The mail action appears only when the mail module is initialized and the user is not
            // on the salable version.
            if(XHMailBizUtils.realInit() && !UserService.getInstance().getCurrentUser().isSalableVersionEnable()) {
                ivBtnSendEmail.setVisibility(View.VISIBLE);
                tvBtnSendEmail.setVisibility(View.VISIBLE);
            } else {
                ivBtnSendEmail.setVisibility(View.GONE);
                tvBtnSendEmail.setVisibility(View.GONE);
            }
        }
        // Hides chat settings whenever the HideChat key is present, whatever its boolean value.
        // initIfPersonalCardMode runs later in init and sets the block's visibility again.
        if(getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("HideChat")) {
                llChattingSetting.setVisibility(View.GONE);
            }
        }
		// The per-contact destroy row appears only when the global switch is on. Its switch is
		// checked when the stored state is above zero.
		boolean globalDestroyState = DestoryMsgHelper.getInstance().getGlobalDestroyState();
		if (globalDestroyState == true) {
			destroyTimeRl.setVisibility(View.VISIBLE);
			if (DestoryMsgHelper.getInstance().getDestroyState(im_username) > 0) {
				destroyMsgSwitcher.setChecked(true);
			} else {
				destroyMsgSwitcher.setChecked(false);
			}
		} else {
			destroyTimeRl.setVisibility(View.GONE);
		}
        initGroupGradeInfo();
    }
    /**
     * Shows ivLoading and starts the loading_anim rotation. The views are only made visible here;
     * showLoading from the base class is separate.
     */
    private void showLoadingIcon(){
        ivLoading.setVisibility(View.VISIBLE);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
        ivLoading.startAnimation(operatingAnim);
    }
    /**
     * The 500ms delay keeps the icon visible briefly even when the response is fast. After that it
     * is hidden and its animation cleared.
     */
    private void hideLoadingIcon(){
        ivLoading.postDelayed(()->{
            ivLoading.setVisibility(View.GONE);
            ivLoading.clearAnimation();
        },500L);
    }
    /**
     * Notices are reloaded on every resume, so returning from the notice list refreshes the
     * preview. The navigation bar is hidden only when the device has one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initNoticeData();
        // 设置底部菜单隐藏
        if (ImmersionBar.hasNavigationBar(this)) {
            ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init();
        }
    }

    /**
     * getData() of 0 disables the entry and shows the no-notice text. Otherwise paths are
     * collected only from file types 1 and 2. The outer loop stops once four or more are gathered,
     * and the binding loop shows at most four. For example, entries with 3 and 2 paths give 5
     * paths, and the first four are shown. No matching paths shows the empty picture.
     */
    private void initNoticeData() {
        if(contactDetailBean==null){
            return;
        }
        Disposable disposable = EnterpriseContactService.getInstance().getUserNoticePictureList(
                contactDetailBean.getImUserName(),userNoticePojo->{
                    // Animates the visibility changes made below inside the notice container.
                    TransitionManager.beginDelayedTransition(idClUserNotice);
                    if(userNoticePojo.getData()==0){
                        idClUserNotice.setEnabled(false);
                        ivEnter.setVisibility(View.GONE);
                        idIvNoticeEmpty.setVisibility(View.GONE);
                        idTvNoticeEmpty.setText("该用户还没发过公告哦");
                        idGroupNoticeEmpty.setVisibility(View.VISIBLE);
                        idGroupShowNotice.setVisibility(View.GONE);
                    }else {
                        idClUserNotice.setEnabled(true);
                        ivEnter.setVisibility(View.VISIBLE);

                        List<NoticeBoardUserImagePojo.ValueBean> pictureList = userNoticePojo.getValue();
                        if(pictureList!=null&&pictureList.size()>0){
                            List<String> picturePathList = new ArrayList<>();
                            List<Integer> fileTypeList = new ArrayList<>();
                            for (NoticeBoardUserImagePojo.ValueBean valueBean : pictureList) {
                                // only image (1) and video (2) entries are shown
                                if(1==valueBean.getFileType()||2==valueBean.getFileType()) {
                                    List<String> filePath = valueBean.getFilePath();
                                    for (String path : filePath) {
                                        picturePathList.add(path);
                                        fileTypeList.add(valueBean.getFileType());
                                    }
                                    // Checked only after a whole entry's paths are added, so the
                                    // list can exceed MAX_IMAGE_SIZE. The bounds of the following
                                    // loop handle the extra paths.
                                    if (picturePathList.size() >= MAX_IMAGE_SIZE) {
                                        break;
                                    }
                                }
                            }
                            if(picturePathList.size()==0) {
                                idTvNoticeEmpty.setText("暂无图片或视频");
                                idGroupNoticeEmpty.setVisibility(View.VISIBLE);
                                idGroupShowNotice.setVisibility(View.GONE);
                                idIvNoticeEmpty.setVisibility(View.VISIBLE);
                                return;
                            }
                            idGroupNoticeEmpty.setVisibility(View.GONE);
                            idGroupShowNotice.setVisibility(View.VISIBLE);
                            for (int i=0;i<MAX_IMAGE_SIZE&&i<picturePathList.size();i++) {
                                // Stored paths are relative, so the image base URL is prefixed
                                // before loading.
                                String imageUrl =HttpConstants.BASE_URL_IMAGE+picturePathList.get(i);
                                switch (i){
                                    case 0:
                                        setNoticeImage(imageUrl, idIvNoticeImage1);
                                        break;
                                    case 1:
                                        setNoticeImage(imageUrl, idIvNoticeImage2);
                                        break;
                                    case 2:
                                        setNoticeImage(imageUrl, idIvNoticeImage3);
                                        break;
                                    case 3:
                                        setNoticeImage(imageUrl, idIvNoticeImage4);
                                        break;
                                }
                            }
                        }else {
                            idTvNoticeEmpty.setText("暂无图片或视频");
                            idGroupNoticeEmpty.setVisibility(View.VISIBLE);
                            // Uses INVISIBLE here, unlike the GONE in the other empty branch, so
                            // the notice group keeps its layout space.
                            idGroupShowNotice.setVisibility(View.INVISIBLE);
                        }
                    }
                });
        compositeDisposable.add(disposable);
    }
    /**
     * Loads the image center-cropped with a corner radius of 10 through ImageUtil's Glide options,
     * bound to the ImageView's lifecycle.
     */
    private void setNoticeImage(String imageUrl,ImageView imageView){
        Glide.with(imageView)
                .load(imageUrl)
                .apply(ImageUtil.getGlideCenterCropWithCornersOptions(10))
                .into(imageView);
    }

    private void initEvent() {
        // Passes the label currently shown, remark or tags, to the remark editor. onActivityResult
        // reloads the card when that editor returns.
        clUserTag.setOnClickListener(view -> AddUserRemarkToSomeoneActivity.goActivity(this, contactDetailBean.getImUserName(), tvUserRemarkTags.getText().toString(), trueName));
        rlSecretmsg.setOnClickListener(v -> {
            if (contactDetailBean != null) {
                IMContactsService.getInstance().setSecretMsgState(contactDetailBean.getImUserName(), !isSecretMsgChecked, () -> {
                    switcherPushSecretMsg.setChecked(!isSecretMsgChecked);
                    isSecretMsgChecked = !isSecretMsgChecked;
                    displayToast(R.string.update_secretmsg_state);
                }, (code, msg) -> displayToast(msg));
            }
        });
        // NoDoubleClickListener filters rapid repeat taps. targetValue is captured once, so the
        // success callback applies exactly the value that was sent.
        llMessageNoDisturb.setOnClickListener(new NoDoubleClickListener(){

            @Override
            public void noDoubleClick(View v) {
                if (contactDetailBean != null) {
                    boolean targetValue = !noDisturbEnable;
                    IMContactsService.getInstance().setNoDisturbMsgState(contactDetailBean.getImUserName(), targetValue, () -> {
                        switchNoDisturbEnable.setChecked(targetValue);
                        noDisturbEnable = targetValue;
                        displayToast(R.string.update_nodisturb_state);
                    }, (code, msg) -> displayToast(msg));
                }
            }
        });
		// The current destroy state decides the direction. For example, a stored state of 300
		// gives targetValue true, so false is sent with setting type 11; on success 0 is saved and
		// the switch is unchecked. A state of 0 saves 300 and checks the switch. Failures are only
		// logged.
		destroyTimeRl.setOnClickListener(new NoDoubleClickListener(){

            @Override
            public void noDoubleClick(View v) {
                if (contactDetailBean != null) {

					long destroyState = DestoryMsgHelper.getInstance().getDestroyState(contactDetailBean.getImUserName());
					boolean targetValue;
					if (destroyState > 0) {
						targetValue = true;
					} else {
						targetValue = false;
					}

					IMContactsService.getInstance().setChatSettings(contactDetailBean.getImUserName(), !targetValue, 11, () -> {
						if (targetValue == true) {
							DestoryMsgHelper.getInstance().saveDestroyState(contactDetailBean.getImUserName(), 0);
							destroyMsgSwitcher.setChecked(false);

						} else {
							DestoryMsgHelper.getInstance().saveDestroyState(contactDetailBean.getImUserName(), 300);
							destroyMsgSwitcher.setChecked(true);
						}
					}, (code, msg) -> {
						Log.e("TAG", "noDoubleClick: " + msg);
					});

                }
            }
        });
        // The More button opens the options popup anchored below itself.
        ivMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showMenuWithOption(ivMore);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

	/**
	 * Looks up the contact's default mailbox and shows its account on the card. The Observable
	 * emits only when a mailbox is found, so a missing mailbox leaves the card unchanged.
	 */
	private void checkEmailAgain() {
        Disposable disposable = Observable.<Mail>unsafeCreate(emitter -> {
            ChatServerService.getInstance().getCurrentChatServerId();
            MailPresenter mailPresenter = new MailPresenter(ArtUtils.obtainAppComponentFromContext(EnterpriseContactDetailActivity.this));
            mailPresenter.checkUserDefaultEmail(ChatServerService.getInstance().getCurrentChatServer().getChatServerId(), contactDetailBean.getImUserName(), myEmail -> {
                if (myEmail != null) {
                    emitter.onNext(myEmail);
                    emitter.onComplete();
                }
            });
        }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .onTerminateDetach()
        .subscribe(myEmail -> {
            vPersonalCard.setEmailAddress(myEmail.mailAccount);
        }, throwable -> {
            LogUtils.v(TAG, "checkEmailAgain onError: " + throwable.getLocalizedMessage());
        });
        compositeDisposable.add(disposable);
	}

    /**
     * Opens the chat-history search at the given tab with the UserDetailInfo stored in the intent
     * under KEY_OF_SEARCH_EXTRA.
     */
    private void gotoSearchActivity(int tabIndex) {
        CoupleChatSearchHelper.UserDetailInfo userDetailInfo = (CoupleChatSearchHelper.UserDetailInfo)getIntent().getSerializableExtra(KEY_OF_SEARCH_EXTRA);
        SearchCoupleRecordActivity.goActivity(this, tabIndex, userDetailInfo);
    }

    /**
     * Any return from the remark editor reloads the card, whatever resultCode is. RESULT_OK is
     * then set so the caller also refreshes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==AddUserRemarkToSomeoneActivity.REQUEST_CODE_OF_ADD_USER_REMARK_TO_SOMEONE){
            loadUserPersonalInfo(contactDetailBean.getImUserName());
            setResult(RESULT_OK);
        }
    }

    /**
     * An empty or null server version selects the detailUser-based load. Any other value selects
     * the personal-card endpoint, which also returns the QR code and remark.
     */
    private void loadUserPersonalInfo(String im_username) {
        String serverVersion = userService.getCurrentUser().getCurrentServerVersion();
        boolean serverVersionIsEmpty = TextUtils.isEmpty(serverVersion);
        if (serverVersionIsEmpty) {
            loadPersonalInfo(im_username);
        } else {
            loadPersonalCardDetail(im_username);
        }
    }

    //====================more option=============================
    private MoreOptionsPopupWindow mExtraPopupWindow;
    /**
     * Read from ALL_FOR_ONE in loadContactData or init. It is one of the conditions for adding the
     * all-to-one menu entry.
     */
    private boolean isShowAllForOne = false;

    /**
     * Opens the report page for this contact as a single user, not a group member. It does nothing
     * until a bean exists.
     */
    private void gotoReportActivity() {
        if (contactDetailBean == null) {
            return;
        }
        ARouter.getInstance().build("/me/report")
                .withString("report_im_user_name", contactDetailBean.getImUserName())
                .withString("report_target_name",contactDetailBean.getNickname())
                .withBoolean("is_from_group", false)
                .navigation();
    }
    /**
     * The popup is created once and its function list is filled by initView. If the popup is
     * already showing, it is dismissed before showAsDropDown shows it again at the anchor.
     */
    private void showMenuWithOption(View anchorView) {
        if (anchorView == null) {
            return;
        }
        //init popupWindow
        if (mExtraPopupWindow == null) {
            mExtraPopupWindow = new MoreOptionsPopupWindow(this);
        }
        //init data
        if (mExtraPopupWindow.getMFunctionList() == null) {
            mExtraPopupWindow.setMFunctionList(new ArrayList<>());
        }
        //show or dismiss
        if (mExtraPopupWindow.isShowing()) {
            mExtraPopupWindow.dismiss();
        }
        mExtraPopupWindow.showAsDropDown(anchorView);
    }

    /**
     * Popup with the report and share entries, plus the all-to-one entry when it applies. Its
     * entries come from the activity's state at the time initView runs.
     */
    private class MoreOptionsPopupWindow extends ExtraFunctionPopupWindow {

        public MoreOptionsPopupWindow(@NonNull Activity activity) {
            super(activity);
        }

        @Override
        protected void initView(@Nullable GenericViewHolder holder) {
            super.initView(holder);
            ExtraFunction inform = new ExtraFunction(R.drawable.icon_user_info_report, Cxt.getStr(R.string.report),
                    () -> {
                        gotoReportActivity();
                        return null;
                    });
            // Dismissing before showing avoids adding the same dialog fragment twice. Without a
            // built share dialog, the entry does nothing.
            ExtraFunction share=new ExtraFunction(R.drawable.share, Cxt.getStr(R.string.share), () -> {
                if(shareDialog!=null){
                    shareDialog.dismiss();
                    shareDialog.show(getSupportFragmentManager(),"");
                }
                return null;
            });
            // Finishes this screen first and then posts AllToOneEntranceEvent for subscribers to
            // open that entrance.
            ExtraFunction allToOne = new ExtraFunction(R.drawable.icon_all_to_one, Cxt.getStr(R.string.user_im_moretoone_info_title),
                    () -> {
                        finish();
                        EventBus.getDefault().post(AllToOneEntranceEvent.newInstance());
                        return null;
                    });
            List<ExtraFunction> mFunctionList = getMFunctionList();
            mFunctionList.add(inform);
            mFunctionList.add(share);
            // All four conditions must hold: not opened from a group, bean loaded, contact is not
            // the current user, and ALL_FOR_ONE was set.
            if (!isFromGroupChat
                    && contactDetailBean != null
                    && !(contactDetailBean.getImUserName().equals(UserService.getInstance().getCurrentImUserName()))
                    && isShowAllForOne) {
                mFunctionList.add(allToOne);
            }
        }
    }

    /**
     * The short-circuit order matters. isFromGroupChat is false whenever chatRoomEntity is null,
     * so isNormalGroup is only called on a real room. When shown, the grade view is filled through
     * GroupGradeManager's callback.
     */
    private void initGroupGradeInfo() {
        User user = UserService.getInstance().getCurrentUser();
        if (!isFromGroupChat || !user.isEnableGroupGrade() || !chatRoomEntity.isNormalGroup()) {
            llGroupGrade.setVisibility(View.GONE);
            return;
        }
        String userName = contactDetailBean.getImUserName();
        GroupGradeManager.getInstance().setUserDetailGroupGradeView(userName, chatRoomEntity, wrapperBo -> {
            GroupGradeManager.getInstance().updateUserDetailGradeView(this, wrapperBo, userName, chatRoomEntity, vPersonalCard, llGroupGrade);
        });
    }

    /** The failures of the secret and no-disturb state requests of initData are ignored. */
    static void ignoreSecretMsgStateFailure(int code, String msg) {
        // Matches the (code, msg) failure callback shape of the IMContactsService state reads and
        // forwards both values to Nil.doNothing.
        Nil.doNothing(code, msg);
    }

    /**
     * Same forwarding as the secret-message helper, for the no-disturb state read.
     */
    static void ignoreNoDisturbStateFailure(int code, String msg) {
        Nil.doNothing(code, msg);
    }
}
