/*
 * Renders a chat conversation in a RecyclerView and carries the actions its rows trigger.
 * getItemViewType classifies each message in msgList by withdrawn status and content class,
 * onCreateViewHolder builds the matching holder, and onBindViewHolderSafe feeds the message to it.
 * Most rows sit inside a wrapper layout whose multi-select checkbox is on the left. A time header
 * is shown when a message is more than five minutes from the previous one. Holders call back into
 * the adapter to open shared cloud resources, delete, forward, resend, print, save images as
 * emoji, and highlight text. The host activity owns the multi-select state, and setMsgList must
 * run before the first bind or count.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ImageTextToast;
import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.lanvalor.xhcommonlib.utils.Log;
import com.lanvalor.xhcommonlib.utils.NinePatchDrawableFactory;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.emoji.EmojiBean;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountType;
import zenmeto.cn.xiaohui.cloudaccount.ShareInfo2VideoMeetingActivity;
import zenmeto.cn.xiaohui.cloudaccount.VideoMeetingService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.CloudFileDetailActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.CloundDeskFileService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.DesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShowDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShowVncDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.SshDesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.DesktopGroupService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.ShowDesktopGroupActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.ShowSshDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShowPowerONEActivity;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShowSiteAccountActivity;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.SiteAccountService;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.helper.DialogHelper;
import zenmeto.cn.xiaohui.im.bean.IMQuoteSubMsgContent;
import zenmeto.cn.xiaohui.im.callback.GroupControlListener;
import zenmeto.cn.xiaohui.im.callback.SyncDeleteMessageListener;
import zenmeto.cn.xiaohui.im.contacts.ImContactInfoActivity;
import zenmeto.cn.xiaohui.im.customerservice.ConsulterMsgAdapter;
import zenmeto.cn.xiaohui.im.dialog.ForwardDialog;
import zenmeto.cn.xiaohui.im.dialog.PrintDialog;
import zenmeto.cn.xiaohui.im.emoji.EmojiApiHelper;
import zenmeto.cn.xiaohui.im.emoji.callback.EmojiCallBack;
import zenmeto.cn.xiaohui.im.emoji.event.EmojiRefreshEvent;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactDetailActivity;
import zenmeto.cn.xiaohui.im.helper.ReaderMessageHelper;
import zenmeto.cn.xiaohui.im.message.adapter.CloudFileExportApproveViewHolder;
import zenmeto.cn.xiaohui.im.message.adapter.YesPMPProjectConsultViewHolder;
import zenmeto.cn.xiaohui.im.message.bo.CloudFileExportContent;
import zenmeto.cn.xiaohui.im.message.bo.ProjectConsultContent;
import zenmeto.cn.xiaohui.im.print.PrintActivity;
import zenmeto.cn.xiaohui.im.processor.UrlClickProcessorFactory;
import zenmeto.cn.xiaohui.im.smack.BackgroundPushMessageContent;
import zenmeto.cn.xiaohui.im.smack.CloudPrintMessageContent;
import zenmeto.cn.xiaohui.im.smack.CloudPrintNoticeContent;
import zenmeto.cn.xiaohui.im.smack.CodeDiggerContent;
import zenmeto.cn.xiaohui.im.smack.CommonCarForFriendAndAssistantContent;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.im.smack.CoupleChatMessage;
import zenmeto.cn.xiaohui.im.smack.EmojiStickerContent;
import zenmeto.cn.xiaohui.im.smack.EmojiStickerShopContent;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.im.smack.IMImageContent;
import zenmeto.cn.xiaohui.im.smack.IMImageFireContent;
import zenmeto.cn.xiaohui.im.smack.IMVideoContent;
import zenmeto.cn.xiaohui.im.smack.ImEmbedmentContent;
import zenmeto.cn.xiaohui.im.smack.ImForwardUrlContent;
import zenmeto.cn.xiaohui.im.smack.NetWorkMessageContent;
import zenmeto.cn.xiaohui.im.smack.NoticeBoardMessageContent;
import zenmeto.cn.xiaohui.im.smack.ScanUpdateAppContent;
import zenmeto.cn.xiaohui.im.smack.XMPPMessageParser;
import zenmeto.cn.xiaohui.im.utils.ChatMsgLongClickPopHelper;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.RetrySendMsgBean;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.SkinEntity;
import zenmeto.cn.xiaohui.utils.EmojiItemManager;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.GlideUtils;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.PdChatRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallBackFail;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;

import org.greenrobot.eventbus.EventBus;

/**
 * Binding goes through the onBindViewHolderSafe overrides that RecyclerAdapterSafe provides, not
 * through onBindViewHolder. Concrete subclasses add the parts that differ between chat screens.
 */
public abstract class AbstractChatMsgAdapter extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {
    /**
     * Created on first use by showAcrossFileForwardDialog with the false constructor flag, then
     * reused for later overdue cross-file forwards.
     */
    ForwardDialog acrossFileDialog;

    /**
     * View-type ids flow from getItemViewType into onCreateViewHolder's comparisons, so every id
     * must be distinct. Any value without a branch, including UNSUPPORT_MSG, falls through to the
     * unsupported-message layout. Their numeric order means nothing.
     */
    protected final static int TEXT_MSG = 1;
    private static final int IMAGE_MSG = 3;
    private static final int FILE_MSG = 5;
    protected final static int SHARE_DESKTOP_MSG = 2;
    protected final static int SHARE_DESKTOP_LIVE_MSG = 6;
    public final static int SIMPLE_CHATLET_BUBBLE_MSG = 7;
    protected final static int SIMPLE_CHATLET_TIP_MSG = 8;
    public final static int COMPLEX_CHATLET_BUBBLE_MSG = 9;
    protected final static int COMPLEX_CHATLET_TIP_MSG = 10;
    protected final static int WITHDRAWED_MSG = 11;
    protected final static int COMPLEX_CHATLET_VOICE_MSG = 13;
    protected final static int COMPLEX_CHATLET_STICKER_MSG = 14;
    protected final static int EMBEDMENT_MSG = 15;
    protected final static int SCAN_UPDATE_APP = 39;
    protected final static int FORWARD_URLMSG = 16;
    protected final static int BACKLOG_MSG = 17;
    protected final static int XH_WELFARE_MSG = 31;
    protected final static int XH_SCAN_LOGIN_ERROR_MSG = 35;
    private final static int NETWORK_MSG = 36;
    protected final static int XH_CLOUD_PWD_EXPIRE = 32;
    protected final static int XH_PWD_CLOUD = 30;
    private final static int CODE_DIGGER_TYPE = 43;
    private final static int CLOUD_FILE_EXPORT_APPROVE_MSG = 44;
    private final static int YESPMP_PROJECT_CONSULT = 45;
    private final static int STICKER_SHOP = 46;
    private final static int STICKER = 47;
    private final static int SHARE_VIDEO_MEETING = 12;
    protected final static int AUDIO_VIDEO_CALL = 26;
    protected final static int VIDEO_MSG = 18;
    protected final static int IMAGE_FIRE_MSG = 19;
    protected final static int FILE_DOWNLOADED_TIP_MSG = 20;
    private final static int BACKLOG_TASK_MSG = 21;//这是积压未回消息的即时任务消息
    private final static int SHARE_VIDEO_MEETING_ASSISTANT = 41;
    private final static int PERSONAL_CARD_SHARE = 22;
    protected final static int IMAGE_MSG_OFFICIAL_CLOUD = 23;
    protected final static int RICH_TEXT_MSG = 24;
    private final static int FRIEND_REQUEST = 25;//好友请求
    protected final static int XH_PAY_MSG = 28;
    private final static int BACKGROUND_PUSH_MSG = 42;//后台推送消息
    protected final static int NEW_FRIEND_REQ_MSG = 29;//好友请求
    protected final static int AUTH_XZ_MSG = 27;
    private final static int TEXT_QUOTE = 40;
    protected final static int NOTICE_BOARD_MSG = 34;
    private final static int CLOUD_PRINT_MSG = 37;
    protected final static int CLOUD_PRINT_NOTICE = 38;
    protected final static int XH_SPEECH_MSG = 33;
    protected final static int TIP_MSG = 4;
    /**
     * No branch in onCreateViewHolder matches -1. Unknown numeric share types, unknown card
     * templates and unrecognised content classes therefore all end at the unsupported holder.
     */
    private final static int UNSUPPORT_MSG = -1;
    protected final static int CREATE_COMPANY_TEXT_MSG = 53;
    protected final static int DESTORY_TEXT_MSG = 52;
    private final static int ACROSS_FILE_RELAY_TIP = 54;
    private final static int ACROSS_FILE = 55;
    private final static int ASSISTANT_NOTICE = 48;
    private final static int ASSISTANT_APPROVE = 49;
    private final static int FRIEND_NOTICE = 50;
    private final static int FRIEND_APPROVE = 51;

    /**
     * The gap is 300000 ms and the test is strictly greater-than on the absolute difference. Two
     * messages at 10:00:00 and 10:05:00 differ by exactly 300000, so the second hides its time. At
     * 10:05:01 it shows.
     */
    public final static int MSG_TIME_SPAN = 1000 * 60 * 5;  //5分钟内不显示时间
    /**
     * updateReadStates compares this threshold against a local version value of 4088. Since 4088
     * is not below 4021, that guard never hides the read label.
     */
    public static final int VERSONFOUR_VCODE = 4021;
    /**
     * Adapter positions index straight into this list. Item count, view type and the time-header
     * check (which reads position - 1) all depend on it, and the delete paths remove from it
     * before calling notifyDataSetChanged.
     */
    public SortedList<AbstractIMMessage> msgList;
    /**
     * Literal text to highlight, set by setSearchKey. When it is null,
     * setSearchMsgKeyWordHighLight returns without touching the TextView.
     */
    private String searchKey;
    protected boolean isMarkQuoteMsg;
    /**
     * History id of the single message that receives highlighting. It is compared through
     * Long.valueOf, so a message whose history id is null never matches.
     */
    private long markHistoryId;
    protected boolean isMarkSearchKey;
    /**
     * Host screen. The selected-message set, multi-select flag, room info, loading dialogs and
     * navigation all go through it.
     */
    public final AbstractChatActivity chatActivity;
    protected boolean userBlackListStatus;
    protected boolean hasSingleChatPermission;
    /**
     * Skin captured once at construction. getNinePatchDrawable reads SkinService again on each
     * call instead of using this snapshot.
     */
    protected final SkinEntity skinEntity;
    protected VoiceMsgDisplayViewHolder.AudioProgressControlHolder audioHolder;
    protected SpeechRecognizeMsgViewHolder.AudioProgressControlHolder speechAudioHolder;

    /**
     * Cache from a sender's at-domain name to their group nickname. It stays null until the first
     * addGroupNickNameMap call, and showTargetUserNickName treats null the same as a cache miss.
     */
    private ConcurrentHashMap<String, String> groupNickNameMap;

    /**
     * Holds the most recently created video-meeting-share holder. Each new holder of that type
     * replaces it.
     */
    ShareVideoMeetingMsgViewHolder shareVideoMeetingMsgViewHolder;
    /**
     * msgList is not set here. setMsgList must be called before the RecyclerView asks for a count
     * or binds, because both read msgList directly. The disposable container collects
     * subscriptions started by link clicks.
     */
    public AbstractChatMsgAdapter(final AbstractChatActivity chatActivity, CompositeDisposable compositeDisposable) {
        this.chatActivity = chatActivity;
        this.skinEntity = SkinService.getSkinEntity();
        this.compositeDisposable =compositeDisposable;
    }
    protected CompositeDisposable compositeDisposable;
    /**
     * Empty string by default and replaced through setGroupNickname.
     */
    protected String groupNickname = "";
    /**
     * Read by isQuitGroup. A null room counts as not quit.
     */
    protected ChatRoomEntity chatRoom;
    PrintDialog printDialog;
    ForwardDialog forwardDialog;
    private static final String TAG = "AbstractChatMsgAdapter";
    /**
     * printFile accepts these suffixes, compared case-sensitively and including the dot.
     */
    private final String File_PRINT_TYPE[]={".pdf", ".doc", ".docx", ".ps"};
    /**
     * Error string from the emoji API that triggers the "emoji limit reached" toast instead of the
     * generic failure toast.
     */
    private static final String ADD_EMOJI_LIMIT_CODE = "502";

    private boolean isLimitLongClick;

    /**
     * Used with multi-select mode: in a quit group, tapping your own avatar selects the row
     * instead of opening your profile.
     */
    public boolean isQuitGroup() {
        if (chatRoom != null) {
            return chatRoom.getIsQuit();
        } else {
            return false;
        }
    }

    public boolean isLimitLongClick() {
        return isLimitLongClick;
    }

    public void setLimitLongClick(boolean limitLongClick) {
        isLimitLongClick = limitLongClick;
    }

    public boolean isLimitSpeak() {
        return isLimitSpeak;
    }

    public void setLimitSpeak(boolean limitSpeak) {
        isLimitSpeak = limitSpeak;
    }

    private boolean isLimitSpeak;

    /**
     * The flag lives in the activity, so the adapter and its host always see the same multi-select
     * state.
     */
    public boolean isMultiSelectMode() {
        return chatActivity.isMultiSelectMode();
    }

    public void setMultiSelectMode(boolean multiSelectMode) {
        chatActivity.setMultiSelectMode(multiSelectMode);
    }

    public SkinEntity getSkinEntity() {
        return skinEntity;
    }

    /**
     * Each branch inflates the content layout for one view type and wraps it in the row layout, or
     * returns it bare. Bare rows (tips, withdrawn, calls, notices, cards and similar) have no
     * cb_isSelected checkbox. The values are distinct, so the order of the checks does not change
     * the result.
     */
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        LogUtils.d(TAG, "current view type =" + viewType);
        // The wrapper is inflated on every call. Branches that return a bare view simply leave it
        // unused. Because it is inflated with a null root, the layout params of its XML root are
        // not applied.
        RelativeLayout rlLayoutParent = (RelativeLayout) LayoutInflater.from(chatActivity).inflate(R.layout.listitem_chat_wrapper, null);
        if (viewType == WITHDRAWED_MSG) {//显示消息已经撤销
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_withdraw_tip, parent, false);
            return new WithdrawMsgViewHolder(this,view);
        }
        if (viewType == TEXT_MSG) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_text, parent, false);

            // Making the content fill the wrapper and sit RIGHT_OF the checkbox keeps the bubble
            // from overlapping the checkbox when multi-select shows it. Every wrapped branch below
            // repeats this setup.
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layout.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rlLayoutParent.addView(view, layout);
            return new TextMsgViewHolder(this,rlLayoutParent);
        }

        // The relay tip reuses the plain text layout but gets its own holder, so the bind step can
        // tell it apart by class.
        if (viewType == ACROSS_FILE_RELAY_TIP) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_text, parent, false);

            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layout.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rlLayoutParent.addView(view, layout);
            return new AcrossFileRelayNoticeMsgViewHolder(this,rlLayoutParent);
        }

        // Messages whose text msgType is "destory_text" land here.
        if (viewType == DESTORY_TEXT_MSG) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_text, parent, false);

            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layout.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rlLayoutParent.addView(view, layout);
            return new DestoryTextMsgViewHolder(this,rlLayoutParent);
        }
        if (viewType ==TEXT_QUOTE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_quote_text, parent, false);

            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layout.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rlLayoutParent.addView(view, layout);
            return new QuoteTextMsgViewHolder(this,rlLayoutParent);
        }
        // The speech holder also receives the activity, as the voice holder does further down.
        if (viewType == XH_SPEECH_MSG) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_speech_recognize, parent, false);

            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layout.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rlLayoutParent.addView(view, layout);
            return new SpeechRecognizeMsgViewHolder(this,rlLayoutParent,this.chatActivity);
        }
        if (viewType == RICH_TEXT_MSG) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_rich_text, parent, false);

            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layout.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rlLayoutParent.addView(view, layout);
            return new RichTextMsgViewHolder(this,rlLayoutParent);
        }

        if (viewType == XH_PAY_MSG) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_xh_pay, parent, false);

            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layout.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rlLayoutParent.addView(view, layout);
            return new XhPayMsgViewHolder(this,rlLayoutParent);
        }
        if (viewType == XH_WELFARE_MSG) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_xh_welfare, parent, false);

            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layout.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rlLayoutParent.addView(view, layout);
            return new XhWelfareMsgViewHolder(this,rlLayoutParent);
        }
        if (viewType == XH_CLOUD_PWD_EXPIRE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_cloud_pwdexpire, parent, false);

            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layout.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rlLayoutParent.addView(view, layout);
            return new CloudPwdExpireMsgViewHolder(this,rlLayoutParent);
        }
        if (viewType == XH_SCAN_LOGIN_ERROR_MSG) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_scan_login_error, parent, false);

            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layout.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rlLayoutParent.addView(view, layout);
            return new ScanLoginErrorMsgViewHolder(this,rlLayoutParent);
        }

        if (viewType == XH_PWD_CLOUD) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_pwd_cloud, parent, false);

            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layout.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rlLayoutParent.addView(view, layout);
            return new PWDCloudViewHolder(this,rlLayoutParent);
        }

        // Image rows go through the protected factory method so a subclass can supply a different
        // image holder without touching this chain.
        if (viewType == IMAGE_MSG) {
            return getImageMsgViewHolder(parent, rlLayoutParent);
        }
        if (viewType == IMAGE_MSG_OFFICIAL_CLOUD) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_chatshare_officecloud_image, parent, false);

            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layout.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rlLayoutParent.addView(view, layout);
            return new ImageMsgOfficialViewHolder(this,rlLayoutParent);
        }

        if (viewType == VIDEO_MSG) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_share_video, parent, false);

            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layout.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rlLayoutParent.addView(view, layout);
            return new VideoMsgViewHolder(this,rlLayoutParent);
        }

        if (viewType == SHARE_DESKTOP_MSG) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_share_desktop, parent, false);

            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layout.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rlLayoutParent.addView(view, layout);
            return new ShareCloudAccountMsgViewHolder(this,rlLayoutParent);
        }

        if (viewType == AUTH_XZ_MSG) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_share_authxz, parent, false);

            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layout.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rlLayoutParent.addView(view, layout);
            return new AuthXzMsgViewHolder(this,rlLayoutParent);
        }

        if (viewType == SHARE_DESKTOP_LIVE_MSG) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_share_desktop_live, parent, false);
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layout.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rlLayoutParent.addView(view, layout);
            return new ShareDesktopLiveMsgViewHolder(this,rlLayoutParent);
        }

        if (viewType == FILE_MSG) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_share_file, parent, false);
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layout.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rlLayoutParent.addView(view, layout);
            return new FileMsgViewHolder(this,rlLayoutParent);
        }

        if (viewType == ACROSS_FILE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_share_file, parent, false);
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layout.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rlLayoutParent.addView(view, layout);
            return new AcrossFileMsgViewHolder(this,rlLayoutParent);
        }

        if (viewType == SHARE_VIDEO_MEETING) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_share_video_metting, parent, false);
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layout.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rlLayoutParent.addView(view, layout);
            // The reference is kept in the field before returning it.
            shareVideoMeetingMsgViewHolder = new ShareVideoMeetingMsgViewHolder(this,rlLayoutParent);
            return shareVideoMeetingMsgViewHolder;
        }

        if (viewType == SHARE_VIDEO_MEETING_ASSISTANT) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_share_video_metting_assistant, parent, false);
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layout.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rlLayoutParent.addView(view, layout);
            return new ShareVideoMeetingAssistantMsgViewHolder(this,rlLayoutParent);
        }

        if (viewType == COMPLEX_CHATLET_BUBBLE_MSG) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chatlet_web, parent, false);
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layout.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rlLayoutParent.addView(view, layout);
            ComplexChatletBubbleMsgViewHolder complexChatletBubbleMsgViewHolder = new ComplexChatletBubbleMsgViewHolder(this,rlLayoutParent);
            return complexChatletBubbleMsgViewHolder;
        }

        // Chatlet tips, plain tips, calls, embedded web content, download tips, friend requests
        // and the notice, print, update, code, export, consult, sticker-shop and card templates
        // are returned bare. In multi-select mode they show no checkbox.
        if (viewType == COMPLEX_CHATLET_TIP_MSG) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_tip, parent, false);
            return new ComplexChatletTipMsgViewHolder(this,view);
        }

        if (viewType == COMPLEX_CHATLET_VOICE_MSG) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_voice, parent, false);
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layout.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rlLayoutParent.addView(view, layout);
            return new VoiceMsgDisplayViewHolder(this,rlLayoutParent, chatActivity);
        }

        if (viewType == COMPLEX_CHATLET_STICKER_MSG) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_share_image, parent, false);
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layout.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rlLayoutParent.addView(view, layout);
            return new StickerMsgDisplayViewHolder(this,rlLayoutParent);
        }

        if (viewType == SIMPLE_CHATLET_BUBBLE_MSG) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_share_chatlet_leave, parent, false);
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layout.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rlLayoutParent.addView(view, layout);
            SimpleChatletBubbleMsgViewHolder simpleChatletBubbleMsgViewHolder = new SimpleChatletBubbleMsgViewHolder(this,rlLayoutParent);
            return simpleChatletBubbleMsgViewHolder;
        }

        if (viewType == SIMPLE_CHATLET_TIP_MSG) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_tip, parent, false);
            return new SimpleChatletTipMsgViewHolder(this,view);
        }

        if (viewType == TIP_MSG) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_tip, parent, false);
            return new TipMsgViewHolder(this,view);
        }
        //语音聊天
        if (viewType == AUDIO_VIDEO_CALL) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_text, parent, false);
            return new AudioVideoViewHolder(this,view);
        }
        if (viewType == EMBEDMENT_MSG) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_embedment_web, parent, false);
            return new EmbedmentMsgViewHolder(view,this);
        }
        if (viewType == FORWARD_URLMSG) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_msg_forward_url, parent, false);
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layout.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rlLayoutParent.addView(view, layout);
            return new ForwardUrlMsgViewHolder(rlLayoutParent,this);
        }
        if (viewType == BACKLOG_MSG) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_sendbacklog, parent, false);
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layout.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rlLayoutParent.addView(view, layout);
            return new BacklogMsgViewHolder(rlLayoutParent, this);
        }
        if (viewType == IMAGE_FIRE_MSG) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_share_image, parent, false);
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layout.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rlLayoutParent.addView(view, layout);
            return new ImageFireMsgViewHolder(rlLayoutParent,this);
        }

        if (viewType == FILE_DOWNLOADED_TIP_MSG) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_download_file_tip, parent, false);
            return new DownloadFileTipViewHolder(this,view);
        }
        if (viewType == BACKLOG_TASK_MSG) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_upcomingtask_viewholder, parent, false);
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layout.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rlLayoutParent.addView(view, layout);
            return new BacklogTaskMsgViewHolder(rlLayoutParent, this);
        }

        //好友或者机器人消息
        if (viewType == FRIEND_REQUEST) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_friend_request_viewholder, parent, false);
            return new FriendRequestMsgViewHolder(view,this);
        }
        if (viewType == NEW_FRIEND_REQ_MSG) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_friend_request_robot_viewholder, parent, false);
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layout.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rlLayoutParent.addView(view, layout);
            return new RobotFriendRequestMsgViewHolder(rlLayoutParent,this);
        }

        if (viewType == PERSONAL_CARD_SHARE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_personal_card_viewholder, parent, false);
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layout.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rlLayoutParent.addView(view, layout);
            return new PersonalCardMsgViewHolder(rlLayoutParent,this);
        }
        if (viewType == NOTICE_BOARD_MSG) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_notice_board_message, parent, false);
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layout.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rlLayoutParent.addView(view, layout);
            return new NoticeBoardMsgViewHolder(rlLayoutParent,this);
        }
        //聊天室无网络状态
        if (viewType == NETWORK_MSG) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_network_error_message, parent, false);
            return new NetWorkMsgViewHolder(this,view);
        }
        if (viewType == BACKGROUND_PUSH_MSG) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_background_push_message, parent, false);
            return new BackgroundPushMsgViewHolder(this,view);
        }
        if (viewType == CLOUD_PRINT_MSG) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_cloud_print_message, parent, false);
            return new CloudPrintMsgViewHolder(this,view);
        }
        if (viewType == CLOUD_PRINT_NOTICE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_cloud_print_notice, parent, false);
            return new CloudPrintNoticeViewHolder(this,view);
        }
        if (viewType == SCAN_UPDATE_APP) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_scan_update_app, parent, false);
            return new ScanUpdateAppViewHolder(this,view);
        }
        if (viewType == CODE_DIGGER_TYPE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_msg_codedigger, parent, false);
            return new CodeDiggerTypeViewHolder(this,view);
        }
        if (viewType == CLOUD_FILE_EXPORT_APPROVE_MSG) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_msg_cloud_file_export, parent, false);
            return new CloudFileExportApproveViewHolder(this,view);
        }
        if (viewType == YESPMP_PROJECT_CONSULT) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_msg_project_consult, parent, false);
            return new YesPMPProjectConsultViewHolder(this,view);
        }
        if (viewType == STICKER_SHOP) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.sticker_store_layout, parent, false);
            return new EmojiStickerShopViewHolder(view,this);
        }
        if (viewType == STICKER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_share_image, parent, false);
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layout.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rlLayoutParent.addView(view, layout);
            return new StickerShopMsgDisplayViewHolder(this,rlLayoutParent);
        }

        if (viewType == ASSISTANT_APPROVE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_assitant_approve, parent, false);
            return new CommonAssistantApproveMsgViewHolder(view,this);
        }

        if (viewType == ASSISTANT_NOTICE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_assitant_notice, parent, false);
            return new CommonAssistantNoticeMsgViewHolder(view,this);
        }

        if (viewType == FRIEND_APPROVE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_friend_approve, parent, false);
            return new CommonFriendApproveMsgViewHolder(view,this);
        }

        if (viewType == FRIEND_NOTICE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_friend_notice, parent, false);
            return new CommonFriendNoticeMsgViewHolder(view,this);
        }
        // Any view type not matched above, including -1, gets the unsupported layout.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_chat_unsupported_conversation, parent, false);
        return new UnsupportedViewHolder(view,this);
    }

    /**
     * A non-empty payload list means a partial refresh. Only the checkbox, the quote sub-content,
     * the text quote highlight or the group grade are updated, and the rest of the row keeps its
     * old binding. An empty list runs the full bind, which here requires API 23 or newer.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onBindViewHolderSafe(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.onBindViewHolderSafe(holder, position);
            }
        } else {
            final AbstractIMMessage msg = msgList.get(position);

            try{
                // Bare rows have no cb_isSelected view, so the lookup returns null. The resulting
                // exception is caught and logged, and the payload handling below still runs.
                CheckBox checkBox=((CheckBox)holder.itemView.findViewById(R.id.cb_isSelected));
                checkBox.setChecked(chatActivity.containSelectedItem(msg.getMessageId()));
            }catch (Exception e){
                e.printStackTrace();
            }

            if (holder instanceof QuoteTextMsgViewHolder) {
                // Only the first payload is inspected. A quote row is updated only when that
                // payload is the withdrawn sub-message content.
                if(CommonUtils.isListNotEmpty(payloads)&&payloads.get(0) instanceof IMQuoteSubMsgContent) {
                    ((QuoteTextMsgViewHolder) holder).updateWithdrawSubContent(msg, (IMQuoteSubMsgContent) payloads.get(0));
                }
            } else if (holder instanceof TextMsgViewHolder) {
                ((TextMsgViewHolder) holder).updateQuoteHighLight(msg);
            } else if (holder instanceof TextMsgViewHolder) {
                ((TextMsgViewHolder) holder).updateQuoteHighLight(msg);
            }

            // A group-grade refresh needs both a group chat screen and a first payload equal to
            // "grade_update". Other payload objects are ignored here.
            if (holder instanceof AbstractMsgViewHolder && chatActivity instanceof ChatGroupActivity) {
                if (CommonUtils.isListNotEmpty(payloads) && payloads.get(0).equals("grade_update"))
                    ((AbstractMsgViewHolder) holder).updateGroupGrade(msg);
            }

        }
        // Installed on both the full and the partial path. Each touch is forwarded to the external
        // listener, and the method returns false so the event still reaches the row's own click
        // and long-click handling.
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (itemTouchListener != null){
                    itemTouchListener.onTouch(v, event);
                }
                return false;
            }
        });

    }

    /**
     * Looks up the message, reports it to ReaderMessageHelper for read tracking, then binds
     * through the first holder class that matches in the chain. Many branches disable the checkbox
     * so the message cannot be multi-selected, while chatlet, voice and forward-URL rows enable it
     * only when msg.canForward() is true. msgTimeIsVisible runs last for every holder type.
     */
    @Override
    public void onBindViewHolderSafe(RecyclerView.ViewHolder holder, final int position) {
        AbstractIMMessage msg = msgList.get(position);
        // A null entry stops the bind and leaves the row showing whatever it held before.
        if (msg == null) {
            Log.e(TAG, "msg is null");
            return;
        }
        ReaderMessageHelper.getInstance().dispatchMessage(msg, chatActivity.chattingTargetAtDomain);
        // Withdrawn rows compute their own time header with the same five-minute rule that
        // msgTimeIsVisible applies, because the fields are accessed here through the concrete
        // holder type.
        if (holder instanceof WithdrawMsgViewHolder) {
            WithdrawMsgViewHolder withdrawMsgViewHolder = (WithdrawMsgViewHolder) holder;
            withdrawMsgViewHolder.setData(msg);
            withdrawMsgViewHolder.msgTime.setText(TimeFormatUtil.formatTimeHumanly(new Date(msg.getCreateTime()), false));
            if (position == 0) {
                withdrawMsgViewHolder.timeView.setVisibility(View.VISIBLE);
            } else {
                AbstractIMMessage preMsg = msgList.get(position - 1);
                if (Math.abs(msg.getCreateTime() - preMsg.getCreateTime()) > MSG_TIME_SPAN) {
                    withdrawMsgViewHolder.timeView.setVisibility(View.VISIBLE);
                } else {
                    withdrawMsgViewHolder.timeView.setVisibility(View.GONE);
                }
            }
        }else if (holder instanceof TextMsgViewHolder) {
            TextMsgViewHolder textHolder = (TextMsgViewHolder) holder;
            // getOnItemClickListener returns null outside multi-select, so this call also removes
            // any listener left from an earlier binding. The tag carries the message, and the
            // listener reads it back at click time.
            textHolder.itemView.setOnClickListener(getOnItemClickListener());
            textHolder.itemView.setTag(msg);
            textHolder.setData(msg);
        }else if (holder instanceof DestoryTextMsgViewHolder) {
            DestoryTextMsgViewHolder textHolder = (DestoryTextMsgViewHolder) holder;
            textHolder.itemView.setTag(msg);
            textHolder.setData(msg);
        }else if (holder instanceof TextMsgViewHolder) {
            TextMsgViewHolder textHolder = (TextMsgViewHolder) holder;
            textHolder.itemView.setOnClickListener(getOnItemClickListener());
            textHolder.itemView.setTag(msg);
            textHolder.setData(msg);
        } else if(holder instanceof AcrossFileRelayNoticeMsgViewHolder){
            AcrossFileRelayNoticeMsgViewHolder textHolder = (AcrossFileRelayNoticeMsgViewHolder) holder;
            textHolder.itemView.setTag(msg);
            textHolder.setData(msg);
        }else if(holder instanceof SpeechRecognizeMsgViewHolder){
            SpeechRecognizeMsgViewHolder voiceMsgDisplayViewHolder = (SpeechRecognizeMsgViewHolder) holder;
            voiceMsgDisplayViewHolder.itemView.setTag(msg);
            // Recognised speech rows are never selectable.
            if(voiceMsgDisplayViewHolder.cbMultiSelect!=null)
                voiceMsgDisplayViewHolder.cbMultiSelect.setEnabled(false);
            voiceMsgDisplayViewHolder.setData(msg);
        }else if (holder instanceof XhPayMsgViewHolder) {
            XhPayMsgViewHolder payMsgViewHolder = (XhPayMsgViewHolder) holder;
            payMsgViewHolder.setData(msg);
            if (payMsgViewHolder.cbMultiSelect != null) payMsgViewHolder.cbMultiSelect.setEnabled(false);
        } else if (holder instanceof XhWelfareMsgViewHolder) {
            XhWelfareMsgViewHolder payMsgViewHolder = (XhWelfareMsgViewHolder) holder;
            payMsgViewHolder.setData(msg);
            if (payMsgViewHolder.cbMultiSelect != null) payMsgViewHolder.cbMultiSelect.setEnabled(false);
        } else if (holder instanceof CloudPwdExpireMsgViewHolder) {
            CloudPwdExpireMsgViewHolder cloudPwdExpireMsgViewHolder = (CloudPwdExpireMsgViewHolder) holder;
            // Below API 23 the password-expiry holder is not given data, so its views keep what
            // they showed before.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                cloudPwdExpireMsgViewHolder.setData(msg);
            }
            if (cloudPwdExpireMsgViewHolder.cbMultiSelect != null)
                cloudPwdExpireMsgViewHolder.cbMultiSelect.setEnabled(false);
        } else if (holder instanceof ScanLoginErrorMsgViewHolder) {
            ScanLoginErrorMsgViewHolder cloudPwdExpireMsgViewHolder = (ScanLoginErrorMsgViewHolder) holder;
            cloudPwdExpireMsgViewHolder.setData(msg);
            if (cloudPwdExpireMsgViewHolder.cbMultiSelect != null)
                cloudPwdExpireMsgViewHolder.cbMultiSelect.setEnabled(false);
        } else if (holder instanceof PWDCloudViewHolder) {
            PWDCloudViewHolder pwdCloudViewHolder = (PWDCloudViewHolder) holder;
            pwdCloudViewHolder.setData(msg);
            if (pwdCloudViewHolder.cbMultiSelect != null) pwdCloudViewHolder.cbMultiSelect.setEnabled(false);
        } else if (holder instanceof AudioVideoViewHolder) {
            AudioVideoViewHolder audioVideoHolder = (AudioVideoViewHolder) holder;
            audioVideoHolder.itemView.setOnClickListener(getOnItemClickListener());
            audioVideoHolder.itemView.setTag(msg);
            audioVideoHolder.setData(msg);
            if (audioVideoHolder.cbMultiSelect != null)
                audioVideoHolder.cbMultiSelect.setEnabled(false);
        } else if (holder instanceof RichTextMsgViewHolder) {
            RichTextMsgViewHolder richTextMsgViewHolder = (RichTextMsgViewHolder) holder;
            richTextMsgViewHolder.setData(msg);
            if (richTextMsgViewHolder.cbMultiSelect != null)
                richTextMsgViewHolder.cbMultiSelect.setEnabled(false);
        } else if (holder instanceof ImageMsgViewHolder) {
            ImageMsgViewHolder imageMsgViewHolder = (ImageMsgViewHolder) holder;
            imageMsgViewHolder.itemView.setOnClickListener(getOnItemClickListener());
            imageMsgViewHolder.itemView.setTag(msg);
            imageMsgViewHolder.setData(msg);
        } else if (holder instanceof ImageMsgOfficialViewHolder) {
            ImageMsgOfficialViewHolder imageMsgOfficialViewHolder = (ImageMsgOfficialViewHolder) holder;
            imageMsgOfficialViewHolder.itemView.setOnClickListener(getOnItemClickListener());
            imageMsgOfficialViewHolder.itemView.setTag(msg);
            imageMsgOfficialViewHolder.setData(msg);
        } else if (holder instanceof VideoMsgViewHolder) {
            VideoMsgViewHolder videoMsgViewHolder = (VideoMsgViewHolder) holder;
            videoMsgViewHolder.itemView.setOnClickListener(getOnItemClickListener());
            videoMsgViewHolder.itemView.setTag(msg);
            // Video rows are the only ones here that also receive their adapter position.
            videoMsgViewHolder.setData(position, msg);
        } else if (holder instanceof FileMsgViewHolder) {
            FileMsgViewHolder fileMsgViewHolder = (FileMsgViewHolder) holder;
            fileMsgViewHolder.itemView.setOnClickListener(getOnItemClickListener());
            fileMsgViewHolder.itemView.setTag(msg);
            fileMsgViewHolder.setData(msg);
        } else if (holder instanceof AcrossFileMsgViewHolder) {
            AcrossFileMsgViewHolder acrossFileMsgViewHolder = (AcrossFileMsgViewHolder) holder;
            acrossFileMsgViewHolder.itemView.setOnClickListener(getOnItemClickListener());
            acrossFileMsgViewHolder.itemView.setTag(msg);
            acrossFileMsgViewHolder.setData(msg);
        } else if (holder instanceof ShareDesktopLiveMsgViewHolder) {
            ShareDesktopLiveMsgViewHolder desktopHolder = (ShareDesktopLiveMsgViewHolder) holder;
            desktopHolder.setData(msg);
            if (desktopHolder.cbMultiSelect != null)
                desktopHolder.cbMultiSelect.setEnabled(false);
        } else if (holder instanceof ShareVideoMeetingMsgViewHolder) {
            ShareVideoMeetingMsgViewHolder meetingMsgViewHolder = (ShareVideoMeetingMsgViewHolder) holder;
            meetingMsgViewHolder.setData(msg);
            if (meetingMsgViewHolder.cbMultiSelect != null)
                meetingMsgViewHolder.cbMultiSelect.setEnabled(false);

        } else if (holder instanceof ShareVideoMeetingAssistantMsgViewHolder) {
            ShareVideoMeetingAssistantMsgViewHolder meetingMsgViewHolder = (ShareVideoMeetingAssistantMsgViewHolder) holder;
            meetingMsgViewHolder.setData(msg);
            if (meetingMsgViewHolder.cbMultiSelect != null)
                meetingMsgViewHolder.cbMultiSelect.setEnabled(false);
        } else if (holder instanceof AuthXzMsgViewHolder) {
            AuthXzMsgViewHolder authXzMsgViewHolder = (AuthXzMsgViewHolder) holder;
            authXzMsgViewHolder.itemView.setOnClickListener(getOnItemClickListener());
            authXzMsgViewHolder.itemView.setTag(msg);
            authXzMsgViewHolder.setData(msg);
        } else if (holder instanceof ShareCloudAccountMsgViewHolder) {
            //分享私有云桌面
            ShareCloudAccountMsgViewHolder desktopHolder = (ShareCloudAccountMsgViewHolder) holder;
            desktopHolder.setData(msg);
            if (desktopHolder.cbMultiSelect != null)
                desktopHolder.cbMultiSelect.setEnabled(false);
        } else if (holder instanceof SimpleChatletBubbleMsgViewHolder) {
            SimpleChatletBubbleMsgViewHolder chatletLeaveHolder = (SimpleChatletBubbleMsgViewHolder) holder;
            chatletLeaveHolder.itemView.setOnClickListener(getOnItemClickListener());
            chatletLeaveHolder.itemView.setTag(msg);
            chatletLeaveHolder.setData(msg);
            // Selection is allowed only for messages that report they can be forwarded.
            if (chatletLeaveHolder.cbMultiSelect != null)
                chatletLeaveHolder.cbMultiSelect.setEnabled(msg.canForward());
        } else if (holder instanceof SimpleChatletTipMsgViewHolder) {
            SimpleChatletTipMsgViewHolder chatletTipHolder = (SimpleChatletTipMsgViewHolder) holder;
            chatletTipHolder.setData(msg);
        } else if (holder instanceof ComplexChatletBubbleMsgViewHolder) {
            ComplexChatletBubbleMsgViewHolder chatletBubbleHolder = (ComplexChatletBubbleMsgViewHolder) holder;
            chatletBubbleHolder.itemView.setOnClickListener(getOnItemClickListener());
            chatletBubbleHolder.itemView.setTag(msg);
            chatletBubbleHolder.setData(msg);
            if (chatletBubbleHolder.cbMultiSelect != null)
                chatletBubbleHolder.cbMultiSelect.setEnabled(msg.canForward());
        } else if (holder instanceof ComplexChatletTipMsgViewHolder) {
            ComplexChatletTipMsgViewHolder chatletTipMsgViewHolder = (ComplexChatletTipMsgViewHolder) holder;
            chatletTipMsgViewHolder.setData(msg);
        } else if (holder instanceof VoiceMsgDisplayViewHolder) {
            VoiceMsgDisplayViewHolder voiceMsgDisplayViewHolder = (VoiceMsgDisplayViewHolder) holder;
            voiceMsgDisplayViewHolder.itemView.setOnClickListener(getOnItemClickListener());
            voiceMsgDisplayViewHolder.itemView.setTag(msg);
            voiceMsgDisplayViewHolder.setData(msg);
            if (voiceMsgDisplayViewHolder.cbMultiSelect != null)
                voiceMsgDisplayViewHolder.cbMultiSelect.setEnabled(msg.canForward());
        } else if (holder instanceof StickerMsgDisplayViewHolder) {
            StickerMsgDisplayViewHolder stickerMsgDisplayViewHolder = (StickerMsgDisplayViewHolder) holder;
            stickerMsgDisplayViewHolder.itemView.setOnClickListener(getOnItemClickListener());
            stickerMsgDisplayViewHolder.itemView.setTag(msg);
            stickerMsgDisplayViewHolder.setData(msg);
        } else if (holder instanceof TipMsgViewHolder) {
            TipMsgViewHolder msgHolder = (TipMsgViewHolder) holder;
            // Tip rows receive the position, so they can take layout decisions by position.
            msgHolder.setData(msg, position);
        } else if (holder instanceof EmbedmentMsgViewHolder) {
            EmbedmentMsgViewHolder embedmentMsgViewHolder = (EmbedmentMsgViewHolder) holder;
            embedmentMsgViewHolder.setData(msg);
        } else if (holder instanceof ForwardUrlMsgViewHolder) {
            ForwardUrlMsgViewHolder forwadUrlMsgViewHolder = (ForwardUrlMsgViewHolder) holder;
            forwadUrlMsgViewHolder.itemView.setOnClickListener(getOnItemClickListener());
            forwadUrlMsgViewHolder.itemView.setTag(msg);
            forwadUrlMsgViewHolder.setData(msg);
            if (forwadUrlMsgViewHolder.cbMultiSelect != null)
                forwadUrlMsgViewHolder.cbMultiSelect.setEnabled(msg.canForward());
        } else if (holder instanceof BacklogMsgViewHolder) {
            BacklogMsgViewHolder backlogMsgViewHolder = (BacklogMsgViewHolder) holder;
            backlogMsgViewHolder.setData(msg);
            if (backlogMsgViewHolder.cbMultiSelect != null)
                backlogMsgViewHolder.cbMultiSelect.setEnabled(false);
        } else if (holder instanceof ImageFireMsgViewHolder) {
            ImageFireMsgViewHolder imageFireMsgViewHolder = (ImageFireMsgViewHolder) holder;
            imageFireMsgViewHolder.setData(msg);
            if (imageFireMsgViewHolder.cbMultiSelect != null)
                imageFireMsgViewHolder.cbMultiSelect.setEnabled(false);
        } else if (holder instanceof BacklogTaskMsgViewHolder) {
            BacklogTaskMsgViewHolder backlogTaskMsgViewHolder = (BacklogTaskMsgViewHolder) holder;
            backlogTaskMsgViewHolder.setData(msg);
            if (backlogTaskMsgViewHolder.cbMultiSelect != null)
                backlogTaskMsgViewHolder.cbMultiSelect.setEnabled(false);
        } else if (holder instanceof PersonalCardMsgViewHolder) {
            PersonalCardMsgViewHolder personalCardMsgViewHolder = (PersonalCardMsgViewHolder) holder;
            personalCardMsgViewHolder.setData(msg);
            if (personalCardMsgViewHolder.cbMultiSelect != null)
                personalCardMsgViewHolder.cbMultiSelect.setEnabled(false);
        } else if (holder instanceof FriendRequestMsgViewHolder) {
            FriendRequestMsgViewHolder friendRequestMsgViewHolder = (FriendRequestMsgViewHolder) holder;
            friendRequestMsgViewHolder.setData(msg);
        } else if (holder instanceof RobotFriendRequestMsgViewHolder) {
            RobotFriendRequestMsgViewHolder friendRequestMsgViewHolder = (RobotFriendRequestMsgViewHolder) holder;
            friendRequestMsgViewHolder.setData(msg);
            if (friendRequestMsgViewHolder.cbMultiSelect != null)
                friendRequestMsgViewHolder.cbMultiSelect.setEnabled(false);
        } else if (holder instanceof NoticeBoardMsgViewHolder) {
            NoticeBoardMsgViewHolder noticeBoardMsgViewHolder = (NoticeBoardMsgViewHolder) holder;
            noticeBoardMsgViewHolder.setData(msg);
            if (noticeBoardMsgViewHolder.cbMultiSelect != null)
                noticeBoardMsgViewHolder.cbMultiSelect.setEnabled(false);
        } else if (holder instanceof UnsupportedViewHolder) {
            // The unsupported row repeats the time-header rule itself, like the withdrawn row at
            // the top of the chain.
            UnsupportedViewHolder unsupportedViewHolder = (UnsupportedViewHolder) holder;
            unsupportedViewHolder.setData(msg);
            unsupportedViewHolder.msgTime.setText(TimeFormatUtil.formatTimeHumanly(new Date(msg.getCreateTime()), false));
            if (position == 0) {
                unsupportedViewHolder.timeView.setVisibility(View.VISIBLE);
            } else {
                AbstractIMMessage preMsg = msgList.get(position - 1);
                if (Math.abs(msg.getCreateTime() - preMsg.getCreateTime()) > MSG_TIME_SPAN) {
                    unsupportedViewHolder.timeView.setVisibility(View.VISIBLE);
                } else {
                    unsupportedViewHolder.timeView.setVisibility(View.GONE);
                }
            }
        } else if (holder instanceof NetWorkMsgViewHolder) {
            NetWorkMsgViewHolder netWorkMsgViewHolder = (NetWorkMsgViewHolder) holder;
            netWorkMsgViewHolder.setData(msg);
        } else if (holder instanceof BackgroundPushMsgViewHolder) {
            BackgroundPushMsgViewHolder backgroundPushMsgViewHolder = (BackgroundPushMsgViewHolder) holder;
            backgroundPushMsgViewHolder.setData(msg);
        } else if (holder instanceof CloudPrintMsgViewHolder) {
            CloudPrintMsgViewHolder cloudPrintMsgViewHolder = (CloudPrintMsgViewHolder) holder;
            cloudPrintMsgViewHolder.setData(msg);
        } else if (holder instanceof CloudPrintNoticeViewHolder) {
            CloudPrintNoticeViewHolder printNoticeViewHolder = (CloudPrintNoticeViewHolder) holder;
            printNoticeViewHolder.setData(msg);
        } else if (holder instanceof ScanUpdateAppViewHolder) {
            ScanUpdateAppViewHolder scanUpdateAppViewHolder = (ScanUpdateAppViewHolder) holder;
            scanUpdateAppViewHolder.setData(msg);
        } else if (holder instanceof CodeDiggerTypeViewHolder) {
            CodeDiggerTypeViewHolder codeDiggerTypeViewHolder = (CodeDiggerTypeViewHolder) holder;
            codeDiggerTypeViewHolder.setData(msg);
        } else if (holder instanceof CloudFileExportApproveViewHolder) {
            CloudFileExportApproveViewHolder cloudFileExportApproveViewHolder = (CloudFileExportApproveViewHolder) holder;
            cloudFileExportApproveViewHolder.setData(msg);
        } else if (holder instanceof YesPMPProjectConsultViewHolder) {
            YesPMPProjectConsultViewHolder projectConsultViewHolder = (YesPMPProjectConsultViewHolder) holder;
            projectConsultViewHolder.setData(msg);
        } else if (holder instanceof EmojiStickerShopViewHolder) {
            EmojiStickerShopViewHolder stickerShopViewHolder = (EmojiStickerShopViewHolder) holder;
            // Sticker-shop rows also receive their position.
            stickerShopViewHolder.setData(msg, position);
        } else if (holder instanceof StickerShopMsgDisplayViewHolder) {
            StickerShopMsgDisplayViewHolder stickerShopViewHolder = (StickerShopMsgDisplayViewHolder) holder;
            stickerShopViewHolder.setData(msg);
        } else if (holder instanceof CommonFriendNoticeMsgViewHolder) {
            CommonFriendNoticeMsgViewHolder commonFriendNoticeMsgViewHolder = (CommonFriendNoticeMsgViewHolder) holder;
            commonFriendNoticeMsgViewHolder.setData(msg);
        }  else if (holder instanceof CommonFriendApproveMsgViewHolder) {
            CommonFriendApproveMsgViewHolder commonFriendApproveMsgViewHolder = (CommonFriendApproveMsgViewHolder) holder;
            commonFriendApproveMsgViewHolder.setData(msg);
        } else if (holder instanceof CommonAssistantNoticeMsgViewHolder) {
            CommonAssistantNoticeMsgViewHolder commonAssistantNoticeMsgViewHolder = (CommonAssistantNoticeMsgViewHolder) holder;
            commonAssistantNoticeMsgViewHolder.setData(msg);
        } else if (holder instanceof CommonAssistantApproveMsgViewHolder) {
            CommonAssistantApproveMsgViewHolder commonAssistantApproveMsgViewHolder = (CommonAssistantApproveMsgViewHolder) holder;
            commonAssistantApproveMsgViewHolder.setData(msg);
        }
        // This applies only to AbstractMsgViewHolder rows. For those, it can overwrite a time
        // header set by a branch above.
        msgTimeIsVisible(holder, position, msg);
    }

    /**
     * Builds the image row with the same wrapper and right-of-checkbox layout as the other wrapped
     * types. Subclasses can override it.
     */
    @NonNull
    protected ImageMsgViewHolder getImageMsgViewHolder(ViewGroup parent, RelativeLayout rlLayoutParent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_chat_image, parent, false);
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
        rlLayoutParent.addView(view, layout);
        return new ImageMsgViewHolder(this,rlLayoutParent);
    }

    /**
     * Sets the time text and decides its visibility: the first row always shows it, and later rows
     * show it only when the gap to the previous row exceeds MSG_TIME_SPAN. Then it moves the
     * checkbox down so it lines up with the bubble. The top margin is 60 dp with a header and 22
     * dp without. For your own message with a hidden nickname it is 38 dp and 2 dp instead. For
     * example, your message with a header and no nickname gets a 38 dp margin.
     */
    protected void msgTimeIsVisible(RecyclerView.ViewHolder holder, int position, final AbstractIMMessage msg) {
        if (holder instanceof AbstractMsgViewHolder) {
            AbstractMsgViewHolder msgHolder = (AbstractMsgViewHolder) holder;
            msgHolder.msgTime.setText(TimeFormatUtil.formatTimeHumanly(new Date(msg.getCreateTime()), false));
            if (position == 0) {
                msgHolder.timeView.setVisibility(View.VISIBLE);
            } else {
                AbstractIMMessage preMsg = msgList.get(position - 1);
                if (Math.abs(msg.getCreateTime() - preMsg.getCreateTime()) > MSG_TIME_SPAN) {
                    msgHolder.timeView.setVisibility(View.VISIBLE);
                } else {
                    msgHolder.timeView.setVisibility(View.GONE);
                }
            }
            // The checkbox is moved only when the holder has both a checkbox and a right-side
            // nickname view. Other holders keep their XML margins.
            if (msgHolder.cbMultiSelect != null && msgHolder.rightNickName != null) {
                if (msgHolder.timeView.getVisibility() == View.VISIBLE) {
                    final RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layout.setMargins(DensityUtils.dp2px(chatActivity, 5), DensityUtils.dp2px(chatActivity, (msgHolder.rightNickName.getVisibility() != View.VISIBLE && !msg.isLeftMsg()) ? 38 : 60), DensityUtils.dp2px(chatActivity, 5), 0);
                    layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    msgHolder.cbMultiSelect.setLayoutParams(layout);
                } else {
                    final RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layout.setMargins(DensityUtils.dp2px(chatActivity, 5), DensityUtils.dp2px(chatActivity, (msgHolder.rightNickName.getVisibility() != View.VISIBLE && !msg.isLeftMsg()) ? 2 : 22), DensityUtils.dp2px(chatActivity, 5), 0);
                    layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    msgHolder.cbMultiSelect.setLayoutParams(layout);
                }
            }
        }
    }


    /**
     * Withdrawn status is checked first, so a withdrawn message shows as the withdraw notice
     * whatever its content. After that the first matching content class decides.
     * IMQuoteTextContent is tested before IMTextContent, so if a quote is also a text content it
     * never reaches the text rules.
     */
    @Override
    public int getItemViewType(int position) {
        AbstractIMMessage message = msgList.get(position);
        if (IMMessageStatus.withdrawed.equals(message.getStatus())) {
            return WITHDRAWED_MSG;
        }
        AbstractIMMessageContent content = message.getContent();
        // Images from the official cloud get their own layout and holder, separate from ordinary
        // images.
        if (content instanceof IMImageContent) {
            if (((IMImageContent) content).isFromOfficalCloud()) {
                return IMAGE_MSG_OFFICIAL_CLOUD;
            } else {
                return IMAGE_MSG;
            }
        }
        if(content instanceof IMPayStatusContent) {
            return XH_PAY_MSG;
        }
        if(content instanceof IMWelfareContent) {
            return XH_WELFARE_MSG;
        }
        if(content instanceof IMCloudPwdExpireContent) {
            return XH_CLOUD_PWD_EXPIRE;
        }
        if(content instanceof IMScanLoginErrorContent) {
            return XH_SCAN_LOGIN_ERROR_MSG;
        }
        if(content instanceof IMPWDCloudContent) {
            return XH_PWD_CLOUD;
        }
        if (content instanceof IMVideoContent) {
            return VIDEO_MSG;
        }
        if (content instanceof IMBacklogContent) {
            return BACKLOG_MSG;
        }
        if (content instanceof IMUpcomingTaskContent) {
            return BACKLOG_TASK_MSG;
        }
        if (content instanceof IMAudioContent) {
            return AUDIO_VIDEO_CALL;
        }
        if (content instanceof IMQuoteTextContent) {
            return TEXT_QUOTE;
        }
        // Text content is classified by its extras in this order: a numeric "type" goes through
        // getMsgType, a non-empty string "type" makes a tip, an "audioUrl" makes speech, a tip
        // MessageType makes a tip, and msgType "destory_text" makes the destroy layout. Anything
        // else is plain text. A number under "type" takes precedence over the string reading of
        // the same key.
        if (content instanceof IMTextContent) {
            IMTextContent textContent = (IMTextContent) content;
            Number type = textContent.getNumberExtra("type");
            Boolean isAssistant = textContent.getBooleanExtra("assistant");
            if (type != null) {
                // A missing "assistant" extra counts as false. For example, a video-meeting type
                // with assistant true maps to SHARE_VIDEO_MEETING_ASSISTANT (41), and with
                // assistant false to SHARE_VIDEO_MEETING (12).
                Integer msgType = getMsgType(type, isAssistant != null ? isAssistant : false);
                if (msgType != null) {
                    return msgType;
                }
                // A numeric type that getMsgType does not recognise is shown as unsupported and
                // never falls through to plain text.
                return UNSUPPORT_MSG;
            }
            String tipType = textContent.getStringExtra("type");
            if (!TextUtils.isEmpty(tipType)) {
                // "downloaded_tip" and "relay" have dedicated rows. Every other non-empty string
                // type shows as a generic tip.
                if (Objects.equals(tipType,"downloaded_tip")) {
                    return FILE_DOWNLOADED_TIP_MSG;
                }
                if (Objects.equals(tipType,"relay")) {
                    return ACROSS_FILE_RELAY_TIP;
                }
                return TIP_MSG;
            }
            //语音转文字
            String audioUrl = textContent.getStringExtra("audioUrl");
            if(!TextUtils.isEmpty(audioUrl)) {
                return XH_SPEECH_MSG;
            }

            MessageType messageType = textContent.getMessageType();
            if (MessageType.tip == messageType) {
                return TIP_MSG;
            }

            String dataType = textContent.getMsgType();
            if (!TextUtils.isEmpty(dataType) && dataType.equals("destory_text")) {
                return DESTORY_TEXT_MSG;
            }

            //文本消息
            return TEXT_MSG;
        }
        if (content instanceof IMRichTextContent) {
            return RICH_TEXT_MSG;
        }
        if (content instanceof SIMFileContent) {
            return FILE_MSG;
        }


        if (content instanceof IMSimpleChatletContent) {
            return SIMPLE_CHATLET_BUBBLE_MSG;
        }
        if (content instanceof IMSimpleChatletTipContent) {
            return SIMPLE_CHATLET_TIP_MSG;
        }
        if (content instanceof IMComplexChatletContent) {
            return COMPLEX_CHATLET_BUBBLE_MSG;
        }
        if (content instanceof IMComplexChatletTipContent) {
            return COMPLEX_CHATLET_TIP_MSG;
        }
        if (content instanceof IMComplexChatletVoiceContent) {
            return COMPLEX_CHATLET_VOICE_MSG;
        }
        if (content instanceof IMComplexChatletSticker) {
            return COMPLEX_CHATLET_STICKER_MSG;
        }
        if (content instanceof ImEmbedmentContent) {
            return EMBEDMENT_MSG;
        }
        if (content instanceof ImForwardUrlContent) {
            return FORWARD_URLMSG;
        }
        if (content instanceof IMImageFireContent) {
            return IMAGE_FIRE_MSG;
        }
        if (content instanceof IMPersonalCardTextContent) {
            return PERSONAL_CARD_SHARE;
        }

        // The newer friend-request row is chosen only when the friend id is non-empty and the
        // "type" extra equals "friend_invitation". A missing id or any other type gets the older
        // FRIEND_REQUEST row.
        if(content instanceof ImFriendRequestContent) {
            ImFriendRequestContent friendRequest = (ImFriendRequestContent)content;
            String friendId = friendRequest.getFriendId();
            String type = friendRequest.getStringExtra("type");
            if(TextUtils.isEmpty(friendId) || TextUtils.isEmpty(type) ||
                    !"friend_invitation".equals(type)) {
                return FRIEND_REQUEST;
            }
            return NEW_FRIEND_REQ_MSG;
        }
        if (content instanceof NoticeBoardMessageContent) {
            return NOTICE_BOARD_MSG;
        }

        if (content instanceof NetWorkMessageContent) {
            return NETWORK_MSG;
        }
        if (content instanceof BackgroundPushMessageContent) {
            return BACKGROUND_PUSH_MSG;
        }
        if (content instanceof CloudPrintMessageContent) {
            return CLOUD_PRINT_MSG;
        }
        if (content instanceof CloudPrintNoticeContent) {
            return CLOUD_PRINT_NOTICE;
        }
        if (content instanceof ScanUpdateAppContent) {
            return SCAN_UPDATE_APP;
        }
        if (content instanceof CodeDiggerContent) {
            return CODE_DIGGER_TYPE;
        }
        if (content instanceof CloudFileExportContent) {
            return CLOUD_FILE_EXPORT_APPROVE_MSG;
        }
        if (content instanceof ProjectConsultContent) {
            return YESPMP_PROJECT_CONSULT;
        }

        if (content instanceof EmojiStickerShopContent) {
            return STICKER_SHOP;
        }

        if (content instanceof EmojiStickerContent) {
            return STICKER;
        }

        if (content instanceof CommonCarForFriendAndAssistantContent) {
            CommonCarForFriendAndAssistantContent realContent = (CommonCarForFriendAndAssistantContent) content;
            String templateType = realContent.getTemplateType();
            // The template type must be non-null, because a switch on a null String throws
            // NullPointerException. Unknown template names map to the unsupported row.
            switch (templateType) {
                case "assistantApprove": {
                    return ASSISTANT_APPROVE;
                }
                case "assistantNotice": {
                    return ASSISTANT_NOTICE;
                }
                case "friendApprove": {
                    return FRIEND_APPROVE;
                }
                case "friendNotice": {
                    return FRIEND_NOTICE;
                }
                default:{
                    return UNSUPPORT_MSG;
                }
            }
        }

        if (content instanceof AcrossFileContent) {
            return ACROSS_FILE;
        }

        return UNSUPPORT_MSG;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof ComplexChatletBubbleMsgViewHolder) {
        }

    }

    /**
     * Maps a numeric share type to a view type. Live desktop, video meeting (split by the
     * assistant flag) and XZ authorisation are checked first. Any other value that
     * CloudAccountType.get recognises becomes SHARE_DESKTOP_MSG. It returns null for unknown
     * values, and the caller turns that into UNSUPPORT_MSG.
     */
    @Nullable
    private Integer getMsgType(Number type, boolean isAssistant){

        if (CloudAccountType.DESKTOP_LIVE.is(type)) {
            return SHARE_DESKTOP_LIVE_MSG;
        }
        if (CloudAccountType.VIDEO_MEETING.is(type)) {
            return !isAssistant ? SHARE_VIDEO_MEETING : SHARE_VIDEO_MEETING_ASSISTANT;
        }
        if (CloudAccountType.AUTH_XZ.is(type)) {
            return AUTH_XZ_MSG;
        }
        CloudAccountType cloudAccountType = CloudAccountType.get(type);
        if (cloudAccountType != null) {
            return SHARE_DESKTOP_MSG;
        }
        return null;
    }


    @Override
    public int getItemCount() {
        return msgList.size();
    }

    /**
     * Returns null for out-of-range positions, including -1, instead of letting the SortedList
     * throw.
     */
    public AbstractIMMessage getItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            return msgList.get(position);
        }
        return null;
    }

    /**
     * The message and item view are not used. It always loads the default avatar, circle-cropped
     * unless the current user's head-shape setting is on.
     */
    public void showTargetAvatar(AbstractIMMessage msg, final View itemView, ImageView targetAvatar) {
        if (UserService.getInstance().getCurrentUser().isUserHeadShape()) {
            GlideApp.with(targetAvatar)
                    .load(R.drawable.default_normal_avator)
                    .into(targetAvatar);
        }
        else {
            GlideApp.with(targetAvatar)
                    .load(R.drawable.default_normal_avator)
                    .circleCrop()
                    .into(targetAvatar);
        }

    }

    /**
     * Runs a series of guards, and each one hides the label and returns: consultant adapter or tip
     * message, group-type room, read-status setting off, not sent by you, not sent successfully,
     * m2o room of a non-single type, or created before the read-display timestamp. The
     * consultant-screen check returns without changing visibility. A message that passes shows
     * "unread" in blue. A read message with zero readers is hidden. A read group message shows its
     * reader count, for example 3 readers formatted into user_im_read_tx, and a read single-chat
     * message shows a plain "read" label.
     */
    public void updateReadStates(TextView readTv, AbstractIMMessage msg) {
        if (readTv == null || msg == null) {
            return;
        }
        if (chatActivity != null && chatActivity instanceof ConsulterChatActivity) {
            return;
        }
        if ((this instanceof ConsulterMsgAdapter) || msg.getMessageType() == MessageType.tip) {
            readTv.setVisibility(View.GONE);
            return;
        }
        //仅支持单群聊消息展示已读未读，M2O消息不展示
        if (chatActivity != null && chatActivity instanceof ChatGroupActivity) {
            if (((ChatGroupActivity) chatActivity).chatRoom != null) {
                if (((ChatGroupActivity) chatActivity).chatRoom.getRoomType() != 0) {
                    readTv.setVisibility(View.GONE);
                    return;
                }
            }
        }
        if (!UserService.getInstance().isShowReadStatus()) {
            readTv.setVisibility(View.GONE);
            return;
        }
        int versionCode = 4088;
        if (versionCode < VERSONFOUR_VCODE) {
            readTv.setVisibility(View.GONE);
            return;
        }
        if (!msg.isSentFromSelf()) {
            readTv.setVisibility(View.GONE);
            return;
        }
        if (msg.imMessageStatus != IMMessageStatus.send_success) {
            readTv.setVisibility(View.GONE);
            return;
        }
         if (chatActivity.m2oChatRoom != null) {
             if (chatActivity.m2oChatRoom.getRoomType() != 0) { // 不为单聊
                 readTv.setVisibility(View.GONE);
                 return;
             }
         }
         // Messages older than the timestamp from UserService never show read status, even when
         // every other check passes.
         if (msg.getCreateTime() < UserService.getInstance().getShowReaderTimeStamp()) {
             readTv.setVisibility(View.GONE);
             return;
         }
         readTv.setVisibility(View.VISIBLE);
            if (!msg.isRead()) {
                //未读
                readTv.setText(Cxt.getStr(R.string.user_im_unread_tx));
                readTv.setTextColor(Cxt.getColor(R.color.blue));
            } else {
                //已读
                if (msg.getReaderNum() == 0){
                    readTv.setVisibility(View.GONE);
                    return;
                }
                readTv.setTextColor(Cxt.getColor(R.color.color_999999));
                if (msg instanceof GroupChatMessage) {
                    readTv.setText(Cxt.getStr(R.string.user_im_read_tx, msg.getReaderNum()));
                } else {
                    readTv.setText(Cxt.getStr(R.string.user_im_isread_tx));
                }
            }
    }

    /**
     * 点击自己的头像
     * @param itemView
     * @param userAvatar
     */
    public void setSelfAvatarListener(final View itemView, ImageView userAvatar, final AbstractIMMessage msg) {
        userAvatar.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                if (isMultiSelectMode() || isQuitGroup()) {
                    if (canForwardPlus(msg))
                        handleItemClickInMultiSelectMode(msg, itemView);
                    else {
                        return;
                    }
                } else {
                    toUserInfoDetail(itemView.getContext(), UserService.getInstance().getCurrentUser().getImUser(), UserService.getInstance().getCurrentUser().getTrueName());
                }
            }
        });
    }

    /**
     * An empty name falls back to "用户". Public accounts open the IM contact page with friend-style
     * flags and the chat target. Other accounts open the enterprise contact page with chat hidden.
     * ALL_FOR_ONE is false only inside an M2O couple chat and true everywhere else.
     */
    protected void toUserInfoDetail(Context content, String targetUserName, String name) {
        String nickName;
        if (TextUtils.isEmpty(name)) {
            nickName="用户";
        }else {
            nickName= name;
        }
        if (UserService.getInstance().getCurrentUser().isPublic()) {
            Intent intent = new Intent(content, ImContactInfoActivity.class);
            intent.putExtra("chattingTargetAtDomain", chatActivity.getChattingTargetAtDomain());
            intent.putExtra("account", targetUserName);
            intent.putExtra("from_couple_title",true);
            intent.putExtra("isFriend",true);
            intent.putExtra("hideSendMsgBtn",true);
            intent.putExtra("showInviteIfNotFriend",true);
            content.startActivity(intent);
        } else {

            Intent intent = new Intent(content, EnterpriseContactDetailActivity.class);
            //跳转到详情
            intent.putExtra("ACCOUNT", targetUserName);
            intent.putExtra("ENTER_LOGIC", true);
            intent.putExtra("NICKNAME", nickName);
            intent.putExtra("ALL_FOR_ONE",(chatActivity instanceof CoupleChatActivity && ((CoupleChatActivity)chatActivity).isM2O())?false:true);
            intent.putExtra("HideChat",true);
            intent.putExtra("Chatting_Target_AtDomain",chatActivity.getChattingTargetAtDomain());
            content.startActivity(intent);
        }
    }

    /**
     * 显示自己的头像
     * @param msg
     * @param context
     * @param userAvatar
     */
    protected void showSelfAvatar(AbstractIMMessage msg, Context context, ImageView userAvatar) {
        // 显示匿名头像
        if (!msg.isLeftMsg() && msg instanceof GroupChatMessage && ((GroupChatMessage) msg).isAnomymityEnable()) {
            // This pixel size is not passed to the Glide requests below.
            int size = ConvertUtils.dp2px(40);
            if (UserService.getInstance().getCurrentUser().isUserHeadShape()) {
                GlideApp.with(userAvatar)
                        .load(((GroupChatMessage) msg).getAnonymityAvatar())
                        .placeholder(R.drawable.anonymity_avatar)
                        .into(userAvatar);
            } else {
                GlideApp.with(userAvatar)
                        .load(((GroupChatMessage) msg).getAnonymityAvatar())
                        .placeholder(R.drawable.anonymity_avatar)
                        .circleCrop()
                        .into(userAvatar);
            }
        } else if (msg instanceof GroupChatMessage && msg.getMultiChatType()>=0&&msg.getDirect()!= IMMessageDirect.send) {
            ChatUserService.getInstance().into(XiaohuiApp.getApp(), ((GroupChatMessage) msg).getTargetUserAtDomain(), userAvatar, (code, msg1) -> {
                if (UserService.getInstance().getCurrentUser().isUserHeadShape()) {
                    GlideApp.with(userAvatar)
                            .load(R.drawable.default_avatar)
                            .into(userAvatar);
                } else {
                    GlideApp.with(userAvatar)
                            .load(R.drawable.default_avatar)
                            .circleCrop()
                            .into(userAvatar);
                }
            });
        }else {
            User currentUser = UserService.getInstance().getCurrentUser();
            String avatar = currentUser.getAvatarURL();
            GlideUtils.getInstance().loadContextBitmap(context, avatar, userAvatar, R.drawable.default_avatar, R.drawable.default_avatar);
        }
    }

    /**
     * 显示自己的昵称 (多聊使用)
     * @param msg
     * @param context
     * @param rightNickName
     */
    public void showSelfNickName(AbstractIMMessage msg, Context context,TextView rightNickName) {
        if(msg instanceof GroupChatMessage && msg.getMultiChatType()>=0&&chatActivity.m2oChatRoom != null) {
            String extStr = "";
            if (msg.getMultiChatType() == 1) {
                extStr = "多聊";
            }
            if (msg.getMultiChatType() == 0) {
                extStr = "单聊";
            }
            String targetUserDomainName = IMRemarkService.Companion.getInstance().getTargetUserDomainName(msg.getTargetUserName());
            String targetUserNickName =!TextUtils.isEmpty(targetUserDomainName)?targetUserDomainName:msg.getTargetUserNickName();
            String showName = (msg.getDirect()==IMMessageDirect.send?"我":targetUserNickName)+ "("+extStr+")";
            rightNickName.setText(showName);
            rightNickName.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 显示对方的昵称
     * @param msg
     * @param targetUserNickName
     */
    protected void showTargetUserNickName(AbstractIMMessage msg, TextView targetUserNickName) {
        if(targetUserNickName != null) {
            if (msg instanceof CoupleChatMessage) {
                targetUserNickName.setVisibility(View.GONE);
            } else {
                String targetUserAtDomain;
                if (msg instanceof GroupChatMessage) {
                    // Group messages use the sender's in-group user name, while other messages use
                    // the conversation target.
                    targetUserAtDomain = ((GroupChatMessage) msg).getTargetUserAtDomain();   //发消息人在群里的userName(多域有变更)
                } else {
                    targetUserAtDomain = msg.getTargetAtDomain();
                }
                if (chatActivity.m2oChatRoom != null) {
                    String targetUserDomainName = IMRemarkService.Companion.getInstance().getTargetUserDomainName(msg.getTargetUserName());
                    if (!TextUtils.isEmpty(targetUserDomainName)) {
                        targetUserNickName.setText(targetUserDomainName);
                    } else {
                        targetUserNickName.setText(msg.getTargetUserNickName());
                    }
                    return;
                }
                if (msg instanceof GroupChatMessage && ((GroupChatMessage) msg).isAnomymityEnable()) {
                    targetUserNickName.setText(((GroupChatMessage) msg).getAnonymityNickName());
                } else if (!TextUtils.isEmpty(targetUserAtDomain)) {
                    if (this.groupNickNameMap == null) {
                        loadUserName(msg, targetUserNickName, targetUserAtDomain);
                    } else {
                        String targetUserNickNameMap = this.groupNickNameMap.get(targetUserAtDomain);
                        if (TextUtils.isEmpty(targetUserNickNameMap)) {
                            loadUserName(msg, targetUserNickName, targetUserAtDomain);
                        } else {
                            targetUserNickName.setText(targetUserNickNameMap);
                        }
                    }
                }
            }
        }
    }

    public ConcurrentHashMap<String, String> getGroupNickNameMap() {
        return this.groupNickNameMap;
    }

    /**
     * Null keys or values are ignored, which also suits ConcurrentHashMap, since it rejects nulls.
     * The map is created on the first valid insert, and a later insert for the same sender
     * replaces the earlier name.
     */
    public void addGroupNickNameMap(String targetUserAtDomain, String userGroupNickname) {
        if (userGroupNickname == null || targetUserAtDomain == null) return;
        if (this.groupNickNameMap == null) {
            groupNickNameMap = new ConcurrentHashMap<>();
        }
        groupNickNameMap.put(targetUserAtDomain, userGroupNickname);
    }

    /**
     * Loads the user asynchronously and writes into the TextView that was captured for this bind.
     * For group messages the remark domain name comes first, then the contact remark, then the
     * true name. Other messages use the true name. On failure it shows the message's own nickname
     * string.
     */
    private void loadUserName(final AbstractIMMessage msg, final TextView targetUserNickName, final String targetUserAtDomain) {
        ChatUserService.getInstance().loadChatUser(targetUserAtDomain, (chatUser) -> {
            if (msg instanceof GroupChatMessage) {
                String targetUserDomainName = IMRemarkService.Companion.getInstance().getTargetUserDomainName(chatUser.getChatUserName());
                if (!TextUtils.isEmpty(targetUserDomainName)) {
                    targetUserNickName.setText(targetUserDomainName);
                    return;
                }
                if (TextUtils.isEmpty(chatUser.getRemark())) {
                    targetUserNickName.setText(chatUser.getTrueName());
                } else {
                    targetUserNickName.setText(chatUser.getRemark());
                }
            } else {
                targetUserNickName.setText(chatUser.getTrueName());
            }
        }, (code, msg1) -> {
            String nickName = "" + msg.getTargetUserNickName();
            targetUserNickName.setText(nickName);
        });
    }

    /**
     * Only meaningful in an m2o room. There, a message counts as a right-side message when its
     * target user differs from the room's referenced IM user. Without such a room the result is
     * always false.
     */
    protected boolean isRightMsgInMixChat(AbstractIMMessage imMessage) {
        if (chatActivity.m2oChatRoom != null) {
            boolean isYourRightMsg = !Objects.equals(imMessage.getTargetUserName(),chatActivity.m2oChatRoom.getRefImUserName());
            return isYourRightMsg;
        }
        return false;
    }
    /**
     * 通过vmcid获取vnc
     * @param context
     * @param vncId
     */
    protected void getVncByVncId(Context context, String vncId, boolean alertOrGetByUuid) {
        VncDesktopService.getInstance().getVncDesktop(vncId, vnc -> {
            Intent intent = new Intent(context, ShowVncDesktopActivity.class);
            intent.putExtra("vnc", vnc);
            context.startActivity(intent);
        }, (code, msg) -> {
            if (alertOrGetByUuid) {
                doFail(code, msg, R.string.vnc_share_timeout);
            } else {
                getVncByUuid(context, vncId);
            }
        });
    }

    /**
     * 通过uuid获取vnc
     * @param context
     * @param uuid
     */
    private void getVncByUuid(Context context, String uuid) {
        VncDesktopService vncDesktopService = VncDesktopService.getInstance();
        vncDesktopService.getShareDesktop(uuid, (vncDesktop) -> {
                String shareVnc = vncDesktop.getId();
                if (StringUtils.isNotBlank(shareVnc) && Long.parseLong(shareVnc)>0) {
                    getVncByVncId(context, shareVnc, true);
                } else {
                    vncDesktopService.addShareDesktop(uuid, () -> {
                                vncDesktopService.getShareDesktop(
                                        uuid,
                                    (vncDesktopNew) -> {
                                        ToastUtils.showShort(R.string.scan_share_vnc_desktop_success);
                                    },
                                    (code, msg) -> doFail(code, msg, R.string.vnc_share_timeout));
                            },
                            (code, msg) -> {
                                // An error with code 530 whose message equals the
                                // share_add_self_error string shows that message. Any other add
                                // failure shows the generic failure toast.
                                if(code == 530
                                    && msg.equals(context.getString(R.string.share_add_self_error))) {
                                    ToastUtils.showShort(R.string.share_add_self_error);
                                } else {
                                    ToastUtils.showShort(R.string.scan_share_vnc_desktop_fail);
                                }
                            });
                }
        }, (code, msg) -> {
            doFail(code, msg, R.string.vnc_share_timeout);
        });
    }

    /**
     * Package-private. Whoever owns the list sets it once before the adapter is used.
     */
    void setMsgList(SortedList<AbstractIMMessage> msgList) {
        this.msgList = msgList;
    }

    public SortedList<AbstractIMMessage> getMsgList() {
        return msgList;
    }

    /**
     * This variant opens the desktop without a message reference. It is reached from the uuid
     * fallback without a message.
     */
    private void getDesktopById(Context context, String desktopId, boolean alertOrGetByUuid) {
        DesktopService.getInstance().getDesktop(desktopId, desktop -> ShowDesktopActivity.start(context, desktop), (code, msg) -> {
            if (alertOrGetByUuid) {
                doFail(code, msg, R.string.desktop_share_timeout);
            } else {
                getDesktopByUuid(context, desktopId);
            }
        });
    }

    /**
     * Passes the originating message on to ShowDesktopActivity. On failure it either alerts or
     * retries by uuid while keeping the message.
     */
    protected void getDesktopById(Context context, String desktopId, AbstractIMMessage imMessage, boolean alertOrGetByUuid) {
        DesktopService.getInstance().getDesktop(desktopId, desktop -> ShowDesktopActivity.start(context, desktop, imMessage), (code, msg) -> {
            if (alertOrGetByUuid) {
                doFail(code, msg, R.string.desktop_share_timeout);
            } else {
                getDesktopByUuid(context, desktopId, imMessage);
            }
        });
    }

    private void getDesktopByUuid(Context context, String uuid) {
        DesktopService desktopService = DesktopService.getInstance();
        desktopService.getShareDesktop(uuid, (desktop) -> {
            String desktopId = desktop.getDesktop_id();
            if (StringUtils.isNotBlank(desktopId) && Long.parseLong(desktopId) > 0) {
                getDesktopById(context, desktopId, true);
            } else {
                desktopService.addShareDesktop(uuid,
                        (newDesktop) -> desktopService.getShareDesktop(uuid,
                                (account) -> ToastUtils.showShort(R.string.desktop_share_add_success),
                                (code, msg) -> doFail(code, msg, R.string.desktop_share_timeout)),
                        (code, msg) -> {
                            if (code == 530
                                    && msg.equals(context.getString(R.string.share_add_self_error))) {
                                ToastUtils.showShort(R.string.share_add_self_error);
                            } else {
                                ToastUtils.showShort(R.string.desktop_share_add_fail);
                            }
                        });
            }
        }, (code, msg) -> doFail(code, msg, R.string.desktop_share_timeout));
    }

    /**
     * Unlike the message-less variant, after adding the share it opens the desktop at once with
     * the new desktop id instead of fetching again and toasting.
     */
    private void getDesktopByUuid(Context context, String uuid, AbstractIMMessage imMessage) {
        DesktopService desktopService = DesktopService.getInstance();
        desktopService.getShareDesktop(uuid, (desktop) -> {
            String desktopId = desktop.getDesktop_id();
            if (StringUtils.isNotBlank(desktopId) && Long.parseLong(desktopId) > 0) {
                getDesktopById(context, desktopId, imMessage, true);
            } else {
                desktopService.addShareDesktop(uuid,
                        (newDesktop) -> getDesktopById(context, newDesktop.getDesktop_id(), imMessage, true),
                        (code, msg) -> {
                            if (code == 530
                                    && msg.equals(context.getString(R.string.share_add_self_error))) {
                                ToastUtils.showShort(R.string.share_add_self_error);
                            } else {
                                ToastUtils.showShort(R.string.desktop_share_add_fail);
                            }
                        });
            }
        }, (code, msg) -> doFail(code, msg, R.string.desktop_share_timeout));
    }

    /**
     * Opens a desktop group. On failure it alerts, or retries the id as a share uuid once.
     */
    protected void getDesktopGroupById(Context context, String groupId, boolean alertOrGetByUuid) {
        DesktopGroupService.getInstance().getDesktopGroup(groupId, desktopGroup -> {
            Intent intent = new Intent(context, ShowDesktopGroupActivity.class);
            intent.putExtra("desktop_group", desktopGroup);
            context.startActivity(intent);
        }, (code, msg) -> {
            if (alertOrGetByUuid) {
                doFail(code, msg, R.string.desktop_group_share_timeout);
            } else {
                getDesktopGroupByUuid(context, groupId);
            }
        });
    }

    private void getDesktopGroupByUuid(Context context, String uuid) {
        DesktopGroupService desktopGroupService = DesktopGroupService.getInstance();
        desktopGroupService.getShareDesktopGroup(uuid, (desktopGroup) -> {
            String groupId = desktopGroup.getDeskGroupId();
            if (StringUtils.isNotBlank(groupId) && Long.parseLong(groupId) > 0) {
                getDesktopGroupById(context, groupId, true);
            } else {
                desktopGroupService.addShareDesktopGroup(uuid,
                        () -> desktopGroupService.getShareDesktopGroup(uuid,
                                (account) -> ToastUtils.showShort(R.string.desktop_group_share_add_success),
                                (code, msg) -> doFail(code, msg, R.string.desktop_group_share_timeout)),
                        (code, msg) -> ToastUtils.showShort(R.string.desktop_group_share_add_fail));
            }
        }, (code, msg) -> doFail(code, msg, R.string.desktop_group_share_timeout));
    }

    /**
     * Opens a cloud desktop file's detail screen. On failure it alerts, or retries the id as a
     * share uuid once.
     */
    protected void getDesktopFileById(Context context, String fileId, boolean alertOrGetByUuid) {
        CloundDeskFileService.getInstance().getDesktopFile(fileId, deskFile -> {
            Intent intent = new Intent(context, CloudFileDetailActivity.class);
            intent.putExtra("deskFile", deskFile);
            context.startActivity(intent);
        }, (code, msg) -> {
            if (alertOrGetByUuid) {
                doFail(code, msg, R.string.desktop_file_share_timeout);
            } else {
                getDesktopFileByUuid(context, fileId);
            }
        });
    }

    private void getDesktopFileByUuid(Context context, String uuid) {
        CloundDeskFileService deskFileService = CloundDeskFileService.getInstance();
        deskFileService.getShareDeskFile(uuid, (deskFile) -> {
            String fileId = deskFile.getDesktopFileId();
            if (StringUtils.isNotBlank(fileId) && Long.parseLong(fileId) > 0) {
                getDesktopFileById(context, fileId, true);
            } else {
                deskFileService.addShareDeskFile(uuid,
                        () -> deskFileService.getShareDeskFile(uuid,
                                (account) -> ToastUtils.showShort(R.string.getshare_deskfile_suc),
                                (code, msg) -> doFail(code, msg, R.string.desktop_file_share_timeout)),
                        (code, msg) -> ToastUtils.showShort(R.string.desktop_share_file_add_fail));
            }
        }, (code, msg) -> doFail(code, msg, R.string.desktop_file_share_timeout));
    }

    /**
     * Site accounts flagged PowerONE open a dedicated activity, and the rest open the generic
     * site-account screen. Both receive the account under the "SiteAccount" extra.
     */
    protected void getSiteAccountById(Context context, String siteAccountId, boolean alertOrGetByUuid) {
        SiteAccountService.getInstance().getSiteAccount(siteAccountId, siteAccount -> {
            Intent intent;
            if (siteAccount.isPowerONE()) {
                intent = new Intent(context, ShowPowerONEActivity.class);
            } else {
                intent = new Intent(context, ShowSiteAccountActivity.class);
            }
            intent.putExtra("SiteAccount", siteAccount);
            context.startActivity(intent);
        }, (code, msg) -> {
            if (alertOrGetByUuid) {
                doFail(code, msg, R.string.cloud_account_share_timeout);
            } else {
                getSiteAccountByUuid(context, siteAccountId);
            }
        });
    }

    private void getSiteAccountByUuid(Context context, String uuid) {
        SiteAccountService siteAccountService = SiteAccountService.getInstance();
        siteAccountService.getShareSiteAccount(uuid, (siteAccount) -> {
            String siteAccountId = siteAccount.getSiteAccountId();
            if (StringUtils.isNotBlank(siteAccountId) && Long.parseLong(siteAccountId) > 0) {
                getSiteAccountById(context, siteAccountId, true);
            } else {
                siteAccountService.addShareSiteAccount(uuid,
                        () -> siteAccountService.getShareSiteAccount(uuid,
                                (account) -> ToastUtils.showShort(R.string.cloud_account_share_add_success),
                                (code, msg) -> doFail(code, msg, R.string.cloud_account_share_timeout)),
                        (code, msg) -> ToastUtils.showShort(R.string.cloud_account_share_add_fail));
            }
        }, (code, msg) -> doFail(code, msg, R.string.cloud_account_share_timeout));
    }

    /**
     * Opens an SSH desktop. On failure it alerts, or retries the id as a share uuid once.
     */
    protected void getSshBySshId(Context context, String sshId, boolean alertOrGetByUuid) {
        SshDesktopService.getInstance().getDesktop(sshId, ssh -> {
            Intent intent = new Intent(context, ShowSshDesktopActivity.class);
            intent.putExtra("ssh", ssh);
            context.startActivity(intent);
        }, (code, msg) -> {
            if (alertOrGetByUuid) {
                doFail(code, msg, R.string.ssh_share_timeout);
            } else {
                getSshByUuid(context, sshId);
            }
        });
    }

    private void getSshByUuid(Context context, String uuid) {
        SshDesktopService sshDesktopService = SshDesktopService.getInstance();
        sshDesktopService.getShareDesktop(uuid, (ssh) -> {
            String sshId = ssh.getSshId();
            if (StringUtils.isNotBlank(sshId) && Long.parseLong(sshId) > 0) {
                getSshBySshId(context, sshId, true);
            } else {
                sshDesktopService.addShareDesktop(uuid,
                        () -> sshDesktopService.getShareDesktop(uuid,
                                (account) -> ToastUtils.showShort(R.string.scan_share_ssh_desktop_success),
                                (code, msg) -> doFail(code, msg, R.string.ssh_share_timeout)),
                        (code, msg) -> {
                            if (code == 530
                                    && msg.equals(context.getString(R.string.share_add_self_error))) {
                                ToastUtils.showShort(R.string.share_add_self_error);
                            } else {
                                ToastUtils.showShort(R.string.scan_share_ssh_desktop_fail);
                            }
                        });
            }
        }, (code, msg) -> doFail(code, msg, R.string.ssh_share_timeout));
    }

    /**
     * Only a positive error code shows the dialog, and the dialog text comes from strId, not from
     * msg. Zero or negative codes are just logged.
     */
    private void doFail(int code, String msg, int strId) {
        if (code > 0) {
            DialogAlertUtil.alert(chatActivity, R.string.app_tip, chatActivity.getString(strId),
                    R.string.alert_got_it, (dialog, which) -> dialog.dismiss());
        } else {
            Log.e(TAG, "get cloud account failed:" + code + " " + msg);
        }
    }

    /**
     * Builds the outgoing-bubble background from the current skin. Asset skins read the path from
     * getChat_bubble_android(true) out of the app assets, and other skins read it as a file path.
     * Either way the bitmap is decoded and turned into a nine-patch. An IOException or a null
     * result falls back to bg_chat_msg_mine.
     */
    public Drawable getNinePatchDrawable(Resources resources) {
        SkinEntity skinEntity = SkinService.getSkinEntity();
        SkinEntity.ChatTheme chatTheme = skinEntity.getChatTheme();
        Drawable drawable;
        if (skinEntity.isAsset()) {
            try (InputStream inputStream = chatActivity.getAssets().open(chatTheme.getChat_bubble_android(true))) {
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                drawable = NinePatchDrawableFactory.convertBitmap(resources, bitmap, null);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
                drawable = resources.getDrawable(R.drawable.bg_chat_msg_mine);
            }
        } else {
            try (InputStream inputStream = new FileInputStream(chatTheme.getChat_bubble_android())) {
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                drawable = NinePatchDrawableFactory.convertBitmap(resources, bitmap, null);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
                drawable = resources.getDrawable(R.drawable.bg_chat_msg_mine);
            }
        }
        if (drawable == null) {
            drawable = resources.getDrawable(R.drawable.bg_chat_msg_mine);
        }
        return drawable;
    }

    public void setHasSingleChatPermission(boolean hasPermission) {
        this.hasSingleChatPermission = hasPermission;
    }

    public void setUserBlackListStatus(boolean userBlackListStatus) {
        this.userBlackListStatus = userBlackListStatus;
    }

    public boolean isUserBlackListStatus() {
        return userBlackListStatus;
    }

    public void setMarkHistoryId(long markHistoryId) {
        this.markHistoryId = markHistoryId;
    }

    public void setMarkSearchKey(boolean markSearchKey) {
        this.isMarkSearchKey = markSearchKey;
    }

    public void setMarkQuoteMsg(boolean markQuoteMsg) {
        this.isMarkQuoteMsg = markQuoteMsg;
    }

    /**
     * Matches the search key literally, because Pattern.quote escapes regex characters: "a.b"
     * matches only "a.b" and never "axb". Spans are added only when this message is the marked
     * one. With a match the spanned text is shown as is. With no match, or on another message, the
     * content goes through emoji replacement instead.
     */
    protected void setSearchMsgKeyWordHighLight(AbstractIMMessage message, CharSequence content, TextView textView) {
        String regex = searchKey;
        if (regex == null) {
            return;
        }
        // 搜索词按字面匹配
        Pattern pattern = Pattern.compile(Pattern.quote(regex));
        Matcher matcher = pattern.matcher(content);
        Spannable span = Spannable.Factory.getInstance().newSpannable(content);
        boolean isMatch = false;
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            if (Objects.equals(message.getHistoryId(), Long.valueOf(markHistoryId))) {
                span.setSpan(new BackgroundColorSpan(-12863490), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                isMatch = true;
            }
        }
        if (isMatch) {
            textView.setText(span);
        } else {
            textView.setText(EmojiItemManager.INSTANCE.replace(content, textView));
        }
    }

    protected void setMsgHighLight(AbstractIMMessage message, CharSequence content, TextView textView) {
        setMsgHighLight(message, content, textView, true);
    }

    /**
     * Acts only on the marked message. isEnable puts a background over the whole content, while
     * false colours the text red instead. Content containing emoji expressions is set through the
     * emoji replacer on its string form. Every other message just gets emoji replacement. Null
     * view, message or content leaves the view untouched.
     */
    protected void setMsgHighLight(AbstractIMMessage message, CharSequence content, TextView textView, boolean isEnable) {
        if (textView == null || message == null || content == null) {
            return;
        }
        if (Objects.equals(message.getHistoryId(), Long.valueOf(markHistoryId))) {
            Spannable span = Spannable.Factory.getInstance().newSpannable(content);
            if (isEnable) {
                span.setSpan(new BackgroundColorSpan(Cxt.getColor(R.color.color_FFFAAA)), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                textView.setTextColor(Color.RED);
            }
            if (EmojiItemManager.INSTANCE.containEmojiExpress(span.toString())) {
                textView.setText(EmojiItemManager.INSTANCE.replace(span.toString(), textView));
            } else {
                textView.setText(span);
            }
        } else {
            textView.setText(EmojiItemManager.INSTANCE.replace(content, textView));
        }
    }

    /**
     * Acts only when the tapped view is the share-to-meeting item. Returning false lets the caller
     * try other handlers.
     */
    protected boolean toShareVideoMeetingInfo(View itemView, View item, int type, String spacefid, String deskpath, String proxyid, AbstractIMMessage currentmsg) {
        if (item.getId() == R.id.tv_share_video_meeting) {
            return toShareVideoMeetingInfo(itemView, type, spacefid, deskpath, proxyid, currentmsg);
        }
        return false;
    }

    /**
     * Type 4 first checks that the space file belongs to the user and opens the share page only
     * when the check passes. Other types ask the meeting service whether sharing is enabled, and
     * show the service's message on failure. The loading dialog is dismissed in every callback.
     * Both paths return true right away, before the result arrives.
     */
    protected boolean toShareVideoMeetingInfo(View itemView, int type, String spaceFid, String deskPath, String proxyId, AbstractIMMessage currentmsg) {

        if (type == 4) {
            chatActivity.showLoading("");
            VideoMeetingService.getInstance().checkSpaceFileIsOwnerFile(spaceFid, deskPath, (result) -> {
                chatActivity.dismissLoading();
                if (result) {
                    toShareVideoMeetingPage(type, spaceFid, deskPath, proxyId);
                }
            });
            return true;
        }
        chatActivity.showLoading("");
        VideoMeetingService.getInstance().checkShare2VideoMeetingEnable(type, spaceFid,
                () -> {
                    chatActivity.dismissLoading();
                    toShareVideoMeetingPage(type, spaceFid, deskPath, proxyId);
                },
                (code, msg1) -> {
                    chatActivity.dismissLoading();
                    chatActivity.showToastMsg(msg1);
        });
        return true;
    }

    /**
     * deskPath travels under "key_type" and proxyId under "key_video". The receiving activity
     * reads those same keys.
     */
    private void toShareVideoMeetingPage(int type, String spaceFid, String deskPath, String proxyId) {
        chatActivity.startActivity(new Intent(chatActivity, ShareInfo2VideoMeetingActivity.class)
                .putExtra("type", type)
                .putExtra("uuid", spaceFid)
                .putExtra("key_type", deskPath)
                .putExtra("key_video", proxyId)
        );
    }

    /**
     * The view-id overloads return false when the view is not theirs, so a long-press menu can try
     * each handler in turn. The message overloads act and return true.
     */
    protected boolean tryWithdraw(View itemView, View item, AbstractIMMessage currentmsg) {
        if (item.getId() == R.id.withdraw
                || item.getId() == R.id.tv_withdrawChatletMsg) {
            return tryWithdraw(currentmsg);
        }
        return false;
    }

    protected boolean tryWithdraw(AbstractIMMessage currentmsg) {
        chatActivity.withdrawMessage(currentmsg);
        return true;
    }

    protected boolean tryForwardToSingleChat(View item, AbstractIMMessage currentmsg) {
        if (item.getId() == R.id.forwardToSingleMsg) {
            return tryForwardToSingleChat(currentmsg);
        }
        return false;
    }

    /**
     * Only a couple chat performs the forward, but the method returns true on every screen.
     */
    protected boolean tryForwardToSingleChat(AbstractIMMessage currentmsg) {
        if (chatActivity instanceof CoupleChatActivity) {
            ((CoupleChatActivity) chatActivity).forwardToSingleChat(currentmsg);
        }
        return true;
    }

    protected boolean tryRelayToSpace(View itemView, View item, AbstractIMMessage currentmsg) {
        if (item.getId() == R.id.tv_relay_to_space || item.getId() == R.id.tv_forward_to_new_space) {
            return tryRelayToSpace(currentmsg);
        }
        return false;
    }

    protected boolean tryRelayToSpace(AbstractIMMessage currentmsg) {
        chatActivity.relayToNewSpace(currentmsg);
        return true;
    }

    protected boolean deleteOneMsg(View item, AbstractIMMessage currentmsg) {
        if (item.getId() == R.id.deleteOneMsg
                || item.getId() == R.id.tv_deleteChatletMsg) {
            return deleteOneMsg(currentmsg);
        }
        return false;
    }

    /**
     * Opens the report route. An incoming message that is not a right-side message in a mixed chat
     * reports its sender. Anything else reports under the current user's IM name. Both routes pass
     * the message's target nickname and is_from_group false. Returns false only for a null
     * message.
     */
    public boolean reportMsg(AbstractIMMessage currentmsg) {
        if (currentmsg == null) return false;
        if (currentmsg.isLeftMsg() && !isRightMsgInMixChat(currentmsg)) {
            ARouter.getInstance().build("/me/report")
                    .withString("report_im_user_name", currentmsg.getTargetUserName())
                    .withString("report_target_name", currentmsg.getTargetUserNickName())
                    .withBoolean("is_from_group", false)
                    .navigation();
        } else {
            ARouter.getInstance().build("/me/report")
                    .withString("report_im_user_name", UserService.getInstance().getCurrentImUserName())
                    .withString("report_target_name", currentmsg.getTargetUserNickName())
                    .withBoolean("is_from_group", false)
                    .navigation();
        }
        return true;
    }

    /**
     * Returns true without acting when the activity is gone. The sync-delete dialog is offered
     * only when the user has delete power, sent the message, the send succeeded and the room is
     * not a multi-chat. Its positive choice deletes locally with no further confirmation, and its
     * negative choice hands the message to the sync-delete listener. Every other case deletes
     * locally after a confirmation dialog.
     */
    public boolean deleteOneMsg(AbstractIMMessage currentmsg) {
        if (chatActivity == null || chatActivity.isFinishing() || chatActivity.isDestroyed()) return true;
        boolean isMultiChat = false;
        // A room type other than 0 marks a multi-chat, in either the group room or the m2o room,
        // and that disables the sync option.
        if ((chatActivity != null && chatActivity instanceof ChatGroupActivity) && (((ChatGroupActivity) chatActivity).chatRoom != null)) { // 多群聊，不显示同步删除
            if (((ChatGroupActivity) chatActivity).chatRoom.getRoomType() != 0) {
                isMultiChat = true;
            }
        }
        if (chatActivity.m2oChatRoom != null) { // 多聊
            if (chatActivity.m2oChatRoom.getRoomType() != 0) {
                isMultiChat = true;
            }
        }
        if (UserService.getInstance().isHasDeletePower() && currentmsg.isSentFromSelf()
                && currentmsg.getStatus() == IMMessageStatus.send_success && !isMultiChat) {
            DialogHelper.getHelper().showSyncDelFileDialog(chatActivity, new Function1<Boolean, Unit>() {
                @Override
                public Unit invoke(Boolean isPositive) {
                    if (isPositive) {
                        deleteMsg(currentmsg, false);
                    } else{
                        syncDeleteMsg(currentmsg);
                    }
                    return null;
                }
            });
        } else {
            deleteMsg(currentmsg, true);
        }
        return true;
    }

    private SyncDeleteMessageListener syncDeleteMessageListener;

    public void setSyncDeleteMessageListener(SyncDeleteMessageListener deleteMessageListener) {
        this.syncDeleteMessageListener = deleteMessageListener;
    }

    /**
     * Does nothing when no listener is registered. Otherwise it wraps the single message in a list
     * for the listener.
     */
    private void syncDeleteMsg(AbstractIMMessage currentMsg) {
        if (syncDeleteMessageListener != null){
            List<AbstractIMMessage> messageList = new ArrayList<>();
            messageList.add(currentMsg);
            syncDeleteMessageListener.onSyncDeleteMessage(messageList);
        }

    }
    private void syncDeleteMsg(List<AbstractIMMessage> currentMsg) {
        if (syncDeleteMessageListener != null){
            syncDeleteMessageListener.onSyncDeleteMessage(currentMsg);
        }

    }

    /**
     * File messages always get the keep-local-file dialog and return before the generic
     * confirmation, so isShowTipDialog does not affect them. When the local file is not kept and
     * the content has no path, the stored history is looked up for one. Otherwise the message is
     * removed and the cache file deleted.
     */
    private void deleteMsg(AbstractIMMessage currentmsg, boolean isShowTipDialog) {
        if (currentmsg.getContent() instanceof SIMFileContent) {
            SIMFileContent content = ((SIMFileContent) currentmsg.getContent());
            DialogHelper.getHelper().showDelFileDialog(
                    chatActivity, keepLocalFile -> {
                        if (!keepLocalFile) {
                            //local path
                            String localPath = content.getLocalPath();
                            if(TextUtils.isEmpty(localPath)) {
                                queryLocalCacheFileByIdAndDel(currentmsg.getHistoryId());
                            } else {
                                delMsgAndNotify(currentmsg);
                                delCacheMsgFile(localPath);
                            }
                        } else {
                            delMsgAndNotify(currentmsg);
                        }
                        return null;
                    }
            );
            return;
        }
        if (isShowTipDialog) {
            DialogAlertUtil.confirm(chatActivity.getIContext(),
                    R.string.deleteonemsg_title, Cxt.getStr(R.string.dialog_isdeleteOneMsg), (dialog, which) -> {
                        delMsgAndNotify(currentmsg);
                    });
        } else {
            delMsgAndNotify(currentmsg);
        }
    }

    /**
     * Posted to the UI thread because queryLocalCacheFileByIdAndDel calls this from an IO thread.
     * The order is the stored history delete, the list removal, a full refresh, then the
     * server-side delete.
     */
    private void delMsgAndNotify(AbstractIMMessage currentmsg) {
        HandlerThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                CommonMessageService.getInstance().deleteOneMsgHistory(currentmsg.getHistoryId(), currentmsg.getTargetAtDomain());
                msgList.remove(currentmsg);
                AbstractChatMsgAdapter.this.notifyDataSetChanged();
                deleteAssosiationWebMsg(currentmsg);
            }
        });
    }

    /**
     * Runs on the IO pool and re-parses the stored history to get a fresh local path. The message
     * is removed whether or not a path exists, and the file is deleted only when one does. If the
     * stored content is not a file, nothing is deleted.
     */
    private void queryLocalCacheFileByIdAndDel(long histroyId) {
        ThreadPoolUtils.executeOnIo(new Runnable() {
            @Override
            public void run() {
                ChatHistory chatHistoryByHistoryId = IMChatDataDao.getInstance().getChatHistoryByHistoryId(histroyId);
                AbstractIMMessage imMessage = XMPPMessageParser.transform(chatHistoryByHistoryId);
                if (imMessage.getContent() instanceof SIMFileContent) {
                    SIMFileContent content = (SIMFileContent) imMessage.getContent();
                    String localPath = content.getLocalPath();
                    if(TextUtils.isEmpty(localPath)) {
                        delMsgAndNotify(imMessage);
                    } else {
                        delMsgAndNotify(imMessage);
                        delCacheMsgFile(localPath);
                    }
                }
            }
        });
    }

    /**
     * Deletes only paths that contain the app's external files directory followed by "files". For
     * example, a path under that folder ending in "a.pdf" is deleted together with "a.pdf.lock".
     * Paths elsewhere are left on disk.
     */
    private void delCacheMsgFile(String localPath) {
        if(TextUtils.isEmpty(localPath)) return;
        File file = XiaohuiApp.getApp().getBaseContext().getExternalFilesDir(null);
        File files = new File(file, "files");
        if (!(localPath.contains(files.getAbsolutePath()) || localPath.contains(files.getPath()))) {//只能删除缓存目录的文件
            return;
        }
        File localFile = new File(localPath);
        if (localFile.exists()) {
            localFile.delete();
        }
        File lockFile = new File(localPath + ".lock");
        if (lockFile.exists()) {
            lockFile.delete();
        }
    }

    /**
     * Does nothing when the activity is gone or the selection is empty. Outside multi-chat rooms,
     * and with delete power, the selection is split into your own messages and others'. With none
     * of your own, it deletes locally after confirmation. Otherwise the sync dialog's positive
     * choice deletes the whole selection locally with no further prompt, and its negative choice
     * sync-deletes only your own messages through the listener.
     */
    protected void deleteMsgList(SortedList<AbstractIMMessage> selectedMsgList) {
        if (chatActivity == null || chatActivity.isFinishing() || chatActivity.isDestroyed()) return;
        if (ListUtils.isEmpty(selectedMsgList))return;
        boolean isMultiChat = false;
        //多聊有效
        if ((chatActivity instanceof ChatGroupActivity) && (((ChatGroupActivity) chatActivity).chatRoom!=null&&((ChatGroupActivity) chatActivity).chatRoom.getRoomType() != 0)) {
            isMultiChat = true;
        } else if ((chatActivity.m2oChatRoom!=null&&chatActivity.m2oChatRoom.getRoomType() != 0)) {
            isMultiChat = true;
        }
        if (UserService.getInstance().isHasDeletePower() && !isMultiChat) {
            List<AbstractIMMessage> mineMessageList = new ArrayList<>();
            List<AbstractIMMessage> otherMessageList = new ArrayList<>();
            for (int i = 0; i < selectedMsgList.size(); i++) {
                AbstractIMMessage abstractIMMessage = selectedMsgList.get(i);
                if (abstractIMMessage.isSentFromSelf()) {
                    mineMessageList.add(abstractIMMessage);
                } else {
                    otherMessageList.add(abstractIMMessage);
                }
            }

            if (ListUtils.isEmpty(mineMessageList)) {
                prepareDeleteMessageList(selectedMsgList, true);
                return;
            }
            DialogHelper.getHelper().showSyncDelFileDialog(chatActivity, new Function1<Boolean, Unit>() {
                @Override
                public Unit invoke(Boolean isPositive) {
                    if (isPositive) {
                        prepareDeleteMessageList(selectedMsgList, false);
                    } else {
                        syncDeleteMsg(mineMessageList);
                    }
                    return null;
                }
            });
        } else {
            prepareDeleteMessageList(selectedMsgList, true);
        }
    }

    /**
     * Either deletes at once or asks for confirmation first. The confirmation's cancel action does
     * nothing.
     */
    private void prepareDeleteMessageList(SortedList<AbstractIMMessage> selectedMsgList, boolean isShowTipDialog) {
        if (!isShowTipDialog) {
            deleteMessageList(selectedMsgList);
            return;
        }
        DialogAlertUtil.confirm(chatActivity.getIContext(),
                R.string.deleteonemsg_title,
                chatActivity.getString(R.string.dialog_isdeleteMsgList),
                (dialog, which) -> deleteMessageList(selectedMsgList)
                , () -> {
                });
    }

    /**
     * Needs a non-empty selection, because the target domain comes from the first element;
     * deleteMsgList's emptiness check guarantees that. Each message is removed from msgList and
     * deleted on the server one by one. Then one batch history delete runs, multi-select ends and
     * the list refreshes.
     */
    private void deleteMessageList(SortedList<AbstractIMMessage> selectedMsgList) {
        Set<Long> prepareDeleteIds = new HashSet<>();
        String targetDomain = selectedMsgList.get(0).getTargetAtDomain();
        for (int i = 0; i < selectedMsgList.size(); i++) {
            AbstractIMMessage abstractIMMessage = selectedMsgList.get(i);
            prepareDeleteIds.add(abstractIMMessage.getHistoryId());
            msgList.remove(abstractIMMessage);
            deleteAssosiationWebMsg(abstractIMMessage);
        }
        CommonMessageService.getInstance().deleteMsgHistoryList(prepareDeleteIds, targetDomain);
        setMultiSelectMode(false);
        notifyDataSetChanged();
    }


    /**
     * Asks the chat server to delete the message for the current user and this conversation. The
     * sender id is the target user for incoming messages and the current IM user for your own.
     * Both callbacks are empty, so the request's outcome is not reported back.
     */
    protected void deleteAssosiationWebMsg(AbstractIMMessage deleteMsg) {
        ChatServerInfo chatServerInfo = ChatServerService.getInstance().getCurrentChatServer();
        User currentUser = UserService.getInstance().getCurrentUser();
        String sendId = deleteMsg.isLeftMsg() ? deleteMsg.getTargetUserName() : currentUser.getImUser();

        PdChatRestRequest.getInstance().deleteWebMsg(UserService.getInstance().getCurrentUserToken(),
                chatServerInfo.getChatServerApi(),
                "" + chatServerInfo.getChatServerId(),
                currentUser.getImUser(),
                deleteMsg.getTargetUserName(),
                sendId,
                deleteMsg.getMessageId(),
                () -> {

                },
                new ReqCallBackFail() {
                    @Override
                    public void callback(int errorCode, String errorMsg) {
                    }
                });
    }

    /**
     * The content must be a SIMFileContent, or the cast throws ClassCastException. Official-cloud
     * files only show the print notice dialog. Other files are printable only when their suffix
     * from the last dot is one of File_PRINT_TYPE: "a.final.pdf" gives ".pdf" and opens
     * PrintActivity, while "a.PDF" or a name with no dot shows the format toast.
     */
    protected void printFile(View itemView, AbstractIMMessage currentmsg) {
        SIMFileContent simFileContent = (SIMFileContent) currentmsg.getContent();
        // 官方云文件打印提醒
        if (simFileContent.isFromOfficalCloud()) {
            showPrintTip();
        }else {
            int lastIndexOf = simFileContent.getFileName().lastIndexOf(".");
            String suffix = lastIndexOf >= 0 ? simFileContent.getFileName().substring(lastIndexOf) : "";
            boolean printType = false;
            for (int i = 0; i <File_PRINT_TYPE.length ; i++) {
                if (suffix.equals(File_PRINT_TYPE[i])){
                    printType=true;
                    break;
                }
            }
            //文件格式打印提醒
            if (!printType){
                ToastUtil.getInstance().showToast(chatActivity.getString(R.string.print_file_to_print_tip));
            }else {
                PrintActivity.toActivity(chatActivity,simFileContent);
            }
        }
    }

    /**
     * 微盘文件预览、打印联网提醒
     */
    private void showPrintTip(){
        // One dialog instance is created on first use and reused for later shows.
        if (printDialog ==null){
            printDialog = new PrintDialog();
        }
        printDialog.show(chatActivity.getSupportFragmentManager(),"PrintDialog");
    }

    private void showForwardDialog(){
        if (forwardDialog ==null){
            forwardDialog = new ForwardDialog();
        }
        forwardDialog.show(chatActivity.getSupportFragmentManager(),"ForwardDialog");
    }


    private void showAcrossFileForwardDialog(){
        if (acrossFileDialog ==null){
            acrossFileDialog = new ForwardDialog(false);
        }
        acrossFileDialog.show(chatActivity.getSupportFragmentManager(),"acrossFileDialog");
    }

    private void showAcrossForwardDialog(){
        if (forwardDialog ==null){
            forwardDialog = new ForwardDialog();
        }
        forwardDialog.show(chatActivity.getSupportFragmentManager(),"ForwardDialog");
    }

    /**
     * When offline it warns but still goes on with the resend. The old message is removed from the
     * activity's list and a new message is built and sent. Only a non-null result shows the toast,
     * joins the sending list and records the retry. Always returns true.
     */
    public boolean resendMsg(final AbstractIMMessage currentmsg) {
        if (!XiaohuiApp.getApp().isConnected()) {
            chatActivity.displayToast(R.string.sys_network_not_connected);
        }
        chatActivity.msgList.remove(currentmsg);
       AbstractIMMessage imMessage = CommonMessageService.getInstance().newMessageAndReSend(currentmsg);
       if (imMessage!=null){
           ImageTextToast.showSuccess(chatActivity, Cxt.getStr(R.string.string_allready_resend));
           chatActivity.addSendingMessage(imMessage);
           RetrySendMsgBean.addDataAnalystBean(currentmsg);
       }

       return true;
    }

    /**
     * Shows a loading dialog. Stickers and images without a local file are downloaded first, and
     * code 0 means success. The file is then uploaded through the String overload. Files already
     * on disk are uploaded directly.
     */
    public void addImageToEmoji(AbstractIMMessage message) {
        AbstractIMMessageContent content = message.getContent();
        chatActivity.showLoadingDialog();
        if (content instanceof IMComplexChatletSticker) {
            IMComplexChatletSticker imComplexChatletSticker = (IMComplexChatletSticker)content;
            if (TextUtils.isEmpty(imComplexChatletSticker.getLocalImageFile())) {
                imComplexChatletSticker.downloadImage(new IMDownloadCompletionCallback() {
                    @Override
                    public void onComplete(int code, String localPath, File file) {
                        if(chatActivity==null || chatActivity.isFinishing() || chatActivity.isDestroyed()) return;
                        HandlerThreadUtils.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                chatActivity.dismissLoadingDialog();
                            }
                        });

                        if(code == 0) {
                            addImageToEmoji(file.getPath());
                        } else {
                            ImageTextToast.showFail(chatActivity.getIContext(),chatActivity.getResources().getString(R.string.user_im_group_add_to_board_failed));
                        }
                    }
                });
            } else {
                addImageToEmoji(imComplexChatletSticker.getLocalImageFile());
            }
        } else if (content instanceof IMImageContent) {
            IMImageContent imImageContent = (IMImageContent)content;
            String localPath = imImageContent.getLocalPath();
            if (TextUtils.isEmpty(localPath)) {
                imImageContent.downloadOriginImage(new IMDownloadCallback() {
                    @Override
                    public void onProgressChange(int progress) {
                    }
                    @Override
                    public void onComplete(int code, String localPath, File file) {
                        if(chatActivity==null || chatActivity.isFinishing() || chatActivity.isDestroyed()) return;
                        HandlerThreadUtils.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                chatActivity.dismissLoadingDialog();
                            }
                        });

                        if(code == 0) {
                            addImageToEmoji(file.getPath());
                        } else  {
                            ImageTextToast.showFail(chatActivity.getIContext(),chatActivity.getResources().getString(R.string.user_im_group_add_to_board_failed));
                        }
                    }
                });
            } else {
                addImageToEmoji(imImageContent.getLocalPath());
            }
        }
    }

    /**
     * The API callbacks may arrive off the main thread, so dialog dismissal and the refresh event
     * are posted to the UI thread. On success an EmojiRefreshEvent is posted so emoji panels
     * reload. An error equal to ADD_EMOJI_LIMIT_CODE shows the limit toast, and any other error
     * the generic failure toast.
     */
    private void addImageToEmoji(String localUrl) {
        EmojiApiHelper.getInstance().addEmojiWithEmojiData(
                chatActivity.getIContext(),
                localUrl,
                new EmojiCallBack<List<EmojiBean>>() {
                    @Override
                    public void onStart() {
                        chatActivity.showLoadingDialog();
                    }

                    @Override
                    public void onComplete(List<EmojiBean> emojiBeanList) {
                        if(chatActivity==null || chatActivity.isFinishing() || chatActivity.isDestroyed()) return;
                        HandlerThreadUtils.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                chatActivity.dismissLoadingDialog();

                                EmojiRefreshEvent refreshEvent = EmojiRefreshEvent.getInstance();
                                EventBus.getDefault().post(refreshEvent);
                            }
                        });

                        ImageTextToast.showSuccess(chatActivity.getIContext(),chatActivity.getResources().getString(R.string.user_im_group_add_to_board_successfully));
                    }

                    @Override
                    public void onError(String error) {
                        if(chatActivity==null || chatActivity.isFinishing() || chatActivity.isDestroyed()) return;
                        HandlerThreadUtils.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                chatActivity.dismissLoadingDialog();
                            }
                        });

                        if (ADD_EMOJI_LIMIT_CODE.equals(error)) {
                            ToastUtil.getInstance().showToast(chatActivity.getIContext().getResources().getString(R.string.emoji_add_limit_tx));
                        } else {
                            ImageTextToast.showFail(chatActivity.getIContext(),chatActivity.getResources().getString(R.string.user_im_group_add_to_board_failed));
                        }
                    }
                }
        );
    }

    /**
     * Returns null outside multi-select, which clears the row's click listener when bound. The
     * returned listener checks the mode again at click time, reads the message from the view tag,
     * and toggles only messages that can be forwarded.
     */
    protected NoDoubleClickListener getOnItemClickListener() {
        if (!isMultiSelectMode()) {
            return null;
        } else {
            return new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View v) {
                    if (isMultiSelectMode()) {
                        AbstractIMMessage message = (AbstractIMMessage) v.getTag();
                        if(message!=null && message.canForward()) {
                            handleItemClickInMultiSelectMode(message, v);
                        }
                    }
                }
            };
        }
    }

    /**
     * Selection membership is keyed by message id and lives in the activity. The whole list
     * refreshes so every checkbox redraws.
     */
    public void handleItemClickInMultiSelectMode(AbstractIMMessage message, View itemView) {
        // 多选时，点击Item
        if (chatActivity.containSelectedItem(message.getMessageId())){
            chatActivity.removeSelectedListItem(message);
        }else {
            chatActivity.addSelectedListItem(message);
        }
        notifyDataSetChanged();
    }

    /**
     * A message must be forwardable and must not be a live desktop, shared desktop, call record,
     * backlog or backlog-task row. The message must be in msgList: SortedList.indexOf returns -1
     * for a missing item, and getItemViewType would then fail on get(-1).
     */
    public boolean canForwardPlus(AbstractIMMessage msg) {
        return msg.canForward()&&getItemViewType(msgList.indexOf(msg))!=SHARE_DESKTOP_LIVE_MSG && getItemViewType(msgList.indexOf(msg)) != SHARE_DESKTOP_MSG && getItemViewType(msgList.indexOf(msg)) != AUDIO_VIDEO_CALL && getItemViewType(msgList.indexOf(msg)) != BACKLOG_MSG && getItemViewType(msgList.indexOf(msg)) != BACKLOG_TASK_MSG;
    }

    public void setGroupNickname(String groupNickname) {
        this.groupNickname = groupNickname;
    }

    /**
     * Returns the adapter so calls can be chained.
     */
    public AbstractChatMsgAdapter setChatRoom(ChatRoomEntity chatRoom) {
        this.chatRoom = chatRoom;
        return this;
    }

    public void setSearchKey(String matchKey) {
        this.searchKey = matchKey;
    }

    protected boolean forwardMsg(AbstractIMMessage currentmsg) {
        doForwardMsg(currentmsg);
        return true;
    }

    /**
     * Loads the stored history and copies the sticker's local image path into it, so the forward
     * can reuse the file. An overdue official-cloud file or an overdue cross-file shows a dialog
     * and stops. Sticker-shop stickers go through startStickFromChat, and everything else opens
     * the share list with share type 3. If the history is missing, the share screen still opens
     * with an empty list.
     */
    void doForwardMsg(AbstractIMMessage currentmsg) {

        IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();
        Long historyId = currentmsg.getHistoryId();
        ChatHistory chatHistory = imChatDataDao.getById(historyId);
        List<ChatHistory> chatHistoryList = new ArrayList<>();
        if (chatHistory != null) {
            if (currentmsg.getContent() != null && currentmsg.getContent() instanceof IMComplexChatletSticker) {
                IMComplexChatletSticker chatletSticker = (IMComplexChatletSticker) currentmsg.getContent();
                chatHistory.setLocalImagePath(chatletSticker.getLocalImageFile());
            } else if (currentmsg.getContent() != null && currentmsg.getContent() instanceof EmojiStickerContent) {
                EmojiStickerContent chatletSticker = (EmojiStickerContent) currentmsg.getContent();
                chatHistory.setLocalImagePath(chatletSticker.getLocalImagePath());
            }
            chatHistoryList.add(chatHistory);
        }
        if (currentmsg.getContent() != null && currentmsg.getContent() instanceof SIMFileContent) {
            SIMFileContent simFileContent = (SIMFileContent) currentmsg.getContent();
            //判断是否是官方云文件，如果是，则进行过期与否的判断
            if (simFileContent.isFromOfficalCloud()) {
                if (simFileContent.isOverdue()){
                    showForwardDialog();
                    return;
                }else {
                    ShareConversationListActivity.startFromChat(chatActivity, chatHistoryList,3,true);
                }
            }else {
                ShareConversationListActivity.startFromChat(chatActivity, chatHistoryList, 3,true);
            }
        }else if (currentmsg.getContent() != null && currentmsg.getContent() instanceof AcrossFileContent) {
            AcrossFileContent acrossFileContent = (AcrossFileContent) currentmsg.getContent();
            if (acrossFileContent.isOverDue()){
                showAcrossFileForwardDialog();
                return;
            }else {
                ShareConversationListActivity.startFromChat(chatActivity, chatHistoryList,3,true);
            }
        }else if (currentmsg.getContent() instanceof EmojiStickerContent) {
            ShareConversationListActivity.startStickFromChat(chatActivity, chatHistoryList, 3,false);
        } else {
            HashMap<String,Object> params=new HashMap<>();
            params.put("SHARE_TYPE",3);
            params.put("IS_FROM_FORWARDING",true);
            params.put("CHAT_HISTORY",chatHistoryList);
            params.put("IS_FORWARD_FILE",false);
            ShareConversationListActivity.startFromChat(chatActivity, chatHistoryList, 3);
        }
        notifyDataSetChanged();
    }

    /**
     * Collects the stored history for each selected message. If any downloadable content is
     * overdue, the whole forward is cancelled with a toast and the selection is kept. Otherwise it
     * opens the share list, clears the selection and leaves multi-select.
     */
    void doForwardMsgList(SortedList<AbstractIMMessage> currentmsgList) {

        IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();
        List<ChatHistory> chatHistoryList = new ArrayList<>();
        boolean fileOverdue=false;
        for (int i = 0; i < currentmsgList.size(); i++) {
            AbstractIMMessage abstractIMMessage = currentmsgList.get(i);
            Long historyId = abstractIMMessage.getHistoryId();
            ChatHistory chatHistory = imChatDataDao.getById(historyId);
            chatHistoryList.add(chatHistory);
            if (abstractIMMessage.getContent() instanceof AbstractDownloadableContent) {
                AbstractDownloadableContent downloadableContent = (AbstractDownloadableContent) abstractIMMessage.getContent();
                if ( downloadableContent.isOverdue()) {
                    fileOverdue=true;
                }
            }
        }
        if (fileOverdue){
            ToastUtil.getInstance().showToast("消息包含过期文件不予转发");
            return;
        }

        ShareConversationListActivity.startFromChat(chatActivity, chatHistoryList,3);
        chatActivity.clearAllSelecteList();

        setMultiSelectMode(false);
        notifyDataSetChanged();
    }


    /**
     * Same toggle as handleItemClickInMultiSelectMode, but it refreshes only the row at
     * layoutPosition instead of the whole list.
     */
    protected void handleItemClickLayoutPosition(AbstractIMMessage message, int layoutPosition) {
        if (chatActivity.containSelectedItem(message.getMessageId())){
            chatActivity.removeSelectedListItem(message);
        }else {
            chatActivity.addSelectedListItem(message);
        }
        notifyItemRangeChanged(layoutPosition, 1);
    }

    /**
     * Public so long-press handling can store its popup here. closeMsgFunctionDialog hides it when
     * one is set.
     */
    public ChatMsgLongClickPopHelper chatMsgLongClickPopHelper;
    private View.OnTouchListener itemTouchListener;

    public void closeMsgFunctionDialog() {
        if(chatMsgLongClickPopHelper != null) {
            chatMsgLongClickPopHelper.hide();
        }
    }
    private GroupControlListener groupControlListener;
    public void setGroupMangerListener(GroupControlListener groupControlListener) {
        this.groupControlListener = groupControlListener;
    }

    /**
     * Called for every touch on a row through the listener installed during payload binding. Its
     * return value is ignored.
     */
    public void setItemTouchListener(View.OnTouchListener itemTouchListener) {
        this.itemTouchListener = itemTouchListener;
    }

    /**
     * Link span that sends taps to UrlClickProcessorFactory. It is ignored in multi-select mode.
     * Any resulting subscription is added to the shared CompositeDisposable.
     */
    private class URLCustomClickSpan extends ClickableSpan {

        private final String mUrl;

        private final AbstractIMMessage currentmsg;

        URLCustomClickSpan(String url, AbstractIMMessage currentmsg) {
            mUrl = url;
            this.currentmsg = currentmsg;
        }

        @Override
        public void onClick(View widget) {
            //使用全局变量判断是否是长按事件，点击事件和长按事件会有冲突，因为聊天内容可能长按的位置就是某一个链接
            if (urlLongClickLock) {
                urlLongClickLock = false;
                return;
            }
            if(isMultiSelectMode()) return;
            Disposable disposable = UrlClickProcessorFactory.handleClickEvent(chatActivity, mUrl);
            if (compositeDisposable != null && disposable != null) {
                compositeDisposable.add(disposable);
            }

        }

    }

    /**
     * Not set in this class. When true, the next link click only resets it to false.
     */
    protected boolean urlLongClickLock;

}
