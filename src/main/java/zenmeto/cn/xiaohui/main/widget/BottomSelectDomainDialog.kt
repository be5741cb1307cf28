/*
 * Shows a bottom sheet of domains with icon and name, sending row taps to a select listener and
 * close-icon taps to a delete listener, both given through setData. bindView builds the adapter
 * over the options list and adds vertical dividers. setData refills that list and refreshes the
 * adapter if the view exists. removeItem lets the caller drop an entry afterwards, and the cancel
 * text dismisses the sheet.
 */
package zenmeto.cn.xiaohui.main.widget

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.NoDoubleOnItemClickListener
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter

import zenmeto.cn.xiaohui.R

import zenmeto.cn.xiaohui.bean.DomainInfo
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.com.xhbizlib.widget.InputDropsPopupWindow

class BottomSelectDomainDialog : BaseBottomDialog() {
	private  var options:ArrayList<DomainInfo> =ArrayList()
	private lateinit var recyclerAdapter: BaseRecyclerAdapter<DomainInfo>
	private lateinit var selectListener: NoDoubleOnItemClickListener

	/**
	 * Before the view exists the list is only stored, and bindView hands it to the adapter. Both
	 * listeners must be set before any row is clicked.
	 */
	fun setData(options: ArrayList<DomainInfo>, selectListener: NoDoubleOnItemClickListener, deleteListener: InputDropsPopupWindow.OnItemDeleteListener) {
		// The copy is taken before clear so that passing this dialog's own options list does not
		// empty it. Otherwise clear would wipe the source before addAll reads it.
		val newOptions = ArrayList(options)
		this.options.clear()
		this.options.addAll(newOptions)
		view?.findViewById<RecyclerView>(R.id.rvData)?.adapter?.notifyDataSetChanged()
		this.selectListener = selectListener
		this.deleteListener = deleteListener
	}


	override fun setContentView(): Int {
		return R.layout.dialog_bottom_domain_select
	}
	private lateinit var deleteListener: InputDropsPopupWindow.OnItemDeleteListener


	var noDoubleClickListener: NoDoubleClickListener = object : NoDoubleClickListener() {
		override fun noDoubleClick(view: View) {
			when (view.id) {
				me.jessyan.art.R.id.tvCancel -> {
					dismiss()
				}
			}
		}
	}

	override fun bindView(rootView: View) {
		recyclerAdapter = object : BaseRecyclerAdapter<DomainInfo>(
				activity, R.layout.item_bottom_domain_select,this.options
		) {
			override fun onBindViewHolderSafe(recViewHolder: BaseRecViewHolder, pos: Int) {
				val ivCompanyLogo = recViewHolder.getImageView(R.id.ivCompanyLogo)
				GlideApp.with(ivCompanyLogo).load(getItem(pos).iconUrl).into(ivCompanyLogo)
				recViewHolder.setTextView(R.id.tvCompanyName,getItem(pos).name)
				// Listeners are set on every bind, so each one captures the pos of the row it now
				// shows.
				recViewHolder.itemView.setOnClickListener {
					selectListener.onItemClick(recViewHolder, pos)
				}

				// This only reports the item. The row stays in the list until the caller calls
				// removeItem.
				recViewHolder.getView(zenmeto.cn.xiaohui.rc.R.id.ivClose).setOnClickListener {
					deleteListener.onItemDelete(getItem(pos))
				}
			}

		}
		requireView().findViewById<RecyclerView>(R.id.rvData)?.adapter =  recyclerAdapter
		requireView().findViewById<RecyclerView>(R.id.rvData)?.addItemDecoration(
				DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
		)
		requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener(noDoubleClickListener)
	}

	/**
	 * Removes the item by equality and redraws every row. recyclerAdapter is lateinit, so this
	 * must run after bindView. An item not found in options leaves the list unchanged.
	 */
	fun removeItem(item: InputDropsPopupWindow.DropBean) {
		options.remove(item)
		recyclerAdapter.notifyDataSetChanged()
	}
}
