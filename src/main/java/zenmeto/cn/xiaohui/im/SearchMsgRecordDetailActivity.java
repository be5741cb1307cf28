/*
 * Shows the messages of one conversation that match a keyword and lets the user refine that
 * keyword. The initial results arrive as a sticky EventBus event. onCreate reads the intent,
 * builds the adapter, wires the listeners and pre-fills the search box, in that order:
 * initListener uses the adapter from initView, and initData's setText goes through the watcher
 * that initListener installs. Typing is debounced on the main thread through searchHandler and
 * searchRunnable. Each search queries CommonMessageService on an io thread and hands the result to
 * updateList on the main thread, disposing any earlier search first.
 */
package zenmeto.cn.xiaohui.im;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.DensityUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索聊天记录的详细页
 */
public class SearchMsgRecordDetailActivity extends BaseNeedLoginBizActivity {

    /**
     * Rows currently shown. onEvent and resetSearchState refill this list in place, but a finished
     * search replaces the reference with the list the service returned.
     */
    private List<AbstractIMMessage> list = new ArrayList<>();

    @BindView(R.id.et_search)
    EditText etSearch;

    @BindView(R.id.search_tip_text)
    TextView tvSearchTipText;

    @BindView(R.id.iv_clear)
    ImageView ivClear;

    @BindView(com.lanvalor.xhbase.R.id.tv_cancel)
    TextView tvCancel;

    private String conIcon;
    /**
     * Static, so every instance of this activity shares it. It is set from the intent, from each
     * debounced search (lower-cased when not blank), and from the enter key (as typed).
     */
    public static String keyWord;

    @BindView(R.id.rvRecordDetailList)
    RecyclerView rvRecordDetailList;

    private SearchMsgRecordDetailAdapter adapter;

    /**
     * The search still in flight. It is disposed before each new search, on each keystroke and in
     * onDestroy, so an older result cannot replace a newer one.
     */
    private Disposable searchDisposable;

    private String targetDomain;

    private String conversationName;

    /**
     * Cancel drops any pending debounced search, then finishes with RESULT_OK and an empty intent.
     */
    @OnClick(R.id.tv_cancel)
    public void onClicks(View v) {
        int id = v.getId();
        if (id == com.lanvalor.xhbase.R.id.tv_cancel) {
            if (searchHandler != null) {
                searchHandler.removeCallbacks(searchRunnable);
            }
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Back also drops the pending debounced search, after the default back handling has run.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (searchHandler != null) {
            searchHandler.removeCallbacks(searchRunnable);
        }
    }

    /**
     * Defaults to 0 when the intent has no "subjectId" extra; it is only passed on to the
     * adapter's jump parameters.
     */
    private long subjectId;

    private boolean isFromAssistant = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_msg_record_detail);
        initIntentData();
        initView();
        initListener();
        initData();
        EventBus.getDefault().register(this);
    }

    /**
     * Must run before initView, because the adapter is built with conversationName, conIcon,
     * subjectId and the assistant flag. Missing string extras stay null.
     */
    private void initIntentData(){
        conversationName = getIntent().getStringExtra("conversationName");
        conIcon = getIntent().getStringExtra("conIcon");
        SearchMsgRecordDetailActivity.keyWord = getIntent().getStringExtra("searchKey");
        targetDomain = getIntent().getStringExtra("targetDomain");
        subjectId = getIntent().getLongExtra("subjectId", 0);
        isFromAssistant = getIntent().getBooleanExtra("isXiaohuiAssistant", false);
    }

    /**
     * Setting the text fires the watcher, since flag is already true. A non-blank keyword from the
     * intent therefore starts a search with no delay, and the cursor is placed after it.
     */
    private void initData(){
        if(StringUtils.isNotBlank(SearchMsgRecordDetailActivity.keyWord)) {
            etSearch.setText(SearchMsgRecordDetailActivity.keyWord);
            etSearch.setSelection(SearchMsgRecordDetailActivity.keyWord.length());
        }
    }

    /**
     * With no conversation name, the tip becomes visible with whatever text it already holds.
     * Names longer than 12 characters keep their first 12 inside the "more" format, so a
     * 20-character name shows 12 characters plus that suffix.
     */
    private void setTip(){
        tvSearchTipText.setVisibility(View.VISIBLE);
        if(TextUtils.isEmpty(conversationName)){
            return;
        }
        String conName = conversationName;
        if(conName.length() > 12){
            conName = getString(R.string.groupfilelist_filenamemore, conName.substring(0,12));
        }
        tvSearchTipText.setText(getString(R.string.conversationname_title,
                getString(R.string.user_im_search_target_im_tip, conName)));
    }

    private void initListener() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // flag is false until initListener finishes and while a blank search resets the
                // screen; while it is false, text changes schedule nothing.
                if (!flag) {
                    return;
                }
                long currentTimeMillis = System.currentTimeMillis();
                // Debounce. If the last search started more than 500 ms ago, the next run is
                // posted with no delay; otherwise it waits 400 ms. Example: after a search at
                // t=1000, typing at t=1100 gives 100 < 500, so the search runs at t=1500.
                if (currentTimeMillis - lastSearchTime > 500) {
                    firstSearch = true;
                }
                if (searchHandler == null) {
                    searchHandler = new Handler();
                }
                // Only the latest text may produce a result, so the pending run is removed and the
                // running search is disposed.
                searchHandler.removeCallbacks(searchRunnable);
                if (searchDisposable != null) {
                    searchDisposable.dispose();
                }
                // The runnable reads the box when it runs, not when the key was pressed. Non-blank
                // text is lower-cased before the search; blank text empties the list and shows the
                // tip.
                searchRunnable = () -> {
                    String keyword = etSearch.getText().toString();
                    SearchMsgRecordDetailActivity.keyWord = keyword;
                    if (StringUtils.isNotBlank(keyword)) {
                        ivClear.setVisibility(View.VISIBLE);
                        keyword = keyword.toLowerCase();
                        SearchMsgRecordDetailActivity.keyWord = keyword;
                        lastSearchTime = System.currentTimeMillis();
                        searchMsgByKeyWord(keyword);
                    } else {
                        flag = false;
                        resetSearchState();
                        flag = true;
                    }
                };
                searchHandler.postDelayed(searchRunnable, firstSearch ? 0 : 400);
                // Cleared after posting, so keystrokes within 500 ms of a search wait the full 400
                // ms.
                firstSearch = false;
            }
        });
        // Enter on key-down searches at once, without the debounce and without lower-casing. Blank
        // input only shows a toast. Both cases return true to consume the key; other events return
        // false and get default handling.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                keyWord = etSearch.getText().toString();
                if (StringUtils.isBlank(keyWord)) {
                    displayToast(getString(R.string.please_printsearchkey));
                    return true;
                }
                searchMsgByKeyWord(keyWord);
                return true;
            }
            return false;
        });
        // Setting "" also passes through the watcher, which schedules a blank run that resets the
        // screen and shows the tip.
        ivClear.setOnClickListener(v -> {
            etSearch.setText("");
            ivClear.setVisibility(View.GONE);
            if(list != null){
                list.clear();
                adapter.setList(list);
                adapter.notifyDataSetChanged();
            }
        });

        // The watcher is enabled only now that all listeners and the adapter are ready.
        flag = true;
        // Tapping a result row hides the keyboard.
        adapter.setItemClickListener(()-> hideKeyBoard());
    }

    /**
     * Hides the keyboard using the decor view's window token, then removes focus from the search
     * box.
     */
    private void hideKeyBoard(){
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(mgr != null){
            mgr.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        etSearch.clearFocus();
    }

    /**
     * Created on the first text change, so its runnables run on the main thread.
     */
    Handler searchHandler;
    Runnable searchRunnable;
    /**
     * Set when a non-blank search starts; compared with the current time for the 500 ms rule.
     */
    long lastSearchTime = 0;
    boolean firstSearch = true;
    boolean flag;

    /**
     * Shows the tip, hides the clear button and empties the shown list in place.
     */
    final void resetSearchState(){
        setTip();
        ivClear.setVisibility(View.GONE);
        list.clear();
        adapter.setList(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * 接收通知 进入此界面获取数据
     * @param clickWithMsgRecordList
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN_ORDERED)
    public void onEvent(List<AbstractIMMessage> clickWithMsgRecordList){
        // Sticky, so a list posted before this activity registers is still delivered when it
        // registers. MAIN_ORDERED queues it on the main thread. An empty input is replaced by a
        // new empty list, which leads to the tip.
        if(CommonUtils.isListEmpty(clickWithMsgRecordList)){
            clickWithMsgRecordList = new ArrayList<>();
        }
        list.clear();
        list.addAll(clickWithMsgRecordList);
        if(list != null && list.size() > 0) {
            tvSearchTipText.setVisibility(View.GONE);
            adapter.setList(list);
            adapter.notifyDataSetChanged();
        }else {
            setTip();
        }


        // The jump parameters are applied again after the list changes.
        adapter.setJumpParams(
                conversationName,
                conIcon,
                subjectId
        );
    }

    /**
     * Runs the query on an io thread and delivers the result on the main thread. A failure is only
     * logged and leaves the shown list as it was.
     */
    @SuppressLint("CheckResult")
    final void searchMsgByKeyWord(String keyWord) {
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        searchDisposable = searchMsgAndFile(keyWord)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(abstractIMMessages -> {
                    list = abstractIMMessages;
                    updateList(keyWord);
                }, throwable -> Log.e("SearchMsgRecordDetail", "search failed", throwable));
    }

    /**
     * A non-empty result hides the tip and hands the keyword and list to the adapter. An empty
     * result resets the screen and shows a "no records" toast.
     */
    private void updateList(String keyWord){
        if(list != null && list.size() > 0) {
            tvSearchTipText.setVisibility(View.GONE);
            adapter.setKeyword(keyWord);
            adapter.setList(list);
            adapter.notifyDataSetChanged();
        }else {
            resetSearchState();
            displayToast(getString(R.string.nothave_searchmsgrecord));
        }
    }


    /**
     * Stops event delivery and any running search so neither reaches a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
    }

    /**
     * Because the service call sits inside map, it runs on the subscribing io thread rather than
     * the calling thread.
     */
    private Observable<List<AbstractIMMessage>> searchMsgAndFile(String keyWord){
        return Observable.just(keyWord).map(s-> CommonMessageService.getInstance().getMessagesByKeyWord(s, targetDomain, -1));
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // The list is vertical, separated by the message-list divider drawable, with corners
        // clipped to 12 dp.
        LinearLayoutManager linearLayoutManagerConversa = new LinearLayoutManager(this);
        rvRecordDetailList.setLayoutManager(linearLayoutManagerConversa);
        adapter = new SearchMsgRecordDetailAdapter();
        adapter.setJumpParams(
                conversationName,
                conIcon,
                subjectId
        );
        adapter.setFromXiaoHuiAssistant(isFromAssistant);
        rvRecordDetailList.setAdapter(adapter);

        //显示自定义分割线
        DividerItemDecoration dividerItemDecorationConver = new DividerItemDecoration(this, linearLayoutManagerConversa.getOrientation());
        dividerItemDecorationConver.setDrawable(getResources().getDrawable(R.drawable.message_list_divider));
        rvRecordDetailList.addItemDecoration(dividerItemDecorationConver);
        ClipViewCornerUtil.clipViewCornerByDp(rvRecordDetailList, DensityUtils.dp2px(12));
    }
}
