/*
 * Shows the user's added emoji packets as a reorderable list with local name search, delete and
 * open-detail actions. onCreateView binds the views, then initView builds the two adapters, the
 * drag-sort helper and the search watcher, and initData loads the list through EmojiApiHelper into
 * infoList. Load, delete and sort results come back through EmojiCallBack objects, which toggle
 * the host activity's loading dialog and re-derive which of the list, search results, no-match and
 * empty layouts is visible. A received EmojiRefreshEvent while the page is hidden sets
 * isNeedRefresh, and setUserVisibleHint reloads the list once the page becomes visible.
 */
package zenmeto.cn.xiaohui.im.emoji;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ImageTextToast;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.emoji.EmojiPacketBean;
import zenmeto.cn.xiaohui.bean.emoji.EmojiPacketMangerTabOneInfo;
import zenmeto.cn.xiaohui.im.emoji.callback.EmojiCallBack;
import zenmeto.cn.xiaohui.im.emoji.event.EmojiRefreshEvent;
import zenmeto.cn.xiaohui.im.emoji.util.EmojiSortItemTouchHelper;
import zenmeto.cn.xiaohui.im.smack.MessageEventProcessor;
import zenmeto.cn.xiaohui.widget.swipe.SlideRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EmojiStoreMyFragment extends Fragment implements OnRefreshListener, OnLoadMoreListener, EmojiPacketMangerRecycleAdapter.OnItemClickListener {
    @BindView(R.id.empty_layout)
    LinearLayout emptyLl;
    @BindView(R.id.jump_store_btn)
    Button jumpStoreBtn;
    @BindView(R.id.rv_upcoming)
    SlideRecyclerView rvUpcomingTask;
    @BindView(R.id.srlFgUpComing)
    SmartRefreshLayout srlFgUpTask;
    @BindView(R.id.banner_iv)
    ImageView bannerIv;
    @BindView(R.id.search_edit)
    EditText searchEdit;

    /**
     * Backing list of the main adapter, filled by getAddedEmojiPacketList and shrunk by
     * onDelClick; visibility checks read its size.
     */
    private List<EmojiPacketMangerTabOneInfo> infoList;
    private EmojiPacketMangerRecycleAdapter emojiPacketMangerRecycleAdapter;
    /**
     * Shared helper that performs the packet load, remove and sort-save calls used by this
     * fragment.
     */
    private EmojiApiHelper apiHelper = EmojiApiHelper.getInstance();
    private EmojiSortItemTouchHelper emojiSortItemTouchHelper;
    private ItemTouchHelper itemTouchHelper;
    @BindView(R.id.search_root_layout)
    FrameLayout searchRootLayout;
    @BindView(R.id.search_layout)
    LinearLayout searchLl;
    @BindView(R.id.search_recyview)
    SlideRecyclerView searchRecyView;
    private EmojiPacketMangerRecycleAdapter searchAdapter;
    /**
     * Reused result buffer for searchInfoList; it is cleared before every search rather than
     * reallocated.
     */
    private List<EmojiPacketMangerTabOneInfo> searchList;
    @BindView(R.id.iv_search_del)
    ImageView ivSearchDel;
    /**
     * Stays null unless the host is an EmojiPacketMangerActivity, in which case the loading-dialog
     * helpers do nothing.
     */
    private EmojiPacketMangerActivity activity;

    public static EmojiStoreMyFragment newInstance() {
        return new EmojiStoreMyFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_emoji, container, false);
        ButterKnife.bind(this, view);
        initView();
        initData();
        return view;
    }

    /**
     * Registration here is paired with the unregister call in onDestroy; the first load always
     * runs in refresh mode so infoList starts empty.
     */
    private void initData() {
        searchList = new ArrayList<>();
        if(getActivity() instanceof EmojiPacketMangerActivity){
            activity = (EmojiPacketMangerActivity) getActivity();
        }
        MessageEventProcessor.getInstance().registerEventReceiver(this);
        getAddedEmojiPacketList(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmojiRefreshEvent(EmojiRefreshEvent event) {
        // Only packet refreshes that arrive while this page is not visible are deferred; a visible
        // page ignores the event here.
        if(event.isRefresh() && event.isPacket() && !getUserVisibleHint()){
            //标记离开页面切换到我的页面需要刷新
            searchLl.setVisibility(View.GONE);
            isNeedRefresh = true;
        }
    }

    /**
     * Set by onEmojiRefreshEvent and consumed once by setUserVisibleHint, so several events while
     * hidden cause a single reload.
     */
    private boolean isNeedRefresh = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser && isNeedRefresh){
            isNeedRefresh = false;
            getAddedEmojiPacketList(true);
        }
    }

    /**
     * Hides the no-match layout on every call, then shows the empty layout when infoList has zero
     * entries and the list otherwise.
     */
    private void notifyDataSetChanged(){
        emojiPacketMangerRecycleAdapter.notifyDataSetChanged();
        searchLl.setVisibility(View.GONE);
        if (infoList.size() == 0) {
            searchLl.setVisibility(View.GONE);
            srlFgUpTask.setVisibility(View.GONE);
            emptyLl.setVisibility(View.VISIBLE);
        } else {
            rvUpcomingTask.setVisibility(View.VISIBLE);
            srlFgUpTask.setVisibility(View.VISIBLE);
            emptyLl.setVisibility(View.GONE);
        }
    }

    private void initView() {
        infoList = new ArrayList<>();
        // The divider is added only to the main list; the search result list gets none.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.message_list_divider));
        rvUpcomingTask.setLayoutManager(new LinearLayoutManager(getActivity()));
        emojiPacketMangerRecycleAdapter = new EmojiPacketMangerRecycleAdapter(getActivity(), infoList);
        rvUpcomingTask.addItemDecoration(dividerItemDecoration);
        rvUpcomingTask.setAdapter(emojiPacketMangerRecycleAdapter);
        searchRecyView.setLayoutManager(new LinearLayoutManager(getActivity()));
        searchAdapter = new EmojiPacketMangerRecycleAdapter(getActivity());
        searchRecyView.setAdapter(searchAdapter);
        // Pull-to-refresh and load-more are both switched off, so the listeners set below fire
        // only if these flags are enabled elsewhere.
        srlFgUpTask.setEnableLoadMore(false);
        srlFgUpTask.setEnableRefresh(false);
        srlFgUpTask.setOnRefreshListener(this);
        srlFgUpTask.setOnLoadMoreListener(this);
        emojiPacketMangerRecycleAdapter.setOnItemClickListener(this);
        searchAdapter.setOnItemClickListener(this);

        // Dragging rows in the main list reorders emojiPacketMangerRecycleAdapter; the sort
        // callback set further down persists the new order.
        emojiSortItemTouchHelper = new EmojiSortItemTouchHelper(emojiPacketMangerRecycleAdapter);
        itemTouchHelper = new ItemTouchHelper(emojiSortItemTouchHelper);
        itemTouchHelper.attachToRecyclerView(rvUpcomingTask);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String string = s.toString();
                // Clearing the text with packets present does not return early, so
                // searchInfoList("") runs and matches every packet, because any name contains the
                // empty string.
                if (TextUtils.isEmpty(string)) {
                    ivSearchDel.setVisibility(View.GONE);
                    if (infoList.size() == 0) {
                        //没有表情页 显示空表情背景
                        emptyLl.setVisibility(View.VISIBLE);
                        searchLl.setVisibility(View.GONE);
                        return;
                    }
                } else {
                    ivSearchDel.setVisibility(View.VISIBLE);
                }
                // Empties the visible results before the new search runs, so stale matches are not
                // shown in between.
                searchList.clear();
                searchAdapter.notifyDataSetChanged();
                searchInfoList(string);

            }
        });

        // Sets the initial empty or list layout while infoList is still empty, before any load has
        // completed.
        notifyDataSetChanged();
        rvUpcomingTask.setOnItemClickListener(position -> {
            int i = position + 1;
            if (i > -1 && i < infoList.size()) {
                jumpToDetial(infoList.get(i));
            }
        });
        searchRecyView.setOnItemClickListener(position -> {
            int i = position + 1;

            if (i > -1 && i < searchAdapter.getInfoList().size()) {
                jumpToDetial(searchAdapter.getInfoList().get(i));
            }
        });

        emojiSortItemTouchHelper.setSortCallBack(new EmojiCallBack<String>() {
            @Override
            public void onStart() {
                showLoadDialog();
            }

            @Override
            public void onComplete(String result) {
                dismissLoadDialog();
                // Saves the adapter's current order, which is the order left after the drag, to
                // the local packet database.
                apiHelper.saveSortDataToEmojiPacketDb(emojiPacketMangerRecycleAdapter.getInfoList());
            }

            @Override
            public void onError(String errorMsg) {
                dismissLoadDialog();
            }
        });
    }

    /**
     * Filters the main adapter's packets by a case-sensitive substring of the name; for example
     * "cat" matches "Fat cat" but not "Cat".
     */
    private void searchInfoList(String string) {
        emptyLl.setVisibility(View.GONE);
        srlFgUpTask.setVisibility(View.GONE);
        searchRootLayout.setVisibility(View.VISIBLE);
        // This local shadows the infoList field and reads the adapter's list, which is what the
        // user currently sees ordered.
        List<EmojiPacketMangerTabOneInfo> infoList = emojiPacketMangerRecycleAdapter.getInfoList();
        if (searchList == null) {
            searchList = new ArrayList<>();
        } else {
            searchList.clear();
        }
        for (EmojiPacketMangerTabOneInfo info : infoList) {
            if (info.getName().contains(string)) {
                searchList.add(info);
            }
        }
        // A match shows the result list and hides the main list; no match shows the no-match
        // layout instead.
        if (searchList.size() > 0) {
            searchRecyView.setVisibility(View.VISIBLE);
            rvUpcomingTask.setVisibility(View.GONE);
            searchLl.setVisibility(View.GONE);
            searchAdapter.setData(searchList);
            searchAdapter.notifyDataSetChanged();
        } else {
            searchRecyView.setVisibility(View.GONE);
            searchLl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With isRefresh true the list is cleared first and new results replace it; with false,
     * results are appended to the existing entries.
     */
    private void getAddedEmojiPacketList(boolean isRefresh) {
        if(isRefresh){
            infoList.clear();
            emojiPacketMangerRecycleAdapter.notifyDataSetChanged();
        }
        apiHelper.getAddedEmojiPacketList(0, 0, new EmojiCallBack<List<EmojiPacketBean>>() {

            @Override
            public void onStart() {
                showLoadDialog();
            }

            @Override
            public void onComplete(List<EmojiPacketBean> result) {
                dismissLoadDialog();
                // Ends whichever refresh-layout animation matches the mode the request started in,
                // on both success and error.
                if(isRefresh){
                    srlFgUpTask.finishRefresh();
                }else {
                    srlFgUpTask.finishLoadMore();
                }
                // A null result still re-runs the visibility check, so a refresh that clears the
                // list and returns null shows the empty layout.
                if (result == null) {
                    notifyDataSetChanged();
                    return;
                }
                // Each bean becomes a row flagged as added, copying its id, name and url.
                for (EmojiPacketBean emojiPacketBean : result) {
                    EmojiPacketMangerTabOneInfo emojiPacketMangerTabOneInfo = new EmojiPacketMangerTabOneInfo();
                    emojiPacketMangerTabOneInfo.setPacketId(emojiPacketBean.getStickerPkgId());
                    emojiPacketMangerTabOneInfo.setAdded(true);
                    emojiPacketMangerTabOneInfo.setName(emojiPacketBean.getStickerPkgName());
                    emojiPacketMangerTabOneInfo.setUrl(emojiPacketBean.getStickerPkgUrl());
                    infoList.add(emojiPacketMangerTabOneInfo);
                }
                notifyDataSetChanged();
            }

            @Override
            public void onError(String errorMsg) {
                dismissLoadDialog();
                if(isRefresh){
                    srlFgUpTask.finishRefresh();
                }else {
                    srlFgUpTask.finishLoadMore();
                }
            }
        });
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        getAddedEmojiPacketList(false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        getAddedEmojiPacketList(true);
    }

    @Override
    public void onItemClick(EmojiPacketMangerTabOneInfo info, int position) {
        Intent intent = new Intent(getActivity(), EmojiPacketDetailActivity.class);
        intent.putExtra("packet_info", info);
        startActivity(intent);
    }

    @Override
    public void onAddClick(int poition) {

    }

    @Override
    public void onDelClick(EmojiPacketMangerTabOneInfo info) {
        apiHelper.removeEmojiPacket(info.getPacketId(), new EmojiCallBack<String>() {
            @Override
            public void onStart() {
                showLoadDialog();
            }

            @Override
            public void onComplete(String result) {
                // Posts the shared refresh event so other pages holding packet lists can reload.
                EmojiRefreshEvent event = EmojiRefreshEvent.getInstance();
                event.setPacket(true);
                event.setRefresh(true);
                EventBus.getDefault().post(event);
                dismissLoadDialog();
                infoList.remove(info);
                if (infoList.size() > 0) {
                    rvUpcomingTask.setVisibility(View.VISIBLE);
                }
                // When search results are on screen the search is re-run with the trimmed query so
                // the deleted packet disappears from them; otherwise the normal layout check runs.
                if(searchRecyView.getVisibility() == View.VISIBLE){
                    searchInfoList(searchEdit.getText().toString().trim());
                    emojiPacketMangerRecycleAdapter.notifyDataSetChanged();
                }else {
                    notifyDataSetChanged();
                }
                // The success toast appears only for the exact result "success" and only while the
                // fragment is still attached.
                if("success".equals(result) && getActivity() != null){
                    ImageTextToast.showSuccess(getActivity(), getActivity().getString(R.string.emoji_item_move_succ));
                }
            }

            @Override
            public void onError(String errorMsg) {
                dismissLoadDialog();
                if (getActivity() != null) {
                    ImageTextToast.showFail(getActivity(), getActivity().getString(R.string.emoji_item_move_failed));
                }
            }
        });
    }

    /**
     * Skipped when there is no matching host or it is finishing, avoiding a dialog on a closing
     * window.
     */
    private void showLoadDialog() {
        if (activity == null  || activity.isFinishing()) {
            return;
        }
        activity.showLoadingDialog();
    }

    private void dismissLoadDialog() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.dismissLoadingDialog();
    }

    @OnClick(R.id.jump_store_btn)
    public void jumpToStore(View view) {
        // Opens the manager activity in a new task with page extra 1; this button is inside the
        // empty layout shown when no packets are added.
        Intent intent = new Intent(getActivity(), EmojiPacketMangerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("page", 1);
        startActivity(intent);
    }

    @OnClick(R.id.iv_search_del)
    public void clearSearch(View view) {
        // Clearing the text triggers afterTextChanged, which hides the clear icon and restores the
        // full or empty view.
        searchEdit.setText("");
    }

    public void jumpToDetial(EmojiPacketMangerTabOneInfo info) {
        Intent intent = new Intent(getActivity(), EmojiPacketDetailActivity.class);
        intent.putExtra("packet_info", info);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initData so the processor stops delivering events to a
        // destroyed fragment.
        MessageEventProcessor.getInstance().unRegisterEventReceiver(this);
    }
}
