/*
 * Lists the file messages of a conversation and filters them by file name as the user types. On
 * creation it loads the full list from CommonMessageService on an io thread, and it fetches the
 * group nickname when none came in the intent. Every later search goes through loadPage, which
 * cancels the previous query before starting a new one. Only the latest result reaches
 * initData(List), which switches between the list and the empty view. Tapping an item opens the
 * chat at that message. A long press shows a popup whose forward action shares the message, or
 * shows a dialog for an overdue file.
 */
package zenmeto.cn.xiaohui.im.groupseach;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CoupleOrGroupFileListAdapter;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.im.ChatGroupActivity;
import zenmeto.cn.xiaohui.im.CoupleChatActivity;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.SIMFileContent;
import zenmeto.cn.xiaohui.im.dialog.ForwardDialog;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.repository.api.GroupRickNameSourceImpl;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhbizlib.model.GroupNickNamePojo;
import zenmeto.com.xhbizlib.model.GroupNickNamePojoList;
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

public class SearchFileRecordFragment extends BaseSearchFragment {
    private String TAG = "SearchFileRecordFragment";
    private CoupleOrGroupFileListAdapter adapter;
    @BindView(R.id.et_search)
    EditText etKeywork;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.rl_filelist)
    RecyclerView rlFilelist;
    @BindView(R.id.list_background)
    LinearLayout liEmpty;
    private View view;
    private ForwardDialog forwardDialog;
    /**
     * Handle of the latest list query; loadPage disposes it before starting another, so an older,
     * slower query cannot overwrite newer results.
     */
    private Disposable loadPageDisposable;
    private GroupRickNameSourceImpl groupRickNameSource = new GroupRickNameSourceImpl();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_seach_group_file, container, false);
        ButterKnife.bind(this, view);
        // initView creates the adapter, so it must run before initListener registers callbacks on
        // it and before initData fills it.
        initView();
        initListener();
        initData();
        return view;
    }

    private void initListener() {
        adapter.setPreviewListener((msg, simFileContent) -> {
            toChatRecord(msg);
        });
        adapter.setOnItemLongClickListener(this::showPop);
    }

    private void toChatRecord(AbstractIMMessage imMessage) {
        if (imMessage instanceof GroupChatMessage) {
            // Group messages open the group chat through its helper, and any other message opens
            // the one-to-one chat. Both pass the message's history id and the keyword that came in
            // the intent, not the text typed here, because the listeners below use local
            // variables.
            ChatGroupActivity.goActivity(getActivity(), target, conversationName, subjectId, chatServerService.getCurrentChatServerId(), imMessage.getHistoryId(), keyWord);
        } else {
            Intent intent = new Intent(getActivity(), CoupleChatActivity.class);
            intent.putExtra("username", target);
            intent.putExtra("conTitle", conversationName);
            intent.putExtra("conIcon", conIcon);
            intent.putExtra("companyId", chatServerService.getCurrentChatServerId());
            intent.putExtra("markHistoryId", imMessage.getHistoryId());
            intent.putExtra("searchKey", keyWord);
            intent.putExtra("isXiaohuiAssistant",isFromXiaoHuiAssistant);
            getActivity().startActivity(intent);
        }
    }

    protected void initView() {

        etKeywork.setOnKeyListener((v, keyCode, event) -> {
            // Only key-down is handled, so one press does not search twice. Enter or D-pad center
            // searches with the lowercased text even when it is blank, which reloads the whole
            // list.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        EditText editText = (EditText) v;
                        Editable editable = editText.getText();
                        String s = editable.toString();
                        loadPage(s.toLowerCase());
                        return true;// 记得 return
                    default:
                        break;
                }
            }
            return false;
        });
        etKeywork.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit searches immediately; this local keyWord shadows the field of the
                // same name, which stays unchanged.
                String keyWord = etKeywork.getText().toString();
                if (StringUtils.isNotBlank(keyWord)) {
                    ivClear.setVisibility(View.VISIBLE);
                    keyWord = keyWord.toLowerCase();
                    loadPage(keyWord);
                } else {
                    resetSearchState();
                }
            }
        });
        etKeywork.setOnEditorActionListener((v, actionId, event) -> {
            // Unlike the key listener, this path refuses a blank keyword and shows a toast
            // instead.
            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                String keyWord = etKeywork.getText().toString();
                if (StringUtils.isBlank(keyWord)) {
                    displayToast(getString(R.string.please_printsearchkey));
                    return true;
                }
                keyWord = keyWord.toLowerCase();
                loadPage(keyWord);
                return true;
            }

            return false;
        });
        ivClear.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                // Clearing the text fires afterTextChanged, which hides the icon and reloads the
                // full list through resetSearchState.
                etKeywork.setText("");
            }
        });
        rlFilelist.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CoupleOrGroupFileListAdapter(getActivity(), groupNickName);
        rlFilelist.setAdapter(adapter);


    }

    private void initData() {
        // searchMsgAndFile ignores its keyword and returns the full file list; on error,
        // initData(null) shows the empty view.
        loadPageDisposable = searchMsgAndFile("")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::initData, throwable -> initData(null));
        compositeDisposable.add(loadPageDisposable);
        // When the intent carried no nickname, one is fetched from the network by imRoomId, and
        // the result is written only to the groupNickName field.
        if (TextUtils.isEmpty(groupNickName) ) {
            getNickName(imRoomId);
        }
    }


    protected void initData(List<AbstractIMMessage> fileMessagesList) {
        // Both null (from a failed initial load) and empty show the empty view and leave the
        // adapter's previous list in place.
        if (fileMessagesList != null && fileMessagesList.size() > 0) {
            liEmpty.setVisibility(View.GONE);
            rlFilelist.setVisibility(View.VISIBLE);
            adapter.setList(fileMessagesList);
            adapter.notifyDataSetChanged();
        } else {
            liEmpty.setVisibility(View.VISIBLE);
            rlFilelist.setVisibility(View.GONE);
        }
    }

    public void showPop(Context context, View achor, RecyclerView.ViewHolder viewHolder, AbstractIMMessage msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_file_forward, null, false);
        PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tvForward = view.findViewById(R.id.tv_forward);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        // Measuring with UNSPECIFIED gives the popup's natural width before it is shown, which the
        // centering offset below needs.
        popup.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupWidth = popup.getContentView().getMeasuredWidth();
        int[] location = new int[2];
        int height = achor.getHeight();
        achor.getLocationOnScreen(location);
        // The item's bottom edge on screen. For example, a 120px row whose top is at 1440 gives
        // 1560.
        int currentItemPositionHeight = location[1] + height;

        DisplayMetrics displayMetrics = achor.getContext().getResources().getDisplayMetrics();
        // The threshold is 80% of the screen height. On a 2000px screen it is 1600, so the 1560
        // row above opens below, while a row ending at 1700 opens above.
        int heightPixels = (int) (displayMetrics.heightPixels * 0.8);
        // Rows below the threshold open the popup 1.5 row heights above the row's
        // bottom, for example -180 for 120px rows. Other rows open directly below.
        if (currentItemPositionHeight > heightPixels) {
            // The x offset centers the popup on the anchor: for a 600px-wide row at x 0 and a
            // 200px popup, it is 300 - 100 = 200.
            popup.showAsDropDown(achor, location[0] + achor.getWidth() / 2 - popupWidth / 2, (int) (achor.getHeight() * -1.5));
        } else {
            popup.showAsDropDown(achor, location[0] + achor.getWidth() / 2 - popupWidth / 2, 0);
        }
        tvForward.setOnClickListener(v -> {
            popup.dismiss();
            // The forward action expects the message content to be SIMFileContent; an overdue file
            // gets the ForwardDialog instead of being shared.
            SIMFileContent fileContent = (SIMFileContent)msg.getContent();
            if(fileContent.isOverdue()){
                showForwardDialog();
            }else {
                share(msg);
            }
        });

    }

    /**
     * Called when the box becomes blank; it hides the clear icon and reloads the unfiltered list.
     */
    private void resetSearchState() {
        ivClear.setVisibility(View.GONE);
        loadPage("");
    }

    private void loadPage(String keyword) {
        // Cancelling here keeps fast typing from showing stale results; the old disposable stays
        // in compositeDisposable after it is disposed.
        if (loadPageDisposable != null) {
            loadPageDisposable.dispose();
        }
        Observable<List<AbstractIMMessage>> listObservable = Observable.unsafeCreate(new ObservableSource<List<AbstractIMMessage>>() {
            @Override
            public void subscribe(Observer<? super List<AbstractIMMessage>> observer) {
                // The whole file list is read again on every search, on the io thread, and then
                // filtered in memory.
                List<AbstractIMMessage> fileMessagesList = CommonMessageService.getInstance().getFileMessagesList(target,"", target2);
                if (StringUtils.isBlank(keyword)) {
                    // A blank keyword returns the list unfiltered, including messages whose
                    // content is not SIMFileContent.
                    observer.onNext(fileMessagesList);
                } else {
                    List<AbstractIMMessage> retList = new LinkedList<>();
                    for (AbstractIMMessage imMessage : fileMessagesList) {
                        AbstractIMMessageContent imMessageContent = imMessage.getContent();
                        if (imMessageContent instanceof SIMFileContent) {
                            String fileName = ((SIMFileContent) imMessageContent).getFileName();
                            // Matching is case-insensitive only because callers lowercase the
                            // keyword: "pdf" matches "Report.PDF". Messages without
                            // SIMFileContent, or with a blank file name, are dropped.
                            if (StringUtils.isNotBlank(fileName) && fileName.toLowerCase().contains(keyword)) {
                                retList.add(imMessage);
                            }
                        }
                    }
                    observer.onNext(retList);
                }
                // onComplete follows the single onNext, so the subscription ends after one result.
                observer.onComplete();
            }
        });
        Disposable subscribe = listObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::initData
                        , (Throwable throwable) -> {
                            // Errors are only logged, so the list keeps its previous contents.
                            Log.e(TAG, throwable.getMessage(), throwable);
                        }, () -> {
                            LogUtils.v(TAG, "loadPage complete");
                        });
        loadPageDisposable = subscribe;
        compositeDisposable.add(subscribe);

    }


    public void share(AbstractIMMessage imMessage) {
        // Shares only when the history row is found by id; otherwise nothing happens. The single
        // row is sent as a serializable list under "chatHistory" inside a bundle, with request
        // code 3.
        Long chatHistoryId = imMessage.getHistoryId();
        Intent intent = new Intent(getActivity(), ShareConversationListActivity.class);
        IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();
        ChatHistory tempGroupHistory = imChatDataDao.getById(chatHistoryId);
        List<ChatHistory> chatHistories = new ArrayList<>();
        if (tempGroupHistory != null) {
            chatHistories.add(tempGroupHistory);
            Bundle bundle = new Bundle();
            bundle.putSerializable("chatHistory", (Serializable) chatHistories);
            intent.putExtra("bundle", bundle);
            intent.putExtra("isFromForwarding", true);
            startActivityForResult(intent, 3);
        }
    }

    private void showForwardDialog() {
        // The dialog is created once and reused for later overdue files.
        if (forwardDialog == null) {
            forwardDialog = new ForwardDialog();
        }
        // Needs an attached activity, because getActivity() is dereferenced directly.
        forwardDialog.show(getActivity().getSupportFragmentManager(), "ForwardDialog");
    }
    private void getNickName(Long imRoomId) {
        Activity activity = getActivity();
        if (activity == null) return;
        String token = UserService.getInstance().getCurrentUserToken();
        // Reads from the network only, writes no cache and shows no error toast; failures are only
        // logged.
        RxRetrofitEnhancer.Builder.newBuilder(activity)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(false)
                .build()
                .load(groupRickNameSource.getNickName(token, imRoomId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(new Observer<GroupNickNamePojoList>() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                        // Adding the subscription to compositeDisposable lets onDetach cancel the
                        // request.
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull GroupNickNamePojoList groupRickName) {
                        // A response with null data leaves the nickname as it was.
                        if (groupRickName.getData() != null) {
                            initGroupNick(groupRickName);
                        }
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        LogUtils.e(TAG, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void initGroupNick(GroupNickNamePojoList groupRickName) {
        // When several entries are marked current, the last one wins; when none is, groupNickName
        // is unchanged.
        for (GroupNickNamePojo gf : groupRickName.getData()) {
            if (gf.getCurrent()) {
                groupNickName = gf.getTagName();
            }
        }
    }

    private Observable<List<AbstractIMMessage>> searchMsgAndFile(String keyWord) {
        // The keyword is emitted only to start the chain; the map fetches the file list for target
        // and target2 with an empty middle argument, whatever the keyword is.
        return Observable.just(keyWord).map(s -> CommonMessageService.getInstance().getFileMessagesList(target,"", target2));
    }
}
