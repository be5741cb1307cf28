/*
 * Shows the user's group chats on a two-tab screen and swaps a GroupListFragment into a shared
 * container for each tab. initViewAndData adds the two tabs, attaches the tab listener and then
 * loads the first tab. Each tab selection calls changeFragment, which reuses the fragment already
 * registered under that tab's tag or builds a new one. A new fragment gets a "tabName" boolean
 * argument: true for the first tab and false for the second. The title bar's right drawable opens
 * the create-group route, and initTitle paints the status bar and header with the skin theme
 * color.
 */
package zenmeto.cn.xiaohui.mvvm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.databinding.ActivityGroupListNewBinding;
import zenmeto.cn.xiaohui.mvvm.fragment.GroupListFragment;
import zenmeto.cn.xiaohui.mvvm.viewmodel.ImGroupListViewModel;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.utils.ClickTimeUtil;

/**
 * 群聊展示列表
 */
public class GroupListActivityNew extends BaseMvvmActivity<ActivityGroupListNewBinding, ImGroupListViewModel> {
    
    /**
     * Fragment-manager tags that changeFragment uses to look up the instance it registered earlier
     * for each tab.
     */
    private static final String TAGMINE = "tag_mine";
    private static final String TAGTHEIR = "tag_their";

    /**
     * Set in initViewAndData before changeFragment first runs; changeFragment dereferences it
     * without a null check.
     */
    private FragmentManager supportFragmentManager;

    /**
     * Tab positions, fixed by the order the tabs are added; changeFragment's switch uses the
     * matching literals 0 and 1.
     */
    private static final int TAB_LEFT = 0;
    private static final int TAB_RIGHT = 1;
    
    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_group_list_new;
    }

    @Override
    protected ImGroupListViewModel getViewModule() {
        return null;
    }

    @Override
    protected String getCurrentTitle() {
        return getString(R.string.user_im_group_chat);
    }

    @Override
    protected void initViewAndData(Bundle savedInstanceState) {
        supportFragmentManager = getSupportFragmentManager();
        // The first tab added gets position 0 and maps to TAGMINE; the second gets position 1 and
        // maps to TAGTHEIR.
        mViewDataBinding.tabView.addTab(mViewDataBinding.tabView.newTab().setText(R.string.group_list_mine));
        mViewDataBinding.tabView.addTab(mViewDataBinding.tabView.newTab().setText(R.string.group_list_their));
        // The listener is attached only after both tabs exist, so the automatic selection of the
        // first added tab fires no callback. The explicit call below therefore loads the initial
        // fragment.
        initListener();
        changeFragment(TAB_LEFT);
    }

    @Override
    protected void onRightDrawableClick() {
        // Navigation happens only when ClickTimeUtil.isFastClick returns true.
        if (ClickTimeUtil.isFastClick()) {
            ARouter.getInstance().build("/im/create_group").navigation();
        }
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // The same theme color is used for the status bar and both header views, so they match.
        int titleBarColor = SkinService.getSkinEntity().getThemeColorInt();
        Window window = getWindow();
        window.setStatusBarColor(titleBarColor);
        ConstraintLayout layout = findViewById(R.id.cl_note_activity_mvvm);
        // Either header view may be absent from the inflated layout, and each is painted only when
        // found. The inner view is looked up only if the outer layout exists.
        if (layout != null) {
            layout.setBackground(new ColorDrawable(titleBarColor));
            View clDevicesListNote = findViewById(R.id.cl_devices_list_note);
            if (clDevicesListNote != null) {
                clDevicesListNote.setBackground(new ColorDrawable(titleBarColor));
            }
        }
    }

    private void initListener() {
        mViewDataBinding.tabView.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions other than 0 or 1 fall to the default branch and change nothing.
                int position = tab.getPosition();
                changeFragment(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Tapping the tab that is already selected does nothing, so its fragment is not
            // replaced again.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 切换fragment
     *
     * @param position
     */
    private void changeFragment(int position) {
        switch (position) {
            case 0:
                // On the first visit no fragment has this tag, so a new one is built with tabName
                // set to true.
                GroupListFragment upcomingFragment = (GroupListFragment) supportFragmentManager.findFragmentByTag(TAGMINE);
                if (upcomingFragment == null) {
                    upcomingFragment = new GroupListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("tabName",true);
                    upcomingFragment.setArguments(bundle);
                }
                // replace removes whatever fragment is in the container and adds this one under
                // TAGMINE. commitAllowingStateLoss lets the transaction run even after state is
                // saved, but the change can then be lost on restore.
                supportFragmentManager.beginTransaction().replace(R.id.li_fragment_container, upcomingFragment, TAGMINE).commitAllowingStateLoss();
                break;
            case 1:
                GroupListFragment finishFragment = (GroupListFragment) supportFragmentManager.findFragmentByTag(TAGTHEIR);
                if (finishFragment == null) {
                    finishFragment = new GroupListFragment();
                    Bundle bundle2 = new Bundle();
                    // false marks the second tab's list, as opposed to true for the first tab.
                    bundle2.putBoolean("tabName",false);
                    finishFragment.setArguments(bundle2);
                }
                supportFragmentManager.beginTransaction().replace(R.id.li_fragment_container, finishFragment, TAGTHEIR).commitAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    /**
     * Opens this screen with a plain intent that carries no extras.
     */
    public static void goToPage(Context context) {
        context.startActivity(new Intent(context, GroupListActivityNew.class));
    }
}
