/*
 * Shows two meeting-summary pages in a tab pager: page 0 is a MeetingSummaryFragment created with
 * true and page 1 one created with false. onCreateView inflates the layout and keeps it in
 * rootView. onViewCreated then calls initView, which fills the shared page list once, attaches the
 * lazily built adapter, links the TabLayout and selects the first tab. Tab colours come from the
 * current SkinService theme.
 */
package zenmeto.cn.xiaohui.cloudaccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.google.android.material.tabs.TabLayout
import com.lanvalor.xhcommonlib.BaseFragment

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.business.search.CommonFragmentPagerAdapter
import zenmeto.cn.xiaohui.cloudaccount.xzauth.MeetingSummaryFragment
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.widget.NoScrollViewPager

class MeetingSummaryListFragment : BaseFragment() {
    var rootView: View? = null
    /**
     * Order matters: each title pairs with the page at the same index in fragments.
     */
    private var titles = mutableListOf("有效会议", "无效会议")
    /**
     * This same list object is handed to the adapter, so pages added here later are the pages the
     * adapter serves.
     */
    private var fragments: MutableList<Fragment> = ArrayList()


    /**
     * Built on first access in initView and kept for the life of this fragment instance. It uses
     * childFragmentManager so the pages are nested in this fragment.
     */
    val meetingPagerAdapter: CommonFragmentPagerAdapter by lazy {
        CommonFragmentPagerAdapter(childFragmentManager, fragments, titles)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_video_meeting_summary, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    private fun initView(view: View) {
        initTitleBar()

        val availableMeetingsFragment = MeetingSummaryFragment.newInstance(true)
        val unavailableMeetingFragment = MeetingSummaryFragment.newInstance(false)

        // Guards against duplicate pages when the view is recreated while this instance and its
        // list survive. The two instances made above are then simply dropped.
        if (fragments.isEmpty()) {
            fragments.add(availableMeetingsFragment)
            fragments.add(unavailableMeetingFragment)
        }

        view.findViewById<NoScrollViewPager>(R.id.vViewPager).adapter = meetingPagerAdapter

        // With only two pages, a limit of 2 keeps both pages alive while switching tabs.
        view.findViewById<NoScrollViewPager>(R.id.vViewPager).offscreenPageLimit = 2
        // Must follow setting the adapter, because setupWithViewPager builds the tabs from the
        // pager's current adapter.
        view.findViewById<TabLayout>(R.id.vTabLayout).setupWithViewPager(view.findViewById(R.id.vViewPager))
        view.findViewById<TabLayout>(R.id.vTabLayout).setSelectedTabIndicatorColor(SkinService.getSkinEntity().themeColorInt)
        // Unselected tabs use the fixed gray colour and the selected tab uses the theme colour.
        view.findViewById<TabLayout>(R.id.vTabLayout).setTabTextColors(resources.getColor(R.color.color_333333), SkinService.getSkinEntity().themeColorInt)

        // Index 0 opens on the page created with newInstance(true).
        val selectedTab = 0

        view.findViewById<NoScrollViewPager>(R.id.vViewPager).currentItem = selectedTab
        view.findViewById<TabLayout>(R.id.vTabLayout).getTabAt(selectedTab)?.select()
    }


    private fun initTitleBar() {

    }
}
