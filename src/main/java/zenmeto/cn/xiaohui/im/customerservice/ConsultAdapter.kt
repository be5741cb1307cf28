/*
 * Shows room members as rows with a name, a circular avatar and a checkbox, and keeps at most one
 * member selected. The starting selection comes from the list's members whose current flag is set.
 * A row click toggles that selection, tells clickListener, and then redraws every row so only the
 * selected member's box stays checked.
 */
package zenmeto.cn.xiaohui.im.customerservice

import android.content.Context
import android.view.View

import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.lanvalor.xhcommonlib.utils.DensityUtils
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.com.xhdatabaselib.entity.im.RoomMember

class ConsultAdapter(context: Context?, itemLayout: Int, list: List<RoomMember>?) : BaseRecyclerAdapter<RoomMember>(context, itemLayout, list) {
    var clickListener:(()->Unit)? = null
    var currSelectRoomMember:RoomMember? = null
        private set
    /**
     * If several members have current set, the last one in list order becomes the selection.
     */
    init {
        list?.forEach {
            if(it.current){
                currSelectRoomMember = it
            }
        }
    }
    private val dp6 = DensityUtils.dp2px(context,6f)

    override fun onBindViewHolderSafe(holder: BaseRecViewHolder, position: Int) {
        val member = list[position] //获取某一个对象
        holder.setTextView(R.id.username, member?.trueName)
        val userImage = holder.getImageView(R.id.user_face)
        val checkBox = holder.getCheckBox(R.id.cb_isSelected)
        checkBox.visibility = View.VISIBLE
        //设置头像
        GlideApp.with(mContext).load(member?.avatar).placeholder(R.drawable.default_avatar).error(R.drawable.default_normal_avator).apply(RequestOptions.bitmapTransform(CircleCrop())).into(userImage)
        // Rows are matched to the selection by id rather than by object, so a different instance
        // with the same id still shows as checked.
        checkBox.isChecked = currSelectRoomMember != null && currSelectRoomMember?.id == member?.id
        holder.itemView.setOnClickListener {
            if (checkBox.isChecked) {//已經選中
                checkBox.isChecked = false
                currSelectRoomMember = null
            }else {//未选中
                checkBox.isChecked = true
                currSelectRoomMember = member
            }
            // The listener runs after currSelectRoomMember is updated, so it reads the new
            // selection, or null after a deselect.
            clickListener?.invoke()
            // A full redraw is needed to uncheck the row that was selected before, which this
            // click handler does not touch.
            this@ConsultAdapter.notifyDataSetChanged()
        }
    }


}
