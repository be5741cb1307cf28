/*
 * Hosts three search fragments (contacts, groups and chat history), each tied to a tab, and shows
 * only the selected one. Every keyword is still forwarded to all three. Typing goes through
 * InputTextWatch.afterTextChanged, which debounces on a main-looper Handler: the first keystroke
 * after a quiet period longer than 500 ms searches at once, and later keystrokes replace the
 * pending runnable and wait 500 ms. The runnable lowercases the keyword, stamps mLastSearchTime,
 * reports the action and calls searchMsgByKeyWord. searchFlag mutes the watcher while the clear
 * button empties the input.
 */
package zenmeto.cn.xiaohui.business.search

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.KeyboardUtils
import com.google.android.material.tabs.TabLayout
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.Cxt
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.business.search.model.SearchModelInterface
import zenmeto.cn.xiaohui.report.biz.SearchPagerEventReporter
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import java.util.Locale

/**
 * @Description: 主界面搜索
 */
class MainSearchActivity : BaseNeedLoginBizActivity() {

    companion object {
        /**
         * 请求码
         */
        const val REQUEST_CODE_FINISH = 0x109
        /**
         * 搜索间隔时间窗口
         */
        const val SEARCH_INTERVAL_THRESHOLD = 500
    }

    /**
     * switchFragment hides fragments by comparing their tags with this field, so it must point at
     * the fragment about to be shown before switchFragment is called.
     */
    private var mCurrentFragment: BaseMainSearchFragment<out SearchModelInterface>? = null

    /**
     * 最后一次执行搜索的时间，用于计算与下一次搜索执行间隔，
     * 频繁搜索时等待一段时间后去请求
     */
    private var mLastSearchTime = 0L

    /**
     * 当前搜索的关键字
     */
    private var mKeyWord: String = ""

    /**
     * 为false时输入变化不触发搜索
     */
    private var searchFlag: Boolean = true

    /**
     * 是否是首次搜索输入
     * 为了获得最佳体验流畅性（输入的第一个文字需要立即显示在结果上）
     */
    private var isFirstSearch: Boolean = true

    /**
     * 搜索主线程
     */
    private val mSearchHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * 执行搜索任务
     */
    private val mSearchRunnable: Runnable by lazy {
        Runnable {
            // mLastSearchTime is set when a search actually runs, not on each keystroke, so the
            // 500 ms window is measured from the last executed search.
            mKeyWord = mKeyWord.lowercase(Locale.getDefault())
            mLastSearchTime = System.currentTimeMillis()
            //搜索行为上报
            SearchPagerEventReporter.searchActionReport()
            searchMsgByKeyWord(mKeyWord)
        }
    }

    /**
     * tab布局标题
     */
    private val mTitleList = listOf(
        Cxt.getStr(R.string.search_type_contact),
        Cxt.getStr(R.string.search_type_group),
        Cxt.getStr(R.string.search_type_chat_history)
    )

    /**
     * 列表展示的fragment
     */
    private var mFragmentList = ArrayList<BaseMainSearchFragment<out SearchModelInterface>>()

    /**
     * pager适配器
     */
    private val mPagerAdapter =
        CommonFragmentPagerAdapter(supportFragmentManager, mFragmentList, mTitleList)

    /**
     * 搜索输入变化监听
     */
    private val mInputTextWatcher = InputTextWatch()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_search)
        // Within initView, fragments are created before the tabs, so mFragmentList is filled
        // before the tab listener or the text watcher can index into it.
        initView()
        initEvent()
        initData()
    }

    private fun initView() {
        val skin = SkinService.getSkinEntity()
        val bgColor = CommonUtils.parseColor(skin.titleBarColor)
        findViewById<ConstraintLayout>(R.id.toolbarContainer).setBackgroundColor(bgColor)
        // tablayout与联动
        initFragment()
        // Tabs are added in the same order as mFragmentList (contact, group, chat history), so a
        // tab's position is also its fragment index.
        initTabLayout()
    }

    private fun initEvent() {
        findViewById<TextView>(R.id.tvCancel).clickWithTrigger {
            SearchPagerEventReporter.searchCancelReport()
            finish()
        }
        findViewById<ImageView>(R.id.ivClearInput).clickWithTrigger {
            //清空关键字时不搜索
            searchFlag = false
            // resetToInitStatus calls setText(""), which fires afterTextChanged synchronously.
            // Because searchFlag is false at that moment, the watcher returns early and no search
            // is made for the empty keyword.
            resetToInitStatus()
            searchFlag = true
        }
        findViewById<EditText>(R.id.etSearchInput).addTextChangedListener(mInputTextWatcher)
    }

    private fun initData() {
        // Opens the soft keyboard on the search input 300 ms after the activity is created.
        findViewById<EditText>(R.id.etSearchInput).postDelayed({
            KeyboardUtils.showSoftInput(findViewById<EditText>(R.id.etSearchInput))
        }, 300)
        //页面埋点
        SearchPagerEventReporter.enterSearchReport(this)
    }

    private fun initTabLayout() {
        val skin = SkinService.getSkinEntity()
        val mainColor = skin.titleBarColor
        val defaultTextColor = Cxt.getColor(R.color.color_333333)
        findViewById<TabLayout>(R.id.tabSearchLayout).setTabTextColors(
            defaultTextColor,
            CommonUtils.parseColor(mainColor)
        )
        findViewById<TabLayout>(R.id.tabSearchLayout).setSelectedTabIndicatorColor(
            CommonUtils.parseColor(
                mainColor
            )
        )
        findViewById<TabLayout>(R.id.tabSearchLayout).addTab(
            findViewById<TabLayout>(R.id.tabSearchLayout).newTab().setText(R.string.search_type_contact)
        )
        findViewById<TabLayout>(R.id.tabSearchLayout).addTab(
            findViewById<TabLayout>(R.id.tabSearchLayout).newTab().setText(R.string.search_type_group)
        )
        findViewById<TabLayout>(R.id.tabSearchLayout).addTab(
            findViewById<TabLayout>(R.id.tabSearchLayout).newTab()
                .setText(R.string.search_type_chat_history)
        )
        findViewById<TabLayout>(R.id.tabSearchLayout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab falls back to index 0, the contact fragment.
                val position = tab?.position ?: 0
                mCurrentFragment = mFragmentList[position]
                switchFragment(mCurrentFragment)
            }
        })
    }

    private fun initFragment() {
        mFragmentList.add(BaseMainSearchFragment.getContactSearchFragmentInstance())
        mFragmentList.add(BaseMainSearchFragment.getGroupSearchFragmentInstance())
        mFragmentList.add(BaseMainSearchFragment.getChatHistoryFragmentInstance())
        val transaction = supportFragmentManager.beginTransaction()
        for (i in mFragmentList.indices) {
            val it = mFragmentList[i]
            // After the activity is recreated, the FragmentManager may still hold fragments under
            // these tags. The restored instance then replaces the new one in the list and is not
            // added again, so each tag appears in flContainer only once.
            val restored = supportFragmentManager.findFragmentByTag(it.mFragmentTagName)
            if (restored is BaseMainSearchFragment<*>) {
                @Suppress("UNCHECKED_CAST")
                mFragmentList[i] = restored as BaseMainSearchFragment<out SearchModelInterface>
                continue
            }
            transaction.add(zenmeto.cn.xiaohui.rc.R.id.flContainer, it, it.mFragmentTagName)
        }
        transaction.commit()
        //默认第一个
        mCurrentFragment = mFragmentList[0]
        // The contact fragment is visible by default.
        switchFragment(mCurrentFragment!!)
    }

    /**
     * fragment切换
     */
    private fun switchFragment(fragment: BaseMainSearchFragment<out SearchModelInterface>?) {
        if (fragment != null) {
            val transaction = supportFragmentManager.beginTransaction()
            // Hides every fragment whose tag differs from mCurrentFragment, then shows the given
            // fragment in the same transaction.
            mFragmentList.filter { mCurrentFragment?.mFragmentTagName != it.mFragmentTagName }
                .forEach { transaction.hide(it) }
            transaction.show(fragment).commit()
        }
    }

    /**
     * 通过关键字搜索
     */
    internal fun searchMsgByKeyWord(keyWord: String) {
        // All fragments, not only the visible one, receive the keyword, so switching tabs shows
        // results for the same query. Each fragment is handed the activity's isFirstSearch value
        // as it stands when this runs.
        mFragmentList.forEach {
            it.isFirstSearch = isFirstSearch
            it.updateKeyWord(keyWord)
        }
    }

    /**
     * 重置到初始状态
     */
    private fun resetToInitStatus() {
        findViewById<EditText>(R.id.etSearchInput).setText("")
        //重置关键字
        mKeyWord = ""
        findViewById<ImageView>(R.id.ivClearInput).visibility = View.GONE
        // Each fragment clears its own results without starting a new search.
        mFragmentList.forEach {
            it.resetSearchStatus()
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result other than RESULT_OK is ignored. An OK result for REQUEST_CODE_FINISH closes
        // this screen as well.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            REQUEST_CODE_FINISH -> {
                finish()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Drops a search still waiting in the handler so it cannot run after leaving the screen.
        mSearchHandler.removeCallbacks(mSearchRunnable)
    }

    override fun onDestroy() {
        // The pending runnable captures this activity, so it is removed before teardown.
        mSearchHandler.removeCallbacks(mSearchRunnable)
        super.onDestroy()
        findViewById<EditText>(R.id.etSearchInput).removeTextChangedListener(mInputTextWatcher)
    }

    /**
     * 输入框监听
     */
    inner class InputTextWatch : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // The clear icon is visible only while the input holds text.
            findViewById<ImageView>(R.id.ivClearInput).visibility =
                if (findViewById<EditText>(R.id.etSearchInput).text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        override fun afterTextChanged(s: Editable?) {
            if (!searchFlag) {
                return
            }
            //当前距离上次搜索时间超过节流阈值
            if (System.currentTimeMillis() - mLastSearchTime > SEARCH_INTERVAL_THRESHOLD) {
                isFirstSearch = true
            }
            mKeyWord = findViewById<EditText>(R.id.etSearchInput).text.toString()
            //移除上一次等待的搜索任务
            mSearchHandler.removeCallbacks(mSearchRunnable)
            //根据当前搜索频率是否达到节流阈值决定 是否等待
            mSearchHandler.postDelayed(
                mSearchRunnable,
                if (isFirstSearch) {
                    0
                } else {
                    SEARCH_INTERVAL_THRESHOLD.toLong()
                }
            )
            //非首次搜索
            isFirstSearch = false
        }

    }

}
