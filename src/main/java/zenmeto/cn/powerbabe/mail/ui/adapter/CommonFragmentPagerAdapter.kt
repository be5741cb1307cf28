/*
 * Serves a caller-owned list of fragments to a ViewPager. A page that leaves the window is hidden,
 * not destroyed, and is shown again when it comes back, so each fragment keeps its state. Only the
 * current fragment is resumed. Page titles come from an optional list, with the superclass default
 * used past its end.
 */
package zenmeto.cn.powerbabe.mail.ui.adapter

import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter

import java.util.ArrayList

class CommonFragmentPagerAdapter(var fragmentManager: FragmentManager, private var mFragmentList: List<Fragment>, private var mTitleList: List<String> = ArrayList()) : FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val TAG = javaClass.simpleName
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Assumes every page object is a Fragment, since instantiateItem only returns fragments.
        return view === (`object` as Fragment).view
    }

    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    override fun getCount(): Int {
        return if (mFragmentList!!.isNotEmpty()) mFragmentList!!.size else 0
    }

    override fun getItemId(position: Int): Long {
        // The id is the page position, so a restored fragment stays matched to its id after the
        // activity is recreated.
        return position.toLong()
    }

    override fun getItemPosition(`object`: Any): Int {

        // POSITION_NONE makes notifyDataSetChanged re-instantiate every page. Because ids equal
        // positions, the superclass finds each fragment already added and reuses it.
        return PagerAdapter.POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The superclass reuses an already attached fragment or calls getItem. The show then
        // undoes an earlier hide from destroyItem.
        val fragment = super.instantiateItem(container, position) as Fragment
        fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss()
        return fragment
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // With three titles, position 2 returns the third title and position 3 falls back to the
        // superclass default.
        return if (position <= mTitleList!!.size - 1) mTitleList[position] else super.getPageTitle(position)

    }



    /**
     * The superclass is not called, so the fragment stays attached to the manager. Only its
     * visibility changes.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Hide instead of destroying so the fragment keeps its state
        if (position >= 0 && position < mFragmentList!!.size) {
            val fragment = mFragmentList!![position]
            // The fragment is taken from the list by position, not from the passed object.
            // Allowing state loss means a hide after state is saved does not throw, but it may not
            // be restored.
            fragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss()
        }
    }
}
