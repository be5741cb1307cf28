/*
 * Supplies four switcher pages, live, desktop, space file and history, to a pager, each built once
 * at construction and all sharing one DialogView. Page titles come from fragmentTags at the same
 * index as the page.
 */
package zenmeto.cn.xiaohui.videomeeting.adapter.switcher

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import zenmeto.cn.xiaohui.videomeeting.fragment.switcher.SwitchDesktop2PresentFragment
import zenmeto.cn.xiaohui.videomeeting.fragment.switcher.SwitchLive2PresentFragment
import zenmeto.cn.xiaohui.videomeeting.fragment.switcher.SwitchProjectShowHistoryFragment
import zenmeto.cn.xiaohui.videomeeting.fragment.switcher.SwitchSpaceFile2PresentFragment
import zenmeto.cn.xiaohui.videomeeting.presenter.switcher.DialogView

class SwitchMaterialFragmentAdapter(
    fm: FragmentManager,
    dialogView: DialogView
) : FragmentPagerAdapter(fm, BEHAVIOR_SET_USER_VISIBLE_HINT) {
    /**
     * Page titles indexed like fragmentList, so both lists must keep the same length and order.
     */
    val fragmentTags = listOf(
        "直播",
        "桌面",
        "智慧空间",
        "历史"
    )
    private val fragmentList = listOf(
        SwitchLive2PresentFragment.newInstance(dialogView)
        , SwitchDesktop2PresentFragment.newInstance(dialogView),
        SwitchSpaceFile2PresentFragment.newInstance(dialogView),
        SwitchProjectShowHistoryFragment.newInstance(dialogView)
    )

    /**
     * Returns the instance built at construction each time; position must be from 0 to 3.
     */
    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    /**
     * Reads fragmentTags by the same index getItem uses.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return fragmentTags[position]
    }
}
