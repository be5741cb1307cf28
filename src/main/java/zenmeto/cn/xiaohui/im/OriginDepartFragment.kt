/*
 * Shows one level of an organization tree, taking the node from the shared static
 * SelectOriginContactPeopleActivity.currentBranchOrganization: a header with the node's path, a
 * list of sub-departments, and a child member fragment. Moving down or up the tree reassigns that
 * shared node and swaps a fresh instance of this fragment into R.id.li_fragment. Selection state
 * lives on the tree nodes. checkAll pushes a flag down through all descendants, while
 * updateParentCheckedNum sums the direct children's checkedNum into the current node. The
 * select-all box is checked only when that sum equals num. isFlag keeps programmatic changes to
 * the box from triggering checkAll.
 */
package zenmeto.cn.xiaohui.im

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvalor.xhcommonlib.utils.CommonUtils
import java.util.regex.Pattern
import kotlinx.android.synthetic.main.fragment_origin_department.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchOrganization
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser
import zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter.DepartmentListAdapter
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.utils.ViewUtils
import zenmeto.cn.xiaohui.utils.clickWithTrigger

class OriginDepartFragment : Fragment() {
    private val mDepartListAdapter by lazy { DepartmentListAdapter() }
    /**
     * checkAll only runs while this is true; it is cleared while cbCheckAll is set from code, so
     * the listener does not push a check through the whole tree.
     */
    private var isFlag = false
    /**
     * imUserName values that can't be selected; when empty, checkUnableSelect does nothing.
     */
    private var unCheckAbleImNameList: List<String> = emptyList()
    /**
     * Only passed to the member fragment created in initView.
     */
    private var searchKeyWord = ""

    private var isHideSelectAll=false

    companion object {
        private const val MEMBER_FRAGMENT_TAG = "member_fragment"
        private const val ZERO = 0

        @JvmStatic
        fun newInstance() = newInstance(false)

        @JvmStatic
        fun newInstance(isHideSelectAll:Boolean) = OriginDepartFragment().apply {
            arguments = Bundle().apply {
                putBoolean("KEY_IS_HIDE_SELECT_ALL",isHideSelectAll)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_origin_department, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments are read first because initView uses isHideSelectAll. Listeners are attached
        // before initData recomputes the check counts.
        initArgumentData()
        initView()
        initEvent()
        initData()
    }

    override fun onResume() {
        // Check state is held in the shared nodes and may have changed in another fragment, so the
        // list is redrawn on each resume.
        mDepartListAdapter.notifyDataSetChanged()
        super.onResume()
    }

    private fun initArgumentData() {
        arguments?.let {
            isHideSelectAll=it.getBoolean("KEY_IS_HIDE_SELECT_ALL")
        }
    }

    private fun initView() {
        if (SelectOriginContactPeopleActivity.currentBranchOrganization == null) {
            return
        }
        val orgName = SelectOriginContactPeopleActivity.currentBranchOrganization.fullpath
        val orgNum = SelectOriginContactPeopleActivity.currentBranchOrganization.num
        val originName = SelectOriginContactPeopleActivity.currentBranchOrganization.name
        if (!orgName.isNullOrEmpty()) {
            tvOriginName.visibility = View.VISIBLE
            // Only the root node (parent null) shows the member count, e.g. fullpath "A" and num
            // 12 give "A(12)人"; deeper levels show just the path.
            tvOriginName.text =
                if (SelectOriginContactPeopleActivity.currentBranchOrganization.parent == null) "$orgName($orgNum)人"
                else orgName
        } else {
            tvOriginName.visibility = View.GONE
        }

        // Colors the part of the header that comes before the node's own name.
        setSearchMsgKeyWordHighLight(tvOriginName.text, tvOriginName, originName)
        llCheckAll.visibility= if (isHideSelectAll) View.GONE else View.VISIBLE
        val tempMemberList = SelectOriginContactPeopleActivity.currentBranchOrganization.childUser
        val tempDepartList = SelectOriginContactPeopleActivity.currentBranchOrganization.childBranch

        if (!tempDepartList.isNullOrEmpty()) {
            rvDepartmentList.visibility = View.VISIBLE
        } else {
            rvDepartmentList.visibility = View.GONE
        }
        if (!tempMemberList.isNullOrEmpty()) {
            Log.d("figobbq", "..isListNotNullOrEmpty.....")
            llMemberFragment.visibility = View.VISIBLE
            // The member fragment is added under a tag so checkAll can find it later and refresh
            // it.
            childFragmentManager.beginTransaction().replace(
                R.id.llMemberFragment, OriginMemberFragment.newInstance(searchKeyWord),
                MEMBER_FRAGMENT_TAG
            ).commit()
        } else {
            llMemberFragment.visibility = View.GONE
        }
        // The empty view appears only when there are neither sub-departments nor members.
        if (tempDepartList.isNullOrEmpty()){
            if (tempMemberList.isNullOrEmpty()){
                llEmpty.visibility = View.VISIBLE
            }
        }
        // The adapter gets the shared childBranch list of the node, so its rows read check state
        // straight from the tree.
        initRecyclerView(tempDepartList)
        isFlag = true
        activity?.let {
            ViewUtils.showCommonWatermark(it,flContainer)
        }
    }

    private fun initRecyclerView(childBranch: List<BranchOrganization>) {
        val linearLayoutManager = LinearLayoutManager(context)
        rvDepartmentList.layoutManager = linearLayoutManager
        val dividerItemDecoration = DividerItemDecoration(context, linearLayoutManager.orientation)
        rvDepartmentList.addItemDecoration(dividerItemDecoration)
        dividerItemDecoration.setDrawable(resources.getDrawable(R.drawable.message_list_divider))
        rvDepartmentList.adapter = mDepartListAdapter
        mDepartListAdapter.dataList = childBranch
        mDepartListAdapter.notifyDataSetChanged()
    }

    private fun initEvent() {
        // Tapping a sub-department makes it the current node and shows a new instance of this
        // fragment for it, keeping the select-all visibility.
        mDepartListAdapter.clickListener = { branchOrganization ->
            SelectOriginContactPeopleActivity.currentBranchOrganization =
                branchOrganization

            SelectOriginContactPeopleActivity.fragmentManager.beginTransaction()
                .replace(R.id.li_fragment, newInstance(isHideSelectAll), "departfragment").commit()

        }
        // After a row's check changes, the select-all box is recomputed first, then the current
        // node's checkedNum, then the activity's totals.
        mDepartListAdapter.calculateListener = { _, _ ->
            updateCheckBoxState()
            updateParentCheckedNum()

            (activity as SelectOriginContactPeopleActivity?)?.calculateAllSelectedUser()
        }
        llCheckAll.clickWithTrigger {
            // Toggling the box here fires the change listener below, which does the real work.
            cbCheckAll.isChecked = !cbCheckAll.isChecked
        }
        var isChecked = false
        if (SelectOriginContactPeopleActivity.currentBranchOrganization != null) {
            isChecked = SelectOriginContactPeopleActivity.currentBranchOrganization.isChecked
        }
        // The initial state is set before the listener is attached, so it does not trigger
        // checkAll.
        cbCheckAll.isChecked = isChecked
        cbCheckAll.setOnCheckedChangeListener { _, isChecked ->
            if (!isFlag) return@setOnCheckedChangeListener
            checkAll(isChecked)
        }

        tvOriginName.clickWithTrigger {
            // Tapping the header moves one level up; at the root nothing happens.
            if (SelectOriginContactPeopleActivity.currentBranchOrganization?.parent != null) {
                SelectOriginContactPeopleActivity.currentBranchOrganization =
                    SelectOriginContactPeopleActivity.currentBranchOrganization.parent

                SelectOriginContactPeopleActivity.fragmentManager.beginTransaction().replace(R.id.li_fragment
                ,newInstance(isHideSelectAll), "departfragment").commit()
            }
        }
    }

    private fun initData() {
        updateCheckBoxState()
        updateParentCheckedNum()
        checkUnableSelect()
        Log.d("figobbq", ".OriginDepartFragment...after initData...")
    }


    /**
     * The box is checked when num is above zero and equals the sum of the direct children's
     * checkedNum; with num 0 it stays unchecked. isFlag is cleared around the change so the
     * listener ignores it.
     */
    fun updateCheckBoxState() {
        isFlag = false
        if (SelectOriginContactPeopleActivity.currentBranchOrganization == null) {
            return
        }

        val userTotalNum = SelectOriginContactPeopleActivity.currentBranchOrganization.num
        val checkNum =
            getCurrentOrganizationCheckedNum(SelectOriginContactPeopleActivity.currentBranchOrganization.children)
        cbCheckAll.isChecked = userTotalNum > 0 && userTotalNum == checkNum
        isFlag = true

    }

    /**
     * Sums only the direct children, so each child's checkedNum must already be current; the
     * result is stored on the current node.
     */
    private fun updateParentCheckedNum() {
        if (SelectOriginContactPeopleActivity.currentBranchOrganization == null) {
            return
        }
        var count = ZERO
        val organizationList = SelectOriginContactPeopleActivity.currentBranchOrganization.children
        if (organizationList != null && organizationList.size > 0) {
            count = getCurrentCheckNum(organizationList, count)
        }
        SelectOriginContactPeopleActivity.currentBranchOrganization.checkedNum = count
    }

    private fun checkUnableSelect() {
        if (unCheckAbleImNameList.isEmpty()) {
            return
        }
        SelectOriginContactPeopleActivity.currentBranchOrganization?.run {
            setUnableChecked(children, unCheckAbleImNameList)
        }
    }

    /**
     * Checking sets checkedNum to num and unchecking sets it to 0. The flag is then applied to
     * every descendant, and the sub-department list, the member fragment and the activity totals
     * are refreshed.
     */
    private fun checkAll(isChecked: Boolean) {
        SelectOriginContactPeopleActivity.currentBranchOrganization?.let {
            if (isChecked) {
                it.checkedNum = it.num
            } else {
                it.checkedNum = ZERO
            }
            if (!it.children.isNullOrEmpty()) {
                setChecked(it.children, isChecked)
            }
            mDepartListAdapter.notifyDataSetChanged()
            val originMemberFragment =
                childFragmentManager.findFragmentByTag(MEMBER_FRAGMENT_TAG) as OriginMemberFragment?
            originMemberFragment?.notifyAdapter()
            (activity as SelectOriginContactPeopleActivity?)?.calculateAllSelectedUser()
        }
    }


    /**
     * A selectable node takes the new flag, and its checkedNum becomes num or 0. An unselectable
     * node keeps its isChecked but always gets checkedNum = num. For example, unchecking all
     * leaves a locked child with num 5 at checkedNum 5.
     */
    private fun setChecked(children: List<BranchOrganization>, isChecked: Boolean) {
        children.forEach { branchOrganization ->

            // entries that can't be checked still count as fully checked
            if (!branchOrganization.isNotAbleCheck) {
                branchOrganization.isChecked = isChecked
            } else {
                branchOrganization.checkedNum = branchOrganization.num
            }
            if (branchOrganization.isChecked) {
                branchOrganization.checkedNum = branchOrganization.num
            } else if (!branchOrganization.isChecked && !branchOrganization.isNotAbleCheck) {
                branchOrganization.checkedNum = 0
            }

            if (!branchOrganization.children.isNullOrEmpty()) {
                setChecked(branchOrganization.children, isChecked)
            }
        }
    }

    /**
     * Flags each member whose imUserName is in the list. Children are handled before their branch,
     * so a branch's counts come from flags that are already up to date. A branch gets
     * notAbleCheckNum equal to its unselectable direct children and is unselectable only if all of
     * them are: 3 children with 2 locked give 2 and false. Nodes without children keep their
     * earlier flags.
     */
    private fun setUnableChecked(
        children: List<BranchOrganization>,
        checkList: List<String>
    ) {
        children.forEach { branchOrganization ->
            if (!branchOrganization.isBranch) {
                //如果成员
                val branchUser = (branchOrganization as BranchUser)
                branchUser.isNotAbleCheck = branchUser.imUserName in checkList
                branchUser.notAbleCheckNum = if (branchUser.isNotAbleCheck) 1 else 0
            }
            if (!branchOrganization.children.isNullOrEmpty()) {
                setUnableChecked(branchOrganization.children, checkList)
                branchOrganization.notAbleCheckNum =
                    branchOrganization.children.filter { it.isNotAbleCheck }.size
                branchOrganization.isNotAbleCheck =
                    branchOrganization.children.filter { it.isNotAbleCheck }.size == branchOrganization.children.size
            }
        }
    }


    private fun setSearchMsgKeyWordHighLight(
        content: CharSequence,
        textView: TextView,
        departName: String?
    ) {
        // Without a name the header is left without color.
        departName ?: return
        // the name is matched literally, not as a regular expression
        val pattern = Pattern.compile(Pattern.quote(departName))
        val matcher = pattern.matcher(content)
        val spannable = SpannableStringBuilder(content)
        // Every span starts at 0, so when the name occurs more than once the colored part reaches
        // the start of the last occurrence. For "A/B/B" and name "B", characters 0 to 2 and 0 to 4
        // are both colored. A match at index 0 gives an empty span.
        while (matcher.find()) {
            val start = matcher.start()
            // colors the path in front of the department name
            spannable.setSpan(
                ForegroundColorSpan(CommonUtils.parseColor(SkinService.getSkinEntity().titleBarColor)),
                ZERO,
                start,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.text = spannable
    }

    /**
     * A null or empty list gives 0.
     */
    private fun getCurrentOrganizationCheckedNum(branchOrganization: List<BranchOrganization>?): Int {
        var count = ZERO
        if (branchOrganization != null && !branchOrganization.isEmpty()) {
            count = getCurrentCheckNum(branchOrganization, count)
        }
        return count
    }

    /**
     * Adds the checkedNum of each entry to startCount without going deeper, relying on each
     * entry's own checkedNum already covering its subtree.
     */
    private fun getCurrentCheckNum(
        organizationList: List<BranchOrganization>?,
        startCount: Int
    ): Int {
        var count1 = startCount
        if (organizationList.isNullOrEmpty()) return startCount

        for (branchOrganization in organizationList) {
            count1 += branchOrganization.checkedNum
        }
        return count1
    }

    /**
     * Returns this for chaining. The list is only applied in initData, so it must be set before
     * the view is created.
     */
    fun setUnCheckAbleImNameList(unCheckedImNameList: List<String>): OriginDepartFragment {
        this.unCheckAbleImNameList = unCheckedImNameList
        return this
    }

    /**
     * Returns this for chaining. The keyword only reaches the member fragment, which is created in
     * initView, so it must be set before then.
     */
    fun setSearchKeyWord(keyWord: String): OriginDepartFragment {
        this.searchKeyWord = keyWord
        return this
    }

}
