/*
 * Shows two feedback-list pages in a ViewPager with a TabLayout, under an orange theme and a
 * non-fitting immersive bar. initView fills fragments with a Charge page and then a Pay page, so
 * their positions match the order of titles, and then binds the pager and tabs. Selecting a tab,
 * or returning with request code 999 and RESULT_OK, looks up the fragment at that position and
 * calls reInitData if it is a FeedbackListSubFragment.
 */
package zenmeto.cn.xiaohui.wallet

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar

import kotlinx.android.synthetic.main.activity_feedback_record.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.business.search.CommonFragmentPagerAdapter
import zenmeto.cn.xiaohui.fragment.FeedbackListSubFragment
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity

class NdbFeedBackRecordActivity() : BaseNeedLoginBizActivity() {
    private var fragments: MutableList<Fragment> = mutableListOf()
    /**
     * Titles pair with fragments by index: the first goes with the Charge page and the second with
     * the Pay page.
     */
    val titles = mutableListOf("微信充值","支付到微信")
    /**
     * The adapter is lazy, so it is built on its first access in initView, after both pages are
     * already in fragments.
     */
    private val userAdapter by lazy { CommonFragmentPagerAdapter(supportFragmentManager, fragments, titles) }

    companion object{
        @JvmStatic
        fun goActivity(context: Context){
            val intent = Intent(context, NdbFeedBackRecordActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback_record)
        reloadPrimaryColor(resources.getColor(R.color.pay_orange))
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .init()
        initView()
    }

    private fun initView() {
        tvTitle.text = "异常反馈"
        fragments.add(NdbFeedbackListSubFragment.newInstance(NdbFeedbackListSubFragment.Charge))
        fragments.add(NdbFeedbackListSubFragment.newInstance(NdbFeedbackListSubFragment.Pay))
        vpData.adapter = userAdapter
        // With only two pages, a limit of 2 keeps both fragments alive while the other tab is
        // shown.
        vpData.offscreenPageLimit = 2
        tlTab.setupWithViewPager(vpData)
        llBack.setOnClickListener {
            finish()
        }
        tlTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // tab.position indexes fragments directly, which holds because the tabs come from
                // the pager set up with this list.
                val subFragment = fragments[tab.position]
                if (subFragment is FeedbackListSubFragment) {
                    subFragment.reInitData()
                }
            }
        })

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for request code 999 triggers a reload. Any other result only reaches
        // super.
        if (requestCode == 999 && resultCode == Activity.RESULT_OK) {
            val selectedTabPosition = tlTab.selectedTabPosition
            val subFragment = fragments[selectedTabPosition]
            if (subFragment is FeedbackListSubFragment) {
                subFragment.reInitData()
            }
        }

    }
}
