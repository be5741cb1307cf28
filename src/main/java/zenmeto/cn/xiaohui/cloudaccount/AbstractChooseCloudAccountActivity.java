/*
 * A single screen where a logged-in user picks an item to open, such as desktops, desktop groups,
 * site accounts, desk files, same-screen sessions, SSH and VNC desktops or video meetings, all
 * shown in one RecyclerView that tabs switch between. onCreate builds the tabs from intent extras
 * and the user's stable-version flag, loads the requested tab through an abstract hook, and posts
 * a selection of that tab. Subclasses load data in the on...TabClick hooks and pass it back
 * through the set...Data methods. Those methods cache each list in a field and display it, and
 * later tab selections reuse a non-null cache or call the hook again. Item taps go to
 * onCloudAccountItemChoose, and a slide-in filter panel selects tabs by position.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.os.Bundle;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.google.android.material.tabs.TabLayout;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.DesktopGroup;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.SshDesktop;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.model.DeskFile;
import zenmeto.cn.xiaohui.model.OnLookListBean;
import zenmeto.cn.xiaohui.model.VideoMeetingBean;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhbizlib.utils.BizConstants;
import zenmeto.com.xhbizlib.utils.SPUtils;

/**
 * 说明: 选择云账号
 **/
public abstract class AbstractChooseCloudAccountActivity extends BaseNeedLoginBizActivity {
    public static String SELECT_TAB = "selectTab";
    /**
     * Intent extra key read in onCreate; when the extra is absent it defaults to true, so the
     * video meeting tab is shown.
     */
    public static String SHOWVIDEOMEETING = "showVideoMeeting";
    private static final String TAG = AbstractChooseCloudAccountActivity.class.getName();
    /**
     * One adapter serves every tab; each setItemList call replaces what it shows rather than
     * adding to it.
     */
    protected ChooseCloudAccountAdapter cloudAccountLoginAdapter;
    /**
     * Read from preferences in onCreate (default true) and mirrored in the selected state of the
     * join-meeting video icon.
     */
    protected boolean isCamera;
    /**
     * Read from preferences in onCreate (default false) and mirrored in the selected state of the
     * join-meeting mic icon.
     */
    protected boolean isMic;
    /**
     * Empty-state view, toggled by setNoCloudAccount after every list change.
     */
    private View noCloudAccount;
    /**
     * Per-tab caches: null means the tab has not been loaded yet, and onTabSelected uses that null
     * check to choose between reusing the list and calling the load hook.
     */
    private List<DesktopGroup> desktopGroups;
    protected List<Desktop> desktops;
    private List<VideoMeetingBean> vedioMeetingData;
    private List<DeskFile> deskFiles;
    private List<SiteAccount> siteAccounts;
    /**
     * Holds the full unfiltered list; only host entries reach the adapter, via handList, each time
     * it is shown.
     */
    private List<OnLookListBean> onLookList;
    private List<SshDesktop> sshs;
    private List<VncDesktop> vncDesktops;
    private CloudFilterAdapter cloudFilterAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_cloud_account);
        // Back arrow ends the screen with result code 0, the value of Activity.RESULT_CANCELED,
        // the same as onBackPressed.
        findViewById(me.jessyan.art.R.id.llBack).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                setResult(0);
                finish();
            }
        });
        ((TextView) findViewById(me.jessyan.art.R.id.tvTitle)).setText("登录云账号");
        noCloudAccount = findViewById(R.id.no_cloudaccount);
        // Screen mode from the caller: "20" or "22" hide the tab bar, and "36" drops the desktop
        // group tab; other values, or no extra, show the full set.
        String type = getIntent().getStringExtra("T");
        RecyclerView recyclerView = findViewById(R.id.cloud_account_login_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        cloudAccountLoginAdapter = getChooseCloudAccountAdapter();
        recyclerView.setAdapter(cloudAccountLoginAdapter);
        boolean showVideoMeeting = getIntent().getBooleanExtra(SHOWVIDEOMEETING, true);
        String selectTabTag = getIntent().getStringExtra(BizConstants.SELECT_TAB_TAG);

        TabLayout mTabLayout = findViewById(R.id.cloudaccount_tab);
        // Only the tab bar's container is hidden; tabs are still built below and the initial list
        // is still loaded.
        if (StringUtils.isNotBlank(type) && (type.equals("20") || type.equals("22"))) {
            findViewById(R.id.tabViewGroup).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tabViewGroup).setVisibility(View.VISIBLE);
        }

        boolean isLimited = "36".equals(type);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Unselected text uses the fixed 333333 colour; selected text and the indicator use the
        // skin's title bar colour.
        mTabLayout.setTabTextColors(getResources().getColor(R.color.color_333333), CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));
        mTabLayout.setSelectedTabIndicatorColor(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));
        List<String> tagList = new ArrayList<>();
        // The tag, not the padded text, is what onTabSelected, tabClick and selectTab match on.
        // The desktop tab is added unconditionally, so there is always at least one tab.
        mTabLayout.addTab(mTabLayout.newTab().setText("  " + getString(R.string.desktop_label) + "  ").setTag("desktop"));
        // tagList receives one entry per added tab, in the same order, so its indices match tab
        // positions; the filter callback relies on this.
        tagList.add(getString(R.string.desktop_label));
        // isStableVersion is re-read from the current user on each check; when it is true only the
        // desktop tab and, if enabled, the video meeting tab remain.
        if (!isLimited && !isStableVersion()) {
            mTabLayout.addTab(mTabLayout.newTab().setText("  " + getString(R.string.desktop_group_label) + "  ").setTag("desktop_group"));
            tagList.add(getString(R.string.desktop_group_label));
        }

        if (showSiteAccount() && !isStableVersion()) {
            mTabLayout.addTab(mTabLayout.newTab().setText("  " + getString(R.string.cloud_account_siteaccount_label) + "  ").setTag("site_account"));
            tagList.add(getString(R.string.cloud_account_siteaccount_label));
        }
        if (!isStableVersion()) {
            mTabLayout.addTab(mTabLayout.newTab().setText("  " + getString(R.string.deskfile_label) + "  ").setTag("desktop_file"));
            tagList.add(getString(R.string.deskfile_label));
        }
        if (!isStableVersion()) {
            mTabLayout.addTab(mTabLayout.newTab().setText("  " + getString(R.string.lookplay_label) + "  ").setTag("same_screen"));
            tagList.add(getString(R.string.lookplay_label));
        }
        if (!isStableVersion()) {
            mTabLayout.addTab(mTabLayout.newTab().setText("  " + getString(R.string.tab_name_ssh_desktop) + "  ").setTag("ssh_account"));
            mTabLayout.addTab(mTabLayout.newTab().setText("  " + getString(R.string.tab_name_vnc_desktop) + "  ").setTag("vnc_account"));
            tagList.add(getString(R.string.tab_name_ssh_desktop));
            tagList.add(getString(R.string.tab_name_vnc_desktop));
        }
        if (showVideoMeeting) {
            mTabLayout.addTab(mTabLayout.newTab().setText("  " + getString(R.string.tab_name_video_metting) + "  ").setTag("video_meeting"));
            tagList.add(getString(R.string.tab_name_video_metting));
        }
        // Loads the data for the requested tab once the tabs exist. A blank tag, or a tag whose
        // tab was not added, loads desktops.
        boolean hasTagTab = false;
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tagTab = mTabLayout.getTabAt(i);
            if (tagTab != null && selectTabTag != null && selectTabTag.equals(tagTab.getTag())) {
                hasTagTab = true;
            }
        }
        // This direct load is needed because TabLayout auto-selects the first tab added. Posting a
        // select on tab 0 is therefore a reselect, which the listener below ignores, so this call
        // is what fills the first list.
        tabClick(hasTagTab ? selectTabTag : null);
        selectTab(selectTabTag, mTabLayout);
        // The listener is registered after selectTab posts its runnable, but posted work runs
        // after onCreate returns, so a posted selection of another tab does reach onTabSelected.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The meeting bottom bar is hidden on every selection and re-shown only in the
                // video_meeting branch.
                findViewById(R.id.clMeetingBottom).setVisibility(View.GONE);
                LogUtils.v(TAG, "tabId: " + tab.getPosition());
                if ("desktop".equals(tab.getTag())) {
                    if (desktops != null) {
                        cloudAccountLoginAdapter.setItemList(desktops);
                        cloudAccountLoginAdapter.notifyDataSetChanged();
                        setNoCloudAccount(cloudAccountLoginAdapter.getItemList());
                    } else {
                        onDesktopTabClick();
                    }

                } else if ("desktop_group".equals(tab.getTag())) {
                    if (desktopGroups != null) {
                        cloudAccountLoginAdapter.setItemList(desktopGroups);
                        cloudAccountLoginAdapter.notifyDataSetChanged();
                        setNoCloudAccount(cloudAccountLoginAdapter.getItemList());
                    } else {
                        onDesktopGroupTabClick();
                    }

                } else if ("site_account".equals(tab.getTag())) {
                    if (siteAccounts != null) {
                        cloudAccountLoginAdapter.setItemList(siteAccounts);
                        cloudAccountLoginAdapter.notifyDataSetChanged();
                        setNoCloudAccount(cloudAccountLoginAdapter.getItemList());
                    } else {
                        onSiteAccountTabClick();
                    }

                } else if ("desktop_file".equals(tab.getTag())) {
                    if (deskFiles != null) {
                        cloudAccountLoginAdapter.setItemList(deskFiles);
                        cloudAccountLoginAdapter.notifyDataSetChanged();
                        setNoCloudAccount(cloudAccountLoginAdapter.getItemList());
                    } else {
                        onDeskFileTabClick();
                    }

                } else if ("same_screen".equals(tab.getTag())) {
                    if (onLookList != null) {
                        // Same-screen data is filtered to host entries each time, while the cache
                        // keeps the complete list.
                        cloudAccountLoginAdapter.setItemList(handList(onLookList));
                        cloudAccountLoginAdapter.notifyDataSetChanged();
                        setNoCloudAccount(cloudAccountLoginAdapter.getItemList());
                    } else {
                        onOnLookTabClick();
                    }

                } else if ("ssh_account".equals(tab.getTag())) {
                    if (sshs != null) {
                        cloudAccountLoginAdapter.setItemList(sshs);
                        cloudAccountLoginAdapter.notifyDataSetChanged();
                        setNoCloudAccount(cloudAccountLoginAdapter.getItemList());
                    } else {
                        onSshDesktopTabClick();
                    }

                } else if ("vnc_account".equals(tab.getTag())) {
                    if (vncDesktops != null) {
                        cloudAccountLoginAdapter.setItemList(vncDesktops);
                        cloudAccountLoginAdapter.notifyDataSetChanged();
                        setNoCloudAccount(cloudAccountLoginAdapter.getItemList());
                    } else {
                        onVncDesktopTabClick();
                    }

                } else if ("video_meeting".equals(tab.getTag())) {
                    findViewById(R.id.clMeetingBottom).setVisibility(View.VISIBLE);
                    if (vedioMeetingData != null) {
                        cloudAccountLoginAdapter.setItemList(vedioMeetingData);
                        cloudAccountLoginAdapter.notifyDataSetChanged();
                        setNoCloudAccount(cloudAccountLoginAdapter.getItemList());
                    } else {
                        onVideoMeetingTabClick();
                    }

                } else {
                    // Any tag not matched above shows an empty list, which also reveals the
                    // empty-state view.
                    cloudAccountLoginAdapter.setItemList(Collections.emptyList());
                    cloudAccountLoginAdapter.notifyDataSetChanged();
                    setNoCloudAccount(cloudAccountLoginAdapter.getItemList());
                }
            }

            // Unselect and reselect do nothing, so tapping the current tab never reloads its data.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Rounds the corners of the tab bar and title view by 12dp.
        ClipViewCornerUtil.clipViewCornerByDp(mTabLayout, SizeUtils.dp2px(12));
        ClipViewCornerUtil.clipViewCornerByDp(findViewById(R.id.viewTitle), SizeUtils.dp2px(12));
        ImageView ivFilterData = findViewById(R.id.ivFilterData);
        ImageView ivCloseFilter = findViewById(R.id.ivCloseFilter);
        Group groupFilter = findViewById(R.id.groupFilter);
        findViewById(R.id.viewHide).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                // Animates the visibility change within the filter group's parent; all three
                // open/close handlers use the same pattern.
                TransitionManager.beginDelayedTransition((ViewGroup) groupFilter.getParent());
                groupFilter.setVisibility(View.GONE);
            }
        });
        ivCloseFilter.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                TransitionManager.beginDelayedTransition((ViewGroup) groupFilter.getParent());
                groupFilter.setVisibility(View.GONE);
            }
        });
        ivFilterData.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                TransitionManager.beginDelayedTransition((ViewGroup) groupFilter.getParent());
                groupFilter.setVisibility(View.VISIBLE);
            }
        });
        RecyclerView rvFilterList = findViewById(R.id.rvFilterList);
        // The callback position indexes tabs directly, which works because tagList mirrors the tab
        // order. Selecting the tab fires onTabSelected, which shows cached data or loads it.
        cloudFilterAdapter = new CloudFilterAdapter((position) -> {
            TransitionManager.beginDelayedTransition((ViewGroup) groupFilter.getParent());
            groupFilter.setVisibility(View.GONE);
            TabLayout.Tab tab = mTabLayout.getTabAt(position);
            if (tab != null) {
                // Posted so the selection happens after the panel-hiding transition has begun.
                mTabLayout.post(tab::select);
            }
        });
        rvFilterList.setAdapter(cloudFilterAdapter);
        // The filter panel lists tab names; for example, with stable version on and video meetings
        // shown it holds two entries, for desktop and video meeting.
        cloudFilterAdapter.setItemList(tagList);
        isCamera = SPUtils.getBoolean(this, "key_user_default_video_enable", true);
        isMic = SPUtils.getBoolean(this, "key_user_default_mic_enable", false);
        findViewById(R.id.ivJoinMeetingVideoStatus).setSelected(isCamera);
        findViewById(R.id.ivJoinMeetingMicStatus).setSelected(isMic);
    }

    /**
     * Ends the screen directly with result 0 instead of calling super, matching the back arrow.
     */
    @Override
    public void onBackPressed() {
        setResult(0);
        finish();
    }

    /**
     * Posts a selection of the first tab whose tag equals selectTabTag, or of tab 0 when the tag
     * is blank or has no tab. For example, "vnc_account" while stable version is on finds no tab
     * and falls back to tab 0.
     */
    private void selectTab(String selectTabTag, TabLayout mTabLayout) {
        boolean hasSelectedTab = false;
        if (StringUtils.isNotBlank(selectTabTag)) {
            for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = mTabLayout.getTabAt(i);
                if (tab != null && selectTabTag.equals(tab.getTag())) {
                    mTabLayout.post(tab::select);
                    hasSelectedTab = true;
                    break;
                }
            }
        }
        if (!hasSelectedTab) {
            if (mTabLayout.getTabCount() > 0) {
                TabLayout.Tab tab = mTabLayout.getTabAt(0);
                if (tab != null) {
                    mTabLayout.post(tab::select);
                }
            }
        }
    }

    /**
     * Calls the load hook for a known tag, and the desktop hook for a null or blank tag. onCreate
     * passes null unless the tag matched a built tab, so a non-blank tag here is always one of the
     * listed cases.
     */
    private void tabClick(String selectTabTag) {
        if (StringUtils.isNotBlank(selectTabTag)) {
            switch (selectTabTag) {
                case "desktop":
                    onDesktopTabClick();
                    break;
                case "desktop_group":
                    onDesktopGroupTabClick();
                    break;
                case "site_account":
                    onSiteAccountTabClick();
                    break;
                case "desktop_file":
                    onDeskFileTabClick();
                    break;
                case "same_screen":
                    onOnLookTabClick();
                    break;
                case "ssh_account":
                    onSshDesktopTabClick();
                    break;
                case "vnc_account":
                    onVncDesktopTabClick();
                    break;
                case "video_meeting":
                    onVideoMeetingTabClick();
                    break;
            }
        } else {
            onDesktopTabClick();
        }

    }

    /**
     * Routes item taps to the abstract onCloudAccountItemChoose; onCreate creates the adapter once
     * through this method.
     */
    protected final ChooseCloudAccountAdapter getChooseCloudAccountAdapter() {
        return new ChooseCloudAccountAdapter(this::onCloudAccountItemChoose);
    }

    /**
     * Each set...Data method caches its list, puts it in the adapter and updates the empty state
     * at once, regardless of which tab is currently selected.
     */
    protected final void setDesktopGroupData(List<DesktopGroup> desktopGroups) {
        this.desktopGroups = desktopGroups;
        cloudAccountLoginAdapter.setItemList(desktopGroups);
        cloudAccountLoginAdapter.notifyDataSetChanged();
        setNoCloudAccount(cloudAccountLoginAdapter.getItemList());
    }

    /**
     * dealDeskTops runs after the field is stored and before display, so an override can adjust
     * the desktops list before the adapter shows it.
     */
    protected final void setDesktopData(List<Desktop> desktops) {
        this.desktops = desktops;
        dealDeskTops();
        cloudAccountLoginAdapter.setItemList(desktops);
        cloudAccountLoginAdapter.notifyDataSetChanged();
        setNoCloudAccount(cloudAccountLoginAdapter.getItemList());
    }

    /**
     * Default hook does nothing; subclasses may override it to post-process desktops.
     */
    protected void dealDeskTops() {

    }

    protected final void setSiteAccountData(List<SiteAccount> cloudaccounts) {
        this.siteAccounts = cloudaccounts;
        cloudAccountLoginAdapter.setItemList(cloudaccounts);
        cloudAccountLoginAdapter.notifyDataSetChanged();
        setNoCloudAccount(cloudAccountLoginAdapter.getItemList());
    }

    protected final void setDeskFileData(List<DeskFile> deskFiles) {
        this.deskFiles = deskFiles;
        cloudAccountLoginAdapter.setItemList(deskFiles);
        cloudAccountLoginAdapter.notifyDataSetChanged();
        setNoCloudAccount(cloudAccountLoginAdapter.getItemList());
    }

    /**
     * Caches the full list but displays only host entries.
     */
    protected final void setLookPlayData(List<OnLookListBean> onLookList) {
        this.onLookList = onLookList;
        cloudAccountLoginAdapter.setItemList(handList(onLookList));
        cloudAccountLoginAdapter.notifyDataSetChanged();
        setNoCloudAccount(cloudAccountLoginAdapter.getItemList());
    }

    protected final void setSshDesktopData(List<SshDesktop> sshs) {
        this.sshs = sshs;
        cloudAccountLoginAdapter.setItemList(sshs);
        cloudAccountLoginAdapter.notifyDataSetChanged();
        setNoCloudAccount(cloudAccountLoginAdapter.getItemList());
    }

    protected final void setVncDesktopData(List<VncDesktop> vncDesktopData) {
        this.vncDesktops = vncDesktopData;
        cloudAccountLoginAdapter.setItemList(vncDesktopData);
        cloudAccountLoginAdapter.notifyDataSetChanged();
        setNoCloudAccount(cloudAccountLoginAdapter.getItemList());

    }

    /**
     * Video meeting results are cached and shown like the other setters; the meeting bottom bar is
     * controlled by onTabSelected, not here.
     */
    protected final void setVedioMeetingData(List<VideoMeetingBean> vedioMeetingData) {
        this.vedioMeetingData = vedioMeetingData;
        cloudAccountLoginAdapter.setItemList(vedioMeetingData);
        cloudAccountLoginAdapter.notifyDataSetChanged();
        setNoCloudAccount(cloudAccountLoginAdapter.getItemList());
    }

    /**
     * Receives the item the user tapped in the shared list, whichever tab it came from.
     */
    protected abstract void onCloudAccountItemChoose(AbstractCloudAccount cloudAccount);

    /**
     * Returning false omits the site account tab; a true result still needs stable version to be
     * off.
     */
    protected abstract boolean showSiteAccount();

    /**
     * Load hooks, one per tab tag, called from tabClick and from onTabSelected when that tab's
     * cache is null. The matching set...Data method fills the cache that later selections reuse.
     */
    protected abstract void onDesktopTabClick();

    protected abstract void onDesktopGroupTabClick();

    protected abstract void onSiteAccountTabClick();

    protected abstract void onDeskFileTabClick();

    protected abstract void onOnLookTabClick();

    protected abstract void onSshDesktopTabClick();

    protected abstract void onVncDesktopTabClick();

    protected abstract void onVideoMeetingTabClick();

    /**
     * Shows the empty-state view for an empty list. Otherwise it uses INVISIBLE rather than GONE,
     * so the view keeps its layout space.
     */
    private void setNoCloudAccount(List ruleDetails) {
        if (ruleDetails.isEmpty()) {
            noCloudAccount.setVisibility(View.VISIBLE);
        } else {
            noCloudAccount.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Builds a new list, in the original order, of entries whose isHost() is true; for example,
     * entries with isHost true, false, true give a two-item list, and the input list is not
     * modified.
     */
    private List<OnLookListBean> handList(List<OnLookListBean> onLookList) {
        List<OnLookListBean> myLookList = new ArrayList<>();
        for (int i = 0; i < onLookList.size(); i++) {
            OnLookListBean item = onLookList.get(i);
            if (item.isHost()) {
                myLookList.add(item);
            }
        }
        return myLookList;
    }

    /**
     * Returns the boxed flag from the current user; when it is true most tabs are left out in
     * onCreate.
     */
    private Boolean isStableVersion() {
        return UserService.getInstance().getCurrentUser().isSalableVersionEnable();
    }
}
