/*
 * Lets the user pick chats from the cached recent conversations, or through separate contact and
 * group picker screens, and then sends one kind of content to every chosen chat. The content kind
 * is set once from the launch extras: getIntentData reads them and initOperation settles the
 * operation code. responseOperation then sends each checked conversation to a per-operation
 * sender. Most senders build a GroupMessageService or CoupleMessageService per chat, then set the
 * result and finish. Selection state lives in selectLatestCon, which is handed to the adapter as
 * its check list. spliteList derives the one-to-one and group lists from it for the counts and
 * labels. onCreate must run its steps in order, because the list view setup creates the sortedList
 * that loading the cache fills.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ImageTextToast;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.imagepicker.bean.ImageItem;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.Log;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import zenmeto.cn.xiaohui.business.conversation.ConversationService;
import zenmeto.cn.xiaohui.business.conversation.bean.AbstractGroupConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.business.conversation.bean.CoupleConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.GroupConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.ServantGroupConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.UserConsulterConversation;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountType;
import zenmeto.cn.xiaohui.cloudaccount.OnLookService;
import zenmeto.cn.xiaohui.cloudaccount.OnPlayDetailActivity;
import zenmeto.cn.xiaohui.cloudaccount.VideoMeetingSelectChatGroupActivity;
import zenmeto.cn.xiaohui.cloudaccount.VideoMeetingSelectPeopleActivity;
import zenmeto.cn.xiaohui.cloudaccount.VideoMeetingService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.CloundDeskFileService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareCloudAccountActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareDesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.ShareDesktopGroupService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.ShareSshDesktopService;
import zenmeto.cn.xiaohui.cloudaccount.shareaction.IShareAction;
import zenmeto.cn.xiaohui.cloudaccount.shareaction.ShareActionFactory;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.im.AbstractChatActivity;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.im.BatchImageBean;
import zenmeto.cn.xiaohui.im.ConversationWithTopAutoSortedComparator;
import zenmeto.cn.xiaohui.im.CoupleMessageService;
import zenmeto.cn.xiaohui.im.GroupMessageService;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.ImageType;
import zenmeto.cn.xiaohui.im.SIMFileContent;
import zenmeto.cn.xiaohui.im.UpdateConversationEvent;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.im.smack.FileInfo;
import zenmeto.cn.xiaohui.im.smack.FileUploaderService;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.presenter.PersonalCardViewModel;
import zenmeto.cn.xiaohui.rc.R;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.upcoming.UpcomingBean;
import zenmeto.cn.xiaohui.upcoming.UpcomingService;
import zenmeto.cn.xiaohui.upcoming.UpcomingTaskBean;
import zenmeto.cn.xiaohui.upcoming.UpcomingTaskService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.FileUtil;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.ViewUtils;
import zenmeto.cn.xiaohui.utils.track.EventTrackerRuntime;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

import org.json.JSONObject;

/**
 * 选择会话（联系人/群聊），并把分享或转发的内容发送给所选会话
 */
@Route(path = "/share/dispatcher")
public class ShareConversationListActivity extends BaseNeedLoginBizActivity {
    /**
     * Operation codes, dispatched in responseOperation. The private codes (7, 6, 5 and 9) come
     * only from initOperation, based on which extras are present. The public codes can also be
     * passed directly by a caller under DATA_OPERATION_CODE.
     */
    private static final int OPERATION_FORWARD_BACKLOG = 7;
    private static final int OPERATION_FORWARD_URL = 6;
    private static final int OPERATION_SHARE_VIDEO_MEETING = 5;
    /**
     * 上传外来文件并发送
     */
    public static final int OPERATION_SHARE_FILE_FROM_OUTER = 4;
    /**
     * 转发聊天消息
     */
    public static final int OPERATION_FORWARD_MESSAGE = 3;
    /**
     * 分享云账号
     */
    public static final int OPERATION_SHARE_CLOUD_ACCOUNT = 2;
    /**
     * 分享桌面直播
     */
    public static final int OPERATION_SHARE_DESKTOP_LIVE = 1;
    /**
     * initOperation never produces codes 11 to 13, so these run only when a caller puts them under
     * DATA_OPERATION_CODE and no higher-priority extra is present.
     */
    public static final int OPERATION_SEND_FILE_LINK = 13;
    public static final int OPERATION_SEND_FILE = 12;
    public static final int OPERATION_SEND_IMG = 11;

    /**
     * Intent extra keys holding a local path. sendFile reads the file key and sendImg reads the
     * image key; a missing or nonexistent path closes the screen with a toast.
     */
    public static final String OPERATION_SEND_FILE_KEY = "OPERATION_SEND_FILE_KEY";
    public static final String OPERATION_SEND_IMG_KEY = "OPERATION_SEND_IMG_KEY";
    /**
     * 视频会议,屏幕共享截图分享
     */
    public static final int OPERATION_SEND_VIDEO_SCREENSHOT = 8;
    /**
     * 发送个人名片
     */
    public static final int OPERATION_SEND_PERSONAL_CARD = 10;
    /**
     * Holds a Serializable PersonalCardViewModel that sendPersonalCardActively reads back; if it
     * is absent, the finish button is simply re-enabled.
     */
    public static final String OPERATION_SEND_PERSONAL_CARD_KEY = "OPERATION_SEND_PERSONAL_CARD_KEY";
    /**
     * 发送他人的个人名片
     */
    public static final String OPERATION_SEND_OTHER_PERSONAL_CARD_KEY = "OPERATION_SEND_OTHER_PERSONAL_CARD_KEY";
    /**
     * 跨平台转发文件
     */
    public static final String DATA_IS_ACROSS_FORWARD_FILE = "DATA_IS_ACROSS_FORWARD_FILE";

    /** 转发待办事务消息 */
    private static final int OPERATION_FORWARD_BACKLOG_TASK = 9;

    /**
     * 上传新选择的图片并转发
     */
    public static final int OPERATION_FORWARD_MESSAGE_AND_UP_LOAD = 24;

    public static final String OPERATION_SEND_ACROSS_FILE_KEY = "OPERATION_SEND_ACROSS_FILE_KEY";

    /**
     * Keys shared by the static start helpers, which write them, and getIntentData, which reads
     * them back; the string values must match on both sides, or the value reads as null, false or
     * 0.
     */
    public static final String DATA_CLOUD_ACCOUNT_ID = "cloudAccountId";
    public static final String DATA_CLOUD_ACCOUNT_TYPE = "cloudAccounType";
    public static final String DATA_DISPLAY_NAME = "displayName";
    public static final String DATA_IS_SHARED = "isShareCloudAccount";
    public static final String DATA_REMARK = "remark";
    public static final String DATA_IS_ALLOW_SHARE = "allowShare";
    public static final String DATA_PERMISSION = "permissonStr";
    public static final String DATA_SECONDS = "seconds";
    public static final String DATA_IS_FROM_FORWARDING = "isFromForwarding";
    public static final String DATA_IS_FROM_FORWARDING_STICKER = "isFromForwarding_sticker";
    public static final String DATA_IS_FORWARD_FILE = "isForwardFile";
    public static final String DATA_IS_FROM_FORWARDING_AND_UP_LOAD = "isFromForwardingAndUpLoad";
    public static final String DATA_CHAT_NEW_IMAGE = "chatNewImage";
    public static final String DATA_CHAT_HISTORY = "chatHistory";
    public static final String DATA_VIDEOMEETING_ID = "meetingId";
    public static final String DATA_VIDEOMEETING_SUBJECT = "topic";
    public static final String DATA_VIDEOMEETING_START = "videoMettingStart";
    public static final String DATA_VIDEOMEETING_END = "videoMettingEnd";
    /**
     * The caller's raw operation code; initOperation may replace it when a more specific extra is
     * present.
     */
    public static final String DATA_OPERATION_CODE = "extra_operation_code";
    public static final String DATA_SHARE_FILEPATH = "share_filepath";
    public static final String DATA_SCREENSHOT_FILEPATH = "screenshot_filepath";
    public static final String DATA_BACKLOG = "backlog";
    public static final String DATA_BACKLOG_TASK = "upTaskBean";
    //role&auth
    private String isOpenSecondVirify;
    /**
     * Passed unchanged to ShareDesktopService.refreshQRCode as strings, and only for the DESKTOP
     * cloud account type.
     */
    private String isOpenSecondConfirm;

    //云账号parameters
    private String cloudAccountId, remark, displayName, permissonStr;
    /**
     * Selects which share service issues the share key in sendCloudAccountToFriend; it must be
     * non-null whenever operation is 2, because switching on a null enum throws.
     */
    private CloudAccountType cloudAccounType;
    /**
     * Set true only by startFromDeskOrDeskFile; once true, initOperation picks
     * OPERATION_SHARE_CLOUD_ACCOUNT, unless a playId is also present.
     */
    private boolean isShareCloudAccount;
    /**
     * Holds the negation of the launcher's isShowTime flag; it is passed to every share service in
     * sendCloudAccountToFriend that takes an allowShare argument.
     */
    private boolean allowShare;
    /**
     * Reads 0 when the extra is missing, because startFromDeskOrDeskFile stores it only when it is
     * positive.
     */
    private long seconds;

    /**
     * These public fields are router injection targets, but getIntentData also reads the same keys
     * by hand, so they hold the launch values either way.
     */
    @Autowired(name = "isforwardurl")
    public boolean isForwardUrl;

    @Autowired(name = "forwardurl_title")
    public String forwardurl_title;
    @Autowired(name = "forwardurl_desc")
    public String forwardurl_desc;
    @Autowired(name = "forwardurl_url")
    public String forwardurl_url;
    @Autowired(name = "forwardurl_imagepath")
    public String forwardurl_imagepath;

    //桌面视频地址信息
    private String playId, desktopLiveName, desktopLiveTopic;

    //转发信息
    private boolean isFordwardFile, isFromForwarding, isAcrossFordWardFile, isFromForwardingAndUpLoad;
    /**
     * Set only when the nested bundle contains DATA_CHAT_NEW_IMAGE; uploadAndForwardToConversation
     * iterates it for every chosen chat.
     */
    private List<ImageItem> imageItemList;
    /**
     * The messages to forward; each entry is sent once to each chosen conversation, so 2 messages
     * to 3 chats makes 6 sends.
     */
    private List<ChatHistory> chatHistory;

    //视频会议信息
    private String videomeetingId;
    private String videomeetingTopic;
    private long videomeetingStart;
    private long videomeetingEnd;

    /**
     * A non-null backlog chooses OPERATION_FORWARD_BACKLOG, but only when none of the flags
     * checked earlier in initOperation matched.
     */
    private UpcomingBean backlog;
    private UpcomingTaskBean upTaskBean;

    /**
     * Receives both sortedList and selectLatestCon through setList and setCheckList, and reports
     * each toggle through the checked-change listener set in initView.
     */
    protected ShareConversationAdapter adapter;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Shown while an outside file uploads in shareFileFromOuter; it is closed on upload failure
     * and in onDestroy.
     */
    private LoadingDialog dialog;
    /**
     * The resolved operation code that responseOperation switches on.
     */
    private int operation;
    private String filepath;
    private String screenshotFilepath;
    /**
     * Created once in initView and refilled each time sendVideoScreenshot runs;
     * sendVideoScreenshotClick dismisses it through the activity reference it is given.
     */
    Dialog screenshotDialog;

    /**
     * The recent conversations shown in the list, kept in the order set by
     * ConversationWithTopAutoSortedComparator; changes reach the adapter through the
     * SortedListAdapterCallback.
     */
    protected SortedList<Conversation> sortedList;
    /**
     * Assigned only in responseOperation's default branch, which hands codes this class does not
     * handle to ShareActionFactory.
     */
    private IShareAction doShareAction;
    /**
     * Also serves as the request tag that onDestroy cancels through
     * JsonRestRequest.cancelRequests.
     */
    String TAG = "ShareConversationListActivity";
    private UserService userService = UserService.getInstance();

    /**
     * When true, the forward paths call forwardStickerMessage instead of forwardMessage for each
     * history entry.
     */
    private boolean isStickerForWord;
    /**
     * 通用分享入口
     */
    public static void startCommonShare(Activity context, Parcelable data, int operationCode) {
        // No DATA_OPERATION_CODE is stored here, so operation starts at 0. Unless initOperation
        // finds a matching extra, responseOperation falls through to ShareActionFactory.
        // operationCode is used only as the request code the caller sees in onActivityResult.
        Intent intent = new Intent(context, ShareConversationListActivity.class);
        intent.putExtra("info", data);
        context.startActivityForResult(intent, operationCode);
    }

    public static void startFromChat(Activity context, List<ChatHistory> histories, int operationCode) {
        // With isForwardFile false, the forward is counted under MSG_FORWARD_TIME rather than
        // FILE_FORWARD_TIME.
        startFromChat(context, histories, operationCode, false);
    }

    /**
     * The history list goes inside a nested Bundle under "bundle"; the cast throws if the list's
     * runtime type is not Serializable.
     */
    public static void startFromChat(Activity context, List<ChatHistory> histories, int operationCode, boolean isForwardFile) {
        Intent intent = new Intent(context, ShareConversationListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(DATA_CHAT_HISTORY, (Serializable) histories);
        intent.putExtra("bundle", bundle);
        // Makes initOperation choose OPERATION_FORWARD_MESSAGE, unless a playId or the
        // cloud-account share flag is also present.
        intent.putExtra(DATA_IS_FROM_FORWARDING, true);
        intent.putExtra(DATA_IS_FORWARD_FILE, isForwardFile);
        context.startActivityForResult(intent, operationCode);
    }
    /**
     * 转发表情
     */
    public static void startStickFromChat(Activity context, List<ChatHistory> histories, int operationCode, boolean isForwardFile) {
        Intent intent = new Intent(context, ShareConversationListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(DATA_CHAT_HISTORY, (Serializable) histories);
        intent.putExtra("bundle", bundle);
        intent.putExtra(DATA_IS_FROM_FORWARDING, true);
        // Identical to startFromChat, except for the sticker flag, which routes each entry through
        // forwardStickerMessage.
        intent.putExtra(DATA_IS_FROM_FORWARDING_STICKER, true);
        intent.putExtra(DATA_IS_FORWARD_FILE, isForwardFile);
        context.startActivityForResult(intent, operationCode);
    }

    public static void startNewImageForward(Activity context, List<ImageItem> histories, int operationCode) {
        Intent intent = new Intent(context, ShareConversationListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(DATA_CHAT_NEW_IMAGE, (Serializable) histories);
        intent.putExtra("bundle", bundle);
        // Selects OPERATION_FORWARD_MESSAGE_AND_UP_LOAD; the image list rides in the nested bundle
        // under DATA_CHAT_NEW_IMAGE.
        intent.putExtra(DATA_IS_FROM_FORWARDING_AND_UP_LOAD, true);
        context.startActivityForResult(intent, operationCode);
    }

    /**
     * 转发Web
     */
    public static void startFromWeb(Activity context, String title, String desc, String forwarUrl, String imagepath, int operationCode) {
        Intent intent = new Intent(context, ShareConversationListActivity.class);
        // These keys match the @Autowired names, and "isforwardurl" makes initOperation pick
        // OPERATION_FORWARD_URL if no earlier flag matched.
        intent.putExtra("isforwardurl", true);
        intent.putExtra("forwardurl_title", title);
        intent.putExtra("forwardurl_desc", desc);
        intent.putExtra("forwardurl_url", forwarUrl);
        intent.putExtra("forwardurl_imagepath", imagepath);
        context.startActivityForResult(intent, operationCode);
    }

    /**
     * 转发桌面和文件桌面
     *
     * @param handlePermisson  操作权限
     * @param isOpen           是否开启二次安全验证
     */
    public static void startFromDeskOrDeskFile(
            Activity context,
            String id,
            CloudAccountType cloudAccountType,
            String displayName,
            long seconds,
            boolean isShowTime,
            String remark,
            String handlePermisson,
            String isOpen,
            String isSecondConfirm) {
        Intent intent = new Intent(context, ShareConversationListActivity.class);
        intent.putExtra(DATA_CLOUD_ACCOUNT_ID, id);
        intent.putExtra(DATA_CLOUD_ACCOUNT_TYPE, cloudAccountType);
        intent.putExtra(DATA_DISPLAY_NAME, displayName);
        // Stored only when positive, so a 0 or negative value is read back as 0 by getIntentData.
        if (seconds > 0) {
            intent.putExtra(DATA_SECONDS, seconds);
        }
        intent.putExtra(DATA_REMARK, remark);
        intent.putExtra(DATA_IS_SHARED, true);
        // isShowTime is inverted: showing time means sharing is not allowed.
        intent.putExtra(DATA_IS_ALLOW_SHARE, !isShowTime);
        intent.putExtra(DATA_PERMISSION, handlePermisson);//操作权限集合
        intent.putExtra(ShareCloudAccountActivity.ISOPENSECONDVIRIFY, isOpen);
        intent.putExtra(ShareCloudAccountActivity.ISOPENSECONDCONFIRM, isSecondConfirm);
        // Uses startActivity rather than startActivityForResult, so the caller receives no result
        // from the setResult calls in the cloud-account path.
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. getIntentData resolves operation and writes the finish button and
        // title, so those views must already be bound. initView creates the adapter and
        // sortedList. initData then fills sortedList from the cache.
        super.onCreate(savedInstanceState);
        setContentView(zenmeto.cn.xiaohui.R.layout.activity_share_conversation_list);
        getIntentData();
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the selection and labels untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Group picker result. clearByChatType(false) keeps only the one-to-one picks, the
            // returned groups are appended, and spliteList rebuilds both typed lists. Example:
            // selectLatestCon [userA, group1] with picker result [group2] becomes [userA, group2],
            // so selectConList is [userA] and selectGroupCon is [group2].
            case 256:
                if (data == null || !data.getExtras().containsKey("list")) {
                    return;
                }
                // A null "list" leaves without refreshing the view or the button label.
                if (data.getSerializableExtra("list") != null) {
                    selectGroupCon = (List<AbstractGroupConversation>) data.getSerializableExtra("list");
                    clearByChatType(false);
                    if(!ListUtils.isEmpty(selectGroupCon)){
                        selectLatestCon.addAll(selectGroupCon);
                    }
                    spliteList();
                    setGroupTxt();
                }else {
                    return;
                }
                break;
            // Contact picker result, the mirror of the group case: clearByChatType(true) keeps
            // only groups, then the returned contacts are appended.
            case 257:
                if (data == null || !data.getExtras().containsKey("list")) {
                    return;
                }
                if (data.getSerializableExtra("list") != null) {
                    selectConList = (List<Conversation>) data.getSerializableExtra("list");
                    clearByChatType(true);
                    if(!ListUtils.isEmpty(selectConList)){
                        selectLatestCon.addAll(selectConList);
                    }
                    spliteList();
                    setContactTxt();
                }else {
                    return;
                }
                break;
        }
        // updateConversationView maps the new selection onto the list's own conversation objects;
        // the finish label then shows the new total.
        updateConversationView();
        setNextTextValue();
        // For a public-account user, processing stops here, so a picker's request to send
        // immediately is never carried out.
        if (UserService.getInstance().getCurrentUser().isPublic()) {
            return;
        }
        // A picker can ask to send right away. Then the one-to-one picks, followed by the group
        // picks, go to responseOperation; in notice mode, the picker's intent is returned to the
        // caller as is.
        if (data.getExtras().containsKey("key_boolean_send_video_meeting")
                && data.getExtras().getBoolean("key_boolean_send_video_meeting", false)) {
            List<Conversation> list = new ArrayList<>();
            list.addAll(selectConList);
            list.addAll(selectGroupCon);
            if(TextUtils.isEmpty(mFrom_notice)) {
                responseOperation(list);
            }else{
                LogUtils.d(TAG,"==选择了通讯录=="+list.size());
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    /**
     * Rebuilds the two typed lists from selectLatestCon, keeping its order:
     * AbstractGroupConversation instances go to selectGroupCon and everything else to
     * selectConList. It must run after every change to selectLatestCon, or the counts and labels
     * go stale.
     */
    private void spliteList(){
        selectConList.clear();
        selectGroupCon.clear();
        for (Conversation conversation :selectLatestCon) {
            if(conversation instanceof AbstractGroupConversation){
                selectGroupCon.add((AbstractGroupConversation) conversation);
            }else{
                selectConList.add(conversation);
            }
        }
    }
    /**
     * Keeps only the type that is not being replaced: true keeps groups and drops contacts, false
     * keeps contacts. A picker's result therefore replaces its own type instead of adding to it.
     */
    private void clearByChatType(boolean changeType){
        List<Conversation> tempGroupList = new ArrayList<>();
        List<Conversation> tempContactList = new ArrayList<>();
        for (Conversation conversation:selectLatestCon) {
            if(conversation instanceof AbstractGroupConversation){
                tempGroupList.add(conversation);
            }else{
                tempContactList.add(conversation);
            }
        }
        selectLatestCon.clear();
        if(changeType){
            selectLatestCon.addAll(tempGroupList);
        }else {
            selectLatestCon.addAll(tempContactList);
        }
    }

    private void setContactTxt() {
        // Shows the one-to-one count followed by 人, for example "3人"; with nothing selected, the
        // label is cleared.
        if (!CommonUtils.isListEmpty(selectConList)) {
            tvSelectContacts.setText(new StringBuilder(
                    String.valueOf(selectConList.size())).append("人").toString());
        } else {
            tvSelectContacts.setText("");
        }
    }

    private void setGroupTxt() {
        // Shows the group count followed by 个群, for example "2个群"; with nothing selected, the
        // label is cleared.
        if (!CommonUtils.isListEmpty(selectGroupCon)) {
            tvSelectGroups.setText(new StringBuilder(
                    String.valueOf(selectGroupCon.size())).append("个群").toString());
        } else {
            tvSelectGroups.setText("");
        }
    }


    /**
     * Selection state: selectLatestCon is the master list handed to the adapter, and the two typed
     * lists are derived from it by spliteList; code that changes selectLatestCon must call
     * spliteList afterwards.
     */
    private List<AbstractGroupConversation> selectGroupCon = new ArrayList<>();
    private List<Conversation> selectConList = new ArrayList<>();
    private List<Conversation> selectLatestCon= new ArrayList<>();

    @OnClick({zenmeto.cn.xiaohui.R.id.li_select_friend, zenmeto.cn.xiaohui.R.id.li_select_group,
            me.jessyan.art.R.id.llBack, R.id.tvSubAction, 2131296598})
    public void onClicks(View view){
        switch (view.getId()){
            case zenmeto.cn.xiaohui.R.id.li_select_friend:
                // getContactIntent chooses the picker screen. The current one-to-one targets are
                // passed as default_select, and the group count is passed so the picker can
                // account for groups already chosen.
                Intent intent = getContactIntent();
                if (intent == null) {
                    LogUtils.e(TAG,"can not create null intent to contact");
                    break;
                }
                // In notice mode, the notice marker is passed on, using its own value as both the
                // extra key and the extra value.
                if(!TextUtils.isEmpty(mFrom_notice)){
                    intent.putExtra(mFrom_notice,mFrom_notice);
                }
                ArrayList<String> userIds = new ArrayList<>();
                for (Conversation selectConversation :selectConList) {
                    userIds.add(selectConversation.getTargetAtDomain());
                }
                // Both hooks return null in this class, so no extras are added unless a subclass
                // overrides them.
                if (constructContactBundle() != null) {
                    intent.putExtras(constructContactBundle());
                }
                intent.putStringArrayListExtra("default_select", userIds)
                        .putExtra("key_boolean_send_video_meeting", true)
                        .putExtra("isFromForwarding", isFromForwarding)
                        .putExtra("key_video_meeting_default_select_group", selectGroupCon.size());
                // Request code 257 matches the contact branch in onActivityResult.
                startActivityForResult(intent, 257);
                break;
                case zenmeto.cn.xiaohui.R.id.li_select_group:
                    Intent groupIntent = new Intent(this, VideoMeetingSelectChatGroupActivity.class);
                    if(!TextUtils.isEmpty(mFrom_notice)){
                        groupIntent.putExtra(mFrom_notice,mFrom_notice);
                    }
                    // Groups are identified to the group picker by IM room id, while contacts are
                    // identified by their target at-domain.
                    ArrayList<Integer> groupIds = new ArrayList<>();
                    for (AbstractGroupConversation selectConversation :selectGroupCon) {
                        groupIds.add(selectConversation.getImRoomId());
                    }
                    if (constructGroupBundle() != null) {
                        groupIntent.putExtras(constructGroupBundle());
                    }
                    groupIntent.putIntegerArrayListExtra("default_select", groupIds)
                    .putExtra("key_boolean_send_video_meeting", true)
                            .putExtra("key_boolean_create_video_meeting", false)
                            .putExtra("isFromForwarding", isFromForwarding)
                    .putExtra("key_video_meeting_default_select_user", selectConList.size())
                    .putExtra("isFromForwarding", isFromForwarding);
                    // Request code 256 matches the group branch in onActivityResult.
                    startActivityForResult(groupIntent, 256);
                break;
            case me.jessyan.art.R.id.llBack:
                finish();
                break;
            case R.id.tvSubAction:
                // The button is disabled while a send is in progress; each early exit below, and
                // each failure callback in the senders, re-enables it.
                tvFinish.setEnabled(false);
                List<Conversation> checkList = adapter.getCheckList();

                if (checkList == null || checkList.size() == 0) {
                    tvFinish.setEnabled(true);
                    displayToast(zenmeto.cn.xiaohui.R.string.cloud_account_desktop_live_no_contact_selected);
                    break;
                }
                // Sending is refused if any chosen group currently mutes the current user.
                if(isLimitSend(checkList)){
                    tvFinish.setEnabled(true);
                    displayToast(zenmeto.cn.xiaohui.R.string.group_control_admin_manger_group_send_speak_tip);
                    return;
                }

                // Outside notice mode, the content is sent at once; in notice mode, the checked
                // list goes back to the caller under "list" and nothing is sent.
                if(TextUtils.isEmpty(mFrom_notice)) {
                    responseOperation(checkList);
                }else{
                    Intent intent1 =  getIntent();
                    intent1.putExtra("list", (Serializable) checkList);
                    setResult(RESULT_OK, intent1);
                    finish();
                }
                break;

        }
    }

    protected Intent getContactIntent(){
        // A public-account user gets a separate contact picker, unless this is an across-platform
        // file forward; all other users get VideoMeetingSelectPeopleActivity.
        return userService.getCurrentUser().isPublic() &&  !isAcrossFordWardFile ?
                new Intent(this, ShareByXiaohuiContactActivity.class) : new Intent(this, VideoMeetingSelectPeopleActivity.class);
    }

    /**
     * Subclass hooks that supply extra picker arguments; null means none.
     */
    protected Bundle constructContactBundle(){
        return null;
    }
    protected Bundle constructGroupBundle(){
        return null;
    }

    /**
     * One-to-one conversations are skipped. A group with no cached room entity is skipped too, and
     * the groups after it are still checked.
     */
    private boolean isLimitSend(List<Conversation> cons){
        boolean isLimit;
        for(Conversation con : cons){
            if(con.getChatType().equals(ChatType.user)){
                continue;
            }
            // The room comes from the local IM cache, keyed by the conversation's target
            // at-domain.
            ChatRoomEntity chatRoomEntity =  IMChatDataDao.getInstance().getChatRoomEntity(con.getTargetAtDomain());
            if(chatRoomEntity == null){
                continue;
            }
            // The first group that mutes the user ends the scan with true; the remaining groups
            // are not checked.
            isLimit = isSpeakLimit(chatRoomEntity);
            if(isLimit){
                return true;
            }
        }
        return false;
    }

    private boolean isSpeakLimit(ChatRoomEntity chatRoomEntity){
        // The user is muted if the room-wide limit is on and the user is not an admin, or if the
        // user's own member entry has a limit and the user is not an admin. Example: room-wide
        // limit on and user is admin, result false; room-wide limit off, member limit on and user
        // is not admin, result true. If the user is not found among the members, isAdmin stays
        // false, so the room-wide limit alone decides.
        boolean isMemberLimit = false,isAdmin = false;
        for (RoomMember rue : chatRoomEntity.getMembers()) {
            if (rue.getImUserName().equals(UserService.getInstance().getCurrentImUserName())) {
                isAdmin = rue.getIsAdmin();
                if(rue.getEnableSpeakLimit() && !isAdmin){
                    isMemberLimit = true;
                }
                break;
            }
        }
        return (chatRoomEntity.getEnableAllSpeakLimit() && !isAdmin) || isMemberLimit;
    }

    @BindView(zenmeto.cn.xiaohui.R.id.rv_memberList)
    RecyclerView rvMemberList;
    @BindView(zenmeto.cn.xiaohui.R.id.li1)
    LinearLayout layoutAllCheck;
    @BindView(R.id.tvEmptyData)
    TextView tvEmptyData;
    @BindView(R.id.tv_recent_chat)
    TextView tvRecentChat;

    /**
     * When non-empty, the screen works as a picker that returns its choice to the caller instead
     * of sending, and the list hides the user's own conversations unless mShow_xh_assistant is
     * true.
     */
    private String mFrom_notice;
    private boolean mShow_xh_assistant;
    protected void getIntentData() {
        Intent intent = getIntent();
        playId = intent.getStringExtra("playId");
        desktopLiveName = intent.getStringExtra(OnPlayDetailActivity.PLAY_DESKTOP_NAME);
        desktopLiveTopic = intent.getStringExtra(OnPlayDetailActivity.PLAY_TOPIC);
        isShareCloudAccount = intent.getBooleanExtra(DATA_IS_SHARED, false);
        cloudAccountId = intent.getStringExtra(DATA_CLOUD_ACCOUNT_ID);
        // Can be null when launched by something other than startFromDeskOrDeskFile; it is read
        // only on the cloud-account path.
        cloudAccounType = (CloudAccountType) intent.getSerializableExtra(DATA_CLOUD_ACCOUNT_TYPE);
        displayName = intent.getStringExtra(DATA_DISPLAY_NAME);
        seconds = intent.getLongExtra(DATA_SECONDS, 0);
        remark = intent.getStringExtra(DATA_REMARK);
        allowShare = intent.getBooleanExtra(DATA_IS_ALLOW_SHARE, false);
        permissonStr = intent.getStringExtra(DATA_PERMISSION);
        isFromForwarding = intent.getBooleanExtra(DATA_IS_FROM_FORWARDING, false);
        isFordwardFile = intent.getBooleanExtra(DATA_IS_FORWARD_FILE, false);
        isAcrossFordWardFile = intent.getBooleanExtra(DATA_IS_ACROSS_FORWARD_FILE, false);
        isFromForwardingAndUpLoad = intent.getBooleanExtra(DATA_IS_FROM_FORWARDING_AND_UP_LOAD, false);
        isStickerForWord = intent.getBooleanExtra(DATA_IS_FROM_FORWARDING_STICKER,false);
        // Chat history and new images both travel in the nested "bundle" written by the start
        // helpers, never as top-level extras.
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle != null && bundle.containsKey(DATA_CHAT_HISTORY)) {
            chatHistory = (List<ChatHistory>) bundle.getSerializable(DATA_CHAT_HISTORY);
        }
        if (bundle != null && bundle.containsKey(DATA_CHAT_NEW_IMAGE)) {
            imageItemList = (List<ImageItem>) bundle.getSerializable(DATA_CHAT_NEW_IMAGE);
        }
        videomeetingId = intent.getStringExtra(DATA_VIDEOMEETING_ID);
        videomeetingTopic = intent.getStringExtra(DATA_VIDEOMEETING_SUBJECT);
        videomeetingStart = intent.getLongExtra(DATA_VIDEOMEETING_START, 0);
        videomeetingEnd = intent.getLongExtra(DATA_VIDEOMEETING_END, 0);
        // Defaults to 0 when absent; 0 matches no case in responseOperation and so reaches its
        // default branch.
        operation = intent.getIntExtra(DATA_OPERATION_CODE, 0);
        filepath = intent.getStringExtra(DATA_SHARE_FILEPATH);
        isOpenSecondVirify = intent.getStringExtra(ShareCloudAccountActivity.ISOPENSECONDVIRIFY);
        isOpenSecondConfirm = intent.getStringExtra(ShareCloudAccountActivity.ISOPENSECONDCONFIRM);

        // Reads the same keys the router injects into the public fields, so the values are set
        // even when the router did not inject them.
        isForwardUrl = intent.getBooleanExtra("isforwardurl",false);
        forwardurl_title = intent.getStringExtra("forwardurl_title");
        forwardurl_desc = intent.getStringExtra("forwardurl_desc");
        forwardurl_url = intent.getStringExtra("forwardurl_url");
        forwardurl_imagepath = intent.getStringExtra("forwardurl_imagepath");

        backlog = (UpcomingBean) intent.getSerializableExtra(DATA_BACKLOG);
        upTaskBean = (UpcomingTaskBean) intent.getSerializableExtra(DATA_BACKLOG_TASK);
        screenshotFilepath = intent.getStringExtra(DATA_SCREENSHOT_FILEPATH);
        mFrom_notice = intent.getStringExtra("from_notice");
        mShow_xh_assistant = intent.getBooleanExtra("show_xh_assistant",false);

        // May replace the caller's code; see the priority order in initOperation.
        operation = initOperation(operation);

        // Forward and notice modes show the plain "finish" text. Every other mode shows the count
        // label, which reads as the ip_complete string here because nothing is selected yet.
        if(TextUtils.isEmpty(mFrom_notice) && operation != OPERATION_FORWARD_MESSAGE ){
            setNextTextValue();
        }else{
            tvFinish.setText(zenmeto.cn.xiaohui.R.string.finish);
        }
        tvFinish.setVisibility(View.VISIBLE);
        // The title is hard-coded, not read from resources.
        tvSelected.setText("选择聊天");
    }

    protected int initOperation(int operation){
        // The first match wins: playId, then cloud-account share, then forwarding, then forward
        // with upload, then meeting id, then URL, then backlog, then backlog task. If none match,
        // the caller's code is kept. Example: startFromChat sets the forwarding flag, so the
        // operation becomes 3 even if the caller also passed 10.
        if (playId != null) {
            operation = OPERATION_SHARE_DESKTOP_LIVE;
        } else if (isShareCloudAccount) {
            operation = OPERATION_SHARE_CLOUD_ACCOUNT;
        } else if (isFromForwarding) {
            operation = OPERATION_FORWARD_MESSAGE;
        } else if(isFromForwardingAndUpLoad){
            operation = OPERATION_FORWARD_MESSAGE_AND_UP_LOAD;
        }else if (videomeetingId != null) {
            operation = OPERATION_SHARE_VIDEO_MEETING;
        } else if (isForwardUrl) {
            operation = OPERATION_FORWARD_URL;
        } else if(backlog != null){
            operation = OPERATION_FORWARD_BACKLOG;
        }else if(upTaskBean != null){
            operation = OPERATION_FORWARD_BACKLOG_TASK;
        }
        return operation;
    }

    @BindView(me.jessyan.art.R.id.llBack)
    LinearLayout toolbarBack;
    @BindView(me.jessyan.art.R.id.tvTitle)
    TextView tvSelected;
    @BindView(R.id.tvSubAction)
    TextView tvFinish;
    @BindView(R.id.cb_allSelect)
    CheckBox cbAllSelect;
    @BindView(R.id.tv_select_contacts)
    TextView tvSelectContacts;
    @BindView(R.id.tv_select_groups)
    TextView tvSelectGroups;
    @BindView(zenmeto.cn.xiaohui.R.id.cl_list_container)
    ConstraintLayout clListContainer;

    protected void initView() {
        linearLayoutManager = new LinearLayoutManager(this);
        rvMemberList.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                linearLayoutManager.getOrientation());
        rvMemberList.addItemDecoration(dividerItemDecoration);
        // The divider drawable is set on the decoration object already attached to the list, so it
        // still applies.
        dividerItemDecoration.setDrawable(getResources().getDrawable(zenmeto.cn.xiaohui.R.drawable.message_list_divider));

        adapter = new ShareConversationAdapter(compositeDisposable);
        adapter.setFromForwarding(isFromForwarding);
        // Each toggle recounts the selection. The select-all box is checked when the selected
        // total equals the number of rows; for example, 5 rows with 2 groups and 3 contacts
        // selected checks it.
        adapter.setOnCheckedChangeListener((buttonView, isChecked) -> {

            //处理全选按钮
            spliteList();
            setGroupTxt();
            setContactTxt();
            setNextTextValue();
            if (sortedList.size() == selectGroupCon.size() + selectConList.size()) {
                isAllCheck = true;
                cbAllSelect.setChecked(true);
            } else {
                isAllCheck = false;
                cbAllSelect.setChecked(false);
            }
        });
        rvMemberList.setAdapter(adapter);

        // compare puts pinned chats first. areItemsTheSame matches on the same target, so the
        // SortedList treats a conversation for an existing target as that item instead of a new
        // row.
        sortedList = new SortedList<>(Conversation.class, new SortedListAdapterCallback<Conversation>(adapter) {
            /**
             * 置顶聊天，靠前显示
             */
            @Override
            public int compare(Conversation conversation1, Conversation conversation2) {
                return ConversationWithTopAutoSortedComparator.ConversationWithTopAutoSortedComparator.compare(conversation1, conversation2);
            }

            @Override
            public boolean areContentsTheSame(Conversation old, Conversation newConversation) {
                return ConversationService.getInstance().areContentsTheSame(old, newConversation);
            }

            @Override
            public boolean areItemsTheSame(Conversation item1, Conversation item2) {
                return ConversationService.getInstance().areItemsTheSameTarget(item1, item2);
            }
        });

        // Both dialogs are created once here and reused; onDestroy closes them.
        dialog = new LoadingDialog(this);
        screenshotDialog = new Dialog(this);
    }


    private void setNextTextValue() {
        // Example: 2 groups plus 3 contacts formats video_meeting_transfer_select with 5; an empty
        // selection shows ip_complete instead.
        if ((selectGroupCon.size() + selectConList.size()) > 0) {
            tvFinish.setText(getString(zenmeto.cn.xiaohui.R.string.video_meeting_transfer_select, selectGroupCon.size() + selectConList.size()));
        } else {
            tvFinish.setText(getString(zenmeto.cn.xiaohui.R.string.ip_complete));
        }
    }


    /**
     * Tracks the select-all state separately from the checkbox: each click flips it, and the
     * checkbox is then set to match.
     */
    private boolean isAllCheck = false;
    protected void initListener() {
        // Whether the box was checked or unchecked, the typed lists, labels and button text are
        // all rebuilt afterwards.
        cbAllSelect.setOnClickListener(v -> {
            isAllCheck = !isAllCheck;
            if (isAllCheck) {
                allSelect();
            } else {
                unAllSelect();
            }
            spliteList();
            setGroupTxt();
            setContactTxt();
            setNextTextValue();
            cbAllSelect.setChecked(isAllCheck);
        });
    }

    /**
     * 全选按钮，选中所有聊天对象
     */
    private void allSelect() {
        // Replaces the whole selection with the rows currently in sortedList, so picker choices
        // that are not in the list are dropped.
        selectLatestCon.clear();
        int size = sortedList.size();
        for (int i = 0; i < size; i++) {
            Conversation conversation = sortedList.get(i);
            selectLatestCon.add(conversation);
        }
        adapter.setCheckList(selectLatestCon);
        adapter.notifyDataSetChanged();
    }
    private void unAllSelect() {
        selectLatestCon.clear();
        adapter.setCheckList(selectLatestCon);
        adapter.notifyDataSetChanged();
    }

    /**
     * 重置选择状态
     */
    protected void resetSelectStatusUI(){
        // Clears every selection and recomputes all counts and labels; subclasses can call it to
        // start over.
        isAllCheck = false;
        cbAllSelect.setChecked(false);
        unAllSelect();
        spliteList();
        setGroupTxt();
        setContactTxt();
        setNextTextValue();
    }

    private void initData() {
        if(sortedList != null){
            sortedList.clear();
        }
        updateConversationFromCache();
        // Draws the common watermark over the list container once the list is loaded.
        ViewUtils.Companion.showCommonWatermark(this,clListContainer);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    protected List<Conversation> getConversationList(){
       // Returns the cached conversations; subclasses can override it to supply a different
       // source.
       return  ConversationService.getInstance().getCacheConList(true);
    }
    protected void updateConversationFromCache() {
        // Only couple, group, servant-group and user-consulter conversations are kept. An entry is
        // skipped when its target matches the previous cache entry. The previous pointer advances
        // over every entry, including filtered-out types, so the check is against the preceding
        // cache item, not the last one added.
        List<Conversation> conversations = getConversationList();
        sortedList.clear();
        Conversation previousCovnersation = null;
        for (Conversation conversation : conversations) {

            if (conversation instanceof CoupleConversation || conversation instanceof GroupConversation
                    || conversation instanceof ServantGroupConversation || conversation instanceof UserConsulterConversation) {
                if(TextUtils.isEmpty(mFrom_notice) || mShow_xh_assistant) {
                    // 与前一个会话目标相同则不重复添加
                    if (previousCovnersation == null
                            || !ConversationService.getInstance().areItemsTheSameTarget(previousCovnersation, conversation)) {
                        sortedList.add(conversation);
                    }
                }else{
                    // In notice mode, without the assistant flag, conversations whose target
                    // contains the user's own at-domain are also hidden.
                    if(!conversation.getTargetAtDomain().contains(userService.getCurrentUser().getUserAtDomain())
                            && (previousCovnersation == null
                            || !ConversationService.getInstance().areItemsTheSameTarget(previousCovnersation, conversation))){
                        sortedList.add(conversation);
                    }
                }

            }
            previousCovnersation = conversation;
        }
        if(sortedList != null) {
            // The view refresh is posted to the UI thread, because it touches views and the
            // adapter.
            HandlerThreadUtils.runOnUIThread(() -> {
                updateConversationView();
            });
        }
    }

    // 用当前列表中的会话替换已选中的同目标会话，列表外的已选会话追加保留
    private void  updateConversationView(){
        // Re-maps the selection onto the list's current objects and keeps selected chats that are
        // not in the list. Example: selected [A (old object), X (not listed)] and a list
        // containing A' with the same target gives [A', X].
        if(sortedList != null) {

            if(sortedList.size()>0 && selectLatestCon != null && selectLatestCon.size()>0){
                List<Conversation> oldCheckedList = new ArrayList<Conversation>(selectLatestCon);
                List<Conversation> unAddCheckList = new ArrayList<>(selectLatestCon);
                selectLatestCon.clear();
                for (int i = 0; i < sortedList.size(); i++) {
                    Conversation cons = sortedList.get(i);
                    String targetDomain = cons.getTargetAtDomain();
                    for (Conversation tempSelectConversation :oldCheckedList) {
                        if(targetDomain.equals(tempSelectConversation.getTargetAtDomain())){
                            selectLatestCon.add(cons);
                        }
                    }
                }
                //将上次选择页面外的会话数据追加到选中列表
                for (Conversation uncheckCon :unAddCheckList) {
                    // A selected chat that is not in the list is appended only if no entry with
                    // the same target is already present.
                    boolean canAdd = true;
                    for (Conversation conversation : selectLatestCon) {
                        if(!TextUtils.isEmpty(conversation.getTargetAtDomain())
                                && conversation.getTargetAtDomain().equals(uncheckCon.getTargetAtDomain())){
                            canAdd = false;
                            break;
                        }
                    }
                    if(canAdd){
                        selectLatestCon.add(uncheckCon);
                    }
                }
            }
            // An empty list hides the list and the select-all row and shows the empty-data text.
            if(sortedList.size()==0){
                rvMemberList.setVisibility(View.GONE);
                layoutAllCheck.setVisibility(View.GONE);
                tvEmptyData.setVisibility(View.VISIBLE);
            }else{
                rvMemberList.setVisibility(View.VISIBLE);
                layoutAllCheck.setVisibility(View.VISIBLE);
                tvEmptyData.setVisibility(View.GONE);
            }
        }
        //更新最近聊天人数
        tvRecentChat.setText("最近聊天"+"("+sortedList.size()+")");
        // The adapter gets the selection and the rows again and redraws fully; this also runs when
        // the list is unchanged.
        adapter.setCheckList(selectLatestCon);
        adapter.setList(sortedList);
        adapter.notifyDataSetChanged();
    }

    protected void responseOperation(List<Conversation> checkList) {
        // Each case calls one sender; most first bump a forward counter used for event tracking.
        // The screenshot, personal card, file link, file and image cases bump no counter.
        switch (operation) {
            case OPERATION_SHARE_DESKTOP_LIVE:
                EventTrackerRuntime.MSG_FORWARD_TIME++;
                // 分享桌面直播
                sendToFriend(checkList);
                break;
            case OPERATION_SHARE_CLOUD_ACCOUNT:
                // 分享云桌面/微硬盘
                sendCloudAccountToFriend(checkList);
                break;
            case OPERATION_FORWARD_MESSAGE:
                // 转发聊天消息
                if (isFordwardFile) {
                    EventTrackerRuntime.FILE_FORWARD_TIME++;
                } else {
                    EventTrackerRuntime.MSG_FORWARD_TIME++;
                }
                forwardingToConversation(checkList);
                break;
            case OPERATION_SHARE_FILE_FROM_OUTER:
                //转发外来文件给用户或者群
                EventTrackerRuntime.FILE_FORWARD_TIME++;
                shareFileFromOuter(checkList);
                break;
            case OPERATION_SHARE_VIDEO_MEETING:
                //转发视频会议邀请信息
                EventTrackerRuntime.MSG_FORWARD_TIME++;
                shareVideoMeeting(checkList);
                break;
            case OPERATION_FORWARD_URL:
                //转发链接分享
                EventTrackerRuntime.MSG_FORWARD_TIME++;
                forwardUrlMessage(checkList);
                break;
            case OPERATION_FORWARD_BACKLOG:
                //转发代办事件分享
                EventTrackerRuntime.MSG_FORWARD_TIME++;
                forwardBacklogMsg(checkList);
                break;
            case OPERATION_SEND_VIDEO_SCREENSHOT:
                sendVideoScreenshot(checkList);
                break;
            case OPERATION_FORWARD_BACKLOG_TASK:
                EventTrackerRuntime.MSG_FORWARD_TIME++;
                forwardBacklogTaskMsg(checkList);
                break;
            case OPERATION_SEND_PERSONAL_CARD:
                sendPersonalCardActively(checkList);
                break;
            case OPERATION_SEND_FILE_LINK:
                sendLinkFile(checkList);
                break;
            case OPERATION_SEND_FILE:
                sendFile(checkList);
                break;
            case OPERATION_SEND_IMG:
                sendImg(checkList);
                break;
            case OPERATION_FORWARD_MESSAGE_AND_UP_LOAD:
                EventTrackerRuntime.FILE_FORWARD_TIME++;
                uploadAndForwardToConversation(checkList);
                break;
            default:
                // Codes without their own case go to whatever share action the factory builds for
                // this activity.
                doShareAction = ShareActionFactory.createShareAction(this);
                break;
        }
        // Runs after the switch for any operation once doShareAction has been set, and the share
        // action receives the checked list.
        if (doShareAction != null) {
            doShareAction.doShare(this, checkList);
        }
    }

    private void forwardBacklogTaskMsg(List<Conversation> conversationList) {
        // A group linked to an IM user first queries its room setting. The type sent is 0 when
        // that callback reports enable true, 1 when it reports false or the query fails, and -1
        // for other groups. One-to-one chats always send -1.
        for (Conversation conversation : conversationList) {
            String groupName = conversation.getTitle();
            if(conversation instanceof  AbstractGroupConversation) {
                AbstractGroupConversation c = (AbstractGroupConversation) conversation;
                GroupMessageService groupMessageService = new GroupMessageService(conversation.getTargetAtDomain(), c.getSubjectId(), groupName);
                if(!TextUtils.isEmpty(c.getRefImUserName())) {
                    GroupChatService.getInstance().getChatRoomSetting(Long.valueOf(c.getImRoomId()), null, 6, new GroupChatService.GetRoomNoDisturbEnable() {
                        @Override
                        public void callback(boolean enable) {
                            sendGroupBacklogTaskMsg(groupMessageService, enable ? 0 : 1);
                        }
                    }, (code, msg) -> {
                        sendGroupBacklogTaskMsg(groupMessageService,1);
                    });
                }else{
                    sendGroupBacklogTaskMsg(groupMessageService,-1);
                }
            } else {
                CoupleMessageService coupleMessageService = new CoupleMessageService(conversation.getTargetAtDomain());
                // A fresh forward UUID is fetched for each one-to-one chat before its message is
                // sent; a failure goes to handleBizError.
                UpcomingTaskService.getInstance().getForwardUUid(upTaskBean.getId(), uuid -> {
                    coupleMessageService.sendShareUpcomingTaskMsg(uuid, upTaskBean, -1, (resId, imMessage) -> {
                        if (resId > 0) {
                            Log.e(TAG, "sendShareUpcomingTaskMsg failed:" + getString(resId));
                        }
                        displayToast(getString(zenmeto.cn.xiaohui.R.string.user_im_send_apply_successful));
                    });
                }, this::handleBizError);
            }
        }
        // The result is set immediately. Finishing is posted 600 ms later on toolbarBack and does
        // not wait for the sends to complete.
        setResult(RESULT_OK);
        toolbarBack.postDelayed(() -> finish(), 600);
    }

    private void sendGroupBacklogTaskMsg(GroupMessageService groupMessageService,int type){
        // Fetches the forward UUID first, then sends the task card to the group with the chosen
        // type.
        UpcomingTaskService.getInstance().getForwardUUid(upTaskBean.getId(), uuid -> {
            groupMessageService.sendShareUpcomingTaskMsg(uuid, upTaskBean, type, (resId, imMessage) -> {
                if (resId > 0) {
                    Log.e(TAG, "sendShareUpcomingTaskMsg failed:" + getString(resId));
                }
                displayToast(getString(zenmeto.cn.xiaohui.R.string.user_im_send_apply_successful));
            });
        }, this::handleBizError);
    }


    private void forwardUrlMessage(List<Conversation> conversationList) {
        // Unlike the backlog paths, this one closes the screen from a send callback. The first
        // successful send finishes the activity, and a failed send toasts and re-enables the
        // button.
        for (Conversation conversation : conversationList) {
            String groupName = conversation.getTitle();

            if(conversation instanceof  AbstractGroupConversation) {
                AbstractGroupConversation c = (AbstractGroupConversation) conversation;
                GroupMessageService groupMessageService = new GroupMessageService(conversation.getTargetAtDomain(), c.getSubjectId(), groupName);
                if(!TextUtils.isEmpty(c.getRefImUserName())) {
                    GroupChatService.getInstance().getChatRoomSetting(Long.valueOf(c.getImRoomId()), null, 6, new GroupChatService.GetRoomNoDisturbEnable() {
                        @Override
                        public void callback(boolean enable) {
                            sendGroupLinkMsg(groupMessageService, enable ? 0 : 1);
                        }
                    }, (code, msg) -> {
                        sendGroupLinkMsg(groupMessageService,1);
                    });
                }else{
                    sendGroupLinkMsg(groupMessageService,-1);
                }
            } else {
                CoupleMessageService coupleMessageService = new CoupleMessageService(conversation.getTargetAtDomain());
                coupleMessageService.sendLinkMessage(forwardurl_imagepath, forwardurl_title, forwardurl_desc, forwardurl_url, -1, (resId, message) -> {
                    if (resId > 0) {
                        Log.e(TAG, "sendShareVideoMeetingMsg failed:" + getString(resId));
                        displayToast(Cxt.getStr(resId));
                        tvFinish.setEnabled(true);
                    } else {
                        // The conversation list entry for the target is refreshed so that the sent
                        // link appears there.
                        String conversationTargetAtDomain = message.getTargetAtDomain();
                        // 更新会话列表
                        UpdateConversationEvent.updateConversation(conversationTargetAtDomain);
                        displayToast(zenmeto.cn.xiaohui.R.string.user_im_send_apply_successful);
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        }
    }

    private void sendGroupLinkMsg(GroupMessageService groupMessageService, int type){
        // The same success and failure handling as the one-to-one branch of forwardUrlMessage,
        // applied to a group send.
        groupMessageService.sendLinkMessage(forwardurl_imagepath,forwardurl_title,forwardurl_desc,forwardurl_url, type, (resId, message) -> {
            if (resId > 0) {
                Log.e(TAG, "forwardUrlMessage failed:" + getString(resId));
                displayToast(Cxt.getStr(resId));
                tvFinish.setEnabled(true);
            } else {
                String conversationTargetAtDomain = message.getTargetAtDomain();
                // 更新会话列表
                UpdateConversationEvent.updateConversation(conversationTargetAtDomain);
                displayToast(zenmeto.cn.xiaohui.R.string.user_im_send_apply_successful);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void forwardBacklogMsg(List<Conversation> conversationList) {
        // Follows the same group type rules as forwardBacklogTaskMsg, but the UUID comes from
        // UpcomingService.forwardShowFrom for the backlog id.
        for (Conversation conversation : conversationList) {
            String groupName = conversation.getTitle();

            if(conversation instanceof  AbstractGroupConversation) {
                AbstractGroupConversation c = (AbstractGroupConversation) conversation;
                GroupMessageService groupMessageService = new GroupMessageService(conversation.getTargetAtDomain(), c.getSubjectId(), groupName);
                if(!TextUtils.isEmpty(c.getRefImUserName())) {
                    GroupChatService.getInstance().getChatRoomSetting(Long.valueOf(c.getImRoomId()), null, 6, new GroupChatService.GetRoomNoDisturbEnable() {
                        @Override
                        public void callback(boolean enable) {
                            sendGroupShareBackLogMsg(groupMessageService, enable ? 0 : 1);
                        }
                    }, (code, msg) -> {
                        sendGroupShareBackLogMsg(groupMessageService,1);
                    });
                }else{
                    sendGroupShareBackLogMsg(groupMessageService,-1);
                }
            } else {
                CoupleMessageService coupleMessageService = new CoupleMessageService(conversation.getTargetAtDomain());
                UpcomingService.getInstance().forwardShowFrom(backlog.getUpcomingId(),uuid ->{
                    String upcomingId = backlog.getUpcomingId();
                    coupleMessageService.sendShareBacklogMsg(uuid, upcomingId, backlog.getContent(), backlog.getImgUrl(), -1, (resId, message) -> {
                        if (resId > 0) {
                            Log.e(TAG, "forwarbacklogmsg failed:" + getString(resId));
                        }
                        displayToast(zenmeto.cn.xiaohui.R.string.user_im_send_apply_successful);
                    });
                }, this::handleBizError);
            }
        }
        // The result is set at once and finishing is posted 600 ms later; pending sends are not
        // awaited.
        setResult(RESULT_OK);
        toolbarBack.postDelayed(() -> finish(), 600);
    }

    private void sendGroupShareBackLogMsg(GroupMessageService groupMessageService, int type){
        // Fetches the show-from UUID for the backlog, then sends its content and image URL to the
        // group.
        UpcomingService.getInstance().forwardShowFrom(backlog.getUpcomingId(),uuid ->{
            String upcomingId = backlog.getUpcomingId();
            groupMessageService.sendShareBacklogMsg(uuid, upcomingId, backlog.getContent(), backlog.getImgUrl(),  type, (resId, message) -> {
                if (resId > 0) {
                    Log.e(TAG, "forwarbacklogmsg failed:" + getString(resId));
                }
                displayToast(zenmeto.cn.xiaohui.R.string.user_im_send_apply_successful);
            });
        }, this::handleBizError);
    }
    private void sendVideoScreenshot(List<Conversation> conversationList) {
        // A blank path, a missing file or a non-file path just re-enables the button; no dialog
        // appears.
        if (StringUtils.isBlank(screenshotFilepath)) {
            tvFinish.setEnabled(true);
            return;
        }
        File shot = new File(screenshotFilepath);
        if (!shot.exists() || !shot.isFile()) {
            tvFinish.setEnabled(true);
            return;
        }
        View dlgView = LayoutInflater.from(this).inflate(zenmeto.cn.xiaohui.R.layout.view_share_screenshot_confirm, null);
        screenshotDialog.setContentView(dlgView);
        Window dlgWindow = screenshotDialog.getWindow();
        // The dialog window is made full width with wrapped height, on a transparent decor
        // background, so the layout's own background shows.
        WindowManager.LayoutParams lp = dlgWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dlgWindow.setAttributes(lp);
        dlgWindow.getDecorView().setBackgroundColor(getResources().getColor(zenmeto.cn.xiaohui.R.color.colorTransparent));
        EditText vMessage = dlgView.findViewById(zenmeto.cn.xiaohui.R.id.remark);
        // The preview is decoded at full size from the file; the sends later use the file itself,
        // not this bitmap.
        Bitmap bitmap = BitmapFactory.decodeFile(screenshotFilepath);
        ImageView vImage = dlgView.findViewById(zenmeto.cn.xiaohui.R.id.photo);
        vImage.setImageBitmap(bitmap);
        final View cancel = dlgView.findViewById(zenmeto.cn.xiaohui.R.id.cancel);
        final View confirm = dlgView.findViewById(zenmeto.cn.xiaohui.R.id.confirm);
        cancel.setOnClickListener(v -> {
            tvFinish.setEnabled(true);
            // The bitmap is recycled on cancel, so a new one is decoded the next time the dialog
            // opens.
            bitmap.recycle();  // Bitmap使用完成后，及时释放
            screenshotDialog.dismiss();
        });
        // The confirm listener receives the dialog views, the bitmap, the note field, the chosen
        // chats and the file.
        confirm.setOnClickListener(new ShareConversationListClickListener(this, cancel, confirm, bitmap, vMessage, conversationList, shot));
        // These backgrounds are cast to GradientDrawable, so the layout must give these views
        // shape drawables. Confirm takes the skin's title bar colour, and all four get a 1 px grey
        // stroke.
        GradientDrawable bg1 = (GradientDrawable) confirm.getBackground();
        bg1.setColor(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));
        // Converts 4 dp to pixels, for example 12 px at a density of 3.
        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        bg1.setCornerRadius(radius);
        bg1.setStroke(1, Color.rgb(221, 221, 221));
        GradientDrawable bg2 = (GradientDrawable) cancel.getBackground();
        bg2.setStroke(1, Color.rgb(221, 221, 221));
        bg2 = (GradientDrawable) vMessage.getBackground();
        bg2.setStroke(1, Color.rgb(221, 221, 221));
        bg2 = (GradientDrawable) dlgView.getBackground();
        bg2.setStroke(1, Color.rgb(221, 221, 221));
        screenshotDialog.show();
    }

    /**
     * 分享视频会议
     * @param checkList
     */
    private void shareVideoMeeting(List<Conversation> checkList) {
        // The meeting is refreshed first to get a UUID, which is sent as the meeting password;
        // refresh failure or an empty list only re-enables the button.
        if(checkList != null && checkList.size() >0){
            VideoMeetingService.getInstance().refreshQRCode(videomeetingId, uuid ->{
                sendShareVideoMeetingMsg(uuid,checkList);
            }, (code, m) -> tvFinish.setEnabled(true));
        }else{
            tvFinish.setEnabled(true);
        }
    }

    private void sendPersonalCardActively(List<Conversation> checkList) {
        // Without a card model in the intent, nothing is sent and the button is re-enabled.
        PersonalCardViewModel personalCardViewModel = (PersonalCardViewModel) getIntent().getSerializableExtra(OPERATION_SEND_PERSONAL_CARD_KEY);
        if(personalCardViewModel == null){
            tvFinish.setEnabled(true);
            return;
        }
        String imUser;
        // If a card owner is supplied, the card is sent as that user's; otherwise it is sent as
        // the current user's.
        if(getIntent().getExtras().containsKey(OPERATION_SEND_OTHER_PERSONAL_CARD_KEY)){
            imUser = getIntent().getStringExtra(OPERATION_SEND_OTHER_PERSONAL_CARD_KEY);
        }else{
            imUser = userService.getCurrentUser().getImUser();
        }
        String cardId = String.valueOf(personalCardViewModel.getCardId());
        String name = personalCardViewModel.getName();
        String companyName = personalCardViewModel.getCompanyName();
        String avatar = personalCardViewModel.getAvatarUrl();
        for (Conversation conversation : checkList) {
            String groupName = conversation.getTitle();
            // Only GroupConversation instances take the group branch; every other conversation is
            // sent through CoupleMessageService.
            if (conversation instanceof GroupConversation) {
                GroupConversation c = (GroupConversation) conversation;
                GroupMessageService groupMessageService = new GroupMessageService(conversation.getTargetAtDomain(), c.getSubjectId(), groupName);
                if (!TextUtils.isEmpty(c.getRefImUserName())) {
                    GroupChatService.getInstance().getChatRoomSetting(Long.valueOf(c.getImRoomId()), null, 6, new GroupChatService.GetRoomNoDisturbEnable() {
                        @Override
                        public void callback(boolean enable) {
                            // The success toast appears only when resId is 0 or less; failures
                            // stay silent on this path.
                            groupMessageService.sendPersonalCardMsg(imUser, cardId, name, companyName, avatar, enable ? 0 : 1,
                                    (resId, message) -> { if (resId <= 0) displayToast(zenmeto.cn.xiaohui.R.string.user_im_send_apply_successful); });
                        }
                    }, (code, msg) -> {
                        AbstractIMMessageService.MessageResultListener listener = (resId, message) -> { if (resId <= 0) displayToast(zenmeto.cn.xiaohui.R.string.user_im_send_apply_successful); };
                        groupMessageService.sendPersonalCardMsg(imUser, cardId, name, companyName, avatar,1,listener);
                    });
                } else {
                    groupMessageService.sendPersonalCardMsg(imUser, cardId, name, companyName, avatar,-1, (resId, message) -> { if (resId <= 0) displayToast(zenmeto.cn.xiaohui.R.string.user_im_send_apply_successful); });
                }
            } else {
                CoupleMessageService coupleMessageService = new CoupleMessageService(conversation.getTargetAtDomain());
                coupleMessageService.sendPersonalCardMsg(imUser, cardId, name, companyName, avatar,-1, (resId, message) -> { if (resId <= 0) displayToast(zenmeto.cn.xiaohui.R.string.user_im_send_apply_successful); });
            }
        }
        // Finishes right after starting the sends, without waiting for their callbacks.
        setResult(RESULT_OK);
        finish();
    }

    private void sendShareVideoMeetingMsg(String videomeetingPwd,List<Conversation> checkList ){
        // Follows the same group type rules as the backlog paths, with the meeting's id, topic and
        // time range attached.
        for (Conversation conversation : checkList) {
            String groupName = conversation.getTitle();
            if(conversation instanceof  AbstractGroupConversation) {
                AbstractGroupConversation c = (AbstractGroupConversation) conversation;
                GroupMessageService groupMessageService = new GroupMessageService(conversation.getTargetAtDomain(), c.getSubjectId(), groupName);
                if(!TextUtils.isEmpty(c.getRefImUserName())) {
                    GroupChatService.getInstance().getChatRoomSetting(Long.valueOf(c.getImRoomId()), null, 6, new GroupChatService.GetRoomNoDisturbEnable() {
                        @Override
                        public void callback(boolean enable) {
                            sendGroupShareVideoMeetingMsg(videomeetingPwd,groupMessageService,enable ? 0 : 1);
                        }
                    }, (code, msg) -> {
                        sendGroupShareVideoMeetingMsg(videomeetingPwd,groupMessageService,1);
                    });
                }else{
                    sendGroupShareVideoMeetingMsg(videomeetingPwd,groupMessageService,-1);
                }
            } else {
                CoupleMessageService coupleMessageService = new CoupleMessageService(conversation.getTargetAtDomain());
                coupleMessageService.sendShareVideoMeetingMsg(videomeetingPwd, videomeetingId, videomeetingTopic, videomeetingStart, videomeetingEnd,-1, (resId, message) -> {
                    if (resId > 0) {
                        Log.e(TAG, "sendShareVideoMeetingMsg failed:" + getString(resId));
                    }
                    displayToast(zenmeto.cn.xiaohui.R.string.user_im_send_apply_successful);
                });
            }
        }
        // Result and finish happen immediately after all sends are started.
        setResult(RESULT_OK);
        finish();
    }
    private void sendGroupShareVideoMeetingMsg(String videomeetingPwd,GroupMessageService groupMessageService,int type){
        // The toast shows in this callback after any failure has been logged.
        groupMessageService.sendShareVideoMeetingMsg(videomeetingPwd, videomeetingId, videomeetingTopic, videomeetingStart, videomeetingEnd,type, (resId, message) -> {
            if (resId > 0) {
                Log.e(TAG, "sendShareVideoMeetingMsg failed:" + getString(resId));
            }
            displayToast(zenmeto.cn.xiaohui.R.string.user_im_send_apply_successful);
        });
    }


    private void sendToFriend(List<Conversation> checkList) {
        // One share key is requested for the live play, and every chosen chat is then sent a
        // message carrying it. Refresh failure toasts and re-enables the button.
        if (checkList == null || checkList.size() == 0) {
            displayToast(zenmeto.cn.xiaohui.R.string.cloud_account_desktop_live_no_contact_selected);
            tvFinish.setEnabled(true);
            return;
        }
        // The current chat server id is sent as the company id, converted to a string.
        final long companyId = ChatServerService.getInstance().getCurrentChatServerId();
        OnLookService.getInstance().refreshQRCode(playId, null, Integer.MAX_VALUE, (shareKey, playId) -> {
            for (Conversation conversation : checkList) {
                ChatType chatType = conversation.getChatType();
                long subjectId = 0;
                String groupName = null;
                AbstractIMMessageService coupleMessageService;
                if (conversation instanceof AbstractGroupConversation) {
                    AbstractGroupConversation c = (AbstractGroupConversation) conversation;
                    subjectId = c.getSubjectId();
                    groupName = c.getTitle();
                    coupleMessageService = new GroupMessageService(conversation.getTargetAtDomain(), subjectId, groupName);
                } else {
                    coupleMessageService = new CoupleMessageService(conversation.getTargetAtDomain());
                }
                String temp = conversation.getTargetAtDomain();
                // this.playId is the field, not the callback's playId parameter; groupName and
                // subjectId stay null and 0 for one-to-one chats.
                coupleMessageService.sendShareDesktopLiveMsg(shareKey, this.playId, desktopLiveName, desktopLiveTopic, String.valueOf(companyId), groupName, subjectId, temp, chatType, new AbstractIMMessageService.MessageResultListener() {
                    @Override
                    public void callback(int resId, AbstractIMMessage imMessage) {
                        if (resId > 0) {
                            Log.e(TAG, "sendShareDesktopLiveMsg failed:" + getString(resId));
                        }
                        // 如果是在聊天界面
                        if (AbstractChatActivity.getGlobalChattingTargetAtDomain() != null && AbstractChatActivity.getGlobalChattingTargetAtDomain().equals(temp)) {
                            // 则发广播给聊天界面更新数据
                            Intent intent = new Intent(AbstractChatActivity.ACTION_SEND_FINISHED);
                            intent.putExtra(AbstractChatActivity.CALLBACK_MESSAGE, imMessage);
                            LocalBroadcastManager.getInstance(ShareConversationListActivity.this).sendBroadcast(intent);
                        }
                        // 更新会话列表
                        UpdateConversationEvent.updateConversation(temp);
                    }
                });
            }
            // The success toast and finish come right after the loop, before the send callbacks
            // report.
            ImageTextToast.showSuccess(this, getString(zenmeto.cn.xiaohui.R.string.user_im_sent));
            finish();
        }, (code, msg) -> {
            Log.e(TAG, "refreshQRCode failed, code:" + code + " msg:" + msg);
            displayToast(zenmeto.cn.xiaohui.R.string.user_im_send_failed);
            tvFinish.setEnabled(true);
        });
    }

    protected void forwardingToConversation(List<Conversation> checkList) {
        // Each history entry is forwarded to each chosen chat. Groups linked to an IM user are
        // handled in forwardToM2oChat, whose messages are added from its callback and not inside
        // this loop.
        if (checkList == null || checkList.size() == 0) {
            displayToast(zenmeto.cn.xiaohui.R.string.cloud_account_desktop_live_no_contact_selected);
            tvFinish.setEnabled(true);
            return;
        }

        CommonMessageService coupleMessageService = CommonMessageService.getInstance();
        ArrayList<AbstractIMMessage> sendingMessages = new ArrayList<AbstractIMMessage>();
        for (Conversation conversation : checkList) {
            ChatType chatType = conversation.getChatType();
            long subjectId = 0;
            String groupName = null;
            if (conversation instanceof AbstractGroupConversation) {
                AbstractGroupConversation c = (AbstractGroupConversation) conversation;
                subjectId = c.getSubjectId();
                groupName = c.getTitle();
                // 关联了IM用户的群，先查询免打扰设置再转发
                if (!TextUtils.isEmpty(c.getRefImUserName())) {
                    forwardToM2oChat(coupleMessageService, sendingMessages, conversation, chatType, c);
                    continue;
                }
            }

            // Direct sends pass a null extra map; only the linked-group path passes an isMultiChat
            // map.
            Map<String, Serializable> map = null;
            String temp = conversation.getTargetAtDomain();
            for (ChatHistory e : chatHistory) {
                AbstractIMMessage imMessage = null;
                if (isStickerForWord) {
                    imMessage = coupleMessageService.forwardStickerMessage(temp, e, chatType, groupName, subjectId, map, (resId, imMessage1) -> {
                        updateAndNotify(temp, resId, imMessage1);
                    });
                } else {
                        imMessage = coupleMessageService.forwardMessage(temp, e, chatType, groupName, subjectId, map, (resId, imMessage1) -> {
                            updateAndNotify(temp, resId, imMessage1);
                        });
                }
                // The forward call returns its message at once; collecting these lets the caller
                // show the pending messages.
                sendingMessages.add(imMessage);
            }
        }
        // The caller gets the collected messages under "sendingMessages" in the result intent.
        Intent intent = new Intent();
        intent.putExtra("sendingMessages",sendingMessages);
        setResult(RESULT_OK,intent);
        finish();
    }

    private void uploadAndForwardToConversation(List<Conversation> checkList) {
        // Every picked image is sent as a batch image message to every chosen chat, and the
        // returned message is collected for the caller's result.
        if (checkList == null || checkList.size() == 0) {
            displayToast(zenmeto.cn.xiaohui.R.string.cloud_account_desktop_live_no_contact_selected);
            tvFinish.setEnabled(true);
            return;
        }
        String targetUid;
        ArrayList<AbstractIMMessage>   sendingMessages= new ArrayList<AbstractIMMessage>();
        AbstractIMMessageService coupleMessageService;
        for (Conversation conversation : checkList) {
            targetUid = conversation.getTargetAtDomain();
            if (conversation instanceof AbstractGroupConversation) {
                AbstractGroupConversation c = (AbstractGroupConversation) conversation;
                long subjectId = c.getSubjectId();
                String groupName = c.getTitle();
                coupleMessageService = new GroupMessageService(targetUid, subjectId, groupName);
            } else {
                coupleMessageService = new CoupleMessageService(targetUid);
            }
            for (ImageItem e : imageItemList) {
                final String temp = targetUid;

                final BatchImageBean bean =  coupleMessageService.sendBatchImageMessage(e, null,true,(resId, imMessage) -> {
                    if (resId > 0) {
                        Log.e(TAG, "sendShareDesktopLiveMsg failed:" + getString(resId));
                    }
                    // 如果是在聊天界面
                    if (AbstractChatActivity.getGlobalChattingTargetAtDomain() != null &&
                            AbstractChatActivity.getGlobalChattingTargetAtDomain().equals(temp)) {
                        // 则发广播给聊天界面更新数据
                        Intent intent = new Intent(AbstractChatActivity.ACTION_SEND_FINISHED);
                        intent.putExtra(AbstractChatActivity.CALLBACK_MESSAGE, imMessage);
                        LocalBroadcastManager.getInstance(ShareConversationListActivity.this).sendBroadcast(intent);
                    }
                    // 更新会话列表
                    UpdateConversationEvent.updateConversation(temp);
                });

                // getImMessage is read from the bean returned by the send, not from its callback.
                sendingMessages.add(bean.getImMessage());
            }
        }
        Intent intent = new Intent();
        intent.putExtra("sendingMessages",sendingMessages);
        setResult(RESULT_OK,intent);
        finish();
    }

    private void forwardToM2oChat(CommonMessageService coupleMessageService, ArrayList<AbstractIMMessage> sendingMessages,
                                  Conversation conversation, ChatType chatType, AbstractGroupConversation c) {
        // The room setting decides the isMultiChat value: 0 when the callback reports enable true,
        // 1 when it reports false; on a query failure the value defaults to 1.
        GroupChatService.getInstance().getChatRoomSetting(Long.valueOf(c.getImRoomId()), null,
                6, new GroupChatService.GetRoomNoDisturbEnable() {
            @Override
            public void callback(boolean enable) {
                realForwardToM2oChat(conversation, coupleMessageService, chatType, c, sendingMessages, enable ? 0 : 1);
            }
        }, (code, msg) -> {
            LogUtils.v(TAG, "code:" + code + " msg:" + msg);
            // 默认非免打扰
            realForwardToM2oChat(conversation, coupleMessageService, chatType, c, sendingMessages, 1);
        });
    }

    private void realForwardToM2oChat(Conversation conversation, CommonMessageService coupleMessageService, ChatType chatType,
                                      AbstractGroupConversation c, ArrayList<AbstractIMMessage> sendingMessages, int isMultiChat) {
        // Unlike the direct path, these forwards carry the isMultiChat flag in their extra map.
        Map<String, Serializable> map = new HashMap<>();
        map.put("isMultiChat", isMultiChat);
        String temp = conversation.getTargetAtDomain();
        for (ChatHistory e : chatHistory) {
            AbstractIMMessage imMessage = null;
            if (isStickerForWord) {
                imMessage = coupleMessageService.forwardStickerMessage(temp, e, chatType, c.getTitle(), c.getSubjectId(), map, (resId, imMessage1) -> {
                    updateAndNotify(temp, resId, imMessage1);
                });
            } else {
                imMessage = coupleMessageService.forwardMessage(temp, e, chatType, c.getTitle(), c.getSubjectId(), map, (resId, imMessage1) -> {
                    updateAndNotify(temp, resId, imMessage1);
                });
            }
            sendingMessages.add(imMessage);
        }
    }

    private void updateAndNotify(String temp, int resId, AbstractIMMessage imMessage1) {
        // Shared callback for every forward: a failure is logged, the chat screen is notified by
        // local broadcast if it shows this target, and the conversation list entry is refreshed.
        if (resId > 0) {
            Log.e(TAG, "sendShareDesktopLiveMsg failed:" + getString(resId));
        }
        // 如果是在聊天界面
        if (AbstractChatActivity.getGlobalChattingTargetAtDomain() != null &&
                AbstractChatActivity.getGlobalChattingTargetAtDomain().equals(temp)) {
            // 则发广播给聊天界面更新数据
            Intent intent = new Intent(AbstractChatActivity.ACTION_SEND_FINISHED);
            intent.putExtra(AbstractChatActivity.CALLBACK_MESSAGE, imMessage1);
            LocalBroadcastManager.getInstance(ShareConversationListActivity.this).sendBroadcast(intent);
        }
        // 更新会话列表
        UpdateConversationEvent.updateConversation(temp);
    }

    private void sendCloudAccountToFriend(List<Conversation> checkList) {
        if (checkList == null || checkList.size() == 0) {
            displayToast(zenmeto.cn.xiaohui.R.string.cloud_account_desktop_live_no_contact_selected);
            tvFinish.setEnabled(true);
            return;
        }
        // Each account type has its own share service. All of them get the id, duration, an
        // Integer.MAX_VALUE argument and the remark. Only DESKTOP also gets the two verification
        // strings and the permissions, and DESKTOP_GROUP and SITE_ACCOUNT take no allowShare. An
        // unknown type just re-enables the button.
        switch (cloudAccounType) {
            case DESKTOP:
                ShareDesktopService.getInstance().refreshQRCode(cloudAccountId, seconds, Integer.MAX_VALUE, remark, allowShare, isOpenSecondVirify, isOpenSecondConfirm, permissonStr, null, (uuid, time) -> {
                    doSendCloudAccountToFriendSuccess(uuid, time, checkList, CloudAccountType.DESKTOP);
                }, (code, m) -> {
                    doSendCloudAccountToFriendFail(code, m);
                });
                break;
            case DESKTOP_FILE:
                CloundDeskFileService.getInstance().refreshQRCode(cloudAccountId, seconds, Integer.MAX_VALUE, remark, allowShare, null, (uuid, time) -> {
                    doSendCloudAccountToFriendSuccess(uuid, time, checkList, CloudAccountType.DESKTOP_FILE);
                }, (code, m) -> {
                    doSendCloudAccountToFriendFail(code, m);
                });
                break;
            case DESKTOP_GROUP:
                ShareDesktopGroupService.getInstance().refreshQRCode(cloudAccountId, seconds, Integer.MAX_VALUE, remark, null, (uuid, time) -> {
                    doSendCloudAccountToFriendSuccess(uuid, time, checkList, CloudAccountType.DESKTOP_GROUP);
                }, (code, m) -> {
                    doSendCloudAccountToFriendFail(code, m);
                });
                break;
            case SITE_ACCOUNT:
                ShareSiteAccountService.getInstance().refreshQRCode(cloudAccountId, seconds, Integer.MAX_VALUE, remark, null, (uuid, time) -> {
                    doSendCloudAccountToFriendSuccess(uuid, time, checkList, CloudAccountType.SITE_ACCOUNT);
                }, (code, m) -> {
                    doSendCloudAccountToFriendFail(code, m);
                });
                break;
            case SSH_DESKTOP:
                ShareSshDesktopService.getInstance().refreshQRCode(cloudAccountId, seconds, Integer.MAX_VALUE, remark, allowShare, null, (uuid, time) -> {
                    doSendCloudAccountToFriendSuccess(uuid, time, checkList, CloudAccountType.SSH_DESKTOP);
                }, (code, m) -> {
                    doSendCloudAccountToFriendFail(code, m);
                });
                break;
            case VNC_DESKTOP:
                VncDesktopService.getInstance().refreshQRCode(cloudAccountId, seconds, Integer.MAX_VALUE, remark, allowShare, null, (uuid, time) -> {
                    doSendCloudAccountToFriendSuccess(uuid, time, checkList, CloudAccountType.VNC_DESKTOP);
                }, (code, m) -> {
                    doSendCloudAccountToFriendFail(code, m);
                });
                break;
            default:
                tvFinish.setEnabled(true);
                break;
        }
    }

    private void doSendCloudAccountToFriendSuccess(String uuid, Long time, List<Conversation> checkList, CloudAccountType cloudAccounType) {
        // Follows the group type rules of the other share paths. Each one-to-one send toasts right
        // away, while group sends toast from their callback.
        for (Conversation conversation : checkList) {
            String groupName = conversation.getTitle();
            if(conversation instanceof  AbstractGroupConversation) {
                AbstractGroupConversation c = (AbstractGroupConversation) conversation;
                GroupMessageService groupMessageService = new GroupMessageService(conversation.getTargetAtDomain(), c.getSubjectId(), groupName);
                if(!TextUtils.isEmpty(c.getRefImUserName())) {
                    GroupChatService.getInstance().getChatRoomSetting(Long.valueOf(c.getImRoomId()), null, 6, new GroupChatService.GetRoomNoDisturbEnable() {
                        @Override
                        public void callback(boolean enable) {
                            sendGroupCloudAccountMsg(uuid,time,cloudAccounType,groupMessageService,enable ? 0 : 1);
                        }
                    }, (code, msg) -> {
                        sendGroupCloudAccountMsg(uuid,time,cloudAccounType,groupMessageService,1);
                    });
                }else{
                    sendGroupCloudAccountMsg(uuid,time,cloudAccounType,groupMessageService,-1);
                }
            } else {
                CoupleMessageService coupleMessageService = new CoupleMessageService(conversation.getTargetAtDomain());
                coupleMessageService.sendShareCloundAccountMsg(uuid, cloudAccountId, displayName, cloudAccounType.value(), time, remark,-1, new AbstractIMMessageService.MessageResultListener() {
                    @Override
                    public void callback(int resId, AbstractIMMessage imMessage) {
                        if (resId > 0) {
                            Log.e(TAG, "sendShareCloudAccountMsg failed:" + getString(resId));
                        }
                        // The conversation list entry is refreshed using the sent message's own
                        // target.
                        String temp = imMessage.getTargetAtDomain();
                        // 更新会话列表
                        UpdateConversationEvent.updateConversation(temp);
                    }
                });
                ImageTextToast.showSuccess(this, getString(zenmeto.cn.xiaohui.R.string.user_im_send_apply_successful));
            }
        }
        // Finishes once all sends are started, without awaiting them.
        setResult(RESULT_OK);
        finish();
    }
    private void sendGroupCloudAccountMsg(String uuid, Long time, CloudAccountType cloudAccounType,GroupMessageService groupMessageService,int type){
        // The group version of the cloud-account card, with the same fields plus the chosen type.
        groupMessageService.sendShareCloundAccountMsg(uuid, cloudAccountId, displayName, cloudAccounType.value(), time, remark, type, (resId, imMessage) -> {
            if (resId > 0) {
                Log.e(TAG, "sendShareCloudAccountMsg failed:" + getString(resId));
            }
            displayToast(zenmeto.cn.xiaohui.R.string.user_im_send_apply_successful);
            String temp = imMessage.getTargetAtDomain();
            // 更新会话列表
            UpdateConversationEvent.updateConversation(temp);
        });
    }

    private void doSendCloudAccountToFriendFail(int code, String msg) {
        // Refreshing the share key failed: the failure is logged, a toast is shown, and the button
        // is re-enabled so the user can retry.
        Log.e(TAG, "refreshQRCode failed, code:" + code + " msg:" + msg);
        displayToast(zenmeto.cn.xiaohui.R.string.user_im_send_failed);
        tvFinish.setEnabled(true);
    }

    private void shareFileFromOuter(List<Conversation> checkList) {
        // 复制为临时文件后上传，上传成功再发送给所选会话
        if (StringUtils.isBlank(filepath)) {
            tvFinish.setEnabled(true);
            displayToast(zenmeto.cn.xiaohui.R.string.file_not_exist);
            return;
        }
        final File srcFile = new File(filepath);
        if (!srcFile.exists() || !srcFile.isFile()) {
            tvFinish.setEnabled(true);
            displayToast(zenmeto.cn.xiaohui.R.string.file_not_exist);
            return;
        }
        // Counts pending sends for finishAfterAll. With a null checkList it stays 0, so the screen
        // finishes at once.
        final AtomicInteger ai = new AtomicInteger(0);
        if (checkList != null) {
            final File file = FileUtil.createTempFile(srcFile);
            try {
                // The file is copied to a temporary file, which is uploaded once; that single
                // upload result is sent to every chosen chat.
                FileUtil.createTemporaryFile(srcFile, file);
                FileUploaderService.getInstance().uploadFile(file, ImageType.isImage(file.getName()), 0,
                        new FileUploaderService.UploadSuccessListener<FileInfo>() {
                            @Override
                            public void callback(FileInfo fileInfo) {
                                for (Conversation con : checkList) {
                                    if (con instanceof AbstractGroupConversation) {
                                        AbstractGroupConversation gcon = (AbstractGroupConversation) con;
                                        GroupMessageService gService = new GroupMessageService(gcon.getTargetAtDomain(), gcon.getSubjectId(), gcon.getTitle());
                                        // Each chat gets its own content object carrying the temp
                                        // file's name, path and length, with empty options.
                                        JSONObject fileOptions = JSONConstructor.builder().build();
                                        AbstractIMMessageContent content = new SIMFileContent(file.getName(), file.getAbsolutePath(),
                                                file.length(), null, null, false, fileOptions);
                                        gService.sendUploadedFileMessage(fileInfo, null, content, (resId, imMessage) -> {
                                            // Each finished send reduces the pending count; the
                                            // result code is not checked.
                                            ai.decrementAndGet();
                                        });
                                    } else {
                                        CoupleMessageService cService = new CoupleMessageService(con.getTargetAtDomain());
                                        JSONObject fileOptions = JSONConstructor.builder().build();
                                        AbstractIMMessageContent content = new SIMFileContent(file.getName(), file.getAbsolutePath(),
                                                file.length(), null, null, false, fileOptions);
                                        cService.sendUploadedFileMessage(fileInfo, null, content, (resId, imMessage) -> {
                                            ai.decrementAndGet();
                                        });
                                    }
                                }
                            }
                        }, (code, msg) -> {
                            // Only code 1 shows the returned message to the user.
                            if (code == 1) {
                                ToastUtils.showShort(msg);
                            }
                            // Setting -1 makes finishAfterAll stop polling without finishing, and
                            // the button is re-enabled so the user can retry.
                            ai.set(-1);
                            dialog.close();
                            tvFinish.setEnabled(true);
                        }, (cnt, total) -> {
                        });
            } catch (IOException e) {
                // If the copy fails, no upload starts and a send-failed toast is shown.
                e.printStackTrace();
                tvFinish.setEnabled(true);
                displayToast(zenmeto.cn.xiaohui.R.string.user_im_send_failed);
                return;
            }
            // The count is set after uploadFile returns. Example: 3 chats set it to 3, three send
            // callbacks bring it to 0, and the next poll finishes the screen.
            ai.set(checkList.size());
            // The loading dialog stays up until upload failure or onDestroy closes it.
            dialog.show();
        }
        finishAfterAll(ai);
    }

    private void sendImg(List<Conversation> checkList) {
        String path = getIntent().getStringExtra(OPERATION_SEND_IMG_KEY);
        // A missing or empty image path toasts and closes the screen without sending anything.
        if (TextUtils.isEmpty(path)) {
            ToastUtil.getInstance().showToast("图片不存在");
            this.finish();
            return;
        }
        File imgFile = new File(path);
        if (!imgFile.exists()) {
            ToastUtil.getInstance().showToast("图片不存在");
            this.finish();
            return;
        }
        for (Conversation conversation : checkList) {
            String groupName = conversation.getTitle();
            // Only GroupConversation instances are sent as group images; every other chat gets a
            // one-to-one image.
            if (conversation instanceof GroupConversation) {
                GroupConversation c = (GroupConversation) conversation;
                GroupMessageService groupMessageService = new GroupMessageService(conversation.getTargetAtDomain(), c.getSubjectId(), groupName);
                groupMessageService.sendImageMessage(imgFile, null, false, null, (resId, message) -> {
                    LogUtils.v(ShareConversationListActivity.this.TAG, "callback message:" + String.valueOf(message));
                    displayToast(zenmeto.cn.xiaohui.R.string.user_im_send_apply_successful);
                });
            } else {
                CoupleMessageService coupleMessageService = new CoupleMessageService(conversation.getTargetAtDomain());
                coupleMessageService.sendImageMessage(imgFile, null, false, null, (resId, message) -> {
                    LogUtils.v(ShareConversationListActivity.this.TAG, "callback message:" + String.valueOf(message));
                    displayToast(zenmeto.cn.xiaohui.R.string.user_im_send_apply_successful);
                });
            }
        }
        setResult(RESULT_OK);
        finish();
    }

    private void sendFile(List<Conversation> checkList) {
        String path = getIntent().getStringExtra(OPERATION_SEND_FILE_KEY);
        // A missing or empty file path toasts and closes the screen without sending anything.
        if (TextUtils.isEmpty(path)) {
            displayToast("文件不存在");
            this.finish();
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            displayToast("文件不存在");
            this.finish();
            return;
        }
        for (Conversation conversation : checkList) {
            String groupName = conversation.getTitle();
            if (conversation instanceof GroupConversation) {
                GroupConversation c = (GroupConversation) conversation;
                GroupMessageService groupMessageService = new GroupMessageService(conversation.getTargetAtDomain(), c.getSubjectId(), groupName);
                // A failed send toasts its error resource; a success shows nothing.
                groupMessageService.sendFileMessage(file, (resId, message) -> {
                    if (resId > 0)
                        displayToast(resId);
                });
            } else {
                CoupleMessageService coupleMessageService = new CoupleMessageService(conversation.getTargetAtDomain());
                coupleMessageService.sendFileMessage(file, (resId, message) -> {
                    if (resId > 0)
                        displayToast(resId);
                });
            }
        }
        setResult(RESULT_OK);
        finish();
    }

    private void sendLinkFile(List<Conversation> checkList) {
        // Builds a file message from extras and does no upload, so the file is shared by its URL.
        // The type is fixed to "file", and the size defaults to 0.
        String fileName = getIntent().getStringExtra("fileName");
        String type = "file";
        String fileExtendsName = getIntent().getStringExtra("fileExtendName");
        String url = getIntent().getStringExtra("url");
        long size = getIntent().getLongExtra("size", 0L);
        FileInfo fileInfo = new FileInfo();
        fileInfo.setName(fileName);
        fileInfo.setType(type);
        fileInfo.setSubType(fileExtendsName);
        fileInfo.setUrl(url);
        fileInfo.setSize(size);
        for (Conversation conversation : checkList) {
            String groupName = conversation.getTitle();
            if (conversation instanceof GroupConversation) {
                GroupConversation c = (GroupConversation) conversation;
                // Group sends take the group's name, subject id and chat type; only
                // GroupConversation instances take this path.
                CommonMessageService.getInstance().sendFileForGroup(fileInfo, c.getTargetAtDomain(), groupName, c.getSubjectId(), c.getChatType(), (resId) -> {
                    if (resId > 0)
                        displayToast(resId);
                });
            } else {
                CommonMessageService.getInstance().sendFileForCouple(fileInfo, conversation.getTargetNickName(), conversation.getTargetAtDomain(), conversation.getChatType(), (resId) -> {
                    if (resId > 0)
                        displayToast(resId);
                });
            }
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending REST requests tagged with TAG, then closes both dialogs.
        JsonRestRequest.cancelRequests(TAG);
        if (dialog != null) {
            dialog.close();
        }
        if (screenshotDialog != null) {
            screenshotDialog.dismiss();
        }
    }

    /**
     * This polls on the main looper every 500 ms until every pending send has reported back, and
     * stops polling without finishing once the count is negative. A
     * send whose callback never fires keeps the screen open. With no parent activity, the task is
     * also moved to the back after finishing.
     */
    private void finishAfterAll(AtomicInteger ai) {
        if (ai.get() == 0) {
            setResult(RESULT_OK);
            finish();
            Activity ma = getParent();
            if (ma == null) {
                moveTaskToBack(true);
            }
        } else if (ai.get() > 0) {
            // A new main-thread Handler re-checks after 500 ms. Example: a count of 2 is checked
            // at 0, 500 and 1000 ms; once it reaches 0, the next check finishes the screen.
            new Handler(Looper.getMainLooper()).postDelayed(() -> finishAfterAll(ai), 500);
        }
    }

    /** The screenshot's send button: the picture, and the note after it, to each chosen chat. */
    static void sendVideoScreenshotClick(ShareConversationListActivity activity, View cancel, View confirm, Bitmap bitmap, EditText vMessage,
                                         List<Conversation> conversationList, File shot, View v) {
        // Both buttons are disabled first, so a second tap cannot send twice.
        cancel.setEnabled(false);
        confirm.setEnabled(false);
        // The preview bitmap is no longer needed, because the sends read the screenshot file.
        bitmap.recycle();  // Bitmap使用完成后，及时释放
        activity.screenshotDialog.dismiss();
        String msg = vMessage.getText().toString();
        // Only CoupleConversation and AbstractGroupConversation chats are sent to; conversations
        // of any other class receive nothing.
        for (Conversation conversation : conversationList) {
            if (conversation instanceof CoupleConversation) {
                CoupleMessageService coupleService = new CoupleMessageService(conversation.getTargetAtDomain());
                // The optional note is sent only from the image callback, so it follows the image;
                // a blank note is not sent.
                coupleService.sendImageMessage(shot, null, true, null, (resId, message) -> {
                    if (!StringUtils.isBlank(msg)) {
                        coupleService.sendTextMessage(msg, new JSONObject(), (resultId, message1) -> {
                        });
                    }
                });
            } else if (conversation instanceof AbstractGroupConversation) {
                AbstractGroupConversation c = (AbstractGroupConversation) conversation;
                // The group service is labelled with the target nickname rather than the title.
                GroupMessageService groupService = new GroupMessageService(c.getTargetAtDomain(), c.getSubjectId(), c.getTargetNickName());
                groupService.sendImageMessage(shot, null, true, null, (resId, message) -> {
                    if (!StringUtils.isBlank(msg)) {
                        groupService.sendTextMessage(msg, new JSONObject(), (resultId, message1) -> {
                        });
                    }
                });
            }
        }
        // The result is set and the screen closes right after the sends are started.
        activity.setResult(RESULT_OK);
        activity.finish();
    }
}
