/*
 * A fragment that shows one filtered list of feedback entries, with pull-to-refresh, a delete
 * action and navigation to a detail screen. Its argument picks the filter, and reInitData turns
 * the user token and that filter into request parameters for the presenter. The presenter's
 * callbacks either refill the adapter or switch to the empty view. A successful delete triggers a
 * full reload. Only an instance created with ALL loads in initData; the others load when
 * reInitData is called from outside or the user pulls to refresh.
 */
package zenmeto.cn.xiaohui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.util.HashMap
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpFragment
import zenmeto.cn.xiaohui.adapter.FeedbackItemViewModel
import zenmeto.cn.xiaohui.presenter.FeedBackListProtocol
import zenmeto.cn.xiaohui.presenter.FeedbackListPresenter
import zenmeto.cn.xiaohui.upcoming.widget.SlideRecyclerView
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.com.FastAdapterItemChildClickListener

class FeedbackListSubFragment : BaseXiaoHuiMvpFragment<FeedBackListProtocol.Presenter>(), FeedBackListProtocol.View {

    private val meetingsAdapter: ItemAdapter<FeedbackItemViewModel> by lazy {
        ItemAdapter<FeedbackItemViewModel>()
    }
    private var fastAdapter: FastAdapter<FeedbackItemViewModel>? = null
    var isShowImmediately: Boolean = false
    private var currentType: String? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_feedback_list_sub
    }

    override fun initPresenter(): FeedBackListProtocol.Presenter {
        return FeedbackListPresenter(this)
    }

    override fun initData() {
        // If arguments is null, this yields null rather than ALL, so nothing loads automatically
        // and no type filter is sent later.
        currentType = arguments?.getString(TYPE, ALL)
        if (ALL == currentType) {
            reInitData()
        }
    }

    override fun initView(rootView: View) {

        fastAdapter = FastAdapter.with(
            meetingsAdapter
        )
        requireView().findViewById<SlideRecyclerView>(R.id.rvContent).let {
            it.adapter = fastAdapter
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.vRefreshLayout).let {
            // Load-more is turned off because reInitData asks for everything in one page of 999.
            it.setEnableLoadMore(false)
            it.setOnRefreshListener {
                reInitData()
            }

        }
    }

    override fun reloadDataFromResume() {

    }

    override fun onFeedbackDataSuccess(result: MutableList<FeedbackItemViewModel>) {
        // Clearing before adding replaces the whole list on each load. An empty result still hides
        // the empty view and leaves an empty list showing.
        meetingsAdapter.clear()
        meetingsAdapter.add(result)
        requireView().findViewById<SmartRefreshLayout>(R.id.vRefreshLayout).finishRefresh()
        hideEmptyView()
    }

    override fun onDeleteFeedbackSuccess() {
        reInitData()
    }

    fun reInitData() {
        // Without a token, this only stops the refresh spinner and sends no request. It uses the
        // nullable view, so it does not throw when no view exists yet.
        if (TextUtils.isEmpty(UserService.getInstance().currentUserToken)) {
            view?.findViewById<SmartRefreshLayout>(R.id.vRefreshLayout)?.finishRefresh()
            return
        }
        val params = HashMap<String, Any>()
        params["token"] = UserService.getInstance().currentUserToken
        params["page_num"] = 1
        params["page_size"] = 999
        // QUESTION maps to type 1 and COMPLAINT to type 2, and the match is case-sensitive. ALL or
        // any other value adds no type key, so no filter is sent.
        when (currentType) {
            QUESTION -> params["type"] = 1
            COMPLAINT -> params["type"] = 2
        }
        presenter.loadFeedbackListData(params)
    }

    override fun onDeleteFeedbackFailed(errorMsg: String) {
        showToastMsg(errorMsg)
    }

    override fun onFeedbackDataFailed(errMsg: String) {
        // Existing adapter items are left in place but hidden behind the empty view.
        requireView().findViewById<SmartRefreshLayout>(R.id.vRefreshLayout).finishRefresh()
        showEmptyView()
    }

    private fun hideEmptyView() {
        requireView().findViewById<ConstraintLayout>(R.id.clEmpty).visibility = View.GONE
        requireView().findViewById<SlideRecyclerView>(R.id.rvContent).visibility = View.VISIBLE
    }

    private fun showEmptyView() {
        requireView().findViewById<ConstraintLayout>(R.id.clEmpty).visibility = View.VISIBLE
        requireView().findViewById<SlideRecyclerView>(R.id.rvContent).visibility = View.GONE
    }

    override fun getAdapterListener(): FastAdapterItemChildClickListener {
        return fastAdapterListener
    }

    /**
     * Only the Bundle-extra overload reacts to clicks; the Any? overload does nothing.
     */
    private val fastAdapterListener = object : FastAdapterItemChildClickListener {
        override fun onItemChildClick(
            viewType: Int,
            position: Int,
            adapterItem: IItem<*, *>,
            triggerView: View,
            itemView: View,
            extra: Any?
        ) {
        }

        override fun onItemChildClick(
            viewType: Int,
            position: Int,
            adapterItem: IItem<*, *>,
            triggerView: View,
            itemView: View,
            extra: Bundle?
        ) {
            // Both branches use the clicked item's feedbackId. Detail passes it to the route as
            // "sn", and delete sends it to the presenter, which reloads on success.
            when (triggerView.id) {
                R.id.clDetail -> {
                    val item = adapterItem as? FeedbackItemViewModel
                    ARouter.getInstance().build("/feedback/detail").withString("sn", item?.feedbackId).navigation()
                }
                R.id.flDel -> {
                    val item = adapterItem as? FeedbackItemViewModel
                    val param = HashMap<String, Any>()
                    param["token"] = UserService.getInstance().currentUserToken
                    // If the item is not a FeedbackItemViewModel, an empty sn is sent instead of
                    // null.
                    param["sn"] = item?.feedbackId ?: ""
                    presenter.deleteFeedbackData(param)
                }
            }
        }
    }

    override fun immersionBarEnabled(): Boolean {
        return false
    }

    companion object {

        /**
         * This is the argument key read in initData. Its value should be QUESTION, ALL or
         * COMPLAINT.
         */
        const val TYPE = "type"
        const val TAG = "FeedbackListSubFragment"
        const val QUESTION = "question"
        const val ALL = "ALL"
        const val COMPLAINT = "Complaint"

        @JvmStatic
        fun newInstance(all: String): FeedbackListSubFragment {
            val fragment = FeedbackListSubFragment()
            val args = Bundle()
            args.putString(TYPE, all)
            fragment.arguments = args
            return fragment
        }
    }
}
