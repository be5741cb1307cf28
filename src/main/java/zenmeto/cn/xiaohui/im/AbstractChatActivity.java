/*
 * A subclass sets the layout, and initData runs inside onCreate: it binds the views, reads the
 * target from the intent and builds the input bar. The subclass then has to call initMsgView
 * before initMsgData, because the loads need msgList and chatPageRefresh. Reads from the message
 * service run on Schedulers.io and land on the main thread. There they go into msgList, a
 * SortedList ordered by time whose entries are identified by message id. chatPageRefresh keeps the
 * count of loaded and stored rows in step with every add and delete, so the next older page starts
 * at the right offset. The static globalChattingTargetAtDomain names the chat in front. onPause
 * stores the draft, and onDestroy drops receivers, subscriptions and pending handler messages.
 */
package zenmeto.cn.xiaohui.im;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.lanvalor.xhcommonlib.utils.DensityUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpActivity;
import zenmeto.cn.xiaohui.activity.UserDefineMenuActivity;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountType;
import zenmeto.cn.xiaohui.cloudaccount.desktop.CloundDeskFileService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareDesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.ShareDesktopGroupService;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareSiteAccountService;
import zenmeto.cn.xiaohui.bean.emoji.EmojiSendMsgBean;
import zenmeto.cn.xiaohui.bean.event.IMMessageEvent;
import zenmeto.cn.xiaohui.bean.event.SyncDeleteMessageEvent;
import zenmeto.cn.xiaohui.business.conversation.ConversationService;
import zenmeto.cn.xiaohui.bean.event.UpdateAbsMessageEvent;
import zenmeto.cn.xiaohui.bean.event.UpdateUserOnlineEvent;
import zenmeto.cn.xiaohui.fragment.ChatSlideBarFragment;
import zenmeto.cn.xiaohui.im.adapter.SearchImgAdapter;
import zenmeto.cn.xiaohui.im.bean.ClearHistorys;
import zenmeto.cn.xiaohui.im.bean.ReadMessageWrapper;
import zenmeto.cn.xiaohui.im.callback.SyncDeleteMessageListener;
import zenmeto.cn.xiaohui.im.censor.UnqualifiedDialog;
import zenmeto.cn.xiaohui.im.chatlet.ChatLetPopWindow;
import zenmeto.cn.xiaohui.im.chatlet.ChatletService;
import zenmeto.cn.xiaohui.im.chatlet.ComplexChatletViewBean;
import zenmeto.cn.xiaohui.im.chatlet.SimpleChatletViewBean;
import zenmeto.cn.xiaohui.im.dialog.FilePrinterDetailsDialog;
import zenmeto.cn.xiaohui.im.dialog.MsgReaderListPopupWindow;
import zenmeto.cn.xiaohui.im.emoji.EmojiChildFragment;
import zenmeto.cn.xiaohui.im.emoji.EmojiCollectorFragment;
import zenmeto.cn.xiaohui.im.widget.audio_record.AudioInputDialog;
import zenmeto.cn.xiaohui.im.emoji.db.EmojiDbUtil;
import zenmeto.cn.xiaohui.im.filepicker.FilePickerActivity;
import zenmeto.cn.xiaohui.im.filepicker.Utils;
import zenmeto.cn.xiaohui.im.groupchat.aitandreference.AitManager;
import zenmeto.cn.xiaohui.im.groupseach.ChatSearchBottomDialog;
import zenmeto.cn.xiaohui.im.quote.adapter.QuoteMsgInputAdapter;
import zenmeto.cn.xiaohui.im.video.CameraRecorderActivity;
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;
import zenmeto.cn.xiaohui.im.smack.CloudPrintMessageContent;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.im.smack.IMImageContent;
import zenmeto.cn.xiaohui.im.smack.IMImageFireContent;
import zenmeto.cn.xiaohui.im.SIMFileContent;
import zenmeto.cn.xiaohui.im.smack.SmackClient;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.presenter.IMChatPresenter;
import zenmeto.cn.xiaohui.presenter.IMChatProtocol;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.ImageGridActivity;
import zenmeto.cn.xiaohui.system.ViewPagerFixed;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.ContactImInfo;
import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.com.FastAdapterItemChildClickListener;
import zenmeto.com.xhdatabaselib.entity.emoji.EmojiPacketEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatConversation;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

/**
 * The base of every chat screen (one-to-one, group, consulter, embedded app). It owns the message
 * list and its paging, the input bar (text, emoji, voice, "+" panel, quotes, @-mentions), the
 * multi-select bar and the image viewer, and it keeps the list in step with the message service:
 * sent messages are added at once and updated when the send finishes (ACTION_SEND_FINISHED),
 * received messages for this target arrive over EventBus. Subclasses name the layout, the message
 * service and the adapter, and react to the target's own events.
 */
public abstract class AbstractChatActivity extends BaseXiaoHuiMvpActivity<IMChatPresenter>
        implements IMChatProtocol.View, SyncDeleteMessageListener {
    private static final String TAG = "AbstractChatActivity";

    /**
     * Broadcast (local) when a send finishes: CALLBACK_MESSAGE holds the updated message and
     * CALLBACK_TOAST_ID a string resource to show, or 0.
     */
    public static final String ACTION_SEND_FINISHED = "zenmeto.xiaohui.im.send.finished";
    public static final String CALLBACK_MESSAGE = "callback_message";
    public static final String CALLBACK_TOAST_ID = "callback_toast_id";

    /**
     * Messages loaded per page when scrolling back.
     */
    protected static final int PAGE_SIZE = 20;
    /**
     * Request codes for startActivityForResult; onActivityResult tells the answers apart by them
     * alone, so each one has to differ from the others.
     */
    private static final int REQUEST_FILE = 2;
    private static final int REQUEST_IMAGES = 201;
    private static final int REQUEST_FIRE_PIC = 202;
    private static final int REQUEST_USER_DEFINE = 203;
    private static final int REQUEST_CAMERA = 204;
    private static final int REQUEST_SHARE_CLOUD_ACCOUNT = 21;
    /**
     * Fallback used by getDefaultKeyboardHeight while keyboardHeight is still 0 or below; it is
     * converted to pixels there.
     */
    private static final int DEFAULT_KEYBOARD_HEIGHT_DP = 260;
    /**
     * Items of the "+" panel per page.
     */
    private static final int CHATKITS_PER_PAGE = 8;

    /**
     * The target of the chat on screen, or null; used to tell whether a result concerns it.
     */
    private static String globalChattingTargetAtDomain;
    /**
     * Static, so every chat screen in the process shares it; getDefaultKeyboardHeight fills it
     * with the fallback whenever it is 0 or less.
     */
    private static int keyboardHeight;
    /** The messages that came while the list was off its bottom, which the new-message bar counts. */
    private int newMsgCount;

    // Bound by AbstractChatActivity_ViewBinding.
    LinearLayout toolbarBack;
    TextView conTitle;
    ConstraintLayout actionBar;
    ViewPagerFixed chatImageView;
    RelativeLayout chatImgContainer;
    FrameLayout flListContainer;
    public RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    ImageView showCustomMsgView;
    EditText msgInput;
    ImageButton sendBtn;
    LinearLayout editView;
    RecyclerView rvQuote;
    View chatContentView;
    LinearLayout llCustomViewContainer;
    ConstraintLayout customMsgView;
    LinearLayout chatView;
    ViewPager vpCustomView;
    ViewPager emojiViewPager;
    TextView tvUnReadCount;
    LinearLayout liNewMsg;
    TextView tvNewMsg;
    LinearLayout multiSelectFuncLayout;
    TextView tvMultiForward;
    TextView tvMultiDelete;
    TabLayout tlTab;
    TabLayout emojiTabLayout;
    ImageView ivEmoj;
    ImageView ivAt;
    ImageView ivVoice;
    ImageView ivKeyBoard;
    TextView tvVoiceInput;
    ImageView ivPicture;
    ImageView ivUserDefine;
    FrameLayout flEmojiContainer;
    FrameLayout flSlideBarContainer;
    RelativeLayout clFunction;
    LinearLayout inputLinearLayout;
    ConstraintLayout inputFuncConstLayout;
    ImageView ivSmallVideo;
    LinearLayout llInputLayout;

    /**
     * Collects the screen's background loads and the subscriptions handed in by addDisposable and
     * relayToNewSpace. Clearing it in onDestroy disposes them, so no result reaches the views of a
     * finished screen.
     */
    protected final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Bound to the main looper, so every message runs on the UI thread and goes to the overridable
     * handleMessage. The screenshot observer uses it too, so its onChange also runs on the UI
     * thread.
     */
    protected final Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            AbstractChatActivity.this.handleMessage(msg);
        }
    };

    /**
     * The address of the chat target ("user@domain" or "room@muc"), from the "username" extra.
     */
    protected String chattingTargetAtDomain;
    protected String titleName;
    protected String conIcon;
    protected String refImUserName;
    /**
     * Non-null only while the chat is a one-to-many room; isM2O is just this test.
     */
    @Nullable
    public ChatRoomEntity m2oChatRoom;
    protected boolean isGroupConvertCoupleFromConversation;
    protected boolean isXiaoHuiAssistant;
    protected boolean isFromNotification;
    /**
     * Set by showSoftInput and hideSoftInput, not measured from the window, so it shows the last
     * request rather than the keyboard's real state.
     */
    protected boolean isKeyboardShow;
    /**
     * True while either the "+" panel or the emoji panel is shown. Back and the panel toggle read
     * it to decide whether to close a panel.
     */
    protected boolean isCustomMsgViewShow;
    /**
     * Set when text is dragged into the input, so the "@" it may contain opens no member picker.
     */
    protected boolean isAfterSetDragt;
    protected String groupNickName;
    /**
     * Extra data sent with every message of this screen (for example the anonymous identity).
     */
    protected Map<String, Serializable> baseData = new HashMap<>();

    /**
     * Null until initMsgView runs, which is why every event handler and loader below checks it
     * first. Its order and the detection of duplicate messages come from the callback built there.
     */
    public SortedList<AbstractIMMessage> msgList;
    protected AbstractChatMsgAdapter chatMsgAdapter;
    protected LinearLayoutManager layoutManager;
    /**
     * Created in initMsgView together with msgList; every add or remove of a stored message also
     * updates its counters.
     */
    protected ChatPageRefresh chatPageRefresh;
    /**
     * Changed only through setMultiSelectMode, which also swaps the input bar for the forward and
     * delete bar.
     */
    private boolean multiSelectMode;
    /**
     * Keyed by message id, so selecting the same message twice keeps one entry and removal needs
     * only the id.
     */
    private final Map<String, AbstractIMMessage> selectedMessages = new HashMap<>();

    /**
     * Its chosen members become the at_list of the next text (quoteJson), and sendTextMsg resets
     * it after each send.
     */
    protected final AitManager aitManager = new AitManager();
    /**
     * Handed to quoteMsgInputAdapter in initInputBar. Each change below is followed by
     * notifyDataSetChanged on that adapter, and duplicates by id are refused in onMessageQuote.
     */
    protected final ArrayList<AbstractIMMessage> quoteMessageList = new ArrayList<>();
    protected QuoteMsgInputAdapter quoteMsgInputAdapter;
    /**
     * The quote list's adapter.
     */
    protected RecyclerView.Adapter<?> adapter;

    /**
     * Set in initData from the subclass's chatkits sorted by their sort value, and rebuilt when
     * the user-define screen returns.
     */
    protected List<ChatkitViewBean> allChatkitViewBeans;
    protected List<Fragment> fragmentList = new ArrayList<>();
    /**
     * The downloaded sticker packets, read from the emoji database the first time the emoji panel
     * is built. createTabFragment casts each entry to EmojiPacketEntity.
     */
    protected List<?> netPacket;
    protected ChatSearchBottomDialog searchBottomDialog;
    public ChatLetPopWindow chatletPopWindow;
    /**
     * Set when a chatlet is tapped in handleCustomItemClick; the simple chatlet also sets
     * chatletName.
     */
    public String chatletId;
    public String chatletName;

    /**
     * A value above 0 comes from the intent and makes initMsgData open the list on that stored
     * message instead of the newest page.
     */
    private long markHistoryId = -1;
    /**
     * When present, initMsgView tells the adapter to highlight this text in the rows.
     */
    private String searchKey;
    /**
     * Kept only so onDestroy can unregister the same receiver.
     */
    private BroadcastReceiver sendFinishedReceiver;
    /**
     * Non-null exactly while registered, from onResume to onPause, so a second onResume does not
     * register it twice.
     */
    private ContentObserver screenShotObserver;

    // ---- the subclass's part ----

    abstract AbstractChatMsgAdapter newMsgAdapter();

    protected abstract ChatType getChatType();

    protected abstract FastAdapterItemChildClickListener getSlideBarOnClickListener();

    /**
     * May return null or an unsorted list; sortGetCacheChatkits copies it and sorts the copy.
     */
    protected abstract List<ChatkitViewBean> getCacheChatkits();

    /**
     * Passed to the slide bar fragment when initInputBar creates it.
     */
    protected abstract boolean isActualGroupChat();

    /**
     * Called from Schedulers.io threads as well (the page loads, the unread reset), so
     * implementations must not touch views.
     */
    public abstract AbstractIMMessageService getMessageService();

    /**
     * The query part that tells a chatlet the target, e.g. "target_im_user=name".
     */
    public abstract String getTargetNameParam();

    /**
     * 0 for single chat, 1 for multi-chat.
     */
    public abstract int getMultiChatState();

    /**
     * Reports a screenshot taken while this chat was shown.
     */
    abstract void realPushScreenShotService();

    public abstract void withdrawMessage(AbstractIMMessage currentmsg);

    /**
     * A message for this screen's target arrived; the list is already updated.
     */
    public abstract void receiveMessage(AbstractIMMessage message);

    // ---- life cycle ----

    @Override
    public IMChatPresenter initPresenter() {
        return new IMChatPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate because initData runs inside it, and code reached from
        // there may need the context already set.
        mContext = this;
        super.onCreate(savedInstanceState);
        // LocalBroadcastManager delivers on the main thread, so onSendFinished may change msgList
        // directly.
        LocalBroadcastManager.getInstance(this).registerReceiver(sendFinishedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Serializable message = intent.getSerializableExtra(CALLBACK_MESSAGE);
                // A missing extra or one of another type only skips the list update; the toast
                // below is still checked.
                if (message instanceof AbstractIMMessage) {
                    onSendFinished((AbstractIMMessage) message);
                }
                int toastId = intent.getIntExtra(CALLBACK_TOAST_ID, 0);
                // A toast id of 0 or less means no toast.
                if (toastId > 0) {
                    displayToast(toastId);
                }
            }
        }, new IntentFilter(ACTION_SEND_FINISHED));
        // EventBus throws when the same subscriber registers twice, so the check keeps a second
        // onCreate path from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Only a one-to-one chat asks; the answer comes back later through onUserOnlineEvent.
        queryTargetOnline();
    }

    /**
     * Binds the views and reads the chat from the intent. It runs inside onCreate, after the
     * layout is set and before the subclass's onCreate continues.
     */
    @Override
    public void initData() {
        // Runs first, since every later step here reads the bound views.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        chattingTargetAtDomain = intent.getStringExtra("username");
        titleName = intent.getStringExtra("conTitle");
        // conIcon is overwritten only when the extra exists, so a value a subclass set beforehand
        // survives an intent without it.
        if (intent.hasExtra("conIcon")) {
            conIcon = intent.getStringExtra("conIcon");
        }
        isFromNotification = intent.getBooleanExtra("isFromNotification", false);
        isGroupConvertCoupleFromConversation = intent.getBooleanExtra("isGroupConvertCoupleFromConversation", false);
        // -1 when the chat is not opened on a stored message; initMsgView and initMsgData test for
        // a value above 0.
        markHistoryId = intent.getLongExtra("markHistoryId", -1);
        searchKey = intent.getStringExtra("searchKey");
        // Some layouts have no title view, and the intent may carry no title.
        if (conTitle != null && titleName != null) {
            conTitle.setText(titleName);
        }
        initInputBar();
        initKeyboardEvent();
        allChatkitViewBeans = sortGetCacheChatkits();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks this chat as the one in front; onStop clears it only if no other chat has replaced
        // it since.
        globalChattingTargetAtDomain = chattingTargetAtDomain;
        // Other chats may have received messages while this screen was away, so the badge is
        // recounted on every return.
        setUnReadTotalCount();
        registerScreenShotObserver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The draft is stored each time the screen leaves the front, not only when it is
        // destroyed.
        saveDraft();
        if (screenShotObserver != null) {
            getContentResolver().unregisterContentObserver(screenShotObserver);
            // Cleared so the next onResume registers a fresh observer.
            screenShotObserver = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When chat B opens over chat A, B's onResume runs before A's onStop. Without this test A
        // would erase B's mark.
        if (TextUtils.equals(globalChattingTargetAtDomain, chattingTargetAtDomain)) {
            globalChattingTargetAtDomain = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate did not get as far as registering it.
        if (sendFinishedReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(sendFinishedReceiver);
        }
        EventBus.getDefault().unregister(this);
        // clear disposes the pending loads, so their main-thread callbacks never run against
        // destroyed views.
        compositeDisposable.clear();
        // A null token removes every pending callback and message of the handler.
        mUiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the image viewer, then the panels, then leaves multi-select.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (chatImgContainer != null && chatImgContainer.getVisibility() == View.VISIBLE) {
                chatImgContainer.setVisibility(View.GONE);
                return true;
            }
            if (isCustomMsgViewShow) {
                hideCustomMsgView();
                return true;
            }
            // Leaving multi-select also drops the selection, and the full redraw removes the check
            // marks from every row.
            if (multiSelectMode) {
                setMultiSelectMode(false);
                clearAllSelecteList();
                chatMsgAdapter.notifyDataSetChanged();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles the messages posted to mUiHandler; the base posts none.
     */
    protected void handleMessage(Message message) {
    }

    // ---- the message list ----

    /**
     * Builds the list, its adapter and the pull-to-load-older behaviour. It may run again when
     * the subclass switches the target (a new adapter and list replace the old ones).
     */
    public void initMsgView() {
        // A new adapter and a new SortedList are built on each call, so any earlier rows are
        // dropped, not carried over.
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        chatMsgAdapter = newMsgAdapter();
        // The list reports every insert, move and change straight to chatMsgAdapter through
        // SortedListAdapterCallback.
        msgList = new SortedList<>(AbstractIMMessage.class, new SortedListAdapterCallback<AbstractIMMessage>(chatMsgAdapter) {
            @Override
            public int compare(AbstractIMMessage o1, AbstractIMMessage o2) {
                // Two copies of one message compare equal whatever their times, so a copy whose
                // time changed is still found as the same row.
                if (areItemsTheSame(o1, o2)) {
                    return 0;
                }
                // createTime of 0 or below falls back to localTime: a message still sending with
                // localTime 1000 sorts after a stored one created at 900.
                int byTime = Long.compare(sortTime(o1), sortTime(o2));
                if (byTime != 0) {
                    return byTime;
                }
                // At equal times the stored message (with a historyId) comes first, and one
                // without an id sorts last: ids 5 and null at time 1000 give 5, then null.
                return Long.compare(historyId(o1), historyId(o2));
            }

            @Override
            public boolean areContentsTheSame(AbstractIMMessage oldItem, AbstractIMMessage newItem) {
                // By value: a message read again from the database (a reader answer) is a new object.
                return oldItem.getStatus() == newItem.getStatus() && oldItem.getReaderNum() == newItem.getReaderNum()
                        && oldItem.isRead() == newItem.isRead()
                        && String.valueOf(oldItem.getContent()).equals(String.valueOf(newItem.getContent()));
            }

            @Override
            public boolean areItemsTheSame(AbstractIMMessage item1, AbstractIMMessage item2) {
                // A message without an id is never the same as any other, so each one counts as a
                // separate row.
                return item1.getMessageId() != null && item1.getMessageId().equals(item2.getMessageId());
            }
        });
        chatMsgAdapter.setMsgList(msgList);
        chatMsgAdapter.setSyncDeleteMessageListener(this);
        // Returning false leaves the touch to the row, so taps and long presses on a row still
        // work after the panels close.
        chatMsgAdapter.setItemTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                onRecyclerTouch();
            }
            return false;
        });
        // Only a real history id is passed on; -1 leaves the adapter unmarked.
        if (markHistoryId > 0) {
            chatMsgAdapter.setMarkHistoryId(markHistoryId);
        }
        if (!TextUtils.isEmpty(searchKey)) {
            chatMsgAdapter.setMarkSearchKey(true);
            chatMsgAdapter.setSearchKey(searchKey);
        }
        recyclerView.setAdapter(chatMsgAdapter);
        // Built after the adapter, and it reads the stored message count now, so that count is
        // fixed at this point.
        chatPageRefresh = newPageRefresh();
        refreshLayout.setOnRefreshListener(chatPageRefresh);
        // The new-message bar hides as soon as scrolling reaches the bottom, by the same test
        // onReceiveMessageEvent uses.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                if (isAtBottom()) {
                    liNewMsg.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The server's creation time when known; otherwise the local time of a message not yet
     * confirmed.
     */
    private static long sortTime(AbstractIMMessage message) {
        return message.getCreateTime() > 0 ? message.getCreateTime() : message.getLocalTime();
    }

    /**
     * Long.MAX_VALUE for a message not yet stored, so it sorts after every stored one with the
     * same time.
     */
    private static long historyId(AbstractIMMessage message) {
        return message.getHistoryId() == null ? Long.MAX_VALUE : message.getHistoryId();
    }

    /**
     * Loads the newest page (or, when opened on a message, the messages down to it), marks the
     * conversation read and shows the unread total of the other chats.
     */
    public void initMsgData() {
        // Copied into a local so the background lambda reads a fixed value even if the field
        // changes meanwhile.
        final long target = markHistoryId;
        Disposable disposable = Observable.create((ObservableOnSubscribe<List<AbstractIMMessage>>) emitter -> {
            List<AbstractIMMessage> messages;
            if (target > 0) {
                // Opened on a message: the page is read around that history id instead of from the
                // newest message.
                messages = getMessageService().getMessagesByHistoryId(target, PAGE_SIZE);
            } else {
                messages = getMsgByPage(0, PAGE_SIZE);
            }
            emitter.onNext(messages);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(messages -> {
            // Batching makes the adapter get one merged insert notice for the whole page instead
            // of one per message.
            msgList.beginBatchedUpdates();
            msgList.addAll(messages);
            msgList.endBatchedUpdates();
            // Counts the page so the first pull to refresh starts after these rows.
            chatPageRefresh.loaded(messages.size());
            if (target > 0) {
                scrollToHistory(target);
            } else {
                scrollToBottom();
            }
            sendLastMessageHeadLineToSender();
        }, throwable -> LogUtils.e(TAG, throwable));
        compositeDisposable.add(disposable);
        // The unread count is reset in storage off the main thread; the badge below counts only
        // the other chats, so it does not wait for this.
        ThreadPoolUtils.executeOnIo(() -> getMessageService().resetUnreadCount());
        setUnReadTotalCount();
    }

    /**
     * Messages counted back from the newest: offset rows skipped, limit rows returned, oldest
     * first.
     */
    public List<AbstractIMMessage> getMsgByPage(int offset, int limit) {
        // The service may return null; callers get an empty list instead, so addAll and size()
        // need no check.
        List<AbstractIMMessage> messages = getMessageService().getMessagesFromNewest(offset, limit);
        return messages == null ? new ArrayList<>() : messages;
    }

    protected ChatPageRefresh newPageRefresh() {
        // The stored count at creation; sends, new arrivals and deletes adjust it from then on.
        return new ChatPageRefresh(getMessageService().getAllMessageSize());
    }

    /**
     * Pull to load older messages. The loaded count is kept as currentPage full pages of
     * PAGE_SIZE plus maskCount extra rows; totalRecord is the count of stored messages.
     */
    protected class ChatPageRefresh implements SwipeRefreshLayout.OnRefreshListener {
        /**
         * The stored messages of the chat, raised on each new message and lowered on each synced
         * delete.
         */
        protected long totalRecord;
        protected int currentPage;
        protected int maskCount;

        public ChatPageRefresh(long totalDataCount) {
            this.totalRecord = totalDataCount;
        }

        /**
         * Keeps maskCount below PAGE_SIZE by moving full pages into currentPage: from 0 and 0,
         * loaded(20) gives 1 and 0, loaded(1) gives 1 and 1, and loaded(19) gives 2 and 0.
         */
        void loaded(int count) {
            // Java's integer division truncates toward zero, so a negative count from a delete
            // keeps the sum right: page 1, mask 0 and loaded(-1) give page 1, mask -1, which is 19
            // rows.
            currentPage += (maskCount + count) / PAGE_SIZE;
            maskCount = (maskCount + count) % PAGE_SIZE;
        }

        /**
         * With 2 pages and a mask of 3 this is 43, the offset of the next older page counted back
         * from the newest message.
         */
        long loadedCount() {
            return (long) currentPage * PAGE_SIZE + maskCount;
        }

        @Override
        public void onRefresh() {
            // The offset is fixed before the background read, so rows that arrive during it do not
            // shift the page.
            final int offset = (int) loadedCount();
            // Every stored message is already shown; only the spinner is stopped.
            if (offset >= totalRecord) {
                refreshLayout.setRefreshing(false);
                return;
            }
            Disposable disposable = Observable.create((ObservableOnSubscribe<List<AbstractIMMessage>>) emitter -> {
                emitter.onNext(getMsgByPage(offset, PAGE_SIZE));
                emitter.onComplete();
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(messages -> {
                // The spinner is stopped on success and on error alike, so it never stays
                // spinning.
                refreshLayout.setRefreshing(false);
                msgList.beginBatchedUpdates();
                msgList.addAll(messages);
                msgList.endBatchedUpdates();
                // Counted before scrolling, so a second pull asks for the page after these rows.
                loaded(messages.size());
                // The rows that were first stay on screen.
                layoutManager.scrollToPositionWithOffset(messages.size(), DensityUtils.dp2px(30));
            }, throwable -> {
                refreshLayout.setRefreshing(false);
                LogUtils.e(TAG, throwable);
            });
            compositeDisposable.add(disposable);
        }
    }

    /**
     * Counts as the bottom while the last visible row is one of the last two. With 50 rows, a last
     * visible row at position 48 counts and one at 47 does not. An empty or not yet built list
     * also counts.
     */
    private boolean isAtBottom() {
        return layoutManager == null || msgList == null || msgList.size() == 0
                || layoutManager.findLastVisibleItemPosition() >= msgList.size() - 2;
    }

    /**
     * The bar is hidden even when the list is empty, since nothing can be below the bottom.
     */
    protected void scrollToBottom() {
        if (msgList != null && msgList.size() > 0) {
            recyclerView.scrollToPosition(msgList.size() - 1);
        }
        liNewMsg.setVisibility(View.GONE);
    }

    /**
     * A linear search by history id; when the message did not load, the list falls back to the
     * bottom instead of staying where it was.
     */
    private void scrollToHistory(long historyId) {
        for (int i = 0; i < msgList.size(); i++) {
            Long id = msgList.get(i).getHistoryId();
            if (id != null && id == historyId) {
                layoutManager.scrollToPositionWithOffset(i, DensityUtils.dp2px(30));
                return;
            }
        }
        scrollToBottom();
    }

    /**
     * Brings a message into view, loading the older rows down to it when needed, and marks it.
     */
    public void scrollToTargetMessage(AbstractIMMessage imMessage) {
        // Without a history id the message cannot be found in storage, so nothing happens.
        if (imMessage == null || imMessage.getHistoryId() == null) {
            return;
        }
        long historyId = imMessage.getHistoryId();
        // The mark is set before either branch so the row draws marked whether it is already shown
        // or loaded below.
        chatMsgAdapter.setMarkHistoryId(historyId);
        int index = indexOfMessage(imMessage.getMessageId());
        if (index >= 0) {
            layoutManager.scrollToPositionWithOffset(index, DensityUtils.dp2px(30));
            // The row is redrawn so it shows the new mark.
            chatMsgAdapter.notifyItemChanged(index);
            return;
        }
        Disposable disposable = Observable.create((ObservableOnSubscribe<List<AbstractIMMessage>>) emitter -> {
            // The page read around the message can overlap rows already shown; SortedList treats
            // those as the same items by id.
            emitter.onNext(getMessageService().getMessagesByHistoryId(historyId, PAGE_SIZE));
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(messages -> {
            msgList.beginBatchedUpdates();
            msgList.addAll(messages);
            msgList.endBatchedUpdates();
            chatPageRefresh.loaded(messages.size());
            scrollToHistory(historyId);
        }, throwable -> LogUtils.e(TAG, throwable));
        compositeDisposable.add(disposable);
    }

    /**
     * Linear in the list size; it is called for every incoming, updated or deleted message.
     */
    private int indexOfMessage(String messageId) {
        if (msgList == null || messageId == null) {
            return -1;
        }
        for (int i = 0; i < msgList.size(); i++) {
            if (messageId.equals(msgList.get(i).getMessageId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Replaces the shown copy of a message (same id) by the given one, or adds it.
     */
    private void putMessage(AbstractIMMessage message) {
        // The row is looked up by id first. SortedList.add finds an existing item only at its new
        // sort position, so a copy whose time changed would otherwise show twice, while
        // updateItemAt moves it.
        int index = indexOfMessage(message.getMessageId());
        if (index >= 0) {
            msgList.updateItemAt(index, message);
        } else {
            msgList.add(message);
        }
    }

    /**
     * A message being sent goes into the list at once, at the bottom.
     */
    public void addSendingMessage(AbstractIMMessage message) {
        if (message == null || msgList == null) {
            return;
        }
        // Checked before putMessage, which would make every message look old.
        boolean isNew = indexOfMessage(message.getMessageId()) < 0;
        putMessage(message);
        if (isNew) {
            // A new row shifts the paging offset by one. With 20 of 50 loaded, a send makes it 21
            // of 51, so the next older page skips the new row too.
            chatPageRefresh.totalRecord++;
            chatPageRefresh.loaded(1);
        }
        scrollToBottom();
    }

    private void onSendFinished(AbstractIMMessage message) {
        // Broadcasts reach every open chat screen, so results for other targets are ignored.
        if (msgList == null || !TextUtils.equals(message.getTargetAtDomain(), chattingTargetAtDomain)) {
            return;
        }
        putMessage(message);
    }

    /**
     * A message sent to this chat from another screen (a video meeting card from the meeting's screens).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onIMMessageEvent(IMMessageEvent event) {
        // Routed through the common receive path, so the list, the counters and the new-message
        // bar act as for an incoming message.
        onReceiveMessageEvent(event.getMessage());
    }

    /**
     * The chat's history was cleared (from its menu or its info screen): its messages leave the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onClearHistorys(ClearHistorys event) {
        if (msgList != null) {
            // Only the shown rows go; the paging counters stay as they were.
            msgList.clear();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onReceiveMessageEvent(AbstractIMMessage message) {
        // EventBus delivers every chat's messages to each open screen; only those for this target
        // pass.
        if (msgList == null || message == null || !TextUtils.equals(message.getTargetAtDomain(), chattingTargetAtDomain)) {
            return;
        }
        // Taken before the insert, because adding the row changes the list size the bottom test
        // compares against.
        boolean atBottom = isAtBottom();
        boolean isNew = indexOfMessage(message.getMessageId()) < 0;
        putMessage(message);
        // A withdraw notice for a shown message only updates that row; it is not counted as new or
        // shown in the bar.
        if (isNew && !IMMessageStatus.withdrawed.equals(message.getStatus())) {
            chatPageRefresh.totalRecord++;
            chatPageRefresh.loaded(1);
            onReceiveNewMessageInSubClass(message);
            // A message from the user's own other device scrolls down like an own send; others
            // scroll only when the list was already at the bottom.
            if (atBottom || message.isSentFromSelf()) {
                scrollToBottom();
            } else {
                // The count restarts at 1 whenever the bar was hidden: two arrivals while scrolled
                // up show 1, then 2.
                newMsgCount = liNewMsg.getVisibility() == View.VISIBLE ? newMsgCount + 1 : 1;
                liNewMsg.setVisibility(View.VISIBLE);
                tvNewMsg.setText(getString(R.string.newmsg_title2, newMsgCount));
            }
            // The chat is on screen, so the stored unread count is reset again for each new
            // message.
            ThreadPoolUtils.executeOnIo(() -> getMessageService().resetUnreadCount());
            sendLastMessageHeadLineToSender();
        }
        if (IMMessageStatus.withdrawed.equals(message.getStatus())) {
            // A withdrawn message can no longer be quoted, so it leaves the pending quotes.
            onWithdrawQuoteContent(message);
        }
        // The subclass hears about every message for this target, new or updated, after the list
        // already shows it.
        receiveMessage(message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onSyncDeleteMessageEvent(SyncDeleteMessageEvent event) {
        if (msgList == null || event.getMessageList() == null) {
            return;
        }
        for (AbstractIMMessage message : event.getMessageList()) {
            int index = indexOfMessage(message.getMessageId());
            if (index >= 0) {
                // Only messages shown here lower the counters; a delete of a row never loaded
                // leaves the paging as it was.
                msgList.removeItemAt(index);
                chatPageRefresh.totalRecord--;
                chatPageRefresh.loaded(-1);
            }
        }
    }

    /**
     * The read counts of messages changed (the reader's report, or the server's answer to the
     * question who read them): their read marks show it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onReadMessageWrapper(ReadMessageWrapper event) {
        // Read-count changes take the same path as other message updates.
        UpdateAbsMessageEvent update = new UpdateAbsMessageEvent();
        update.setMessageList(event.getMessageList());
        onUpdateAbsMessageEvent(update);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onUpdateAbsMessageEvent(UpdateAbsMessageEvent event) {
        if (msgList == null || event.getMessageList() == null) {
            return;
        }
        for (AbstractIMMessage message : event.getMessageList()) {
            int index = indexOfMessage(message.getMessageId());
            if (index >= 0) {
                // Only messages already shown are replaced; updates for rows not loaded are
                // ignored.
                msgList.updateItemAt(index, message);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onUserOnlineEvent(UpdateUserOnlineEvent event) {
        // The event names the bare user, so only the name part of the target is compared.
        if (chattingTargetAtDomain != null && TextUtils.equals(event.getUserName(), StringUtils.getTargetName(chattingTargetAtDomain))) {
            setOnline(event.getOnlineDevice());
        }
    }

    /**
     * Asks the server whether a one-to-one target is online; the answer arrives as an
     * UpdateUserOnlineEvent.
     */
    private void queryTargetOnline() {
        // Group and other chats do not show an online state, so they never ask.
        if (getChatType() != ChatType.user || chattingTargetAtDomain == null) {
            return;
        }
        SmackClient smackClient = CommonMessageService.getInstance().getSmackClientOrNull();
        // Without a connected client the question is skipped, and the online state stays as it
        // was.
        if (smackClient != null) {
            smackClient.sendQueryOnlineIq(StringUtils.getTargetName(chattingTargetAtDomain));
        }
    }

    /**
     * The target's online device ("web", "app"), or null when offline.
     */
    protected void setOnline(String onlineDevice) {
    }

    protected void onReceiveNewMessageInSubClass(AbstractIMMessage abstractIMMessage) {
    }

    /**
     * Tells the sender of the latest message that it was read; subclasses decide when.
     */
    protected void sendLastMessageHeadLineToSender() {
    }

    /**
     * The newest message in the list that another user sent, or null.
     */
    @Nullable
    protected AbstractIMMessage getLastNormalMessageFromOthers() {
        if (msgList == null) {
            return null;
        }
        for (int i = msgList.size() - 1; i >= 0; i--) {
            AbstractIMMessage message = msgList.get(i);
            // Own messages and withdrawn ones are skipped, searching from the newest backwards.
            if (!message.isSentFromSelf() && message.getStatus() != IMMessageStatus.withdrawed) {
                return message;
            }
        }
        return null;
    }

    /**
     * The sum of the other conversations' unread counts, shown beside the back button.
     */
    protected long getTotalUnReadCount() {
        User user = UserService.getInstance().getCurrentUser();
        long total = 0;
        // Runs on an io thread (setUnReadTotalCount); only conversations with unread messages are
        // returned.
        List<ChatConversation> conversations = IMChatDataDao.getInstance().getHasUnreadConversations(user.getImUser(), ChatServerService.getInstance().getCurrentChatServerId());
        if (conversations != null) {
            for (ChatConversation conversation : conversations) {
                // This chat's own count is left out, since the badge shows what waits elsewhere.
                if (!TextUtils.equals(conversation.getTarget(), chattingTargetAtDomain)) {
                    total += conversation.getUnReadMsgCnt();
                }
            }
        }
        return total;
    }

    protected void setUnReadTotalCount() {
        Disposable disposable = Observable.fromCallable(this::getTotalUnReadCount)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> {
                    // The views may not be bound when the result arrives.
                    if (tvUnReadCount == null) {
                        return;
                    }
                    tvUnReadCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                    // Counts above 99 show as "99+", so 150 reads "99+".
                    tvUnReadCount.setText(count > 99 ? "99+" : String.valueOf(count));
                }, throwable -> LogUtils.e(TAG, throwable));
        compositeDisposable.add(disposable);
    }

    // ---- sending ----

    /**
     * Sends the input's text with the mentions and quotes, then clears the input.
     */
    public void sendTextMsg(String text, Map<String, Serializable> baseData, JSONObject extJson) {
        // A text of only blanks is refused with a toast and the input keeps it.
        if (StringUtils.isBlank(text)) {
            displayToast(R.string.send_msg_empty);
            return;
        }
        // The screen's data is copied and then the call's data is laid over it: {a:1} with {a:2,
        // b:3} sends {a:2, b:3}, and this.baseData stays unchanged.
        Map<String, Serializable> data = new HashMap<>(this.baseData);
        if (baseData != null) {
            data.putAll(baseData);
        }
        AbstractIMMessage message = getMessageService().sendTextMessageWithCensor(text, data, extJson, new TextSendResultListener(this, "text"));
        // The message shows at once in its sending state; the send result replaces it by id later.
        addSendingMessage(message);
        msgInput.setText("");
        aitManager.reset();
        // Quotes and mentions belong to one message, so they are cleared after each send.
        onClearQuote();
        // The now empty input is stored, so the conversation no longer shows the sent text as a
        // draft.
        saveDraft();
    }

    protected AbstractIMMessage sendFileMessage(File file) {
        AbstractIMMessage message = getMessageService().sendFileMessage(file, baseData, new NonTextSendResultListener(this, "file"));
        addSendingMessage(message);
        return message;
    }

    /**
     * The boolean asks for the full-size image; the burn-after-reading path passes its own time
     * instead of null.
     */
    protected AbstractIMMessage setImageMessage(File picFile, boolean sendSourceImg) {
        AbstractIMMessage message = getMessageService().sendImageMessage(picFile, baseData, sendSourceImg, null, new NonTextSendResultListener(this, "image"));
        addSendingMessage(message);
        return message;
    }

    /**
     * Sends a sticker or collected emoji picked in the emoji panel.
     */
    public void sendImageMessage(EmojiSendMsgBean emojiSendMsgBean, Map<String, Serializable> baseData) {
        Map<String, Serializable> data = new HashMap<>(this.baseData);
        if (baseData != null) {
            data.putAll(baseData);
        }
        BatchImageBean bean = getMessageService().sendStickerImageMessage(emojiSendMsgBean, data, new NonTextSendResultListener(this, "sticker"));
        // Nothing is added when the service returns no bean.
        if (bean != null) {
            addSendingMessage(bean.getImMessage());
        }
    }

    public void sendShareDesktop(String businessId, String desktopName, long shareSeconds, boolean allowShare,
                                 String isOpenSecondVirify, String isOpenSecondConfirm, String permissionStr, String remark) {
        // The QR code refresh returns the share's id and end time; the message is sent only then.
        // Failures go to handleBizError and send nothing.
        ShareDesktopService.getInstance().refreshQRCode(businessId, shareSeconds, Integer.MAX_VALUE, remark, allowShare, isOpenSecondVirify, isOpenSecondConfirm, permissionStr, null,
                (uuid, validUntil) -> sendShareCloudAccountMsg(uuid, businessId, desktopName, CloudAccountType.DESKTOP.value(), validUntil, remark), this::handleBizError);
    }

    public void sendShareDesktop(String businessId, String desktopName, long shareSeconds, boolean allowShare,
                                 String isOpenSecondVirify, String permissionStr, String remark) {
        // The shorter form sends no second-confirm setting (null).
        sendShareDesktop(businessId, desktopName, shareSeconds, allowShare, isOpenSecondVirify, null, permissionStr, remark);
    }

    public void sendShareDesktopGroup(String businessId, String desktopName, long shareSeconds, String remark) {
        ShareDesktopGroupService.getInstance().refreshQRCode(businessId, shareSeconds, Integer.MAX_VALUE, remark, null,
                (uuid, validUntil) -> sendShareCloudAccountMsg(uuid, businessId, desktopName, CloudAccountType.DESKTOP_GROUP.value(), validUntil, remark), this::handleBizError);
    }

    public void sendShareSiteAccount(String businessId, String desktopName, long shareSeconds, String remark) {
        ShareSiteAccountService.getInstance().refreshQRCode(businessId, shareSeconds, Integer.MAX_VALUE, remark, null,
                (uuid, validUntil) -> sendShareCloudAccountMsg(uuid, businessId, desktopName, CloudAccountType.SITE_ACCOUNT.value(), validUntil, remark), this::handleBizError);
    }

    public void sendShareDesktopFile(String businessId, String fileName, long shareSeconds, boolean allowShare, String remark) {
        CloundDeskFileService.getInstance().refreshQRCode(businessId, shareSeconds, Integer.MAX_VALUE, remark, allowShare, null,
                (uuid, validUntil) -> sendShareCloudAccountMsg(uuid, businessId, fileName, CloudAccountType.DESKTOP_FILE.value(), validUntil, remark), this::handleBizError);
    }

    public void sendShareDesktopLive(String businessId, String desktopName, String remark, String topic) {
        AbstractIMMessage message = getMessageService().sendShareDesktopLiveMsg(businessId, businessId, desktopName, topic, new NonTextSendResultListener(this, "desktop_live"));
        addSendingMessage(message);
    }

    /**
     * Shares a cloud account: the message carries the account and how long the share lasts.
     */
    protected void sendShareCloudAccountMsg(String uuid, String businessId, String name, int type, Long validUntil, String remark) {
        // getMultiChatState tells the service whether the share goes to the single chat (0) or the
        // multi-chat (1) of the room.
        AbstractIMMessage message = getMessageService().sendCloudAccountMsg(uuid, businessId, name, type, validUntil, remark,
                getMultiChatState(), new NonTextSendResultListener(this, "cloud_account"));
        addSendingMessage(message);
    }

    /**
     * Updates the list and the conversation's row once a send finishes; subclasses add a toast on failure.
     */
    public class MessageResultListenerImpl implements AbstractIMMessageService.MessageResultListener {
        protected final String sendTag;

        public MessageResultListenerImpl(String sendTag) {
            this.sendTag = sendTag;
        }

        @Override
        public void callback(int resId, AbstractIMMessage msgResult) {
            LogUtils.v(TAG, "send " + sendTag + " finished: " + resId);
            if (msgResult != null) {
                // The result can arrive on a service thread; the list is changed only on the UI
                // thread, and only once it exists.
                runOnUiThread(() -> {
                    if (msgList != null) {
                        putMessage(msgResult);
                    }
                });
                // The conversation list shows the chat's newest message, as after the share screens' sends.
                ConversationService.getInstance().postUpdateConversationEvent(msgResult.getTargetAtDomain());
            }
        }
    }

    public void relayToNewSpace(AbstractIMMessage currentmsg) {
        // The presenter may return no subscription, in which case there is nothing to dispose
        // later.
        Disposable disposable = getPresenter().relayToNewSpace(currentmsg);
        if (disposable != null) {
            compositeDisposable.add(disposable);
        }
    }

    public void addDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    // ---- withdraw, delete ----

    /**
     * Shows a message as withdrawn.
     */
    public void updateWithdrawedMessage(AbstractIMMessage message) {
        // Withdraw answers can come before the list exists; they are dropped then.
        if (message == null || msgList == null) {
            return;
        }
        // The withdraw's answer comes on the XMPP connection's thread.
        runOnUiThread(() -> {
            putMessage(message);
            onWithdrawQuoteContent(message);
        });
    }

    @Override
    public void onSyncDeleteMessage(List<AbstractIMMessage> message) {
        // The adapter calls this after deleting selected messages, so the screen leaves
        // multi-select and forgets the selection.
        setMultiSelectMode(false);
        clearAllSelecteList();
    }

    // ---- multi-select ----

    public boolean isMultiSelectMode() {
        return multiSelectMode;
    }

    public void setMultiSelectMode(boolean multiSelectMode) {
        // The forward and delete bar takes the place of the input bar while selecting.
        this.multiSelectMode = multiSelectMode;
        multiSelectFuncLayout.setVisibility(multiSelectMode ? View.VISIBLE : View.GONE);
        editView.setVisibility(multiSelectMode ? View.GONE : View.VISIBLE);
        if (multiSelectMode) {
            // Keyboard and panels are closed so they do not cover the selection bar.
            hideSoftInput();
            hideCustomMsgView();
        }
    }

    public boolean containSelectedItem(String messageId) {
        return selectedMessages.containsKey(messageId);
    }

    public void addSelectedListItem(AbstractIMMessage message) {
        selectedMessages.put(message.getMessageId(), message);
    }

    public void removeSelectedListItem(AbstractIMMessage message) {
        selectedMessages.remove(message.getMessageId());
    }

    public void clearAllSelecteList() {
        selectedMessages.clear();
    }

    /**
     * The selected messages in list order.
     */
    private SortedList<AbstractIMMessage> selectedSortedList() {
        // A separate SortedList with no adapter behind it, so its notification callbacks do
        // nothing. It orders the selection by time only, without the history id tie-break of the
        // main list.
        SortedList<AbstractIMMessage> selected = new SortedList<>(AbstractIMMessage.class, new SortedList.Callback<AbstractIMMessage>() {
            @Override
            public int compare(AbstractIMMessage o1, AbstractIMMessage o2) {
                return Long.compare(sortTime(o1), sortTime(o2));
            }

            @Override
            public void onChanged(int position, int count) {
            }

            @Override
            public boolean areContentsTheSame(AbstractIMMessage oldItem, AbstractIMMessage newItem) {
                return oldItem == newItem;
            }

            @Override
            public boolean areItemsTheSame(AbstractIMMessage item1, AbstractIMMessage item2) {
                return TextUtils.equals(item1.getMessageId(), item2.getMessageId());
            }

            @Override
            public void onInserted(int position, int count) {
            }

            @Override
            public void onRemoved(int position, int count) {
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
            }
        });
        // The map's values are copied into a list first and added as one batch, sorted by the
        // callback.
        selected.addAll(new ArrayList<>(selectedMessages.values()));
        return selected;
    }

    /**
     * Whether a file of this chat is still being uploaded.
     */
    public boolean hasFileMsgUploading() {
        if (msgList == null) {
            return false;
        }
        for (int i = 0; i < msgList.size(); i++) {
            AbstractIMMessage message = msgList.get(i);
            // A file or image counts as uploading while its status is created or send_going.
            if (message.getContent() instanceof AbstractDownloadableContent
                    && (message.getStatus() == IMMessageStatus.created || message.getStatus() == IMMessageStatus.send_going)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The room switched to multi-chat mode: the rows are redrawn, since which side a message shows
     * on depends on the mode.
     */
    protected void onChangeMultiChat() {
        if (chatMsgAdapter != null) {
            chatMsgAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows only some messages of a one-to-many room: 0 all, 1 the single-chat ones, 2 the
     * multi-chat ones. The loaded messages are read again and filtered.
     */
    protected void setFilterModeForMultiChat(int filterMode) {
        // At least one page is read again: 47 loaded rows reread the newest 47, 5 loaded rows
        // reread 20.
        final int count = (int) Math.max(chatPageRefresh.loadedCount(), PAGE_SIZE);
        Disposable disposable = Observable.create((ObservableOnSubscribe<List<AbstractIMMessage>>) emitter -> {
            List<AbstractIMMessage> shown = new ArrayList<>();
            for (AbstractIMMessage message : getMsgByPage(0, count)) {
                // A multiChatType of 1 marks a multi-chat message; every other value counts as
                // single-chat.
                boolean multi = message.getMultiChatType() == 1;
                if (filterMode == 0 || (filterMode == 1 && !multi) || (filterMode == 2 && multi)) {
                    shown.add(message);
                }
            }
            emitter.onNext(shown);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(messages -> {
            msgList.beginBatchedUpdates();
            // The list is replaced, not merged, so rows the filter drops disappear.
            msgList.clear();
            msgList.addAll(messages);
            msgList.endBatchedUpdates();
            scrollToBottom();
        }, throwable -> LogUtils.e(TAG, throwable));
        compositeDisposable.add(disposable);
    }

    /**
     * Shows or hides the choice between the person's page and the multi-chat.
     */
    protected void selectMixChatFunc(boolean show) {
        setVisible(show, R.id.mixchat_cancel, R.id.im_mixchat_person, R.id.im_mixchat_multi);
    }

    /**
     * Shows or hides the choice between a voice and a video call.
     */
    protected void selectAudioVideoFunc(boolean show) {
        setVisible(show, R.id.audiovideo_cancel, R.id.im_audio_call, R.id.im_video_call);
    }

    /**
     * Ids missing from the current layout are skipped, so layouts without these choices do not
     * fail.
     */
    private void setVisible(boolean show, int... ids) {
        for (int id : ids) {
            View view = findViewById(id);
            if (view != null) {
                view.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Lists who read a group message.
     */
    public void showReaderListPop(String messageId, String roomAtDomain) {
        // Shown at the bottom of the chat's content view, over the whole width.
        new MsgReaderListPopupWindow(messageId, roomAtDomain, this).showAtLocation(chatContentView, android.view.Gravity.BOTTOM, 0, 0);
    }

    /**
     * A tapped quote brings the quoted message into view.
     */
    public void onQuoteClick(String quoteMessageId) {
        // A quote whose message is already shown is marked and scrolled to without reading
        // storage.
        int index = indexOfMessage(quoteMessageId);
        if (index >= 0) {
            chatMsgAdapter.setMarkQuoteMsg(true);
            layoutManager.scrollToPositionWithOffset(index, DensityUtils.dp2px(30));
            chatMsgAdapter.notifyItemChanged(index);
            return;
        }
        Disposable disposable = Observable.create((ObservableOnSubscribe<List<AbstractIMMessage>>) emitter -> {
            // Otherwise the page around the quoted message is read from storage.
            emitter.onNext(getMessageService().getMessagesByMessageId(quoteMessageId, PAGE_SIZE));
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(messages -> {
            // An empty page means the quoted message was deleted.
            if (messages.isEmpty()) {
                displayToast(R.string.reference_isdelete);
                return;
            }
            msgList.beginBatchedUpdates();
            msgList.addAll(messages);
            msgList.endBatchedUpdates();
            chatPageRefresh.loaded(messages.size());
            // Searched again after the insert, since the positions moved.
            int position = indexOfMessage(quoteMessageId);
            if (position >= 0) {
                chatMsgAdapter.setMarkQuoteMsg(true);
                layoutManager.scrollToPositionWithOffset(position, DensityUtils.dp2px(30));
            }
        }, throwable -> LogUtils.e(TAG, throwable));
        compositeDisposable.add(disposable);
    }

    // ---- quotes ----

    /**
     * Quotes a message in the next text message.
     */
    public void onMessageQuote(AbstractIMMessage message) {
        // A message already quoted is not added twice.
        for (AbstractIMMessage quoted : quoteMessageList) {
            if (TextUtils.equals(quoted.getMessageId(), message.getMessageId())) {
                return;
            }
        }
        quoteMessageList.add(message);
        rvQuote.setVisibility(View.VISIBLE);
        quoteMsgInputAdapter.notifyDataSetChanged();
        msgInput.requestFocus();
        // The keyboard opens so the user can write the text that carries the quote.
        showSoftInput();
    }

    public void onClearQuote() {
        quoteMessageList.clear();
        rvQuote.setVisibility(View.GONE);
        quoteMsgInputAdapter.notifyDataSetChanged();
    }

    /**
     * A quoted message was withdrawn: it leaves the quotes.
     */
    protected void onWithdrawQuoteContent(AbstractIMMessage message) {
        // Walks backwards so removing an entry does not skip the next one.
        for (int i = quoteMessageList.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(quoteMessageList.get(i).getMessageId(), message.getMessageId())) {
                quoteMessageList.remove(i);
            }
        }
        // The quote row hides once the last quote is gone.
        rvQuote.setVisibility(quoteMessageList.isEmpty() ? View.GONE : View.VISIBLE);
        quoteMsgInputAdapter.notifyDataSetChanged();
    }

    /**
     * The name a quote shows for its sender: the user's own group nickname or name, the contact's
     * name, or the sender name the message carries.
     */
    public String getQuoteMsgName(AbstractIMMessage imMessage) {
        User user = UserService.getInstance().getCurrentUser();
        if (imMessage.isSentFromSelf()) {
            // For the user's own messages the group nickname wins over the true name when it is
            // set.
            return !TextUtils.isEmpty(groupNickName) ? groupNickName : user.getTrueName();
        }
        // The contact's nickname, looked up under the current user, comes before the name the
        // message carries.
        ContactImInfo contact = IMContactsService.getInstance().getContactInfo(user.getUserAtDomain(), imMessage.getUserAtDomain());
        if (contact != null && !TextUtils.isEmpty(contact.getNickName())) {
            return contact.getNickName();
        }
        String name = imMessage.getTargetUserNickName();
        // An empty string rather than null, so callers can show it directly.
        return name == null ? "" : name;
    }

    // ---- input bar ----

    private AudioInputDialog audioInputDialog;

    private void initInputBar() {
        // The quote adapter is also kept in the general adapter field.
        quoteMsgInputAdapter = new QuoteMsgInputAdapter(this, quoteMessageList);
        adapter = quoteMsgInputAdapter;
        rvQuote.setLayoutManager(new LinearLayoutManager(this));
        rvQuote.setAdapter(quoteMsgInputAdapter);
        rvQuote.setVisibility(View.GONE);
        multiSelectFuncLayout.setVisibility(View.GONE);
        customMsgView.setVisibility(View.GONE);
        flEmojiContainer.setVisibility(View.GONE);
        chatImgContainer.setVisibility(View.GONE);
        liNewMsg.setVisibility(View.GONE);
        liNewMsg.setOnClickListener(v -> scrollToBottom());
        ivKeyBoard.setVisibility(View.GONE);
        tvVoiceInput.setVisibility(View.GONE);
        // Pressing the voice input records a voice message: the recording dialog opens and follows the finger.
        tvVoiceInput.setOnTouchListener((v, event) -> {
            // Each press opens a new recording dialog; the earlier one is not reused.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                audioInputDialog = new AudioInputDialog();
                audioInputDialog.show(getSupportFragmentManager(), "AudioInputDialog");
            } else if (audioInputDialog != null && audioInputDialog.getView() != null) {
                audioInputDialog.updateEvent(event);
            }
            // Returning true keeps the whole gesture on this view, so the release after a press
            // also reaches it.
            return true;
        });
        // The button starts disabled and the text watcher turns it on, except when a restored
        // draft has text.
        sendBtn.setEnabled(false);
        String draft = readDraft();
        if (!TextUtils.isEmpty(draft)) {
            msgInput.setText(draft);
            msgInput.setSelection(draft.length());
            sendBtn.setEnabled(true);
        }
        // Focusing the input closes the panels so the keyboard does not share the space with them.
        msgInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                hideCustomMsgView();
            }
        });
        // After a recreation the fragment manager restores the slide bar itself, so one is added
        // only when none is there.
        if (flSlideBarContainer != null && getSupportFragmentManager().findFragmentById(R.id.flSlideBarContainer) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.flSlideBarContainer, ChatSlideBarFragment.newInstance(isActualGroupChat(), getSlideBarOnClickListener()))
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Enables the send button with text, and runs the @-mention watcher.
     */
    protected void initKeyboardEvent() {
        msgInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A text of only blanks leaves the button disabled.
                sendBtn.setEnabled(!StringUtils.isBlank(s.toString()));
            }
        });
    }

    private String readDraft() {
        ChatConversation conversation = conversationOfTarget();
        if (conversation == null || TextUtils.isEmpty(conversation.getDraft())) {
            return null;
        }
        try {
            // The stored draft is JSON with the text under "draft"; a draft that does not parse
            // reads as none.
            return new JSONObject(conversation.getDraft()).optString("draft", null);
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    private ChatConversation conversationOfTarget() {
        // Without a target there is no conversation to read.
        if (chattingTargetAtDomain == null) {
            return null;
        }
        User user = UserService.getInstance().getCurrentUser();
        return IMChatDataDao.getInstance().getSingleChatConversation(user.getImUser(), ChatServerService.getInstance().getCurrentChatServerId(), chattingTargetAtDomain);
    }

    /**
     * Keeps unsent text and quotes as the conversation's draft.
     */
    private void saveDraft() {
        // Before the views are bound or without a target, no draft is stored.
        if (msgInput == null || chattingTargetAtDomain == null) {
            return;
        }
        User user = UserService.getInstance().getCurrentUser();
        JSONArray quotes = new JSONArray();
        for (AbstractIMMessage quoted : quoteMessageList) {
            quotes.put(quoted.getMessageId());
        }
        // All values are read here on the main thread; only plain values reach the io task.
        String text = msgInput.getText().toString();
        long chatServerId = ChatServerService.getInstance().getCurrentChatServerId();
        ChatType chatType = getChatType();
        String target = chattingTargetAtDomain;
        // Stored on an io thread, together with the ids of the pending quotes.
        ThreadPoolUtils.executeOnIo(() -> IMChatDataDao.getInstance().updateConversationDraft(user.getImUser(), chatServerId, target, text, chatType, quotes));
    }

    /**
     * Puts text into the input, as when a withdrawn message is edited again.
     */
    public void seInputText(String text) {
        // The cursor is put after the text so typing continues at its end.
        msgInput.setText(text);
        msgInput.setSelection(msgInput.getText().length());
        msgInput.requestFocus();
        showSoftInput();
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view may not be bound yet; the flag is cleared anyway.
        if (imm != null && msgInput != null) {
            imm.hideSoftInputFromWindow(msgInput.getWindowToken(), 0);
        }
        isKeyboardShow = false;
    }

    protected void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT opens the keyboard only as a hint to the input method.
            imm.showSoftInput(msgInput, InputMethodManager.SHOW_IMPLICIT);
        }
        isKeyboardShow = true;
    }

    /**
     * Enables or disables the whole input bar, e.g. for a removed contact.
     */
    public void setBottomBarEnable(boolean enable) {
        msgInput.setEnabled(enable);
        // Even when enabling, the button stays off while the input holds only blanks.
        sendBtn.setEnabled(enable && !StringUtils.isBlank(msgInput.getText().toString()));
        ivEmoj.setEnabled(enable);
        ivVoice.setEnabled(enable);
        ivPicture.setEnabled(enable);
        ivAt.setEnabled(enable);
        ivSmallVideo.setEnabled(enable);
        ivUserDefine.setEnabled(enable);
        showCustomMsgView.setEnabled(enable);
    }

    protected void setTopMargin(int topMargin) {
        ViewGroup.LayoutParams params = flListContainer.getLayoutParams();
        // Layouts whose parent gives no margin params keep their position.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = topMargin;
            flListContainer.setLayoutParams(params);
        }
    }

    /**
     * A touch on the list closes the keyboard and the panels.
     */
    public void onRecyclerTouch() {
        hideSoftInput();
        hideCustomMsgView();
    }

    /**
     * The keyboard's height, as last measured on this device, for panels shown in its place.
     */
    public static int getDefaultKeyboardHeight() {
        // Filled with the fallback on first use, converted for the device's density.
        if (keyboardHeight <= 0) {
            keyboardHeight = DensityUtils.dp2px(DEFAULT_KEYBOARD_HEIGHT_DP);
        }
        return keyboardHeight;
    }

    @Nullable
    public static String getGlobalChattingTargetAtDomain() {
        // Null when no chat is in front.
        return globalChattingTargetAtDomain;
    }

    public String getChattingTargetAtDomain() {
        return chattingTargetAtDomain;
    }

    public boolean isGroupConvertCoupleFromConversation() {
        return isGroupConvertCoupleFromConversation;
    }

    public boolean isM2O() {
        return m2oChatRoom != null;
    }

    public boolean isAnonymityOpen() {
        // The base never opens anonymity; subclasses that offer it override this and
        // getAnonymityMap.
        return false;
    }

    @Nullable
    protected Map<String, Serializable> getAnonymityMap() {
        return null;
    }

    /**
     * The screen's "@" action; the one-to-one chat has none.
     */
    protected void showAtDialog() {
    }

    protected void toSelectMemberToAitActivity() {
    }

    public void createVideoMeeting() {
    }

    // ---- the "+" panel and emoji panel ----

    /**
     * The chatkits of the "+" panel in their saved order.
     */
    protected List<ChatkitViewBean> sortGetCacheChatkits() {
        // A copy is sorted, so the subclass's list is left as it was.
        List<ChatkitViewBean> chatkits = new ArrayList<>();
        List<ChatkitViewBean> cached = getCacheChatkits();
        if (cached != null) {
            chatkits.addAll(cached);
        }
        // Ascending by sort value; List.sort is stable, so chatkits with equal values keep the
        // subclass's order.
        chatkits.sort((o1, o2) -> Integer.compare(o1.getSort(), o2.getSort()));
        return chatkits;
    }

    public List<ChatkitViewBean> getUserDefineData(int chatType) {
        // The argument does not change the result; the current sorted chatkits are returned, or an
        // empty list before initData.
        return allChatkitViewBeans == null ? new ArrayList<>() : allChatkitViewBeans;
    }

    /**
     * Lets the user choose and order the chatkits of this kind of chat (3 one-to-one, 4 group).
     */
    protected void openUserDefineActivity(int chatType) {
        Intent intent = new Intent(this, UserDefineMenuActivity.class);
        intent.putExtra(UserDefineMenuActivity.CHAT_TYPE_KEY, chatType);
        // The editor gets every chatkit the service offers for this chat type and the current
        // choice, as copies that can be passed in the intent.
        intent.putExtra(UserDefineMenuActivity.CACHE_LIST_KEY, new ArrayList<>(ChatletService.getInstance().getAllChatkits(getChatType())));
        intent.putExtra(UserDefineMenuActivity.SELECT_LIST_KRY, new ArrayList<>(getUserDefineData(chatType)));
        startActivityForResult(intent, REQUEST_USER_DEFINE);
    }

    protected void reloadUserDefineViewData() {
        // Reads the chatkits again and rebuilds the panel pages at once if the panel is open.
        allChatkitViewBeans = sortGetCacheChatkits();
        if (isCustomMsgViewShow) {
            showCustomMsgView(true);
        }
    }

    protected void showCustomMsgView(boolean reload) {
        hideSoftInput();
        flEmojiContainer.setVisibility(View.GONE);
        // The pages are built once and kept, unless a reload is asked for.
        if (reload || vpCustomView.getAdapter() == null) {
            List<ChatkitViewBean> chatkits = allChatkitViewBeans == null ? new ArrayList<>() : allChatkitViewBeans;
            // Rounds up to whole pages of eight, with at least one: 17 chatkits give 3 pages, none
            // gives 1 empty page.
            int pages = Math.max(1, (chatkits.size() + CHATKITS_PER_PAGE - 1) / CHATKITS_PER_PAGE);
            List<Fragment> pageFragments = new ArrayList<>();
            for (int i = 0; i < pages; i++) {
                // The page takes its own eight from the whole list by its number, counted from 1.
                ChatCustomFunctionFragment fragment = ChatCustomFunctionFragment.newInstance(chatkits, i + 1, pages, pages > 1);
                // Every page sends its taps to the same handler as the slide bar.
                fragment.setCustomViewItemListener(this::handleCustomItemClick);
                pageFragments.add(fragment);
            }
            vpCustomView.setAdapter(new SearchImgAdapter(getSupportFragmentManager(), pageFragments));
        }
        customMsgView.setVisibility(View.VISIBLE);
        isCustomMsgViewShow = true;
    }

    public void hideCustomMsgView() {
        hideCustomMsgView(false);
    }

    public void hideCustomMsgView(boolean keepEmoji) {
        // Closes the "+" panel; the emoji panel stays only when keepEmoji is true, and the flag
        // drops either way.
        customMsgView.setVisibility(View.GONE);
        if (!keepEmoji) {
            flEmojiContainer.setVisibility(View.GONE);
        }
        isCustomMsgViewShow = false;
    }

    protected void showEmojiFragment() {
        hideSoftInput();
        customMsgView.setVisibility(View.GONE);
        // Built only the first time; later calls only show the panel again.
        if (emojiViewPager.getAdapter() == null) {
            fragmentList.clear();
            emojiTabLayout.removeAllTabs();
            // The packets are read once here, and they set the number and order of the emoji tabs.
            netPacket = EmojiDbUtil.getInstance().queryNetPacket();
            createTabFragment();
            emojiViewPager.setAdapter(new SearchImgAdapter(getSupportFragmentManager(), fragmentList));
            emojiTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    emojiViewPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        }
        flEmojiContainer.setVisibility(View.VISIBLE);
        // The emoji panel counts as a shown panel, so back and list touches close it through
        // hideCustomMsgView.
        isCustomMsgViewShow = true;
    }

    /**
     * The collected emojis' page, then one emoji page per downloaded sticker packet.
     */
    protected void createTabFragment() {
        if (netPacket == null || fragmentList == null || emojiTabLayout == null) {
            return;
        }
        // The collected emojis take the first tab, so packet i is at tab i + 1 and
        // EmojiChildFragment gets the packet index i.
        fragmentList.add(EmojiCollectorFragment.newInstance(-1L));
        emojiTabLayout.addTab(emojiTabLayout.newTab().setText(R.string.emoji_collect_tx));
        for (int i = 0; i < netPacket.size(); i++) {
            fragmentList.add(new EmojiChildFragment(i));
            emojiTabLayout.addTab(emojiTabLayout.newTab().setText(((EmojiPacketEntity) netPacket.get(i)).getName()));
        }
    }

    /**
     * A chatkit of the "+" panel or the slide bar was tapped.
     */
    protected void handleCustomItemClick(ChatkitViewBean chatkitViewBean) {
        // Built-in chatkits are handled here; complex chatlets open a popup, simple ones a web
        // page, and any other kind does nothing.
        if (chatkitViewBean instanceof FixedChatkitViewBean) {
            handleFixedChatkitClick((FixedChatkitViewBean) chatkitViewBean);
        } else if (chatkitViewBean instanceof ComplexChatletViewBean) {
            ComplexChatletViewBean complex = (ComplexChatletViewBean) chatkitViewBean;
            chatletId = complex.getId();
            chatletPopWindow = new ChatLetPopWindow(complex.getId(), complex.getPopupDisplayHeight(), complex.getTouchOutsideAction(), this);
            chatletPopWindow.show();
        } else if (chatkitViewBean instanceof SimpleChatletViewBean) {
            SimpleChatletViewBean simple = (SimpleChatletViewBean) chatkitViewBean;
            chatletId = simple.getId();
            chatletName = simple.getChatkitDisplayName();
            // The target parameter joins with "&" when the link already has a query and with "?"
            // otherwise, so "…/page?x=1" becomes "…/page?x=1&" plus the parameter.
            ARouter.getInstance().build("/h5/webview")
                    .withString("url", simple.getOnclickUrl() + (simple.getOnclickUrl().contains("?") ? "&" : "?") + getTargetNameParam())
                    .withString("title", simple.getChatkitDisplayName())
                    .navigation(this);
        }
    }

    /**
     * The built-in chatkits: pictures, camera (burn-after-reading picture), file, video meeting, cloud desktop.
     */
    protected void handleFixedChatkitClick(FixedChatkitViewBean chatkitViewBean) {
        ChatkitType type = chatkitViewBean.getChatkitType();
        // A fixed chatkit without a type does nothing.
        if (type == null) {
            return;
        }
        switch (type) {
            case PICTURE:
                // Several images may be picked; each is sent as its own message in
                // onActivityResult.
                ImagePicker.getInstance().setMultiMode(true);
                ImageGridActivity.start(this, new Intent(this, ImageGridActivity.class), REQUEST_IMAGES);
                break;
            case CAMERA:
                startActivityForResult(new Intent(this, CameraRecorderActivity.class), REQUEST_CAMERA);
                break;
            case FIRE_PIC:
                startActivityForResult(new Intent(this, TakePhotoActivity.class), REQUEST_FIRE_PIC);
                break;
            case FILE:
                // Opens the file picker at its default path (null).
                FilePickerActivity.openFilePickerActivityWithInitialPath(this, null);
                break;
            case CREATE_VIDEO_MEETING:
                createVideoMeeting();
                break;
            case CLOUD_DESKTOP:
                // The chats send what the chooser hands back under request 21 (onActivityResult).
                startActivityForResult(new Intent(this, ChooseCloudAccountToShareActivity.class), REQUEST_SHARE_CLOUD_ACCOUNT);
                break;
            default:
                // Types handled elsewhere, or not offered in this chat, are only logged.
                LogUtils.w(TAG, "chatkit " + type + " is not offered in this chat");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera answers with its own result codes: a short video (with its first frame) or a picture.
        if (requestCode == REQUEST_CAMERA && resultCode == CameraRecorderActivity.RESULT_VIDEO && data != null) {
            // The first frame goes as the video's cover; both paths come from the camera's extras.
            addSendingMessage(getMessageService().sendVideoMessage(new File(data.getStringExtra("photo_filepath")),
                    new File(data.getStringExtra("video_filepath")), baseData, new NonTextSendResultListener(this, "video")));
        } else if (requestCode == REQUEST_CAMERA && resultCode == CameraRecorderActivity.RESULT_PHOTO && data != null) {
            setImageMessage(new File(data.getStringExtra("photo_filepath")), false);
        } else if (requestCode == REQUEST_IMAGES && resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
            // The picker answers with its own result code too, the picked images under EXTRA_RESULT_ITEMS.
            Serializable items = data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            // Anything other than a list of ImageItem is ignored; each picked image is sent as a
            // separate message.
            if (items instanceof List) {
                for (Object item : (List<?>) items) {
                    if (item instanceof ImageItem) {
                        setImageMessage(new File(((ImageItem) item).path), false);
                    }
                }
            }
        }
        // The camera and picker answers above use their own result codes, so they are handled
        // before this test.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_FILE:
                // uris collects one or several picked files; those without a path are skipped.
                for (Uri uri : uris(data)) {
                    if (uri.getPath() != null) {
                        // The picker hands back its provider's uri (content://…filepickerprovider/external/…).
                        sendFileMessage(Utils.getFileForUri(uri));
                    }
                }
                break;
            case REQUEST_FIRE_PIC:
                // Only a result with a picture path is sent; the chosen burn time goes with it.
                if (data != null && data.getStringExtra(TakePhotoActivity.PICPATH) != null) {
                    AbstractIMMessage message = getMessageService().sendImageMessage(new File(data.getStringExtra(TakePhotoActivity.PICPATH)), baseData, false,
                            data.getStringExtra(TakePhotoActivity.FIRETIME), new NonTextSendResultListener(this, "fire_image"));
                    addSendingMessage(message);
                }
                break;
            case REQUEST_USER_DEFINE:
                // The user-define screen stores the new choice, which is read again here.
                reloadUserDefineViewData();
                break;
            default:
                break;
        }
    }

    /**
     * A multiple pick comes as ClipData, a single one as the intent's data; neither gives an empty
     * list.
     */
    private static List<Uri> uris(@Nullable Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) {
            return uris;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    // ---- clicks ----

    public void onClicks(View v) {
        int id = v.getId();
        // The back button sits in another module's layout, so its id comes from that module's R.
        if (id == zenmeto.cn.xiaohui.rc.R.id.toolbar_back) {
            if (multiSelectMode) {
                setMultiSelectMode(false);
                clearAllSelecteList();
                // As with the back key, leaving multi-select drops the selection and redraws the
                // check marks.
                chatMsgAdapter.notifyDataSetChanged();
            } else {
                finish();
            }
        } else if (id == R.id.send_btn) {
            // The quotes and mentions are read into JSON before sendTextMsg runs, since that
            // method clears them after sending.
            sendTextMsg(msgInput.getText().toString(), null, quoteJson());
        } else if (id == R.id.show_custom_msg_view || id == R.id.ivUserDefine) {
            // Both buttons toggle the same "+" panel; the panel must really be visible for a tap
            // to close it.
            if (isCustomMsgViewShow && customMsgView.getVisibility() == View.VISIBLE) {
                hideCustomMsgView();
            } else {
                showCustomMsgView(false);
            }
        } else if (id == R.id.ivEmoj) {
            if (flEmojiContainer.getVisibility() == View.VISIBLE) {
                hideCustomMsgView();
            } else {
                showEmojiFragment();
            }
        } else if (id == R.id.ivAt) {
            showAtDialog();
        } else if (id == R.id.ivVoice) {
            // Voice mode swaps the text field for the hold-to-talk button and closes keyboard and
            // panels; the keyboard button swaps back.
            ivVoice.setVisibility(View.GONE);
            ivKeyBoard.setVisibility(View.VISIBLE);
            msgInput.setVisibility(View.GONE);
            tvVoiceInput.setVisibility(View.VISIBLE);
            hideSoftInput();
            hideCustomMsgView();
        } else if (id == R.id.ivKeyBoard) {
            ivKeyBoard.setVisibility(View.GONE);
            ivVoice.setVisibility(View.VISIBLE);
            tvVoiceInput.setVisibility(View.GONE);
            msgInput.setVisibility(View.VISIBLE);
            msgInput.requestFocus();
            showSoftInput();
        } else if (id == zenmeto.cn.xiaohui.rc.R.id.ivPicture) {
            // The picture and small-video buttons reuse the chatkit handler through a bean made on
            // the spot.
            handleFixedChatkitClick(new FixedChatkitViewBean(ChatkitType.PICTURE, 0, 0, null));
        } else if (id == R.id.ivSmallVideo) {
            handleFixedChatkitClick(new FixedChatkitViewBean(ChatkitType.CAMERA, 0, 0, null));
        } else if (id == R.id.multi_forward) {
            // An empty selection forwards and deletes nothing.
            if (selectedMessages.isEmpty()) {
                return;
            }
            // The selection goes out in list order, oldest first.
            chatMsgAdapter.doForwardMsgList(selectedSortedList());
        } else if (id == R.id.multi_delete) {
            if (selectedMessages.isEmpty()) {
                return;
            }
            chatMsgAdapter.deleteMsgList(selectedSortedList());
        }
    }

    /**
     * The quotes of the next text message, as the extend data carries them.
     */
    private JSONObject quoteJson() {
        JSONConstructor.Builder constructor = JSONConstructor.builder();
        // The mentioned members go out joined by commas: "a" and "b" give "a,b".
        List<String> at = aitManager.getAitTeamMember();
        if (!at.isEmpty()) {
            constructor.put("at_list", TextUtils.join(",", at));
        }
        if (!quoteMessageList.isEmpty()) {
            // The helper adds the quoted messages' data to the same builder, using the group
            // nickname for own messages.
            IMMsgQuoteHelper.handleQuoteMessageToJson(quoteMessageList, constructor, getMessageService(), groupNickName);
        }
        return constructor.build();
    }

    // ---- the image viewer, file checks and dialogs of the rows ----

    /**
     * Shows the chat's pictures full screen, starting at the tapped one.
     */
    public void zoomImg(ImageView imageView, AbstractIMMessage message, boolean isSend) {
        List<ChatImageFragment> pages = new ArrayList<>();
        int start = 0;
        // Every image message in the list becomes a page, in list order.
        for (int i = 0; i < msgList.size(); i++) {
            AbstractIMMessage item = msgList.get(i);
            if (item.getContent() instanceof IMImageContent) {
                if (TextUtils.equals(item.getMessageId(), message.getMessageId())) {
                    // The start page counts only image pages: for rows text, image A, text, image
                    // B, tapping B starts at page 1.
                    start = pages.size();
                }
                pages.add(ChatImageFragment.newInstance(item, item.isSentFromSelf(), v -> chatImgContainer.setVisibility(View.GONE), null));
            }
        }
        // A list with no images opens nothing.
        if (pages.isEmpty()) {
            return;
        }
        hideSoftInput();
        chatImageView.setAdapter(new SearchImgAdapter(getSupportFragmentManager(), pages));
        // The page shown loads its picture, as the group search's preview has it: the page selected,
        // and the first page once laid out (setting the current item may not report it).
        chatImageView.clearOnPageChangeListeners();
        // Old listeners were removed first, so only the current pages load their originals.
        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pages.get(position).showOriginImage();
            }
        };
        chatImageView.addOnPageChangeListener(onPageChangeListener);
        chatImageView.setCurrentItem(start);
        // Posted so it runs after layout, loading the first page shown even when no page change is
        // reported.
        chatImageView.post(() -> onPageChangeListener.onPageSelected(chatImageView.getCurrentItem()));
        chatImgContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a burn-after-reading picture; it closes (and is gone) when its time is up.
     */
    public void zoomFireImg(ImageView imageView, IMImageFireContent content, boolean isSend) {
        List<Fragment> pages = new ArrayList<>();
        // One page only; a tap and the end of the reading time both close the viewer.
        pages.add(FireImageFragment.newInstance(content, v -> chatImgContainer.setVisibility(View.GONE), () -> chatImgContainer.setVisibility(View.GONE)));
        hideSoftInput();
        chatImageView.setAdapter(new SearchImgAdapter(getSupportFragmentManager(), pages));
        chatImgContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Ends the full-screen picture of a burn-after-reading message.
     */
    public interface FragmentFinishListener {
        void callFinish();
    }

    /**
     * Asks the office agent whether a file from the official cloud can still be opened; the
     * answer is shown in the given view.
     */
    public void agentFileCheck(String url, SIMFileContent content, TextView resultView) {
        // Both public forms reach the same check through the shared downloadable-content type.
        agentFileCheck(url, (AbstractDownloadableContent) content, resultView);
    }

    public void agentFileCheck(String url, IMImageContent content, TextView resultView) {
        agentFileCheck(url, (AbstractDownloadableContent) content, resultView);
    }

    private void agentFileCheck(String url, AbstractDownloadableContent content, TextView resultView) {
        // The result comes through the callback; code 0 means the file can still be opened.
        getMessageService().agentFileCheck(url, (code, message) -> {
            // 501: the office-cloud file is gone (as the chat's file list reads it), so it can no longer be forwarded.
            if (code == 501) {
                content.setOverdue(true);
            }
            // For any other code a non-empty message from the agent replaces the row's text, when
            // a view is given.
            if (code != 0 && resultView != null && !TextUtils.isEmpty(message)) {
                resultView.setText(message);
            }
        });
    }

    public void showFilePrinterDetailsDialog(CloudPrintMessageContent content) {
        new FilePrinterDetailsDialog(this, content).show(getSupportFragmentManager(), "FilePrinterDetailsDialog");
    }

    /**
     * A sent text was refused by the content check: show why.
     */
    public void showUnqualifiedDialog(String messageId) {
        UnqualifiedDialog.show(messageId, getSupportFragmentManager());
    }

    // ---- screenshots ----

    private void registerScreenShotObserver() {
        if (screenShotObserver != null) {
            return;
        }
        // Runs on mUiHandler, so onChange and the subclass's report happen on the UI thread.
        screenShotObserver = new ContentObserver(mUiHandler) {
            @Override
            public void onChange(boolean selfChange, @Nullable Uri uri) {
                if (uri != null && isScreenShot(uri)) {
                    realPushScreenShotService();
                }
            }
        };
        // Watches the whole external image collection including its descendants, since the uri of
        // each new image is a child of it.
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, screenShotObserver);
    }

    private boolean isScreenShot(Uri uri) {
        // try-with-resources closes the cursor on every path, including when the query returns
        // null.
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String name = cursor.getString(0);
                // Only the display name is tested: a name containing "screenshot" in any case
                // counts, and a missing name or a failed query does not.
                return name != null && name.toLowerCase().contains("screenshot");
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
        return false;
    }
}
