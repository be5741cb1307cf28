/*
 * Launch entry screen, routed at /main/enter. It first requires the user protocol to be confirmed.
 * It then shows the first-run guide, or runs the business flow: with a token it loads chat server
 * and skin data and then opens the main screen, and without one it opens login. Each next screen
 * is started for a result under one of three request codes. onActivityResult picks the next step
 * from that code and the returned data, so this activity stays underneath as the coordinator until
 * something calls finish.
 */
package zenmeto.cn.xiaohui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.RomUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.CompositeDisposable;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.OriginContactHandler;
import zenmeto.cn.xiaohui.im.yespmpnotice.yespmphelper.YesPMPAssistantInfoHelper;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.AppBootEventBean;
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.BaseDataAnalystBean;
import zenmeto.cn.xiaohui.report.ReportHelper;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.AppInitializer;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.InstallFeekbackService;
import zenmeto.cn.xiaohui.system.UpdateService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ChameleonSkinManager;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.cn.xiaohui.widget.UserNoticeAlertsDialog;
import zenmeto.cn.xiaohui.widget.XhReadViewProxy;

/**
 * 引导页
 */
@Route(path = "/main/enter")
public class LoadingActivity extends Activity{

    /**
     * These request codes tell the login, main and first-run guide results apart in
     * onActivityResult.
     */
    public static final int REQUEST_LOGIN = 0x1;
    public static final int REQUEST_MAIN = 0x2;
    public static final int REQUEST_ADS = 0x3;

    private static final String TAG = "LoadingActivity";
    private CompositeDisposable compositeDisposable;
    private boolean isForShare;//标记是否用于分享或者转发

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isForShare = getIntent().getBooleanExtra("is_for_share", false);
        // When a token is stored and this activity is not the root of its task, the layout and the
        // protocol check are skipped and the main screen opens directly.
        if (!TextUtils.isEmpty(UserService.getInstance().getCurrentUserToken()) && !isTaskRoot()) {
            openMainActivity();
            return;
        }
        setContentView(R.layout.activity_loading);
        // Without a confirmed protocol, a dialog gates startup. Confirming records the consent,
        // initializes the app and continues to checkEnter. Declining undoes initialization and
        // finishes with RESULT_CANCELED.
        if (!UpdateService.getInstance().hasConfirmUserProtocol()) {
            LoadingActivity activity = this;
            UserNoticeAlertsDialog.newInstance(this,false,false)
                    .setRightListener(alertsDialog -> {
                        UpdateService.getInstance().confirmUserProtocol();
                        alertsDialog.dismiss();
                        AppInitializer.init();
                        activity.checkEnter();
                    }).setLeftListener(alertsDialog -> {
                        AppInitializer.unInit();
                        activity.setResult(RESULT_CANCELED);
                        activity.finish();
                    }).show();
        }else{
            checkEnter();
        }
    }

    /**
     * Shared continuation once consent is given, whether earlier or just now in the dialog.
     * Navigation starts first. Then IM data and contacts are prepared, the cold-boot event is
     * added when needed, and error reporting starts.
     */
    private void checkEnter() {
        XhReadViewProxy.Companion.init(XiaohuiApp.getApp());
        if (RomUtils.isXiaomi()) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.white));
            initImmersionBar();
        }
        // On first run the install feedback is sent and the guide is shown; its result arrives
        // under REQUEST_ADS.
        if (UpdateService.getInstance().isFirstRun()) {
            InstallFeekbackService.getInstance().feekback();
            Intent intent = new Intent(this, FirstRunAdsActivity.class);
            startActivityForResult(intent, REQUEST_ADS);
        } else {
            openBizActivity();
        }

        // The returned instance is not kept.
        IMChatDataDao.getInstance();
        OriginContactHandler.init();

        // APP冷启动上报
        if (BaseDataAnalystBean.isNeedAdd()) {
            AppBootEventBean.addDataAnalystBeanCold();
        }

        // 执行报错策略
        ReportHelper.getInstance().startToReport();
    }

    private void initImmersionBar() {
        // Skips the bar setup once the activity has been destroyed.
        if (!isDestroyed()){
            ImmersionBar.with(this)
                    .hideBar(BarHide.FLAG_SHOW_BAR)
                    .init();
        }
    }

    /**
     * With a non-blank token, the chat server loads first. On success the skin template loads;
     * when that completes, the chameleon skin is refreshed and openDetailActivity is called. A
     * chat server failure logs the code and message and falls back to login. Without a token,
     * login opens at once.
     */
    private void openBizActivity() {

        if (StringUtils.isNotBlank(UserService.getInstance().getCurrentUserToken())) {
            LoadingActivity activity = this;
            // The disposable returned by the skin load is stored so that onDestroy can dispose it.
            ChatServerService.getInstance().loadChatServerAndInit(() ->
                    // 拉取皮肤包，刷新皮肤配置
                    compositeDisposable = SkinService.getInstance().loadTemplateSkin(() ->
                            ChameleonSkinManager.INSTANCE.refreshChameleonSkinInfo(true,refresh -> activity.openDetailActivity())), (code, msg) -> {
                LogUtils.v("login", "loadChatServerAndInit code" + code + " msg:" + msg);
                activity.openLoginActivity();
            });
        } else {
            openLoginActivity();
        }
    }

    private void openDetailActivity() {
        // A share launch ends here instead of opening the main screen.
        if (isForShare) {
            finish();
        } else {
            openMainActivity();
        }
    }


    /** 退出登录 */
    public void logout(){
        openLoginActivity();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking runs only after the protocol is confirmed, both here and in
        // onPause.
        if (UpdateService.getInstance().hasConfirmUserProtocol()) {
            MobclickAgent.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (UpdateService.getInstance().hasConfirmUserProtocol()) {
            MobclickAgent.onPause(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.v("loading", "on result, request code is " + requestCode + " result code is " + resultCode);
        // Login result. Any code other than RESULT_CANCELED reads the boolean LOGIN_RESULT extra.
        // If it is true, a share launch finishes, a user who still has no token is sent back to
        // login, and otherwise main opens and server time is refreshed. If it is false, the
        // activity exits. A cancelled login opens login again.
        if (requestCode == REQUEST_LOGIN) {
            if (resultCode != RESULT_CANCELED) {
                boolean loginResult = data.getBooleanExtra(LoginActivity.RESULT, false);
                LogUtils.v("login", "login result is :" + loginResult);
                if (loginResult) {
                    if (isForShare) {
                        finish();
                    } else if (TextUtils.isEmpty(UserService.getInstance().getCurrentUser().getToken())) {
                        logout();
                    } else {
                        openMainActivity();
                        //登录成功的时候，更新服务器时间数据
                        SystemTimeService.getInstance().updateAppccTime();
                    }
                } else {
                    exit();
                }
            } else {
                LogUtils.v("login", "result code is :" + resultCode);
                logout();
            }
        } else if (requestCode == REQUEST_MAIN) {
            // Main screen result. A cancel or missing data reruns the business flow. A RESULT of
            // "BACK" exits, "LOGOUT" returns to login, and any other value changes nothing.
            if (resultCode == RESULT_CANCELED || data == null) {
                openBizActivity();
            }else {
                String type = data.getStringExtra("RESULT");
                if ("BACK".equals(type)) {
                    exit();
                }else if ("LOGOUT".equals(type)){
                    logout();
                }
            }
        }else if (requestCode == REQUEST_ADS) {
            // Guide result. Cancelling exits. Otherwise the version number is cached, an analytics
            // event is sent and the business flow starts.
            if (resultCode == RESULT_CANCELED) {
                exit();
            } else{
                UpdateService.getInstance().cacheVerNum();
                MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L1LoginPage");
                openBizActivity();
            }
        }
    }

    private void openMainActivity(){
        // An empty token falls back to login. Otherwise the assistant refresh schedule starts and
        // main opens under REQUEST_MAIN.
        if (TextUtils.isEmpty(UserService.getInstance().getCurrentUser().getToken())) {
            openLoginActivity();
        } else {
            // 登录状态开启助手信息定时刷新
            YesPMPAssistantInfoHelper.getInstance().startYesPMPAssistantRefreshSchedule(false);

            //信息发送流程，直接进入主界面，发送信息
            Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
            // The share flag and file path are copied from the launching intent onto the main
            // screen's intent.
            if (getIntent() != null && getIntent().getBooleanExtra("is_for_share", false)) {
                String filepath = getIntent().getStringExtra("extra_share_filepath");
                intent.putExtra("is_for_share", true);
                intent.putExtra("extra_share_filepath",filepath);
            }
            startActivityForResult(intent, REQUEST_MAIN);
        }
    }

    private void openLoginActivity(){
        //打开登录页
        String domainNameFromConfig = "";
        boolean isDomainDefined = !TextUtils.isEmpty(domainNameFromConfig);
        if (isDomainDefined) {
            ChatServerInfo chatServerInfoFromConfig = new ChatServerInfo();
            chatServerInfoFromConfig.setDomain(domainNameFromConfig);
            gotoSpecificDomainLoginActivity(chatServerInfoFromConfig);
        } else {
            Intent intent = new Intent(LoadingActivity.this, LoginActivity.class);
            startActivityForResult(intent, REQUEST_LOGIN);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This stays null unless the skin load path ran, so it is checked before disposing.
        if (compositeDisposable != null){
            compositeDisposable.dispose();
        }
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    private void exit() {
        finish();
    }

    /**
     * Opens the domain-specific login through its route. It passes the server info, a
     * DomainLoginImpl action and the custom-domain flag, and the result comes back under
     * REQUEST_LOGIN.
     */
    private void gotoSpecificDomainLoginActivity(ChatServerInfo chatServerInfo) {
        ARouter.getInstance().build("/main/SpecificDomainLoginActivity")
                .withSerializable("chatServerInfo", chatServerInfo)
                .withSerializable(BaseDomainActivity.DOMAIN_ACTION,new DomainLoginImpl())
                .withBoolean("KEY_IS_CUSTOM_DOMAIN_NAME", true)
                .navigation(this, REQUEST_LOGIN);
    }

}
