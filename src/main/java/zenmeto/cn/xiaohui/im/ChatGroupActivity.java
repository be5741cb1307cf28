/*
 * Runs the group-chat screen on top of AbstractChatActivity. The room entity comes from
 * IMChatDataDao and is refreshed from the network on each resume. The room's member list decides
 * whether input, the group-info entry, anonymity mode and the speak-limit hint are enabled.
 * GroupChatPageRefresh pages older history into msgList so the @-me, new-essence and batch-unread
 * banners can jump to a message whose index counts back from the newest one. Tip messages, a local
 * broadcast and EventBus events edit the cached chatRoom, save it, and re-run enableSpeakLimit or
 * the view updates; most asynchronous loads are added to compositeDisposable.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.mikepenz.fastadapter.IItem;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.lanvalor.xhcommonlib.utils.TopActivityUtils;
import com.lanvalor.xhcommonlib.widget.dialog.CommonOkayDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.adapter.ChatSlideBarItemViewModel;
import zenmeto.cn.xiaohui.bean.event.RoomQuitOrKickedEvent;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountType;
import zenmeto.cn.xiaohui.cloudaccount.CreateVideoMeetingActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareCloudAccountActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.ShareSshDesktopService;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.guide.GuideUtils;
import zenmeto.cn.xiaohui.im.accountassociation.IntegralToolRouteServiceImpl;
import zenmeto.cn.xiaohui.im.anonymity.AnonymityChatkit;
import zenmeto.cn.xiaohui.im.anonymity.AnonymityInfo;
import zenmeto.cn.xiaohui.im.anonymity.AnonymityService;
import zenmeto.cn.xiaohui.im.callback.GroupControlListener;
import zenmeto.cn.xiaohui.im.chatlet.ChatletService;
import zenmeto.cn.xiaohui.im.customerservice.ConsultantServiceConversationService;
import zenmeto.cn.xiaohui.im.dialog.GroupChatBottomDialog;
import zenmeto.cn.xiaohui.im.emoji.EmojiChildFragment;
import zenmeto.cn.xiaohui.im.emoji.EmojiCollectorFragment;
import zenmeto.cn.xiaohui.im.groupchat.EssenceBoardService;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.groupchat.GroupMemberInfo;
import zenmeto.cn.xiaohui.im.groupchat.SelectMembers2NotifyActivity;
import zenmeto.cn.xiaohui.im.groupchat.discuss.GroupChatInfoActivity;
import zenmeto.cn.xiaohui.im.groupchat.essence.GroupEssenceActivity;
import zenmeto.cn.xiaohui.im.groupchat.grade.GroupGradeManager;
import zenmeto.cn.xiaohui.im.groupchat.ref_link.RefLinkManager;
import zenmeto.cn.xiaohui.im.groupseach.ChatSearchAtBottomDialog;
import zenmeto.cn.xiaohui.im.groupseach.ChatSearchBottomDialog;
import zenmeto.cn.xiaohui.im.moretoone.RoomModeEvent;
import zenmeto.cn.xiaohui.im.quote.activity.ReferenceEssenceActivity;
import zenmeto.cn.xiaohui.im.quote.widget.EssenceDetailPopupWindow;
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.im.smack.SmackClient;
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.main.MainActivity;
import zenmeto.cn.xiaohui.main.MainActivityChameleonTabs;
import zenmeto.cn.xiaohui.model.ChatRoom;
import zenmeto.cn.xiaohui.repository.api.GroupRickNameSourceImpl;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.ErrorCode;
import zenmeto.cn.xiaohui.system.RequestCode;
import zenmeto.cn.xiaohui.system.ResultCode;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.utils.XiaohuiException;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.com.FastAdapterItemChildClickListener;
import zenmeto.com.xhbizlib.model.GroupNickNamePojo;
import zenmeto.com.xhbizlib.model.GroupNickNamePojoList;
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer;
import zenmeto.com.xhdatabaselib.entity.im.ChatConversation;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with ARouter under /im/ChatGroupActivity. As a GroupControlListener it is handed to
 * the message adapter in initMsgView, and groupControlTip is where admin, silence and friend-limit
 * tips land. onCreate reads subjectId, subject and chatRoom right after super.onCreate, so they
 * must already hold the values initData assigns by then.
 */
@Route(path = "/im/ChatGroupActivity")
public class ChatGroupActivity extends AbstractChatActivity implements GroupControlListener {
    private static String TAG = ChatGroupActivity.class.getSimpleName();

    @BindView(R.id.iv_group_info)
    ImageView ivGroupInfo;
    @BindView(R.id.iv_anonymous)
    ImageView ivAnonymous;
    @BindView(R.id.li_anonymity_container)
    RelativeLayout liAnonymityWindow;
    @BindView(R.id.li_anonymity_content)
    LinearLayout liAnonymityContent;
    @BindView(R.id.btn_change)
    Button btnChange;
    @BindView(R.id.iv_anonymity_avatar)
    ImageView ivAnonymityAvatar;
    @BindView(R.id.tv_anonymity_nickname)
    TextView tvAnonymityNickName;
    @BindView(R.id.iv_close_anonywindow)
    ImageView ivCloseAnonyWindow;
    @BindView(R.id.li_roll_back_essence)
    LinearLayout liNewEssence;
    @BindView(R.id.li_some_one_at_me)
    LinearLayout liSomeOneAtMe;
    @BindView(R.id.tv_some_one_at_me)
    TextView tvSomeOneAtMe;
    @BindView(R.id.li_roll_back_notify)
    LinearLayout liRollBackNotify;
    @BindView(R.id.tv_roll_back_notify)
    TextView tvRollBackNotify;
    @BindView(R.id.li_toGroupInfo)
    LinearLayout liToGroupInfo;
    @BindView(R.id.iv_consultant_list)
    ImageView ivConsultantList;
    @BindView(R.id.li_toConsultantsList)
    LinearLayout liToConsultantsList;
    @BindView(R.id.rl_group_chat_container)
    RelativeLayout rlChatContainer;
    @BindView(R.id.li_RefLink)
    LinearLayout liRefLink;
    @BindView(R.id.iv_RefLink)
    ImageView ivRefLink;
    @BindView(R.id.li_custom_msg_view)
    LinearLayout liCustomMsgView;
    /**
     * Read from the intent with -1 as the default. It is passed to the essence-board calls and to
     * the unread-history lookup of the roll-back banner.
     */
    protected long companyId;
    private String subject;
    /**
     * Stays null until the local database or the network supplies the room, so most handlers check
     * it first. loadGroupChatData replaces it, and the manger* methods change its flags and
     * members in place and then save it back through IMChatDataDao.
     */
    @Nullable
    public ChatRoomEntity chatRoom;
    /**
     * Created in onCreate from the target domain, subjectId and subject as they stand at that
     * moment. getMessageService returns this instance, so every send, withdraw and mark-read call
     * goes through it.
     */
    GroupMessageService groupMessageService;
    GroupChatService groupChatService = GroupChatService.getInstance();
    EssenceBoardService essenceBoardService = EssenceBoardService.getInstance();
    private GroupRickNameSourceImpl groupRickNameSource = new GroupRickNameSourceImpl();
    private GroupStateChangeReceiver receiver;
    /**
     * -1 means no group subject is known. listAllBoardAnswers returns early on it, and initData
     * and initGroupData overwrite it from the intent and from the room entity.
     */
    Long subjectId = -1L;
    /**
     * Holds the owner's IM name once initGroupData's background lookup finishes;
     * toReferenceActivity sends its first entry, or an empty string while the list is still empty.
     */
    List<String> managerImNames = new ArrayList<>();
    /**
     * Starts as the immutable empty map and is only ever replaced as a whole: from the cache in
     * onCreate and from the network callback in listAllBoardAnswers. It is never changed in place.
     */
    Map<String, Long> ansListItemMap = Collections.emptyMap();
    /**
     * Set from the database by handleIndicatorForUnreadMessage, then raised by one per new message
     * while hasBatchUnreadMessage is true. This keeps the roll-back target pointing at the same
     * oldest unread message as newer ones arrive.
     */
    private int factualUnreadCount = 0;
    private boolean hasBatchUnreadMessage = false;
    /**
     * True only when the current user is a room admin and the user setting allows group-manager
     * withdraw; initGroupData computes it and withdrawMessage passes it to the service.
     */
    public boolean isGroupManagerWithDrawEnable = false;
    /**
     * Created lazily by showBottomPopWindow and reused afterwards; onHideAtPrompt dismisses it if
     * it is showing.
     */
    private GroupChatBottomDialog bottomDialog;
    private EssenceDetailPopupWindow essenceDetailPopupWindow;

    /**
     * Adds three jump operations to the base pager that all share one rule. An index counts back
     * from the newest message, and the loaded count is currentPage*20+maskCount, or totalRecord
     * when there are at most 20 records. If the target lies beyond what is loaded, the missing
     * older rows are fetched on an io thread and the list is scrolled to its top. Otherwise the
     * list scrolls straight to the row.
     */
    protected class GroupChatPageRefresh extends ChatPageRefresh {
        GroupChatPageRefresh(long totalDataCount) {
            super(totalDataCount);
        }

        /**
         * Jumps to the first message that mentions the current user, and tells the adapter to
         * highlight that history id.
         */
        public void scrollToAtPosition() {
            ChatConversation chatConversation = IMChatDataDao.getInstance().getAtMeConversation(getChattingTargetAtDomain());
            if (chatConversation != null) {
                ((GroupMsgAdapter) chatMsgAdapter).setMarkSomeAtMe(true);
                if (chatConversation.getFirstAtMeHistoryId() != null) {
                    ((GroupMsgAdapter) chatMsgAdapter).setMarkAtMeHistoryId(chatConversation.getFirstAtMeHistoryId());
                }
                final Long index = chatConversation.getFirstAtMeIndex();
                // Number of messages already in msgList. Example: currentPage 2 and maskCount 6
                // give 46 loaded; a room with only 12 records gives 12.
                long tempPosition = totalRecord <= 20 ? totalRecord
                        : (currentPage * 20 + maskCount);
                int offset;
                // When the target index is at or past the loaded count, the target is not in the
                // list yet and must be loaded first.
                if (tempPosition <= index) {
                    offset = (int) tempPosition;
                    // Loads exactly enough rows to include the target. Example: 20 loaded and
                    // index 45 give offset 20 and limit 26, so after the load 46 rows are present
                    // and the target is the oldest of them.
                    final int limit = index.intValue() - offset + 1;
                    Disposable disposable = Observable.unsafeCreate((ObservableSource<List<AbstractIMMessage>>) observer -> {
                        List<AbstractIMMessage> myMessages = outerActivity().getMsgByPage(offset, limit);
                        observer.onNext(myMessages);
                        observer.onComplete();
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(myMessages -> {
                                outerActivity().msgList.beginBatchedUpdates();
                                outerActivity().msgList.addAll(myMessages);
                                outerActivity().msgList.endBatchedUpdates();
                                // Keeps currentPage and maskCount equal to the loaded count split
                                // into 20-row pages. Example: maskCount 0 plus limit 26 gives
                                // currentPage +1 and maskCount 6, so 2*20+6 = 46 = index+1, and
                                // later normal paging continues from there.
                                currentPage += (maskCount + limit) / 20;
                                maskCount = (maskCount + limit) % 20;

                                LogUtils.v(TAG, "onRefresh: offset=" + offset + " limit=" + limit + " size=" + myMessages.size() + " currentPage=" + currentPage + " totalRecord=" + totalRecord + " maskCount=" + maskCount);
                                // The freshly loaded target is now the oldest loaded message,
                                // which sits at adapter position 0 because the list is ordered
                                // oldest first.
                                outerActivity().recyclerView.scrollToPosition(0);
                            }, throwable -> LogUtils.e(TAG, throwable.getMessage()));
                    compositeDisposable.add(disposable);
                } else {
                    // Converts the back-counted index to an adapter position. Example: 40 loaded
                    // and index 5 give position 34.
                    offset = (int) (tempPosition - index - 1);
                    // Scrolls so that the row sits 30dp below the top edge, instead of flush
                    // against it.
                    layoutManager.scrollToPositionWithOffset(offset, ConvertUtils.dp2px(30));
                }
            } else {
                // Logged when the dao has no @-me conversation for this room; nothing scrolls.
                Log.e(TAG, "no one at me.");
            }
        }

        /**
         * Same paging and positioning as scrollToAtPosition, but the caller supplies the history
         * row to highlight and the back-counted index. The roll-back banner uses it with the
         * unread count minus one. A null history does nothing except log.
         */
        public void scrollToHistoryPosition(ChatHistory chatHistory, final Long index) {
            if (chatHistory != null) {
                ((GroupMsgAdapter) chatMsgAdapter).setMarkSomeAtMe(true);
                ((GroupMsgAdapter) chatMsgAdapter).setMarkAtMeHistoryId(chatHistory.getId());
                // Loaded count, computed exactly as in scrollToAtPosition.
                long tempPosition = totalRecord <= 20 ? totalRecord :
                        (currentPage * 20 + maskCount);
                int offset;
                if (tempPosition <= index) {
                    offset = (int) tempPosition;
                    // Example: 20 loaded and index 17 take the else branch; index 30 loads 11 more
                    // rows, ending with 31 loaded.
                    final int limit = index.intValue() - offset + 1;
                    Disposable disposable = Observable.unsafeCreate((ObservableSource<List<AbstractIMMessage>>) observer -> {
                        List<AbstractIMMessage> myMessages = outerActivity().getMsgByPage(offset, limit);
                        observer.onNext(myMessages);
                        observer.onComplete();
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(myMessages -> {
                                outerActivity().msgList.beginBatchedUpdates();
                                outerActivity().msgList.addAll(myMessages);
                                outerActivity().msgList.endBatchedUpdates();
                                currentPage += (maskCount + limit) / 20;
                                maskCount = (maskCount + limit) % 20;
                                outerActivity().recyclerView.scrollToPosition(0);
                            }, throwable -> LogUtils.e(TAG, throwable.getMessage()));
                    compositeDisposable.add(disposable);
                } else {
                    offset = (int) (tempPosition - index - 1);
                    layoutManager.scrollToPositionWithOffset(offset, ConvertUtils.dp2px(30));
                }
            } else {
                Log.e(TAG, "no one at me.");
            }
        }

        /**
         * Jumps to the first new essence message using the same arithmetic. It does not set any
         * adapter highlight.
         */
        public void scrollToEssence() {
            ChatConversation chatConversation = IMChatDataDao.getInstance().getNewEssenceConversation(getChattingTargetAtDomain());
            if (chatConversation != null) {
                final Long index = chatConversation.getFirstNewEssenceIndex();
                // Here the loaded count doubles as the load offset for getMsgByPage.
                long offset = totalRecord <= 20 ? totalRecord : (currentPage * 20 + maskCount);
                if (offset <= index) {
                    final int limit = index.intValue() - (int) offset + 1;
                    Disposable disposable = Observable.unsafeCreate((ObservableSource<List<AbstractIMMessage>>) observer -> {
                        List<AbstractIMMessage> myMessages = outerActivity().getMsgByPage((int) offset, limit);
                        observer.onNext(myMessages);
                        observer.onComplete();
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(myMessages -> {
                                outerActivity().msgList.beginBatchedUpdates();
                                outerActivity().msgList.addAll(myMessages);
                                outerActivity().msgList.endBatchedUpdates();
                                currentPage += (maskCount + limit) / 20;
                                maskCount = (maskCount + limit) % 20;

                                LogUtils.v(TAG, "onRefresh: offset=" + offset + " limit=" + limit + " size=" + myMessages.size() + " currentPage=" + currentPage + " totalRecord=" + totalRecord + " maskCount=" + maskCount);
                                outerActivity().recyclerView.scrollToPosition(0);
                                // Marks the essence banner read only after the rows have arrived;
                                // in the already-loaded branch the caller in onClicks marks it.
                                outerActivity().getMessageService().markReadNewEssenceKanban();
                            }, throwable -> LogUtils.e(TAG, throwable.getMessage()));
                    compositeDisposable.add(disposable);
                } else {
                    // Example: 46 loaded and essence index 10 give position 35.
                    int tempOffset = (int) (offset - index - 1);
                    layoutManager.scrollToPositionWithOffset(tempOffset, ConvertUtils.dp2px(30));
                }
            } else {
                Log.e(TAG, "no one at me.");
            }
        }

        private ChatGroupActivity outerActivity() {
            return ChatGroupActivity.this;
        }
    }

    /**
     * Convenience overload that starts the chat as not coming from a push notification.
     */
    public static void goActivity(Context context, @NonNull String targetAtDomain, String conTitle,
                                  Long subjectId, long companyId, Long markHistoryId, String searchKey) {
        goActivity(context, targetAtDomain, conTitle, subjectId, companyId, markHistoryId, searchKey, false);
    }

    /**
     * Starts the intent only when getChatGroupIntent returns one. When called from inside a
     * ChatGroupActivity, that activity is finished whether or not a new one was started, so
     * opening another group replaces the current screen.
     */
    public static void goActivity(Context context, @NonNull String targetAtDomain, String conTitle,
                                  Long subjectId, long companyId, Long markHistoryId, String searchKey, boolean isFromPush) {
        Intent intent = getChatGroupIntent(context, targetAtDomain, conTitle, subjectId, companyId, markHistoryId, searchKey, isFromPush);
        if (intent != null) {
            context.startActivity(intent);
        }

        if(context instanceof ChatGroupActivity) {
            ((ChatGroupActivity) context).finish();
        }
    }

    /**
     * Builds the launch intent, or returns null after showing a notice when the room has been quit
     * and the user may not enter quit groups. The notice is shown only if the context is an
     * AppCompatActivity; otherwise the method returns null silently. A room missing from the local
     * database still gets an intent and is resolved later in initData.
     */
    public static Intent getChatGroupIntent(Context context, @NonNull String targetAtDomain, String conTitle, Long subjectId,
                                  long companyId, Long markHistoryId, String searchKey, boolean isFromPush) {
        Intent intent;
        ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(targetAtDomain);

        // Rooms of type 4 or 5 that carry a refImUserName open CoupleChatActivity instead, and the
        // referenced user name goes along as an extra.
        if (chatRoomEntity != null && !TextUtils.isEmpty(chatRoomEntity.getRefImUserName()) && (chatRoomEntity.getRoomType() == 4 || chatRoomEntity.getRoomType() == 5)) {
            intent = new Intent(context, CoupleChatActivity.class);
            intent.putExtra("refImUserName", chatRoomEntity.getRefImUserName());
        } else {
            intent = new Intent(context, ChatGroupActivity.class);
        }
        // The quit check runs after the target class is chosen, so it applies to both activity
        // classes.
        if (chatRoomEntity != null && chatRoomEntity.getIsQuit()
                && !UserService.getInstance().getCurrentUser().isAllowEnterGroupWhileQuit()) {
            LogUtils.i(TAG, "enter room failure:" + chatRoomEntity.getImRoomId() + "\troomName:" + chatRoomEntity.getImRoomName());

            String title = Cxt.getStr(R.string.cur_group_alread_diss);
            String positiveStr = Cxt.getStr(R.string.i_known);
            CommonOkayDialog dialog = new CommonOkayDialog();
            dialog.setTitle(title);
            dialog.setPositiveStr(positiveStr);
            // The dialog only dismisses itself; no navigation follows from it.
            dialog.setClickCallBack(aBoolean -> {
                dialog.dismissAllowingStateLoss();
                return null;
            });
            if (context instanceof AppCompatActivity) {
                dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "GroupQuit");
            }
            return null;
        }
        // username is the room's at-domain id; the base class exposes it through
        // getChattingTargetAtDomain. conTitle, markHistoryId and searchKey are added only when
        // non-null, so the receiver must tolerate their absence.
        intent.putExtra("username", targetAtDomain);
        if (conTitle != null)
            intent.putExtra("conTitle", conTitle);
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("companyId", companyId);
        if (markHistoryId != null) {
            intent.putExtra("markHistoryId", markHistoryId);
        }
        if (searchKey != null) {
            intent.putExtra("searchKey", searchKey);
        }
        // Checked on the toolbar back path in onClicks to decide whether to open MainActivity
        // before finishing.
        intent.putExtra("isFromNotification", isFromPush);

        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_chat;
    }

    /**
     * After super.onCreate, builds the message service and cached answer map from the fields
     * initData set, then applies the room to the title, views and anonymity button. Only then does
     * it set up the message list and its data, because initMsgData needs the adapter and recycler
     * that initMsgView prepares.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String ATtargetDomain = getChattingTargetAtDomain();
        // Must precede initMsgData, whose at-me and essence setup call getMessageService for
        // mark-read.
        groupMessageService = new GroupMessageService(ATtargetDomain, subjectId, subject);
        // Gives the adapter the essence answers cached for this company and subject until
        // listAllBoardAnswers fetches fresh ones.
        ansListItemMap = essenceBoardService.allBoardAnswersMapFromCache(companyId,subjectId);
        initGroupData(chatRoom);
        updateGroupView(chatRoom);
        checkAnonymityButton(chatRoom);
        initMsgView();
        initMsgData();
        // Rounds the chat container's corners to 12dp.
        ClipViewCornerUtil.clipViewCornerByDp(rlChatContainer,DensityUtils.dp2px(12.0F));
        GuideUtils.INSTANCE.checkNeedShowGuide(2);
    }

    /**
     * After the base setup, shows the consultant-list entry only for rooms of type 1. It listens
     * for group state broadcasts, which onDestroy unregisters, and gives the adapter this activity
     * as group-control listener together with the current speak-limit flag.
     */
    @Override
    public void initMsgView() {
        super.initMsgView();
        if (chatRoom != null) {
            // Room type 1 also moves the title 50dp from the start and drops its end margin, but
            // only when the title sits in a LinearLayout.
            if (chatRoom.getRoomType() == 1) {
                liToConsultantsList.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = conTitle.getLayoutParams();
                if(layoutParams instanceof LinearLayout.LayoutParams){
                    ((LinearLayout.LayoutParams)layoutParams).setMarginStart(ConvertUtils.dp2px(50));
                    ((LinearLayout.LayoutParams)layoutParams).setMarginEnd(0);
                }
            } else {
                liToConsultantsList.setVisibility(View.GONE);
            }
        } else {
            liToConsultantsList.setVisibility(View.GONE);
        }
        receiver = new GroupStateChangeReceiver();
        // 广播接收者
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("zenmeto.xiaohui.group.statechange"));
        chatMsgAdapter.setGroupMangerListener(this);
        // A null chatRoom is passed straight to isSpeakLimit here, so that dao call decides the
        // result for a missing room.
        chatMsgAdapter.setLimitSpeak(IMChatDataDao.getInstance().isSpeakLimit(chatRoom));
    }
    /**
     * For consultant rooms (type 1), counts unread consultant conversations off the main thread
     * and switches the list icon between its unread and read drawables. The base count update runs
     * right after and does not wait for that result.
     */
    @Override
    protected void setUnReadTotalCount() {
        if(chatRoom != null){
            if(chatRoom.getRoomType() == 1)  {
                Disposable disposable = Observable.unsafeCreate((ObservableSource<Long>) observer -> {
                    long unReadCount = new ConsultantServiceConversationService(chatRoom.getImRoomId()).unReadCount();
                    observer.onNext(unReadCount);
                    observer.onComplete();
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> {
                            // Any count above zero selects the unread icon; zero or a negative
                            // count selects the read icon.
                            if(aLong > 0){
                                this.ivConsultantList.setImageResource(R.drawable.consultant_list_unread);
                            }else {
                                this.ivConsultantList.setImageResource(R.drawable.consultant_list_read);
                            }
                        });
                compositeDisposable.add(disposable);
            }
        }
        super.setUnReadTotalCount();
    }

    /**
     * Runs after the base data load so the banners can measure visible rows: scroll listener
     * first, then the @-me and essence banners, then the batch-unread indicator.
     */
    @Override
    public void initMsgData() {
        super.initMsgData();
        initScrollListener();
        initSomeOneAtMeFloatWindow();
        initNewEssenceFloatWindow();
        handleIndicatorForUnreadMessage();
    }

    /**
     * Anonymity counts as open only when the group's cached setting allows it and the anonymity
     * service has it enabled for this room id. A null chatRoom therefore gives false.
     */
    @Override
    public boolean isAnonymityOpen() {
        boolean openAnonymity = groupChatService.getAnonymityWithCache(chatRoom);
        boolean openAnonymityService = false;
        if (chatRoom != null) {
            openAnonymityService = AnonymityService.getInstance().isAnonymityEnabled(chatRoom.getImRoomId());
        }
        return openAnonymity && openAnonymityService;
    }

    /**
     * While anonymous, the chatkit bar shows the anonymity kit list instead of the normal group
     * kits.
     */
    @Override
    protected List<ChatkitViewBean> getCacheChatkits() {
        if (isAnonymityOpen()) {
            return AnonymityChatkit.getAnonymityList();
        } else {
            return ChatletService.getInstance().getAllChatkits(getChatType());
        }
    }

    @Override
    protected ChatType getChatType() {
        return ChatType.group;
    }

    /**
     * Decides on an io thread plus the main thread whether the "someone @ me" banner shows. A
     * missing conversation throws inside create, which Rx routes to the error handler, and that
     * handler hides the banner.
     */
    private void initSomeOneAtMeFloatWindow() {
        String chattingRoomAtDomain = getChattingTargetAtDomain();
        Disposable disposable = Observable.create((ObservableOnSubscribe<ChatConversation>) emitter -> {
            ChatConversation atMeConversation = IMChatDataDao.getInstance().getAtMeConversation(chattingRoomAtDomain);
            // Copies the first @-me message's extend data and sender nickname onto the
            // conversation, so getUserName can show an anonymous sender's alias.
            if (atMeConversation.getFirstAtMeHistoryId() != null) {
                ChatHistory chatHistory = IMChatDataDao.getInstance().getChatHistoryByHistoryId(atMeConversation.getFirstAtMeHistoryId().longValue());

                if (chatHistory != null) {
                    atMeConversation.setExtendData(chatHistory.getExtendData());
                    atMeConversation.setTargetNickName(chatHistory.getTargetNickName());
                }
            }
            emitter.onNext(atMeConversation);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(chatConversation -> {
                    boolean someOneAtMe = chatConversation.getSomeOneAtMe();
                    Long firstAtMeIndex = chatConversation.getFirstAtMeIndex();
                    // Hides the banner and clears the @-me flag when nothing is recorded; the same
                    // happens for an index of -1.
                    if (!someOneAtMe && firstAtMeIndex == null) {
                        liSomeOneAtMe.setVisibility(View.GONE);
                        this.getMessageService().markReadSomeOneAtMe();
                        return;
                    }
                    if (firstAtMeIndex == null || firstAtMeIndex == -1L) {
                        liSomeOneAtMe.setVisibility(View.GONE);
                        this.getMessageService().markReadSomeOneAtMe();
                        return;
                    }
                    tvSomeOneAtMe.setText(Cxt.getStr(R.string.user_im_sone_one_at_me_scroll_to_at, getUserName(chatConversation)));
                    // An index of 20 or more is beyond the first 20-row page, so the message
                    // cannot be on screen and the banner always shows.
                    if (firstAtMeIndex >= 20) {
                        liSomeOneAtMe.setVisibility(View.VISIBLE);
                        if (chatMsgAdapter != null) {
                            ((GroupMsgAdapter) chatMsgAdapter).setMarkSomeAtMe(true);
                        }

                    } else {
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager != null) {
                            int firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
                            int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
                            // Compares the span of fully visible rows with index+1. Example: rows
                            // 3 to 12 visible gives 9. Index 9 gives 9 < 10, so the banner shows;
                            // index 8 gives 9 < 9, which is false, so the banner hides and the
                            // @-me state is marked read.
                            if (lastVisibleItem - firstVisibleItem < firstAtMeIndex + 1) {
                                liSomeOneAtMe.setVisibility(View.VISIBLE);
                                if (chatMsgAdapter != null) {
                                    ((GroupMsgAdapter) chatMsgAdapter).setMarkSomeAtMe(true);
                                }
                            } else {
                                liSomeOneAtMe.setVisibility(View.GONE);
                                this.getMessageService().markReadSomeOneAtMe();
                            }
                        } else {
                            liSomeOneAtMe.setVisibility(View.GONE);
                            this.getMessageService().markReadSomeOneAtMe();
                        }
                    }
                }, (throwable) -> {
                    // Any failure, including a null conversation from the dao, only hides the
                    // banner and does not mark it read.
                    liSomeOneAtMe.setVisibility(View.GONE);
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Applies the same rules as the @-me banner to the new-essence banner, with no text update and
     * no adapter highlight.
     */
    private void initNewEssenceFloatWindow() {
        String chattingRoomAtDomain = getChattingTargetAtDomain();
        Disposable disposable = Observable.create((ObservableOnSubscribe<ChatConversation>) emitter -> {
            ChatConversation chatConversation = IMChatDataDao.getInstance().getNewEssenceConversation(chattingRoomAtDomain);

            emitter.onNext(chatConversation);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(chatConversation -> {
                    boolean newEssenceKanban = chatConversation.getNewEssenceKanban();
                    Long firstNewEssenceIndex = chatConversation.getFirstNewEssenceIndex();
                    if (!newEssenceKanban && firstNewEssenceIndex == null) {
                        liNewEssence.setVisibility(View.GONE);
                        this.getMessageService().markReadNewEssenceKanban();
                        return;
                    }
                    if (firstNewEssenceIndex == null || firstNewEssenceIndex == -1L) {
                        liNewEssence.setVisibility(View.GONE);
                        this.getMessageService().markReadNewEssenceKanban();
                        return;
                    }
                    // As with @-me, an index of 20 or more cannot be on the first page, so the
                    // banner shows.
                    if (firstNewEssenceIndex >= 20) {
                        liNewEssence.setVisibility(View.VISIBLE);
                    } else {
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager != null) {
                            int firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
                            int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
                            if (lastVisibleItem - firstVisibleItem < firstNewEssenceIndex + 1) {
                                liNewEssence.setVisibility(View.VISIBLE);
                            } else {
                                liNewEssence.setVisibility(View.GONE);
                                this.getMessageService().markReadNewEssenceKanban();
                            }
                        } else {
                            liNewEssence.setVisibility(View.GONE);
                            this.getMessageService().markReadNewEssenceKanban();
                        }
                    }
                }, (throwable) -> {
                    liNewEssence.setVisibility(View.GONE);
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Starting a drag closes the anonymity picker. Each scroll callback re-reads the conversation
     * for every visible banner and hides that banner once its message comes fully into view.
     */
    private void initScrollListener() {
        // 设置 RecyclerView 的滚动监听器
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a drag closes the picker; fling and idle states leave it open.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideAnonymityWindow();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                String chattingRoomAtDomain = getChattingTargetAtDomain();
                // The dao is queried only while a banner is visible, so scrolls with both banners
                // hidden skip the lookups.
                if (liNewEssence.getVisibility() == View.VISIBLE) {
                    ChatConversation essenceConversation = IMChatDataDao.getInstance().getNewEssenceConversation(chattingRoomAtDomain);
                    if (essenceConversation != null) {
                        onScrollAndHideFloatWindow(liNewEssence, essenceConversation.getFirstNewEssenceIndex(), () -> {
                            getMessageService().markReadNewEssenceKanban();
                        });
                    }
                }
                if (liSomeOneAtMe.getVisibility() == View.VISIBLE) {
                    ChatConversation atMeConversation = IMChatDataDao.getInstance().getAtMeConversation(chattingRoomAtDomain);
                    if (atMeConversation != null) {
                        onScrollAndHideFloatWindow(liSomeOneAtMe, atMeConversation.getFirstAtMeIndex(), () -> {
                            getMessageService().markReadSomeOneAtMe();
                        });
                    }
                }
            }
        });
    }

    /**
     * Hides floatWindow and runs callback when the message at the back-counted firstIndex is fully
     * on screen. A null window or null index returns at once, so the later else branch is never
     * reached.
     */
    final void onScrollAndHideFloatWindow(View floatWindow, Long firstIndex, BizIgnoreResultListener callback) {
        if (null == floatWindow || null == firstIndex) return;
        if (floatWindow.getVisibility() == View.VISIBLE) {
            if (firstIndex != null) {
                long msgCount = msgList.size();
                // An index at or past the loaded count means the message is not in msgList yet, so
                // the banner stays.
                if (firstIndex < msgCount) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        int firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
                        int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
                        // Example: 50 loaded and firstIndex 12 give adapter position 37, which
                        // must lie between the first and last fully visible rows.
                        long position = msgCount - firstIndex - 1;
                        if (position >= firstVisibleItem && position <= lastVisibleItem) {
                            floatWindow.setVisibility(View.GONE);
                            if (callback != null) {
                                callback.callback();
                            }
                        }
                    }
                }
            } else {
                Log.e(TAG, "firstIndex not found.");
            }
        }
    }

    /**
     * Builds the sender name shown in the @-me banner. A remark from IMRemarkService wins;
     * otherwise the groupNickName field (which getNickName fills from the entry flagged current),
     * then the conversation nickname. An anonymity_name found in extendData overrides all of them.
     */
    private String getUserName(ChatConversation conversation) {
        String nickName = conversation.getTargetNickName();
        String fromUserName = conversation.getTarget();
        String remark = "";
        if (!TextUtils.isEmpty(fromUserName)) {
            remark = IMRemarkService.Companion.getInstance().getTargetUserDomainName(fromUserName);
        }

        String remarkUserName = "";
        // An empty remark and an empty groupNickName fall through to the nickname, which may
        // itself be null.
        if (!TextUtils.isEmpty(remark)) {
            remarkUserName = remark;
        } else if (!TextUtils.isEmpty(groupNickName)) {
            remarkUserName = groupNickName;
        } else {
            remarkUserName = nickName;
        }

        // 支持匿名场景处理
        String anonymityName = "";
        String extendData = conversation.getExtendData();

        // Malformed JSON is only logged, leaving the non-anonymous name in place.
        if (!TextUtils.isEmpty(extendData)) {
            try {
                JSONObject jsonObject = new JSONObject(extendData);
                anonymityName = (String) AnonymityInfo.getAnonymityMap(jsonObject).get("anonymity_name");
                if (!TextUtils.isEmpty(anonymityName)) {
                    remarkUserName = anonymityName;
                }
            } catch (JSONException e) {
                LogUtils.e("TAG", "getAnonymityName: " + e.getMessage());
            }
        }

        return remarkUserName;
    }

    //撤回消息
    @Override
    public void withdrawMessage(AbstractIMMessage currentmsg) {
        // Stamps the group nickname on the message before withdrawing it, and sends the admin
        // withdraw permission with the room details. A return code of 0 updates the row in place;
        // any other code is shown as a toast.
        if (!TextUtils.isEmpty(groupNickName)) {
            currentmsg.setTargetUserNickName(groupNickName);
        }
        ChatGroupActivity activity = this;
        groupMessageService.withdrawMessage(currentmsg, isGroupManagerWithDrawEnable,getGroupName(),
                getSubjectId(), getChattingTargetAtDomain(),(retCode, imMessage) -> {
            if (retCode == 0) {
                activity.updateWithdrawedMessage(imMessage);
            } else {
                activity.displayToast(retCode);
            }
        });
    }

    /**
     * After the base handling, asks the service to sync the deletion. On success it deletes each
     * returned message's history row for the current user, removes it and its linked web preview,
     * then redraws the whole list once. On failure it shows the delete-failed toast.
     */
    @Override
    public void onSyncDeleteMessage(List<AbstractIMMessage> message) {
        super.onSyncDeleteMessage(message);
        User currentUser = UserService.getInstance().getCurrentUser();
        String userName = currentUser.getImUser();
        groupMessageService.syncDeleteMessage(message, getGroupName(), getSubjectId(), getChattingTargetAtDomain(),
                new AbstractIMMessageService.MessagesResultListener() {
                    @Override
                    public void callback(int resId, List<AbstractIMMessage> imMessage) {
                        // The service callback may arrive off the main thread, so list and adapter
                        // changes are posted to the UI thread.
                        HandlerThreadUtils.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                if (resId == 0) {
                                    for (AbstractIMMessage abstractIMMessage : imMessage) {
                                        IMChatDataDao.getInstance().deleteOneMsgHistory(
                                                abstractIMMessage.getHistoryId()
                                                , userName, abstractIMMessage.getTargetAtDomain());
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

    /**
     * Attaches aitManager as a text watcher on the input so typing can open or close the member
     * picker. The listener set last reacts to prompts; both callbacks return early once the
     * activity is finishing.
     */
    @Override
    protected void initKeyboardEvent() {
        super.initKeyboardEvent();
        msgInput.addTextChangedListener(aitManager);
        aitManager.setTextChangeListener(new ChatGroupAitListener(this));

        // Opening a prompt shows the member picker; hiding one only dismisses the group bottom
        // menu when it exists and is showing.
        aitManager.setTextChangeListener(new ATWhoAtManager.TextChangeListener() {
            @Override
            public void onOpenAtPrompt() {
                if (isFinishing()) {
                    return;
                }
                showAtDialog();
            }

            @Override
            public void onHideAtPrompt() {
                if (isFinishing()) {
                    return;
                }
                if(bottomDialog == null){
                    return;
                }
                if (bottomDialog.isShowing()) {
                    bottomDialog.dismiss();
                }
            }
        });
    }

    /**
     * Adds the member search sheet on top of whatever the base class shows.
     */
    @Override
    protected void showAtDialog() {
        super.showAtDialog();
        showBottomSearchAtDialog();
    }

    /**
     * Passes the whole room entity to the member picker. The result comes back as
     * REQUEST_MEMBER_AIT, and the keyboard is kept visible for when the user returns. Without a
     * loaded room nothing opens.
     */
    @Override
    protected void toSelectMemberToAitActivity() {
        if (chatRoom != null) {
            Intent intent = new Intent(this, SelectMembers2NotifyActivity.class);
            intent.putExtra("chatRoom", chatRoom);
            startActivityForResult(intent, RequestCode.REQUEST_MEMBER_AIT);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        } else {
            Log.e(TAG, "chatRoom not inited");
        }
    }

    /**
     * Opens the essence reference picker with subject, room and owner. The result is handled in
     * onActivityResult under REQUEST_REFERENCEESSENCE, and the keyboard is kept visible for the
     * return.
     */
    final void toReferenceActivity() {
        Intent intent = new Intent(this, ReferenceEssenceActivity.class);
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("roomAtDomain", getChattingTargetAtDomain());
        intent.putExtra("subjectName", StringUtils.replaceAllNewLine(subject));
        // An empty manager name is sent when initGroupData's background owner lookup has not
        // finished yet.
        intent.putExtra("managerImName", managerImNames.size() > 0 ? managerImNames.get(0) : "");
        startActivityForResult(intent, RequestCode.REQUEST_REFERENCEESSENCE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public boolean isNormal() {
        return groupChatService.isNormal(getChattingTargetAtDomain());
    }

    /**
     * Reloads the room from the local database on an io thread, rebuilds the grade list and
     * reapplies updateGroupView. A room missing locally becomes an error that is only logged. The
     * entity is passed to the views but not stored in chatRoom.
     */
    private void updateToGroupViewFromLocal() {
        ChatGroupActivity activity = this;
        Disposable disposable = Observable.unsafeCreate((ObservableSource<ChatRoomEntity>) observer -> {
            ChatRoomEntity roomEntityLocal = IMChatDataDao.getInstance().getChatRoomEntity(activity.getChattingTargetAtDomain());
            if (roomEntityLocal != null) {
                observer.onNext(roomEntityLocal);
                observer.onComplete();
            } else {
                observer.onError(new XiaohuiException(ErrorCode.ERROR_NO_CHATROOM_FOUND));
            }
            LogUtils.i("GroupGradeManager", "load group data from local");
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(chatRoom -> {
                    GroupGradeManager.getInstance().initGroupGradeListByRoomId(chatRoom);
                    activity.updateGroupView(chatRoom);
                }, throwable -> LogUtils.e(TAG, throwable.getMessage(), throwable));
        compositeDisposable.add(disposable);
    }

    /**
     * Hands the room to the adapter, then switches between the normal state and a disabled one
     * with the group-info entry, custom message view and bottom bar off.
     */
    private void updateGroupView(ChatRoomEntity chatRoomEntity) {
        if (chatMsgAdapter != null) {
            chatMsgAdapter.chatRoom = chatRoomEntity;
        }

        // A state string id of 0 means the service reports a normal room; any other id becomes the
        // input hint that explains why input is closed.
        int strId = groupChatService.getStateStrId(chatRoomEntity);
        if (strId == 0) {
            // A null entity or a quit room disables input even when the state id is 0.
            if ((chatRoomEntity != null && !chatRoomEntity.getIsQuit())) {
                liToGroupInfo.setVisibility(View.VISIBLE);
                showCustomMsgView.setEnabled(true);
                setBottomBarEnable(true);
                recyclerView.setClipToPadding(false);
            } else {
                //不显示群头像
                liToGroupInfo.setVisibility(View.INVISIBLE);
                showCustomMsgView.setEnabled(false);
                setBottomBarEnable(false);
                recyclerView.setClipToPadding(true);
            }
        } else {
            liToGroupInfo.setVisibility(View.INVISIBLE);
            msgInput.setHint(strId);
            showCustomMsgView.setEnabled(false);
            setBottomBarEnable(false);
            recyclerView.setClipToPadding(true);
        }
    }

    /**
     * Turns anonymity off in the UI and in AnonymityService, then restores the voice and
     * small-video buttons. If the service no longer reports an identity, the three anonymity keys
     * are stripped from the base class's baseData before the user-defined views reload.
     */
    private void disableAnonymity() {
        ivAnonymous.setVisibility(View.GONE);
        liAnonymityWindow.setVisibility(View.GONE);
        ivVoice.setVisibility(View.VISIBLE);
        ivSmallVideo.setVisibility(View.VISIBLE);
        if(chatRoom != null){
            AnonymityService.getInstance().disableAnonymity(chatRoom.getImRoomId());
        }

        // getAnonymityMap returns null once the service has no current identity, which is the
        // signal that the keys must go.
        Map<String, Serializable> baseData = getAnonymityMap();
        if (baseData == null) {
            this.baseData.remove("anonymity");
            this.baseData.remove("anonymity_name");
            this.baseData.remove("anonymity_avatar");
        }
        reloadUserDefineViewData();
    }

    /**
     * Shows the anonymity button only when the room allows it and an identity already exists;
     * otherwise only the button is hidden and voice and video are left as they are.
     */
    private void checkAnonymityButton(ChatRoomEntity chatRoomEntity) {
        boolean anonymityEnabled = checkAnonymityEnabled(chatRoomEntity);
        if (!anonymityEnabled) {
            ivAnonymous.setVisibility(View.GONE);
        } else {
            anonymityEnabled();
        }
    }

    /**
     * A null room gives false; otherwise both the cached group setting and a current AnonymityInfo
     * are required.
     */
    private boolean checkAnonymityEnabled(ChatRoomEntity chatRoomEntity) {
        if (chatRoomEntity == null) {
            return false;
        }
        boolean openAnonymity = GroupChatService.getInstance().getAnonymityWithCache(chatRoomEntity);
        AnonymityService anonymityService = AnonymityService.getInstance();
        AnonymityInfo mAnonymityInfo = anonymityService.getCurrentAnonymityInfo(chatRoomEntity.getImRoomId());
        return openAnonymity && mAnonymityInfo != null;
    }

    /**
     * Voice and small-video entries are hidden while anonymous, and the user-defined views reload.
     */
    private void anonymityEnabled() {
        ivAnonymous.setVisibility(View.VISIBLE);
        ivVoice.setVisibility(View.GONE);
        ivSmallVideo.setVisibility(View.GONE);
        reloadUserDefineViewData();
    }

    @Override
    public void onRecyclerTouch() {
        hideAnonymityWindow();
    }

    /**
     * Styles the change button with the skin's title-bar colour and 8dp corners, then makes sure
     * the custom message panel is open and the keyboard closed. The picker is laid over the edit
     * area and is filled with the alias avatar and name.
     */
    private void showAnonymityWindow(AnonymityInfo mAnonymityInfo) {
        int redius = ConvertUtils.dp2px(8);
        String color = SkinService.getSkinEntity().getTitleBarColor();
        int parseColor = CommonUtils.parseColor(color);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(redius);
        gradientDrawable.setColor(parseColor);
        btnChange.setBackground(gradientDrawable);
        // Scrolls to the newest message before opening the panel so the list stays anchored at the
        // bottom.
        if (!isCustomMsgViewShow) {
            recyclerView.scrollToPosition(msgList.size() - 1);
            showCustomMsgView(false);
        }
        if (isKeyboardShow) {
            hideSoftInput();
        }
        liAnonymityWindow.setVisibility(View.VISIBLE);
        // Consumes every touch so taps on the picker never reach the chat list behind it.
        liAnonymityWindow.setOnTouchListener((v, event) -> true);
        ChatGroupActivity activity = this;
        // Posted so editView has been laid out and its left and top are real values when the
        // window is moved there.
        chatContentView.post(() -> {
            int left = editView.getLeft();
            int top = editView.getTop();
            activity.liAnonymityWindow.setX(left);
            activity.liAnonymityWindow.setY(top);
        });

        ivCloseAnonyWindow.setOnClickListener(v -> {
            hideAnonymityWindow();
        });
        // Falls back to the bundled anonymity avatar when the remote image fails to load.
        Glide.with(this).load(mAnonymityInfo.getAnonymityAvatar())
                .error(Glide.with(this).load(R.drawable.anonymity_avatar))
                .into(ivAnonymityAvatar);
        tvAnonymityNickName.setText(mAnonymityInfo.getAnonymityName());
    }

    private void hideAnonymityWindow() {
        liAnonymityWindow.setVisibility(View.GONE);
    }

    /**
     * The adapter may get a null room here; updateGroupView assigns the room to it later.
     */
    @Override
    AbstractChatMsgAdapter newMsgAdapter() {
        GroupMsgAdapter adapter = new GroupMsgAdapter(this, compositeDisposable);
        adapter.setChatRoom(chatRoom);
        return adapter;
    }

    /**
     * Reads subjectId, companyId and title from the intent, then looks the room up locally. A room
     * missing locally only has its display name fetched from the network for the title; chatRoom
     * itself stays null until loadGroupChatData succeeds.
     */
    @Override
    public void initData() {
        super.initData();

        Intent intent = getIntent();
        //群ID
        subjectId = intent.getLongExtra("subjectId", -1);
        // The -1 default here matches the sentinel that listAllBoardAnswers checks for subjectId.
        companyId = intent.getLongExtra("companyId", -1);
        this.subject = intent.getStringExtra("conTitle");

        conTitle.setText(subject);
        chatRoom = IMChatDataDao.getInstance().getChatRoomEntity(getChattingTargetAtDomain());
        // An empty target skips the network lookup entirely.
        if (chatRoom == null && !TextUtils.isEmpty(getChattingTargetAtDomain())) {
            // The target must contain '@'; the IM room name is everything before the last '@'.
            // Example: "abc@muc" gives "abc".
            String imRoomName = getChattingTargetAtDomain().substring(0, getChattingTargetAtDomain().lastIndexOf("@"));
            LogUtils.i(TAG, "chat room is not exist in local...get from net:" + getChattingTargetAtDomain());

            ChatGroupActivity activity = this;
            // Only the natural name is used from the result map, keyed by the full at-domain
            // target; errors are just logged.
            GroupChatService.getInstance().getChatRoomFromNet(imRoomName, islist -> {
                if (islist != null) {
                    if (islist.get(activity.getChattingTargetAtDomain()) != null) {
                        activity.subject = islist.get(activity.getChattingTargetAtDomain()).getNatural_name();
                        activity.conTitle.setText(activity.subject);
                    }
                }
            }, false, (code, msg) -> {
                LogUtils.e(TAG, "chat room is not exist in remote:" + msg);
            });
        }
    }

    @Override
    public AbstractIMMessageService getMessageService() {
        return groupMessageService;
    }

    /**
     * Refreshes the room from the network and the unread icon on every resume. With a room loaded
     * it also fetches this user's group nickname and applies the speak limit when the dao reports
     * one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadGroupChatData();
        setUnReadTotalCount();
        // Only a limited state is applied here; lifting a limit is left to tip messages and
        // loadGroupChatData's view update.
        if (chatRoom != null) {
            getNickName(chatRoom.getImRoomId());
            if (IMChatDataDao.getInstance().isSpeakLimit(chatRoom)) {
                enableSpeakLimit(true);
            }
        }
    }

    /**
     * A null room counts as limited. Otherwise the result is true only when the current user is
     * flagged individually silenced and is not an admin; the all-silence flag is not considered.
     */
    private boolean isSingleSpeakLimit(ChatRoomEntity chatRoom) {
        if (chatRoom == null) {
            return true;
        }
        String imUserName = UserService.getInstance().getCurrentImUserName();
        boolean isSingleSpeakLimit = false;
        List<RoomMember> roomMembers = chatRoom.getMembers();
        // Every member is checked with no early exit, so a duplicate entry for the user can still
        // set the flag.
        for (RoomMember member : roomMembers) {
            if (member.getImUserName().equals(imUserName)) {
                if (member.getEnableSpeakLimit()) {
                    if (!member.getIsAdmin()) {//该成员是普通群成员
                        isSingleSpeakLimit = true;
                    }
                }
            }
        }
        return isSingleSpeakLimit;
    }

    /**
     * Same rule for the network ChatRoom model, with two differences: all-silence returns true at
     * once, and a null room also counts as limited.
     */
    private boolean isSpeakLimit(ChatRoom chatRoom) {
        boolean isSpeakLimit = false;
        if (chatRoom != null) {
            if (chatRoom.isEnableAllSpeakLimit()) {//开启了全员禁言
                return true;
            }
            List<ChatRoom.MembersBean> roomMembers = chatRoom.getMembers();
            for (ChatRoom.MembersBean member : roomMembers) {
                if (member.getIm_user_name().equals(UserService.getInstance().getCurrentImUserName())) {
                    if (member.isSilence()) {
                        if (!member.isAdmin()) {//该成员是普通群成员
                            isSpeakLimit = true;
                        }
                    }
                }
            }
        } else {
            //聊天室不存在
            isSpeakLimit = true;
        }
        return isSpeakLimit;
    }


    public long getCompanyId() {
        return companyId;
    }

    public Long getSubjectId() {
        return subjectId;
    }

    public String getGroupName() {
        return subject;
    }

    /**
     * Unregisters the receiver that initMsgView registered and releases the shared grade manager.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消广播接收
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        GroupGradeManager.getInstance().release();
    }

    /**
     * Runs only while the app reports a connection. It wraps the callback-based room fetch in an
     * Observable so the view work runs on the main thread, then refreshes history, group data,
     * answers, anonymity and grade views.
     */
    private void loadGroupChatData() {
        if (XiaohuiApp.getApp().isConnected()) {
            String chattingRoomAtDomain = getChattingTargetAtDomain();
            ChatGroupActivity activity = this;
            // The callback is wrapped with unsafeCreate, so each outcome calls onNext and
            // onComplete, or onError, exactly once.
            Disposable disposable = Observable.unsafeCreate((ObservableSource<ChatRoomEntity>) observer ->
                    activity.groupChatService.getSingleChatRoomFromNet(chattingRoomAtDomain, null, chatRoomEntity -> {
                        if (chatRoomEntity != null) {
                            LogUtils.i(TAG, "get room detail success:" + chatRoomEntity.getImRoomName());
                            ChatUserService.getInstance().updateChatUserCache(chatRoomEntity);

                            // Rejoins the room and stores the fresh entity before emitting, so the
                            // main-thread subscriber already sees it in chatRoom.
                            activity.getMessageService().tryJoin(chattingRoomAtDomain);
                            activity.chatRoom = chatRoomEntity;
                            // Hands the resend of unacknowledged messages for this conversation to
                            // ThreadPoolUtils.executeOnIo; it is skipped when no Smack client
                            // exists.
                            ThreadPoolUtils.executeOnIo(() -> {
                                SmackClient smackClient = CommonMessageService.getInstance().getSmackClientOrNull();
                                if (activity.getChattingTargetAtDomain() != null && smackClient != null) {
                                    smackClient.sendUnackMsgByConversationIq(activity.getChattingTargetAtDomain());
                                }
                            }, 1000);
                            observer.onNext(chatRoomEntity);
                            observer.onComplete();
                        } else {
                            observer.onError(new XiaohuiException(ErrorCode.ERROR_NO_CHATROOM_FOUND));
                        }
                    }, (code, msg) -> {
                        observer.onError(new XiaohuiException("load room failed"));
                        LogUtils.e(TAG, "getChatRoomByRoomAtDomain failed,CODE:" + code + " MSG:" + msg);
                    })
            ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(chatRoom -> {
                        long startTime = System.currentTimeMillis();
                        // Only a room not quit gets the conversation history, group data, answers
                        // and anonymity button refresh; a quit room just loses anonymity.
                        if (!chatRoom.getIsQuit()) {
                            if (activity.msgList != null && activity.msgList.size() > 0) {
                                AbstractIMMessage lastMsg = activity.msgList.get(activity.msgList.size() - 1);
                                ThreadPoolUtils.executeOnIo(() -> ChatUserService.getInstance().updateConversationHistory(chatRoom, lastMsg));
                            }
                            activity.initGroupData(chatRoom);
                            activity.listAllBoardAnswers();
                            activity.checkAnonymityButton(chatRoom);
                        } else {
                            activity.disableAnonymity();
                        }
                        LogUtils.i("GroupGradeManager", "load group data from net");
                        GroupGradeManager.getInstance().initGroupGradeListByRoomId(chatRoom);
                        activity.updateGroupView(chatRoom);
                        long timeLen = System.currentTimeMillis() - startTime;
                        // Warns when the main-thread block takes 50ms or more.
                        if (timeLen >= 50) {
                            boolean isMainThread = Looper.getMainLooper() == Looper.myLooper();
                            LogUtils.w("ThreadTimeOut", TAG + "-loadGroupChatData...timeLen=" + timeLen + ", mainThread=" + isMainThread);
                        }
                    }, throwable -> {
                        LogUtils.e(TAG, throwable.getMessage(), throwable);
                        // Only a room-not-found error disables anonymity; a fetch failure leaves
                        // the current UI untouched.
                        if (throwable instanceof XiaohuiException) {
                            if (((XiaohuiException) throwable).getErrorCode() == ErrorCode.ERROR_NO_CHATROOM_FOUND) {
                                activity.disableAnonymity();
                            }
                        }
                    });
            compositeDisposable.add(disposable);
        }
    }

    /**
     * Copies subject, title and hint from the entity and recomputes the admin withdraw flag. It
     * also starts the owner lookup and sets up the reference-link entry. A null entity leaves
     * everything unchanged.
     */
    private void initGroupData(ChatRoomEntity chatRoomEntity) {
        if (chatRoomEntity == null)
            return;

        // Stops at the first member matching the current user; if the user is not listed, the
        // previous flag value is kept.
        if (CommonUtils.isListNotEmpty(chatRoomEntity.getMembers())) {
            String currentImUserName = UserService.getInstance().getCurrentUser().getImUser();
            for (RoomMember roomMember : chatRoomEntity.getMembers()) {
                if (currentImUserName.equals(roomMember.getImUserName())) {
                    isGroupManagerWithDrawEnable = roomMember.getIsAdmin() && UserService.getInstance().getCurrentUser().isAllowGroupManagerWithdraw();
                    break;
                }
            }
        }
        subjectId = chatRoomEntity.getSubjectId();
        subject = chatRoomEntity.getSubjectName();
        conTitle.setText(chatRoomEntity.getNaturalName());
        String hint = getResources().getString(R.string.msg_input_hint, chatRoomEntity.getNaturalName());
        imputEtHint = hint;
        // The hint is stored in imputEtHint even when not applied, so enableSpeakLimit can restore
        // it once the limit lifts.
        if (!IMChatDataDao.getInstance().isSpeakLimit(chatRoomEntity)) {
            msgInput.setHint(hint);
        }
        ChatGroupActivity activity = this;
        // The owner lookup runs on an io thread and managerImNames is refilled on the main thread,
        // so it briefly keeps its previous content after each call.
        ThreadPoolUtils.executeOnIo(() -> {
            String ownerImName = IMChatDataDao.getInstance().getRoomOwnerIMName(chatRoomEntity);
            HandlerThreadUtils.runOnUIThread(() -> {
                activity.managerImNames.clear();
                activity.managerImNames.add(ownerImName);
            });
        });
        RefLinkManager.refLinkConfigInit(chatRoomEntity, liRefLink, ivRefLink, getSupportFragmentManager());
    }


    /**
     * Input hint built from the room name; enableSpeakLimit puts it back for admins and when a
     * limit lifts.
     */
    private String imputEtHint;

    /**
     * Dispatches results of the screens this activity opens; unknown request codes go to the base
     * class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 2184 is the request code gotoEssence uses; the picked essence messages become
            // quotes.
            case 2184:
                if (resultCode == Activity.RESULT_OK) {
                    handleQuoteMsgData(data);
                }
                break;
            case RequestCode.REQUEST_MEMBER_AIT://群成员ait列表
                if (resultCode == Activity.RESULT_OK && data != null) {
                    LogUtils.v(TAG, "member to at:" + data);

                    List<GroupMemberInfo> infoList = (List<GroupMemberInfo>) data.getSerializableExtra("member_selected");
                    if (infoList != null) {
                        // The first selected name is passed on unchanged, and each later one is
                        // rewritten as "@name ". Example: "Ann", "Bo" give "Ann", then "@Bo ".
                        for (int i = 0; i < infoList.size(); i++) {
                            String at_names = infoList.get(i).getNickName();
                            if (i != 0 && at_names != null) {
                                at_names = "@" + at_names.trim() + " ";
                            }
                            setInsertAitMember(infoList.get(i).getImName(), at_names, false);
                        }
                    }
                }
                //将@的成员插入输入框，在光标到最后显示
                Editable content = msgInput.getText();
                // Moves the cursor to the end whatever the result was, including a cancel.
                Selection.setSelection(content, content.length(), content.length());
                break;
            case RequestCode.GROUP_INFO://点击群头像进入配置页面
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        handleQuoteMsgData(data);
                    } else {
                        Log.e(TAG, "no share desktop live selected");
                    }
                }
                // Dismissing or leaving the group from its info screen closes this chat as well.
                if (resultCode == ResultCode.DISMISS_GROUP || resultCode == ResultCode.QUIT_GROUP) {
                    finish();
                }
                break;
            case 21://分享云主机
                // No result code is checked here; any returned data is treated as a share choice
                // and dispatched on desktopType, and an unknown type does nothing.
                if (data != null) {
                    String resourceName = data.getStringExtra("desktopName");
                    long validUtil = data.getLongExtra("desktopShareSeconds", 0);
                    String mResourceId = data.getStringExtra("businessId");
                    String remark = data.getStringExtra("remark");
                    int resourceType = data.getIntExtra("desktopType", -1);
                    boolean allowMmsClient = data.getBooleanExtra("allowShare", false);
                    String permissionStr = data.getStringExtra("permissonStr");
                    String topic = data.getStringExtra("topic");
                    String isOpenSecondVirify = data.getStringExtra(ShareCloudAccountActivity.ISOPENSECONDVIRIFY);
                    String isOpenSecondConfirm = data.getStringExtra(ShareCloudAccountActivity.ISOPENSECONDCONFIRM);
                    if (resourceType == CloudAccountType.DESKTOP.value()) {
                        sendShareDesktop(mResourceId, resourceName, validUtil, allowMmsClient, isOpenSecondVirify, isOpenSecondConfirm, permissionStr, remark);
                    } else if (resourceType == CloudAccountType.DESKTOP_GROUP.value()) {
                        sendShareDesktopGroup(mResourceId, resourceName, validUtil, remark);
                    } else if (resourceType == CloudAccountType.SITE_ACCOUNT.value()) {
                        sendShareSiteAccount(mResourceId, resourceName, validUtil, remark);
                    } else if (resourceType == CloudAccountType.DESKTOP_FILE.value()) {
                        sendShareDesktopFile(mResourceId, resourceName, validUtil, allowMmsClient, remark);
                    } else if (resourceType == CloudAccountType.DESKTOP_LIVE.value()) {
                        sendShareDesktopLive(mResourceId, resourceName, remark, topic);
                    } else if (resourceType == CloudAccountType.SSH_DESKTOP.value()) {
                        ChatGroupActivity activity = this;
                        // SSH and VNC desktops first get a key from refreshQRCode, then share it;
                        // failures go to handleBizError.
                        ShareSshDesktopService.getInstance().refreshQRCode(mResourceId, validUtil, Integer.MAX_VALUE, remark, allowMmsClient, null, (key, valid) -> {
                            activity.sendShareCloudAccountMsg(key, mResourceId, resourceName, CloudAccountType.SSH_DESKTOP.value(), valid, remark);
                        }, this::handleBizError);
                    } else if(resourceType == CloudAccountType.VNC_DESKTOP.value()){
                        ChatGroupActivity activity = this;
                        VncDesktopService.getInstance().refreshQRCode(mResourceId, validUtil, Integer.MAX_VALUE, remark, allowMmsClient, null, (key, valid) -> {
                            activity.sendShareCloudAccountMsg(key, mResourceId, resourceName, CloudAccountType.VNC_DESKTOP.value(), valid, remark);
                        }, this::handleBizError);
                    }
                } else {
                    Log.e(TAG, "no share cloudaccount selected");
                }
                break;
            // A chosen reference becomes a quote; missing data is only logged.
            case RequestCode.REQUEST_REFERENCEESSENCE:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        handleQuoteMsgData(data);
                    } else {
                        Log.e(TAG, "精华引用列表选中数据异常");
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Thin wrapper so other classes can add a mention without reaching aitManager.
     */
    public void setInsertAitMember(String imName, String nickName, boolean needInsertAitInText) {
        aitManager.insertAitMember(imName, nickName, needInsertAitInText);
    }

    //更新群黑板回答
    protected void listAllBoardAnswers() {
        // -1 means no subject is known, so there is no board to query.
        if (subjectId.equals(-1L)) {
            return;
        }
        // The answers callback replaces the whole map and redraws every row; the latest-answer
        // callback and errors are ignored.
        essenceBoardService.listAllBoardAnswers(companyId,subjectId, new EssenceBoardService.GetEssenceMapSuccessListener() {
            @Override
            public void allAnswersCallback(Map<String, Long> ansMap) {
                ansListItemMap = ansMap;
                chatMsgAdapter.notifyDataSetChanged();
            }

            @Override
            public void latestAnswerCallback(String latestAnswer) {

            }
        }, (code, msg) -> {

        });
    }

    /**
     * Handles the three anonymity chatkits here and passes all other kits to the base class.
     */
    @Override
    protected void handleFixedChatkitClick(FixedChatkitViewBean chatkitViewBean) {
        ChatkitType chatkitType = chatkitViewBean.getChatkitType();
        switch (chatkitType) {
            // Cancel and the cancel button share disableAnonymity, so both clear the service and
            // the base data.
            case CANCEL_ANONYMITY:
                disableAnonymity();
                break;
            case ANONYMITY_SETTING:
                AnonymityService anonymityService = AnonymityService.getInstance();
                if(chatRoom != null){
                    AnonymityInfo currentAnonymityInfo = anonymityService.getCurrentAnonymityInfo(chatRoom.getImRoomId());
                    if (currentAnonymityInfo != null) {
                        showAnonymityWindow(currentAnonymityInfo);
                    }
                }
                break;
            case OPEN_ANONYMITY:
                GroupChatService groupChatService = this.groupChatService;
                ChatRoomEntity chatRoom1 = this.chatRoom;
                // Asks the server whether setting 3 is enabled for this room. Only if it is, an
                // identity is fetched and the anonymous UI switched on; otherwise the
                // room-not-enabled toast shows.
                groupChatService.getChatRoomSetting(chatRoom1 == null ? null : chatRoom1.getImRoomId(), getChattingTargetAtDomain(), 3, isEnable -> {
                    if (isEnable) {
                        if (chatRoom != null) {
                            AnonymityService.getInstance().getAnonymity(chatRoom.getImRoomId(), anonymityInfo -> {
                                anonymityEnabled();
                            }, (retCode, errorMsg) -> {
                                displayToast(R.string.user_im_anonymity_open_failed);
                            });
                        }
                    } else {
                        displayToast(R.string.user_im_anonymity_room_not_enabled);
                    }
                }, (code, msg) -> {
                    LogUtils.v(TAG, "code:" + code + " msg:" + msg);
                });
                break;
            default:
                super.handleFixedChatkitClick(chatkitViewBean);
                break;
        }
    }

    /**
     * Example: a target "abc@muc" yields "target_im_room=" followed by whatever
     * StringUtils.getTargetName returns for it.
     */
    @Override
    public String getTargetNameParam() {
        String chattingTargetAtDomain = getChattingTargetAtDomain();
        String targetName = StringUtils.getTargetName(chattingTargetAtDomain);
        return "target_im_room=" + targetName;
    }

    /**
     * Routes taps from the bound views; anything unmatched goes to the base class's onClicks.
     */
    @Override
    @OnClick({R.id.conTitle, R.id.iv_anonymous, R.id.btn_change, R.id.btn_cancel,
            R.id.send_btn, R.id.li_roll_back_essence, R.id.li_some_one_at_me, R.id.li_toConsultantsList,
            R.id.li_toGroupInfo
    })
    public void onClicks(View v) {
        switch (v.getId()) {
            // Sends the typed text with a JSON extension holding at_all or at_list, plus ref_list
            // for referenced essence ids. Lists are joined with commas.
            case R.id.send_btn: {
                Editable editable = msgInput.getText();

                String content = editable.toString();
                boolean isSelectedAll = aitManager.getAitAll();
                List<String> aitMemberList = aitManager.getAitTeamMember();
                List<String> ansExtendIds = aitManager.getReferenceIds();
                JSONConstructor.Builder constructor = JSONConstructor.builder();
                // With @all selected the individual member list is left out entirely.
                if (isSelectedAll) {
                    constructor.put("at_all", isSelectedAll)
                            .put("ref_list", StringUtils.join(",", ansExtendIds));
                } else {
                    constructor.put("at_list", StringUtils.join(",", aitMemberList))
                            .put("ref_list", StringUtils.join(",", ansExtendIds));
                }
                // Stays an empty map unless the room has a current anonymity identity, whose map
                // then marks the message as anonymous.
                Map<String, Serializable> baseData = new HashMap<>();
                AnonymityService anonymityService = AnonymityService.getInstance();
                AnonymityInfo currentAnonymityInfo;
                if(chatRoom != null){
                    currentAnonymityInfo = anonymityService.getCurrentAnonymityInfo(chatRoom.getImRoomId());
                    if (currentAnonymityInfo != null) {
                        baseData = currentAnonymityInfo.getAnonymityMap();
                    }
                }


                // Quoted messages are written into the same JSON extension, tagged with this
                // user's group nickname.
                if (!quoteMessageList.isEmpty()) {
                    IMMsgQuoteHelper.handleQuoteMessageToJson(quoteMessageList, constructor, getMessageService(), groupNickName);
                }

                sendTextMsg(content, baseData, constructor.build());

                break;
            }
            // The banner hides at once, before the jump finishes, and the @-me state is marked
            // read.
            case R.id.li_some_one_at_me:
                LogUtils.v(TAG, "scroll to @ position");
                liSomeOneAtMe.setVisibility(View.GONE);
                GroupChatPageRefresh chatPageRefresh = (GroupChatPageRefresh) this.chatPageRefresh;
                chatPageRefresh.scrollToAtPosition();
                getMessageService().markReadSomeOneAtMe();
                break;
            // Same pattern for the new-essence banner.
            case R.id.li_roll_back_essence:
                liNewEssence.setVisibility(View.GONE);
                GroupChatPageRefresh chatPageRefreshInstance = (GroupChatPageRefresh) this.chatPageRefresh;
                chatPageRefreshInstance.scrollToEssence();
                getMessageService().markReadNewEssenceKanban();
                break;
            // Opens the consultant conversation list for this room via ARouter; the entry is only
            // visible for type-1 rooms.
            case R.id.li_toConsultantsList:
                if (chatRoom != null) {
                    ARouter.getInstance().
                            build("/im/ConsulterServiceConversationActivity").
                            withLong("ref_room_id", chatRoom.getImRoomId()).
                            withString("ref_room_name",chatRoom.getNaturalName()).navigation();
                }
                break;
            case R.id.li_toGroupInfo:
                toGroupChatInfo();
                break;
            case R.id.iv_anonymous: {
                LogUtils.v(TAG, "ivAnonymous clicked");
                // Reads the room fresh from the database instead of the chatRoom field. Shows the
                // cached identity, or fetches one and shows it, with a toast if the fetch fails.
                ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(getChattingTargetAtDomain());
                AnonymityService anonymityService = AnonymityService.getInstance();
                AnonymityInfo currentAnonymityInfo;
                if(chatRoomEntity != null){
                    currentAnonymityInfo = anonymityService.getCurrentAnonymityInfo(chatRoomEntity.getImRoomId());
                    if (currentAnonymityInfo != null) {
                        showAnonymityWindow(currentAnonymityInfo);
                    } else {
                        if (chatRoomEntity != null) {
                            AnonymityService.getInstance().getAnonymity(chatRoomEntity.getImRoomId(), anonymityInfo -> {
                                showAnonymityWindow(anonymityInfo);
                            },(retCode, errorMsg) -> {
                                displayToast(R.string.user_im_anonymity_open_failed);
                            });
                        }
                    }
                }

                break;
            }
            case R.id.btn_cancel:
                disableAnonymity();
                break;
            // Requests a new alias and updates only the picker's avatar and name on success.
            case R.id.btn_change:
                if (chatRoom != null) {
                    AnonymityService.getInstance().changeAnonymity(chatRoom.getImRoomId(),anonymityInfo1 -> {
                        Glide.with(this).load(anonymityInfo1.getAnonymityAvatar())
                                .error(Glide.with(this).load(R.drawable.anonymity_avatar))
                                .into(ivAnonymityAvatar);
                        tvAnonymityNickName.setText(anonymityInfo1.getAnonymityName());
                    },(retCode, errorMsg) -> {
                        displayToast(R.string.user_im_anonymity_change_failed);
                    });
                }
                break;
            case R.id.conTitle:
                showBottomPopWindow();

                break;
            // Back from the toolbar clears both banner states first. In multi-select mode it only
            // leaves that mode and clears the selection; otherwise it finishes.
            case zenmeto.cn.xiaohui.rc.R.id.toolbar_back:
                this.getMessageService().markReadSomeOneAtMe();
                this.getMessageService().markReadNewEssenceKanban();
                if (chatMsgAdapter.isMultiSelectMode()) {
                    chatMsgAdapter.setMultiSelectMode(false);
                    clearAllSelecteList();
                    chatMsgAdapter.notifyDataSetChanged();
                } else {
                    // Opened from a notification, the chat first brings MainActivity to the front,
                    // so closing it does not leave the user outside the app.
                    if (isFromNotification) {
                        Intent intentToMain;
                        intentToMain = new Intent(mContext, MainActivity.class);
                        intentToMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // -1 means no conversation tab exists, so the home tab is selected
                        // instead.
                        if (MainActivityChameleonTabs.INSTANCE.getConversationPosition() == -1) {
                            intentToMain.putExtra("zenmeto.xiaohui.main.changetab", MainActivityChameleonTabs.INSTANCE.getHomeTabPosition());
                        } else {
                            intentToMain.putExtra("zenmeto.xiaohui.main.changetab", MainActivityChameleonTabs.INSTANCE.getConversationPosition());
                        }



                        startActivity(intentToMain);
                    }

                    finish();
                }
                break;
            default:
                super.onClicks(v);
                break;
        }
    }

    /**
     * Hides the keyboard, creates the group menu once, and shows it through runOnUIThreadDelay. A
     * menu already showing is dismissed first so it is never shown twice.
     */
    private void showBottomPopWindow(){
        hideSoftInput();
        if(bottomDialog == null){
            bottomDialog = new GroupChatBottomDialog();
            ChatGroupActivity activity = this;
            bottomDialog.setSelectCallBack(id -> {
                activity.onPopTopViewClick(id);
                activity.bottomDialog.dismiss();
                return null;
            });
        }

        HandlerThreadUtils.runOnUIThreadDelay(()->{
            if(bottomDialog != null){
                if(bottomDialog.isShowing()){
                    bottomDialog.dismiss();
                }
                bottomDialog.show(getSupportFragmentManager(),"GroupChatBottomDialog");
            }
        },200);

    }

    /**
     * With no room, the base tabs are built. Otherwise one collector tab is added, then one tab
     * per entry in netPacket, each scoped to the room id. Fragments and tabs are added in step so
     * tab i matches fragment i.
     */
    @Override
    protected void createTabFragment() {
        if(chatRoom == null){
            super.createTabFragment();
            return;
        }
        // Returns without building any tab if packets, the fragment list or the tab layout are
        // missing.
        if (netPacket == null || fragmentList == null || emojiTabLayout == null)
            return;

        EmojiCollectorFragment collectorFragment = EmojiCollectorFragment.newInstance(chatRoom.getImRoomId());
        Bundle bundle = new Bundle();
        collectorFragment.setArguments(bundle);
        fragmentList.add(collectorFragment);

        emojiTabLayout.addTab(emojiTabLayout.newTab());

        for (int i = 0; i < netPacket.size(); i++) {
            EmojiChildFragment childFragment = new EmojiChildFragment(i, chatRoom.getImRoomId());
            fragmentList.add(childFragment);
            emojiTabLayout.addTab(emojiTabLayout.newTab());
        }
    }

    /**
     * Maps menu ids to actions: the answer board, message search (tag 0), file search (tag 1), or
     * copying the title to the clipboard.
     */
    private void onPopTopViewClick(int resId) {
        if (resId == zenmeto.cn.xiaohui.rc.R.id.tvAnswerBoard) {
            gotoEssence();
        } else if (resId == zenmeto.cn.xiaohui.rc.R.id.tvSearch) {
            showBottomSearchDialog(0);
        } else if (resId == zenmeto.cn.xiaohui.rc.R.id.tvFile) {
            showBottomSearchDialog(1);
        } else if (resId == zenmeto.cn.xiaohui.rc.R.id.ivContentCopy) {
            // A missing clipboard service makes the copy a silent no-op.
            ClipboardManager cmb = (ClipboardManager) Cxt.get()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            if (cmb == null) return;
            ClipData clipData = ClipData.newPlainText("titleName", titleName);
            cmb.setPrimaryClip(clipData);
            showToast(Cxt.getStr(R.string.copy_success_two));
        }

    }


    /**
     * 拦截返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event is redirected to onBackPressed; repeats go to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            Log.d("CDA", "onKeyDown Called");
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears both banner states before the normal back handling closes the screen.
     */
    @Override
    public void onBackPressed() {
        Log.d("CDA", "onBackPressed Called");

        this.getMessageService().markReadSomeOneAtMe();
        this.getMessageService().markReadNewEssenceKanban();
        super.onBackPressed();
    }

    /**
     * Delivered on the main thread in posting order. For this room only, group data is re-read
     * from the database; a missing entity is ignored by initGroupData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void onRoomOwnerChangeEvent(RoomModeEvent roomModeEvent) {
        String targetAtDomain = roomModeEvent.getRoomAtDomain();
        if (TextUtils.equals(targetAtDomain, getChattingTargetAtDomain())) {
            ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(targetAtDomain);
            initGroupData(chatRoomEntity);
        }
    }

    /**
     * Reacts only when the quit or kick event's room matches this chat. It shows a dialog that
     * cannot be cancelled, and confirming returns to MainActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void onEvent(RoomQuitOrKickedEvent event) {
        if (event.getMsgData() != null) {
            JSONObject dataJson = event.getMsgData();
            // Rebuilds the at-domain id from room_name and muc_name; missing keys become empty
            // strings, which will not match.
            String roomAtDomain = dataJson.optString("room_name") + "@" + dataJson.optString("muc_name");
            String chattingRoomAtDomain = getChattingTargetAtDomain();
            if (chattingRoomAtDomain.equals(roomAtDomain)) {
                Activity topActivity = TopActivityUtils.getTopActivity();
                CommonOkayDialog dialog = new CommonOkayDialog();
                String title = Cxt.getStr(event.isQuit() ? R.string.cur_group_alread_diss : R.string.user_im_group_kicked);
                dialog.setCancelable(false);
                dialog.setTitle(title);
                dialog.setPositiveStr(Cxt.getStr(R.string.i_known));
                dialog.setClickCallBack(aBoolean -> {
                    ActivityUtils.finishToActivity(MainActivity.class, false);
                    dialog.dismissAllowingStateLoss();
                    return null;
                });
                // The dialog only appears if the top activity is an AppCompatActivity that is
                // still alive; otherwise nothing is shown.
                if (topActivity instanceof AppCompatActivity && !topActivity.isDestroyed() && !topActivity.isFinishing()) {
                    dialog.show(((AppCompatActivity) topActivity).getSupportFragmentManager(), "GroupQuit");
                }
            }
        }
    }

    /**
     * On a remark change, fetches the room from the network and checks owners, then admins, then
     * members. The first match updates the adapter's nickname map and redraws. A room that cannot
     * be found disables the room UI.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void userRemarkUpdate(UserRemarkUpdateEvent remarkUpdateEvent) {
        String chattingRoomAtDomain = getChattingTargetAtDomain();
        Disposable disposable = getChatRoomObservable(chattingRoomAtDomain)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(chatRoom -> {
                    List<ChatRoom.OwnersBean> owners = chatRoom.getOwners();
                    List<ChatRoom.AdminsBean> admins = chatRoom.getAdmins();
                    List<ChatRoom.MembersBean> members = chatRoom.getMembers();
                    boolean isAlreadyUpdate = false;
                    if (owners != null && owners.size() > 0) {
                        for (ChatRoom.OwnersBean owner : owners) {
                            if (Objects.equals(owner.getIm_user_name(), remarkUpdateEvent.getTargetImUserName())) {
                                isAlreadyUpdate = true;
                                chatMsgAdapter.addGroupNickNameMap(remarkUpdateEvent.getTartUserDomain(), remarkUpdateEvent.getNewRemark());
                                chatMsgAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                    // Admins and members are checked only if no earlier list matched, so a user
                    // listed in several roles is updated once.
                    if (!isAlreadyUpdate && admins != null && admins.size() > 0) {
                        for (ChatRoom.AdminsBean admin : admins) {
                            if (Objects.equals(admin.getIm_user_name(), remarkUpdateEvent.getTargetImUserName())) {
                                isAlreadyUpdate = true;
                                chatMsgAdapter.addGroupNickNameMap(remarkUpdateEvent.getTartUserDomain(), remarkUpdateEvent.getNewRemark());
                                chatMsgAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                    if (!isAlreadyUpdate && members != null && members.size() > 0) {
                        for (ChatRoom.MembersBean member : members) {
                            if (Objects.equals(member.getIm_user_name(), remarkUpdateEvent.getTargetImUserName())) {
                                chatMsgAdapter.addGroupNickNameMap(remarkUpdateEvent.getTartUserDomain(), remarkUpdateEvent.getNewRemark());
                                chatMsgAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }, throwable -> {
                    if (throwable instanceof XiaohuiException) {
                        ErrorCode errorCode = ((XiaohuiException) throwable).getErrorCode();
                        if (errorCode == ErrorCode.ERROR_NO_CHATROOM_FOUND) {
                            setRoomNotFound();
                        }
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Fetches the room from the API and applies its enabled or disabled state to the title, hint
     * and bottom bar.
     */
    private void updateToGroupInfoViewFromApi() {
        String chattingRoomAtDomain = getChattingTargetAtDomain();
        Observable<ChatRoom> chatRoomObservable = getChatRoomObservable(chattingRoomAtDomain);
        subscribeGetChatRoom(chatRoomObservable);
    }

    /**
     * Only a not-found error disables the room; an API failure leaves the UI as it was.
     */
    private void subscribeGetChatRoom(Observable<ChatRoom> chatRoomObservable) {
        Disposable disposable = chatRoomObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(room -> setRoomEnabled(room), throwable -> {
                    if (throwable instanceof XiaohuiException) {
                        ErrorCode errorCode = ((XiaohuiException) throwable).getErrorCode();
                        if (errorCode == ErrorCode.ERROR_NO_CHATROOM_FOUND) {
                            setRoomNotFound();
                        }
                    }
                });
        compositeDisposable.add(disposable);
    }

    private void setRoomNotFound() {
        setRoomDisabled();
    }

    private void setRoomDisabled() {
        liToGroupInfo.setVisibility(View.INVISIBLE);
        setBottomBarEnable(false);
    }

    /**
     * A live room gets its title and hint, with the hint held back while speech is limited, and
     * input is enabled. A null or quit room disables it.
     */
    private void setRoomEnabled(ChatRoom chatRoom) {
        if (chatRoom != null && !chatRoom.isQuit()) {
            conTitle.setText(chatRoom.getNatural_name());
            String hint = getResources().getString(R.string.msg_input_hint, chatRoom.getNatural_name());
            imputEtHint = hint;
            if (!isSpeakLimit(chatRoom)) {
                msgInput.setHint(hint);
            }
            liToGroupInfo.setVisibility(View.VISIBLE);
            setBottomBarEnable(true);
        } else {
            setRoomDisabled();
        }
    }

    /**
     * Adapts the map callback into a single-result Observable.
     */
    private Observable<ChatRoom> getChatRoomObservable(String chattingRoomAtDomain) {
        return Observable.unsafeCreate(new ObservableSource<ChatRoom>() {
            @Override
            public void subscribe(Observer<? super ChatRoom> observer) {
                groupChatService.getChatRoomByRoomAtDomain(chattingRoomAtDomain, chatRoomMap -> {
                    // A missing key or empty map is reported as not found.
                    if (chatRoomMap.size() > 0 && chatRoomMap.containsKey(chattingRoomAtDomain)) {
                        ChatRoom chatRoom = chatRoomMap.get(chattingRoomAtDomain);
                        // A present key with a null value completes without emitting, so
                        // subscribers see neither a room nor an error.
                        if (chatRoom != null) {
                            observer.onNext(chatRoom);
                        }
                        observer.onComplete();
                    } else {
                        observer.onError(new XiaohuiException(ErrorCode.ERROR_NO_CHATROOM_FOUND));
                    }
                }, false, (code, msg) -> {
                    // Server failures become ERROR_API_FAILED, which no subscriber here treats as
                    // not found.
                    observer.onError(new XiaohuiException(ErrorCode.ERROR_API_FAILED));
                    LogUtils.e(TAG, "CODE:" + code + " MSG:" + msg);
                });
            }
        });
    }

    /**
     * Sends a file with the anonymity map, or an empty concurrent map, and adds the group nickname
     * under isNickName when one is set. Result ids above zero are shown as toasts.
     */
    @Override
    protected AbstractIMMessage sendFileMessage(File file) {
        Map<String, Serializable> anonymityInfo = null;
        if (chatRoom != null) {
            AnonymityInfo currentAnonymityInfo = AnonymityService.getInstance().getCurrentAnonymityInfo(chatRoom.getImRoomId());
            if (currentAnonymityInfo != null) {
                anonymityInfo = currentAnonymityInfo.getAnonymityMap();
            }
        }
        if (anonymityInfo == null) {
            anonymityInfo = new ConcurrentHashMap<>();
        }
        if (!TextUtils.isEmpty(groupNickName)) {
            anonymityInfo.put("isNickName", groupNickName);
        }
        return getMessageService().sendFileMessage(file, anonymityInfo, (resId, message) -> {
            if (resId > 0) {
                displayToast(resId);
            }
        });
    }

    /**
     * Same as files, but the map is left null when not anonymous and no nickname is added.
     */
    @Override
    protected AbstractIMMessage setImageMessage(File picFile, boolean sendSourceImg) {
        Map<String, Serializable> anonymityInfo = null;
        if (chatRoom != null) {
            AnonymityInfo currentAnonymityInfo = AnonymityService.getInstance().getCurrentAnonymityInfo(chatRoom.getImRoomId());
            if (currentAnonymityInfo != null) {
                anonymityInfo = currentAnonymityInfo.getAnonymityMap();
            }
        }
        return getMessageService().sendImageMessage(picFile, anonymityInfo, sendSourceImg, null, (resId, message) -> {
            LogUtils.v(TAG, "callback message:" + message);
            if (resId > 0) {
                displayToast(resId);
            }
        });
    }

    /**
     * Returns the current identity's map, or null when there is no room or no identity;
     * disableAnonymity depends on the null.
     */
    @Override
    protected Map<String, Serializable> getAnonymityMap() {
        if (chatRoom != null) {
            AnonymityInfo currentAnonymityInfo = AnonymityService.getInstance().getCurrentAnonymityInfo(chatRoom.getImRoomId());
            if (currentAnonymityInfo != null) {
                return currentAnonymityInfo.getAnonymityMap();
            }
        }
        return null;
    }

    /**
     * The pager starts from the service's total message count as its totalRecord.
     */
    @Override
    protected AbstractChatActivity.ChatPageRefresh newPageRefresh() {
        return new GroupChatPageRefresh(getMessageService().getAllMessageSize());
    }


    /**
     * Opens the essence board with the first owner as manager and the current quotes. The reply
     * returns under request code 2184.
     */
    private void gotoEssence() {

        ChatRoom chatRoomFull = IMChatDataDao.getInstance().getChatRoomWithAllMembers(getChattingTargetAtDomain());

        Intent intent = new Intent(this, GroupEssenceActivity.class);
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("roomAtDomain", getChattingTargetAtDomain());
        intent.putExtra("subjectName", StringUtils.replaceAllNewLine(subject));
        intent.putExtra("groupNickName", groupNickName);
        // Without a full room or any owner, an empty manager name is sent.
        List<ChatRoom.OwnersBean> ownersBeans = chatRoomFull != null ? chatRoomFull.getOwners() : null;
        if (ListUtils.size(ownersBeans) > 0) {
            ChatRoom.OwnersBean ownersBean = ownersBeans.get(0);
            intent.putExtra("managerImName", ownersBean.getIm_user_name());
        } else {
            intent.putExtra("managerImName", "");
        }

        intent.putExtra("QUOTE_MSG_LIST", quoteMessageList);
        startActivityForResult(intent, 2184);
    }

    /**
     * 群成员ait列表
     */
    private void showBottomSearchAtDialog() {
        // The sheet is sized from the chat container's measured height and returns early if that
        // view is not bound.
        if (rlChatContainer == null) return;
        int chatContainerHeight = rlChatContainer.getMeasuredHeight();
        ChatSearchAtBottomDialog mAtBottomDialog = ChatSearchAtBottomDialog.getInstance(chatContainerHeight, getChattingTargetAtDomain());
        mAtBottomDialog.setSubjectId(subjectId);
        mAtBottomDialog.show(getSupportFragmentManager(), "ChatSearchAtBottomDialog");
    }

    /**
     * Tag 0 searches messages and tag 1 files; the group nickname is set right after show.
     */
    private void showBottomSearchDialog(int tag) {
        if (rlChatContainer == null) return;
        int chatContainerHeight = rlChatContainer.getMeasuredHeight();
        searchBottomDialog = ChatSearchBottomDialog.getInstance(chatContainerHeight, getChattingTargetAtDomain(), false, tag, false);
        searchBottomDialog.show(getSupportFragmentManager(), "GroupChatSearchBottomDialog");
        searchBottomDialog.setGroupNickName(groupNickName);
    }

    /**
     * Does nothing when no room is loaded or the room has been quit; the result comes back under
     * GROUP_INFO.
     */
    private void toGroupChatInfo() {
       if(chatRoom == null || chatRoom.getIsQuit()){
            return;
        }
        Intent intent = new Intent(this, GroupChatInfoActivity.class);
        String chattingRoomAtDomain = getChattingTargetAtDomain();
        intent.putExtra("imRoomName", groupChatService.getRoomName(chattingRoomAtDomain));
        intent.putExtra("chattingUserNameAtDomain", chattingRoomAtDomain);
        intent.putExtra("QUOTE_MSG_LIST", quoteMessageList);
        startActivityForResult(intent, RequestCode.GROUP_INFO);
    }

    /**
     * Reports the screenshot with the group subject and the current time string.
     */
    @Override
    void realPushScreenShotService() {
        int targetType = 2;
        IntegralToolRouteServiceImpl.newInstance().portUserScreenShot(targetType, subject, TimeUtils.getNowString());
    }

    /**
     * Renames only the quotes this user sent and refreshes each changed quote row; a null nickname
     * is ignored.
     */
    public void onQuoteGroupNickNameUpdate(String nickName) {
        if (nickName == null) return;
        for (int i = 0; i < quoteMessageList.size(); i++) {
            AbstractIMMessage abstractIMMessage = quoteMessageList.get(i);
            if (abstractIMMessage.isSentFromSelf()) {
                abstractIMMessage.setTargetUserNickName(nickName);
                if (quoteMsgInputAdapter != null) {
                    quoteMsgInputAdapter.notifyItemChanged(i);
                }
            }
        }

    }

    /**
     * Replaces the quotes with the returned ESSENCE_QUOTE_DATA list; a missing or empty list keeps
     * the current quotes.
     */
    private void handleQuoteMsgData(Intent data) {
        if (data == null) return;

        ArrayList<AbstractIMMessage> essenceIMMessage = (ArrayList<AbstractIMMessage>) data.getSerializableExtra("ESSENCE_QUOTE_DATA");

        if (CommonUtils.isListNotEmpty(essenceIMMessage)) {
            quoteMessageList.clear();
            quoteMessageList.addAll(essenceIMMessage);
            if (CommonUtils.isListEmpty(quoteMessageList)) {
                rvQuote.setVisibility(View.GONE);
            } else {
                rvQuote.setVisibility(View.VISIBLE);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * essenceId must parse as an int, or parseInt throws before any request. On success the
     * keyboard closes and one reused popup shows the answer; on failure a "reference deleted"
     * toast appears.
     */
    public void showEssenceDetailPopupWindow(View parentView, String essenceId) {
        ChatGroupActivity activity = this;
        EssenceBoardService essenceBoardService = EssenceBoardService.getInstance();
        essenceBoardService.getReferenceAnswer(subjectId,Integer.parseInt(essenceId), obj -> {
            if (isKeyboardShow) {
                hideSoftInput();
            }
            if(essenceDetailPopupWindow == null){
                essenceDetailPopupWindow = new EssenceDetailPopupWindow(activity);
            }

            essenceDetailPopupWindow.showEssenceWindow(obj,parentView);
        }, ((retCode, errorMsg) -> {
            displayToast(R.string.reference_isdelete);
        }));
    }

    /**
     * Admins (read back from the database) are never limited and get the normal hint. Others get
     * input disabled or enabled. Limiting also drops quotes, closes the keyboard and panel, clears
     * the text, and shows the all-silence or individual hint.
     */
    public void enableSpeakLimit(boolean isSpeakLimit) {
        RoomMember mMyLimit = IMChatDataDao.getInstance().getRoomMember(getChattingTargetAtDomain(), UserService.getInstance().getCurrentImUserName());
        String hint;
        if (mMyLimit != null && mMyLimit.getIsAdmin()) {
            clFunction.setEnabled(true);
            inputLinearLayout.setEnabled(true);
            msgInput.setHint(imputEtHint);
            return;
        }
        clFunction.setEnabled(!isSpeakLimit);
        inputLinearLayout.setEnabled(!isSpeakLimit);
        if (isSpeakLimit) {
            if (quoteMessageList.size() > 0) {
                onClearQuote();
            }
            if (KeyboardUtils.isSoftInputVisible(this)) {
                hideSoftInput();
            }
            hideCustomMsgView(true);
            msgInput.setText("");

            // The all-silence hint wins over the individual one whenever the room flag is set.
            if (chatRoom != null && chatRoom.getEnableAllSpeakLimit()) {
                hint = getResources().getString(R.string.group_control_admin_manger_speak_litmiting_all);
            } else {
                hint = getResources().getString(R.string.group_control_admin_manger_speak_litmiting);
            }
            msgInput.setHint(hint);
            msgInput.clearFocus();
        } else {
            msgInput.setHint(imputEtHint);
        }
    }

    /**
     * Closes the custom message panel whenever the screen stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
        hideCustomMsgView(true);
    }

    /**
     * Exact match against a comma-separated list with no trimming. Example: "a,b" contains "b",
     * but "a, b" does not, and "ab" does not contain "a".
     */
    private boolean isContainsName(String chatUserIds) {
        if (TextUtils.isEmpty(chatUserIds)) {
            return false;
        }
        String currentImUserName = UserService.getInstance().getCurrentImUserName();
        boolean isContains = false;
        String[] users = chatUserIds.split(",");
        for (String user : users) {
            if (user.equals(currentImUserName)) {
                isContains = true;
                break;
            }
        }
        return isContains;
    }

    /**
     * For messages in this room that are not withdrawn, the content type triggers room reloads,
     * anonymity off, the @-me banner, or an answer refresh. The later tip handling runs for any
     * room but acts only on this one.
     */
    @Override
    public void receiveMessage(AbstractIMMessage msg) {
        String roomAtDomain = msg.getTargetAtDomain();
        if (TextUtils.equals(roomAtDomain,getChattingTargetAtDomain())) {
            if (!IMMessageStatus.withdrawed.equals(msg.getStatus())) {
                AbstractIMMessageContent content = msg.getContent();
                if (content != null) {
                    String type = content.getStringExtra("type");
                    // A kick only needs the local room; dismiss and invite also refresh from the
                    // API before the local reload.
                    if (!StringUtils.isBlank(type) && "kick_room".equals(type)) {//更新群列表
                        updateToGroupViewFromLocal();
                    }
                    if (!StringUtils.isBlank(type) && ("dismiss_group".equals(type) || "dismiss_room".equals(type))) {
                        updateToGroupInfoViewFromApi();
                        updateToGroupViewFromLocal();
                    }
                    if (!StringUtils.isBlank(type) && ("add_invited".equals(type))) {
                        updateToGroupInfoViewFromApi();
                        updateToGroupViewFromLocal();
                    }
                    if (!StringUtils.isBlank(type) && ("group_rename".equals(type))) {
                        updateToGroupInfoViewFromApi();
                    }
                    // Compared without a blank check, since equals is false for null.
                    if ("disable_anonymity".equals(type)) {
                        disableAnonymity();
                    }

                    // A text mentioning this user updates the banner name, highlights the row and
                    // shows the banner without any position check.
                    if (content instanceof IMTextContent) {
                        if (((IMTextContent) content).isSomeOneAtMe()) {
                            String chattingRoomAtDomain = getChattingTargetAtDomain();
                            ChatConversation atMeConversation = IMChatDataDao.getInstance().getAtMeConversation(chattingRoomAtDomain);
                            if (atMeConversation != null) {
                                tvSomeOneAtMe.setText(Cxt.getStr(R.string.user_im_sone_one_at_me_scroll_to_at, getUserName(atMeConversation)));
                            }

                            if (chatMsgAdapter != null) {
                                ((GroupMsgAdapter) chatMsgAdapter).setMarkSomeAtMe(true);
                            }
                            liSomeOneAtMe.setVisibility(View.VISIBLE);
                        }
                    }

                    // Board answer changes refresh the answer map used by the adapter.
                    if (!StringUtils.isBlank(type) && ("add_answer".equals(type) || "remove_answer".equals(type))) {
                        listAllBoardAnswers();
                    }
                } else {
                    LogUtils.e(TAG, "AbstractIMMessageContent is null");
                }


            }
        }

        // This part runs for every received text message; group control applies only to this room.
        AbstractIMMessageContent content = msg.getContent();
        if(content instanceof IMTextContent) {
            IMTextContent textContent = (IMTextContent) content;

            String tipType = textContent.getStringExtra("type");

            // Locally generated download tips end processing here.
            if (!TextUtils.isEmpty(tipType) && Objects.equals(tipType, "downloaded_tip")) {
                //本地使用的下载提示消息，无需处理
                return;
            }

            //events tips
            MessageType messageType = textContent.getMessageType();

                // Any non-tip message ends processing here.
                if (MessageType.tip != messageType) return;
                String type = textContent.optString("type");
                String chatUserIds = textContent.optString("chat_user_ids");
                //群管理操作提示
                if (isGroupControl(type) && TextUtils.equals(roomAtDomain, getChattingTargetAtDomain())) {
                    // After the room flags change, long-press and speak limits are recomputed from
                    // the dao and every row is redrawn.
                    groupControlTip(type, chatUserIds);
                    chatMsgAdapter.setLimitLongClick(IMChatDataDao.getInstance().isSpeakLimit(chatRoom));
                    chatMsgAdapter.setLimitSpeak(IMChatDataDao.getInstance().isSpeakLimit(chatRoom));
                    chatMsgAdapter.notifyDataSetChanged();
                }
        }
    }

    /**
     * The eight tip types, spelled as the server sends them, that groupControlTip handles.
     */
    private boolean isGroupControl(String type) {
        return "add_administarator".equals(type) || "delete_administarator".equals(type) || "add_silence".equals(type) || "delete_silence".equals(type) || "all_silence".equals(type) || "cancel_all_silence".equals(type)
                || "can_add_friend".equals(type) || "cannot_add_friend".equals(type);
    }

    /**
     * Updates and saves the room flag for each tip type, then re-applies the current user's limit
     * where it may have changed. Unknown types do nothing.
     */
    @Override
    public void groupControlTip(String type, String chatUserIds) {
        if ("all_silence".equals(type)) {
            mangerAllSpeakLimit(true);
            enableSpeakLimit(true);
        } else if ("add_silence".equals(type)) {
            // Only a silence listing the current user limits this screen.
            mangerSpeakLimit(true, chatUserIds);
            if (isContainsName(chatUserIds)) {//当前成员
                enableSpeakLimit(true);
            }
        } else if ("delete_silence".equals(type)) {
            mangerSpeakLimit(false, chatUserIds);
            // Unsilencing the user lifts the limit only when all-silence is off.
            if (chatRoom != null) {
                if (isContainsName(chatUserIds) && !chatRoom.getEnableAllSpeakLimit()) {
                    //当前成员 并且 未开启全员禁言
                    enableSpeakLimit(false);
                }
            }
        } else if ("cancel_all_silence".equals(type)) {
            mangerAllSpeakLimit(false);
            // Ending all-silence lifts the limit unless the user is still individually silenced.
            if (!isSingleSpeakLimit(chatRoom)) {
                enableSpeakLimit(false);
            }
        } else if ("can_add_friend".equals(type)) {
            // Friend tips only flip the room flag; can_add_friend clears the limit.
            mangerFriendLimit(false);
        } else if ("cannot_add_friend".equals(type)) {
            mangerFriendLimit(true);
        } else if ("add_administarator".equals(type)) {
            mangerAdmin(true, chatUserIds);
        } else if ("delete_administarator".equals(type)) {
            mangerAdmin(false, chatUserIds);
        }
    }

    /**
     * Synchronized on the activity like the other manger methods, so their edit-and-save steps do
     * not interleave; a null room is skipped.
     */
    private synchronized void mangerAllSpeakLimit(boolean limit) {
        if (chatRoom != null) {
            chatRoom.setEnableAllSpeakLimit(limit);
            IMChatDataDao.getInstance().saveChatRoomEntity(chatRoom);
        }
    }

    /**
     * Sets the flag on every member whose name is listed, duplicates included, then saves once.
     */
    private synchronized void mangerSpeakLimit(boolean speakLimit, String chatUserIds) {
        if (chatRoom != null && !TextUtils.isEmpty(chatUserIds)) {
            String[] split = chatUserIds.split(",");
            List<RoomMember> members = chatRoom.getMembers();
            for (String s : split) {
                for (RoomMember m : members) {
                    if (m.getImUserName().equals(s)) {
                        m.setEnableSpeakLimit(speakLimit);
                    }
                }
            }
            IMChatDataDao.getInstance().saveChatRoomEntity(chatRoom);
        }
    }

    /**
     * Stores the friend-add restriction flag and saves; a null room is skipped.
     */
    private synchronized void mangerFriendLimit(boolean friendLimit) {
        if (chatRoom != null) {
            chatRoom.setEnableFriendLimit(friendLimit);
            IMChatDataDao.getInstance().saveChatRoomEntity(chatRoom);
        }
    }

    /**
     * The room is saved before enableSpeakLimit runs, because enableSpeakLimit reads the user's
     * admin flag back from the database. mRoomMember is the current user's entry, when listed.
     */
    private synchronized void mangerAdmin(boolean isAdmin, String chatUserIds) {
        if (chatRoom != null && !TextUtils.isEmpty(chatUserIds)) {
            String[] split = chatUserIds.split(",");
            List<RoomMember> members = chatRoom.getMembers();
            RoomMember mRoomMember = null;
            for (String imName : split) {
                for (RoomMember m : members) {
                    if (TextUtils.equals(m.getImUserName(), imName)) {
                        m.setIsAdmin(isAdmin);
                        if (TextUtils.equals(imName, UserService.getInstance().getCurrentImUserName())) {
                            mRoomMember = m;
                        }
                    }
                }
            }
            IMChatDataDao.getInstance().saveChatRoomEntity(chatRoom);
            if (mRoomMember != null) {
                if (isAdmin) {
                    enableSpeakLimit(false);
                } else {
                    // A demoted user is limited again only if individually or globally silenced.
                    if (mRoomMember.getEnableSpeakLimit() || chatRoom.getEnableAllSpeakLimit()) {
                        enableSpeakLimit(true);
                    }
                }
            }
        }
    }

    /**
     * Marks this screen as a real group chat for the base class.
     */
    @Override
    protected boolean isActualGroupChat() {
        return true;
    }

    /**
     * Redraws, with the grade_update payload, every row whose target user name contains the given
     * name; any exception is logged. Guards return early when the list, adapter, messages or name
     * are missing.
     */
    public void updateMemberGradeUI(String targetImUserName) {
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            LogUtils.e("GroupGradeManager", "updateMemberGradeUI error: recyclerView is null");
            return;
        }

        if (recyclerView.getAdapter() == null) {
            LogUtils.e("GroupGradeManager", "updateMemberGradeUI error: recyclerView not set adapter");
            return;
        }

        if (chatMsgAdapter == null || chatMsgAdapter.getMsgList() == null || chatMsgAdapter.getMsgList().size() == 0) {
            LogUtils.e("GroupGradeManager", "updateMemberGradeUI error: chatMsgAdapter is null or data not set");
            return;
        }

        if (TextUtils.isEmpty(targetImUserName)) {
            LogUtils.e("GroupGradeManager", "updateMemberGradeUI error: imUserName is empty or null");
            return;
        }

        try {
            int realSize = msgList.size();
            for (int i = 0; i < realSize; i++) {
                AbstractIMMessage msg = msgList.get(i);
                if (msg == null) {
                    continue;
                }
                // Substring match, so "li" also refreshes rows for "lin".
                if (msg.getTargetUserName().contains(targetImUserName)) {
                    chatMsgAdapter.notifyItemChanged(i, "grade_update");
                }
            }
        } catch (Exception e) {
            LogUtils.e("GroupGradeManager", e);
        }
    }

    /**
     * -1 is the fixed multi-chat state of this screen.
     */
    @Override
    public int getMultiChatState() {
        return -1;
    }

    /**
     * The slide bar gives chatkit items to handleCustomItemClick and matches the other items by
     * their fixed labels: essence board, search, settings, personal settings and custom. Both
     * settings labels open group info. The Object overload does nothing.
     */
    @Override
    protected FastAdapterItemChildClickListener getSlideBarOnClickListener() {
        FastAdapterItemChildClickListener fastAdapterItemChildClickListener = new FastAdapterItemChildClickListener() {
            @Override
            public void onItemChildClick(int viewType, int position, @NotNull IItem<?, ?> adapterItem, @NotNull View triggerView, @NotNull View itemView, @Nullable Object extra) {

            }

            @Override
            public void onItemChildClick(int viewType, int position, @NotNull IItem<?, ?> adapterItem, @NotNull View triggerView, @NotNull View itemView, @Nullable Bundle extra) {
                if (adapterItem instanceof ChatSlideBarItemViewModel) {
                    String name = ((ChatSlideBarItemViewModel) adapterItem).getName();
                    ChatkitViewBean chatKit = ((ChatSlideBarItemViewModel) adapterItem).getChatKitViewBean();
                    boolean isChatKit = false;
                    if (chatKit != null) {
                        isChatKit = true;
                    }
                    if (isChatKit) {
                        handleCustomItemClick(chatKit);
                    } else {
                        if ("精华看板" .equals(name)) {
                            gotoEssence();
                        } else if ("搜索" .equals(name)) {
                            showBottomSearchDialog(0);
                        } else if ("设置" .equals(name)) {
                            toGroupChatInfo();
                        } else if ("个人设置" .equals(name)) {
                            toGroupChatInfo();
                        } else if ("自定义" .equals(name)) {
                            openUserDefineActivity(4);
                        }
                    }

                }
            }
        };
        return fastAdapterItemChildClickListener;
    }

    /**
     * Listens for the local broadcast zenmeto.xiaohui.group.statechange. Only a broadcast for
     * this room triggers a reload from the database.
     */
    private class GroupStateChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.v(TAG, "GroupStateChangeReceiver onReceive.");
            if (intent != null) {
                String roomAtDomain = intent.getStringExtra("roomAtDomain");
                LogUtils.v(TAG, "GroupStateChangeReceiver onReceive roomAtDomain:" + roomAtDomain);
                String chattingRoomAtDomain = getChattingTargetAtDomain();
                // A null or different room id leaves the screen unchanged.
                if (chattingRoomAtDomain.equals(roomAtDomain)) {
                    updateToGroupViewFromLocal();
                }
            }
        }
    }

    /**
     * Skips when there is no token. Otherwise reads nicknames from the network only, without
     * caching or error toasts. The entry flagged current sets groupNickName for the adapter, the
     * service and the quotes.
     */
    private void getNickName(Long roomId) {
        String token = UserService.getInstance().getCurrentUserToken();

        if (TextUtils.isEmpty(token)) {
            return;
        }
        RxRetrofitEnhancer.Builder.newBuilder(this)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(false)
                .build()
                .load(groupRickNameSource.getNickName(token, roomId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(new Observer<GroupNickNamePojoList>() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull GroupNickNamePojoList bean) {
                        if (bean.getData() != null) {
                            for (GroupNickNamePojo groupNickNamePojo : bean.getData()) {
                                if (groupNickNamePojo.getCurrent()) {

                                    groupNickName = groupNickNamePojo.getTagName();
                                    chatMsgAdapter.setGroupNickname(groupNickName);
                                    groupMessageService.setTempGroupNickName(groupNickName);
                                    onQuoteGroupNickNameUpdate(groupNickName);
                                }
                            }

                        }
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        Log.e(TAG, "onError: " + e.getMessage());

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * After the base margin handling, the container is reset to full width, wrap height and zero
     * margins, ignoring topMargin.
     */
    @Override
    protected void setTopMargin(int topMargin) {
        super.setTopMargin(topMargin);
        Log.e(TAG, "setTopMargin: " + topMargin);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        rlChatContainer.setLayoutParams(params);
    }

    /**
     * Counts new messages only while the batch indicator is active, so the roll-back target stays
     * on the same message.
     */
    @Override
    protected void onReceiveNewMessageInSubClass(AbstractIMMessage abstractIMMessage) {
        super.onReceiveNewMessageInSubClass(abstractIMMessage);
        if (hasBatchUnreadMessage) {
            factualUnreadCount += 1;
        }
    }

    /**
     * Shows the roll-back banner when 15 or more messages are unread. Example: 18 unread shows the
     * count 18 and attaches the tap and scroll listeners; 14 hides it.
     */
    private void handleIndicatorForUnreadMessage() {
        int unreadMsgThreshold = 15;
        String chattingTargetAtDomain = getChattingTargetAtDomain();
        factualUnreadCount = IMChatDataDao.getInstance().getConversationUnreadCount(chattingTargetAtDomain);
        hasBatchUnreadMessage = factualUnreadCount >= unreadMsgThreshold;

        if (hasBatchUnreadMessage) {
            liRollBackNotify.setVisibility(View.VISIBLE);
            tvRollBackNotify.setText(getString(R.string.newmsg_title2, factualUnreadCount));
            setRollBackMessageListener();
            setRollBackMessageScrollListener();
        } else {
            liRollBackNotify.setVisibility(View.GONE);
        }
    }

    /**
     * A tap looks up the oldest unread history row and jumps to it at back-counted index count-1
     * through scrollToHistoryPosition.
     */
    private void setRollBackMessageListener() {
        ChatGroupActivity activity = this;
        liRollBackNotify.setOnClickListener(v -> {
            String myUserName = UserService.getInstance().getCurrentUser().getImUser();
            String chatRoomAtDomain = activity.getChattingTargetAtDomain();
            ChatHistory curChatHistory = IMChatDataDao.getInstance().getOldestUnreadChatHistory(myUserName, chatRoomAtDomain, activity.companyId, factualUnreadCount);
            IMChatDataDao.getInstance().getChatConversation(myUserName, activity.companyId, chatRoomAtDomain);
            GroupChatPageRefresh chatPageRefresh = (GroupChatPageRefresh) activity.chatPageRefresh;
            long positionOfOldUnreadMsg = factualUnreadCount - 1L;
            chatPageRefresh.scrollToHistoryPosition(curChatHistory, positionOfOldUnreadMsg);
        });
    }

    /**
     * Hides the banner and stops counting once the oldest unread row is fully visible. Example: 30
     * loaded and 18 unread give position 17 and adapter row 12.
     */
    private void setRollBackMessageScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (liRollBackNotify.getVisibility() == View.VISIBLE) {
                    long msgCount = msgList.size();
                    long position = factualUnreadCount - 1L;
                    if (position < msgCount) {
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager != null) {
                            int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
                            int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();

                            long target = msgCount - position - 1;
                            if (target >= firstVisibleItemPosition && target <= lastVisibleItemPosition) {
                                liRollBackNotify.setVisibility(View.GONE);
                                hasBatchUnreadMessage = false;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Requires a loaded room. The meeting gets the room id cast to int, the room's name@muc id,
     * its natural name, subject and group nickname.
     */
    @Override
    public void createVideoMeeting() {
        if(chatRoom == null){
            return;
        }
        CreateVideoMeetingActivity.startFromGroupConversation(mContext, (int) chatRoom.getImRoomId(),
                chatRoom.getImRoomName() + "@" + chatRoom.getMucName(),
                chatRoom.getNaturalName(), chatRoom.getSubjectId(), groupNickName);
    }
}
