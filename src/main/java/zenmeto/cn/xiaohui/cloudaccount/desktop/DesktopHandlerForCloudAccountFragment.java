/*
 * Connects the cloud account fragment to the list of desktops. reloadData fetches desktops from
 * DesktopService, switches between the empty state and the list, and hands the result to
 * DesktopListItemAdapter. Item actions are routed to the QR scanner, the share screens, the add
 * screen, or the delete and sort service calls. Select-all first asks the service which ids cannot
 * be selected, but only once a non-empty list has loaded, and then lets the adapter apply them.
 * The loading dialog that doSortPost shows is closed by reloadData's callbacks on success.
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

import com.google.gson.reflect.TypeToken;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountFragment;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountFragmentHandlerFactory;
import zenmeto.cn.xiaohui.cloudaccount.CloudManageSelectListener;
import zenmeto.cn.xiaohui.cloudaccount.desktop.dynamicpassword.ShareDynamicPasswordDesktopActivity;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.scan.ScanExplicitQrCodeActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserGrade;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.widget.SpacesItemDecoration;
import zenmeto.cn.xiaohui.wxapi.BuyVIPActivity;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.AbstractReqCallBackWithCommonBean;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;

public class DesktopHandlerForCloudAccountFragment extends AbstractDesktopBaseFragmentHandler {

    /**
     * Event id reported to Umeng each time uploadClick2Umeng runs.
     */
    private static final String DESK_EVENT = "L2CloudAccountDesk";
    private final DesktopListItemAdapter adapter;

    /**
     * Set once a non-empty list has been loaded; select-all then first fetches the ids that cannot be selected.
     */
    private boolean isNeedInit = false;

    public DesktopHandlerForCloudAccountFragment(CloudAccountFragment fragment, LinearLayout emptyBackground, RecyclerView recyclerView, LinearLayout llBottomAdd, ItemTouchHelper itemTouchHelper, CloudAccountFragmentHandlerFactory.ItemSwipeCallbackProxy itemSwipeCallbackProxy) {
        super(fragment, emptyBackground, llBottomAdd, recyclerView);
        setItemTouchHelper(itemTouchHelper);
        setItemSwipeCallbackProxy(itemSwipeCallbackProxy);
        // Starts from the service's cached list, so desktops can show before reloadData's response
        // arrives; later loads replace the list through setList.
        adapter = new DesktopListItemAdapter(DesktopService.getInstance().getCachedList());
    }

    @Override
    public DesktopListItemAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void openLoginActivity(Object deskOrDesktop) {
        Activity ctx = getFragment().getActivity();
        if (ctx == null) {
            return;
        }

        // Only Desktop objects are handled, and types 4 and 6 are left out of scan login; those
        // cases return without any feedback.
        if (!(deskOrDesktop instanceof Desktop) || ((Desktop) deskOrDesktop).getType() == 4 || ((Desktop) deskOrDesktop).getType() == 6) {
            return;
        }
        Desktop desktop = (Desktop) deskOrDesktop;
        Intent intent = new Intent(ctx, ScanExplicitQrCodeActivity.class);
        // The scanner gets the accepted types "3" and "10" plus an "info" map with business type
        // "1" and this desktop's id and name, and is launched through the base class's
        // startScanByIntent.
        ArrayList<String> types = ListUtils.asArrayList(new String[]{"3", "10"});
        intent.putStringArrayListExtra("types", types);
        HashMap<String, String> params = new HashMap<>();
        params.put("business_type", "1");
        params.put("business_id", desktop.getId());
        params.put("login_user", desktop.getName());
        intent.putExtra("info", params);
        startScanByIntent(intent);
    }

    @Override
    public void openShareActivity(Object deskOrDesktop) {
        Context ctx = getFragment().getContext();
        if (ctx == null) {
            return;
        }

        // Type 6 is never shared, a received desktop is re-shared only when it allows sharing, and
        // source id 5 is excluded as well.
        if (!(deskOrDesktop instanceof Desktop) || ((Desktop) deskOrDesktop).getType() == 6) {
            return;
        }
        Desktop desktop = (Desktop) deskOrDesktop;
        if (desktop.isShared() && !desktop.isAllowShare()) {
            return;
        }
        if (desktop.getSrcId() == 5) {
            return;
        }
        // Type 4 goes to the dynamic-password share screen and every other type goes to
        // ShareCloudAccountActivity; the screen reads the desktop from the "DESKTOP" extra.
        Intent intent = new Intent(ctx, desktop.getType() == 4 ? ShareDynamicPasswordDesktopActivity.class : ShareCloudAccountActivity.class);
        intent.putExtra("DESKTOP", desktop);
        ctx.startActivity(intent);
    }

    @Override
    public void reloadData() {
        getRecyclerView().addItemDecoration(new SpacesItemDecoration(DensityUtils.dp2px(0)));
        llSubhead.setBackgroundResource(R.drawable.bg_white_radius_12);
        llSubheadName.setVisibility(View.VISIBLE);
        DesktopService.getInstance().list(desktops -> {
                    // The empty branch shows the empty background and the bottom add bar, hides
                    // the list and subhead, and leaves isNeedInit unchanged.
                    if (desktops.isEmpty()) {
                        getEmptyBackground().setVisibility(View.VISIBLE);
                        getLlBottomAdd().setVisibility(View.VISIBLE);
                        getLlBottomAdd().setVisibility(View.VISIBLE);
                        getRecyclerView().setVisibility(View.GONE);
                        llSubhead.setVisibility(View.GONE);
                        getAdapter().setList(desktops);
                    } else {
                        getEmptyBackground().setVisibility(View.GONE);
                        getLlBottomAdd().setVisibility(View.GONE);
                        getRecyclerView().setVisibility(View.VISIBLE);
                        llSubhead.setVisibility(View.VISIBLE);
                        getAdapter().setList(desktops);
                        getAdapter().notifyDataSetChanged();
                        isNeedInit = true;
                    }
                    // Runs on success and on failure, so it also closes the dialog that doSortPost
                    // opened.
                    CommonUtils.dimissDialog(loadingDialog);
                },
                (code, msg) -> {
                    getFragment().handleBizError(code, msg);
                    CommonUtils.dimissDialog(loadingDialog);
                });
    }

    @Override
    public int getTitle() {
        return R.string.tab_name_desktop;
    }

    @Override
    public void uploadClick2Umeng() {
        MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), DESK_EVENT);
    }

    @Override
    public void openAddCloudItemsActivity() {
        User currentUser = UserService.getInstance().getCurrentUser();
        // The user's own desktops are counted before the quota is checked, and no failure listener
        // is passed. NORMAL always opens the add screen. VIP opens it only while the count is
        // under 100, so 99 opens it and 100 shows the quota toast. Any other grade does nothing.
        DesktopService.getInstance().countMyDesktop(count -> {
            UserGrade userGrade = currentUser.getUserGrade();
            switch (userGrade) {
                case NORMAL: {
                    this.openAddDesktopActivity();
                    break;
                }
                case VIP: {
                    if (count >= 100) {
                        ToastUtil.getInstance().showToast("超出了配额限制");
                    } else {
                        this.openAddDesktopActivity();
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }, null);

    }

    @Override
    public void changeCheckState(boolean isCheck) {
        // Sets each item's flag to the opposite of isCheck by writing to adapter.list directly,
        // without notifying the adapter, so checkboxes on screen change only when rows are
        // rebound.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.list.get(i).setSelect(!isCheck);
        }
    }

    private void openBuyVIPActivity () {
        Activity activity = getFragment().getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, BuyVIPActivity.class);
            activity.startActivity(intent);
        }
    }

    private void openAddDesktopActivity() {
        // Does nothing if the fragment is no longer attached to an activity.
        Activity activity = getFragment().getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, AddDesktopActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    public void toggleAllSelectManage(boolean showManage, boolean isChecked, CloudManageSelectListener manageSelectListener) {
        // After a non-empty load, the service is asked which of the current ids cannot be
        // selected. Otherwise the toggle uses whatever unSelectList the adapter already holds;
        // that list starts as null, which means every item can be selected.
        if (isNeedInit) {
            List<String> allIds = adapter.getAllIds();
            DesktopService.getInstance().getUnSelectList(allIds, new AbstractReqCallBackWithCommonBean<List<String>>(new TypeToken<List<String>>() {
            }) {
                @Override
                public void callBack(int code, String msg, List<String> unSelectList) {
                    // Removes duplicates while keeping order, because the adapter's counts
                    // subtract unSelectList.size(). For example, ["a","a","b"] becomes ["a","b"],
                    // so 2 ids are subtracted rather than 3.
                    List<String> newUnSelectList = new ArrayList<>(new LinkedHashSet<>(unSelectList)) ;
                    adapter.setShowCheck(newUnSelectList);
                    adapter.toggleAllSelectManage(showManage, isChecked, manageSelectListener);
                }
            }, new BizFailListener() {
                @Override
                public void callback(int code, String msg) {
                    // On failure the adapter is not toggled, so the manage mode stays as it was.
                    getFragment().handleBizError(code, msg);
                }
            });
        } else {
            adapter.toggleAllSelectManage(showManage, isChecked, manageSelectListener);
        }

    }

    @Override
    public void removeSelect() {
        // Deletes every item whose select flag is true. On success the list reloads, which also
        // hides the checkboxes. Failures are reported through the fragment.
        List<String> selectList = adapter.getSelectList();
        DesktopService.getInstance().deleteDesktops(selectList, new BizIgnoreResultListener() {
            @Override
            public void callback() {
                ToastUtil.getInstance().showToast("删除成功");
                reloadData();
            }
        }, new BizFailListener() {
            @Override
            public void callback(int code, String msg) {
                getFragment().handleBizError(code, msg);
            }
        });
    }

    @Override
    public void doSortPost() {
        // The base sort step runs first. The adapter then joins the ids in their current order,
        // and an empty string means there is nothing to sort, so the method returns before showing
        // any dialog.
        super.doSortPost();
        String ids = adapter.appendIdStrs();
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        // The dialog is created lazily and kept in the shared field that reloadData later
        // dismisses.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(fragment.getActivity());
        }
        loadingDialog.show();
        // On success reloadData refetches the list and closes the dialog. On failure the server
        // message is shown as a toast and the dialog is closed here.
        DesktopService.getInstance().sortDesktops(ids,
                this::reloadData,
                (code, msg) -> {
                    ToastUtil.getInstance().showToast(msg);
                    CommonUtils.dimissDialog(loadingDialog);
                }
        );
    }
}
