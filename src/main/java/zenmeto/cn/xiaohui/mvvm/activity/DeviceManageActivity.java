/*
 * Shows the devices logged in to the current chat account and lets the user ask for another device
 * to be cleaned. initViewAndData adds a right icon that opens DeviceCleanListActivity, observes
 * the login-list and clean-add results, and loads the list with getAppLoginList. Each list result
 * rebuilds the adapter after moving this phone's row to the top. Tapping delete on another device
 * whose status is neither 1 nor 2 opens a confirm dialog. Confirming posts the clean request and
 * marks that row status 1 locally; a failed or null clean-add result shows a message and reloads
 * the list, replacing that mark with server data.
 */
package zenmeto.cn.xiaohui.mvvm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.route.UserRouteService;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.databinding.ActivityDeviceManageBinding;
import zenmeto.cn.xiaohui.mvvm.Utils.DeviceUtil;
import zenmeto.cn.xiaohui.mvvm.adapter.DeviceMangeAdapter;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanAddInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginListBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginListInputBean;
import zenmeto.cn.xiaohui.mvvm.view.RecyclerViewItemDecoration;
import zenmeto.cn.xiaohui.mvvm.viewmodel.DevicesViewModel;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.com.xhbizlib.model.BasePojo;

public class DeviceManageActivity extends BaseMvvmActivity<ActivityDeviceManageBinding, DevicesViewModel> {
    private CommonConfirmDialog commonConfirmDialog;
    private DeviceMangeAdapter deviceMangeAdapter;

    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_device_manage;
    }

    @Override
    protected DevicesViewModel getViewModule() {
        return new DevicesViewModel();
    }

    @Override
    protected String getCurrentTitle() {
        return getString(R.string.device_manage_title);
    }

    @Override
    protected void initViewAndData(Bundle savedInstanceState) {
        setRightDrawable(R.drawable.icon_device_manage_record);
        mViewDataBinding.clDevicesListNote.tvMvvmNote.setText(R.string.device_manage_note);
        setListDivider();
        // A success rebuilds the whole list through initAdapter; otherwise the server message or
        // the generic error toast appears and the list on screen is left as it is.
        mViewModule.getLoginListBeanData().observe(this, new Observer<LoginListBean>() {
            @Override
            public void onChanged(LoginListBean loginListBean) {
                if (loginListBean != null && loginListBean.success()) {
                    initAdapter(loginListBean.data);
                } else if (loginListBean != null) {
                    showToast(loginListBean.message);
                } else {
                    showErrorToast();
                }
            }
        });

        mViewModule.getLoginCleanAddData().observe(this, new Observer<BasePojo>() {
            @Override
            public void onChanged(BasePojo loginCleanAddBean) {
                // Only failures are handled here: a success keeps the status 1 set in
                // showCleanConfrimDg, while a failure reloads the list so the row shows the server
                // status again.
                if (loginCleanAddBean == null || !loginCleanAddBean.success()) {
                    if (loginCleanAddBean != null) {
                        showToast(loginCleanAddBean.message);
                    } else {
                        showErrorToast();
                    }
                    getAppLoginList();
                }
            }
        });
        getAppLoginList();
    }

    @Override
    protected void onRightDrawableClick() {
        DeviceCleanListActivity.goToPage(this);
    }

    @Override
    protected void initTitle() {
        // super.initTitle already colours the header and sets the title and back button; the lines
        // below colour the status bar and the two header views again.
        super.initTitle();
        int titleColor = SkinService.getSkinEntity().getThemeColorInt();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(titleColor);
        }
        ConstraintLayout constraintLayout = findViewById(R.id.cl_note_activity_mvvm);
        if (constraintLayout == null) {
            return;
        }
        constraintLayout.setBackground(new ColorDrawable(titleColor));
        View view = findViewById(R.id.cl_devices_list_note);
        if (view != null) {
            view.setBackground(new ColorDrawable(titleColor));
        }
    }

    /**
     * 交换列表顺序，将此机器的申请注销机器放到列表最上方
     * @param data
     */
    private void initAdapter(ArrayList<LoginListBean.GetLoginListBeanItem> data) {
        // A new adapter is built for every list result, so the delete callback below is bound to
        // the newest data.
        ArrayList<LoginListBean.GetLoginListBeanItem> getLoginListBeanItems = getExchangeList(data);
        deviceMangeAdapter = new DeviceMangeAdapter();
        deviceMangeAdapter.addData(getLoginListBeanItems);
        mViewDataBinding.srvDeviceList.setAdapter(deviceMangeAdapter);
        mViewDataBinding.srvDeviceList.setLayoutManager(new LinearLayoutManager(DeviceManageActivity.this));
        deviceMangeAdapter.setOnDeleteClickListener(new DeviceMangeAdapter.OnDeleteClickLister() {
            @Override
            public void onDeleteClick(View view, LoginListBean.GetLoginListBeanItem getLoginListBeanItem) {
                // The swipe menu is closed first, so the row does not stay open whatever branch
                // follows.
                mViewDataBinding.srvDeviceList.closeMenu();
                // A row whose device_id equals this phone's DeviceUtil id cannot be cleaned from
                // here, so the tap does nothing.
                boolean isCurrentPhone = DeviceUtil.getDeviceId(Cxt.get()).equals(getLoginListBeanItem.device_id);
                if (isCurrentPhone) {
                    return;
                } else if (getLoginListBeanItem.status == 1 || getLoginListBeanItem.status == 2) {
                    // 已在注销处理中的设备不再弹窗

                } else {
                    showCleanConfrimDg(getLoginListBeanItem);
                }
            }
        });
    }

    /**
     * 将当前设备放在最上边
     *
     * @param getLoginListBeans
     * @return
     */
    private ArrayList<LoginListBean.GetLoginListBeanItem> getExchangeList(ArrayList<LoginListBean.GetLoginListBeanItem> getLoginListBeans) {
        // Reorders the given list in place and returns that same list: it finds the first row
        // whose device_id equals this phone's id, removes it and inserts it at index 0. Example:
        // rows A, B, C with this phone as C become C, A, B. If nothing matches, the row is already
        // first, or the list is empty, the list comes back unchanged.
        int size = getLoginListBeans.size();
        int count = -1;
        for (int i = 0; i < size; i++) {
            LoginListBean.GetLoginListBeanItem getLoginListBean = getLoginListBeans.get(i);
            // The device id is fetched again on each pass, and only the first match is moved.
            if (DeviceUtil.getDeviceId(Cxt.get()).equals(getLoginListBean.device_id)) {
                count = i;
                break;
            }
        }
        if (count == -1 || count == 0) {
            return getLoginListBeans;
        }
        LoginListBean.GetLoginListBeanItem getLoginListBean = getLoginListBeans.remove(count);
        getLoginListBeans.add(0, getLoginListBean);
        return getLoginListBeans;

    }

    private void showCleanConfrimDg(LoginListBean.GetLoginListBeanItem getLoginListBeanItem) {
        // The dialog is created once and reused; the callback and the content are set again on
        // every call, so the text shows the tapped row's device_name and a confirm acts on that
        // row.
        if (commonConfirmDialog == null) {
            commonConfirmDialog = new CommonConfirmDialog();
            commonConfirmDialog.setTitle(Cxt.getStr(R.string.dg_device_clean_title));
            commonConfirmDialog.setContent(Cxt.getStr(R.string.dg_device_clean_content, getLoginListBeanItem.device_name));
            commonConfirmDialog.setNegativeStr(Cxt.getStr(R.string.cancel));
            commonConfirmDialog.setPositiveStr(Cxt.getStr(R.string.ok));
        }
        commonConfirmDialog.setClickCallBack(isPositive -> {
            // On confirm the request is sent and the row is marked status 1 at once, so another
            // delete tap on it no longer opens the dialog.
            if (isPositive) {
                getLoginCleanAdd(getLoginListBeanItem.id);
                getLoginListBeanItem.status = 1;
                deviceMangeAdapter.notifyDataSetChanged();
            }
            return null;
        });
        commonConfirmDialog.setContent(Cxt.getStr(R.string.dg_device_clean_content, getLoginListBeanItem.device_name));
        commonConfirmDialog.show(getSupportFragmentManager(), "ReadAllDialog");
    }

    /**
     * The same divider as the clean-list screen, 16 dp left value and 1 dp high, added to
     * srvDeviceList once.
     */
    private void setListDivider() {
        RecyclerViewItemDecoration recyclerViewItemDecoration = new RecyclerViewItemDecoration();
        recyclerViewItemDecoration.setLeft(DensityUtils.dp2px(16));
        recyclerViewItemDecoration.setHeightDivider(DensityUtils.dp2px(1));
        recyclerViewItemDecoration.setDivider(getResources().getDrawable(R.drawable.list_divider_f5f5f5));
        mViewDataBinding.srvDeviceList.addItemDecoration(recyclerViewItemDecoration);
    }

    /**
     * 获取设备登录列表
     */
    private void getAppLoginList() {
        LoginListInputBean loginListInputBean = new LoginListInputBean();
        // The chat server id and IM user id from the /service/user service decide whose logins are
        // listed.
        UserRouteService UserRouteService = (UserRouteService) ARouter.getInstance().build("/service/user").navigation();
        loginListInputBean.setChatserver_id(UserRouteService.getChatServerId());
        loginListInputBean.setIm_user_name(UserRouteService.getImUserId());
        mViewModule.getAppLoginList(loginListInputBean);
    }

    /**
     * 提交设备注销申请
     */
    private void getLoginCleanAdd(String id) {
        LoginCleanAddInputBean loginCleanAddInputBean = new LoginCleanAddInputBean();
        UserRouteService UserRouteService = (UserRouteService) ARouter.getInstance().build("/service/user").navigation();
        loginCleanAddInputBean.setChatserver_id(UserRouteService.getChatServerId());
        loginCleanAddInputBean.setIm_user_name(UserRouteService.getImUserId());
        // The request carries the row's id field, not its device_id.
        loginCleanAddInputBean.setApp_login_id(id);
        mViewModule.postLoginCleanAdd(loginCleanAddInputBean);
    }


    /**
     * Also reached from DevicesManageTestActivity.btnAdd.
     */
    public static void goToPage(Context context) {
        Intent intent = new Intent(context, DeviceManageActivity.class);
        context.startActivity(intent);
    }
}
