/*
 * Shows the direct members of one branch organization inside a contact-picking screen hosted by
 * SelectOriginContactPeopleActivity or CommonSelectContactPeopleActivity. The branch comes from
 * the host class's static currentBranchOrganization; only the search keyword arrives through
 * arguments. When a member's check state changes, the adapter listener refreshes the host's
 * "departfragment", recounts the checked members on the branch and asks the host to recompute its
 * selection. The logged-in user is marked unselectable before the list is shown.
 */
package zenmeto.cn.xiaohui.im

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.mm.opensdk.utils.Log
import kotlin.jvm.JvmStatic
import kotlinx.android.synthetic.main.fragment_origin_member.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.common.CommonOriginDepartFragment
import zenmeto.cn.xiaohui.common.CommonSelectContactPeopleActivity
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchOrganization
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser
import zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter.OriginChildMemberAdapter
import zenmeto.cn.xiaohui.user.UserService

/**
 * 获取子人员信息
 */
class OriginMemberFragment : Fragment() {

    private var mCurrentBranchOrganization: BranchOrganization? = null
    private val mBranchUserAdapter by lazy {
        OriginChildMemberAdapter()
    }
    /**
     * Assigned in initView; touching it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mLayoutManager: LinearLayoutManager
    private var searchKeyWord: String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_origin_member, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read before initView, because initView hands the keyword to the adapter.
        searchKeyWord = arguments?.getString("SEARCH_KEY_WORD") ?: ""
        // The adapter is attached in initView before initData fills it with data.
        initView()
        initData()
    }

    override fun onResume() {
        // Redraws every row from the adapter's current list on each resume; no data is reloaded.
        notifyAdapter()
        super.onResume()
    }

    private fun initView() {
        mLayoutManager = LinearLayoutManager(context)
        rvMemberList.layoutManager = mLayoutManager
        val dividerItemDecoration = DividerItemDecoration(
            context,
            mLayoutManager.orientation
        )
        rvMemberList.addItemDecoration(dividerItemDecoration)
        dividerItemDecoration.setDrawable(resources.getDrawable(R.drawable.message_list_divider))

        // Under any other host activity, a check change updates nothing here.
        mBranchUserAdapter.setCalculateListener { branchUser, isAdd ->
            if (activity is SelectOriginContactPeopleActivity) {
                var branchDataFragment =
                    SelectOriginContactPeopleActivity.fragmentManager.findFragmentByTag(
                        "departfragment"
                    ) as? OriginDepartFragment
                // The safe cast skips this refresh if the tag is missing or belongs to another
                // fragment type; the recount below still runs.
                branchDataFragment?.updateCheckBoxState()
                // The recount runs before the host is told, so the branch's checked number is
                // already current when the host recomputes.
                updateParentCheckedNum()
                var contactPeopleActivity: SelectOriginContactPeopleActivity? =
                    activity as SelectOriginContactPeopleActivity?
                contactPeopleActivity?.calculateAllSelectedUser()
            } else if (activity is CommonSelectContactPeopleActivity) {
                var branchDataFragment =
                    CommonSelectContactPeopleActivity.fragmentManager.findFragmentByTag(
                        "departfragment"
                    ) as? CommonOriginDepartFragment
                branchDataFragment?.updateCheckBoxState()
                updateParentCheckedNum()
                (activity as CommonSelectContactPeopleActivity?)?.onCalculateChange(true, 0)
            }
        }
        mBranchUserAdapter.searchKeyWord = searchKeyWord
        rvMemberList.adapter = mBranchUserAdapter
    }

    private fun initData() {
        if (activity is SelectOriginContactPeopleActivity) {
            // The fragment shows whichever branch the host's static field holds at creation time.
            mCurrentBranchOrganization =
                SelectOriginContactPeopleActivity.currentBranchOrganization
        } else if (activity is CommonSelectContactPeopleActivity) {
            mCurrentBranchOrganization =
                CommonSelectContactPeopleActivity.currentBranchOrganization
        }
        //遍历子节点,当前登录用户设为不可选
        mCurrentBranchOrganization?.run {
            val childUser = this.childUser
            val myUser = UserService.getInstance().currentUser.imUser
            // Example: with three children where the second's imUserName equals the logged-in
            // imUser, only that one gets isNotAbleCheck true and isChecked false, so
            // updateParentCheckedNum never counts it.
            for (bu in childUser) {
                if (bu.imUserName == myUser) {
                    bu.isNotAbleCheck = true
                    bu.isChecked = false
                }
            }
            // The flags above are set before the list reaches the adapter, so the first draw
            // already shows the user as unselectable.
            mBranchUserAdapter.dataList = childUser
            mBranchUserAdapter.notifyDataSetChanged()
            Log.d("figobbq", "..after..notifyDataSetChanged")
        }
    }

    fun notifyAdapter() {
        mBranchUserAdapter.notifyDataSetChanged()
    }

    private fun updateParentCheckedNum() {
        if (activity is SelectOriginContactPeopleActivity) {
            // Re-reads the static branch because the host may have switched branches since
            // initData.
            mCurrentBranchOrganization =
                SelectOriginContactPeopleActivity.currentBranchOrganization
        } else if (activity is CommonSelectContactPeopleActivity) {
            mCurrentBranchOrganization =
                CommonSelectContactPeopleActivity.currentBranchOrganization
        }
        mCurrentBranchOrganization?.run {
            var checkedNum = 0
            val childUser = this.childUser
            // A null or empty child list leaves the count at 0, and that 0 is still written to the
            // branch.
            if (childUser != null && childUser.size > 0) {
                for (childrenUser in childUser) {
                    if (childrenUser.isChecked) {
                        // Example: five children, two of them checked, give setCheckedNum(2).
                        checkedNum++
                    }
                }
            }
            this.setCheckedNum(checkedNum)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(searchKeyWord: String): OriginMemberFragment {
            val fragment = OriginMemberFragment()
            val args = Bundle()
            // The keyword is stored in arguments, which Android restores when it re-creates the
            // fragment; onViewCreated reads it back under the same key.
            args.putString("SEARCH_KEY_WORD", searchKeyWord)
            fragment.arguments = args
            return fragment
        }
    }
}
