/*
 * Shows the user's feedback history in three tabs ("全部", "问题反馈", "投诉建议"), each a
 * FeedbackListSubFragment filtered by "ALL", "question" or "Complaint". onCreate sets the layout,
 * reports the page visit and calls initView, which builds the pager, tabs and new-feedback button.
 * Fragments and titles are in the same order, so a tab's index also indexes its fragment. The
 * current tab's fragment reloads through reInitData when its tab is selected. It also reloads when
 * UserFeedbackAddActivity returns RESULT_OK for request 999. The screen opens through the
 * "/me/feedback" route or goActivity.
 */
package zenmeto.cn.xiaohui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.tabs.TabLayout
import com.lanvalor.xhcommonlib.utils.CommonUtils

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.business.search.CommonFragmentPagerAdapter
import zenmeto.cn.xiaohui.fragment.FeedbackListSubFragment
import zenmeto.cn.xiaohui.report.biz.FeedbackPageReporter
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.widget.NoScrollViewPager

@Route(path = "/me/feedback")
class UserFeedbackListActivity : BaseNeedLoginBizActivity() {
    /**
     * This list is shared by the pager adapter, the tab listener and onActivityResult. Its
     * positions must stay aligned with titles.
     */
    private var fragments = mutableListOf<Fragment>()
    val titles: List<String> = mutableListOf("全部", "问题反馈", "投诉建议")
    /**
     * Built on first access in initView, after the three fragments have been added to the list it
     * wraps.
     */
    private val userAdapter by lazy { CommonFragmentPagerAdapter(supportFragmentManager, fragments, titles) }


    companion object {
        const val TAG = "MeetingSummaryActivity"


        /*常量*/
        const val FEEDBACK_LIST = "FEEDBACK_LIST"
        const val FEEDBACK_CATEGORY = "FEEDBACK_CATEGORY"
        const val FEEDBACK_DETAIL = "FEEDBACK_CATEGORY"
        const val FEEDBACK_ADD = "FEEDBACK_ADD"

        @JvmStatic
        fun goActivity(context: Context) {
            val intent = Intent(context, UserFeedbackListActivity::class.java)
            context.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_feedback_list)
        FeedbackPageReporter.toFeedbackActivity(this)
        // initView looks up views, so it must run after setContentView.
        initView()
    }

    private fun initView() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val skinEntity = SkinService.getSkinEntity()
        toolbar.setBackgroundColor(
            CommonUtils.parseColor(
                skinEntity.titleBarColor
            )
        )
        val view = findViewById<TextView>(R.id.tvTitle)
        view.text = "问题反馈"
        // Insertion order makes index 0, 1 and 2 match the titles, so tab 1 ("问题反馈") shows the
        // "question" list.
        fragments.add(FeedbackListSubFragment.newInstance("ALL"))
        fragments.add(FeedbackListSubFragment.newInstance("question"))
        fragments.add(FeedbackListSubFragment.newInstance("Complaint"))
        findViewById<NoScrollViewPager>(R.id.vpData).adapter = userAdapter
        // With three pages, a limit of 3 keeps every page within reach of the current one. So all
        // three fragments stay alive while switching tabs.
        findViewById<NoScrollViewPager>(R.id.vpData).offscreenPageLimit = 3
        // Builds the tabs from the adapter's page titles and keeps the tab and page selection in
        // step.
        findViewById<TabLayout>(R.id.tlTab).setupWithViewPager(
            findViewById<NoScrollViewPager>(
                R.id.vpData
            )
        )
        findViewById<LinearLayout>(R.id.llBack).setOnClickListener { finish() }
        val tvNewFeedBack = findViewById<TextView>(R.id.tvNewFeedback)
        tvNewFeedBack.setOnClickListener {
            FeedbackPageReporter.newFeedback()
            // Request code 999 is the one onActivityResult checks before refreshing.
            startActivityForResult(Intent(this, UserFeedbackAddActivity::class.java), 999)
        }
        // If the background is not a GradientDrawable, the cast yields null and the button keeps
        // its original color.
        val gradientDrawable: GradientDrawable? = tvNewFeedBack.background as? GradientDrawable
        gradientDrawable?.setColor(CommonUtils.parseColor(SkinService.getSkinEntity().titleBarColor))
        //切换 Tab 时刷新对应列表
        findViewById<TabLayout>(R.id.tlTab).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            // Selecting tab 2 reloads the "Complaint" fragment. Tapping the tab that is already
            // selected goes to onTabReselected instead and reloads nothing.
            override fun onTabSelected(tab: TabLayout.Tab) {
                (fragments[tab.position] as? FeedbackListSubFragment)?.reInitData()
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled add leaves every list as it was. A successful add refreshes only the visible
        // tab. Other tabs reload when they are next selected, through the listener above.
        if (requestCode == 999 && resultCode == Activity.RESULT_OK) {
            val selectedTabPosition = findViewById<TabLayout>(R.id.tlTab).selectedTabPosition
            (fragments[selectedTabPosition] as? FeedbackListSubFragment)?.reInitData()
        }
    }


}
