/*
 * Shows the enterprise entry screen with two cards. Creating a team opens a dialog that offers
 * personal or company certification; each choice takes a URL from GongFuApiService, turns it into
 * a router path and navigates to it. Joining starts CompanyManagerJoinActivity. Every user action
 * and every exit, whether by back button or swipe, is also sent to CompanyManagerReporter.
 */
package zenmeto.cn.xiaohui.gongfu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.gongfu.api.GongFuApiService;
import zenmeto.cn.xiaohui.gongfu.dialog.CreateTeamDialog;
import zenmeto.cn.xiaohui.report.biz.CompanyManagerReporter;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.com.xhbizlib.route.RouteProxy;

/**
 * 企业主界面
 * 1.个人认证，跳转相关页面
 * 2.企业认证，跳转相关页面
 * 3.加入企业，需要输入企业全称和验证码
 */
@Route(path = "/me/joinEnterprise")
public class CompanyManagerActivity extends BaseNeedLoginBizActivity {
    @BindView(me.jessyan.art.R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.create_team_cv)
    CardView createCompanyCv;
    @BindView(R.id.join_company_cv)
    CardView joinCompanyCv;
    /**
     * Created on the first tap and then kept, so later taps show the same dialog instance with the
     * same two listeners.
     */
    private CreateTeamDialog createTeamDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_manager);
        CompanyManagerReporter.enterprisePage(this);
        // ButterKnife.bind must follow setContentView because it looks the bound views up in the
        // inflated layout, and initView then relies on tvTitle being bound.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        tvTitle.setText(getResources().getString(R.string.gf_company_manager_title_tx));
    }

    @OnClick(R.id.create_team_cv)
    public void createTeamCv(View v) {
        // The null check builds the dialog only once, and the show call below runs on every tap,
        // as does the create-enterprise report.
        if (createTeamDialog == null) {
            createTeamDialog = new CreateTeamDialog().setPersonalListener((view) -> {
                gotoCreateTeam();
            }).setCompanyListener((view) -> {
                gotoCreateCompany();
            });
        }
        createTeamDialog.show(getSupportFragmentManager(), "CreateTeamDialog");
        CompanyManagerReporter.createEnterprise();
    }

    /**
     * 个人认证
     */
    private void gotoCreateTeam() {
        String teamUrl = GongFuApiService.getInstance().getUrlForPersonal();
        // The certification page comes as an H5 link; RouteProxy converts it to a route path,
        // which navigate then opens from this activity.
        String routePath = RouteProxy.convertH5LinkToRoute(teamUrl);
        RouteProxy.navigate(routePath, this);
        CompanyManagerReporter.personalCertification();
    }

    /**
     * 企业认证
     */
    private void gotoCreateCompany() {
        String companyUrl = GongFuApiService.getInstance().getUrlForCompany();
        String routePath = RouteProxy.convertH5LinkToRoute(companyUrl);
        RouteProxy.navigate(routePath, this);
        CompanyManagerReporter.enterpriseCertification();
    }

    @OnClick(R.id.join_company_cv)
    public void joinCompanyCv(View v) {
        Intent intent = new Intent(this, CompanyManagerJoinActivity.class);
        startActivity(intent);
        CompanyManagerReporter.joinEnterprise();
    }

    /**
     * The toolbar back button goes through onBackPressed so the return event is reported by the
     * same override that handles the system back key.
     */
    @OnClick(me.jessyan.art.R.id.llBack)
    public void back(View v) {
        onBackPressed();
    }

    @Override
    public void onSwipeBack() {
        super.onSwipeBack();
        CompanyManagerReporter.returnButtonXhEnterpise();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CompanyManagerReporter.returnButtonXhEnterpise();
    }
}
