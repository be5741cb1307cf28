package zenmeto.cn.powerbabe.mail.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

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

/**
 * The list content is filled by the presenter. obtainPresenter hands msgAdapter to MailPresenter,
 * and this class never adds items itself.
 */
public class MailListUnreadFragment extends BaseMyFragment<MailPresenter> implements
        OnRefreshListener, OnLoadMoreListener {
    /**
     * Used only if the fragment has no arguments; newInstance also puts its values in the
     * fragment's arguments, so each instance loads its own mailbox.
     */
    static String mailId = "";
    static String mailType = "1";

    @BindView(R.id.email_list_rv_name)
    RecyclerView emailListRvName;
    @BindView(R.id.email_ll_name)
    LoadingLayout emailLlName;
    @BindView(R.id.detailed_sr_demociname)
    SmartRefreshLayout detailedSrDemociname;

    int type = 1;

    String search = "";

    MailBoxAdapter msgAdapter;

    public static MailListUnreadFragment newInstance(String mmailId, String mmailType) {
        mailId = mmailId;
        mailType = mmailType;
        MailListUnreadFragment fragment = new MailListUnreadFragment();
        Bundle args = new Bundle();
        args.putString("mailId", mmailId);
        args.putString("mailType", mmailType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_mailmsg;
    }

    @Override
    protected void lazyLoad() {
        init();
        getData(true);
    }

    private void getData(boolean ifR) {
        // Always requests with "1" and "4", whatever ifR is. ifR only travels inside the Message.
        Bundle args = getArguments();
        mPresenter.pullMailByConfId(Message.obtain(this, new Object[]{ifR}),
                args != null ? args.getString("mailId", mailId) : mailId, type + "",
                args != null ? args.getString("mailType", mailType) : mailType, search, "1", "4");
    }

    public void init() {
        // Load-more is disabled on the layout, so the listener registered below is not triggered
        // by it.
        detailedSrDemociname.setEnableLoadMore(false);
        detailedSrDemociname.setOnRefreshListener(this);
        detailedSrDemociname.setOnLoadMoreListener(this);
        ArtUtils.configRecyclerView(emailListRvName, new LinearLayoutManager(getContext()));
        // Relies on obtainPresenter having created msgAdapter before lazyLoad runs.
        emailListRvName.setAdapter(msgAdapter);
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
        // Message codes: 0 ends load-more, 1 ends refresh, and 2 ends refresh and shows the empty
        // state.
        switch (message.what) {
            case 0:
                detailedSrDemociname.finishLoadMore();
                break;
            case 1:
                detailedSrDemociname.finishRefresh();
                break;
            case 2:
                detailedSrDemociname.finishRefresh();
                emailLlName.showEmpty();
                break;
        }
    }

    @Subscriber
    public void getType(FloatAction floatAction) {
        // Type 3 actions always update type and search. A reload happens only when mailType is 1
        // and ifS is false.
        if (floatAction.getType() == 3) {
            MailTypeSearch mailTypeSearch = (MailTypeSearch) floatAction.getObject();
            type = mailTypeSearch.type;
            search = mailTypeSearch.sea;
            if (mailTypeSearch.mailType == 1) {
                if (!mailTypeSearch.ifS) {
                    getData(true);
                }
            }
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        getData(true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        getData(false);
    }
}
