/*
 * Shows a company's pending join applications, lets an approver agree to or reject each one, and
 * lets them switch whether new members need approval at all. initData fetches the first page
 * through viewJoinCompanyApply. Its two callbacks set hasJoinCompany and hasPersion from the
 * response, and updateList then calls updateUI, which picks one of three screens: no company, no
 * approval right, or the list. On the list screen it also loads the approval setting into the
 * switch. Refresh and load-more reuse the same request with a shared pageNum and
 * personApplyBeanList, agree and reject edit rows of that list by position, and every request is
 * skipped when the token is empty.
 */
package zenmeto.cn.xiaohui.gongfu.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.gongfu.adapter.CompanyPersonApplyAdapter;
import zenmeto.cn.xiaohui.gongfu.api.GongFuApiService;
import zenmeto.cn.xiaohui.gongfu.bean.CompanyApplyInfo;
import zenmeto.cn.xiaohui.gongfu.bean.CompanyPersonApplyBean;
import zenmeto.cn.xiaohui.gongfu.callback.CompanyApplyOnClickLinster;
import zenmeto.cn.xiaohui.report.biz.EmployeeApplyEventReporter;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.widget.swipe.SlideRecyclerView;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback;

import org.json.JSONObject;

@Route(path = "/me/approveNewStaff")
public class CompanyPersonApplyActivity extends BaseNeedLoginBizActivity implements CompanyApplyOnClickLinster, OnRefreshListener, OnLoadMoreListener {

    @BindView(me.jessyan.art.R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.sure_join_btn)
    TextView sureJoinBtn;
    @BindView(R.id.no_permission_tv)
    TextView noPermissionTv;
    @BindView(R.id.no_permission_ll)
    LinearLayout noPermissionLl;
    @BindView(R.id.has_permisson_ll)
    LinearLayout hasPermissionLl;
    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;
    @BindView(R.id.no_permission_iv)
    ImageView noPermissionIv;
    @BindView(R.id.srlFgUpComing)
    SmartRefreshLayout srlFgUpTask;
    @BindView(com.lanvalor.xhbase.R.id.recycler)
    SlideRecyclerView recyclerView;
    @BindView(R.id.tvApplySwitchHint)
    TextView tvSwitchHint;
    @BindView(R.id.switch_btn)
    Switch switchBtn;

    private CompanyPersonApplyAdapter applyAdapter;
    /**
     * The same list object is handed to the adapter, cleared on refresh and appended to page by
     * page, so it holds every row loaded since the last refresh.
     */
    private List<CompanyPersonApplyBean> personApplyBeanList;
    /**
     * Set only by the list response callbacks and read by updateUI to choose which screen to show.
     */
    private boolean hasPersion=false;//是否有审核权限
    private boolean hasJoinCompany=false;//是否有加入公司
    private String mToken;
    private User currentUser;
    private GongFuApiService service = GongFuApiService.getInstance();
    /**
     * Next page to request: reset to 1 on refresh and advanced only after a page returns at least
     * one item.
     */
    private int pageNum=1;//页码
    private int pageSize=10;//每页的数量

    private static final int MAXPAGESIZE=10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_person_apply);
        // Binding must happen before initView, which uses the bound views straight away.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        tvTitle.setText(getResources().getString(R.string.gf_join_company_new_person_title_tx));

        //创建布局管理
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // 创建CompanyPersonApplyAdapter
        applyAdapter = getAdapter();
        // Created here so that initData can hand it to the adapter; the adapter shows nothing
        // until then.
        personApplyBeanList = new ArrayList<>();
        recyclerView.setAdapter(applyAdapter);
        srlFgUpTask.setOnRefreshListener(this);
        srlFgUpTask.setOnLoadMoreListener(this);
        //添加分割线
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        //获取drawable资源
        Drawable drawable = ContextCompat.getDrawable(this,R.drawable.recycleview_divider);
        if (drawable != null) {
            itemDecoration.setDrawable(drawable);
        }
        recyclerView.addItemDecoration(itemDecoration);
        // Only updates the hint text and shows a toast, with no server request; it fires for
        // setChecked calls made in this class as well as for user taps, while the request itself
        // is sent from onSwitchClick.
        this.switchBtn.setOnCheckedChangeListener((buttonView, isChecked) -> {
            tvSwitchHint.setText(!isChecked?Cxt.getStr(R.string.gf_join_company_apply_manager_title_text_direct):Cxt.getStr(R.string.gf_join_company_apply_manager_title_text));
            ToastUtils.showShort(isChecked?Cxt.getStr(R.string.gf_join_company_apply_manager_on):Cxt.getStr(R.string.gf_join_company_apply_manager_off));
        });
    }


    private void initData() {
        // getToken is called on the current user directly, so a current user must exist when this
        // screen opens.
        currentUser=UserService.getInstance().getCurrentUser();
        mToken=currentUser.getToken();
        applyAdapter.setData(personApplyBeanList);
        applyAdapter.notifyDataSetChanged();
        applyAdapter.setLinster(this);
        // Passing true resets paging to page 1 and clears the rows before fetching.
        viewJoinCompanyApply(true);//获取入驻申请列表
        // Runs before the list response arrives, while both flags are still false, so the
        // no-company screen is shown first.
        updateUI();//更新界面
        //上报入驻公司入驻审批事件
        EmployeeApplyEventReporter.enterEmployeeApprovalReport(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * 更新UI
     */
    private void updateUI(){
        // Hidden first so that only the no-company branch leaves the join button visible.
        sureJoinBtn.setVisibility(View.GONE);
        //无公司显示的界面
        if(!hasJoinCompany){
            noPermissionLl.setVisibility(View.VISIBLE);
            sureJoinBtn.setVisibility(View.VISIBLE);
            hasPermissionLl.setVisibility(View.GONE);
            noPermissionIv.setImageResource(R.mipmap.gf_join_company_icon);
            noPermissionTv.setText(getResources().getString(R.string.gf_join_company_permission_tv_tx));
            return;
        }
        //有审核权限显示的界面
        if (hasPersion) {
            hasPermissionLl.setVisibility(View.VISIBLE);
            noPermissionLl.setVisibility(View.GONE);
            getJoinCompanyVerify();
            return;
        }
        //无审核权限，显示的界面
        noPermissionIv.setImageResource(R.mipmap.gf_join_company_empty_icon);
        noPermissionTv.setText(getResources().getString(R.string.gf_join_company_no_permission_tv_tx));
        hasPermissionLl.setVisibility(View.GONE);
        noPermissionLl.setVisibility(View.VISIBLE);
    }

    /***
     * 创建CompanyPersonApplyAdapter
     **/
    public CompanyPersonApplyAdapter getAdapter() {
        return new CompanyPersonApplyAdapter(this);
    }

    /**
     * 返回
     **/
    @OnClick(R.id.llBack)
    public void back(View view) {
        finish();
    }


    /**
     * 确定加入
     **/
    @OnClick(R.id.sure_join_btn)
    public void sureJoinBtn(View view) {
        //上报入驻公司入驻审批事件-前往处理
        EmployeeApplyEventReporter.goAheadReport();
        // 确定加入公司
        Intent intent = new Intent(this, CompanyManagerJoinActivity.class);
        startActivity(intent);
        // finish removes this screen, so returning from the join screen does not land back here.
        finish();
    }


    /**
     * 开关点击事件
     **/
    @OnClick(R.id.switch_btn)
    public void onSwitchClick(View view) {
        // By the time this click handler runs the switch has already toggled, so its checked state
        // is the value the user asked for: on sends 1, off sends 0.
        if (switchBtn.isChecked()) {
            configJoinCompanyVerify(1);
        }else {
            configJoinCompanyVerify(0);
        }
    }


    /**
     * 设置入驻公司审核配置，失败时恢复开关状态
     **/
    private void configJoinCompanyVerify(int needVerify){
        if (TextUtils.isEmpty(mToken)){
            return;
        }
       // Each of the two callbacks dismisses the loading indicator before doing anything else.
       showLoading();
        service.configJoinCompanyVerify(mToken, needVerify, new ReqCallback() {
            @Override
            public void callback(JsonRestResponse response) {
                dismissLoading();
                if (response == null) {
                    return;
                }
                // A missing code counts as -1 and is treated like any other non-zero failure.
                int code = response.optInt("code", -1);
                if (code != 0) {
                    // Sets the switch to the opposite of what was requested; for example, asking
                    // for 1 and failing leaves it unchecked.
                    if (needVerify == 0) {
                        switchBtn.setChecked(true);
                    }else{
                        switchBtn.setChecked(false);
                    }
                    return;
                }
            }
        }, new ReqCallback() {
            @Override
            public void callback(JsonRestResponse response) {
                dismissLoading();
                // This callback reverts the switch before it looks at the response, so the old
                // state comes back even when the response is null.
                if (needVerify == 0) {
                    switchBtn.setChecked(true);
                }else{
                    switchBtn.setChecked(false);
                }
                if (response == null) {
                    return;
                }
                // The server's message is shown when present; the generic network error string is
                // the fallback. The other failure callbacks follow the same pattern.
                String message = response.optString("message");
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.getInstance().showToast(message);
                    return;
                }
                ToastUtil.getInstance().showToast(getResources().getString(R.string.main_init_net_error));
            }
        });
    }

    /**
     * 获取入驻公司审核配置
     **/
    private void getJoinCompanyVerify(){
        if (TextUtils.isEmpty(mToken)){
            return;
        }
        showLoading();
        service.getJoinCompanyVerify(mToken, new ReqCallback() {
            @Override
            public void callback(JsonRestResponse response) {
                dismissLoading();
                if (response == null) {
                    return;
                }
                JSONObject dataJo = response.optJSONObject("data");
                if (dataJo == null) {
                    return;
                }
                // Only ever turns the switch on; a needVerify of 0, or a missing field (optInt
                // then gives 0), leaves the switch as it is.
                if (dataJo.optInt("needVerify") == 1) {
                    // 是否审批：0-直接加入,1-需要审批
                    switchBtn.setChecked(true);
                }
            }
        }, new ReqCallback() {
            @Override
            public void callback(JsonRestResponse response) {
                dismissLoading();
                if (response == null) {
                    return;
                }
                String message = response.optString("message");
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.getInstance().showToast(message);
                    return;
                }
                ToastUtil.getInstance().showToast(getResources().getString(R.string.main_init_net_error));
            }
        });

    }

    /**
     * 初始化数据 入驻审批列表
     **/
    public void viewJoinCompanyApply(boolean canRefresh) {
        if (TextUtils.isEmpty(mToken)){
            return;
        }
        // A refresh starts over with page 1, ten rows per page and no rows, so the response
        // replaces the list instead of extending it.
        if (canRefresh){
            pageNum=1;
            pageSize=10;
            personApplyBeanList.clear();
        }
        showLoading();
        // On load-more, pageNum is the value left after the last non-empty page.
        service.viewJoinCompanyApply(mToken, pageNum, pageSize, new ReqCallback() {
            @Override
            public void callback(JsonRestResponse response) {
                dismissLoading();
                // Ends whichever animation started this call, refresh or load-more.
                if(canRefresh){
                    srlFgUpTask.finishRefresh();
                }else{
                    srlFgUpTask.finishLoadMore();
                }
                if (response == null) {
                    return;
                }
                if (!response.isSuccess()) {
                    return;
                }
                //有审批权，有入驻公司
                hasPersion=true;
                hasJoinCompany=true;
                String dataStr = response.optString("data");
                // An empty data field still goes through updateList, so the screen choice and the
                // empty state are redrawn.
                if (TextUtils.isEmpty(dataStr)) {
                    updateList(new ArrayList<>());
                    return;
                }
                List<CompanyApplyInfo> applyInfos = GsonUtil.jsonToList(dataStr, CompanyApplyInfo.class);
                // Advances only on a non-empty page: after page 1 returns 10 rows pageNum becomes
                // 2, and if page 2 then returns none it stays 2, so the next load-more asks for
                // page 2 again.
                if (applyInfos!= null && applyInfos.size()>0){
                    pageNum++;
                }
                updateList(applyInfos);
            }
        }, new ReqCallback() {
            @Override
            public void callback(JsonRestResponse response) {
                dismissLoading();
                if(canRefresh){
                    srlFgUpTask.finishRefresh();
                }else{
                    srlFgUpTask.finishLoadMore();
                }
                if (response == null) {
                    return;
                }
                // Math.abs makes both 101 and -101 mean the user has no company.
                if (Math.abs(response.code().intValue()) == 101) {
                    // 101;没有加入公司
                    hasJoinCompany=false;
                    hasPersion=false;
                }
                // 301 keeps the company but removes the approval right; any other code leaves both
                // flags as they were.
                if (response.code().intValue() == 301) {
                    // 301;没有审批权
                    hasPersion = false;
                    hasJoinCompany=true;
                }
                //刷新一下列表，底部的提示
                updateList(new ArrayList<>());
                String message = response.optString("message");
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.getInstance().showToast(message);
                    return;
                }
                ToastUtil.getInstance().showToast(getResources().getString(R.string.main_init_net_error));
            }
        });
    }

    /**
     * 更新
     */
    private void updateList(List<CompanyApplyInfo> applyInfos) {
        // The screen is chosen first, so the caller's flags are applied even when applyInfos is
        // null.
        updateUI();
        if (applyInfos == null) {
            return;
        }
        for (CompanyApplyInfo companyApplyInfo : applyInfos) {
            // Each server record is copied into an adapter bean and appended, so a load-more page
            // lands after the rows already shown.
            CompanyPersonApplyBean applyBean = new CompanyPersonApplyBean();
            applyBean.setApplyId(companyApplyInfo.getId());
            applyBean.setPhone(companyApplyInfo.getMobile());
            applyBean.setState(companyApplyInfo.getStatus());
            applyBean.setHeadUrl(companyApplyInfo.getAvatar());
            applyBean.setName(companyApplyInfo.getUserName());
            personApplyBeanList.add(applyBean);

        }
        // Counts every item loaded since the last refresh, not just this page. The adapter is
        // still updated on this path so cleared rows leave the screen.
        if (personApplyBeanList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            applyAdapter.setData(personApplyBeanList);
            applyAdapter.notifyDataSetChanged();
            return;

        }
        emptyLayout.setVisibility(View.GONE);
        applyAdapter.setData(personApplyBeanList);
        applyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAgree(int position,long applyId) {
        if (TextUtils.isEmpty(mToken)){
            return;
        }
        showLoading();
        // 1 is the decision code sent for agreeing; onReject makes the same call with 2.
        service.verifyJoinCompany(mToken, applyId, 1, new ReqCallback() {
            @Override
            public void callback(JsonRestResponse response) {
                dismissLoading();
                if (response == null) {
                    return;
                }
                if (response.isSuccess()) {
                    // position must still index the same row in personApplyBeanList; the row's
                    // state is set to the decision code that was sent.
                    CompanyPersonApplyBean applyBean = personApplyBeanList.get(position);
                    applyBean.setState(1);
                }
                // The row is redrawn even when the response is not a success, with true passed to
                // the adapter as the change payload.
                applyAdapter.notifyItemChanged(position,true);
            }
        }, new ReqCallback() {
            @Override
            public void callback(JsonRestResponse response) {
                dismissLoading();
                if (response == null) {
                    return;
                }
                String message = response.optString("message");
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.getInstance().showToast(message);
                    return;
                }
                ToastUtil.getInstance().showToast(getResources().getString(R.string.main_init_net_error));
            }
        });
    }

    @Override
    public void onReject(int position, long applyId) {
        if (TextUtils.isEmpty(mToken)){
            return;
        }
        showLoading();
        service.verifyJoinCompany(mToken, applyId, 2, new ReqCallback() {
            @Override
            public void callback(JsonRestResponse response) {
                dismissLoading();
                if (response == null) {
                    return;
                }
                if (response.isSuccess()) {
                    CompanyPersonApplyBean applyBean = personApplyBeanList.get(position);
                    applyBean.setState(2);
                }
                // Unlike onAgree, the whole list is redrawn after a reject.
                applyAdapter.notifyDataSetChanged();
            }
        }, new ReqCallback() {
            @Override
            public void callback(JsonRestResponse response) {
                dismissLoading();
                if (response == null) {
                    return;
                }
                String message = response.optString("message");
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.getInstance().showToast(message);
                    return;
                }
                ToastUtil.getInstance().showToast(getResources().getString(R.string.main_init_net_error));
            }
        });
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Fetches pageNum without clearing, so the next page is appended to the rows already
        // loaded.
        viewJoinCompanyApply(false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        viewJoinCompanyApply(true);
    }
}
