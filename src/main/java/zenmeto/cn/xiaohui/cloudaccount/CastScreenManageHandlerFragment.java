/*
 * Plugs a cast-screen list into the shared cloud account fragment. It supplies its own adapter and
 * title resource, hides the toolbar's more button and the bottom add bar, and loads entries from
 * CastScreenManageDesktopService in reloadData. The other overridden hooks have empty bodies, so
 * calling them does nothing.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.DensityUtils;

import java.util.Collections;

import zenmeto.cn.xiaohui.cloudaccount.desktop.CastScreenManageDesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.CastScreenManageItemAdapter;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.rc.R;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.widget.SpacesItemDecoration;

public class CastScreenManageHandlerFragment extends AbstractCloudAccountFragmentHandler {

    /**
     * Starts with an empty list, so getAdapter returns a usable adapter and the list draws nothing
     * until reloadData fills it.
     */
    private final CastScreenManageItemAdapter adapter = new CastScreenManageItemAdapter(Collections.emptyList());
    private LoadingDialog loadingDialog;

    public CastScreenManageHandlerFragment(CloudAccountFragment cloudAccountFragment, LinearLayout llEmptyBackground, LinearLayout llBottomAdd, RecyclerView rv)
    {
        super(cloudAccountFragment,llEmptyBackground,llBottomAdd,rv);
        // Needs the fragment's view to exist already, because findViewById is called on getView()
        // right away.
        cloudAccountFragment.getView().findViewById(R.id.toolbar_more).setVisibility(View.GONE);
    }

    @Override
    public void attachHelperToRecyclerView() {
    }

    @Override
    public void detachHelperFromRecyclerView() {

    }

    @Override
    public void changeCheckState(boolean isChecked) {

    }

    @Override
    public void uploadClick2Umeng() {

    }

    @Override
    public void openAddCloudItemsActivity() {

    }

    @Override
    public CastScreenManageItemAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void reloadData() {
        // Each call adds one more zero-spacing item decoration to the recycler view.
        getRecyclerView().addItemDecoration(new SpacesItemDecoration(DensityUtils.dp2px(0f)));
        llSubhead.setBackgroundResource(zenmeto.cn.xiaohui.R.drawable.bg_white_radius_12);
        llSubheadName.setVisibility(View.VISIBLE);
        fragment.getView().findViewById(R.id.toolbar_more).setVisibility(View.GONE);
        ((TextView)fragment.getView().findViewById(zenmeto.cn.xiaohui.R.id.tv_empty)).setText("暂时没有投屏信息");
        getLlBottomAdd().setVisibility(View.GONE);
        CastScreenManageDesktopService castScreenManageDesktopService = CastScreenManageDesktopService.getInstance();
        // When the service instance is null nothing loads, and the views keep the state set above.
        if (castScreenManageDesktopService!=null){
            castScreenManageDesktopService.list(sshList->{
                // The loading dialog is dismissed first on both the success path and the error
                // path.
                CommonUtils.dimissDialog(loadingDialog);
                // A null or empty result shows the empty background, whose text was set to the
                // no-cast message above, and hides the list and the subheader.
                if (sshList==null || sshList.isEmpty()){
                    //没有投屏信息
                    getEmptyBackground().setVisibility(View.VISIBLE);
                    getRecyclerView().setVisibility(View.GONE);
                    llSubhead.setVisibility(View.GONE);
                    getAdapter().setList(sshList);
                }else {
                    LogUtils.v("ssh desktop","ssh desktop size: "+ sshList.size());
                    getEmptyBackground().setVisibility(View.GONE);
                    getRecyclerView().setVisibility(View.VISIBLE);
                    llSubhead.setVisibility(View.VISIBLE);
                    getAdapter().setList(sshList);
                    getAdapter().notifyDataSetChanged();
                }
            },(code, msg) -> {
                CommonUtils.dimissDialog(loadingDialog);
                getFragment().handleBizError(code, msg);
            });
        }
    }

    @Override
    public int getTitle() {
        return zenmeto.cn.xiaohui.R.string.tab_name_cast_screen_manage;
    }

}
