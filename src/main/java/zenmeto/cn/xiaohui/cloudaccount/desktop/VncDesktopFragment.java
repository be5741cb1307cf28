/*
 * Drives the VNC tab of the cloud account screen. It loads desktops from VncDesktopService into a
 * VncDesktopItemAdapter and switches between the list and the empty background with its add
 * button. It opens the share, scan-login and add screens for an item. In manage mode it forwards
 * selection toggles to the adapter, batch-deletes the selected ids and posts a new sort order, and
 * it reloads after each change.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountFragment;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountFragmentHandlerFactory;
import zenmeto.cn.xiaohui.cloudaccount.CloudManageSelectListener;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.scan.ScanExplicitQrCodeActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.widget.SpacesItemDecoration;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;

public class VncDesktopFragment extends AbstractDesktopBaseFragmentHandler {

    private VncDesktopItemAdapter adapter;

    public VncDesktopFragment(CloudAccountFragment fragment, LinearLayout emptyBackground,
                              RecyclerView recyclerView, LinearLayout llBottomAdd, ItemTouchHelper itemTouchHelper,
                              CloudAccountFragmentHandlerFactory.ItemSwipeCallbackProxy itemSwipeCallbackProxy) {
        super(fragment, emptyBackground, llBottomAdd, recyclerView);
        setItemTouchHelper(itemTouchHelper).setItemSwipeCallbackProxy(itemSwipeCallbackProxy);
        // Starts with an empty list, and the first reloadData fills it.
        this.adapter = new VncDesktopItemAdapter(Collections.emptyList());
    }

    @Override
    public void openShareActivity(Object deskOrDesktop) {
        if (!(deskOrDesktop instanceof VncDesktop)) {
            return;
        }
        VncDesktop vncDesktop = (VncDesktop)deskOrDesktop;
        Context context = getFragment().getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ShareVncDesktopActivity.class);
        intent.putExtra("DESKTOP", vncDesktop);
        context.startActivity(intent);
    }

    @Override
    public void openLoginActivity(Object deskOrDesktop) {
        if (!(deskOrDesktop instanceof VncDesktop)) {
            return;
        }
        VncDesktop vncDesktop = (VncDesktop)deskOrDesktop;
        Activity context = getFragment().getActivity();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ScanExplicitQrCodeActivity.class);
        intent.putStringArrayListExtra("types", ListUtils.asArrayList(
                "3",
                "10",
                "37"
        ));
        HashMap<String, String> sshInfo = new HashMap<>();
        sshInfo.put("business_type", "9");
        sshInfo.put("business_id", vncDesktop.getId());
        sshInfo.put("login_user", vncDesktop.getName());
        intent.putExtra("info", sshInfo);
        startScanByIntent(intent);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void reloadData() {
        getRecyclerView().addItemDecoration(new SpacesItemDecoration(DensityUtils.dp2px(0)));

        llSubhead.setBackgroundResource(R.drawable.bg_white_radius_12);
        llSubheadName.setVisibility(View.VISIBLE);
        // The loading dialog is dismissed on both outcomes. An empty result only swaps visibility
        // to the empty background and add button. The adapter is given the empty list as well.
        VncDesktopService.getInstance().list(vncDesktops -> {
            CommonUtils.dimissDialog(loadingDialog);
            if (vncDesktops.isEmpty()) {
                ((VncDesktopItemAdapter)getAdapter()).setList(vncDesktops);
                getAdapter().notifyDataSetChanged();
                getEmptyBackground().setVisibility(View.VISIBLE);
                getLlBottomAdd().setVisibility(View.VISIBLE);
                getRecyclerView().setVisibility(View.GONE);
                llSubhead.setVisibility(View.GONE);
            }else {
                getEmptyBackground().setVisibility(View.GONE);
                getLlBottomAdd().setVisibility(View.GONE);
                getRecyclerView().setVisibility(View.VISIBLE);
                llSubhead.setVisibility(View.VISIBLE);
                ((VncDesktopItemAdapter)getAdapter()).setList(vncDesktops);
                getAdapter().notifyDataSetChanged();
            }

        }, (code, message) -> {
            CommonUtils.dimissDialog(loadingDialog);
            getFragment().handleBizError(code, message);
        });
    }

    @Override
    public int getTitle() {
        return R.string.tab_name_vnc_desktop;
    }

    @Override
    public void uploadClick2Umeng() {
        MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L2CloudAccountVNC");
    }

    @Override
    public void openAddCloudItemsActivity() {
        LogUtils.v("[openAddCloudItemsActivity]", "打开 VNC ...");
        Intent intent = new Intent(getFragment().getActivity(), AddVncDesktopActivity.class);
        Activity activity = getFragment().getActivity();
        if (activity != null) {
            activity.startActivity(intent);
        }
    }

    @Override
    public void changeCheckState(boolean isCheck) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.list.get(i).setSelect(!isCheck);
        }
    }

    @Override
    public void toggleShowManage(Boolean showMange) {
        adapter.toggleShowManage();
    }

    @Override
    public void toggleAllSelectManage(boolean showManage, boolean isChecked, CloudManageSelectListener manageSelectListener) {
        adapter.toggleAllSelectManage(showManage, isChecked, manageSelectListener);
    }

    /**
     * Deletes the adapter's selected ids. On success it shows a toast and reloads. The failure
     * callback reports the error and reloads.
     */
    @Override
    public void removeSelect() {
        // Ids are taken from whatever the adapter currently reports as selected.
        List<String> iDs = adapter.getSelectList();
        VncDesktopService.getInstance().deleteVncDesktops(iDs, new BizIgnoreResultListener() {
            @Override
            public void callback() {
                ToastUtil.getInstance().showToast("删除成功");
                reloadData();
            }
        }, new BizFailListener() {
            @Override
            public void callback(int errorCode, String errorMessage) {
                getFragment().handleBizError(errorCode, errorMessage);
                reloadData();
            }
        });
    }

    @Override
    public void doSortPost() {
        // The base class runs first, before the new order is read from the adapter.
        super.doSortPost();

        String ids = adapter.appendIdStrs();
        // With nothing to sort it returns before the loading dialog is created or shown.
        if (TextUtils.isEmpty(ids)) {
            return;
        }

        // The dialog is created on first use and reused afterwards, and reloadData dismisses the
        // same instance.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(fragment.getActivity());
        }

        loadingDialog.show();
            // Success only reloads, and reloadData's callbacks dismiss the dialog. Failure shows
            // the server message and dismisses the dialog itself.
            VncDesktopService.getInstance().sortVnc(ids, () -> {
                reloadData();
            }, (code, message) -> {
                ToastUtil.getInstance().showToast(message);
                CommonUtils.dimissDialog(loadingDialog);
            });
    }
}
