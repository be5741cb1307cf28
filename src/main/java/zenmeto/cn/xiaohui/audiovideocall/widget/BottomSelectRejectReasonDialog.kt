/*
 * Bottom sheet that lists reasons for declining an audio or video call and reports the row the
 * user taps. The caller supplies the list and a click listener through setData. bindView then
 * builds a RecyclerView adapter over that list and styles rows by id: id 0 is a bold header and id
 * -1 is greyed out. Clicks pass the view holder and position to the caller's listener, and the
 * cancel button closes the sheet.
 */
package zenmeto.cn.xiaohui.audiovideocall.widget

import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.NoDoubleOnItemClickListener
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter
import kotlinx.android.synthetic.main.dialog_bottom_rejection_select.*
import zenmeto.com.xhbizlib.widget.InputDropsPopupWindow
import org.jitsi.meet.mysdk.R

/**
 * 拒绝音视频通话 选择popup
 */
class BottomSelectRejectReasonDialog : BaseBottomDialog() {


    /**
     * bindView passes this list to the adapter, so the list set by setData is the one shown when
     * setData runs before the view is bound.
     */
    private var options = arrayListOf<RejectReasonInfo>()


    private lateinit var recyclerAdapter : BaseRecyclerAdapter<RejectReasonInfo>
    /**
     * Must be set through setData before any row is tapped, or the click handler throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var selectListener: NoDoubleOnItemClickListener

    /**
     * rvData is null until the layout exists, so the refresh here only takes effect once the
     * dialog has been shown.
     */
    fun setData(options: ArrayList<RejectReasonInfo>, selectListener: NoDoubleOnItemClickListener) {
        this.options = options
        rvData?.adapter?.notifyDataSetChanged()
        this.selectListener = selectListener
    }

    override fun setContentView(): Int {
        return R.layout.dialog_bottom_rejection_select
    }

    override fun bindView(rootView: View) {
        // Holders are recycled, so each bind first restores the default style (color_3, 17dp,
        // normal) before applying the header or disabled style; otherwise a reused header row
        // would stay bold.
        recyclerAdapter = object :BaseRecyclerAdapter<RejectReasonInfo>(activity, R.layout.item_bottom_rejection_select, options){
            override fun onBindViewHolderSafe(recViewHolder: BaseRecViewHolder, pos: Int) {
                recViewHolder.setTextView(R.id.tvCompanyName, getItem(pos).name)

                val itemInfo = getItem(pos)

                recViewHolder.getTextView(R.id.tvCompanyName).setTextColor(resources.getColor(R.color.color_3))
                recViewHolder.getTextView(R.id.tvCompanyName).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17F)
                recViewHolder.getTextView(R.id.tvCompanyName).typeface = Typeface.DEFAULT
            //title字体加粗
                if (itemInfo.id == 0){
                    recViewHolder.getTextView(R.id.tvCompanyName).setTextColor(resources.getColor(R.color.color_2))
                    recViewHolder.getTextView(R.id.tvCompanyName).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)
                    recViewHolder.getTextView(R.id.tvCompanyName).typeface = Typeface.DEFAULT_BOLD
                }else if(itemInfo.id == -1){
                    recViewHolder.getTextView(R.id.tvCompanyName).setTextColor(resources.getColor(R.color.color_9))

                }

                // Every row, including the header with id 0, forwards its click, so the listener
                // must ignore rows it does not treat as reasons.
                recViewHolder.itemView.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(it: View) {
                        selectListener.onItemClick(recViewHolder, pos)
                    }
                })
            }

        }
        rvData?.adapter = recyclerAdapter
        // A horizontal divider using the f5f5f5 drawable and a default vertical divider are both
        // added to the list.
        val itemDecoration = DividerItemDecoration(activity, DividerItemDecoration.HORIZONTAL)
        rvData.addItemDecoration(itemDecoration)
        itemDecoration.setDrawable(resources.getDrawable(R.drawable.divider_listview_f5f5f5))
        rvData?.addItemDecoration(DividerItemDecoration(context,DividerItemDecoration.VERTICAL))
        tvCancel.setOnClickListener(noDoubleClickListener)

    }

    /**
     * Only the cancel button uses this listener; it closes the sheet without calling
     * selectListener.
     */
    var noDoubleClickListener: NoDoubleClickListener = object : NoDoubleClickListener() {
        override fun noDoubleClick(view: View) {
            when (view.id) {
                R.id.tvCancel -> {
                    dismiss()
                }
                else -> {
                }
            }
        }
    }



    /**
     * Uses recyclerAdapter, which is lateinit, so this can only be called after bindView has run.
     */
    fun removeItem(item : InputDropsPopupWindow.DropBean) {
        options.remove(item)
        recyclerAdapter.notifyDataSetChanged()
    }

}
