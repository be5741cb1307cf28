/*
 * Shows the wallet home screen: the balance, the points row, a pending-order notice and a
 * three-column grid of entrances. onCreate binds the views, registers with EventBus and asks
 * NdbConfigHelper for the pay mode. The NdbMainHelper is created only inside that callback, so
 * each request method returns early while the helper is still null. The mode flag decides which
 * buttons are shown and which screens recharge and withdrawal open. The balance reloads on
 * restart, on pull-to-refresh and on PayStatusChanged events, and the welfare red dot reloads on
 * resume and on refresh.
 */
package zenmeto.cn.xiaohui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.lanvalor.xhbase.ext.LiveEventBusExtKt;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.lanvalor.xhcommonlib.widget.SwipeRefreshView;

import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xhpermission.base.OnRequestListener;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.helper.ComponentApiHelper;
import zenmeto.cn.xiaohui.im.smack.MessageEventProcessor;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSourceImpl;
import zenmeto.cn.xiaohui.scan.scan.NdbScanQrCodeActivity;
import zenmeto.cn.xiaohui.system.BaseNdbBizActivity;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.view.RecyclerSpace;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.JumpUtils;
import zenmeto.cn.xiaohui.wallet.adapter.NdbEntranceViewModel;
import zenmeto.cn.xiaohui.wallet.bean.AccountDetailInfo;
import zenmeto.cn.xiaohui.wallet.bean.NdbPayModeBean;
import zenmeto.cn.xiaohui.wallet.bean.NewNdbCashBean;
import zenmeto.cn.xiaohui.wallet.bean.PayStatusChanged;
import zenmeto.cn.xiaohui.wallet.helper.NdbConfigHelper;
import zenmeto.cn.xiaohui.wallet.helper.NdbMainHelper;
import zenmeto.cn.xiaohui.widget.AlertsDialog;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.NetworkStateUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Reached through ARouter at this path; the settings icon below navigates to a sub-path of it.
 */
@Route(path = "/me/wallet")
public class NewNdbMainActivity extends BaseNdbBizActivity{

    @BindView(zenmeto.cn.xiaohui.rc.R.id.tv_account_money)
    TextView tvAccountMoney;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.tv_activity)
    TextView tvActivity;
    @BindView(R.id.balance_entrance)
    TextView balanceEntrance;
    @BindView(R.id.jf_tv)
    TextView jfTv;
    @BindView(me.jessyan.art.R.id.tvTitle)
    TextView tvTitle;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.tvScan)
    TextView tvScan;
    @BindView(me.jessyan.art.R.id.llBack)
    LinearLayout llBack;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.ivSubAction)
    ImageView ivSubAction;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.ivSubAction2)
    ImageView ivSubAction2;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.payment_code_entrance)
    TextView paymentCodeEntrance;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.rvList)
    RecyclerView rvList;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.swipeRefreshView)
    SwipeRefreshView swipeRefreshView;

    @BindView(R.id.jifen_layout_rv)
    RelativeLayout jiFenLayout;


    @BindView(zenmeto.cn.xiaohui.rc.R.id.wallet_charge_btn_ll)
    LinearLayout walletChargeBtnLl;
    @BindView(R.id.wallet_tixian_btn_ll)
    LinearLayout walletTiXianBtnLl;

    /**
     * itemAdapter holds the entrance items, fastAdapter is the adapter attached to the list, and
     * entrances keeps the same items so the welfare entry can be found by title later.
     */
    private ItemAdapter<NdbEntranceViewModel> itemAdapter;
    private FastAdapter<NdbEntranceViewModel> fastAdapter;
    private List<NdbEntranceViewModel> entrances;
    private ChatServerDataSourceImpl dataSource = new ChatServerDataSourceImpl();
    /**
     * Pay mode returned by NdbConfigHelper; stays null until the config callback runs, and
     * jfVisibility treats null as "hide points".
     */
    private NdbPayModeBean payModeBean;
    private User currentUser;
    private static final String TAG = "NewNdbMainActivity";

    private NdbMainHelper helper;

    /**
     * Copied from the pay mode's isChangeMode; true means recharge and withdraw buttons, false
     * means scan and payment-code entrances.
     */
    private boolean isNewNdb = false;

    /**
     * Always gives two decimals, so 7.5 is shown as "7.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    /**
     * Sent as the "type" parameter of the red-dot request.
     */
    public static final String TYPE_WELFARE = "1";//福利类型

    /**
     * Matched against each entrance title to find the item whose badge is toggled.
     */
    public static final String TITLE_WELFARE = "企业福利";

    public static final String TITLE_WELFARE_DSC ="薪福利来袭";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ndb_home);
        ButterKnife.bind(this);

        // Captured once here; every later token check reads this object, so a user change while
        // the screen is open is not picked up.
        currentUser = UserService.getInstance().getCurrentUser();

        reloadPrimaryColor(getResources().getColor(R.color.pay_orange));

        // Registered before the config arrives, so an early PayStatusChanged reaches
        // getAccountDetail, which simply returns while helper is null.
        EventBus.getDefault().register(NewNdbMainActivity.this);

        initEvent();

        // The order inside the callback matters: payModeBean must be set before jfVisibility reads
        // it, and the helper must be installed before initView, because initView builds the
        // entrance list from the helper. In the new mode an edit-info dialog follows; otherwise
        // the existing password is checked.
        NdbConfigHelper.getInstance().getPayMode(NewNdbMainActivity.this, true,  bean -> {
            payModeBean = bean;
             isNewNdb = bean.isChangeMode();
             helper = new NdbMainHelper(isNewNdb);
             helper.install(NewNdbMainActivity.this);
             initView();
             jfVisibility();
             getAccountDetail();
             getUserAgreementVersion();

             if (isNewNdb) {
                 showEditInfoDialog();
             } else {
                 checkPasswordExist(true);
             }
            return null;
        });
    }

    /**
     * 判断是否显示 积分
     */
    private void jfVisibility() {
        // Tells the UI thread apart by its thread name; on it the view is changed directly,
        // otherwise the same rule is posted to the UI thread. Points show only when useIntegral
        // equals 1.
        if (TextUtils.equals(Thread.currentThread().getName().toLowerCase(), "main")) {
            if (payModeBean != null && payModeBean.getUseIntegral() == 1) {
                jiFenLayout.setVisibility(View.VISIBLE);
            } else {
                jiFenLayout.setVisibility(View.GONE);
            }
        } else {
            HandlerThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (payModeBean != null && payModeBean.getUseIntegral() == 1) {
                        jiFenLayout.setVisibility(View.VISIBLE);
                    } else {
                        jiFenLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //首次进入或者暂停返回时拉取红点请求
        checkWelfareRedDot();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the balance each time the user comes back from another screen, such as recharge
        // or withdrawal.
        getAccountDetail();
    }

    private void initEvent() {
        // Starts three requests that run independently; only getAccountDetail ends the refresh
        // animation, on success, on error, with no network and with no token.
        swipeRefreshView.setOnRefreshListener(refreshLayout -> {
            getAccountDetail();
            //下拉请求福利小红点接口
            checkWelfareRedDot();
            getZpIsSupportNDB();
        });
    }

    private void initView() {
        // The new mode hides scan and payment code and shows withdraw, and the balance label text
        // changes with the mode.
        if (isNewNdb) {
            tvScan.setVisibility(View.GONE);
            paymentCodeEntrance.setVisibility(View.GONE);
            walletTiXianBtnLl.setVisibility(View.VISIBLE);
            balanceEntrance.setText(getResources().getString(R.string.ndb_balance_lq));
        } else {
            tvScan.setVisibility(View.VISIBLE);
            walletTiXianBtnLl.setVisibility(View.GONE);
            paymentCodeEntrance.setVisibility(View.VISIBLE);
            balanceEntrance.setText(getResources().getString(R.string.ndb_balance_ye));
        }

        swipeRefreshView.setGreenHeader("#eeFF6800");

        walletChargeBtnLl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                if (isNewNdb) {
                    // Passes the displayed, already formatted text, for example "123.45", not a
                    // number from the server.
                    String money = tvAccountMoney.getText().toString().trim();
                    ChangeRechargeActivity.start(mContext, money);
                } else {
                    WalletChargeActivity.start(mContext);
                }

            }
        });

        walletTiXianBtnLl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                NewNdbCashBean bean = new NewNdbCashBean();
                // Withdrawal uses the displayed balance text as both the total and the cash-out
                // amount.
                bean.setTotalMoney(tvAccountMoney.getText().toString().trim());
                bean.setCashOutMoney(tvAccountMoney.getText().toString().trim());
                NewNdbTiXianActivity.start(mContext, bean);
            }
        });

        llBack.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                NewNdbMainActivity.this.finish();
            }
        });

        tvTitle.setText(getResources().getString(R.string.xhpay_title));

        ivSubAction2.setVisibility(View.VISIBLE);
        ivSubAction2.setImageResource(R.mipmap.ndb_rmb);
        ivSubAction2.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                JumpUtils.openNdbOrderList(mContext);
            }
        });

        ivSubAction.setVisibility(View.VISIBLE);
        ivSubAction.setImageResource(R.mipmap.ndb_set);
        ivSubAction.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                ARouter.getInstance().build("/me/wallet/pay_manage").navigation();
            }
        });

        paymentCodeEntrance.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                PaymentCodeActivity.start(mContext);
            }
        });


        itemAdapter = new ItemAdapter<>();
        // Entrances are laid out three per row.
        rvList.setLayoutManager(new GridLayoutManager(mContext, 3));
        rvList.addItemDecoration(new RecyclerSpace(0));

        FastAdapter<NdbEntranceViewModel> fastAdapter = new FastAdapter<>();
        // Wraps itemAdapter and is the adapter set on the list; updateBadgeForAboutItem sends its
        // change notification through this field.
        this.fastAdapter = FastAdapter.with(itemAdapter);
        rvList.setAdapter(this.fastAdapter);

        tvScan.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                // The scanner is opened only from onRequest, after the camera check passes; the
                // "T" extra marks the scan as coming from this wallet.
                checkMeetingAndVideoCallCameraStatusBridge(new OnRequestListener() {
                    @Override
                    public void onRequest() {
                        Intent intent = new Intent(NewNdbMainActivity.this, NdbScanQrCodeActivity.class);
                        intent.putExtra("T", "ndb");
                        startActivity(intent);
                    }
                });
            }
        });
        // Clearing first keeps repeated calls from adding duplicate items; when helper is null the
        // grid stays empty and entrances stays unset.
        itemAdapter.clear();
        if(helper==null)return;
        entrances = helper.initEntranceList();
        for(NdbEntranceViewModel entrance : entrances){
            itemAdapter.add(entrance);
        }
    }

    private void getAccountDetail(){
        if(helper==null)return;
        // With no network a toast is shown and any running refresh is stopped before returning.
        if (!NetworkStateUtils.isConnected(mContext.getApplicationContext())) {
            ToastUtil.getInstance().showToast(getResources().getString(R.string.main_init_net_error));
            if(swipeRefreshView.isRefreshing()) swipeRefreshView.finishRefresh();
            return;
        }
        // Without a token the request is skipped silently, but the refresh animation is still
        // stopped.
        if(TextUtils.isEmpty(currentUser.getToken())){
            if(swipeRefreshView.isRefreshing()) swipeRefreshView.finishRefresh();
            return;
        }

        // Points are fetched alongside the balance, with their own callbacks, and the loading
        // dialog is not tied to them.
        this.getAccountJf();
        showLoadingDialog();
        Map<String,String> params = new HashMap<>();
        params.put("token",currentUser.getToken());
        // The helper delivers either an AccountDetailInfo or a plain Double, depending on the
        // mode; both branches end the loading dialog and the refresh first.
        helper.accountDetailDeal(params, new Consumer<Object>() {
            @Override
            public void accept(Object object) throws Exception {
                dismissLoadingDialog();
                swipeRefreshView.finishRefresh();
                if (object instanceof AccountDetailInfo) {
                    AccountDetailInfo accountDetailInfo = (AccountDetailInfo) object;
                    if (accountDetailInfo != null) {
                        // The balance arrives in cents: 12345 becomes 123.45 and is shown as
                        // "123.45".
                        tvAccountMoney.setText(df.format(accountDetailInfo.getBalance_available() / 100.0));
                    }
                    // The notice shows the sum of paying and top-up orders; for example 2 paying
                    // plus 1 top-up shows 3, and a sum of 0 hides it.
                    if ((accountDetailInfo.getOrder_paying_num() + accountDetailInfo.getOrder_topuping_num()) == 0) {
                        tvActivity.setVisibility(View.GONE);
                    } else {
                        tvActivity.setVisibility(View.VISIBLE);
                        tvActivity.setText(String.format(getResources().getString(R.string.ndb_has_business_order), "" +  (accountDetailInfo.getOrder_paying_num() + accountDetailInfo.getOrder_topuping_num())));
                    }
                } else if (object instanceof Double) {
                    tvActivity.setVisibility(View.GONE);
                    double money = (double) object;
                    tvAccountMoney.setText(df.format(money));
                }
                // Publishes the shown balance text under this key, so other listeners get the same
                // string the user sees.
                LiveEventBusExtKt.postLiveBus(tvAccountMoney.getText().toString(), "EVENT_NDB_MONEY");
            }
        },new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On failure the balance text is kept unchanged and a server-busy toast is shown.
                swipeRefreshView.finishRefresh();
                ToastUtil.getInstance().showToast(getResources().getString(R.string.server_is_busy_try_layout));
                dismissLoadingDialog();
            }
        });
    }

    private void getUserAgreementVersion() {
        // Reads result.showTip, treating a missing value as false; when true the agreement dialog
        // is shown and the display is reported back, with either outcome only logged.
        helper.getUserAgreementIsNeedShow(response -> {
            JSONObject resultObj = response.optJSONObject("result");
            if (resultObj != null) {
                boolean showTip = resultObj.optBoolean("showTip", false);
                if (showTip) {
                    showAgreement();

                    helper.saveUserAgreementShow(ignore -> {
                        LogUtils.d(TAG, "showTip" + ignore.toString());
                    }, ignore -> {
                        LogUtils.d(TAG, "showTip" + ignore.toString());
                    });
                }
            }
        }, response -> {
            if (response != null) {
                ToastUtil.getInstance().showToast(response.message());
            } else {
                ToastUtil.getInstance().showToast(getResources().getString(R.string.net_error_new));
            }
        });
    }

    private void showAgreement() {

        // The right button closes the dialog and opens the agreement page with the pay-orange
        // color; the left button only closes it.
        AlertsDialog.newInstance(NewNdbMainActivity.this, "", "内店宝服务协议有更新！")
                .setRightButtonText("查看协议")
                .setLeftButtonText("关闭")
                .setRightBtnTextColor(getResources().getColor(R.color.pay_orange))
                .setRightListener(alertsDialog -> {
                    alertsDialog.dismiss();
                    JumpUtils.openUrl("https://docs.example/h5/agreement/service.html", true, R.color.pay_orange);
                })
                .setLeftListener(alertsDialog -> {
                    alertsDialog.dismiss();
                }).show();
    }

    private void getAccountJf(){
        if(helper==null)return;
        helper.getAccountJfDeal(new ReqCallback() {
            @Override
            public void callback(JsonRestResponse response) {
                // The points text changes only on success with a non-empty result, so otherwise
                // the earlier value stays on screen.
                if (response!=null && response.isSuccess()){
                    String accountJf = response.optString("result");
                    if (!TextUtils.isEmpty(accountJf)){
                        jfTv.setText(accountJf);
                    }

                }
            }
        }, new ReqCallback() {
            @Override
            public void callback(JsonRestResponse response) {
                // A failure shows the response's message, or a generic network error when there is
                // no response.
                if (response != null){
                    ToastUtil.getInstance().showToast(response.message());
                }else{
                    ToastUtil.getInstance().showToast(getResources().getString(R.string.net_error_new));
                }
            }
        });
    }


    private void checkWelfareRedDot() {
        if (helper == null) {
            return;
        }
        if (TextUtils.isEmpty(currentUser.getToken())) { // 没有token时不请求
            return;
        }
        // The request carries the token and the welfare type.
        Map<String,Object> params = new HashMap<>();
        params.put("token",currentUser.getToken());
        params.put("type",TYPE_WELFARE);//福利
        // A failed request hides the dot rather than leaving it as it was.
        helper.checkWelfareRedDot(params, new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isBadgeVisible) throws Exception {
                updateBadgeForAboutItem(isBadgeVisible);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                updateBadgeForAboutItem(false);
            }
        });

    }

    /**
     * 根据isBadgeVisible的值来显示或隐藏福利入口的小红点
     */
    private void updateBadgeForAboutItem(boolean isBadgeVisible) {
        NdbEntranceViewModel welfareToViewItem = null;
        int welfarePosition = -1;
        // The loop does not stop at the first match, so if two entries share the welfare title the
        // last one is updated.
        for (int i = 0; i < entrances.size(); i++) {
            if(TextUtils.equals(TITLE_WELFARE,entrances.get(i).getEntranceTitle())){
                welfareToViewItem = entrances.get(i);
                welfarePosition = i;
            }
        }

        // Nothing happens when no entrance has the welfare title, for example in a mode whose
        // entrance list lacks it.
        if(welfareToViewItem == null){
            return;
        }

        welfareToViewItem.setBadgeVisible(isBadgeVisible);
        // Only that one grid cell is redrawn, using the index found in entrances, which matches
        // the order items were added to itemAdapter.
        fastAdapter.notifyAdapterItemChanged(welfarePosition);
    }


    private void getZpIsSupportNDB() {
        List<String> apiList = new ArrayList<>();
        apiList.add("wallet_api");
        // On success the wallet_api map is stored in SPUtils as a JSON string under the same key,
        // replacing the previous copy; on failure only a log is written and the stored copy stays.
        ComponentApiHelper.INSTANCE.getComponentApi(apiList, new Consumer<Map<String, Map<String, Object>>>() {
            @Override
            public void accept(Map<String, Map<String, Object>> stringMapMap) throws Exception {
                Map<String, Object> walletApiMap = stringMapMap.get("wallet_api");
                if (walletApiMap != null) {
                    SPUtils.getInstance().put("wallet_api", GsonUtil.mapToGson(walletApiMap));
                } else {
                    LogUtils.e("getZpIsSupportNDB", "extParam.wallet_api为空.");
                }
            }
        }, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                LogUtils.e("getZpIsSupportNDB", "获取远程配置异常，改用缓存配置.");
            }
        });
    }

    /**
     * Delivered on the main thread in posting order, so each pay status change reloads the balance
     * and pending orders.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onPayStatusChanged(PayStatusChanged event) {
        getAccountDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also removes this activity from MessageEventProcessor's receivers, then ends the
        // EventBus registration made in onCreate.
        MessageEventProcessor.getInstance().unRegisterEventReceiver(this);
        EventBus.getDefault().unregister(NewNdbMainActivity.this);
    }

}
