/*
 * Shows two lists of devices a user can pick from: one loaded as history and one fetched for the
 * current location. What a pick does depends on the integer "from" extra. In check mode the user
 * ticks items in both lists and confirms to return them; in auth mode a tap returns the single
 * item; in the default bind mode a tap on an item with status "01" binds it. A bind chains through
 * the landing presenter: bindXiaozhi, then bindXiaozhiSuccess sends a login instruction, then
 * xiaohuiSendInstructionSuccess either finishes or offers the attendance dialog. The geofence
 * presenter sets the range and clocked flags that decide that last step.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.content.Intent;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpActivity;
import zenmeto.cn.xiaohui.bean.event.UpdateXiaoZhiEvent;
import zenmeto.cn.xiaohui.cloudaccount.CatchConstant;
import zenmeto.cn.xiaohui.cloudaccount.XiaozhiRemoteSensingAdapter;
import zenmeto.cn.xiaohui.cloudaccount.desktop.dialog.AttendanceDialog;
import zenmeto.cn.xiaohui.common.SPUtils;
import zenmeto.cn.xiaohui.im.accountassociation.IntegralToolRouteServiceImpl;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.map.MapLocation;
import zenmeto.cn.xiaohui.presenter.RemoteSensingLandingPresenter;
import zenmeto.cn.xiaohui.presenter.RemoteSensingLandingProtocol;
import zenmeto.cn.xiaohui.presenter.VisitLocationPresenter;
import zenmeto.cn.xiaohui.presenter.VisitLocationProtocol;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LongitudeAndLatitudeUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.widget.swipe.DefaultDecoration;
import zenmeto.cn.xiaohui.widget.swipe.SlideRecyclerView;
import zenmeto.com.xhbizlib.model.XiaozhiMessagePojo;
import zenmeto.com.xhbizlib.route.RouteProxy;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class IntelligentVisitDeskListActivity extends BaseXiaoHuiMvpActivity<RemoteSensingLandingProtocol.Presenter> implements RemoteSensingLandingProtocol.View, VisitLocationProtocol.View{

    /**
     * No branch in this class tests TYPE_DEFAULT. A screen opened with it hides the confirm and
     * select-all controls and ignores taps on items, because tapping binds only in
     * TYPE_ACCOUNT_BIND_XZ and returns an item only in TYPE_AUTH_XZ.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_ACCOUNT_BIND_XZ = 1;//配对小智
    public static final int TYPE_DESK_BIND_XZ = 2;//登录小智
    public static final int TYPE_AUTH_XZ = 3;//委托授权
    public static final int TYPE_CHECK_XZ = 4;//选择小智
    public static final String SCAN_KEY="scan_key";
    public static final String DESKTOP_ID="desktopId";
    private static final String TAG = "#IntelligentVisitDeskListActivity";



    @BindView(zenmeto.cn.xiaohui.rc.R.id.ll_bg_tab)
    LinearLayout llbgTab;
    @BindView(R.id.iv_historynull)
    ImageView ivHistoryNull;
    @BindView(R.id.tv_history_null)
    TextView tvHistoryNull;
    //历史小智
    @BindView(R.id.rv_history)
    SlideRecyclerView rvHistory;
    //附近小智
    @BindView(R.id.rv_nearxiaozhi)
    RecyclerView rvNearxiaozhi;
    @BindView(R.id.iv_near_null)
    ImageView ivNearNull;
    @BindView(R.id.tv_near_null)
    TextView tvNearNull;
    @BindView(R.id.tv_refresh)
    TextView tvRefresh;
    @BindView(R.id.cbtn_history_all)
    CheckBox cbtnHistoryAll;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.title_txt)
    TextView titleTxt;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.tv_toolbar_finish)
    TextView tvSure;

    private XiaozhiRemoteSensingAdapter historyRemoteAdapter;
    private XiaozhiRemoteSensingAdapter nearXiaozhiRemoteAdapter;
    /**
     * Sent with every presenter request. It is read from SPUtils in initData, falls back to an
     * empty string, and is replaced by getAuthTokenSuccess.
     */
    private String authToken;
    private AttendanceDialog attendanceDialog;


    LongitudeAndLatitudeUtil latLongUtil = LongitudeAndLatitudeUtil.getInstance();
    /**
     * Holds the "from" intent extra, or TYPE_ACCOUNT_BIND_XZ when the extra is absent. It decides
     * which controls show and what an item tap does.
     */
    private int mType;
    private VisitLocationPresenter visitLocationPresenter;
    /**
     * Non-null only while a location request started by getNearXiaozhiList is still pending, so
     * onDestroy can stop it. Both outcomes of the request clear it.
     */
    private LongitudeAndLatitudeUtil.UpdateLocationListener nearLocationListener;


    /**
     * Builds the landing presenter with this activity as its view; the success and getDataFailed
     * callbacks below answer its requests.
     */
    @NotNull
    @Override
    public RemoteSensingLandingProtocol.Presenter initPresenter() {
        return new RemoteSensingLandingPresenter(this);
    }

    private String longitude;
    private String latitude;

    /**
     * Runs after the field initializers, so latLongUtil is already set when the geofence presenter
     * is created here with this activity as its view.
     */
    public IntelligentVisitDeskListActivity() {
        this.visitLocationPresenter = new VisitLocationPresenter(this, false);
    }

    /**
     * Set by the geofence callbacks and onClocked. They are read only in
     * xiaohuiSendInstructionSuccess; both must be true for the attendance dialog to appear.
     */
    private Boolean isInsideRange = false;
    private Boolean isClocked = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_intelligent_visit_desk_list;
    }

    @Override
    public void initData() {
        mType = getIntent().getIntExtra("from", TYPE_ACCOUNT_BIND_XZ);
        int color = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        llbgTab.setBackgroundColor(color);
        tvSure.setText(getString(R.string.confirm));
        titleTxt.setText(getString(R.string.select_xiaozhi));
        // Only check mode gets the confirm button and select-all box. Confirm returns the merged
        // selection as the "info" extra with RESULT_OK, or shows a toast and stays open when
        // nothing is ticked.
        boolean isCheckXz = mType == TYPE_CHECK_XZ;
        if (isCheckXz) {
            tvSure.setVisibility(View.VISIBLE);
            cbtnHistoryAll.setVisibility(View.VISIBLE);
            tvSure.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View view) {
                    ArrayList<XiaozhiMessagePojo> checkXzs = getCheckXzs();
                    if (CommonUtils.isListEmpty(checkXzs)) {
                        showToast("请选择小智");
                    } else {
                        Intent data = new Intent();
                        data.putParcelableArrayListExtra("info", checkXzs);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
            });
            // Select-all reaches only the history adapter; ticked nearby items are unaffected.
            cbtnHistoryAll.setOnCheckedChangeListener((buttonView, isChecked) -> historyRemoteAdapter.makeAllCheckOrNot(isChecked));
        } else {
            tvSure.setVisibility(View.GONE);
            cbtnHistoryAll.setVisibility(View.GONE);
        }
        // initView must run before initListener, because the listeners are attached to the
        // adapters that initView creates.
        initView();
        initListener();
        if (SPUtils.contains(this, CatchConstant.getIntelligentKey())) {
            authToken = (String) SPUtils.get(this, CatchConstant.getIntelligentKey(), "");
        } else {
            authToken = "";
        }
        // Both lists load at start. The geofence is set up once here and torn down in onDestroy.
        presenter.getHistoryXiaozhiList(authToken);
        getNearXiaozhiList();
        visitLocationPresenter.initFence();
    }

    /**
     * Merges the ticked items of both adapters, skipping a nearby item whose pdId equals one
     * already in the result. It throws if an item already in the result has a null pdId.
     */
    @NotNull
    private ArrayList<XiaozhiMessagePojo> getCheckXzs() {
        List<XiaozhiMessagePojo> checkHistoryXzs = historyRemoteAdapter.getCheckXzs();
        // checkXzs and checkHistoryXzs are the same list object, so nearby items added below are
        // both returned and compared against later nearby items. For example, history {A,B} with
        // nearby {B,C,C} gives {A,B,C}.
        ArrayList<XiaozhiMessagePojo> checkXzs = (ArrayList<XiaozhiMessagePojo>) checkHistoryXzs;
        List<XiaozhiMessagePojo> checkNearXzs = nearXiaozhiRemoteAdapter.getCheckXzs();
        for (XiaozhiMessagePojo xiaozhiMessagePojo : checkNearXzs) {
            boolean isAdd = true;
            for (XiaozhiMessagePojo combinXz : checkHistoryXzs) {
                if (Objects.requireNonNull(combinXz.getPdId()).equals(xiaozhiMessagePojo.getPdId())) {
                    isAdd = false;
                    break;
                }
            }
            if (isAdd) {
                checkHistoryXzs.add(xiaozhiMessagePojo);
            }
        }
        return checkXzs;
    }

    @OnClick({zenmeto.cn.xiaohui.rc.R.id.toolbar_back, R.id.iv_help, R.id.tv_refresh})
    public void onclicks(View view) {
        switch (view.getId()) {
            case R.id.iv_help:
                ControlLoginHelpDialog.newInstance().show(getSupportFragmentManager(), "");
                break;
            case zenmeto.cn.xiaohui.rc.R.id.toolbar_back:
                finish();
                break;
            // Shows the loading dialog and reloads both lists. The dialog is closed by the list
            // success callbacks, after a delay, or by getDataFailed.
            case R.id.tv_refresh:
                showLoadingDialog();
                presenter.getHistoryXiaozhiList(authToken);
                getNearXiaozhiList();
                break;
            default:
                break;
        }
    }

    //是小智访问端登录
    private boolean isControlLogin() {
        return mType == TYPE_ACCOUNT_BIND_XZ;
    }

    /**
     * Both adapters get the same handlers. A toggle-top request asks to pin when the item's sort
     * is 0 and to unpin otherwise, and topXiaozhiSuccess receives that choice back to pick its
     * toast.
     */
    private void initListener() {
        historyRemoteAdapter.setOnItemClickListener(new XiaozhiRemoteSensingAdapter.OnItemClickListener() {
            @Override
            public void onItemRemarkClick(@NotNull XiaozhiMessagePojo bean) {
                updateRemark(bean);
            }

            @Override
            public void onItemToTopClick(@NotNull XiaozhiMessagePojo bean) {
                showLoadingDialog();
                presenter.topXiaozhi(authToken, bean.getPdId(), bean.getSort() == 0);
            }

            @Override
            public void onItemClick(@NotNull XiaozhiMessagePojo xiaozhiMessagePojo) {
                dealXZItemClick(xiaozhiMessagePojo);
            }
        });
        nearXiaozhiRemoteAdapter.setOnItemClickListener(new XiaozhiRemoteSensingAdapter.OnItemClickListener() {

            @Override
            public void onItemRemarkClick(@NotNull XiaozhiMessagePojo bean) {
                updateRemark(bean);
            }

            @Override
            public void onItemToTopClick(@NotNull XiaozhiMessagePojo bean) {
                showLoadingDialog();
                presenter.topXiaozhi(authToken, bean.getPdId(), bean.getSort() == 0);
            }

            @Override
            public void onItemClick(@NotNull XiaozhiMessagePojo xiaozhiMessagePojo) {
                dealXZItemClick(xiaozhiMessagePojo);
            }
        });
    }

    /**
     * Ignores items that are null or have an empty status.
     */
    private void dealXZItemClick(XiaozhiMessagePojo xiaozhiMessagePojo) {
        if (xiaozhiMessagePojo == null) {
            return;
        }
        String status = xiaozhiMessagePojo.getStatus();
        if (TextUtils.isEmpty(status)) {
            return;
        }
        // In auth mode the tapped item is returned as "info" with RESULT_OK whatever its status.
        if (mType == TYPE_AUTH_XZ) {
            Intent data = new Intent();
            data.putExtra("info", (Parcelable) xiaozhiMessagePojo);
            setResult(RESULT_OK, data);
            finish();
        } else {
            if (StringUtils.isNotBlank(xiaozhiMessagePojo.getStatus())) {
                switch (xiaozhiMessagePojo.getStatus()) {
                    case "01":
                        // A "01" item is bound only when isControlLogin holds; in other modes the
                        // tap does nothing. Status "02" and "03" show toasts, and any other status
                        // is ignored.
                        if (isControlLogin()) {
                            presenter.bindXiaozhi(authToken, xiaozhiMessagePojo.getPdId());
                        }
                        break;
                    case "02":
                        displayToast(R.string.xiaozhi_notavailable);
                        break;
                    case "03":
                        displayToast("小智使用中");
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Pre-fills the dialog with the item's current remark. The new remark is sent with the item's
     * pdId, and remarkXiaozhiSuccess reloads the history list.
     */
    private void updateRemark(XiaozhiMessagePojo xiaoZhiBean) {
        ControlLoginUpdateMarkDialog controlLoginUpdateMarkDialog = ControlLoginUpdateMarkDialog.newInstance();
        controlLoginUpdateMarkDialog.setDefaultRemark(xiaoZhiBean.getRemark())
                .setOnUpdateCallBack(remark -> {
                    showLoadingDialog();
                    presenter.remarkXiaozhi(authToken, xiaoZhiBean.getPdId(), remark);
                })
                .show(getSupportFragmentManager(), "");
    }

    private void initView() {
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.message_list_divider));
        // Both adapters show check boxes only in check mode. setHistoryAdapter tells the two
        // instances apart.
        historyRemoteAdapter = new XiaozhiRemoteSensingAdapter(mType == TYPE_CHECK_XZ);
        historyRemoteAdapter.setHistoryAdapter(true);
        rvHistory.addItemDecoration(dividerItemDecoration);
        rvHistory.setAdapter(historyRemoteAdapter);

        rvNearxiaozhi.setLayoutManager(new LinearLayoutManager(this));
        nearXiaozhiRemoteAdapter = new XiaozhiRemoteSensingAdapter(mType == TYPE_CHECK_XZ);
        nearXiaozhiRemoteAdapter.setHistoryAdapter(false);
        rvNearxiaozhi.addItemDecoration(new DefaultDecoration());
        rvNearxiaozhi.setAdapter(nearXiaozhiRemoteAdapter);
    }


    /**
     * Makes a one-shot location request. Each outcome stops the listener itself and clears the
     * field, so later position updates trigger no further lookups.
     */
    private void getNearXiaozhiList() {
        latLongUtil.startLocation(nearLocationListener = new LongitudeAndLatitudeUtil.UpdateLocationListener() {
            @Override
            public void updateSuc() {
                longitude = latLongUtil.getLongitude();
                latitude = latLongUtil.getLatitude();
                latLongUtil.stopLocation(this);
                nearLocationListener = null;
                // Latitude and longitude are passed as the strings the location helper returns,
                // under the keys "longitude" and "latitude".
                Map<String, String> params = new HashMap<>(2);
                params.put("longitude", longitude);
                params.put("latitude", latitude);
                presenter.getNearbyXiaozhiList(authToken, params);
            }

            @Override
            public void updateFail(String errMsg) {
                // On location failure the nearby list is emptied and its placeholders stay hidden,
                // so the section shows nothing; the error text appears only as a toast.
                latLongUtil.stopLocation(this);
                nearLocationListener = null;
                displayToast(errMsg);
                nearXiaozhiRemoteAdapter.getList().clear();
                nearXiaozhiRemoteAdapter.notifyDataSetChanged();

                ivNearNull.setVisibility(View.GONE);
                tvNearNull.setVisibility(View.GONE);
            }


        });

    }

    /**
     * A new token replaces the stored one and both lists are reloaded with it.
     */
    @Override
    public void getAuthTokenSuccess(@NotNull String t) {
        authToken = t;
        presenter.getHistoryXiaozhiList(authToken);
        getNearXiaozhiList();
    }

    @Override
    public void getNearbyXiaozhiListSuccess(@NotNull List<XiaozhiMessagePojo> list) {
        // The loading dialog closes one second after the list arrives, not at once.
        new Handler().postDelayed(this::dismissLoadingDialog, 1000);
        nearXiaozhiRemoteAdapter.setList(list);
        nearXiaozhiRemoteAdapter.notifyDataSetChanged();
        // Nearby placeholders are hidden even when the returned list is empty.
        ivNearNull.setVisibility(View.GONE);
        tvNearNull.setVisibility(View.GONE);

    }

    @Override
    public void getHistoryXiaozhiListSuccess(@NotNull List<XiaozhiMessagePojo> list) {
        new Handler().postDelayed(this::dismissLoadingDialog, 1000);
        // For an empty history, the placeholder shows and select-all is hidden. The adapter's list
        // is cleared in this case.
        if (list.size() == 0) {
            historyRemoteAdapter.getList().clear();
            historyRemoteAdapter.notifyDataSetChanged();
            ivHistoryNull.setVisibility(View.VISIBLE);
            tvHistoryNull.setVisibility(View.VISIBLE);
            cbtnHistoryAll.setVisibility(View.GONE);
        } else {
            // The select-all box comes back only in check mode; in other modes it stays as
            // initData left it.
            rvHistory.setVisibility(View.VISIBLE);
            ivHistoryNull.setVisibility(View.GONE);
            tvHistoryNull.setVisibility(View.GONE);
            historyRemoteAdapter.setList(list);
            historyRemoteAdapter.notifyDataSetChanged();
            if (mType == TYPE_CHECK_XZ) {
                cbtnHistoryAll.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binding is followed by a login instruction. The instruction map carries process and command,
     * plus a body that is the JSON form of the current user's token, IM user, chat server id
     * (turned into a string), server address and server name.
     */
    @Override
    public void bindXiaozhiSuccess(@NotNull XiaozhiMessagePojo t) {
        dismissLoadingDialog();
        HashMap<String, String> instructionBean = new HashMap<>(3);
        instructionBean.put("process", "xiaozhi");
        instructionBean.put("command", "login");

        Map<String, String> body = new HashMap<>(4);
        body.put("token", UserService.getInstance().getCurrentUserToken());
        body.put("xiaohui", UserService.getInstance().getCurrentUser().getImUser());
        body.put("chatserverId", UserService.getInstance().getCurrentUser().getChatServerId() + "");

        body.put("chatserverUri", ChatServerService.getInstance().getCurrentChatServerApi());
        body.put("chatserverName", ChatServerService.getInstance().getCompanyName());
        String tmpBodyStr = GsonUtil.mapToJson(body);

        instructionBean.put("body", tmpBodyStr);


        // The instruction result arrives in xiaohuiSendInstructionSuccess, which decides whether
        // to finish or show the attendance dialog.
        presenter.xiaohuiSendInstruction(authToken, instructionBean);
        IntegralToolRouteServiceImpl.newInstance().doRequest("P1500", "T1520");
    }

    @Override
    public void topXiaozhiSuccess(boolean isTop) {
        dismissLoadingDialog();
        showToastMsg(isTop ? "置顶小智成功" : "取消置顶成功");
        presenter.getHistoryXiaozhiList(authToken);
    }

    @Override
    public void remarkXiaozhiSuccess(boolean t) {
        dismissLoadingDialog();
        showToastMsg("小智修改备注成功");
        presenter.getHistoryXiaozhiList(authToken);
    }

    /**
     * Tells listeners a device is bound by posting UpdateXiaoZhiEvent(0), then closes with
     * RESULT_OK.
     */
    @Override
    public void getBindXiaozhiSuccess(@NotNull XiaozhiMessagePojo t) {
        dismissLoadingDialog();
        EventBus.getDefault().post(new UpdateXiaoZhiEvent(0));
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Posts UpdateXiaoZhiEvent(1). It offers the attendance dialog only when the geofence reported
     * inside and onClocked last reported true; otherwise it closes with RESULT_OK.
     */
    @Override
    public void xiaohuiSendInstructionSuccess(@NotNull Object t) {
        dismissLoadingDialog();
        EventBus.getDefault().post(new UpdateXiaoZhiEvent(1));
        if (isInsideRange && isClocked) {
            showLocationDialog();

        } else {
            LogUtils.d(TAG,"不在打卡范围内,或者已经打过卡了");
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Shared failure path for every presenter request: it closes the loading dialog and shows the
     * server message.
     */
    @Override
    public void getDataFailed(@NotNull String message) {
        dismissLoadingDialog();
        showToastMsg(message);
    }


    /**
     * The dialog is created once and reused. It cannot be cancelled, so the user must choose; both
     * choices end the screen with RESULT_OK.
     */
    public void showLocationDialog() {
        if (attendanceDialog == null) {
            attendanceDialog = new AttendanceDialog();
        }
        attendanceDialog.setCancelable(false);
        attendanceDialog.setOnSureClickListener(new AttendanceDialog.OnSureClickListener() {
            @Override
            public void onYes() {
                // The attendance page opens only after location permission is granted, and the
                // screen closes at the same point.
                requestLocationPermission(() -> {
                    RouteProxy.navigate("xiaohui://schemas.zenmeto.cn/me/attendance", IntelligentVisitDeskListActivity.this);
                    setResult(RESULT_OK);
                    finish();
                });
            }

            @Override
            public void onNo() {
                setResult(RESULT_OK);
                finish();
            }
        });
        attendanceDialog.show(getSupportFragmentManager(), "AttendanceDialog");
    }

    @Override
    public void onLocationReturned(@NotNull MapLocation aMapLocation) {

    }

    /**
     * Stores the latest clocked state for xiaohuiSendInstructionSuccess to read.
     */
    @Override
    public void onClocked(boolean isClocked) {
        LogUtils.d(TAG,"onClocked = "+isClocked);
        this.isClocked = isClocked;
    }

    @Override
    public void updateGeoFenceStatusForBeingInside() {
        LogUtils.d("TAG,", "在打卡内");
        isInsideRange = true;
    }

    @Override
    public void updateGeoFenceStatusForBeingOutside() {
        LogUtils.d("TAG,", "不在打卡范围内");
        isInsideRange = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with initFence in initData. A location request still pending from
        // getNearXiaozhiList is stopped too, so it cannot call back into a destroyed screen.
        visitLocationPresenter.destroyFence();
        if (nearLocationListener != null) {
            latLongUtil.stopLocation(nearLocationListener);
        }
    }

}
