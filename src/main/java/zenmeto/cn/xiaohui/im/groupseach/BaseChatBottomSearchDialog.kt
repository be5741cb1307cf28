/*
 * Base for bottom search dialogs that show a tab strip over a pager of fragments. Subclasses fill
 * mFragmentList, and may replace mTitleList, in initFragment. bindView calls initFragment and then
 * attaches the adapter, colors the tabs from the current skin and opens selectedTab. The window is
 * stretched to full width with the caller-supplied height.
 */
package zenmeto.cn.xiaohui.im.groupseach

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.business.search.CommonFragmentPagerAdapter
import zenmeto.cn.xiaohui.business.search.view.NoScrollViewPager
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.utils.clickWithTrigger

abstract class BaseChatBottomSearchDialog :BaseBottomDialog(){
    var mFragmentList: MutableList<Fragment> = mutableListOf()
    /**
     * Default four tab titles; a subclass may reassign this list in initFragment.
     */
    var mTitleList: List<String> = listOf(
        Cxt.getStr(R.string.group_search_type_history),
        Cxt.getStr(R.string.group_search_type_file),
        Cxt.getStr(R.string.group_search_type_picture),
        Cxt.getStr(R.string.group_search_type_card)
    )

    var roomAtDomain = ""
    var selectedTab = 0
    /**
     * Window height in pixels, applied in onActivityCreated; it stays 0 unless a caller sets it.
     */
    var height = 0

    /**
     * The lazy adapter captures mFragmentList and mTitleList when first read. A reassigned
     * mTitleList is only used if initFragment replaces it before this first access.
     */
    val mPagerAdapter: CommonFragmentPagerAdapter by lazy {
        CommonFragmentPagerAdapter(
            childFragmentManager,
            mFragmentList, mTitleList
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height)
    }

    override fun setContentView(): Int {
        return R.layout.dialog_group_chat_bottom_search
    }

    override fun bindView(rootView: View?) {
        initFragment()

        if (rootView != null) {
            rootView.findViewById<NoScrollViewPager>(R.id.vpSearchContainer).adapter = mPagerAdapter
            // Keeps up to four pages on each side of the current one alive, so switching tabs does
            // not recreate the fragments.
            rootView.findViewById<NoScrollViewPager>(R.id.vpSearchContainer).offscreenPageLimit = 4
            rootView.findViewById<NoScrollViewPager>(R.id.vpSearchContainer).setNoScroll(true)
            rootView.findViewById<ImageView>(R.id.ivSearchClose).clickWithTrigger {
                dismiss()

            }

            val skinEntity = SkinService.getSkinEntity()
            val themeColor = skinEntity.titleBarColor
            val defaultTextColor: Int = Cxt.getColor(R.color.color_333333)
            // Unselected tabs use the fixed gray, while the selected tab and its indicator use the
            // skin's title bar color.
            rootView.findViewById<TabLayout>(R.id.tabSearchLayout).setTabTextColors(defaultTextColor, CommonUtils.parseColor(themeColor))
            rootView.findViewById<TabLayout>(R.id.tabSearchLayout).setSelectedTabIndicatorColor(CommonUtils.parseColor(themeColor))
            // Linking the tabs to the pager builds one tab per adapter page, using the adapter's
            // titles.
            rootView.findViewById<TabLayout>(R.id.tabSearchLayout).setupWithViewPager(rootView.findViewById<NoScrollViewPager>(R.id.vpSearchContainer))
            rootView.findViewById<NoScrollViewPager>(R.id.vpSearchContainer).setCurrentItem(selectedTab)
            // getTabAt returns null for an index with no tab, so select() is then skipped.
            rootView.findViewById<TabLayout>(R.id.tabSearchLayout).getTabAt(selectedTab)?.select()
        }
    }

     abstract fun initFragment()
    

}
