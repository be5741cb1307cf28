/*
 * Searches the message history by keyword while the user types and shows paged results in a list;
 * tapping a result scrolls the chat to that message. Text changes are throttled through a Handler.
 * Each new keyword cancels the previous query, resets paging and runs page 0 on an IO thread, and
 * stopping the scroll at the bottom requests the next page. curPage, hasMoreData and isLoading are
 * shared by the keyword search, the scroll listener and the result callback. emptyView,
 * notDataView, layoutContent and tvLoading are switched to show the prompt, loading, no-result or
 * result states.
 */
package zenmeto.cn.xiaohui.im.groupseach;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.utils.Cxt;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.AbstractChatActivity;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.adapter.SearchMsgRecordAdapter;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;

/**
 * 搜索--消息
 */
public class SearchMsgRecordFragment extends BaseSearchFragment {

    @BindView(R.id.rvRecordDetailList)
    protected RecyclerView rvRecordDetailList;
    @BindView(R.id.layoutContent)
    protected View layoutContent;
    @BindView(R.id.et_search)
    protected EditText etSearch;
    @BindView(R.id.iv_clear)
    protected ImageView ivClear;
    @BindView(R.id.list_empty_view)
    protected LinearLayout emptyView;
    @BindView(R.id.ll_not_data_view)
    protected LinearLayout notDataView;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.tvLoading)
    protected View tvLoading;

    protected SearchMsgRecordAdapter adapter;
    protected View view;
    // 为false时输入变化不触发搜索
    boolean flag;
    long lastSearchTime = 0; // 上次查询任务开始时间
    /**
     * The pending throttled search. On every text change the previous job is removed from the
     * handler and then replaced.
     */
    Runnable searchRunnable = null;
    /**
     * Created lazily in afterTextChanged on the UI thread, so the posted search jobs also run
     * there.
     */
    Handler searchHandler;
    /**
     * Set again once more than 500ms have passed since the last search started; the next edit then
     * searches with no delay.
     */
    boolean firstSearch = true;
    // 上拉加载更多
    private TextView tvFoot;
    /**
     * Cleared only when a page after the first comes back empty, and reset by each new keyword
     * search.
     */
    private boolean hasMoreData = true;
    /**
     * Set before each query and cleared only in afterSearchResult. This keeps load-more from
     * overlapping a running query.
     */
    private boolean isLoading = false;
    /**
     * Zero is the first page; each load-more adds one.
     */
    private int curPage = 0;
    /**
     * Holds the most recent query; searchMsgByKeyWord disposes it so that results from an older
     * keyword are not delivered.
     */
    private Disposable searchDisposable;

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search_msg_record_detail, container, false);
        ButterKnife.bind(this, view);
        initView();
        initListener();
        initData();
        return view;
    }

    protected void initView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvRecordDetailList.setLayoutManager(linearLayoutManager);
        adapter = new SearchMsgRecordAdapter();
        adapter.setFromBottomSearch(isFromBottomSearch);
        rvRecordDetailList.setAdapter(adapter);
        // When the activity is gone, this returns before the divider, the load-more listener and
        // the footer are set up.
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }
        // 初始化分割线
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), linearLayoutManager.getOrientation());
        divider.setDrawable(Cxt.getRes().getDrawable(R.drawable.message_list_divider));
        rvRecordDetailList.addItemDecoration(divider);

        //滑动到底部加载更多事件
        rvRecordDetailList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Checked only when scrolling stops. Example: with 21 items and last visible
                // position 20, the check 20 >= 20 passes and the next page is requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (linearLayoutManager == null) return;
                //判断是否滑动到了最后一个item
                long visibleCount = linearLayoutManager.getChildCount();
                long lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                // 获取item总数
                long totalItemCount = linearLayoutManager.getItemCount();
                // 判断是否滚动到底部
                if (visibleCount > 0 && lastVisibleItemPosition >= totalItemCount - 1) {
                    // 判断是否加载更多
                    checkLoadMore();
                }
                }
            }
        });

        //加载更多view
        View footView = getLayoutInflater().inflate(R.layout.common_load_more_foot, null);
        tvFoot = footView.findViewById(R.id.tv_foot);
        //footView添加到适配器的低部
        adapter.setFootView(footView);
        tvFoot.setText(R.string.srl_footer_pulling);
    }

    // 判断是否加载更多
    private void checkLoadMore() {
        // Repeated idle events at the bottom request each page once, because isLoading stays true
        // until that page's result arrives. The adapter's stored keyword is reused for every page.
        if (hasMoreData && !isLoading) {
            isLoading = true;
            tvFoot.setText(R.string.srl_footer_loading);
            curPage = curPage + 1;
            search(adapter.getSearchKey(), curPage);
        }
    }

    /**
     * Starts with only the prompt view visible and gives the adapter the conversation name, icon
     * and subject id from BaseSearchFragment.
     */
    protected void initData() {
        emptyView.setVisibility(View.VISIBLE);
        notDataView.setVisibility(View.GONE);
        layoutContent.setVisibility(View.GONE);
        adapter.setJumpParams(conversationName , conIcon , subjectId);
    }

    protected void initListener() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 限流，500ms内连续搜索延迟400ms
                if (!flag) return;
                // Example: an edit 600ms after the last search runs at once. An edit 100ms after
                // that one drops any job still pending and waits 400ms, so only the latest text is
                // searched.
                if (System.currentTimeMillis() - lastSearchTime > 500) firstSearch = true;
                if (searchHandler == null) searchHandler = new Handler();
                searchHandler.removeCallbacks(searchRunnable);
                searchRunnable = () -> {
                    // The job reads the field text when it runs, not the text from the moment it
                    // was posted. This path lowercases the keyword before searching; the Enter
                    // path does not.
                    keyWord = etSearch.getText().toString();
                    if (StringUtils.isNotBlank(keyWord)) {
                        ivClear.setVisibility(View.VISIBLE);
                        keyWord = keyWord.toLowerCase();
                        lastSearchTime = System.currentTimeMillis();
                        searchMsgByKeyWord(keyWord);
                    } else {
                        // flag is false during the reset, so any text change it causes posts no
                        // further search.
                        flag = false;
                        resetSearchState();
                        flag = true;

                    }
                };
                searchHandler.postDelayed(searchRunnable, firstSearch ? 0 : 400);
                firstSearch = false;
            }
        });
        etSearch.setOnEditorActionListener((textView, i, keyEvent) -> {
            // Enter key-down searches right away, bypassing the throttle; blank input shows a
            // toast instead. Both cases consume the event, and a null keyEvent returns false.
            if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                keyWord = etSearch.getText().toString();
                if (StringUtils.isBlank(keyWord)) {
                    displayToast(getString(R.string.please_printsearchkey));
                    return true;
                } else {
                    searchMsgByKeyWord(keyWord);
                    return true;
                }
            }
            return false;
        });
        ivClear.setOnClickListener(v -> {
            // Setting empty text fires afterTextChanged, which posts a job. removeCallbacks then
            // drops that job before it can run on the UI thread.
            etSearch.setText("");
            resetSearchState();
            searchHandler.removeCallbacks(searchRunnable);
        });
        flag = true;

        // 点击事件监听
        adapter.setItemClickListener(imMessage -> scrollToSearchMessage(imMessage));
    }

    private void scrollToSearchMessage(AbstractIMMessage imMessage) {
        if (imMessage == null) {
            return;
        }
        // Scrolling happens only inside an AbstractChatActivity, but the keyboard is hidden in
        // either case.
        if (getActivity() instanceof AbstractChatActivity) {
            ((AbstractChatActivity) getActivity()).scrollToTargetMessage(imMessage);
        }
        // 收起键盘
        hideKeyBoard();
    }

    private void hideKeyBoard() {
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
        etSearch.clearFocus();
    }

    /**
     * Returns to the initial prompt state. The paging fields are left unchanged until the next
     * searchMsgByKeyWord resets them.
     */
    final void resetSearchState() {
        adapter.clear();
        ivClear.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        notDataView.setVisibility(View.GONE);
        layoutContent.setVisibility(View.GONE);
    }

    @SuppressLint("CheckResult")
    final void searchMsgByKeyWord(String keyWord) {
        // Disposing first keeps a late result from the previous keyword from being appended to the
        // adapter cleared below.
        if (searchDisposable != null) searchDisposable.dispose();
        curPage = 0;
        hasMoreData = true;
        // Blocks load-more until page 0 has arrived.
        isLoading = true;
        emptyView.setVisibility(View.GONE);
        notDataView.setVisibility(View.GONE);
        layoutContent.setVisibility(View.GONE);
        tvLoading.setVisibility(View.VISIBLE);
        adapter.clear();
        adapter.setKeyword(keyWord);
        search(keyWord, curPage);
    }

    //查询
    @SuppressLint("CheckResult")
    private void search(String keyWord, int curPage) {
        searchDisposable = searchMsgAndFile(keyWord, curPage)
                .subscribeOn(Schedulers.io())//指定subscribe()发生在IO线程
                .observeOn(AndroidSchedulers.mainThread())//指定Subscriber的回调发生在主线程
                .subscribe(this::afterSearchResult);
    }

    //更新查询结果数据
    protected void afterSearchResult(List<AbstractIMMessage> dbMessages) {
        // There are three cases. An empty page 0 shows notDataView. Any non-empty page is
        // appended, with the adapter cleared first on page 0, and the footer returns to its pull
        // prompt. An empty later page ends paging and shows the nothing-more footer.
        isLoading = false;
        if (curPage == 0 && ListUtils.isEmpty(dbMessages)) {
            showEmptyView(true); // 展示无数据提示
        } else if (!ListUtils.isEmpty(dbMessages)) {
            if (curPage <= 0) adapter.clear();
            adapter.append(dbMessages);
            showEmptyView(false); // 隐藏无数据提示
            tvFoot.setText(R.string.srl_footer_pulling);
        } else {
            hasMoreData = false;
            tvFoot.setText(R.string.srl_footer_nothing);
        }
    }

    //展示数据
    private void showEmptyView(boolean isEmpty) {
        if (isEmpty) {
            notDataView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            tvLoading.setVisibility(View.GONE);
            layoutContent.setVisibility(View.GONE);
        } else {
            layoutContent.setVisibility(View.VISIBLE);
            notDataView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            tvLoading.setVisibility(View.GONE);
        }
    }

    // 查询文件和消息
    private Observable<List<AbstractIMMessage>> searchMsgAndFile(String keyWord, int curPage) {
        // Emits the keyword once and maps it to the query for target and page. The lookup
        // therefore runs on the scheduler given to subscribeOn, which is IO here.
        return Observable//可观察的,通过Observable的just(T)创建
                .just(keyWord)
                .map(value -> CommonMessageService.getInstance().getMessagesByKeyWord(value, target, curPage));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending throttled search so that it cannot run after the fragment is
        // destroyed.
        if (searchHandler != null) searchHandler.removeCallbacks(searchRunnable);
    }
}
