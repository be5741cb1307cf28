/*
 * Drives the desktop-group tab of the cloud account screen by filling its own
 * DesktopGroupListItemAdapter from DesktopGroupService. reloadData fetches asynchronously, then
 * switches between the empty background with the bottom add button and the list with its
 * subheader. Row actions (scan login, share, add) build intents from the chosen DesktopGroup and
 * return quietly when the fragment has no activity or context. Delete and sort take ids from the
 * adapter's selection flags or order, call the service, and on success call reloadData, so the
 * shown list is re-fetched after each such change.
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
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareDesktopGroupActivity;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.scan.ScanExplicitQrCodeActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.widget.SpacesItemDecoration;
import zenmeto.cn.xiaohui.wxapi.BuyVIPActivity;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;

public class DesktopGroupHandlerForCloudAccountFragment extends AbstractDesktopBaseFragmentHandler {

  private final DesktopGroupListItemAdapter adapter;

  public DesktopGroupHandlerForCloudAccountFragment(CloudAccountFragment fragment,
                                                    LinearLayout emptyBackground,
                                                    RecyclerView recyclerView,
                                                    LinearLayout llBottomAdd,
                                                    ItemTouchHelper itemTouchHelper,
                                                    CloudAccountFragmentHandlerFactory.ItemSwipeCallbackProxy swipeCallbackProx) {
    super(fragment, emptyBackground, llBottomAdd, recyclerView);
    setItemTouchHelper(itemTouchHelper);
    setItemSwipeCallbackProxy(swipeCallbackProx);
    // Starts with an empty list, so getItemCount is 0 until the first reloadData result arrives;
    // setList later replaces this reference rather than adding to it.
    adapter = new DesktopGroupListItemAdapter(Collections.emptyList());
  }

  @Override
  public DesktopGroupListItemAdapter getAdapter() {
    return adapter;
  }

  @Override
  public void openLoginActivity(Object deskOrDesktop) {
    // Returns without action if the fragment is detached or the item is not a DesktopGroup.
    Activity ctx = getFragment().getActivity();
    if(ctx == null){
      return;
    }
    if(!(deskOrDesktop instanceof DesktopGroup)){
      return;
    }
    DesktopGroup group = (DesktopGroup) deskOrDesktop;
    Intent intent = new Intent(ctx, ScanExplicitQrCodeActivity.class);
    // The literal type codes and the info map (business_type, the group id, and its name as
    // login_user) go to the scan page as-is; startScanByIntent from the base handler launches it.
    intent.putStringArrayListExtra("types", ListUtils.asArrayList(new String[]{"3", "10"}));
    HashMap<String, String> params = new HashMap<>();
    params.put("business_type", "2");
    params.put("business_id", group.getId());
    params.put("login_user", group.getName());
    intent.putExtra("info", params);
    startScanByIntent(intent);
  }

  @Override
  public void openShareActivity(Object deskOrDesktop) {
    Context ctx = getFragment().getContext();
    if(ctx == null){
      return;
    }
    if(!(deskOrDesktop instanceof DesktopGroup)){
      return;
    }
    DesktopGroup group = (DesktopGroup) deskOrDesktop;
    Intent intent = new Intent(ctx, ShareDesktopGroupActivity.class);
    // The whole group object travels as the "DESKTOP" extra, so DesktopGroup must be one of the
    // types putExtra accepts (Serializable or Parcelable).
    intent.putExtra("DESKTOP", group);
    ctx.startActivity(intent);
  }

  @Override
  public void reloadData(){
    getRecyclerView().addItemDecoration(new SpacesItemDecoration(DensityUtils.dp2px(0)));
    llSubhead.setBackgroundResource(R.drawable.bg_white_radius_12);
    llSubheadName.setVisibility(View.VISIBLE);
    // The list call is asynchronous; both callbacks dismiss loadingDialog first, so a dialog shown
    // before reloadData stays up until the result arrives.
    DesktopGroupService.getInstance().list(desktopGroups -> {
      CommonUtils.dimissDialog(loadingDialog);
      // An empty result shows the empty background and add button and hides the list and
      // subheader; a non-empty one does the reverse.
      if(desktopGroups.isEmpty()){
        getEmptyBackground().setVisibility(View.VISIBLE);
        getLlBottomAdd().setVisibility(View.VISIBLE);
        getRecyclerView().setVisibility(View.GONE);
        llSubhead.setVisibility(View.GONE);
        // setList also leaves manage mode, because the adapter resets its isShow flag there.
        getAdapter().setList(desktopGroups);

      }else {
        getEmptyBackground().setVisibility(View.GONE);
        getLlBottomAdd().setVisibility(View.GONE);
        getRecyclerView().setVisibility(View.VISIBLE);
        llSubhead.setVisibility(View.VISIBLE);
        getAdapter().setList(desktopGroups);
        getAdapter().notifyDataSetChanged();
      }
    }, (code, msg) -> {
      CommonUtils.dimissDialog(loadingDialog);
      // Failures are handed to the fragment's shared business-error handling with the service's
      // code and message.
      getFragment().handleBizError(code, msg);
    });
  }

  @Override
  public int getTitle() {
    return R.string.tab_name_desktop_group;
  }

  @Override
  public void uploadClick2Umeng() {
    // Reports a Umeng analytics event through the application context, so it works even when the
    // fragment is detached.
    MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L2CloudAccountDeskGroup");
  }

  @Override
  public void openAddCloudItemsActivity() {
    UserService.getInstance().getCurrentUser();
    openAddDesktopGroupActivity();
  }

  @Override
  public void changeCheckState(boolean isCheck) {
    // Sets every item's flag to the opposite of isCheck, e.g. isCheck true clears all selections,
    // then rebinds every row.
    for (int i = 0; i < adapter.getItemCount(); i++) {
      adapter.list.get(i).setSelect(!isCheck);
    }
    adapter.notifyDataSetChanged();
  }

  private void openAddDesktopGroupActivity(){
    Activity activity = getFragment().getActivity();
    if(activity != null){
      Intent intent = new Intent(activity, AddOrEditDesktopGroupActivity.class);
      activity.startActivity(intent);
    }
  }

  private void openBuyVIPActivity(){
    Activity activity = getFragment().getActivity();
    if(activity != null){
      Intent intent = new Intent(activity, BuyVIPActivity.class);
      activity.startActivity(intent);
    }
  }

  @Override
  public void toggleAllSelectManage(boolean showManage, boolean isChecked, CloudManageSelectListener manageSelectListener) {
    // The adapter stores the listener and reports (selected, total) to it right away.
    adapter.toggleAllSelectManage(showManage, isChecked, manageSelectListener);
  }

  @Override
  public void removeSelect() {
    // Only items whose flag is Boolean.TRUE are sent; items with a null flag count as unselected.
    List<String> selectList = adapter.getSelectList();
    DesktopGroupService.getInstance().deleteDesktopGroup(selectList, new BizIgnoreResultListener() {
      @Override
      public void callback() {
        ToastUtil.getInstance().showToast("删除成功");
        reloadData();
      }
    }, (code, msg) -> {
      getFragment().handleBizError(code, msg);
    });
  }

  @Override
  public void doSortPost() {
    // The base class step runs first, before the new order is read from the adapter.
    super.doSortPost();
    String ids = adapter.appendIdStrs();
    // An empty id string means there is nothing to send, so neither the dialog nor the request
    // starts.
    if(TextUtils.isEmpty(ids)){
      return;
    }
    // The dialog is created lazily from the fragment's activity and reused on later sorts.
    if(loadingDialog == null){
      loadingDialog = new LoadingDialog(this.fragment.getActivity());
    }
    loadingDialog.show();

    // On success reloadData re-fetches and its callbacks dismiss the dialog; on failure the
    // message is toasted and the dialog dismissed here.
    DesktopGroupService.getInstance().sortDesktopGroups(ids, this::reloadData, (code, msg) -> {
      ToastUtil.getInstance().showToast(msg);
      CommonUtils.dimissDialog(loadingDialog);
    });
  }
}
