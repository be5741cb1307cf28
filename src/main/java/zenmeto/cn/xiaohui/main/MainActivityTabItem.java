/*
 * Holds the settings of one main-screen tab: its name, icons, colors, layout background, popup
 * code and sub-page routing, plus the way to obtain its fragment. The fragment is looked up by
 * fragmentTag in the MainActivity's FragmentManager. If none is found, it is created through the
 * INewFragment factory, and the caller is left to add it.
 */
package zenmeto.cn.xiaohui.main;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import zenmeto.cn.xiaohui.skin.IconUriListener;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

public class MainActivityTabItem {
    private boolean homePage;//是否是首页
    /**
     * Both flags default to true until a setter changes them.
     */
    private boolean hasSlideMenu = true;
    private boolean isBottomLayoutVisible = true;//信行底部tab是否显示

    private String tabName;

    /**
     * Icon sources for the normal and active states. toString calls getPath on both, so both must
     * be set before it is used.
     */
    private IconUriListener tabIconRes;

    private IconUriListener activedTabIconRes;

    /**
     * Boxed, so it can hold null.
     */
    private Integer textColor;

    /**
     * Packed ARGB colors for the tab text in each state, as the ColorInt annotation marks.
     */
    @ColorInt
    private int unSelectedTextColor;
    @ColorInt
    private int selectedTextColor;

    private String navStyle;

    //弹框业务码
    @Nullable
    private String popupCode;

    /**
     * Tag that all three lookup methods use to find this tab's fragment in the FragmentManager.
     */
    private String fragmentTag;

    /**
     * Used only when no fragment with fragmentTag exists, so it must be set unless one has already
     * been added.
     */
    private INewFragment newFragment;

    private boolean isRedirectToSubPage;
    private String subPageRoute;

    /**
     * Icon loop counts for each state; both default to 0.
     */
    private int unSelectedIconLoops;

    private int selectedIconLoops;

    /**
     * Optional background for the whole layout, as a picture string or a color; either may be
     * null.
     */
    @Nullable
    private String bgPictureOfWholeLayout;

    @Nullable
    private Integer bgColorOfWholeLayout;

    /**
     * Factory for a fresh fragment of this tab.
     */
    interface INewFragment {
        Fragment newFragment();
    }


    public boolean isHomePage() {
        return homePage;
    }

    public void setHomePage(boolean homePage) {
        this.homePage = homePage;
    }

    /**
     * Returns the fragment already registered under fragmentTag, or else a new one from the
     * factory that has not been added yet.
     */
    public Fragment getFragment(MainActivity mainActivity) {
        FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (fragment == null) {
            fragment = newFragment.newFragment();
        }
        return fragment;
    }

    /**
     * Unlike getFragment, this never creates a fragment; it returns null when nothing is
     * registered under the tag.
     */
    public Fragment getCurrentFragment(FragmentManager fragmentManager) {
        return fragmentManager.findFragmentByTag(fragmentTag);
    }


    /**
     * Returns true when no fragment is found under fragmentTag, and false when one exists.
     */
    public boolean fragmentIsExist(MainActivity mainActivity) {
        FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        return fragment == null;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    /**
     * Resolves the resource id through the application at once and stores the resulting String.
     */
    public void setTabNameResId(int tabNameResId) {
        this.tabName = XiaohuiApp.getApp().getString(tabNameResId);
    }

    public IconUriListener getTabIconRes() {
        return tabIconRes;
    }

    public void setTabIconRes(IconUriListener tabIconRes) {
        this.tabIconRes = tabIconRes;
    }

    public IconUriListener getActivedTabIconRes() {
        return activedTabIconRes;
    }

    public void setActivedTabIconRes(IconUriListener activedTabIconRes) {
        this.activedTabIconRes = activedTabIconRes;
    }

    /**
     * Unboxes textColor, so it throws NullPointerException if setTextColor was never called or was
     * given null.
     */
    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(Integer textColor) {
        this.textColor = textColor;
    }

    public void setFragmentTag(String fragmentTag) {
        this.fragmentTag = fragmentTag;
    }

    public String getFragmentTag() {
        return fragmentTag;
    }

    public void setNewFragment(INewFragment newFragment) {
        this.newFragment = newFragment;
    }

    public boolean isRedirectToSubPage() {
        return isRedirectToSubPage;
    }

    public void setRedirectToSubPage(boolean isRedirectToSubPage) {
        this.isRedirectToSubPage = isRedirectToSubPage;
    }

    public String getSubPageRoute() {
        return subPageRoute;
    }

    public void setSubPageRoute(String subPageRoute) {
        this.subPageRoute = subPageRoute;
    }

    public int getUnSelectedIconLoops() {
        return unSelectedIconLoops;
    }

    public void setUnSelectedIconLoops(int unSelectedIconLoops) {
        this.unSelectedIconLoops = unSelectedIconLoops;
    }

    public int getSelectedIconLoops() {
        return selectedIconLoops;
    }

    public void setSelectedIconLoops(int selectedIconLoops) {
        this.selectedIconLoops = selectedIconLoops;
    }

    public String getNavStyle() {
        return navStyle;
    }

    @Nullable
    public String getBgPictureOfWholeLayout() {
        return bgPictureOfWholeLayout;
    }

    public void setBgPictureOfWholeLayout(@Nullable String bgPictureOfWholeLayout) {
        this.bgPictureOfWholeLayout = bgPictureOfWholeLayout;
    }

    @Nullable
    public Integer getBgColorOfWholeLayout() {
        return bgColorOfWholeLayout;
    }

    public void setBgColorOfWholeLayout(@Nullable Integer bgColorOfWholeLayout) {
        this.bgColorOfWholeLayout = bgColorOfWholeLayout;
    }

    public void setNavStyle(String navStyle) {
        this.navStyle = navStyle;
    }

    public int getUnSelectedTextColor() {
        return unSelectedTextColor;
    }

    public void setUnSelectedTextColor(int unSelectedTextColor) {
        this.unSelectedTextColor = unSelectedTextColor;
    }

    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    @Nullable
    public String getPopupCode() {
		return popupCode;
	}

	public void setPopupCode(String popupCode) {
		this.popupCode = popupCode;
	}

    public boolean isHasSlideMenu() {
        return hasSlideMenu;
    }

    public void setHasSlideMenu(boolean hasSlideMenu) {
        this.hasSlideMenu = hasSlideMenu;
    }

    public boolean isBottomLayoutVisible() {
        return isBottomLayoutVisible;
    }

    public void setBottomLayoutVisible(boolean bottomLayoutVisible) {
        isBottomLayoutVisible = bottomLayoutVisible;
    }

    /**
     * Prints every field. The two icon entries print their getPath values rather than the
     * listeners themselves.
     */
    @Override
    public String toString() {
        return "MainActivityTabItem{" +
                "homePage=" + homePage +
                ", tabName='" + tabName + '\'' +
                ", tabIconRes=" + tabIconRes.getPath() +
                ", activedTabIconRes=" + activedTabIconRes.getPath() +
                ", textColor=" + textColor +
                ", unSelectedTextColor=" + unSelectedTextColor +
                ", selectedTextColor=" + selectedTextColor +
                ", navStyle='" + navStyle + '\'' +
                ", popupCode='" +popupCode + '\'' +
                ", fragmentTag='" + fragmentTag + '\'' +
                ", newFragment=" + newFragment +
                ", isRedirectToSubPage=" + isRedirectToSubPage +
                ", subPageRoute='" + subPageRoute + '\'' +
                ", unSelectedIconLoops=" + unSelectedIconLoops +
                ", selectedIconLoops=" + selectedIconLoops +
                ", bgPictureOfWholeLayout='" + bgPictureOfWholeLayout + '\'' +
                ", bgColorOfWholeLayout=" + bgColorOfWholeLayout +
                '}';
    }
}
