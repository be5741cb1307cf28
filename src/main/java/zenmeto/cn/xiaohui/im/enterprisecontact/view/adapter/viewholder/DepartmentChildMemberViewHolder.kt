/*
 * Binds one department member row in a contact list, either for plain browsing or for checkbox
 * selection. The four bindData overloads all lead into the last one. That one fills in the name
 * and avatar (or a keyword search layout), sets the checkbox state and installs a click handler.
 * In single-select mode, the adapter's preCheckMap, keyed by adapter position, is the shared
 * record of checked rows: binding and clicking both write to it, and a click unchecks and
 * refreshes the other entries. Avatars load through Glide, with a bundled image for the robot
 * account.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter.viewholder

import android.graphics.Bitmap
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser
import zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter.SelectEnterpriseContactAdapter
import zenmeto.cn.xiaohui.user.User
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.cn.xiaohui.utils.GlideRequest
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.widget.CircleBitmapTarget

/**
 * adapter is only used in single-select mode, where it is treated as a
 * SelectEnterpriseContactAdapter to reach preCheckMap and notify rows.
 */
open class DepartmentChildMemberViewHolder(itemView: View, var adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null) : BaseContactUserViewHolder(itemView) {
    /**
     * Fixes multi-select to true and passes a null payload, so a full bind runs with the given
     * keyword and theme color.
     */
    fun bindData(branchUser: BranchUser, isEnableCheck: Boolean = true, clickListener: ((BranchUser) -> Unit)? = null,
                 checkChangeListener: ((BranchUser, isCheck: Boolean) -> Unit)? = null,
                 currentUser: User? = null,
                 isLoadCircleAvatar: Boolean = true,
                 searchKeyWord: String,
                 themeColor: String
    ) {
        bindData(branchUser, isEnableCheck, true, clickListener, checkChangeListener, currentUser, isLoadCircleAvatar, null, searchKeyWord, themeColor)
    }

    /**
     * Does a full bind with no keyword, so the empty default selects the normal name-and-avatar
     * path rather than the search layout.
     */
    fun bindData(branchUser: BranchUser, isEnableCheck: Boolean = true, isMultiSelect: Boolean, clickListener: ((BranchUser) -> Unit)? = null,
                 checkChangeListener: ((BranchUser, isCheck: Boolean) -> Unit)? = null,
                 currentUser: User? = null,
                 isLoadCircleAvatar: Boolean = true
    ) {
        bindData(branchUser, isEnableCheck, isMultiSelect, clickListener, checkChangeListener, currentUser, isLoadCircleAvatar, null)
    }

    /**
     * Does a full bind (null payload) with the caller's selection mode, keyword and theme color.
     */
    fun bindData(branchUser: BranchUser, isEnableCheck: Boolean = true, isMultiSelect: Boolean, clickListener: ((BranchUser) -> Unit)? = null,
                 checkChangeListener: ((BranchUser, isCheck: Boolean) -> Unit)? = null,
                 currentUser: User? = null,
                 isLoadCircleAvatar: Boolean = true,
                 searchKeyWord: String,
                 themeColor: String
    ) {
        bindData(branchUser, isEnableCheck, isMultiSelect, clickListener, checkChangeListener, currentUser, isLoadCircleAvatar, null, searchKeyWord, themeColor)
    }

    /**
     * payloads works as a partial update: when it is non-null, only the checkbox is set to that
     * value and nothing else is rebound; null means a full bind.
     */
    fun bindData(branchUser: BranchUser, isEnableCheck: Boolean = true, isMultiSelect: Boolean = true, clickListener: ((BranchUser) -> Unit)? = null,
                 checkChangeListener: ((BranchUser, isCheck: Boolean) -> Unit)? = null,
                 currentUser: User? = null,
                 isLoadCircleAvatar: Boolean = true,
                 payloads: Boolean?,
                 searchKeyWord:String="",
                 themeColor:String=""
    ) {
        if (payloads == null) {
            // If both the passed user and the service's current user are null, the name and avatar
            // step is skipped, but the checkbox and click setup still run.
            val curUser = currentUser ?: UserService.getInstance().currentUser
            curUser?.let {
                // An empty keyword uses the base holder's binding and loads the avatar here;
                // otherwise a search holder wrapping the same itemView renders the row with the
                // keyword and themeColor.
                if (searchKeyWord.isEmpty()){
                    super.bindData(it, branchUser, position)
                    initAvatar(it, branchUser, isLoadCircleAvatar)
                }else{
                    BaseContactSearchViewHolder(itemView).bindData(branchUser,searchKeyWord,it,themeColor)
                }
            }
            if (isEnableCheck) {
                itemView.findViewById<CheckBox>(R.id.cbCheck).visibility = View.VISIBLE
                // A member marked not checkable disables both the row and the checkbox, and the
                // next step forces it unchecked even if isChecked is true.
                if (branchUser.isNotAbleCheck) {
                    itemView.isEnabled = false
                    itemView.findViewById<CheckBox>(R.id.cbCheck).isEnabled = false
                } else {
                    itemView.isEnabled = true
                    itemView.findViewById<CheckBox>(R.id.cbCheck).isEnabled = true
                }
                itemView.findViewById<CheckBox>(R.id.cbCheck).isChecked = branchUser.isChecked && !branchUser.isNotAbleCheck
                // In single-select mode, a row bound as checked is recorded at its position so
                // that a later click on another row can uncheck it.
                if (itemView.findViewById<CheckBox>(R.id.cbCheck).isChecked && !isMultiSelect) {
                    (adapter as SelectEnterpriseContactAdapter).preCheckMap[position] = branchUser
                }
                // Toggling keeps checkedNum in step with isChecked: checking copies num, and
                // unchecking resets it to 0.
                itemView.clickWithTrigger {
                    if (itemView.findViewById<CheckBox>(R.id.cbCheck).isChecked) {
                        itemView.findViewById<CheckBox>(R.id.cbCheck).isChecked = false
                        branchUser.isChecked = false
                        branchUser.checkedNum = 0
                    } else {
                        itemView.findViewById<CheckBox>(R.id.cbCheck).isChecked = true
                        branchUser.isChecked = true
                        branchUser.checkedNum = branchUser.num
                    }
                    // Single selection: uncheck every other previously selected member
                    if (!isMultiSelect && adapter is SelectEnterpriseContactAdapter) {
                        (adapter as SelectEnterpriseContactAdapter).preCheckMap.entries.filter {
                            // Entries are compared by imUserName, so the clicked member is not
                            // unchecked here even if it is stored under a different position.
                            it.value.imUserName != branchUser.imUserName
                        }.forEach {
                            it.value.isChecked = false
                            it.value.checkedNum = 0
                            // Each member cleared this way is reported to the listener and its row
                            // is redrawn, before the map is reset to hold only the clicked row.
                            checkChangeListener?.invoke(it.value, it.value.isChecked)
                            adapter?.notifyItemChanged(it.key)
                        }
                        (adapter as SelectEnterpriseContactAdapter).preCheckMap.clear()
                        (adapter as SelectEnterpriseContactAdapter).preCheckMap[position] = branchUser
                    }
                    // The clicked member is reported last. This also fires when the click unchecks
                    // it, so single-select can end with no member checked.
                    checkChangeListener?.invoke(branchUser, branchUser.isChecked)
                }
            } else {
                // Without checking, the row acts as a plain link: a click passes the member to
                // clickListener if one was given.
                itemView.findViewById<CheckBox>(R.id.cbCheck).visibility = View.GONE
                itemView.clickWithTrigger {
                    clickListener?.invoke(branchUser)
                }
            }
            // The arrow is shown on every full bind, in both modes.
            itemView.findViewById<AppCompatImageView>(R.id.ivArrow).visibility = View.VISIBLE
        } else {
            itemView.findViewById<CheckBox>(R.id.cbCheck).isChecked = payloads
        }
    }

    /**
     * The robot account, found by comparing imUserName with the user's imRobotName, gets a bundled
     * image. Other members load avatarUrl through Glide, which shows the default drawables on an
     * error or a null URL.
     */
    fun initAvatar(currentUser: User, branchUser: BranchUser, isLoadCircleAvatar: Boolean) {
        if (branchUser.imUserName == currentUser.imRobotName) {
            itemView.findViewById<AppCompatImageView>(R.id.ivAvatar).setImageResource(R.drawable.xiaohui_assistant)
        } else {
            val request: GlideRequest<Bitmap> = GlideApp.with(itemView.findViewById<AppCompatImageView>(R.id.ivAvatar).context).asBitmap()
            // When isUserHeadShape is true, the bitmap goes straight into the view; otherwise
            // CircleBitmapTarget receives it together with isLoadCircleAvatar.
            if (currentUser.isUserHeadShape){
                request.load(branchUser.avatarUrl)
                        .error(R.drawable.default_normal_avator)
                        .placeholder(R.drawable.default_avatar)
                        .fallback(R.drawable.default_avatar)
                        .into(itemView.findViewById<AppCompatImageView>(R.id.ivAvatar))
            }else{
                request.load(branchUser.avatarUrl)
                        .error(R.drawable.default_normal_avator)
                        .placeholder(R.drawable.default_avatar)
                        .fallback(R.drawable.default_avatar)
                        .into(CircleBitmapTarget(itemView.findViewById<AppCompatImageView>(R.id.ivAvatar), isLoadCircleAvatar))
            }
        }
    }
}
