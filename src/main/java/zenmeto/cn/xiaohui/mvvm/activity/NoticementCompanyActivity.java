/*
 * Shows the company notice text fetched through UserNoticeViewModel. On init the screen switches
 * to fullscreen, subscribes to the view model's LiveData, then requests the notice keyed by the
 * company name from ChatServerService. When a result arrives, a successful response fills the
 * content text view. Otherwise a toast shows the server message, or a generic error if no result
 * object came back.
 */
package zenmeto.cn.xiaohui.mvvm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.databinding.ActivityNoticementCompanyBinding;
import zenmeto.cn.xiaohui.mvvm.bean.noticementcompany.NoticeCompanyInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.noticementcompany.NoticeCompanyOutputBean;
import zenmeto.cn.xiaohui.mvvm.viewmodel.UserNoticeViewModel;
import zenmeto.cn.xiaohui.system.ChatServerService;

/**
 * 公司通知
 */
@Route(path = "/me/notice")
public class NoticementCompanyActivity extends BaseMvvmActivity<ActivityNoticementCompanyBinding, UserNoticeViewModel> {

    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_noticement_company;
    }

    @Override
    protected UserNoticeViewModel getViewModule() {
        return new UserNoticeViewModel();
    }

    @Override
    protected String getCurrentTitle() {
        return getString(R.string.noticement_company_title);
    }

    @Override
    protected void initViewAndData(Bundle savedInstanceState) {
        initStatusBar();
        initLiveDate();
        initData();
    }


    private void initStatusBar() {
        // The navigation bar is hidden only on devices that have one; the fullscreen call after
        // this block runs on every device.
        if (ImmersionBar.hasNavigationBar(this)) {  // 判断Android设备有无NavigationBar导航栏
            ImmersionBar.with(this)
                    .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR) // 隐藏导航栏
                    .init();  //必须调用方可应用以上所配置的参数
        }
        //全屏
        ImmersionBar.with(this).fullScreen(true).addTag("PicAndColor").init();
        // Stops the root layout from padding itself for the system bars, so content draws beneath
        // them in fullscreen.
        mViewDataBinding.clNoticementCompanyParent.setFitsSystemWindows(false);
    }


    private void initData() {
        // The company name is the only field sent in the request bean.
        String domanName = ChatServerService.getInstance().getCompanyName();
        mViewModule.getNoticementCompany(new NoticeCompanyInputBean(domanName));
    }

    private void initLiveDate() {
        mViewModule.getLiveData().observe(this, new Observer<NoticeCompanyOutputBean>() {
            @Override
            public void onChanged(NoticeCompanyOutputBean noticeCompanyOutputBean) {
                // Three outcomes: a non-null success shows the response text, a non-null failure
                // toasts its message, and a null result shows the generic error toast.
                if (noticeCompanyOutputBean != null && noticeCompanyOutputBean.success()) {
                    mViewDataBinding.tvNoticementCompanyContent.setText(noticeCompanyOutputBean.response);
                } else {
                    if (noticeCompanyOutputBean != null) {
                        showToast(noticeCompanyOutputBean.message);
                    } else {
                        showErrorToast();
                    }
                }
            }
        });

    }


    /**
     * Opens this screen with a plain intent that carries no extras.
     */
    public static void goToPage(Context context) {
        context.startActivity(new Intent(context, NoticementCompanyActivity.class));
    }
}
