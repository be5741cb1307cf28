/*
 * Shows search results for one mailbox in a refreshable, paged list. A search event stores the
 * term and asks the presenter for page one. The presenter answers through setData, which replaces
 * or appends to the shared mMailList, updates the page counter, switches the footer between
 * has-more and no-more, and enables the mark-all-read button only while an unread mail is listed.
 * Tapping a row opens the draft editor or the mail viewer, while long-press or the multi-select
 * button opens the batch screen. A RESULT_OK return from any of them reloads page one, and
 * initData runs init to build the list, adapter and footer that these callbacks use.
 */
package zenmeto.cn.powerbabe.mail.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.base.BaseMyFragment;
import zenmeto.cn.powerbabe.mail.base.MailSearchAction;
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

import org.simple.eventbus.Subscriber;

public class MailListSearchFragment extends BaseMyFragment<MailPresenter> implements IMailList
        , OnRefreshListener, OnLoadMoreListener, View.OnClickListener {
    /**
     * Rows requested per page; a page that returns fewer rows than this is taken as the last one.
     */
    private static final int PAGE_SIZE = 10;

    @BindView(R.id.email_list_rv_name)
    RecyclerView emailListRvName;
    @BindView(R.id.email_ll_name)
    LoadingLayout emailLlName;
    @BindView(R.id.detailed_sr_demociname)
    SmartRefreshLayout detailedSrDemociname;


    /**
     * Mailbox kind sent to the presenter; it stays 1 in this class, and row clicks compare it with
     * MailType.DRAFT to pick the editor or the viewer.
     */
    private int mType = 1;
    /**
     * Last page loaded successfully: 0 before any load, set to 1 by a refresh that returns data,
     * and raised by each load-more that returns data.
     */
    private int mCurrentPage = 0;
    /**
     * Term from the latest MailSearchAction, passed with every page request.
     */
    private String mSearch = "";
    private String mMailId;
    private String mMailType;
    private View mMenuView;

    /**
     * Rows backing the inner MailBoxAdapter; setData changes this list in place, so the adapter
     * sees updates without being rebuilt.
     */
    List<MailBox> mMailList;
    WrapperAdapter msgAdapter;

    LoadMoreView mFooterView;


    /**
     * Stores the mailbox id and type in the arguments bundle, where init reads them back.
     */
    public static MailListSearchFragment newInstance(String mailId, String mailType) {
        MailListSearchFragment fragment = new MailListSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mailId", mailId);
        bundle.putString("mailType", mailType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_search_mailmsg;
    }

    /**
     * Nothing loads here; requests start from onSearch, a pull to refresh, or an activity result.
     */
    @Override
    protected void lazyLoad() {
    }

    /**
     * The empty state is shown first, since no search has run yet.
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        init();
        emailLlName.setVisibility(View.VISIBLE);
        emailLlName.showEmpty();
    }

    public void init() {
        // Without arguments there is no mailbox id, so the list, adapter and listeners are left
        // unset.
        if (getArguments() == null) {
            return;
        }
        mMailId = getArguments().getString("mailId");
        mMailType = getArguments().getString("mailType");

        // The refresh layout's own load-more is turned off; paging goes through the LoadMoreView
        // footer instead.
        detailedSrDemociname.setEnableLoadMore(false);
        detailedSrDemociname.setOnRefreshListener(this);
        ArtUtils.configRecyclerView(emailListRvName, new LinearLayoutManager(getContext()));
        emailListRvName.addItemDecoration(new RvItemDecoration(DensityUtils.dp2px(14), true));
        mMailList = new ArrayList<>();
        MailBoxAdapter adapter = new MailBoxAdapter(mMailList);

        adapter.setOnItemLongClickListener((view, position) -> {
            goMultCtr();
        });
        // A draft reopens in WriteMailActivity, and any other mail opens in LookMailActivity with
        // its JSON, list position and confId. Both use request code 100, which onActivityResult
        // answers.
        adapter.setOnClickListener((view, position) -> {
            MailBox box = mMailList.get(position);
            if (mType == MailType.DRAFT.getValue()) {
                Intent intent = new Intent(getContext(), WriteMailActivity.class);
                intent.putExtra("data", box);
                startActivityForResult(intent, 100);
            } else {
                // Clears the unread flag locally, so the row redraws as read before the viewer
                // opens.
                box.typeNew = false;
                msgAdapter.notifyDataSetChanged();
                Intent intent = new Intent(getContext(), LookMailActivity.class);

                AppComponent appComponent = ArtUtils.obtainAppComponentFromContext(getContext());

                // The account is read from the host activity's intent only while that activity is
                // still alive.
                if(getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                    Intent pIntent = getActivity().getIntent();
                    if(pIntent != null) {
                        intent.putExtra("mailAccount", pIntent.getStringExtra("mailAccount"));
                    }
                }
                intent.putExtra("mail", appComponent.gson().toJson(box));
                intent.putExtra("position", position);
                intent.putExtra("mailId", box.confId);
                startActivityForResult(intent, 100);
            }
        });

        // The wrapper adds a footer slot around the row adapter; setData notifies msgAdapter, not
        // the inner adapter.
        msgAdapter = new WrapperAdapter(adapter);
        mMenuView = getLayoutInflater().inflate(R.layout.layout_mali_list_head, (ViewGroup)emailListRvName.getParent(), false);
        mMenuView.findViewById(R.id.tv_all_read).setOnClickListener(this);
        mMenuView.findViewById(R.id.tv_mut_sel).setOnClickListener(this);

        mFooterView = new LoadMoreView(getContext());
        mFooterView.setLoadMoreListener(this);
        msgAdapter.setFooterView(mFooterView);
        emailListRvName.setAdapter(msgAdapter);
        // The footer stays in its loading state until the first setData result replaces it.
        mFooterView.showLoading();

    }

    /**
     * Asks the presenter for one page, and the result comes back through setData. A refresh always
     * asks for page 1, while load-more asks for mCurrentPage + 1; with mCurrentPage at 2 it
     * requests page 3. showMask covers the list with the loading layout first.
     */
    private void loadData(boolean isRefresh, boolean showMask) {
        if(showMask) {
            showLoading();
        }
        mPresenter.getMailByConfId(me.jessyan.art.mvp.Message.obtain(this), isRefresh, mMailId, mType, mMailType, mSearch, isRefresh ? 1 : mCurrentPage + 1, PAGE_SIZE);
    }

    /**
     * A null list means the request failed: the rows and page counter stay unchanged, and the
     * footer offers more again. For a refresh returning 7 rows, mCurrentPage becomes 1 and the
     * list is replaced; since 7 < 10, the footer shows no more. A refresh returning 0 rows also
     * shows the empty state.
     */
    @Override
    public void setData(boolean isRefresh, List<MailBox> data) {
        emailLlName.setVisibility(View.VISIBLE);
        hideLoading();
        if (isRefresh) {
            if (data != null) {
                mCurrentPage = 1;
                mMailList.clear();
                mMailList.addAll(data);
                detailedSrDemociname.finishRefresh(true);
                if (data.size() < PAGE_SIZE) {
                    if (data.size() == 0) {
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
                // The page is counted only when data arrived, so a failed load-more asks for the
                // same page next time.
                mCurrentPage++;
                mMailList.addAll(data);
                if (data.size() < PAGE_SIZE) {
                    mFooterView.showNoMore();
                } else {
                    mFooterView.showHasMore();
                }
            } else {
                mFooterView.showHasMore();
            }
        }

        // Drops any pending scroll message and schedules a new one 600 ms later, so a burst of
        // updates ends in one scroll.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessageDelayed(0, 600);


        msgAdapter.notifyDataSetChanged();
        TextView allRead = mMenuView.findViewById(R.id.tv_all_read);
        // Enables all-read as soon as one unread mail is found and returns early. Only a list with
        // no unread mail, including an empty one, reaches the disabled state below.
        for(MailBox mailBox : mMailList) {
            if(mailBox.typeNew) {
                allRead.setTextColor(getResources().getColor(R.color.text_listline_bg));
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
        emailLlName.showContent();
    }

    @Nullable
    @Override
    public MailPresenter obtainPresenter() {
        return new MailPresenter(ArtUtils.obtainAppComponentFromContext(getContext()));
    }

    @Override
    public void setData(@Nullable Object data) {

    }

    // Scrolls the first item fully into view after the list has been updated
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Does nothing while the list is empty.
            if (mMailList.size() > 0) {
                RecyclerView.LayoutManager manager = emailListRvName.getLayoutManager();
                // Acts only when row 0 is the first visible row and at least rows 0 to 2 are on
                // screen. The cast relies on the LinearLayoutManager set in init.
                if (manager != null && ((LinearLayoutManager) manager).findFirstVisibleItemPosition() == 0
                        && ((LinearLayoutManager) manager).findLastVisibleItemPosition() > 1) {
                    View v = manager.findViewByPosition(0);
                    if (v != null) {
                        // Scrolling by the row's top offset lines row 0 up with the list's top
                        // edge. A row cut off by 20 px has top -20, so the list scrolls back 20
                        // px.
                        emailListRvName.smoothScrollBy(0, v.getTop());
                    }
                }
            }

        }
    };

    @Override
    public void showMessage(@NonNull String message) {

    }

    /**
     * Code 0 shows the message text as a toast, then starts an automatic refresh that reloads from
     * page 1.
     */
    @Override
    public void handleMessage(@NonNull me.jessyan.art.mvp.Message message) {
        if (message.what == 0) {
            ArtUtils.makeText(Cxt.getApplication(), message.str);
            detailedSrDemociname.autoRefresh();
        }
    }

    /**
     * Each term posted on the event bus reloads from page 1 with the loading mask shown.
     */
    @Subscriber
    public void onSearch(MailSearchAction floatAction) {
       mSearch = floatAction.getName();
        loadData(true, true);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadData(true, false);
    }

    /**
     * The footer was given this fragment as its load-more listener; this loads the next page
     * without the mask.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadData(false, false);
    }

    @Override
    public void onClick(View v) {
        // All-read asks the presenter to mark the mailbox mMailId as read, and the result arrives
        // through handleMessage.
        if(v.getId() == R.id.tv_all_read) {
            mPresenter.setMailAllRead(me.jessyan.art.mvp.Message.obtain(this), mMailId);
        } else if(v.getId() == R.id.tv_mut_sel) {
            goMultCtr();
        }
    }

    /**
     * Passes the batch screen the current rows plus the search, mailbox and paging state, under
     * request code 100 like the row screens.
     */
    private void goMultCtr() {
        MailMultipleCtrActivity.startActivity(MailListSearchFragment.this, mMailList, mSearch, mType, mMailId, mMailType, mCurrentPage, PAGE_SIZE, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any started screen that returns RESULT_OK triggers a
        // masked reload of page 1.
        if(resultCode == Activity.RESULT_OK) {
            loadData(true, true);
        }
    }

    @Override
    public void onDestroy() {
        // Removing pending messages keeps the delayed scroll from touching views after the
        // fragment is destroyed.
        if(mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }
}
