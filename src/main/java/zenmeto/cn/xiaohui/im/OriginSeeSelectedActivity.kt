/*
 * Shows which contacts are currently checked in a contact picker and reports how many remain when
 * the screen closes. onCreate runs initView, which attaches the adapter, then initEvent, then
 * initData. initData reads picker state from static fields on
 * SelectOriginContactPeopleSingleActivity or SelectOriginContactPeopleActivity. It reads either a
 * flat user list or an organization tree, gathers the checked users that may be unchecked into
 * mSelectedUsers, and gives that same list to the adapter. Because the adapter removes rows from
 * this shared list, every exit path reports its current size as "deleteAfterNum" with RESULT_OK.
 */
package zenmeto.cn.xiaohui.im

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.lanvalor.xhcommonlib.utils.Cxt

import kotlinx.android.synthetic.main.activity_origin_see_selected.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchOrganization
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.clickWithTrigger

class OriginSeeSelectedActivity : BaseNeedLoginBizActivity() {
    private val mAdapter: OriginSeeSelectedAdapter by lazy { OriginSeeSelectedAdapter() }
    /**
     * Holds the rows on screen; the adapter gets this same instance, so its deletions shrink this
     * list and change the reported count.
     */
    private var mSelectedUsers = arrayListOf<BranchUser>()
    // 是否是全部（所有用户）
    private val isAllContact by lazy { this.intent.getBooleanExtra("isAllContact", true) }
    // 是否是从单选之后的页面过来的
    private val isFromSelectSingle by lazy { this.intent.getBooleanExtra(ISFROMSELECTSINGLE, false) }
    // 是否是从创建话题页面跳转过来
    private val isFromCreateTopic by lazy { this.intent.getBooleanExtra("isFromCreateGroup", false) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_origin_see_selected)
        initView()
        initEvent()
        initData()
    }

    private fun initView() {
        tvTitle.text = Cxt.getStr(R.string.contact_selected_list_title)
        tvSubAction.visibility = View.VISIBLE
        tvSubAction.text = Cxt.getStr(R.string.confirm)
        val layoutManager = LinearLayoutManager(this)
        rvSelected.layoutManager = layoutManager
        val dividerItemDecoration = DividerItemDecoration(this, layoutManager.orientation)
        rvSelected.addItemDecoration(dividerItemDecoration)
        dividerItemDecoration.setDrawable(resources.getDrawable(R.drawable.message_list_divider))
        rvSelected.adapter = mAdapter
    }

    private fun initEvent() {
        llBack.clickWithTrigger{
            val intent = Intent()
            // Counts what is left after deletions, including the fixed self entry. For example, a
            // self entry plus 3 users with 1 removed gives 3.
            intent.putExtra("deleteAfterNum", mSelectedUsers.size)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        // The confirm button returns the same count as the back arrow.
        tvSubAction.clickWithTrigger{
            this.intent = Intent()
            this.intent.putExtra("deleteAfterNum", mSelectedUsers.size)
            setResult(Activity.RESULT_OK, this.intent)
            finish()
        }
    }

    private fun initData() {
        val branchUserList: List<BranchUser>
        val rootBranchOrganization: BranchOrganization
        if (isAllContact) {// 所有用户
            // Takes the flat user list from whichever picker opened this screen.
            branchUserList = if (isFromSelectSingle) SelectOriginContactPeopleSingleActivity.initAllBranUserList else SelectOriginContactPeopleActivity.initAllBranUserList
            // Cleared before refilling so that running this again does not add duplicate rows.
            mSelectedUsers.clear()
            if (isFromCreateTopic) {
                // The self entry goes in first, so it heads the list; it is marked as not
                // checkable, so the adapter shows it without a remove button.
                mSelectedUsers.add(createSelfInfo())
            }
            getCheckedBranchUserList(branchUserList)
        } else {// 部门用户
            rootBranchOrganization = if (isFromSelectSingle) SelectOriginContactPeopleSingleActivity.rootBranchOrganization else SelectOriginContactPeopleActivity.rootBranchOrganization
            mSelectedUsers.clear()
            if (isFromCreateTopic) {
                mSelectedUsers.add(createSelfInfo())
            }
            // Walks the organization tree recursively and appends the checked users to
            // mSelectedUsers in tree order.
            handleCheckBranchUser(rootBranchOrganization, mSelectedUsers)
        }
        // Assigns the list by reference rather than as a copy, which keeps the activity and
        // adapter in sync.
        mAdapter.dataList = mSelectedUsers
        mAdapter.notifyDataSetChanged()
    }

    /**
     * 获取所有被选中的用户
     */
    private fun getCheckedBranchUserList(branchUserList: List<BranchUser>) {
        for (user in branchUserList) {
            // A user flagged isNotAbleCheck is skipped even when checked, so only removable users
            // are listed.
            if (user.isChecked && !user.isNotAbleCheck) {
                mSelectedUsers.add(user)
            }
        }
    }

    /**
     * Depth-first walk in which null children are dropped. A BranchUser child is a leaf; any other
     * child is treated as a sub-branch and searched the same way.
     */
    private fun handleCheckBranchUser(branchOrganization: BranchOrganization, branchUserList: MutableList<BranchUser>) {
        val childList = branchOrganization.children.filterNotNull()
        for (item in childList) {
            if (item is BranchUser) {
                if (item.isChecked && !item.isNotAbleCheck) {
                    branchUserList.add(item)
                }
            } else {
                handleCheckBranchUser(item, branchUserList)
            }
        }
    }

    /**
     * System back also sets the result before the activity finishes, so the caller gets the count
     * on every exit.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("deleteAfterNum", mSelectedUsers.size)
        setResult(Activity.RESULT_OK, intent)
        super.onBackPressed()
    }

    /**
     * 生成自己的信息
     */
    private fun createSelfInfo(): BranchUser {
        // Built from the logged-in user rather than from picker data, and locked so it cannot be
        // removed.
        val selfinfo = BranchUser()
        selfinfo.avatarUrl = UserService.getInstance().getCurrentUser().getAvatarURL()
        selfinfo.name = UserService.getInstance().getCurrentUser().trueName + "(自己)"
        selfinfo.isNotAbleCheck = true
        return selfinfo
    }

    companion object {
        /**
         * Intent key that callers use to select the single-select picker's data source.
         */
        val ISFROMSELECTSINGLE = "isFromSelectSingle"
    }
}
