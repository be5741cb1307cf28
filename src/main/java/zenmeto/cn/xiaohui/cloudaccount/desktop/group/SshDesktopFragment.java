/*
 * Runs the SSH desktop tab of the cloud account screen. It loads the user's SSH desktops through
 * SshDesktopService and shows them in an SshDesktopItemAdapter, or switches to the empty layout
 * when none come back. Login, share and add each open another activity through the host fragment,
 * and return quietly when the argument is not an SshDesktop or no activity or context is
 * available. Delete and reorder send the adapter's selected ids or its order to the service and
 * call reloadData on success. reloadData is also where the loading dialog shown for sorting gets
 * dismissed.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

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
import zenmeto.cn.xiaohui.cloudaccount.desktop.AbstractDesktopBaseFragmentHandler;
import zenmeto.cn.xiaohui.cloudaccount.desktop.AddSshDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.SshDesktopService;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.scan.ScanExplicitQrCodeActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.widget.SpacesItemDecoration;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;

public class SshDesktopFragment extends AbstractDesktopBaseFragmentHandler {

    /**
     * Holds the single adapter for this tab. Its list starts empty and is replaced on each
     * successful reloadData, so getAdapter can be attached before any data arrives.
     */
    private final SshDesktopItemAdapter adapter;

    public SshDesktopFragment(CloudAccountFragment fragment, LinearLayout emptyBackground, RecyclerView recyclerView, LinearLayout bottomAddView, ItemTouchHelper itemTouchHelper, CloudAccountFragmentHandlerFactory.ItemSwipeCallbackProxy itemSwipeCallbackProxy) {
        super(fragment, emptyBackground, bottomAddView, recyclerView);
        this.setItemTouchHelper(itemTouchHelper).setItemSwipeCallbackProxy(itemSwipeCallbackProxy);
        adapter = new SshDesktopItemAdapter(Collections.emptyList());
    }

    @Override
    public SshDesktopItemAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void openLoginActivity(Object desktop) {
        if (!(desktop instanceof SshDesktop)) {
            return;
        }
        SshDesktop sshDesktop = (SshDesktop) desktop;
        Activity activity = getFragment().getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ScanExplicitQrCodeActivity.class);
        // The type codes and the map below are passed to the scan screen exactly as written. The
        // desktop's id and name identify which SSH entry the scanned login applies to.
        intent.putStringArrayListExtra("types", ListUtils.asArrayList(new String[]{"3", "10"}));
        HashMap<String, String> info = new HashMap<>();
        info.put("business_type", "7");
        info.put("business_id", sshDesktop.getId());
        info.put("login_user", sshDesktop.getName());
        intent.putExtra("info", info);
        // Scanning goes through the inherited startScanByIntent rather than startActivity
        // directly, unlike the share and add screens.
        startScanByIntent(intent);
    }

    @Override
    public void openShareActivity(Object desktop) {
        if (!(desktop instanceof SshDesktop)) {
            return;
        }
        SshDesktop sshDesktop = (SshDesktop) desktop;
        Context context = getFragment().getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ShareSshDesktopActivity.class);
        // The whole SshDesktop is sent as an extra under the key "DESKTOP", so the share screen
        // works from this snapshot rather than refetching it.
        intent.putExtra("DESKTOP", sshDesktop);
        context.startActivity(intent);
    }

    @Override
    public void reloadData() {
        getRecyclerView().addItemDecoration(new SpacesItemDecoration(DensityUtils.dp2px(0.0F)));
        llSubhead.setBackgroundResource(R.drawable.bg_white_radius_12);
        llSubheadName.setVisibility(View.VISIBLE);
        // The loading dialog shown by doSortPost is dismissed in both callbacks. Without this, a
        // sort would leave the dialog on screen, because the sort's success path only calls
        // reloadData.
        SshDesktopService.getInstance().list(sshDesktops -> {
            CommonUtils.dimissDialog(loadingDialog);
            // A non-empty result shows the list and hides the empty background and bottom add bar.
            // An empty result does the reverse, so exactly one of the two layouts is visible after
            // each load.
            if (!sshDesktops.isEmpty()) {
                LogUtils.v("ssh desktop", "ssh desktop size: " + sshDesktops.size());
                getEmptyBackground().setVisibility(View.GONE);
                getLlBottomAdd().setVisibility(View.GONE);
                getRecyclerView().setVisibility(View.VISIBLE);
                llSubhead.setVisibility(View.VISIBLE);
                // setList also resets the adapter's manage mode to off, so a reload leaves
                // checkboxes hidden until manage mode is toggled again.
                adapter.setList(sshDesktops);
                adapter.notifyDataSetChanged();
            } else {
                getEmptyBackground().setVisibility(View.VISIBLE);
                getLlBottomAdd().setVisibility(View.VISIBLE);
                getRecyclerView().setVisibility(View.GONE);
                llSubhead.setVisibility(View.GONE);
                adapter.setList(sshDesktops);
            }
        }, (code, error) -> {
            // The service's error code and message go unchanged to the host fragment, which
            // decides how to report them.
            CommonUtils.dimissDialog(loadingDialog);
            getFragment().handleBizError(code, error);
        });
    }

    @Override
    public int getTitle() {
        return R.string.tab_name_ssh_desktop;
    }

    @Override
    public void uploadClick2Umeng() {
        MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L2CloudAccountSSH");
    }

    @Override
    public void openAddCloudItemsActivity() {
        LogUtils.v("[openAddCloudItemsActivity]", "打开 SSH ...");
        Activity activity = getFragment().getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, AddSshDesktopActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    public void changeCheckState(boolean isAll) {
        // Each item's selection is set to the negation of isAll, reading the adapter's list
        // directly. Passing true clears every selection, and passing false selects all.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.list.get(i).setSelect(!isAll);
        }
    }

    @Override
    public void toggleAllSelectManage(boolean isShow, boolean isAllSelect, CloudManageSelectListener manageSelectListener) {
        adapter.toggleAllSelectManage(isShow, isAllSelect, manageSelectListener);
    }

    @Override
    public void removeSelect() {
        // Items whose select flag is null count as unselected here, so only explicitly checked
        // desktops are sent for deletion.
        List<String> selectStrList = adapter.getSelectList();
        SshDesktopService.getInstance().deleteSshDesktops(selectStrList, new BizIgnoreResultListener() {
            @Override
            public void callback() {
                ToastUtil.getInstance().showToast("删除成功");
                // On success the list is fetched again rather than edited locally, so the view
                // matches the server after deletion.
                reloadData();
            }
        }, new BizFailListener() {
            @Override
            public void callback(int errNo, String err) {
                getFragment().handleBizError(errNo, err);
            }
        });
    }

    @Override
    public void doSortPost() {
        super.doSortPost();
        // appendIdStrs builds the id sequence in the adapter's current order. An empty result
        // stops the request before any dialog is shown.
        String idStrs = adapter.appendIdStrs();
        if (TextUtils.isEmpty(idStrs)) {
            return;
        }
        // The dialog is created lazily on first sort and reused afterwards.
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(fragment.getActivity());
        }
        loadingDialog.show();
        // On success reloadData both refreshes the list and dismisses the dialog. On failure the
        // dialog is dismissed here and the raw error text is toasted.
        SshDesktopService.getInstance().sortSsh(idStrs, this::reloadData,
                (errNo, err) -> {
                    ToastUtil.getInstance().showToast(err);
                    CommonUtils.dimissDialog(loadingDialog);
                });
    }
}
