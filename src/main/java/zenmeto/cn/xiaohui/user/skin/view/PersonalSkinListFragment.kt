/*
 * Shows the user's own skins in a two-column grid and opens a detail screen when one is tapped.
 * initData sets up the RecyclerView first. It then subscribes to the view model's personalSkinList
 * and requests it. Each emission replaces the contents of skinItemList in place, and the adapter
 * holds that list, so the whole grid is then redrawn. A RESULT_OK result for request code 1011
 * reloads the list through the same view model call, and the new data arrives through the same
 * observer.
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
import zenmeto.cn.xiaohui.user.skin.view.adapter.SkinItemAdapter
import zenmeto.cn.xiaohui.user.skin.vm.SkinViewModel

class PersonalSkinListFragment : MvvmFragment<SkinViewModel>() {

    override fun layoutId(): Int = R.layout.fragment_skin_list

    /**
     * The adapter is built around this exact list object, so updates must change its contents
     * rather than assign a new list.
     */
    private val skinItemList: ArrayList<SkinItem> = ArrayList()
    private val adapter by lazy { SkinItemAdapter(skinItemList) }

    companion object {
        @JvmStatic
        fun getInstance(): PersonalSkinListFragment {
            val fragment = PersonalSkinListFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun initData() {
        initRv()
        vmRun {
            personalSkinList.observe(this@PersonalSkinListFragment, Observer<ArrayList<SkinItem>> {
                // Clearing before adding makes each emission replace the list; an empty emission
                // leaves an empty grid.
                skinItemList.clear()
                skinItemList.addAll(it)
                adapter.notifyDataSetChanged()
            })
            errorData.observe(this@PersonalSkinListFragment, Observer<String> {
            })

            getPersonalSkinList()
        }
    }

    override fun initLazyData() {
    }

    private fun initRv() {
        // A tap does nothing if the fragment is no longer attached to an activity.
        adapter.itemClickListener = {
            activity?.let { activity -> SkinDetailActivity.startActivity(activity, it) }
        }
        // initRv must run only once the fragment's view exists, since requireView throws
        // otherwise.
        requireView().findViewById<RecyclerView>(R.id.rvSkinList).apply {
            layoutManager = GridLayoutManager(activity, 2)
        }
        // Items get 16 dp spacing and a divider drawn with zero alpha.
        val decoration: DividerItemDecoration = DividerItemDecoration.Builder(activity, 1)
                .setGridLayoutManager(true)
                .setDividerAlpha(0)
                .setItemSpacing(DensityUtil.dp2px(16f))
                .build()
        requireView().findViewById<RecyclerView>(R.id.rvSkinList).addItemDecoration(decoration)
        requireView().findViewById<RecyclerView>(R.id.rvSkinList).apply {
            adapter = this@PersonalSkinListFragment.adapter
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, or a result other than RESULT_OK, is ignored.
        if (requestCode == 1011 && resultCode == Activity.RESULT_OK) {
            vmRun {
                getPersonalSkinList()
            }
        }
    }

}
