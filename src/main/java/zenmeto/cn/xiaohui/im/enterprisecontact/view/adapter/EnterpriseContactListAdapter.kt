/*
 * Shows one level of an enterprise contact tree as a mixed list of sub-branch rows, a path row,
 * member rows and an empty row. updateList flattens a BranchOrganization into dataList, and each
 * item's own type code decides which holder onCreateViewHolder inflates and which bind branch
 * runs. Tapping a branch runs the caller's branch listener and then posts
 * CheckUserNeedShowBackEvent. Tapping a member, by default, looks the user up through
 * EnterpriseContactService and opens either a detail screen or an unavailable-user screen.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lanvalor.xhcommonlib.utils.Log
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

import java.io.Serializable
import java.util.Objects

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.assistant.AssistantDetailActivity
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactDetailActivity
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchEmptyBo
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchOrganization
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchPathBo
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.ContactDetailBean
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.ContactTypeInterface
import zenmeto.cn.xiaohui.im.enterprisecontact.event.CheckUserNeedShowBackEvent
import zenmeto.cn.xiaohui.im.enterprisecontact.view.activity.UnavailableUserDetailActivity
import zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter.viewholder.DepartmentBranchViewHolder
import zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter.viewholder.DepartmentChildMemberViewHolder
import zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter.viewholder.DepartmentEmptyViewHolder
import zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter.viewholder.DepartmentPathViewHolder
import zenmeto.cn.xiaohui.system.RequestCode
import zenmeto.cn.xiaohui.user.User
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener

import org.greenrobot.eventbus.EventBus

/**
 * activity is nullable and can be reassigned; while it is null, the default member click does
 * nothing.
 */
open class EnterpriseContactListAdapter(var activity: Activity?) : RecyclerAdapterSafe<RecyclerView.ViewHolder>() {

    private val TAG = "EnterpriseContactWrapperAdapter"

    private var clickEnterpriseListener: ((BranchOrganization) -> Unit)? = null

    /**
     * Read once when the adapter is built and passed to every member row; the bind step reads this
     * field each time, so replacing it affects only rows bound afterwards.
     */
    var currentUser: User = UserService.getInstance().currentUser

    /**
     * Branch rows get this wrapper instead of clickEnterpriseListener, so the event is posted
     * after every branch tap even when no external listener is set.
     */
    private val clickEnterpriseListenerPackage: (BranchOrganization) -> Unit = {
        clickEnterpriseListener?.invoke(it)
        EventBus.getDefault().post(CheckUserNeedShowBackEvent())
    }

    /**
     * Default member click, replaced by setClickUserListener; activity is read at click time, not
     * when the adapter is built.
     */
    private var clickUserListener: ((BranchUser) -> Unit)? = { branchUser ->
        activity?.let { toUserInfoDetail(it, branchUser) }
    }


    /**
     * Ordered rows for the current level, rebuilt whole by updateList; indexes here are the
     * adapter positions.
     */
    val dataList = ArrayList<ContactTypeInterface>()


    /**
     * Each item supplies its own type code, so the contents of dataList decide which holder kind
     * is created for each position.
     */
    override fun getItemViewType(position: Int): Int {
        return dataList[position].getItemViewType()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any code not listed falls back to the empty-row layout instead of failing.
        when (viewType) {
            // department branch
            1024 -> {
                val inflate = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_department_list, parent, false)
                return DepartmentBranchViewHolder(inflate)
            }
            // department member
            1025 -> {
                val inflate = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_department_child_member, parent, false)
                return DepartmentChildMemberViewHolder(inflate, this)
            }
            // path row
            1026 -> {
                val inflate = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_department_path, parent, false)
                return DepartmentPathViewHolder(inflate)
            }
            // empty row
            1027 -> {
                val inflate = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_department_empty, parent, false)
                return DepartmentEmptyViewHolder(inflate)
            }
            else -> {
                val inflate = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_department_empty, parent, false)
                return DepartmentEmptyViewHolder(inflate)
            }
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolderSafe(holder: RecyclerView.ViewHolder, position: Int) {
        // Switches on the holder's type and casts the item at the same position, relying on that
        // item reporting the code that created the holder. Path and empty rows get no data bound
        // here and keep their inflated layout.
        when (holder.itemViewType) {
            1024 -> {
                if (holder is DepartmentBranchViewHolder) {
                    val branchBean = dataList[position] as BranchOrganization
                    holder.bindData(branchBean, false, clickEnterpriseListenerPackage, null)
                }
            }
            1025 -> {
                if (holder is DepartmentChildMemberViewHolder) {
                    val branchBean = dataList[position] as BranchUser
                    holder.bindData(
                            branchBean,
                            false,
                            false,
                            clickUserListener,
                            null,
                            currentUser,
                            currentUser.isUserHeadShape()
                    )
                }
            }
        }
    }


    /**
     * Decides which screen a member tap opens. If the member's IM name equals the current user's
     * robot name, the assistant screen opens at once. Otherwise the user's details are fetched
     * asynchronously, and the result chooses between the detail screen and the unavailable-user
     * screen. Both launches record the launching class name, and nothing is launched when context
     * is not an Activity.
     */
    private fun toUserInfoDetail(context: Context, item: BranchUser) {

        val targetUserName = item.imUserName
        val name = item.nickname
        // Worked out up front so the failure path still has a fixed fallback label to show when
        // the member has no nickname.
        val nickName = if (TextUtils.isEmpty(name)) "用户" else name
        val imUserName = item.imUserName
        // Fetched fresh from UserService here rather than taken from the currentUser field.
        val currentUser = UserService.getInstance().currentUser
        if (Objects.equals(imUserName, currentUser.imRobotName)) {
            // 小秘书详情
            val intent = Intent(context, AssistantDetailActivity::class.java)
            intent.putExtra("OPENED_ACTIVITY", context.javaClass.simpleName)
            (context as? Activity)?.startActivityForResult(intent, RequestCode.REQUEST_OPEN_ALONE_CONTACT_NEED_CLOSE)
        } else {
            // These local functions capture context and nickName, so the anonymous callback
            // objects below only forward to them.
            fun successCallback(bu: BranchUser?) {
                val intent = Intent(context, EnterpriseContactDetailActivity::class.java)
                val bun = ContactDetailBean.from(bu)
                intent.putExtra("bu", bun as Serializable) //必须强制转换成Java的序列化类型
                intent.putExtra("HideChat", true)
                intent.putExtra("OPENED_ACTIVITY", context.javaClass.simpleName)
                (context as? Activity)?.startActivityForResult(intent, RequestCode.REQUEST_OPEN_ALONE_CONTACT_NEED_CLOSE)
            }

            fun failCallback(code: Int, msg: String) {
                Log.w(TAG, "get chat user failed, code:$code msg:$msg")
                UnavailableUserDetailActivity.goActivity(context, nickName)
            }
            EnterpriseContactService.getInstance()
                    .detailUser(targetUserName, object : EnterpriseContactService.JobUser {
                        override fun callback(bu: BranchUser?) {
                            successCallback(bu)
                        }

                    }, object : BizFailListener {
                        override fun callback(code: Int, msg: String) {
                            failCallback(code, msg)
                        }
                    })


        }
    }

    fun getClickEnterpriseListener(): ((BranchOrganization) -> Unit)? {
        return this.clickEnterpriseListener
    }

    fun setClickEnterpriseListener(clickEnterpriseListener: ((BranchOrganization) -> Unit)?) {
        this.clickEnterpriseListener = clickEnterpriseListener
    }

    fun getClickUserListener(): ((BranchUser) -> Unit)? {
        return this.clickUserListener
    }

    fun setClickUserListener(clickUserListener: ((BranchUser) -> Unit)?) {
        this.clickUserListener = clickUserListener
    }

    /**
     * Rebuilds the whole list from one organization node; a null node leaves the current rows and
     * display untouched. Sub-branches come first. Members follow after a path row when there are
     * any, and if both lists are null or empty, a path row and an empty row are shown. For
     * example, 2 sub-branches and 3 members give [b1, b2, path, u1, u2, u3], 2 sub-branches alone
     * give [b1, b2], and no children give [path, empty].
     */
    open fun updateList(bo: BranchOrganization?) {
        if (bo != null) {
            val tmpList = ArrayList<ContactTypeInterface>()
            val childBranchList = bo.childBranch
            val childUserList = bo.childUser
            if (!childBranchList.isNullOrEmpty()) {
                tmpList.addAll(childBranchList)
            }
            if (!childUserList.isNullOrEmpty()) {
                tmpList.add(BranchPathBo())
                tmpList.addAll(childUserList)
            }

            if (childBranchList.isNullOrEmpty()) {
                if (childUserList.isNullOrEmpty()) {
                    //轧平：目录和空白都显示
                    tmpList.add(BranchPathBo())
                    tmpList.add(BranchEmptyBo())
                }
            }
            // The rows are built in tmpList first, so dataList is replaced in one step just before
            // the single full refresh.
            dataList.clear()
            dataList.addAll(tmpList)
            notifyDataSetChanged()
        }

    }


}
