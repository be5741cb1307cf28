/*
 * Shows the emoji packet store as a paged list inside a pull-to-refresh layout, with a search box
 * and a flow for adding a packet. Paged loads and searches both go through getEmojiPacketList. It
 * cancels the request held in call before starting a new one, turns each response into
 * EmojiPacketMangerTabOneInfo rows, and either appends them to infoList or shows them as a
 * separate search result. Adding a packet chains three asynchronous steps: register the add, fetch
 * the packet detail, then save its items while progress redraws the row on the UI thread. When
 * saving completes, an EmojiRefreshEvent is posted, and onEmojiRefreshEvent reloads the first page
 * for events that ask for it.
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ImageTextToast;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.emoji.EmojiPacketBean;
import zenmeto.cn.xiaohui.bean.emoji.EmojiPacketDetailBean;
import zenmeto.cn.xiaohui.bean.emoji.EmojiPacketMangerTabOneInfo;
import zenmeto.cn.xiaohui.bean.emoji.RespGetEmojPacketiListBean;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.im.emoji.callback.EmojiCallBack;
import zenmeto.cn.xiaohui.im.emoji.callback.EmojiDownLoadCallBack;
import zenmeto.cn.xiaohui.im.emoji.event.EmojiRefreshEvent;
import zenmeto.cn.xiaohui.im.smack.MessageEventProcessor;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.widget.swipe.SlideRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class EmojiStoreFragment extends Fragment implements OnRefreshListener, OnLoadMoreListener, EmojiPacketMangerRecycleAdapter.OnItemClickListener {
    /**
     * infoList accumulates every page loaded outside search mode. The adapter is pointed back at
     * it whenever the search box is cleared.
     */
    private List<EmojiPacketMangerTabOneInfo> infoList,tempList;
    private EmojiApiHelper helper;
    private EmojiPacketMangerActivity activity;
    private static final int PAGE_SIZE=10;
    /**
     * Next page to request. It starts at 1, is reset to 1 on every refresh, and is incremented
     * only after a non-search response that is a refresh or a non-empty load-more page.
     */
    private int pageNum=1;
    private EmojiPacketMangerRecycleAdapter emojiPacketMangerRecycleAdapter;
    /**
     * The latest list or search request, kept so that a new request or clearing the search can
     * cancel it.
     */
    private Call<RespGetEmojPacketiListBean> call;
    @BindView(R.id.rv_upcoming)
    SlideRecyclerView rvUpcomingTask;
    @BindView(R.id.srlFgUpComing)
    SmartRefreshLayout srlFgUpTask;
    @BindView(R.id.banner_iv)
    ImageView bannerIv;
    @BindView(R.id.search_edit)
    EditText searchEdit;
    @BindView(R.id.empty_layout)
    LinearLayout emptyLl;
    @BindView(R.id.search_root_layout)
    FrameLayout searchRootLayout;
    @BindView(R.id.search_layout)
    LinearLayout searchLl;
    @BindView(R.id.iv_search_del)
    ImageView ivSearchDel;

    public static EmojiStoreFragment newInstance() {
        return new EmojiStoreFragment();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_emoji_store, container, false);
        // Binding must come first because initView touches the bound views.
        ButterKnife.bind(this, rootView);
        initView();
        // initData runs after initView because the first fetch clears infoList and notifies the
        // adapter, and both are created in initView.
        initData();
        return rootView;
    }

    private void initData() {
        helper = EmojiApiHelper.getInstance();
        // When the host is another activity, activity stays null and the loading dialog helpers do
        // nothing.
        if (getActivity() instanceof EmojiPacketMangerActivity) {
            activity = (EmojiPacketMangerActivity) getActivity();
        }
        MessageEventProcessor.getInstance().registerEventReceiver(this);
        getEmojiPacketList(true);
    }

    /**
     * The choice between the list and the empty layout follows infoList, not the list the adapter
     * currently holds.
     */
    private void notifyDataSetChanged() {
        emojiPacketMangerRecycleAdapter.notifyDataSetChanged();
        if (infoList.size() == 0) {
            srlFgUpTask.setVisibility(View.GONE);
            emptyLl.setVisibility(View.VISIBLE);
        }else{
            srlFgUpTask.setVisibility(View.VISIBLE);
            emptyLl.setVisibility(View.GONE);
        }
    }

    private void initView() {
        infoList = new ArrayList<>();
        tempList=new ArrayList<>();
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.message_list_divider));
        rvUpcomingTask.setLayoutManager(new LinearLayoutManager(getActivity()));
        emojiPacketMangerRecycleAdapter = new EmojiPacketMangerRecycleAdapter(getActivity());
        rvUpcomingTask.setAdapter(emojiPacketMangerRecycleAdapter);
        rvUpcomingTask.addItemDecoration(dividerItemDecoration);
        emojiPacketMangerRecycleAdapter.setOnItemClickListener(this);
        srlFgUpTask.setOnRefreshListener(this);
        srlFgUpTask.setOnLoadMoreListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The no-result layout is hidden on every edit; searchInfoList shows it again if
                // the new search returns nothing.
                searchLl.setVisibility(View.GONE);
                // Empty text cancels a pending search, restores the paged infoList and re-enables
                // both gestures. Non-empty text disables refresh and load-more, because search
                // results are not paged.
                if (TextUtils.isEmpty(editable.toString())){
                    if (call!=null){
                        call.cancel();
                    }
                    ivSearchDel.setVisibility(View.GONE);
                    emojiPacketMangerRecycleAdapter.setData(infoList);
                    notifyDataSetChanged();
                    srlFgUpTask.setEnableRefresh(true);
                    srlFgUpTask.setEnableLoadMore(true);
                }else {
                    srlFgUpTask.setEnableRefresh(false);
                    srlFgUpTask.setEnableLoadMore(false);
                    ivSearchDel.setVisibility(View.VISIBLE);
                    // Text made only of spaces is non-empty here but trims to "", so
                    // getEmojiPacketList treats it as a plain refresh of page 1 rather than a
                    // search.
                    getEmojiPacketList(true,editable.toString().trim());
                }
            }
        });
        // infoList is still empty at this point, so the empty layout shows until the first page
        // arrives.
        notifyDataSetChanged();
    }

    /**
     * Shows search results in place of infoList without changing it. An empty result hides the
     * list and shows the search root and no-result layouts.
     */
    private void searchInfoList(List<EmojiPacketMangerTabOneInfo> List) {
        emojiPacketMangerRecycleAdapter.setData(List);
        emojiPacketMangerRecycleAdapter.notifyDataSetChanged();
        if (List.size() > 0) {
            srlFgUpTask.setVisibility(View.VISIBLE);
            searchLl.setVisibility(View.GONE);
        }else{
            srlFgUpTask.setVisibility(View.GONE);
            searchRootLayout.setVisibility(View.VISIBLE);
            searchLl.setVisibility(View.VISIBLE);
        }
    }

    private void getEmojiPacketList(boolean isRefresh) {
        getEmojiPacketList(isRefresh,"");
    }
    /**
     * A search asks for page 0 with size 0 and leaves infoList and pageNum alone. A refresh clears
     * infoList, resets pageNum to 1 and asks for page 1 of size 10. A load-more asks for page
     * pageNum of PAGE_SIZE rows. Example: after a refresh and one load-more that returned rows,
     * pageNum is 3, so the next load-more requests page 3.
     */
    private void getEmojiPacketList(boolean isRefresh,String searchTitle) {
        int currentPageNum=pageNum;
        int pageSize=PAGE_SIZE;
        boolean isSearch=!TextUtils.isEmpty(searchTitle);
        if (isSearch){
            currentPageNum=0;
            pageSize=0;
        }else if(isRefresh){
            infoList.clear();
            emojiPacketMangerRecycleAdapter.notifyDataSetChanged();
            pageNum=1;
            currentPageNum=1;
            pageSize=10;
        }
        // The previous request is cancelled before call is replaced, so the fragment tracks a
        // single list request at a time.
        if (call!=null){
            call.cancel();
        }
        call = helper.getEmojiPacketList(currentPageNum, pageSize,searchTitle, new EmojiCallBack<List<EmojiPacketBean>>() {
            @Override
            public void onStart() {
                showLoadDialog();
            }

            @Override
            public void onComplete(List<EmojiPacketBean> emojiPacketBeanList) {
                dismissLoadDialog();
                // Searches always pass isRefresh true, so they finish the refresh indicator rather
                // than the load-more one.
                if (isRefresh) {
                    srlFgUpTask.finishRefresh();
                }else{
                    srlFgUpTask.finishLoadMore();
                }
                // A null list only re-evaluates the empty state; pageNum and infoList are left
                // unchanged.
                if (emojiPacketBeanList==null){
                    notifyDataSetChanged();
                    return;
                }
                // This local list shadows the field, which is reached below through
                // EmojiStoreFragment.this.
                List<EmojiPacketMangerTabOneInfo> infoList = new ArrayList<>();
                for (EmojiPacketBean emojiPacketBean : emojiPacketBeanList) {
                    EmojiPacketMangerTabOneInfo emojiPacketMangerTabOneInfo = new EmojiPacketMangerTabOneInfo();
                    emojiPacketMangerTabOneInfo.setPacketId(emojiPacketBean.getStickerPkgId());
                    emojiPacketMangerTabOneInfo.setAdded(emojiPacketBean.isUserIsAdd());
                    emojiPacketMangerTabOneInfo.setViewType(2);
                    emojiPacketMangerTabOneInfo.setName(emojiPacketBean.getStickerPkgName());
                    emojiPacketMangerTabOneInfo.setUrl(emojiPacketBean.getStickerPkgUrl());
                    infoList.add(emojiPacketMangerTabOneInfo);
                }
                if (isSearch){
                    searchInfoList(infoList);
                }else {
                    // An empty load-more page shows a no-more-records toast and keeps pageNum, so
                    // the next load-more asks for the same page again. A refresh advances pageNum
                    // even when it returns no rows.
                    if (!isRefresh && infoList.size() == 0) {
                        ToastUtil.getInstance().showToast(Cxt.getStr(R.string.cloud_account_no_more_records));
                    } else {
                        pageNum++;
                        EmojiStoreFragment.this.infoList.addAll(infoList);
                        // The adapter is set back to the field list because it may still be
                        // holding earlier search results.
                        emojiPacketMangerRecycleAdapter.setData(EmojiStoreFragment.this.infoList);
                        notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(String message) {
                // Stops the indicator and closes the loading dialog; pageNum is not advanced.
                dismissLoadDialog();
                if (isRefresh){
                    srlFgUpTask.finishRefresh();
                }else {
                    srlFgUpTask.finishLoadMore();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmojiRefreshEvent(EmojiRefreshEvent event) {
        // mustRefresh always reloads. Otherwise the event must carry both the refresh and packet
        // flags, and getUserVisibleHint must be false. The event posted by this fragment's own
        // download sets both flags, so it reloads the list only while that hint is false.
        if (event.isMustRefresh()||(event.isRefresh()&&event.isPacket()&&!getUserVisibleHint())){
            pageNum=1;
            getEmojiPacketList(true);
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        getEmojiPacketList(false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        getEmojiPacketList(true);
    }

    @Override
    public void onItemClick(EmojiPacketMangerTabOneInfo emojiPacketMangerTabOneInfo, int position) {
        Intent intent = new Intent(getActivity(), EmojiPacketDetailActivity.class);
        intent.putExtra("packet_info", emojiPacketMangerTabOneInfo);
        startActivity(intent);
    }

    @Override
    public void onDelClick(EmojiPacketMangerTabOneInfo emojiPacketMangerTabOneInfo) {

    }

    @Override
    public void onAddClick(int position) {
        // The position indexes the adapter's current list, which may be a search result rather
        // than infoList.
        EmojiPacketMangerTabOneInfo info = emojiPacketMangerRecycleAdapter.getInfoList().get(position);
        helper.addEmojiPacket(info.getPacketId(), new EmojiCallBack<String>() {
            @Override
            public void onStart() {
                showLoadDialog();
            }

            @Override
            public void onComplete(String state) {
                // Only the exact state "success" continues the chain: the packet is stored locally
                // and its detail is fetched. The loading dialog stays open until the detail call
                // ends.
                if ("success".equals(state)) {
                    helper.addToEmojiPacketDb(info);
                    getEmojiPacketDetail(info.getPacketId(),position);
                }else{
                    if (getActivity() != null) {
                        ImageTextToast.showFail(getActivity(),getActivity().getString(R.string.emoji_item_add_failed));
                    }
                    dismissLoadDialog();
                }
            }

            @Override
            public void onError(String message) {
                dismissLoadDialog();
                if (getActivity() != null) {
                    ImageTextToast.showFail(getActivity(),getActivity().getString(R.string.emoji_item_add_failed));
                }
            }
        });
    }

    /**
     * Second step of adding a packet: fetches the packet's item list and hands it to
     * downLoadEmojiPacket. onStart is empty because the dialog opened in onAddClick is still
     * showing.
     */
    private void getEmojiPacketDetail(int packetId, int positon) {
        helper.getEmojiPacketDetail(packetId, new EmojiCallBack<EmojiPacketBean>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(EmojiPacketBean emojiPacketBean) {
                dismissLoadDialog();
                List<EmojiPacketDetailBean> list=emojiPacketBean.getList();
                downLoadEmojiPacket(packetId, positon, list);
            }

            @Override
            public void onError(String message) {
                dismissLoadDialog();
            }
        });
    }

    /**
     * Marks the row as downloading at 0% and redraws it with the "refresh" payload, then saves the
     * items. Both callbacks post to the UI thread before touching the row or the adapter.
     */
    private void downLoadEmojiPacket(int packetId, int position, List<EmojiPacketDetailBean> bean) {
        EmojiPacketMangerTabOneInfo info = emojiPacketMangerRecycleAdapter.getInfoList().get(position);
        info.setDownloading(true);
        info.setProcess(0);
        emojiPacketMangerRecycleAdapter.notifyItemChanged(position, "refresh");
        helper.saveEmojiPacketDetailToDb(getActivity(),packetId, bean, new EmojiDownLoadCallBack() {
            @Override
            public void onProcess(int total, int process) {
                HandlerThreadUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // The percentage is computed in floating point and then truncated: 3 of 8
                        // items gives 37.5, stored as 37.
                        info.setProcess((int) (process * 1.0 / total * 100));
                        if(process>=total){
                            info.setDownloading(false);
                            info.setAdded(true);
                            // getInstance returns a shared event, so only the packet and refresh
                            // flags are set here; its other flags keep whatever values they last
                            // had.
                            EmojiRefreshEvent emojiRefreshEvent= EmojiRefreshEvent.getInstance();
                            emojiRefreshEvent.setPacket(true);
                            emojiRefreshEvent.setRefresh(true);
                            EventBus.getDefault().post(emojiRefreshEvent);
                        }
                        emojiPacketMangerRecycleAdapter.notifyItemChanged(position,"refresh");
                    }
                });
            }

            @Override
            public void onError() {
                HandlerThreadUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        info.setDownloading(false);
                        // A failed save marks the row as not added, so it can be added again.
                        info.setAdded(false);
                        emojiPacketMangerRecycleAdapter.notifyItemChanged(position,"refresh");
                        ImageTextToast.showFail(getActivity(), getResources().getString(R.string.emoji_item_add_failed));
                    }
                });
            }
        });
    }
    /**
     * Both dialog helpers skip the call when there is no EmojiPacketMangerActivity host or it is
     * finishing.
     */
    private void showLoadDialog(){
        if (activity != null&&!activity.isFinishing()) {
            activity.showLoadingDialog();
        }
    }
    private void dismissLoadDialog(){
        if (activity != null&&!activity.isFinishing()) {
            activity.dismissLoadingDialog();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerEventReceiver in initData.
        MessageEventProcessor.getInstance().unRegisterEventReceiver(this);
    }

    @OnClick(R.id.iv_search_del)
    public void clearSearch(View view){
        // Setting empty text fires afterTextChanged, which cancels the search and restores the
        // paged list.
        searchEdit.setText("");
    }
}
