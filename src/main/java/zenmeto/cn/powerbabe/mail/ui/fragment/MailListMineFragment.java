/*
 * Shows a short list of mails for one mailbox, fetched by MailPresenter, which receives the
 * MailBoxAdapter created in obtainPresenter. lazyLoad wires the views and asks for page 1. The
 * presenter answers through handleMessage, whose codes end the refresh or load-more animation or
 * show the empty view. The category sent is the type field, which search events from the event bus
 * set; those events reload only when they target mailType 4 with ifS false.
 */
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
import java.util.Objects;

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

public class MailListMineFragment extends BaseMyFragment<MailPresenter> implements OnRefreshListener, OnLoadMoreListener {
  /**
   * Stores the arguments in the fragment's own arguments; the static fields keep the latest call.
   */
  public static MailListMineFragment newInstance(String m,String mt) {
    mailId = m;
    mailType = mt;
    MailListMineFragment fragment = new MailListMineFragment();
    Bundle args = new Bundle();
    args.putString("mailId", m);
    args.putString("mailType", mt);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Fallbacks that getData uses when the arguments lack a key; each newInstance call overwrites
   * them, so they hold the values of the latest instance created.
   */
  static String mailId = "", mailType = "5";

  @BindView(R.id.email_list_rv_name)
  RecyclerView emailListRvName;
  @BindView(R.id.email_ll_name)
  LoadingLayout emailLlName;
  @BindView(R.id.detailed_sr_demociname)
  SmartRefreshLayout detailedSrDemociname;
  MailBoxAdapter msgAdapter;

  /**
   * Category from the last search event, sent as a string with each request; it is 1 until an
   * event changes it.
   */
  int type = 1;
  String search = "";
  @Override
  protected int setContentView() {
    return R.layout.fragment_mailmsg;
  }

  @Override
  protected void lazyLoad() {
    init();
    getData(true);
  }

  /**
   * Values from the arguments take precedence over the static fallbacks. ifR travels in the
   * Message object array so the presenter can tell a refresh from a load-more, and page and size
   * are fixed at "1" and "4".
   */
  private void getData(boolean ifR) {
    Bundle args = getArguments();
    mPresenter.pullMailByConfId(Message.obtain(this, new Object[]{ifR}),
        args != null ? args.getString("mailId", mailId) : mailId, ""+type,
        args != null ? args.getString("mailType", mailType) : mailType, search, "1", "4");
  }

  // 完成初始化
  public void init() {
    // Load-more is off, so only pull-to-refresh reaches getData. msgAdapter must already exist
    // from obtainPresenter.
    detailedSrDemociname.setEnableLoadMore(false);
    detailedSrDemociname.setOnRefreshListener(this);
    detailedSrDemociname.setOnLoadMoreListener(this);
    ArtUtils.configRecyclerView(emailListRvName, new LinearLayoutManager(getContext()));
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
    // Created here because the presenter takes the adapter when it is constructed.
    msgAdapter = new MailBoxAdapter(new ArrayList<>());
    return new MailPresenter(ArtUtils.obtainAppComponentFromContext(Objects.requireNonNull(getContext())), msgAdapter);
  }

  @Override
  public void setData(@Nullable Object data) {

  }

  @Override
  public void showMessage(@NonNull String message) {

  }

  @Override
  public void handleMessage(@NonNull Message message) {
    // Code 0 ends a load-more, 1 ends a refresh, and 2 ends a refresh and shows the empty view.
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
    // The filter fields update on every type-3 event. Only events for mailType 4 with ifS false
    // reload now; the others take effect on the next refresh.
    if (floatAction.getType() == 3) {
      MailTypeSearch mailTypeSearch = (MailTypeSearch) floatAction.getObject();
      type = mailTypeSearch.type;
      search = mailTypeSearch.sea;
      if(mailTypeSearch.mailType==4&&!mailTypeSearch.ifS){
        getData(true);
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
