/*
 * Shows a grid of emoji whose data comes from EmojiPresenter. initView attaches a FastAdapter over
 * itemAdapter to an eight-column grid, and initData asks the presenter to load. The presenter
 * answers through onLoadingEmojiSuccess or onLoadingEmojiFailed. The click listener given to
 * newInstance is kept and returned by getOnEmojiClickListener.
 */
package zenmeto.cn.xiaohui.fragment

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import kotlin.jvm.JvmStatic
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpFragment
import zenmeto.cn.xiaohui.adapter.EmojiItemViewModel
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.presenter.EmojiPresenter
import zenmeto.cn.xiaohui.presenter.EmojiProtocol
import zenmeto.com.FastAdapterItemChildClickListener

class EmojiFragment :BaseXiaoHuiMvpFragment<EmojiProtocol.Presenter>() ,EmojiProtocol.View{
    /**
     * Set only in newInstance and not saved in the arguments, so it stays null for an instance
     * created any other way.
     */
    private var onEmojiItemClickListener: FastAdapterItemChildClickListener?=null
    /**
     * Lazy, so results can be added even if they arrive before initView runs.
     */
    private val itemAdapter by lazy { ItemAdapter<EmojiItemViewModel>() }
    private var fastAdapter: FastAdapter< EmojiItemViewModel>?= null

    companion object {
        const val TAG = "EmojiFragment"
        @JvmStatic
        fun newInstance(onEmojiItemClickListener: FastAdapterItemChildClickListener): EmojiFragment {
            val fragment = EmojiFragment()
            fragment.onEmojiItemClickListener = onEmojiItemClickListener
            return fragment
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_emojo
    }

    override fun initPresenter(): EmojiProtocol.Presenter {
        return EmojiPresenter(this)
    }

    override fun initView(rootView: View) {
        // Eight emoji per row.
        rootView.findViewById<RecyclerView>(R.id.rvList).layoutManager = GridLayoutManager(context, 8)
        fastAdapter = FastAdapter.with(itemAdapter)
        rootView.findViewById<RecyclerView>(R.id.rvList).adapter = fastAdapter

    }

    override fun initData() {
        presenter.loadEmoji()
    }

    /**
     * Does nothing on resume, so the emoji are loaded only once, from initData.
     */
    override fun reloadDataFromResume() {
    }

    override fun onLoadingEmojiSuccess(result: MutableList<EmojiItemViewModel>) {
        // Clearing before adding replaces the grid, so a repeated load does not duplicate items.
        itemAdapter.clear()
        itemAdapter.add(result)
    }

    override fun onLoadingEmojiFailed(errMsg: String) {
        // A failure is only logged, and the grid keeps whatever it showed before.
        LogUtils.v(TAG, errMsg)
    }

    override fun getOnEmojiClickListener(): FastAdapterItemChildClickListener? {
        return onEmojiItemClickListener
    }

}
