/*
 * Shows market skins in a two-column grid and opens a detail screen for a tapped skin, flagging it
 * as a market item first. Three paths call getMarketSkinList: the first load in initData, a
 * RESULT_OK result for request code 1011, and a RefreshSkinListEvent from EventBus. All of them
 * deliver through the single marketSkinList observer, which replaces skinItemList in place and
 * redraws the adapter. The fragment is subscribed to the default EventBus from initData until
 * onDestroy, so refresh events are handled only during that span.
 */
package zenmeto.cn.xiaohui.user.skin.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvalor.xhbase.mvvm.MvvmFragment
import com.lanvalor.xhcommonlib.widget.popup.DividerItemDecoration
import com.lanvalor.xhcommonlib.widget.refreshlayout.util.DensityUtil
import kotlin.jvm.JvmStatic
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.user.skin.bo.SkinItem
import zenmeto.cn.xiaohui.user.skin.event.RefreshSkinListEvent
import zenmeto.cn.xiaohui.user.skin.view.adapter.SkinItemAdapter
import zenmeto.cn.xiaohui.user.skin.vm.SkinViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SkinMarketFragment : MvvmFragment<SkinViewModel>() {

    override fun layoutId(): Int = R.layout.fragment_skin_list

    /**
     * The adapter is built around this list object, so the observer mutates it instead of
     * assigning a new one.
     */
    private val skinItemList: ArrayList<SkinItem> = ArrayList()
    private val adapter by lazy { SkinItemAdapter(skinItemList) }

    companion object {
        @JvmStatic
        fun getInstance(): SkinMarketFragment {
            val fragment = SkinMarketFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun initData() {
        // Registered before the list is requested, so a refresh event posted from then on is not
        // missed; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this)
        initRv()
        vmRun {
            marketSkinList.observe(this@SkinMarketFragment, Observer<ArrayList<SkinItem>> {
                // Clearing first makes each emission a full replacement; an empty list empties the
                // grid.
                skinItemList.clear()
                skinItemList.addAll(it)
                adapter.notifyDataSetChanged()
            })
            errorData.observe(this@SkinMarketFragment, Observer<String> {
            })

            getMarketSkinList()
        }
    }

    override fun initLazyData() {
    }

    private fun initRv() {
        adapter.itemClickListener = {
            activity?.let { activity ->
                it.isSkinMarketItem = true
                SkinDetailActivity.startActivity(activity, it)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvSkinList).apply {
            layoutManager = GridLayoutManager(activity, 2)
        }
        val decoration: DividerItemDecoration = DividerItemDecoration.Builder(activity, 1)
                .setGridLayoutManager(true)
                .setDividerAlpha(0)
                .setItemSpacing(DensityUtil.dp2px(16f))
                .build()
        // The view must exist here, because requireView throws otherwise.
        requireView().findViewById<RecyclerView>(R.id.rvSkinList).addItemDecoration(decoration)
        requireView().findViewById<RecyclerView>(R.id.rvSkinList).apply {
            adapter = this@SkinMarketFragment.adapter
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes, or a result other than RESULT_OK, leave the list unchanged.
        if (requestCode == 1011 && resultCode == Activity.RESULT_OK) {
            vmRun {
                getMarketSkinList()
            }
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, whatever thread posted it, so the
     * view model call starts there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(refreshEvent: RefreshSkinListEvent) {
        vmRun {
            getMarketSkinList()
        }
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a fragment that is being
        // destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

}
