/*
 * Shows the host's on-look play list as a desktop tab of the cloud account screen. The constructor
 * seeds the adapter with the list cached in the shared OnLookService, so items can appear before
 * the network replies. reloadData then fetches the list from the server and switches between the
 * empty view and the list. Selection, delete and sort work on the adapter's items and go through
 * the same service. A successful delete or sort calls reloadData again, and that reload is what
 * dismisses the loading dialog.
 */
package zenmeto.cn.xiaohui.cloudaccount;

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

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.AbstractDesktopBaseFragmentHandler;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.widget.SpacesItemDecoration;

class DesktopPlayListFragment extends AbstractDesktopBaseFragmentHandler {

    private OnLookerListAdapter adapter;
    private OnLookService onLookService;

    public DesktopPlayListFragment(CloudAccountFragment fragment,
                                   LinearLayout emptyBackground,
                                   RecyclerView recyclerView,
                                   LinearLayout llBottomAdd,
                                   ItemTouchHelper itemTouchHelper,
                                   CloudAccountFragmentHandlerFactory.ItemSwipeCallbackProxy swipeCallbackProxy) {
        super(fragment, emptyBackground, llBottomAdd,recyclerView);

        // OnLookService is a singleton, so this handler shares its cached list with any other
        // screen that uses the service.
        onLookService = OnLookService.getInstance();

        // 设置 item 排序，和监听器
        this.setItemTouchHelper(itemTouchHelper);
        this.setItemSwipeCallbackProxy(swipeCallbackProxy);

        // The adapter is created once here; later loads only swap its list through setList.
        adapter = new OnLookerListAdapter(onLookService.getCachedList());
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return this.adapter;
    }

    @Override
    public void reloadData() {
        // No adapter means nothing to fill, so the views are left unchanged.
        if (adapter == null) {
            return;
        }

        // The decoration is added with zero dp of spacing.
        getRecyclerView().addItemDecoration(new SpacesItemDecoration(DensityUtils.dp2px(0)));

        llSubhead.setBackgroundResource(R.drawable.bg_white_radius_12);
        llSubheadName.setVisibility(View.VISIBLE);

        // Both callbacks dismiss the loading dialog. A sort started in doSortPost shows that
        // dialog and relies on this reload to close it.
        onLookService.GetLookListByHost(lookers -> {
            CommonUtils.dimissDialog(loadingDialog);

            // An empty result shows the empty background and the bottom add bar, and hides the
            // list and the subheading. Otherwise the visibilities are reversed.
            if (lookers.isEmpty()) {
                getEmptyBackground().setVisibility(View.VISIBLE);
                getLlBottomAdd().setVisibility(View.VISIBLE);
                getRecyclerView().setVisibility(View.GONE);
                llSubhead.setVisibility(View.GONE);
                adapter.setList(lookers);
            } else {
                llSubhead.setVisibility(View.VISIBLE);
                getEmptyBackground().setVisibility(View.GONE);
                getLlBottomAdd().setVisibility(View.GONE);
                getRecyclerView().setVisibility(View.VISIBLE);
                adapter.setList(lookers);
                getAdapter().notifyDataSetChanged();
            }
        }, (code, msg) -> {
            // On a business error the code and message go to the owning fragment to handle. The
            // visible views are left as they were.
            getFragment().handleBizError(code,msg);
            CommonUtils.dimissDialog(loadingDialog);
        });
    }

    @Override
    public int getTitle() {
        return R.string.onlook_desktop;
    }

    @Override
    public void openShareActivity(Object duskOrDesktop) {
    }

    @Override
    public void openLoginActivity(Object item) {
    }

    @Override
    public void uploadClick2Umeng() {
        // Sends a fixed analytics event to Umeng using the application context, so it does not
        // depend on the fragment being attached.
        MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(),"L2CloudAccountShare");
    }

    @Override
    public void openAddCloudItemsActivity() {

        // The fragment may already be detached and return a null activity. In that case the click
        // does nothing.
        Activity activity = getFragment().getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, CreateScreenActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    public void changeCheckState(boolean isChckedAll) {
        // Each item's flag is set to the opposite of the argument. Passing true clears every item,
        // and passing false selects every item.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.list.get(i).setSelect(!isChckedAll);
        }
    }

    @Override
    public void toggleAllSelectManage(boolean isShow, boolean isCheckedAll, CloudManageSelectListener manageSelectListener) {
        adapter.toggleAllSelectManage(isShow, isCheckedAll, manageSelectListener);
    }

    @Override
    public void removeSelect() {
        List<String> selectList = adapter.getSelectList();
        // On success the list is reloaded from the server. On failure the server message is
        // shown.
        onLookService.deleteDesktopPlayList(selectList, () -> {
            ToastUtil.getInstance().showToast("删除成功");
            reloadData();
        }, (code, msg) -> {
            ToastUtil.getInstance().showToast(msg);
        });
    }

    @Override
    public void doSortPost() {
        super.doSortPost();
        // Item ids joined into one string in the current display order. An empty string means
        // there is nothing to sort, so no dialog is shown and no request is sent.
        String ids = adapter.appendIdStrs();
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        // The dialog is created lazily on the first sort and reused after that.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(fragment.getActivity());
        }
        loadingDialog.show();
        onLookService.sortOnLook(ids, DesktopPlayListFragment.this::reloadData, (code,msg)-> {
            // On failure the server message is shown and the dialog is closed here, because no
            // reload happens.
            ToastUtil.getInstance().showToast(msg);
            CommonUtils.dimissDialog(loadingDialog);
        });
    }

}
