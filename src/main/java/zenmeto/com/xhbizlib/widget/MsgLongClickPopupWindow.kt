/*
 * Shows a popup of extra functions for a long-pressed chat message, laid out as a grid in a
 * RecyclerView. initView creates the item list and hands it to the adapter, and it wires taps to
 * onMsgLongClickListener. updateData refills that same list, picks the grid's column count and
 * refreshes the adapter. initView must run before updateData: until then mFunctionListMsgPop is
 * null, so nothing is stored, and mAdapter is null, so nothing is refreshed.
 */
package zenmeto.com.xhbizlib.widget

import android.app.Activity
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvalor.xhcommonlib.NoDoubleOnItemClickListener
import com.lanvalor.xhcommonlib.widget.BasePopupWindow
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import com.lanvalor.xhcommonlib.widget.GenericViewHolder
import zenmeto.com.xhbizlib.R

class MsgLongClickPopupWindow(activity: Activity?) : BasePopupWindow(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, -1) {
    override fun setLayoutId(): Int {
        return R.layout.pop_chat_msg_long_click
    }

    var mFunctionListMsgPop:ArrayList<MsgPopExtraFunction>? = null
    var mAdapter : LongClickPopFunctionAdapter? = null
    var onMsgLongClickListener: OnMsgLongClickListener? = null
    fun setRootViewBackGround(drawable:Int) {
        mRootView.setBackgroundResource(drawable)
    }
    override fun initView(holder: GenericViewHolder?) {
        isNeedBackgroundMask = false
        mFunctionListMsgPop = ArrayList()
        mAdapter = LongClickPopFunctionAdapter(mActivity, mFunctionListMsgPop?:ArrayList())
        holder?.rootView?.apply{
            findViewById<RecyclerView>(R.id.rvClickFunction).apply {
                adapter = mAdapter
                    mAdapter?.setOnItemClickListener(object:NoDoubleOnItemClickListener() {
                        override fun onItemClick(holder: BaseRecViewHolder?, position: Int) {
                            if(mFunctionListMsgPop?.isNotEmpty() == true){
                                onMsgLongClickListener?.onItemClick(mFunctionListMsgPop!![position])
                            }
                            // Dismissal happens on every tap, even when the list is empty and no
                            // callback fires.
                            dismiss()
                        }
                    })

            }
        }
    }

    fun updateData(data:ArrayList<MsgPopExtraFunction>) {
        // Empty input returns at once, so the previous items and grid layout stay as they were.
        if(data.size == 0) return
        mFunctionListMsgPop?.clear()
        mFunctionListMsgPop?.addAll(data)
        // Columns are capped at five: 3 items give 3 columns in one row, while 8 items give 5
        // columns over two rows.
        val spanCount = if (data.size < DEFAULT_SPAN_COUNT) data.size else DEFAULT_SPAN_COUNT
        mRootView.findViewById<RecyclerView>(R.id.rvClickFunction).apply {
            layoutManager = GridLayoutManager(mActivity,spanCount)

        }
        mAdapter?.notifyDataSetChanged()
    }

    companion object {

        const val DEFAULT_SPAN_COUNT = 5
    }

}
