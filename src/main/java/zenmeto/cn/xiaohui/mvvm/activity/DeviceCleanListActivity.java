/*
 * Lists the clean requests for the current chat account. initViewAndData sets the note text and
 * the divider, observes the view model's clean-list LiveData, and then sends the request through
 * getCleanList while the loading dialog is shown. When a result arrives, the observer builds a new
 * adapter from the returned data, or shows the server message, or shows the generic error toast,
 * and closes the loading dialog in every case.
 */
package zenmeto.cn.xiaohui.mvvm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.route.UserRouteService;
import com.lanvalor.xhcommonlib.utils.DensityUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.databinding.ActivityDeviceCleanListBinding;
import zenmeto.cn.xiaohui.mvvm.adapter.DeviceCleanListAdapter;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanListInputBean;
import zenmeto.cn.xiaohui.mvvm.view.RecyclerViewItemDecoration;
import zenmeto.cn.xiaohui.mvvm.viewmodel.DevicesViewModel;

public class DeviceCleanListActivity extends BaseMvvmActivity<ActivityDeviceCleanListBinding, DevicesViewModel> {
    private DeviceCleanListAdapter deviceCleanListAdapter;

    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_device_clean_list;
    }

    @Override
    protected DevicesViewModel getViewModule() {
        return new DevicesViewModel();
    }

    @Override
    protected String getCurrentTitle() {
        return getString(R.string.device_clean_list_title);
    }

    @Override
    protected void initViewAndData(Bundle savedInstanceState) {
        mViewDataBinding.clDevicesListNote.tvMvvmNote.setText(R.string.device_clean_note);
        setListDivider();
        // Registered before getCleanList sends the request; each successful result builds a new
        // adapter instead of adding rows to an old one.
        mViewModule.getLoginCleanListData().observe(this, loginCleanListBean -> {
            if (loginCleanListBean != null && loginCleanListBean.success()) {
                deviceCleanListAdapter = new DeviceCleanListAdapter();
                deviceCleanListAdapter.addData(loginCleanListBean.data);
                mViewDataBinding.rvDeviceCleanList.setLayoutManager(new LinearLayoutManager(DeviceCleanListActivity.this));
                mViewDataBinding.rvDeviceCleanList.setAdapter(deviceCleanListAdapter);
            } else if (loginCleanListBean != null) {
                showToast(loginCleanListBean.message);
            } else {
                showErrorToast();
            }
            // Runs on success and failure alike, closing the dialog that getCleanList opened.
            dismissLoading();
        });
        getCleanList();
    }

    /**
     * Adds a divider decoration with a left value of 16 dp and a height of 1 dp; each call adds
     * another decoration, so it is called once.
     */
    private void setListDivider() {
        RecyclerViewItemDecoration recyclerViewItemDecoration = new RecyclerViewItemDecoration();
        recyclerViewItemDecoration.setLeft(DensityUtils.dp2px(16));
        recyclerViewItemDecoration.setHeightDivider(DensityUtils.dp2px(1));
        recyclerViewItemDecoration.setDivider(getResources().getDrawable(R.drawable.list_divider_f5f5f5));
        mViewDataBinding.rvDeviceCleanList.addItemDecoration(recyclerViewItemDecoration);
    }

    /**
     * 获取注销列表
     */
    private void getCleanList() {
        showLoadingDg("");
        LoginCleanListInputBean loginCleanListInputBean = new LoginCleanListInputBean();
        // The user service found at /service/user supplies the chat server id and IM user id that
        // say whose clean requests to list.
        UserRouteService UserRouteService = (UserRouteService) ARouter.getInstance().build("/service/user").navigation();
        loginCleanListInputBean.setChatserverId(UserRouteService.getChatServerId());
        loginCleanListInputBean.setImUserName(UserRouteService.getImUserId());
        // Asks only for requests whose status is "1".
        loginCleanListInputBean.setStatuses("1");
        mViewModule.getLoginCleanList(loginCleanListInputBean);
    }

    /**
     * Starts this screen from any context; the device manage screen's right icon and the button
     * screen both open it this way.
     */
    public static void goToPage(Context context) {
        Intent intent = new Intent(context, DeviceCleanListActivity.class);
        context.startActivity(intent);
    }
}
