/*
 * Hosts the group chat history search with the same layout and skin tinting as the one-to-one
 * screen, using five search fragments in a ViewPager. Here the fragments are created and added
 * before the adapter is built, and no Intent is passed to them. The starting page comes from the
 * TYPE_INDEX extra. The fragment at position 2 gates back presses.
 */
package zenmeto.cn.xiaohui.im.groupseach

import android.os.Bundle
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.Cxt
import kotlinx.android.synthetic.main.activity_search_group_record.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.adapter.SearchGroupRecordPagerAdapter
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.utils.clickWithTrigger

// / 群组纪录查询主界面
class SearchGroupRecordActivity : BaseNeedLoginBizActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_group_record)
        initView()
        initData()
    }

    /**
     * Read lazily, on first use inside initView, so the launch intent is already set; a missing
     * extra gives 0.
     */
    private val targetIndex by lazy {
        intent.getIntExtra(TYPE_INDEX,0)
    }

    lateinit var vpAdpter: SearchGroupRecordPagerAdapter
    private var searchImgRecordFragment:SearchImgRecordFragment?=null
    private val fragments = mutableListOf<Fragment>()
    private fun initView() {
        val skinEntity = SkinService.getSkinEntity()
        val parseColor = CommonUtils.parseColor(skinEntity.titleBarColor)
        val darkgray = Cxt.getColor(R.color.color_333333)
        tab_search_record.setTabTextColors(darkgray, parseColor)
        tab_search_record.setSelectedTabIndicatorColor(parseColor)
        include_bar.findViewById<LinearLayout>(R.id.ll_bg_tab).setBackgroundColor(parseColor)
        title_txt.setText(R.string.find_chat_history)
        fragments.add(SearchMsgRecordFragment())
        fragments.add(SearchFileRecordFragment())
        fragments.add(SearchImgRecordFragment())
        fragments.add(SearchVideoRecordFragment())
        fragments.add(SearchCardRecordFragment())
        vpAdpter = SearchGroupRecordPagerAdapter(supportFragmentManager, fragments)
        vp_search_record.adapter = vpAdpter
        // With five pages, a limit of 5 keeps all of them in memory.
        vp_search_record.offscreenPageLimit = 5
        tab_search_record.setupWithViewPager(vp_search_record)
        toolbar_back.clickWithTrigger {
            finish()
        }
        // Position 2 holds the SearchImgRecordFragment added above, so reordering those adds would
        // break this cast.
        searchImgRecordFragment = fragments[2] as SearchImgRecordFragment
        // 0 is already the pager's default page, so only a positive index needs to be applied.
        if(targetIndex>0){
            vp_search_record.currentItem = targetIndex
        }
    }

    private fun initData() {

    }


    override fun onBackPressed() {
        // Leaving the screen is allowed only when the image fragment's hintImg() returns true.
        if(searchImgRecordFragment?.hintImg()!!){
            super.onBackPressed()
        }
    }

    /**
     * TYPE_INDEX values are meant to be passed as the TYPE_INDEX extra, which initView uses
     * directly as a pager position.
     */
    companion object {
        const val GROUP_RICK_NAME = "groupRickName"
        const val TYPE_INDEX = "TYPE_INDEX"
        const val TYPE_INDEX_CARD = 5//卡片
        const val TYPE_INDEX_FILE = 1//文件
        const val TYPE_INDEX_IMAGE = 2//图片
        const val TYPE_INDEX_RECORD = 0//聊天记录
        const val TYPE_INDEX_VIDEO = 3//视频
    }
}
