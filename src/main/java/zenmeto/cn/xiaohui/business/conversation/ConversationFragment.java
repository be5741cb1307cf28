package zenmeto.cn.xiaohui.business.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanvalor.xhcommonlib.BaseActivity;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.adapter.ConversationListItemAdapter;
import zenmeto.cn.xiaohui.business.conversation.adapter.HeaderWrapperAdapter;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.business.conversation.view.SearchHeaderView;
import zenmeto.cn.xiaohui.gongfu.activity.CompanyManagerActivity;
import zenmeto.cn.xiaohui.im.ConversationWithTopAutoSortedComparator;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.IMMessageWrapper;
import zenmeto.cn.xiaohui.im.UpdateConversationEvent;
import zenmeto.cn.xiaohui.im.contacts.IMContactsActivity;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.im.smack.SmackClient;
import zenmeto.cn.xiaohui.im.smack.XmppStatusEvent;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.main.widget.ConversationExtraPopupWindow;
import zenmeto.cn.xiaohui.scan.ScanActivity;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.AbstractMainActivityFragment;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;

/**
 * The chat tab: the user's conversations, pinned ones first and then by time, under a search
 * header. It reads them from the local store and keeps them current from the message events
 * (a message for a conversation, or a conversation to refresh). Tapping a row opens the chat.
 */
public class ConversationFragment extends AbstractMainActivityFragment implements ConversationInterface {
    private static final String TAG = "ConversationFragment";
    private static final long SWITCHING_DOT_INTERVAL = 500;

    // Bound by ConversationFragment_ViewBinding.
    RecyclerView recyclerView;
    LinearLayout llContainer;
    Button beginToChat;
    SmartRefreshLayout refreshView;
    TextView tvTitle;
    ImageView ivLoading;
    LinearLayout liClearUnRead;
    LinearLayout llBack;
    LinearLayout liToolbarAvatar;
    ImageView ivToolbarAvatar;
    ImageView ivScan;
    ImageView ivToolbarMore;
    ConstraintLayout actionBar;
    FrameLayout vConversationContainer;

    View rootView;
    User currentUser;
    String titleText;
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * While switching to an associated account, the title shows "切换中" with 0 to 3 dots.
     */
    int switchDotCount;
    final Runnable switchingRunnable = new Runnable() {
        @Override
        public void run() {
            if (tvTitle == null) {
                return;
            }
            StringBuilder text = new StringBuilder(Cxt.getStr(R.string.conversation_switching));
            for (int i = 0; i < switchDotCount; i++) {
                text.append('.');
            }
            tvTitle.setText(text);
            switchDotCount = (switchDotCount + 1) % 4;
            handler.postDelayed(this, SWITCHING_DOT_INTERVAL);
        }
    };

    private Unbinder unbinder;
    private SortedList<Conversation> conList;
    private ConversationListItemAdapter conversationAdapter;
    private HeaderWrapperAdapter headerWrapperAdapter;
    private SearchHeaderView searchHeaderView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_conversation, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        currentUser = UserService.getInstance().getCurrentUser();
        titleText = Cxt.getStr(R.string.conversation_title);
        tvTitle.setText(titleText);
        // The back button is for the screen that hosts this tab alone.
        llBack.setVisibility(getActivity() instanceof ConversationActivity ? View.VISIBLE : View.GONE);
        initList();
        ivScan.setOnClickListener(new ConversationFragmentScanClickListener(this, getActivity()));
        ivToolbarMore.setOnClickListener(this::showExtraFunctions);
        refreshView.setOnRefreshListener(layout -> updateConversationCompletely(() -> refreshView.finishRefresh()));
        reloadPrimaryColor();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        onXmppStatusEvent(null);
        loadConversationFromCache();
        return rootView;
    }

    private void initList() {
        conversationAdapter = new ConversationListItemAdapter(getActivity(), compositeDisposable, this);
        conList = new SortedList<>(Conversation.class, new SortedListAdapterCallback<Conversation>(conversationAdapter) {
            @Override
            public int compare(Conversation o1, Conversation o2) {
                return ConversationWithTopAutoSortedComparator.ConversationWithTopAutoSortedComparator.compare(o1, o2);
            }

            @Override
            public boolean areContentsTheSame(Conversation oldItem, Conversation newItem) {
                return ConversationService.getInstance().areContentsTheSame(oldItem, newItem);
            }

            @Override
            public boolean areItemsTheSame(Conversation item1, Conversation item2) {
                return ConversationService.getInstance().areItemsTheSameTarget(item1, item2);
            }

            // The header row comes first, so the list's positions are one further down.
            @Override
            public void onInserted(int position, int count) {
                headerWrapperAdapter.notifyItemRangeInserted(position + 1, count);
            }

            @Override
            public void onRemoved(int position, int count) {
                headerWrapperAdapter.notifyItemRangeRemoved(position + 1, count);
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                headerWrapperAdapter.notifyItemMoved(fromPosition + 1, toPosition + 1);
            }

            @Override
            public void onChanged(int position, int count) {
                headerWrapperAdapter.notifyItemRangeChanged(position + 1, count);
            }
        });
        conversationAdapter.setConList(conList);
        conversationAdapter.setOnSwitchAccountListener(new ConversationFragmentSwitchListener(this));
        headerWrapperAdapter = new HeaderWrapperAdapter(conversationAdapter);
        searchHeaderView = new SearchHeaderView(getActivity());
        headerWrapperAdapter.addHeader(searchHeaderView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(headerWrapperAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        compositeDisposable.clear();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    public void onClicks(View v) {
        int id = v.getId();
        if (id == R.id.begin_chat_btn) {
            startActivity(new Intent(getActivity(), IMContactsActivity.class));
        } else if (id == R.id.li_clear_unread) {
            clearUnread();
        } else if (id == zenmeto.cn.xiaohui.rc.R.id.toolbar_back) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    private void clearUnread() {
        User user = UserService.getInstance().getCurrentUser();
        ThreadPoolUtils.executeOnIo(() -> {
            IMChatDataDao.getInstance().clearConversationUnreadCount(user.getImUser(), user.getChatServerId());
            ConversationService.getInstance().clearCache();
            handler.post(this::loadConversationFromCache);
        });
    }

    /**
     * The toolbar's more button: the extra functions of the chat tab, whose "全部已读" clears the
     * unread counts.
     */
    private void showExtraFunctions(View anchor) {
        ConversationExtraPopupWindow popup = new ConversationExtraPopupWindow(requireActivity());
        popup.setMAlreadyReadCallBack(() -> {
            clearUnread();
            return Unit.INSTANCE;
        });
        popup.showAsDropDown(anchor);
    }

    /**
     * Reads the conversations from the local store and shows them; with none, the "start a chat"
     * button shows instead.
     */
    @Override
    public void loadConversationFromCache() {
        Disposable disposable = Observable.fromCallable(ConversationData::loadFromDatabase)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showConversations, throwable -> LogUtils.e(TAG, throwable));
        compositeDisposable.add(disposable);
    }

    private void showConversations(List<Conversation> conversations) {
        if (conList == null) {
            return;
        }
        conList.beginBatchedUpdates();
        conList.replaceAll(conversations);
        conList.endBatchedUpdates();
        conversationAdapter.setConList(conList);
        boolean empty = conList.size() == 0;
        llContainer.setVisibility(empty ? View.VISIBLE : View.GONE);
        beginToChat.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads everything again (after an account switch or a pull) and then tells the listener.
     */
    @Override
    public void updateConversationCompletely(@Nullable BizIgnoreResultListener finishListener) {
        currentUser = UserService.getInstance().getCurrentUser();
        ConversationService.getInstance().clearCache();
        Disposable disposable = Observable.fromCallable(ConversationData::loadFromDatabase)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(conversations -> {
                    handler.removeCallbacks(switchingRunnable);
                    if (tvTitle != null) {
                        tvTitle.setText(titleText);
                    }
                    showConversations(conversations);
                    if (finishListener != null) {
                        finishListener.callback();
                    }
                }, throwable -> {
                    LogUtils.e(TAG, throwable);
                    if (finishListener != null) {
                        finishListener.callback();
                    }
                });
        compositeDisposable.add(disposable);
    }

    @Override
    public void refreshConversationList() {
        headerWrapperAdapter.notifyDataSetChanged();
    }

    @Override
    public void setConversationTopAndRefresh(@Nullable Conversation con, boolean setTop) {
        if (con == null || conList == null) {
            return;
        }
        int index = conList.indexOf(con);
        con.setTop(setTop);
        if (index >= 0) {
            conList.recalculatePositionOfItemAt(index);
            conList.updateItemAt(conList.indexOf(con), con);
        }
    }

    /**
     * Paints the title bar in the skin's colour.
     */
    @Override
    public void reloadPrimaryColor() {
        String color = SkinService.getSkinEntity().getTitleBarColor();
        if (actionBar != null && !TextUtils.isEmpty(color)) {
            actionBar.setBackgroundColor(CommonUtils.parseColor(color));
        }
    }

    @Override
    public void displayToast(@Nullable String tips) {
        super.displayToast(tips);
    }

    @Override
    public void displayToast(int resourceId) {
        super.displayToast(resourceId);
    }

    @Override
    public void reloadData() {
        loadConversationFromCache();
    }

    /**
     * A message changed a conversation: it is read again and put in its place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onMessageEvent(IMMessageWrapper wrapper) {
        refreshConversation(wrapper.getImMessage().getTargetAtDomain());
    }

    /**
     * The XMPP connection's state changed: the title's loading sign shows until the client is logged in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onXmppStatusEvent(XmppStatusEvent event) {
        SmackClient client = CommonMessageService.getInstance().getSmackClientOrNull();
        if (ivLoading != null) {
            ivLoading.setVisibility(client != null && client.isAuthed() ? View.GONE : View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onUpdateConversationEvent(UpdateConversationEvent event) {
        refreshConversation(event.getTargetAtDomain());
    }

    private void refreshConversation(String targetAtDomain) {
        if (TextUtils.isEmpty(targetAtDomain)) {
            loadConversationFromCache();
            return;
        }
        ConversationService.getInstance().getConversation(null, targetAtDomain, conversation -> {
            if (conList == null) {
                return;
            }
            removeRow(targetAtDomain);
            conList.add(conversation);
            llContainer.setVisibility(View.GONE);
            beginToChat.setVisibility(View.GONE);
        }, (code, msg) -> {
            // Gone from the store or no longer shown (a dismissed or quit group): its row goes too.
            LogUtils.w(TAG, "conversation " + targetAtDomain + " not shown: " + msg);
            removeRow(targetAtDomain);
        });
    }

    private void removeRow(String targetAtDomain) {
        for (int i = 0; conList != null && i < conList.size(); i++) {
            if (TextUtils.equals(conList.get(i).getTargetAtDomain(), targetAtDomain)) {
                conList.removeItemAt(i);
                break;
            }
        }
    }

    /**
     * Opens the QR scanner.
     */
    void startScan() {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        startActivity(new Intent(activity, ScanActivity.class));
    }

    /**
     * A public-version user in no company can't scan yet: offer to join or create one.
     */
    void showPublicServerConfirmDialog(BaseActivity activity) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        CommonConfirmDialog dialog = new CommonConfirmDialog();
        dialog.setTitle(Cxt.getStr(R.string.app_tip));
        dialog.setContent(Cxt.getStr(R.string.gf_join_company_dialog_tips_content));
        dialog.setNegativeStr(Cxt.getStr(R.string.cancel));
        dialog.setPositiveStr(Cxt.getStr(R.string.gf_join_company_dialog_tips_submit_tx));
        dialog.setClickCallBack(isPositive -> {
            if (isPositive) {
                activity.startActivity(new Intent(activity, CompanyManagerActivity.class));
            }
            return null;
        });
        dialog.show(activity.getSupportFragmentManager(), "PublicEnterpriseAddConfirm");
    }
}
