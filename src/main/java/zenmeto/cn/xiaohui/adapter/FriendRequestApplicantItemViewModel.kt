/*
 * Shows one applicant in a friend-request list as a FastAdapter item with a rounded avatar and a
 * nickname. A tap opens the applicant's contact page. Which page opens depends on whether the
 * current user's account is public. For a public account, an IM contact info screen opens
 * directly. Otherwise the enterprise contact service looks up the user first, and the detail
 * screen opens only when that lookup succeeds.
 */
package zenmeto.cn.xiaohui.adapter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.im.contacts.ImContactInfoActivity
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactDetailActivity
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.ContactDetailBean
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.com.xhbizlib.DensityUtils
import zenmeto.com.xhbizlib.utils.glide.RoundCornerOption
import zenmeto.com.xhbizlib.utils.glide.RoundedCornersTransformation

class FriendRequestApplicantItemViewModel(
    val avatarUrl: String,
    val nickName: String,
    val imUserName: String,
) : AbstractItem<FriendRequestApplicantItemViewModel, FriendRequestApplicantItemViewModel.ViewHolder>() {
    override fun getType(): Int {
        return R.id.fastadapter_friend_request_applicant_item_id
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    /**
     * return the layout of the items view
     */
    override fun getLayoutRes(): Int {
        return R.layout.listitem_friend_request_item
    }

    /**
     * The views are looked up once per holder and reused across binds.
     */
    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<FriendRequestApplicantItemViewModel>(view) {
        private val context = itemView.context
        private  val ivAvatar = itemView.findViewById<ImageView>(zenmeto.cn.xiaohui.rc.R.id.ivAvatar)
        private  val tvNickname = itemView.findViewById<TextView>(zenmeto.cn.xiaohui.rc.R.id.tvNickName)
        override fun unbindView(item: FriendRequestApplicantItemViewModel) {
        }

        override fun bindView(item: FriendRequestApplicantItemViewModel, payloads: MutableList<Any>) {
            // Binding is skipped when the hosting Activity is finishing or destroyed, because
            // Glide refuses to start a load for a destroyed Activity.
            if (context is Activity && (context.isFinishing  || context.isDestroyed)) {
                return
            }
            // The avatar is drawn with 4dp rounded corners on all sides. The default avatar shows
            // while loading and when the load fails.
            GlideApp.with(context)
                    .load(item.avatarUrl)
                    .placeholder(R.drawable.default_normal_avator)
                    .error(R.drawable.default_normal_avator)
                    .apply(RoundCornerOption(
                            DensityUtils.dp2px(context, 4f),
                            RoundedCornersTransformation.CornerType.ALL,
                            ImageView.ScaleType.FIT_XY))
                    .into(ivAvatar)
            tvNickname.text = item.nickName
            // The listener is set again on every bind so that it captures the item currently bound
            // to this recycled view.
            itemView.setOnClickListener {
                val userService=UserService.getInstance()
                val xiaoHuiUser = userService.currentUser
                // Public accounts open the IM contact screen by account name. The screen is
                // allowed to offer an invite when the applicant is not yet a friend.
                if (xiaoHuiUser.isPublic) {
                    val intent = Intent(context, ImContactInfoActivity::class.java)
                    intent.putExtra("account", item.imUserName)
                    intent.putExtra("showInviteIfNotFriend", true)
                    intent.putExtra("title", itemView.context.getString(R.string.groupmember_info))
                    context.startActivity(intent)
                } else {
                    // 企业版
                    val contactsService = EnterpriseContactService.getInstance()
                    // The lookup is asynchronous, so the detail screen starts only after it
                    // succeeds. The chat entry there is hidden through the HideChat extra.
                    contactsService.detailUser(item.imUserName, {
                        val intent = Intent(context, EnterpriseContactDetailActivity::class.java)
                        intent.putExtra("bu", ContactDetailBean.from(it))
                        intent.putExtra("HideChat", true)
                        context.startActivity(intent)

                    }, object : BizFailListener {
                        // Every failure shows the same "user not found" toast, whatever the code
                        // and message.
                        override fun callback(code: Int, msg: String?) {
                            ToastUtil.getInstance().showToast(context.getString(R.string.user_im_chat_user_not_found))
                        }

                    })

                }
            }
        }
    }
}
