/*
 * ViewPager adapter over a fixed list of fragments and an optional list of titles. It keeps pages
 * alive by hiding them in destroyItem and showing them again in instantiateItem instead of
 * removing them. getItemPosition always returns POSITION_NONE, so every notifyDataSetChanged makes
 * the pager instantiate its pages again.
 */
package zenmeto.cn.xiaohui.business.search

import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter

class CommonFragmentPagerAdapter(var fragmentManager: FragmentManager,
                                 private var mFragmentList: List<Fragment>,
                                 private var mTitleList: List<String> = ArrayList()) :
        FragmentPagerAdapter(fragmentManager) {

    private val TAG = this::class.java.simpleName

    /**
     * 判断界面的显示和tag生成的fragment建的关系
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {

        return view === (obj as Fragment).view
    }

    /**
     * 获取指定页面的Fragment
     */
    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    /**
     * 获取页面的数目
     */
    override fun getCount(): Int {
        return mFragmentList.size
    }

    override fun getItemId(position: Int): Long {
        // FragmentPagerAdapter builds each fragment's tag from this id, so the same fragment
        // object always maps to the same tag whatever its position.
        return mFragmentList[position].hashCode().toLong()
    }

    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    /**
     * 初始化指定的页面
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The super call reattaches a fragment already found under its tag, or adds the one from
        // getItem.
        val f = super.instantiateItem(container, position) as Fragment

        //如果该fragment已添加后，再次显示
        fragmentManager.beginTransaction().show(f).commitAllowingStateLoss()
        return f
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // 返回就是TAB标题，我们直接读取我们准备的标题即可
        return if (position <= mTitleList.size - 1) {
            mTitleList[position]
        } else {
            super.getPageTitle(position)
        }
    }

    /**
     * 隐藏指定的页面，不销毁
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Out-of-range positions are ignored, for example after the fragment list shrinks.
        if (position < 0 || position >= mFragmentList.size) {
            return
        }
        val f = mFragmentList[position]
        // Hides the fragment without calling super.destroyItem, so the fragment keeps its view and
        // state.
        fragmentManager.beginTransaction().hide(f).commitAllowingStateLoss()
    }
}
