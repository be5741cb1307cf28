/*
 * Shows feedback messages in three tabs, plus a button for writing new feedback. onViewCreated
 * calls initView. initView attaches a pager adapter built on the child fragment manager, links the
 * TabLayout to the pager so that tab labels come from getPageTitle, and gives the new-feedback
 * button the listener passed to newInstance. Each tab is a FeedbackListSubFragment created with
 * its own filter string.
 */
package zenmeto.cn.xiaohui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.google.android.material.tabs.TabLayout
import kotlin.jvm.JvmStatic
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.system.AbstractMainActivityFragment
import zenmeto.cn.xiaohui.widget.NoScrollViewPager

class FeedbackListFragment :AbstractMainActivityFragment(){
    /**
     * Not saved in the arguments; when it is null, the new-feedback button gets no click handler.
     */
    private var listener:View.OnClickListener?= null
    companion object {
        const val TAG = EmojiFragment.TAG
        @JvmStatic
        fun newInstance(listener: View.OnClickListener): FeedbackListFragment {
            val fragment = FeedbackListFragment()
            fragment.listener = listener
            return fragment
        }
    }

    override fun immersionBarEnabled(): Boolean {
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates with attachToRoot false, so the container only supplies layout parameters.
        return LayoutInflater.from(context).inflate(R.layout.fragment_feedback_list,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    fun initView(rootView: View){
        // Pages are hosted by this fragment's child fragment manager.
        rootView.findViewById<NoScrollViewPager>(R.id.vpData).adapter = FeedbackChildMessageList(context, childFragmentManager)
        rootView.findViewById<TabLayout>(R.id.tlTab).setupWithViewPager(rootView.findViewById<NoScrollViewPager>(R.id.vpData))
        rootView.findViewById<TextView>(R.id.tvNewFeedback).setOnClickListener(listener)
    }

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen reaches RESUMED, and the
     * other pages stop at STARTED.
     */
    class FeedbackChildMessageList(context: Context?, fragmentManager: FragmentManager): FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * Titles are looked up by page position, so the resource array needs at least three
         * entries. With no context, three blank titles are used instead.
         */
        val pageTitles:Array<String> = context?.resources?.getStringArray(R.array.see_invite_user) ?:
            Array(3){""}
        /**
         * The three pages are created once per adapter, in the order ALL, question, Complaint, and
         * getItem returns those same instances.
         */
        private val fragmentList = ArrayList<FeedbackListSubFragment>()
        init {
            fragmentList.add(FeedbackListSubFragment.newInstance("ALL"))
            fragmentList.add(FeedbackListSubFragment.newInstance("question"))
            fragmentList.add(FeedbackListSubFragment.newInstance("Complaint"))
        }
        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getCount(): Int {
            return fragmentList.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return pageTitles[position]
        }

        /**
         * Applies the same flag to all three pages.
         */
        fun isShowImmediately(isShowImmediately: Boolean){
            fragmentList.forEach {
                it.isShowImmediately = isShowImmediately
            }
        }
    }
}
