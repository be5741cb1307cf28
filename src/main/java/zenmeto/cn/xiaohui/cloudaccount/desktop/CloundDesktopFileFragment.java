/*
 * Drives the desk-file tab of the cloud-account screen. The adapter starts with the service's
 * cached list, and reloadData fetches the list through CloundDeskFileService.deskFileList and
 * switches between the empty layout and the list. The action methods start sharing, QR login,
 * adding, batch delete and sorting. A successful delete or sort ends in reloadData, so the list on
 * screen is fetched again after each change.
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

import com.lanvalor.xhcommonlib.BaseActivity;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountFragment;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountFragmentHandlerFactory;
import zenmeto.cn.xiaohui.cloudaccount.CloudManageSelectListener;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.model.DeskFile;
import zenmeto.cn.xiaohui.scan.ScanActivity;
import zenmeto.cn.xiaohui.scan.ScanExplicitQrCodeActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;

public class CloundDesktopFileFragment extends AbstractDesktopBaseFragmentHandler {

    /**
     * This is the shared singleton, so the editable flag and the cache it holds are shared with
     * every other user of the service.
     */
    private CloundDeskFileService service = CloundDeskFileService.getInstance();


    private DesktopFileListItemAdapter adapter;


    public CloundDesktopFileFragment(CloudAccountFragment fragment, LinearLayout emptyBackground, RecyclerView recyclerView, LinearLayout llBottomAdd, ItemTouchHelper itemTouchHelper, CloudAccountFragmentHandlerFactory.ItemSwipeCallbackProxy swipeCallbackProxy) {
        super(fragment, emptyBackground, llBottomAdd, recyclerView);
        this.setItemTouchHelper(itemTouchHelper);
        this.setItemSwipeCallbackProxy(swipeCallbackProxy);
        // Seeded from the cache so the list can show content before the first reloadData returns.
        this.adapter = new DesktopFileListItemAdapter(service.getCachedList());
    }

    @Override
    public void openShareActivity(Object deskFileObj) {
        // Anything other than a DeskFile, or a fragment without a context, is ignored without
        // feedback.
        if (!(deskFileObj instanceof DeskFile)) {
            return;
        }
        DeskFile deskFile = (DeskFile) deskFileObj;
        Context ctx = fragment.getContext();
        if (ctx == null) {
            return;
        }
        // 来源类型为 1 的文件总能分享，其余需允许分享
        if (deskFile.getSrc_id() != 1) {
            if (!deskFile.isAllowShare()) {
                return;
            }
        }
        Intent intent = new Intent(ctx, ShareCloudAccountActivity.class);
        intent.putExtra("deskFile", deskFile);
        ctx.startActivity(intent);
    }

    @Override
    public void openLoginActivity(Object deskFileObj) {
        if (!(deskFileObj instanceof DeskFile)) {
            return;
        }
        DeskFile deskFile = (DeskFile) deskFileObj;
        Activity ctx = fragment.getActivity();
        if (ctx == null) {
            return;
        }
        // The file id and file name go to the scan screen in the info map, and startScanByIntent
        // launches that screen.
        Intent intent = new Intent(ctx, ScanExplicitQrCodeActivity.class);

        intent.putStringArrayListExtra("types", ListUtils.asArrayList(new String[]{"10"}));
        HashMap<String, String> params = new HashMap<>();
        params.put("business_type", "4");
        params.put("business_id", deskFile.getId());
        params.put("login_user", deskFile.getFileName());

        intent.putExtra("info", params);
        startScanByIntent(intent);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void reloadData() {
        // The loading dialog is dismissed in both callbacks. When offline, deskFileList answers at
        // once with the cached list through the success path.
        llSubheadName.setVisibility(View.VISIBLE);
        service.deskFileList(deskFiles -> {
            CommonUtils.dimissDialog(loadingDialog);
            // An empty result shows the empty background and the add bar and hides the list and
            // subhead. A non-empty result does the reverse and then notifies the adapter.
            if (deskFiles.isEmpty()) {
                getEmptyBackground().setVisibility(View.VISIBLE);
                getLlBottomAdd().setVisibility(View.VISIBLE);
                getRecyclerView().setVisibility(View.GONE);
                llSubhead.setVisibility(View.GONE);
                adapter.setList(deskFiles);

            } else {
                getEmptyBackground().setVisibility(View.GONE);
                getLlBottomAdd().setVisibility(View.GONE);
                getRecyclerView().setVisibility(View.VISIBLE);
                llSubhead.setVisibility(View.VISIBLE);
                adapter.setList(deskFiles);
                getAdapter().notifyDataSetChanged();
            }
        }, (code, msg) -> {
            CommonUtils.dimissDialog(loadingDialog);
            getFragment().handleBizError(code, msg);
        });
    }

    @Override
    public int getTitle() {
        return R.string.clouddeskfile_title;
    }

    @Override
    public void uploadClick2Umeng() {
        MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L2CloudAccountDeskFile");
    }

    @Override
    public void openAddCloudItemsActivity() {
        Activity activity = fragment.getActivity();
        // A missing, finishing or destroyed activity means nothing is started.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // ScanActivity starts only from inside the bridge callback, so the camera-status check
        // runs first. The cast requires the host activity to be a BaseActivity.
        final Intent intent = new Intent(activity, ScanActivity.class);
        ((BaseActivity) activity).checkMeetingAndVideoCallCameraStatusBridge(() -> activity.startActivity(intent));
    }

    @Override
    public void changeCheckState(boolean isCheck) {
        // Each item gets the opposite of isCheck; for example, isCheck true clears every
        // selection.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.list.get(i).setSelect(!isCheck);
        }
    }

    @Override
    public void toggleAllSelectManage(boolean showManage, boolean isChecked, CloudManageSelectListener manageSelectListener) {
        adapter.toggleAllSelectManage(showManage, isChecked, manageSelectListener);
    }

    @Override
    public void removeSelect() {
        // An empty selection makes deleteDesktopsFile return without a request, so neither the
        // toast nor the reload happens.
        List<String> selectList = adapter.getSelectList();
        service.deleteDesktopsFile(selectList, new BizIgnoreResultListener() {
            @Override
            public void callback() {
                ToastUtil.getInstance().showToast("删除成功");
                reloadData();
            }
        }, new BizFailListener() {
            @Override
            public void callback(int errCode, String errMsg) {
                getFragment().handleBizError(errCode, errMsg);
            }
        });
    }

    @Override
    public void doSortPost() {
        super.doSortPost();
        String ids = adapter.appendIdStrs();
        // With no ids, nothing is posted and no dialog is shown.
        if (TextUtils.isEmpty(ids))
            return;
        // The dialog is created once and reused. On success, reloadData's callbacks dismiss it; on
        // failure, it is dismissed after the error toast.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this.fragment.getActivity());
        }
        loadingDialog.show();
        // sortDeskFile runs these callbacks on the main thread, so the view updates in reloadData
        // and the toast can run directly.
        service.sortDeskFile(ids, this::reloadData, (code, msg) -> {
            ToastUtil.getInstance().showToast(msg);
            CommonUtils.dimissDialog(loadingDialog);
        });
    }
}
