/*
 * Shows a paged list of notices posted by one user, chosen by the userId, userName, companyId and
 * iconUrl intent extras. initLayout binds the views and creates the adapter, and addListener then
 * wires up back, pull-to-refresh, scroll-to-end paging and row taps before requesting page 1.
 * addListener relies on the lateinit adapter, so it must run after initLayout. Presenter results
 * arrive in getNoticeListSuccess or getNoticeListFailed, which replace or append rows and decide
 * whether more pages may load. A tapped row's position and bean are kept so onActivityResult can
 * patch or remove that row when the detail screen returns.
 */
package zenmeto.cn.xiaohui.noticeboard

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.widget.SwipeRefreshView
import com.lanvalor.xhcommonlib.widget.refreshlayout.constant.RefreshState

import kotlin.jvm.JvmField

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.adapter.UserPersonalNoticeListAdapter
import zenmeto.cn.xiaohui.cof.base.BaseActivity
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean
import zenmeto.cn.xiaohui.cof.http.BasePageResponse
import zenmeto.cn.xiaohui.cof.model.UserPersonalNoticeListModel
import zenmeto.cn.xiaohui.cof.presenter.UserPersonalNoticeListPresenter
import zenmeto.cn.xiaohui.cof.view.UserPersonalNoticeListView
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.utils.LoadingDialog

@Route(path = "/noticeboard/UserPersonalNoticeListActivity")
class NoticeUserPersonalListActivity : BaseActivity<UserPersonalNoticeListPresenter, UserPersonalNoticeListModel>()
    ,UserPersonalNoticeListView{

    override fun getLayoutId(): Int {
        return R.layout.activity_user_personal_notice_list
    }

    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel,this)
    }
    private lateinit var userPersonalNoticeListAdapter : UserPersonalNoticeListAdapter
    private lateinit var ivBg : ImageView
    private lateinit var tvTitle : TextView
    private lateinit var ivIcon : ImageView
    private lateinit var spvRefresh : SwipeRefreshView
    private lateinit var llBack : View
    private lateinit var rvList : RecyclerView
    /**
     * Request code for the detail screen, matched in onActivityResult to tell its result apart
     * from others.
     */
    val REQ_EDIT_NOTICE_DETAIL = 0x110
    /**
     * Sent as the userId query parameter, so it picks whose notices are listed.
     */
    @Autowired(name = "userId")
    @JvmField
    var searchUserId = ""
    @Autowired(name = "userName")
    @JvmField
    var userName = ""
    @Autowired(name = "companyId")
    @JvmField
    var companyId = ""
    @Autowired(name = "iconUrl")
    @JvmField
    var userIconUrl = ""

    /**
     * Index of the last tapped row, or -1 until a row is tapped; onActivityResult uses it to
     * update or remove that row.
     */
    private var currentPosition = -1
    /**
     * Holds the same object that sits in the adapter's list, so changing its fields in place
     * changes the shown row.
     */
    var currentData : MainMessageBean? = null
    override fun initLayout() {
        ivBg = findViewById(R.id.iv_bg)
        tvTitle = findViewById(R.id.tvTitle)
        ivIcon = findViewById(R.id.ivIcon)
        spvRefresh = findViewById(R.id.spvRefresh)
        llBack = findViewById(R.id.llBack)
        rvList = findViewById(R.id.rvList)
        val tvUserName : TextView = findViewById(R.id.tvUserName)
        tvUserName.text = userName

        val skinEntity = SkinService.getSkinEntity()
        ivBg.setBackgroundColor(CommonUtils.parseColor(skinEntity.getTitleBarColor()))
        tvTitle.text = userName+"的公告"
        Glide.with(ivIcon.context).load(userIconUrl).into(ivIcon)
        userPersonalNoticeListAdapter = UserPersonalNoticeListAdapter()
        userPersonalNoticeListAdapter.mFootView = footView
        rvList.adapter = userPersonalNoticeListAdapter
    }

    override fun addListener() {
        llBack.setOnClickListener{onBackPressed()}
        // Pull-to-refresh asks for page 1, and a page-1 success replaces the whole list.
        spvRefresh.setOnRefreshListener {
            initData(1)
        }
        rvList.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Loads more only when the list has stopped scrolling and no refresh is running,
                // so a fling does not fire many requests.
                if (spvRefresh.state == RefreshState.None && !isLoading && RecyclerView.SCROLL_STATE_IDLE == newState) {
                    if (canLoadMoreData && recyclerView.layoutManager is LinearLayoutManager) {
                        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                        val findLastCompletelyVisibleItemPosition: Int = layoutManager.findLastCompletelyVisibleItemPosition()
                        // Fires when the last item is fully visible. For example, with 30 items
                        // that is position 29.
                        if (findLastCompletelyVisibleItemPosition == userPersonalNoticeListAdapter.itemCount - 1) {
                            // load_more
                            //加载更多
                            tvFoot.setText(R.string.srl_footer_loading)
                            // Asks for the next page; initData stores this number in mPageNum
                            // before the reply arrives.
                            initData(mPageNum + 1)
                        }
                    }
                }
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
        userPersonalNoticeListAdapter.setOpenNoticeListener(object : UserPersonalNoticeListAdapter.NoticeSelectListener{
            override fun noticeSelect(position: Int, data: MainMessageBean) {
                // The position and bean are saved before the detail screen opens so its result can
                // be applied to this exact row.
                currentPosition = position
                currentData = data
                var intent = Intent(this@NoticeUserPersonalListActivity , NoticeDetailActivity::class.java)
                intent.putExtra("infoType" , 3)
                intent.putExtra("comment_id",data.id)
                startActivityForResult(intent , REQ_EDIT_NOTICE_DETAIL)
            }
        })
        initData(1)
    }
    /**
     * Each call re-applies light status-bar text, records the requested page, and sends a fixed
     * page size of 30 with the company and user filters.
     */
    private fun initData(pageNum : Int){
        ImmersionBar.with(this)
            .statusBarDarkFont(false) //状态栏字体为亮色
            .init()
        mPageNum = pageNum
        mPresenter.getNoticeList(HashMap<String , Any>().also {
            it["pageSize"] = 30
            it["companyId"] = companyId
            it["pageNum"] = pageNum
            it["userId"] = searchUserId
        })
    }
    override fun getNoticeListSuccess(response: BasePageResponse<MainMessageBean>) {
        isLoading = false
        // The page number reported by the server replaces the requested one, and the branches
        // below use it.
        mPageNum = response.getPageNo()
        spvRefresh.finishRefresh()
        userPersonalNoticeListAdapter.isInit = true
        val list = response.getData() ?: emptyList()
        // An empty first page clears the list. An empty later page only sets the footer to
        // "nothing". Either way, paging stops.
        if (list.isEmpty()) {
            if (mPageNum <= 1) {
                userPersonalNoticeListAdapter.mData.clear()
                userPersonalNoticeListAdapter.notifyDataSetChanged()
            } else {
                tvFoot.setText(R.string.srl_footer_nothing)
            }
            canLoadMoreData = false
            return
        }
        // Page 1 replaces all rows. Later pages append, and only the new range is announced. For
        // example, with 30 rows and 30 new ones, the insert starts at 30 with count 30.
        if (response.getPageNo() == 1) {
            userPersonalNoticeListAdapter.mData.clear()
            userPersonalNoticeListAdapter.mData.addAll(list)
            userPersonalNoticeListAdapter.notifyDataSetChanged()
        } else {
            userPersonalNoticeListAdapter.mData.addAll(list)
            userPersonalNoticeListAdapter.notifyItemRangeInserted(
                userPersonalNoticeListAdapter.mData.size - list.size,
                list.size
            )
        }
        // For example, with a total of 45, page 1 leaves 30 < 45, so paging stays on and the
        // footer reads "pulling". After page 2 there are 45 rows, so paging stops and the footer
        // reads "nothing".
        canLoadMoreData = userPersonalNoticeListAdapter.mData.size < response.getTotal()
        tvFoot.setText(if (userPersonalNoticeListAdapter.mData.size < response.getTotal()) R.string.srl_footer_pulling else R.string.srl_footer_nothing)
    }

    /**
     * On failure the rows are left as they were, and only the refresh spinner and loading dialog
     * are closed.
     */
    override fun getNoticeListFailed(displayMessage: String?) {
        isLoading = false
        spvRefresh.finishRefresh()
        dismissLoad()
    }

    override fun onDestroy() {
        super.onDestroy()
        userPersonalNoticeListAdapter.clearRequest()
    }

    /**
     * Starts false and is set only in getNoticeListSuccess, so scrolling cannot load more until a
     * page has arrived.
     */
    private var canLoadMoreData = false
    private var loadingDialog : LoadingDialog? = null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for the detail request is handled. An "action" other than "notify" or
        // "delete" changes nothing.
        if (resultCode == Activity.RESULT_OK){
            if (requestCode == REQ_EDIT_NOTICE_DETAIL){
                val action = data?.getStringExtra("action")?:""
                when(action){
                    "notify" ->{
                        // Copies the like count, the like flag and the comment count (0 when the
                        // comment list is null) onto the saved row, then redraws just that row.
                        val editData = data?.getSerializableExtra("data") as MainMessageBean
                        currentData?.awesomeCount = editData.awesomeCount
                        currentData?.commentSize = editData.comment?.size?:0
                        currentData?.isAwesomeFlag = editData.isAwesomeFlag
                        userPersonalNoticeListAdapter.notifyItemChanged(currentPosition)
                    }
                    "delete" ->{
                        // The index check keeps removeAt from throwing when currentPosition is -1
                        // or past the list's end.
                        if (currentPosition in userPersonalNoticeListAdapter.mData.indices) {
                            userPersonalNoticeListAdapter.mData.removeAt(currentPosition)
                        }
                        userPersonalNoticeListAdapter.notifyItemRemoved(currentPosition)
                    }
                }
            }
        }
    }
}
