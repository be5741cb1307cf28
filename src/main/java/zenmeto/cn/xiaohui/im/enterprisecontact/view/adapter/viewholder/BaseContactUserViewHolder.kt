/*
 * Binds one contact member row: it fills name, position, phone and avatar from a BranchUser and
 * forwards row clicks to clickUserListener. bindData runs initUserInfo, which calls initAvatar,
 * then hides the checkbox and arrow, and subclasses can override any of the three open methods.
 * Views are looked up with findViewById on each bind. Each optional view has its visibility set
 * both ways, so a recycled holder does not keep a previous row's state.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter.viewholder

import android.view.View
import android.widget.CheckBox

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser
import zenmeto.cn.xiaohui.user.User
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.cn.xiaohui.widget.CircleBitmapTarget

open class BaseContactUserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


    /**
     * Read when the row is clicked, not when it is bound, so a listener assigned after bindData
     * still gets clicks. While it is null, clicks do nothing.
     */
    open var clickUserListener: ((BranchUser) -> Unit)? = null

    /**
     * position is not used here; it is left for overriding subclasses.
     */
    open fun bindData(currentUser: User,branchUser: BranchUser,position: Int) {
        initUserInfo(currentUser,branchUser)
        itemView.findViewById<CheckBox>(R.id.cbCheck).visibility = View.GONE
        itemView.setOnClickListener {
            clickUserListener?.invoke(branchUser)
        }
        itemView.findViewById<AppCompatImageView>(R.id.ivArrow).visibility = View.GONE
    }

    open fun initUserInfo(currentUser: User,branchUser: BranchUser) {
        itemView.findViewById<AppCompatTextView>(R.id.tvMemberName).apply {
            text = branchUser.name
        }
        initAvatar(currentUser,branchUser)
        // Both branches set the name's maximum width and tvPosition visibility because a recycled
        // holder keeps the values from its previous row. The name is capped at 14 ems only while a
        // position is shown.
        if (branchUser.position == null || branchUser.position!!.isEmpty()) {
            itemView.findViewById<AppCompatTextView>(R.id.tvMemberName).apply {
                maxWidth = Int.MAX_VALUE
            }
            itemView.findViewById<AppCompatTextView>(R.id.tvPosition).apply {
                visibility = View.GONE
            }

        } else {
            itemView.findViewById<AppCompatTextView>(R.id.tvMemberName).apply {
                maxEms = 14
            }
            itemView.findViewById<AppCompatTextView>(R.id.tvPosition).apply {
                visibility = View.VISIBLE
            }
        }
        // The text is set even when tvPosition is hidden, so a null position also replaces the
        // previous row's text.
        itemView.findViewById<AppCompatTextView>(R.id.tvPosition).apply {
            text = branchUser.position
        }
        val tvPhone = itemView.findViewById<AppCompatTextView>(R.id.tvPhone)
        // Null and empty numbers both hide the field. The old text stays but is not visible.
        if (branchUser.mobilephone.isNullOrEmpty()) {
            tvPhone.visibility = View.GONE
        }else{
            tvPhone.visibility = View.VISIBLE
            tvPhone.text = branchUser.mobilephone
        }
    }

    open fun initAvatar(currentUser: User,branchUser: BranchUser) {
        // With no avatarUrl, the robot account gets its own image. Other rows get the default
        // avatar.
        if (branchUser.avatarUrl == null) {
            if(branchUser.imUserName == currentUser.getImRobotName()){
                // The robot image is loaded straight into the ImageView, without the
                // CircleBitmapTarget and isUserHeadShape used for the other avatars.
                GlideApp.with(itemView.findViewById<AppCompatImageView>(R.id.ivAvatar)).load(R.drawable.xiaohui_assistant)
                    .into(itemView.findViewById<AppCompatImageView>(R.id.ivAvatar))
            } else {
                GlideApp.with(itemView.findViewById<AppCompatImageView>(R.id.ivAvatar).context)
                    .asBitmap()
                    .load(R.drawable.default_normal_avator)
                    .into(
                        CircleBitmapTarget(itemView.findViewById<AppCompatImageView>(R.id.ivAvatar),currentUser.isUserHeadShape)
                    )
            }

        } else {
            // The default avatar is shown while loading, when loading fails, and when the model
            // resolves to null.
            GlideApp.with(itemView.findViewById<AppCompatImageView>(R.id.ivAvatar).context)
                .asBitmap()
                .load(branchUser.avatarUrl)
                .error(R.drawable.default_normal_avator)
                .placeholder(R.drawable.default_normal_avator)
                .fallback(R.drawable.default_normal_avator)
                .into(
                    CircleBitmapTarget(itemView.findViewById<AppCompatImageView>(R.id.ivAvatar),currentUser.isUserHeadShape)
                )
        }
    }
}
