/*
 * Hosts the one-to-one chat history search as a skin-tinted tab bar over a ViewPager of five
 * search fragments. goActivity puts a UserDetailInfo and a starting tab into the launch Intent.
 * onCreate runs initView, which builds the pager adapter and ends by calling initFragments.
 * initFragments copies that info into a new Intent, hands it to every fragment, fills the shared
 * fragments list, refreshes the adapter and selects the starting tab. The image fragment is also
 * kept in its own field so that back presses can be gated by it.
 */
package zenmeto.cn.xiaohui.im.groupseach

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.Cxt
import kotlin.jvm.JvmStatic
import kotlinx.android.synthetic.main.activity_search_group_record.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.adapter.SearchGroupRecordPagerAdapter
import zenmeto.cn.xiaohui.im.groupseach.CoupleChatSearchHelper.UserDetailInfo
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.utils.clickWithTrigger

/** 一对一的聊天记录查询 */
class SearchCoupleRecordActivity : BaseNeedLoginBizActivity() {
    /**
     * Same list object the pager adapter is built over; it is still empty at that point and
     * initFragments fills it afterwards.
     */
    private val fragments = mutableListOf<Fragment>()
    /**
     * Set in initFragments so onBackPressed can ask the image tab, through hintImg(), whether
     * leaving is allowed.
     */
    private var searchImgRecordFragment: SearchImgRecordFragment? = null
    var userDetailInfo : UserDetailInfo? = null
    lateinit var vpAdpter: SearchGroupRecordPagerAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_group_record)
        initView()
        initData()
    }

    private fun initView() {
        val skinEntity = SkinService.getSkinEntity()
        val parseColor = CommonUtils.parseColor(skinEntity.titleBarColor)
        val darkgray = Cxt.getColor(R.color.color_333333)
        tab_search_record.setTabTextColors(darkgray, parseColor)
        tab_search_record.setSelectedTabIndicatorColor(parseColor)
        include_bar.findViewById<LinearLayout>(R.id.ll_bg_tab).setBackgroundColor(parseColor)
        title_txt.setText(R.string.find_chat_history)
        // The adapter is created before the list has any fragments, so initFragments must call
        // notifyDataSetChanged after it adds them.
        vpAdpter = SearchGroupRecordPagerAdapter(supportFragmentManager, fragments)
        vp_search_record.adapter = vpAdpter
        // With five pages, no page is more than four away from another, so a limit of 5 keeps
        // every fragment alive while switching tabs.
        vp_search_record.offscreenPageLimit = 5
        tab_search_record.setupWithViewPager(vp_search_record)
        toolbar_back.clickWithTrigger {
            finish()
        }
        initFragments()
    }

    private fun initData() {}
    override fun onBackPressed() {
        // Back navigation continues only when hintImg() returns true; otherwise the press is
        // consumed.
        if (searchImgRecordFragment?.hintImg()!!) {
            super.onBackPressed()
        }
    }

    private fun initFragments() {
        val recordFragment = SearchMsgRecordFragment()
        val fileFragment = SearchFileRecordFragment()
        val imgRecordFragment = SearchImgRecordFragment()
        val videoRecordFragment = SearchVideoRecordFragment()
        val cardRecordFragment = SearchCardRecordFragment()
        // as? yields null when the extra is missing or is not a UserDetailInfo; each fragment then
        // receives null for every extra below.
        userDetailInfo = intent.getSerializableExtra(KEY_OF_USER_DETAIL) as? UserDetailInfo
        val currentTab = intent.getIntExtra(KEY_OF_CURRENT_TAB, 0)
        // This local shadows the activity's intent, so both launch extras must be read above it.
        val intent = Intent()
        intent.putExtra("conversationName",userDetailInfo?.conversationName)
        intent.putExtra("conIcon", userDetailInfo?.conIcon)
        intent.putExtra("isFromGroup", userDetailInfo?.isFromGroup)
        intent.putExtra("target", userDetailInfo?.targetAtDomain)
        intent.putExtra("target2",userDetailInfo?.target2)
        recordFragment.initIntent(intent)
        fileFragment.initIntent(intent)
        imgRecordFragment.initIntent(intent)
        videoRecordFragment.initIntent(intent)
        cardRecordFragment.initIntent(intent)

        fragments.add(recordFragment)
        fragments.add(fileFragment)
        fragments.add(imgRecordFragment)
        fragments.add(videoRecordFragment)
        fragments.add(cardRecordFragment)
        searchImgRecordFragment = imgRecordFragment
        // Tells the pager that the five fragments now exist; setting currentItem before this would
        // target an empty adapter.
        vpAdpter.notifyDataSetChanged()
        vp_search_record.currentItem = currentTab
        // getTabAt returns null for a tab that does not exist, e.g. 7 with five tabs, so the
        // select is then skipped.
        tab_search_record.getTabAt(currentTab)?.select()
    }

    companion object {
        const val TAG = "SearchCoupleRecordActivity"
        @JvmStatic
        fun goActivity(context: Context, selectedTab : Int, info: UserDetailInfo?){
            val intent = Intent(context, SearchCoupleRecordActivity::class.java)
            intent.putExtra(KEY_OF_USER_DETAIL,info)
            intent.putExtra(KEY_OF_CURRENT_TAB, selectedTab)
            context.startActivity(intent)
        }
        private const val KEY_OF_USER_DETAIL = "KEY_OF_USER_DETAIL"
        private const val KEY_OF_CURRENT_TAB = "KEY_OF_CURRENT_TAB"

    }
}
