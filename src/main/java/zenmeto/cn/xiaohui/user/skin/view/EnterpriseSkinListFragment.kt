/*
 * Shows the enterprise skins as a two-column grid backed by SkinViewModel. It observes
 * enterpriseSkinList, copies each emitted list into skinItemList, which the adapter holds by
 * reference, and redraws the grid. The list is requested again on start, on a matching activity
 * result and on each RefreshSkinListEvent. The EventBus registration in initData is paired with
 * the unregister in onDestroyView.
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

/**
 * <p>
 * 企业换肤管理fragment
 * <p>
 */
class EnterpriseSkinListFragment : MvvmFragment<SkinViewModel>() {

	companion object {
		@JvmStatic
		fun getInstance(): EnterpriseSkinListFragment {
			val fragment = EnterpriseSkinListFragment()
			val args = Bundle()
			fragment.arguments = args
			return fragment
		}
	}

	/**
	 * 换肤数据列表
	 */
	internal val skinItemList = ArrayList<SkinItem>()
	private val adapter by lazy {
		// The adapter wraps skinItemList itself, so clearing and refilling that list changes what
		// the grid shows once notified.
		SkinItemAdapter(skinItemList)
	}


	override fun layoutId(): Int {
		return R.layout.fragment_skin_list
	}

	override fun initData() {
		EventBus.getDefault().register(this)
		initRv()
		vmRun {
			this.enterpriseSkinList.observe(this@EnterpriseSkinListFragment, Observer {
				// Replaces the contents rather than the list object, so the adapter's reference
				// stays valid.
				skinItemList.clear()
				skinItemList.addAll(it)
				adapter.notifyDataSetChanged()
			})
			//错误
			this.errorData.observe(this@EnterpriseSkinListFragment, Observer {

			})
			//刷新
			this.getEnterpriseSkinList()
		}
	}

	override fun initLazyData() {

	}

	override fun onDestroyView() {
		// Unregisters before the view goes away so events stop reaching a fragment whose view no
		// longer exists.
		EventBus.getDefault().unregister(this)
		super.onDestroyView()
	}

	private fun initRv()
	{
		adapter.itemClickListener = {
			//进入详情界面
			activity?.also { activity ->
				it.isEnterpriseMode = true
				SkinDetailActivity.startActivity(activity,it)
			}
		}
		// view!! requires that initRv runs only after the fragment's view exists.
		view!!.findViewById<RecyclerView>(R.id.rvSkinList).layoutManager =  GridLayoutManager(activity, 2)
		// Alpha 0 hides the divider line, so the 16dp setting acts only as spacing between grid
		// cells.
		val builder = DividerItemDecoration.Builder(activity, RecyclerView.VERTICAL )
			.setGridLayoutManager(true)
			.setDividerAlpha(0)
			.setItemSpacing(DensityUtil.dp2px(16f))
		view!!.findViewById<RecyclerView>(R.id.rvSkinList).addItemDecoration(builder.build())
		view!!.findViewById<RecyclerView>(R.id.rvSkinList).adapter = adapter
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Reloads only for request code 1011 with RESULT_OK; other results are ignored.
		if(requestCode == 1011 && resultCode == Activity.RESULT_OK)
		{
			//刷新列表
			vmRun {
				this.getEnterpriseSkinList()
			}
		}
	}

	/**
	 * ThreadMode.MAIN delivers the event on the main thread, so the reload starts there.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onRefreshEvent(refreshEvent: RefreshSkinListEvent)
	{
		//刷新
		vmRun {
			this.getEnterpriseSkinList()
		}
	}

}
