/*
 * Lists the mails of one account configuration in a refreshable RecyclerView, loading them through
 * MailPresenter.pullMailByConfId. obtainPresenter creates the MailBoxAdapter and hands that same
 * instance to the presenter, which fills it; init later attaches it to the RecyclerView in
 * lazyLoad. Pull-to-refresh and event-bus filter changes re-run the same query with the current
 * type and search text. The presenter's reply codes in handleMessage stop the refresh animation or
 * switch the loading layout to its empty state.
 */
package zenmeto.cn.powerbabe.mail.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lanvalor.xhcommonlib.utils.Cxt;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.base.BaseMyFragment;
import zenmeto.cn.powerbabe.mail.base.FloatAction;
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter;
import zenmeto.cn.powerbabe.mail.ui.adapter.MailBoxAdapter;
import zenmeto.cn.powerbabe.mail.ui.view.LoadingLayout;
import zenmeto.cn.powerbabe.mail.utils.MailTypeSearch;

import org.simple.eventbus.Subscriber;

public class MailListEnclosureFragment extends BaseMyFragment<MailPresenter> implements OnRefreshListener, OnLoadMoreListener {
    @BindView(R.id.email_list_rv_name)
    RecyclerView emailListRvName;
    @BindView(R.id.detailed_sr_demociname)
    SmartRefreshLayout detailedSrDemociname;
    @BindView(R.id.email_ll_name)
    LoadingLayout emailLlName;

    /**
     * id and mtype are stored in the fragment's arguments, so each instance loads its own config.
     */
    public static MailListEnclosureFragment newInstance(String id, String mtype) {
        MailListEnclosureFragment fragment = new MailListEnclosureFragment();
        Bundle args = new Bundle();
        args.putString("mailId", id);
        args.putString("mailType", mtype);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Query state: type and search are replaced by filter events. mailId and mailType start at
     * these defaults and are overwritten from the arguments on every load.
     */
    int type = 1;
    String mailId = "";
    String mailType = "4";

    MailBoxAdapter msgAdapter;
    @Override
    protected int setContentView() {
        return R.layout.fragment_mailmsg;
    }

    @Override
    protected void lazyLoad() {
        init();
        getData(true);
    }

    private void getData(boolean bo) {
        // Arguments are read again on each load; a missing key keeps the current field value.
        Bundle args = getArguments();
        if (args != null) {
            mailId = args.getString("mailId", mailId);
            mailType = args.getString("mailType", mailType);
        }
        // The Boolean travels in the message's object array: true for a fresh load from lazyLoad,
        // refresh or a filter event, false for load more. The last two string arguments are fixed.
        mPresenter.pullMailByConfId(Message.obtain(this, new Object[]{bo}), mailId, "" + type, mailType,search, "1", "4");

    }

    public void init() {
        // Load more is disabled, so the refresh layout does not trigger onLoadMore while this
        // setting stays false.
        detailedSrDemociname.setEnableLoadMore(false);
        detailedSrDemociname.setOnRefreshListener(this);
        detailedSrDemociname.setOnLoadMoreListener(this);
        ArtUtils.configRecyclerView(emailListRvName, new LinearLayoutManager(getContext()));
        // msgAdapter must already be created by obtainPresenter; the list and the presenter share
        // this instance.
        emailListRvName.setAdapter(msgAdapter);

    }


    @Override
    protected void stopLoad() {
        super.stopLoad();
    }

    @Override
    public void showLoading() {
        // Loading and content states are shown in the LoadingLayout, not in a dialog.
        emailLlName.showLoading();
    }

    @Override
    public void hideLoading() {
        emailLlName.showContent();
    }

    @Nullable
    @Override
    public MailPresenter obtainPresenter() {
        // The adapter is created here, before the presenter, so the presenter can be given the
        // same instance that init later attaches.
        msgAdapter = new MailBoxAdapter(new ArrayList<>());
        return new MailPresenter(ArtUtils.obtainAppComponentFromContext(getContext()), msgAdapter);
    }

    @Override
    public void setData(@Nullable Object data) {

    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void handleMessage(@NonNull Message message) {
        // Reply codes: 0 shows a toast, 1 ends the refresh, and 2 ends the refresh and shows the
        // empty view. Code 9 and any other code do nothing.
        switch (message.what) {
            case 0:
                ArtUtils.makeText(Cxt.getApplication(), "加载完成");
                break;
            case 1:
                detailedSrDemociname.finishRefresh();
                break;
            case 2:
                detailedSrDemociname.finishRefresh();
                emailLlName.showEmpty();
                break;

            case 9:

                break;
            default:
                break;
        }
    }

    /**
     * Search text sent with every load; it is empty until a filter event sets it.
     */
    String search = "";

    @Subscriber
    public void getType(FloatAction floatAction) {
        switch (floatAction.getType()) {
            case 3:
                // A type 3 event must carry a MailTypeSearch; otherwise the cast throws
                // ClassCastException.
                MailTypeSearch mailTypeSearch = (MailTypeSearch) floatAction.getObject();
                type = mailTypeSearch.type;
                search = mailTypeSearch.sea;
                // The filter is stored for every type 3 event, but a reload starts only when its
                // mailType is 3 and ifS is false. Otherwise the new filter takes effect at the
                // next refresh.
                if (mailTypeSearch.mailType == 3) {
                    if (!mailTypeSearch.ifS) {
                        getData(true);
                    }
                }
                break;

        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        getData(true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Passes false so the presenter can tell a load-more request from a fresh load.
        getData(false);
    }
}
