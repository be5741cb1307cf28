/*
 * Runs the site account tab of CloudAccountFragment. It owns one SiteAccountAdapter that starts
 * empty, and reloadData fills it from SiteAccountService. The fragment's management calls for
 * select state, showing the mode, deleting and reordering go to the adapter or the service. Both a
 * delete and a successful reorder end in reloadData, and it is reloadData's callbacks that close
 * the loading dialog doSortPost opened. The swipe callback is made once and given to the shared
 * proxy each time the helper is attached.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import android.app.Activity;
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

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.AbstractCloudAccountFragmentHandler;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountFragment;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountFragmentHandlerFactory;
import zenmeto.cn.xiaohui.cloudaccount.CloudManageSelectListener;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.scan.ScanActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.widget.SpacesItemDecoration;

/**
 * Handler for the site account tab of the cloud account screen: lists the user's site accounts,
 * swipes to open or share one (SiteAccountListItemSwipeCallback), deletes the selected ones and
 * posts a new order. Site accounts are added by scanning the site's code.
 */
public class SiteAccountHandlerForCloudAccountFragment extends AbstractCloudAccountFragmentHandler {

    /**
     * One adapter for the life of the handler. reloadData swaps its list instead of making a new
     * adapter.
     */
    private final SiteAccountAdapter adapter;
    /**
     * Created on the first reorder and reused after that. Both reloadData callbacks dismiss it.
     */
    private LoadingDialog loadingDialog;

    public SiteAccountHandlerForCloudAccountFragment(CloudAccountFragment fragment, LinearLayout emptyBackground,
                                                     LinearLayout llBottomAdd, RecyclerView recyclerView, ItemTouchHelper itemTouchHelper,
                                                     CloudAccountFragmentHandlerFactory.ItemSwipeCallbackProxy itemSwipeCallbackProxy) {
        super(fragment, emptyBackground, llBottomAdd, recyclerView);
        this.helper = itemTouchHelper;
        this.itemSwipeCallbackProxy = itemSwipeCallbackProxy;
        this.swipeCallback = new SiteAccountListItemSwipeCallback(fragment.getContext());
        this.adapter = new SiteAccountAdapter(Collections.emptyList());
    }

    @Override
    public void reloadData() {
        getRecyclerView().addItemDecoration(new SpacesItemDecoration(DensityUtils.dp2px(0)));
        llSubhead.setBackgroundResource(R.drawable.bg_white_radius_12);
        llSubheadName.setVisibility(View.VISIBLE);
        SiteAccountService.getInstance().listAll(siteAccounts -> {
            CommonUtils.dimissDialog(loadingDialog);
            // An empty result shows the empty background and the bottom add bar and hides the list
            // and subhead. A non-empty result does the reverse.
            boolean empty = siteAccounts.isEmpty();
            getEmptyBackground().setVisibility(empty ? View.VISIBLE : View.GONE);
            getLlBottomAdd().setVisibility(empty ? View.VISIBLE : View.GONE);
            getRecyclerView().setVisibility(empty ? View.GONE : View.VISIBLE);
            llSubhead.setVisibility(empty ? View.GONE : View.VISIBLE);
            adapter.setList(siteAccounts);
            // An empty list is not notified because the RecyclerView is hidden in that case.
            if (!empty) {
                adapter.notifyDataSetChanged();
            }
        }, (code, message) -> {
            CommonUtils.dimissDialog(loadingDialog);
            // Load errors go to the fragment's handleBizError, after the dialog has been
            // dismissed.
            getFragment().handleBizError(code, message);
        });
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    public int getTitle() {
        return R.string.tab_name_http_accounts;
    }

    @Override
    public void uploadClick2Umeng() {
        MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L2CloudAccountSite");
    }

    @Override
    public void attachHelperToRecyclerView() {
        // Points the shared proxy at this tab's swipe callback before attaching, so swipes reach
        // this tab's handling.
        itemSwipeCallbackProxy.setInstance(swipeCallback);
        helper.attachToRecyclerView(getRecyclerView());
    }

    @Override
    public void detachHelperFromRecyclerView() {
        // Guarded because helper is a field set in the constructor from an argument.
        if (helper != null) {
            helper.attachToRecyclerView(null);
        }
    }

    @Override
    public void openAddCloudItemsActivity() {
        Activity activity = getFragment().getActivity();
        if (activity != null) {
            // Site accounts are added only through the scan screen, and only while the fragment is
            // attached to an activity.
            startScanByIntent(new Intent(activity, ScanActivity.class));
        }
    }

    /** Every account's selection becomes the inverse of checkAll. */
    @Override
    public void changeCheckState(boolean checkAll) {
        // No notify follows, so rows show the new state only the next time they are bound.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.list.get(i).setSelect(!checkAll);
        }
    }

    @Override
    public void toggleShowManage(Boolean showManage) {
        // The adapter flips its own flag and showManage is not read, so the caller's state and the
        // adapter's flag must stay in step.
        adapter.toggleShowManage();
    }

    @Override
    public void toggleAllSelectManage(boolean showManage, boolean isChecked, CloudManageSelectListener manageSelectListener) {
        adapter.toggleAllSelectManage(showManage, isChecked, manageSelectListener);
    }

    @Override
    public void removeSelect() {
        // The ids come from getSelectList in list order. Success shows a toast and reloads, and
        // failure shows the server's message.
        SiteAccountService.getInstance().deleteSiteAccountDesktops(adapter.getSelectList(), () -> {
            ToastUtil.getInstance().showToast("删除成功");
            reloadData();
        }, (code, message) -> ToastUtil.getInstance().showToast(message));
    }

    @Override
    public void doSortPost() {
        super.doSortPost();
        String ids = adapter.appendIdStrs();
        // With no ids there is nothing to post, so it returns before any dialog is shown.
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(fragment.getActivity());
        }
        loadingDialog.show();
        // Success goes to reloadData, whose callbacks close the dialog. Failure shows a toast and
        // closes the dialog here.
        SiteAccountService.getInstance().sortThirdparty(ids, this::reloadData, (code, message) -> {
            ToastUtil.getInstance().showToast(message);
            CommonUtils.dimissDialog(loadingDialog);
        });
    }
}
