/*
 * Base adapter for quoted-message lists with a checkbox per row. Each row's check state lives on
 * its QuoteChatMessage, and changes are reported through onCheckedChangeListener. The
 * isEnableCheck flag controls whether new items may be checked; already checked items always stay
 * toggleable. updateCheckStatus changes that flag and rebinds every row so the boxes reflect it.
 */
package zenmeto.cn.xiaohui.im.quote.adapter

import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe
import zenmeto.cn.xiaohui.im.quote.OnCheckedChangeListener
import zenmeto.cn.xiaohui.im.quote.bean.QuoteChatMessage

abstract class AbstractQuoteMsgListAdapter<T, R:RecyclerView.ViewHolder> : RecyclerAdapterSafe<R>() {
    var onCheckedChangeListener: OnCheckedChangeListener<T>? = null
    var messageList: List<QuoteChatMessage<T>> = ArrayList()
    var isEnableCheck = true
    override fun getItemCount() = messageList.size

    /**
     * The list is only swapped here, so callers must trigger a refresh themselves.
     */
    fun setData(messageList: ArrayList<QuoteChatMessage<T>>) {
        this.messageList = messageList
    }

    fun handleCheckStatus(cbCheck: CheckBox, itemView: View, quoteMsg: QuoteChatMessage<T>) {
        // 处理选中框可见性
        cbCheck.visibility = View.VISIBLE
        // 判断是否选中
        val isChecked = quoteMsg.isChecked
        // A checked box is always enabled; an unchecked box is enabled only while checking is.
        if (isChecked) {
            cbCheck.isEnabled = true
            cbCheck.isChecked = true
        } else {
            cbCheck.isEnabled = isEnableCheck
            cbCheck.isChecked = false
        }
        // 添加选中监听器回调
        itemView.setOnClickListener {
            val isChecked = quoteMsg.isChecked
            // When checking is disabled, only a checked row can be toggled, which unchecks it;
            // clicking an unchecked row changes nothing.
            when {
                isEnableCheck -> {
                    cbCheck.isChecked = !isChecked
                    quoteMsg.isChecked = !isChecked
                }
                cbCheck.isChecked -> {
                    cbCheck.isChecked = !isChecked
                    quoteMsg.isChecked = !isChecked
                }
            }
            onCheckedChangeListener?.onCheckChanged(quoteMsg.message, !isChecked)
        }
    }

    fun updateCheckStatus(isEnable: Boolean) {
        isEnableCheck = isEnable
        // The "UpdateAll" payload lets subclasses rebind rows partially instead of fully.
        notifyItemRangeChanged(0, messageList.size, "UpdateAll")
    }
}
