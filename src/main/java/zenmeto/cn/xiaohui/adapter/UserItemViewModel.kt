/*
 * Renders one member cell in a list of users. A cell is either a circular avatar with a name and a
 * delete badge, or one of two special tiles for adding or removing members. A full bind draws the
 * whole cell from the item. A bind with a TOGGLE_MODE payload only flips the item's edit mode and
 * shows or hides the delete badge, so callers can switch edit mode across the list without
 * reloading avatars. The add and delete tiles always hide the badge and ignore the toggle.
 */
package zenmeto.cn.xiaohui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem

import zenmeto.cn.xiaohui.R

class UserItemViewModel(var imUserName: String, var userName: String, var avatar: String, var isSpecialAddButton: Boolean = false, var isSpecialDeleteButton: Boolean = false) : AbstractItem<UserItemViewModel, UserItemViewModel.ViewHolder>() {

    /**
     * When this is true, ordinary user cells show the delete badge. The toggle payload changes it
     * in place.
     */
    var isEditMode = false
    override fun getType(): Int {
        return R.id.fastadapter_user_item_id
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_user_item
    }

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<UserItemViewModel>(view) {
        private val context: Context = view.context
        private val ivAvatar = view.findViewById<ImageView>(R.id.ivAvatar)
        private val tvName = view.findViewById<TextView>(R.id.tvName)
        private val ivDelete = view.findViewById<ImageView>(R.id.ivDelete)

        @SuppressLint("SetTextI18n")
        override fun bindView(item: UserItemViewModel, payloads: MutableList<Any>) {
            // An empty payload list means a full bind. A non-empty list means a partial update
            // that was requested with a payload.
            if (payloads.isEmpty()) {
                if (item.isSpecialAddButton) {
                    ivAvatar.setImageResource(R.drawable.icon_add_member)
                    tvName.text = "添加"
                    ivDelete.visibility = View.GONE
                } else if (item.isSpecialDeleteButton) {
                    ivAvatar.setImageResource(R.drawable.icon_delete_member)
                    tvName.text = "删除"
                    ivDelete.visibility = View.GONE
                } else {
                    // The avatar is cropped to a circle, and the default picture shows while it
                    // loads and if the load fails.
                    val options = RequestOptions.bitmapTransform(CircleCrop()).placeholder(R.drawable.default_avatar)
                            .error(R.drawable.default_avatar).placeholder(R.drawable.default_avatar)
                    Glide.with(context).load(item.avatar).apply(options).into(ivAvatar)
                    tvName.text = item.userName

                    if (item.isEditMode == true) {
                        ivDelete.visibility = View.VISIBLE

                    } else {
                        ivDelete.visibility = View.GONE

                    }
                }
            } else {
                // Only the first payload is read. Any payload other than TOGGLE_MODE leaves the
                // cell as it is.
                when (payloads.getOrNull(0)) {
                    TOGGLE_MODE -> {
                        if (!item.isSpecialAddButton && !item.isSpecialDeleteButton) {
                            // This inverts the flag on the item itself, so later full binds keep
                            // the same state. For example, false becomes true and the badge
                            // appears.
                            item.isEditMode=item.isEditMode==false
                            if (item.isEditMode == true) {
                                ivDelete.visibility = View.VISIBLE
                            } else {
                                ivDelete.visibility = View.GONE
                            }
                        }
                    }
                }
            }


        }

        override fun unbindView(item: UserItemViewModel) {


        }

    }
    companion object {
        /**
         * Pass this payload to make a bound cell flip its edit mode instead of rebinding fully.
         */
        const val TOGGLE_MODE = "TOGGLE_MODE"

    }
}
