/*
 * Shows a bottom sheet that lists chat servers by company logo and name, marks the row whose
 * chatServerId equals curChatServerId with a check icon, and passes row taps to a listener set
 * through setData. setData can run before or after the view exists, because bindView builds the
 * adapter over the same options list. A height other than -1 is applied to the window once the
 * activity is created, and the close icon dismisses the sheet.
 */
package zenmeto.cn.xiaohui.main.widget

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.NoDoubleOnItemClickListener
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.system.AcrossChatServerInfo
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.cn.xiaohui.utils.clickWithTrigger

class AcrossBottomSelectDomainDialog(var height:Int=-1) : BaseBottomDialog() {
	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		// -1 keeps the dialog's default height
		if (height!=-1){
			dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,height)

		}
	}
	/**
	 * The dialog keeps one list object for its whole life. setData refills it in place instead of
	 * replacing it, because bindView passes this object to the adapter.
	 */
	private  var options:ArrayList<AcrossChatServerInfo> =ArrayList()
	private lateinit var recyclerAdapter: BaseRecyclerAdapter<AcrossChatServerInfo>
	private lateinit var selectListener: NoDoubleOnItemClickListener
	// chat server shown as selected in the list
	internal var curChatServerId=ChatServerService.getInstance().currentChatServerId

	/**
	 * Before the view exists the list is only stored, and bindView hands it to the adapter. The
	 * listener is stored for row taps, so it must be set before any row is clicked.
	 */
	fun setData(options: ArrayList<AcrossChatServerInfo>, selectListener: NoDoubleOnItemClickListener) {
		this.options.clear()
		this.options.addAll(options)
		view?.findViewById<RecyclerView>(R.id.rvData)?.adapter?.notifyDataSetChanged()
		this.selectListener = selectListener
	}


	override fun setContentView(): Int {
		return R.layout.dialog_bottom_across_domain_select
	}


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
		recyclerAdapter = object : BaseRecyclerAdapter<AcrossChatServerInfo>(
				activity, R.layout.item_bottom_domain_select,this.options
		) {
			override fun onBindViewHolderSafe(recViewHolder: BaseRecViewHolder, pos: Int) {
				val ivCompanyLogo = recViewHolder.getImageView(R.id.ivCompanyLogo)
				GlideApp.with(ivCompanyLogo).load(getItem(pos).companyLogo).into(ivCompanyLogo)
				recViewHolder.setTextView(R.id.tvCompanyName,getItem(pos).companyName)
				// The listener is attached again on every bind, so it captures the pos of the row
				// now shown. The tap stores that row's id before notifying selectListener but does
				// not refresh the list, so the check mark moves only when rows are bound again.
				recViewHolder.itemView.setOnClickListener {
					curChatServerId=getItem(pos).chatServerId
					selectListener.onItemClick(recViewHolder, pos)
				}

				val ivClose = recViewHolder.getView(zenmeto.cn.xiaohui.rc.R.id.ivClose) as ImageView
				// Both branches set visibility because row views are recycled. For example, with
				// curChatServerId 7, the row for id 7 shows the selected icon, while a reused view
				// that last showed it but now holds id 9 is hidden.
				if (curChatServerId == getItem(pos).chatServerId){
					ivClose.visibility = View.VISIBLE
					ivClose.setImageResource(R.drawable.icon_round_check_box_selected)
				}else{
					ivClose.visibility = View.GONE
				}
			}

		}
		requireView().findViewById<RecyclerView>(R.id.rvData)?.adapter =  recyclerAdapter
		requireView().findViewById<RecyclerView>(R.id.rvData).setBackgroundColor(Color.WHITE)
		// This ivClose is found in the dialog's root view rather than in a row, and it closes the
		// whole sheet.
		requireView().findViewById<AppCompatImageView>(R.id.ivClose).clickWithTrigger {
			dismiss()
		}
	}

}
