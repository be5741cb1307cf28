/*
 * Shows one mailbox's mail as a paged list with pull-to-refresh, a header holding mark-all-read
 * and multi-select actions, and a load-more footer. initData wires the views in init, then
 * loadData asks MailPresenter for page 1. The presenter answers through setData, which replaces or
 * appends to mMailList and sets the footer state by comparing the page length with PAGE_SIZE.
 * Search events from the event bus change mType and mSearch and restart from page 1. mCurrentPage
 * is the paging state, and each load-more asks for the page after it, so setData must run once for
 * each answered request.
 */
package zenmeto.cn.powerbabe.mail.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.base.BaseMyFragment;
import zenmeto.cn.powerbabe.mail.base.FloatAction;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.model.enums.MailType;
import zenmeto.cn.powerbabe.mail.presenter.IMailList;
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter;
import zenmeto.cn.powerbabe.mail.ui.activity.LookMailActivity;
import zenmeto.cn.powerbabe.mail.ui.activity.MailMultipleCtrActivity;
import zenmeto.cn.powerbabe.mail.ui.activity.WriteMailActivity;
import zenmeto.cn.powerbabe.mail.ui.adapter.MailBoxAdapter;
import zenmeto.cn.powerbabe.mail.ui.adapter.WrapperAdapter;
import zenmeto.cn.powerbabe.mail.ui.view.LoadMoreView;
import zenmeto.cn.powerbabe.mail.ui.view.LoadingLayout;
import zenmeto.cn.powerbabe.mail.ui.view.RvItemDecoration;
import zenmeto.cn.powerbabe.mail.utils.MailTypeSearch;

import org.simple.eventbus.Subscriber;

/**
 * 邮箱列表
 */
public class MailListFragment extends BaseMyFragment<MailPresenter> implements IMailList, OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    /**
     * Packs the mailbox id and type into the arguments Bundle, which init reads back; a fragment
     * created another way has no arguments, and init then sets nothing up.
     */
    public static MailListFragment newInstance(String id, String mailType) {
        MailListFragment fragment = new MailListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mailId", id);
        bundle.putString("mailType", mailType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @BindView(R.id.email_list_rv_name)
    RecyclerView emailListRvName;
    @BindView(R.id.email_ll_name)
    LoadingLayout emailLlName;
    @BindView(R.id.detailed_sr_demociname)
    SmartRefreshLayout detailedSrDemociname;
    /**
     * Created in init and passed to MailBoxAdapter; setData clears and refills this same instance
     * rather than replacing it.
     */
    List<MailBox> mMailList;
    /**
     * Wraps MailBoxAdapter to add the header menu and the load-more footer; this is the adapter
     * set on the RecyclerView and the one notified after changes.
     */
    WrapperAdapter msgAdapter;
    private String mMailId;
    private String mMailType;
    /**
     * Sent to the presenter as the category and compared with MailType.DRAFT to decide whether a
     * click edits or reads a mail; only search events change it.
     */
    private int mType = 1;//邮箱类型
    /**
     * Pages already loaded; stays 0 until the first successful refresh sets it to 1.
     */
    private int mCurrentPage = 0;//当前请求页面
    /**
     * Search text sent with every request; empty until a search event sets it.
     */
    private String mSearch = "";

    @Override
    protected int setContentView() {
        return R.layout.fragment_mailmsg;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // init must run first because loadData and setData use the list, adapter and footer built
        // there.
        init();
        showLoading();
        loadData(true, true);
    }

    /**
     * Returns at once without arguments. The refresh layout handles only pull-to-refresh because
     * its own load-more is switched off; paging goes through the LoadMoreView footer, which gets
     * this fragment as its load-more listener.
     */
    public void init() {
        if (getArguments() == null) return;
        mMailId = getArguments().getString("mailId");
        mMailType = getArguments().getString("mailType");

        detailedSrDemociname.setOnRefreshListener(this);
        detailedSrDemociname.setEnableLoadMore(false);

        ArtUtils.configRecyclerView(emailListRvName, new LinearLayoutManager(getContext()));
        mMailList = new ArrayList<>();
        MailBoxAdapter adapter = new MailBoxAdapter(mMailList);
        emailListRvName.addItemDecoration(new RvItemDecoration(DensityUtils.dp2px(14)));
        // A long press on any item opens multi-select, the same as the header's multi-select
        // button.
        adapter.setOnItemLongClickListener((view, position) -> goMultCtr());
        adapter.setOnClickListener(new BaseHolder.OnViewClickListener() {
            @Override
            public void onViewClick(View view, int position) {
                // In the draft category the mail opens for editing. In any other category it is
                // marked not new, the list is redrawn, and LookMailActivity opens with the mail as
                // Gson JSON, its position and its confId. Both paths use request code 100.
                MailBox box = mMailList.get(position);
                if (mType == MailType.DRAFT.getValue()) {
                    Intent intent = new Intent(getContext(), WriteMailActivity.class);
                    intent.putExtra("data", box);
                    startActivityForResult(intent, 100);
                } else {
                    box.typeNew = false;
                    msgAdapter.notifyDataSetChanged();
                    // Stops if the host activity is finishing or destroyed, since its intent
                    // supplies the mailAccount extra.
                    if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed())
                        return;
                    Intent intent = new Intent(getContext(), LookMailActivity.class);
                    AppComponent appComponent = ArtUtils.obtainAppComponentFromContext(getContext());
                    intent.putExtra("mailAccount", getActivity().getIntent().getStringExtra("mailAccount"));
                    intent.putExtra("mail", appComponent.gson().toJson(box));
                    intent.putExtra("position", position);
                    intent.putExtra("mailId", box.confId);
                    startActivityForResult(intent, 100);
                }
            }
        });
        msgAdapter = new WrapperAdapter<>(adapter);
        // Inflated against the RecyclerView's parent without attaching, so the layout params fit
        // while the wrapper adapter places the view.
        mMenuView = getLayoutInflater().inflate(R.layout.layout_mali_list_head, (ViewGroup) emailListRvName.getParent(), false);
        mMenuView.findViewById(R.id.tv_all_read).setOnClickListener(this);
        mMenuView.findViewById(R.id.tv_mut_sel).setOnClickListener(this);
        msgAdapter.setHeaderView(mMenuView);
        mFooterView = new LoadMoreView(getContext());
        mFooterView.setLoadMoreListener(this);
        msgAdapter.setFooterView(mFooterView);
        emailListRvName.setAdapter(msgAdapter);
        // The footer starts in its loading state until setData switches it to has-more or no-more.
        mFooterView.showLoading();

    }

    /**
     * A refresh asks for page 1 and a load-more asks for mCurrentPage + 1. For example, after a
     * refresh mCurrentPage is 1, so the next load-more asks for page 2. showMask is true only for
     * the first load and for search events; pull-to-refresh and load-more pass false.
     */
    private void loadData(boolean isRefresh, boolean showMask) {
        if (showMask)
            showLoading();
        mPresenter.getMailByConfId(me.jessyan.art.mvp.Message.obtain(this), isRefresh, mMailId, mType, mMailType, mSearch, isRefresh? 1:mCurrentPage +1, PAGE_SIZE);
    }

    /**
     * Page size sent with every request and the threshold below which no more pages are expected.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * A refresh with data resets to page 1 and replaces the list; a load-more with data counts one
     * more page and appends. With PAGE_SIZE 10, a 10-item page keeps the footer on has-more, 7
     * items switch it to no-more, and 0 on a refresh also shows the empty view. Null data leaves
     * the footer on has-more, and a refresh then finishes with false.
     */
    @Override
    public void setData(boolean isRefresh, List<MailBox> data) {
        hideLoading();
        if (isRefresh) {
            if (data != null) {
                mCurrentPage = 1;
                mMailList.clear();
                mMailList.addAll(data);
                detailedSrDemociname.finishRefresh(true);
                if (data.size() < PAGE_SIZE) { //数据小于请求数量说明没有更多了
                    if (data.size() == 0) { //无数据显示无数据
                        emailLlName.showEmpty();
                    }
                    mFooterView.showNoMore();
                } else {
                    mFooterView.showHasMore();
                }
            } else {
                mFooterView.showHasMore();
                detailedSrDemociname.finishRefresh(false);
            }
        } else {
            if (data != null) {
                ++mCurrentPage;
                mMailList.addAll(data);
                if (data.size() < PAGE_SIZE) { //数据小于请求数量说明没有更多了
                    mFooterView.showNoMore();
                } else {
                    mFooterView.showHasMore();
                }
            } else {
                mFooterView.showHasMore();
            }
        }
        // Restarts the 600 ms timer so that only the last response triggers mHandler's scroll.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessageDelayed(0, 600);
        msgAdapter.notifyDataSetChanged();
        // The all-read button is dark and enabled only while some mail is still new. The loop
        // returns at the first new mail, so the grey, disabled state below applies only when no
        // mail is new.
        TextView allRead = mMenuView.findViewById(R.id.tv_all_read);
        for (MailBox mailBox : mMailList) {
            if (mailBox.typeNew) {
                allRead.setTextColor(getResources().getColor(R.color.color_333333));
                allRead.setEnabled(true);
                return;
            }
        }
        allRead.setTextColor(getResources().getColor(R.color.text_ser_bg));
        allRead.setEnabled(false);
    }

    @Override
    protected void stopLoad() {
        super.stopLoad();
    }

    @Override
    public void showLoading() {
        emailLlName.showLoading();
    }

    @Override
    public void hideLoading() {
        // Null-checked because unbind sets emailLlName to null.
        if (emailLlName != null) {
            emailLlName.showContent();
        }
    }

    @Nullable
    @Override
    public MailPresenter obtainPresenter() {
        return new MailPresenter(ArtUtils.obtainAppComponentFromContext(getContext()));
    }

    @Override
    public void setData(@Nullable Object data) {

    }


    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void handleMessage(@NonNull me.jessyan.art.mvp.Message message) {
        // A what of 0 carries text in str, which is shown as a toast; autoRefresh then starts a
        // pull-to-refresh, which reaches onRefresh and reloads page 1 without the mask.
        if (message.what == 0) {
            ArtUtils.makeText(Cxt.getApplication(), message.str);
            detailedSrDemociname.autoRefresh();
        }
    }

    /**
     * Type 3 carries a MailTypeSearch, and the list reloads from page 1 only if the category or
     * the search text changed, so an identical event does nothing. Type 65537 always reloads.
     */
    @Subscriber
    public void onSearch(FloatAction floatAction) {
        if (floatAction.getType() == 3) {
            MailTypeSearch mailTypeSearch = (MailTypeSearch) floatAction.getObject();
            if (mType != mailTypeSearch.type || !mSearch.equals(mailTypeSearch.sea)) {
                mType = mailTypeSearch.type;
                mSearch = mailTypeSearch.sea;
                loadData(true, true);
            }
        }
        if (floatAction.getType() == 65537) {
            loadData(true, true);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadData(true, false);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadData(false, false);
    }

    /**
     * Runs 600 ms after a load. If position 0 is visible and the last visible position is past 1,
     * it scrolls by the top of the view at position 1, so that row reaches the top and position 0
     * scrolls out.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mMailList.size() > 0) { //列表在顶部时滚动到第一封邮件，收起头部
                RecyclerView.LayoutManager layoutManager = emailListRvName.getLayoutManager();
                if (layoutManager != null) {
                    if (((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() == 0 && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() > 1) {
                        View view = layoutManager.findViewByPosition(1);
                        if (view != null)
                            emailListRvName.smoothScrollBy(0, view.getTop());
                    }
                }
            }
        }
    };
    LoadMoreView mFooterView;

    private View mMenuView;

    /**
     * Mark-all-read goes to the presenter for this mailbox; multi-select opens the same screen as
     * a long press.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_all_read) {
            mPresenter.setMailAllRead(me.jessyan.art.mvp.Message.obtain(this), mMailId);
        } else if (v.getId() == R.id.tv_mut_sel) {
            goMultCtr();
        }
    }

    /**
     * Passes the loaded list with the query state (search, category, ids, current page and page
     * size) and request code 100.
     */
    private void goMultCtr() {
        MailMultipleCtrActivity.startActivity(this, mMailList, mSearch, mType, mMailId, mMailType, mCurrentPage, PAGE_SIZE, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Drops pending messages so the delayed scroll cannot touch views after destroy.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }
}
