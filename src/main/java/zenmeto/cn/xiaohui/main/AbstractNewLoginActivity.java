/*
 * Base login screen: subclasses supply a DomainAction, and onCreate binds the login layout, passes
 * the action to initViews and makes the forgot-password view open ResetPasswordActivity.
 * Register-now reports the enterprise-enter event and routes to the public login page. Searching
 * more domains opens the search page with the DomainAction under request code 12. Replies under
 * codes 12 and 13 end this screen only when their RESULT extra is true, code 14 ends it on any OK
 * reply, and back press returns RESULT false. deviceLoginAdd posts the device record and closes
 * the screen when the reply arrives, marking the account in the transfer_data store only on
 * success.
 */
package zenmeto.cn.xiaohui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.common.ResetPasswordActivity;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginAddInputBean;
import zenmeto.cn.xiaohui.mvvm.viewmodel.DevicesViewModel;
import zenmeto.cn.xiaohui.mvvm.viewmodel.ViewModelListener;
import zenmeto.cn.xiaohui.report.biz.LoginPageReporter;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.com.xhbizlib.model.BasePojo;

public abstract class AbstractNewLoginActivity extends BaseDomainActivity {

    public static String lastDomainNameKey = "lastDomainNameKey";
    public static String lastAccountKey = "lastAccountKey";
    public static String lastPwdKey = "lastPwdKey";
    /**
     * Boolean extra key read and written here and in AbstractAddAssociateActivity; true asks the
     * receiving screen to finish and pass the same data on.
     */
    public static final String RESULT = "LOGIN_RESULT";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_now);
        ButterKnife.bind(this);
        initViews(getDomainAction());
        // The password way of logging in offers the reset of a forgotten one.
        findViewById(R.id.tv_forget_pwd).setOnClickListener(v -> startActivity(new Intent(this, ResetPasswordActivity.class)));
    }

    @NonNull
    public abstract DomainAction getDomainAction();

    @Override
    protected void displayErrorMsg(String msg){
        HandlerThreadUtils.runOnUIThread(() ->  ToastUtils.showShort(msg));
    }

    @Override
    @OnClick({R.id.tv_account_login, R.id.tv_search_more_domain, R.id.v_register_now})
    public void onClicks(View v) {
        switch (v.getId()) {
            case R.id.v_register_now:
                //跳转企业进入页面
                LoginPageReporter.Companion.enterpriseEnter();
                // No result is awaited from the public login page, unlike the search page below.
                ARouter.getInstance().build("/main/public_login").navigation(this);
                break;
            case R.id.tv_search_more_domain:
                //呼出搜索页面
                ARouter.getInstance().build("/main/searchRecommendActivity")
                        .withSerializable(DOMAIN_ACTION,getDomainAction())
                        .navigation(this, 12);
                break;
            default:
                super.onClicks(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 12:
            case 13:
                if (resultCode == Activity.RESULT_OK) {
                    if(data != null){
                        if(data.getBooleanExtra(RESULT,false)){
                            // The child's Intent is passed on unchanged, so any extras it carries
                            // reach this screen's caller.
                            setResult(Activity.RESULT_OK,data);
                            finish();
                        }
                    }
                }
                break;
            case 14:
                if(resultCode ==  Activity.RESULT_OK){
                    setResult(Activity.RESULT_OK,data);
                    finish();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Back is told apart from success only by RESULT false, since the result code is still
        // RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra(RESULT, false);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    protected void deviceLoginAdd(){
        // Request data comes from this context; the listener finishes the screen whether or not
        // basePojo reports success.
        LoginAddInputBean loginAddInputBean = LoginAddInputBean.getNewBean(this);
        DevicesViewModel devicesViewModel = new DevicesViewModel();
        devicesViewModel.postLoginAdd(loginAddInputBean, new ViewModelListener<BasePojo>() {
            @Override
            public void onResult(BasePojo basePojo) {
                if(basePojo != null && basePojo.success()){
                    // The flag key is key_device_add followed by the IM user name, so user name u1
                    // gives key_device_addu1.
                    KeyValueDao.getDao("transfer_data").save("key_device_add" + loginAddInputBean.getIm_user_name(),true);
                }
                finish();
            }
        });
    }
}
