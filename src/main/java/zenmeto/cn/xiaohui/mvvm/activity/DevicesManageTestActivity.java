/*
 * Sends each device-management request by hand. The public btn methods each take a View and either
 * open the manage or clean-list screen or send the list, clean-add, clean-check and clean-finish
 * requests, some with fixed ids. Nothing is requested at start: initViewAndData only attaches two
 * observers, which log the login-list data and the login-add message. The clean-finish callback is
 * empty, and the clean-check request is sent with no callback here.
 */
package zenmeto.cn.xiaohui.mvvm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.route.UserRouteService;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.databinding.ActivityDeviceManageTestBinding;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanAddInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanCheckInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanFinishInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginListInputBean;
import zenmeto.cn.xiaohui.mvvm.viewmodel.DevicesViewModel;
import zenmeto.cn.xiaohui.mvvm.viewmodel.ViewModelListener;
import zenmeto.com.xhbizlib.model.BasePojo;

public class DevicesManageTestActivity extends BaseMvvmActivity<ActivityDeviceManageTestBinding, DevicesViewModel> {

    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_device_manage_test;
    }

    @Override
    protected DevicesViewModel getViewModule() {
        return new DevicesViewModel();
    }

    @Override
    protected String getCurrentTitle() {
        return getString(R.string.title_devices_list);
    }

    @Override
    protected void initViewAndData(Bundle savedInstanceState) {
        // Both observers only write to the log, tagged with this class's simple name.
        mViewModule.getLoginListBeanData().observe(this, loginListBean -> LogUtils.i(DevicesManageTestActivity.this.getClass().getSimpleName(), "loginListBean=" + loginListBean.data));

        mViewModule.getLoginAddBeanData().observe(this, loginAddBean -> LogUtils.i(DevicesManageTestActivity.this.getClass().getSimpleName(), "loginAddBean=" + loginAddBean.message));
    }

    private void postClearFinish() {
        // Sends a clean-finish request for the fixed clean id "6"; its result callback does
        // nothing.
        LoginCleanFinishInputBean loginCleanFinishInputBean = new LoginCleanFinishInputBean();
        loginCleanFinishInputBean.setApp_login_clean_ids("6");
        mViewModule.postCleanFinish(loginCleanFinishInputBean, new ViewModelListener<BasePojo>() {
            @Override
            public void onResult(BasePojo bean) {

            }
        });
    }

    private void postClear() {
        // Posts a clean-add request for the fixed login id "15", for the chat server id and IM
        // user id taken from the /service/user service.
        LoginCleanAddInputBean loginCleanAddInputBean = new LoginCleanAddInputBean();
        UserRouteService UserRouteService = (UserRouteService) ARouter.getInstance().build("/service/user").navigation();
        loginCleanAddInputBean.setChatserver_id(UserRouteService.getChatServerId());
        loginCleanAddInputBean.setIm_user_name(UserRouteService.getImUserId());
        loginCleanAddInputBean.setApp_login_id("15");
        mViewModule.postLoginCleanAdd(loginCleanAddInputBean);
    }

    private void getListData() {
        // Builds the same login-list request as DeviceManageActivity.getAppLoginList; the result
        // reaches the logging observer set up in initViewAndData.
        LoginListInputBean loginListInputBean = new LoginListInputBean();
        UserRouteService UserRouteService = (UserRouteService) ARouter.getInstance().build("/service/user").navigation();
        loginListInputBean.setChatserver_id(UserRouteService.getChatServerId());
        loginListInputBean.setIm_user_name(UserRouteService.getImUserId());
        mViewModule.getAppLoginList(loginListInputBean);
    }

    public void getLoginCleanCheck() {
        // Asks for a clean check on a fixed device id instead of this phone's own id.
        LoginCleanCheckInputBean loginCleanCheckInputBean = new LoginCleanCheckInputBean();
        loginCleanCheckInputBean.setDevice_id("lxtext0000010001");

        mViewModule.getLoginCleanCheck(loginCleanCheckInputBean);

    }

    /**
     * Each btn method ignores its View argument and maps to one screen or one request.
     */
    public void btnAdd(View view) {
        DeviceManageActivity.goToPage(this);
    }

    public void btnList(View view) {
        getListData();
    }

    public void btnClean(View view) {
        postClear();
    }

    public void btnCleanList(View view) {
        DeviceCleanListActivity.goToPage(this);
    }

    public void btnCleanCheck(View view) {
        getLoginCleanCheck();
    }

    public void btnCleanFinish(View view) {
        postClearFinish();
    }


    public static void goToPage(Context context) {
        Intent intent = new Intent(context, DevicesManageTestActivity.class);
        context.startActivity(intent);
    }
}
