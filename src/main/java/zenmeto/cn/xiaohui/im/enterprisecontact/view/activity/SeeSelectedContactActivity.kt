/*
 * Shows the contacts chosen so far as a divided list and reports back how many remain selected. It
 * reads the selection set kept by SelectContactWrapperFragment and copies it into the adapter.
 * When the screen is opened from group creation, it first puts a locally built entry for the
 * logged-in user at the top. The title-bar back, the confirm button and the system back key all
 * set the same OK result before the screen closes.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvalor.xhcommonlib.utils.Cxt

import kotlinx.android.synthetic.main.activity_origin_see_selected.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.OriginSeeSelectedAdapter
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser
import zenmeto.cn.xiaohui.im.enterprisecontact.view.fragment.SelectContactWrapperFragment
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.user.User
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.clickWithTrigger

@Route(path = "/enterprise/see_select_contact")
class SeeSelectedContactActivity : BaseNeedLoginBizActivity() {

    companion object {
        private const val TAG = "SeeSelectedContactActivity"
    }

    private val adapter: OriginSeeSelectedAdapter by lazy { OriginSeeSelectedAdapter() }
    /**
     * Read from the isFromCreateGroup extra; false when the extra is absent.
     */
    private val isFromCreateTopic: Boolean by lazy {
        return@lazy intent.getBooleanExtra("isFromCreateGroup", false)
    }
    /**
     * Taken from SelectContactWrapperFragment.selectedUserList when the activity is built; its
     * size at exit becomes the returned count.
     */
    private val selectedUsers: HashSet<BranchUser> = SelectContactWrapperFragment.selectedUserList
    private val currentUser: User = UserService.getInstance().currentUser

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
        val divider = DividerItemDecoration(this@SeeSelectedContactActivity, layoutManager.orientation)
        rvSelected.addItemDecoration(divider)
        divider.setDrawable(resources
                .getDrawable(R.drawable.message_list_divider))

        rvSelected.adapter = adapter
    }

    private fun initEvent() {
        llBack.clickWithTrigger {
            setResultAndBack()
            finish()
        }
        // Confirm behaves exactly like back: both report the count and finish.
        tvSubAction.clickWithTrigger {
            setResultAndBack()
            finish()
        }
    }

    private fun initData() {
        val selfUser = createSelfInfo()
        val dataList = ArrayList(selectedUsers)
        // selfUser is a freshly built object, so the contains check matches only if BranchUser
        // equality treats it as equal to a stored entry; the self row is added only to the display
        // copy, never to selectedUsers.
        if (isFromCreateTopic && !selectedUsers.contains(selfUser)) {//新建群聊跳转到查看已选用户，在已选列表展示本人
            dataList.add(0, selfUser)
        }

        try {
            adapter.dataList = ArrayList(dataList)
            adapter.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.e(TAG, "查看已选通讯录用户数据转换异常：" + e.message)
        }
    }

    /**
     * The result is set before super so that it is in place when the activity finishes.
     */
    override fun onBackPressed() {
        setResultAndBack()
        super.onBackPressed()
    }

    private fun setResultAndBack() {
        var intent = Intent()
        // Counts only selectedUsers, not the prepended self row: with 3 users selected from group
        // creation, 4 rows show but 3 is returned.
        intent.putExtra("deleteAfterNum", selectedUsers.size)
        setResult(Activity.RESULT_OK, intent)
    }

    private fun createSelfInfo(): BranchUser {
        val selfInfo = BranchUser().apply {
            avatarUrl = currentUser.avatarURL
            // The display name gets the localized myself suffix, while nickname keeps the plain
            // true name.
            name = currentUser.trueName + Cxt.getStr(R.string.user_im_contact_myself)
            nickname = currentUser.trueName
            isNotAbleCheck = true
            imUserName = currentUser.imUser
            userId = currentUser.id
        }

        return selfInfo
    }

}
