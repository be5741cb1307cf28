/*
 * Shows conversations from a SortedList as selectable rows, each with an avatar, a name and a
 * checkbox, so the user can pick contacts and group chats. Each row is keyed by a "user@domain"
 * style string. The current selection is held in localSelectList, which both the checkbox state
 * and the reported total are read from. Assigning the preselected lists seeds localSelectList, so
 * they should be assigned before rows bind. Clicking an enabled row toggles its key and reports
 * the new size through CalculateTotalListener.
 */
package zenmeto.cn.xiaohui.common

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList

import butterknife.BindView
import butterknife.ButterKnife

import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.business.conversation.bean.AbstractGroupConversation
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.utils.AssistantUtils
import zenmeto.cn.xiaohui.siv.ImageLoader
import zenmeto.cn.xiaohui.siv.SImageView
import zenmeto.cn.xiaohui.siv.range.WeChatLayoutManager
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.cn.xiaohui.utils.GlideOptions

class CommonInviteChatContactAdapter : RecyclerAdapterSafe<CommonInviteChatContactAdapter.CommonViewHolder>() {

    /**
     * View-type values returned by getItemViewType: 0 for one-to-one conversations and 1 for group
     * conversations.
     */
    private var CHAT_CHATGPOINT = 0
    private val CHAT_CHATGROUP = 1
    private var list: SortedList<Conversation>? = null
    /**
     * Set only in the init block at the end of the class, using default_avatar as both the
     * placeholder and the error image.
     */
    var requestOptions: GlideOptions

    var filterList: ArrayList<String> = ArrayList() // 需要过滤的联系人
    /**
     * Each of these setters stores the list and appends its items to localSelectList without
     * clearing it, so those keys start out checked.
     */
    var selectList: ArrayList<String> = ArrayList() // 已经选中的联系人, 不能再次被选中
        set(value) {
            field = value
            localSelectList.addAll(field)
        }

    var mutableSelectedList: ArrayList<String> = ArrayList() // 可修改之前已经勾选项的联系人
        set(value) {
            field = value
            localSelectList.addAll(field)
        }
    var filterGroupList: ArrayList<String> = ArrayList() // 需要过滤的群聊
    var selectedGroupList: ArrayList<String> = ArrayList() // 已有的群聊
        set(value) {
            field = value
            localSelectList.addAll(field)
        }
    var mutableSelectedGroupList: ArrayList<String> = ArrayList() // 可修改之前已经勾选项的群聊
        set(value) {
            field = value
            localSelectList.addAll(field)
        }
    /**
     * The keys currently checked. Keys from the preselected lists count toward the total passed to
     * calculateTotal.
     */
    var localSelectList = ArrayList<String>()

    private var calculateTotalListener: CalculateTotalListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder {
        val context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.item_common_invite_chat, parent, false)
        return CommonViewHolder(view)
    }

    override fun getItemViewType(position: Int): Int {
        // The !! throws if setList has not given a list yet.
        val con = list!![position]
        return if (con is AbstractGroupConversation) {
            CHAT_CHATGROUP
        } else CHAT_CHATGPOINT
    }

    override fun onBindViewHolderSafe(holder: CommonViewHolder, position: Int) {
        val con = list!![position]
        if (holder.itemViewType == CHAT_CHATGROUP) {
            // The checkbox key for a group comes from the room entity, not from the conversation.
            // For example, imRoomName "r1" and mucName "muc" give "r1@muc".
            val roomEntity = IMChatDataDao.getInstance().getChatRoomEntity(UserService.getInstance().currentUser.userAtDomain, con.targetAtDomain)
            val groupCon = con as AbstractGroupConversation
            val targetAtDomain = "${roomEntity?.imRoomName}@${roomEntity?.mucName}"
            // 无关联用户或房间类型为5时显示成员拼接头像
            if (groupCon.getRefImUserName() == null || (roomEntity != null && roomEntity.roomType == 5)) {
                // Builds a combined avatar from up to nine member avatars. The loader callback
                // fetches them for the group's targetAtDomain, and WeChatLayoutManager arranges
                // them.
                holder.ivHead.setErrPicResID(R.drawable.default_normal_avator)
                        .setLoadingResID(R.drawable.default_avatar)
                        .setLayoutManager(WeChatLayoutManager(holder.itemView.context))
                        .loadMergedImage(groupCon.targetAtDomain, ImageLoader.AllUrlsLoader {
                            IMChatDataDao.getInstance().getFirst9MembersAvatars(UserService.getInstance().currentUser.userAtDomain,
                                    groupCon.targetAtDomain)
                        })
            } else {
                // Glide loads the group icon with a circle crop into a custom target. The target
                // passes the placeholder, the error drawable and the final drawable to
                // SImageView.setDrawable.
                GlideApp.with(holder.ivHead)
                        .load(groupCon.getIconUrl())
                        .circleCrop()
                        .into(object : CustomViewTarget<SImageView, Drawable>(holder.ivHead) {
                            override fun onResourceCleared(placeholder: Drawable?) {
                                view.setDrawable(placeholder)
                            }

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                view.setDrawable(errorDrawable)
                            }

                            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                view.setDrawable(resource)
                            }
                        })
            }
            // The tag keeps this row's key, so the click listener reads the key of whatever
            // conversation the recycled holder shows when it is clicked.
            holder.cbIsSelected.tag = targetAtDomain
            holder.cbIsSelected.isChecked = localSelectList.contains(targetAtDomain)
            // Order of precedence: an existing group locks the box, an editable preselection
            // unlocks it, and a filtered group locks it. For example, a key in both
            // selectedGroupList and mutableSelectedGroupList stays disabled because the first
            // branch wins.
            if (selectedGroupList.contains(targetAtDomain)) {
                holder.cbIsSelected.isEnabled = false
            } else if (mutableSelectedGroupList.contains(targetAtDomain)) {
                holder.cbIsSelected.isEnabled = true
            } else if (filterGroupList.contains(targetAtDomain)) {
                holder.cbIsSelected.isEnabled = false
            } else {
                holder.cbIsSelected.isEnabled = true
            }
        } else {
            // The assistant conversation gets a bundled drawable instead of a network icon.
            if (AssistantUtils.isXiaohuiAssistant(con)) {
                holder.ivHead.setDrawable(holder.itemView.resources.getDrawable(R.drawable.xiaohui_assistant, null))
            } else {
                GlideApp.with(holder.ivHead)
                        .load(con.getIconUrl())
                        .circleCrop()
                        .into(object : CustomViewTarget<SImageView, Drawable>(holder.ivHead) {
                            override fun onResourceCleared(placeholder: Drawable?) {
                                view.setDrawable(placeholder)
                            }

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                view.setDrawable(errorDrawable)
                            }

                            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                view.setDrawable(resource)
                            }
                        })
            }
            holder.cbIsSelected.tag = con.targetAtDomain
            holder.cbIsSelected.isChecked = localSelectList.contains(con.targetAtDomain)
            // Contact rows follow the same precedence, using selectList, mutableSelectedList and
            // filterList.
            if (selectList.contains(con.targetAtDomain)) {
                holder.cbIsSelected.isEnabled = false
            } else if (mutableSelectedList.contains(con.targetAtDomain)) {
                holder.cbIsSelected.isEnabled = true
            } else if (filterList.contains(con.targetAtDomain)) {
                holder.cbIsSelected.isEnabled = false
            } else {
                holder.cbIsSelected.isEnabled = true
            }
        }
        // The assistant shows the localized robot title instead of its conversation title.
        holder.tvName.setText(if (AssistantUtils.isXiaohuiAssistant(con)) holder.ivHead.context.getString(R.string.user_im_robot_title) else con.getTitle())
        // A new listener replaces the old one on every bind. Clicks on disabled rows do nothing.
        holder.itemView.setOnClickListener {
            if (holder.cbIsSelected.isEnabled) {
                val content = holder.cbIsSelected.tag as String
                if (holder.cbIsSelected.isChecked) {
                    // The contains checks keep the checkbox and localSelectList in step, so a key
                    // is never added twice by clicking.
                    if (localSelectList.contains(content)) {
                        localSelectList.remove(content)
                        holder.cbIsSelected.isChecked = false
                    }
                } else {
                    if (!localSelectList.contains(content)) {
                        localSelectList.add(content)
                        holder.cbIsSelected.isChecked = true
                    }
                }
                // The count includes the preselected keys. For example, with two keys in
                // selectList and one row checked by the user, calculateTotal receives 3.
                calculateTotalListener?.calculateTotal(localSelectList.size)
            }
        }
    }

    override fun getItemCount(): Int {
        // With no list set, the adapter reports zero rows, so getItemViewType and binding are
        // never asked for a position.
        return if (list != null) {
            list!!.size()
        } else {
            0
        }
    }

    /**
     * Only swaps the reference and does not notify the adapter, so the RecyclerView shows the new
     * list only after a notify call.
     */
    fun setList(list: SortedList<Conversation>?) {
        this.list = list
    }

    fun setCalculateTotalListener(calculateTotalListener: CalculateTotalListener) {
        this.calculateTotalListener = calculateTotalListener
    }

    /**
     * Receives the size of localSelectList after each toggle.
     */
    interface CalculateTotalListener {
        fun calculateTotal(total: Int)
    }


    /**
     * 联系人item
     */
    inner class CommonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        /**
         * ButterKnife fills these views in init, through the binding class, before the holder is
         * used.
         */
        @BindView(R.id.sivHead)
        lateinit var ivHead: SImageView

        @BindView(zenmeto.cn.xiaohui.rc.R.id.tvName)
        lateinit var tvName: TextView

        @BindView(R.id.cbSelected)
        lateinit var cbIsSelected: CheckBox

        init {
            ButterKnife.bind(this, itemView)
        }
    }

    /**
     * Runs when the adapter is constructed, giving requestOptions its value.
     */
    init {
        requestOptions = GlideOptions()
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
    }
}
