/*
 * Shows one level of the organization tree held in the activity's static
 * currentBranchOrganization: the node's full path, a list of its sub-departments and, when the
 * node has direct users, a nested OriginMemberSingleFragment. Tapping a sub-department makes it
 * the current node and replaces this fragment with a fresh instance, which reads the static state
 * again in onCreateView. Check changes reported by the department adapter or the member fragment
 * lead to updateCheckBoxState, updateParentCheckedNum and the activity's caculateAllSelectedUser.
 * Any change to the radio button clears the checked flags under the current node and sets the
 * static noLimit.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchOrganization;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;

public class OriginDepartSingleFragment extends Fragment {
    /**
     * The nested member fragment is added under this tag and looked up by it again in unAllSelect,
     * so both uses must share it.
     */
    private final String MEMBERFRAGMENTTAG = "memberframent";
    private DepartmentListSingleAdapter departListAdapter;
    @BindView(R.id.li_memberFragment)
    LinearLayout liMemberFragment;
    @BindView(R.id.li1)
    LinearLayout li1;
    @BindView(R.id.rv_departmentList)
    RecyclerView rvDepartmentList;
    @BindView(R.id.tv_originName)
    TextView tvOriginName;

    private RadioButton cbAllSelect;
    // Suppresses the select-all listener while the checkbox is updated programmatically
    private boolean isFlag;
    /**
     * Colour that setSearchMsgKeyWordHighLight gives to the path text before each match of the
     * node name.
     */
    private static final String DEPART_HIGHLINE_COLOR = "#0FC5B7";
    private static final int ZERO = 0;

    /**
     * The bundle stays empty because all state comes from the activity's static fields.
     */
    public static OriginDepartSingleFragment newInstance() {
        Bundle args = new Bundle();
        OriginDepartSingleFragment fragment = new OriginDepartSingleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_origin_department_single, container, false);
        // Binding must come before initView and initData, because both use the annotated views.
        ButterKnife.bind(this, view);
        // initView creates departListAdapter, which initData fills, so this order is required.
        initView(view.getContext(), view);
        initData();
        return view;
    }

    @Override
    public void onResume() {
        // Rebinds rows from the shared organization objects. The adapter is null only when
        // initView returned early because the current node was null.
        if (departListAdapter != null) {
            departListAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    //更新全选框状态
    public void updateCheckBoxState(){
        isFlag = false;
        Integer num = SelectOriginContactPeopleSingleActivity.currentBranchOrganization.getNum();
        int currentCheckedSum = getCurrentOrganizationCheckedNum(SelectOriginContactPeopleSingleActivity.currentBranchOrganization.getChildren());
        if (num > ZERO && num == currentCheckedSum){
            cbAllSelect.setChecked(true);
        } else {
            cbAllSelect.setChecked(false);
        }
        isFlag = true;
    }

    /**
     * Returns 0 for a null or empty list; otherwise it starts getCurrentCheckNum from 0.
     */
    private static int getCurrentOrganizationCheckedNum(List<BranchOrganization> branchOrganization) {
        int checkedSum = 0;
        if (branchOrganization == null || branchOrganization.size() <= ZERO){
            return checkedSum;
        }
        checkedSum = getCurrentCheckNum(branchOrganization, checkedSum);//获取当前部门底下已经选中的人数
        return checkedSum;
    }

    /**
     * Clears the checked flags of every descendant reached through getChildren, refreshes the
     * department rows and the member rows, then has the activity recount the total.
     */
    private void unAllSelect(){
        List<BranchOrganization> children = SelectOriginContactPeopleSingleActivity.currentBranchOrganization.getChildren();
        if (children != null && children.size() > 0){
            setChecked(children, false);
        }
        departListAdapter.notifyDataSetChanged();
        // Looked up in the child fragment manager, because initView added it there; it is absent
        // when the node has no direct users.
        OriginMemberSingleFragment originMemberFragment = (OriginMemberSingleFragment) getChildFragmentManager().findFragmentByTag(MEMBERFRAGMENTTAG);
        if (originMemberFragment != null){
            originMemberFragment.notifyAdapter();
        }
        // The cast requires the host to be SelectOriginContactPeopleSingleActivity; finishing or
        // destroyed hosts are skipped.
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()){
            ((SelectOriginContactPeopleSingleActivity)getActivity()).caculateAllSelectedUser();
        }
    }

    /**
     * Recurses through getChildren to the leaves. A checked node gets checkedNum equal to its num
     * (a node with num 4 gets 4); an unchecked node gets 0.
     */
    private void setChecked(List<BranchOrganization> children, boolean isChecked) {
        for (BranchOrganization child : children){
            child.setChecked(isChecked);
            if (child.isChecked()){
                child.setCheckedNum(child.getNum());
            } else {
                child.setCheckedNum(0);
            }
            List<BranchOrganization> grandChildren = child.getChildren();
            if (grandChildren != null && grandChildren.size() > 0){
                setChecked(grandChildren, isChecked);
            }
        }
    }

    /**
     * Adds the checkedNum of the direct children only, with no recursion. For example, sum 0 with
     * children at 2, 0 and 3 returns 5.
     */
    private static int getCurrentCheckNum(List<BranchOrganization> children, int sum) {
        if (children == null || children.size() == 0) {
            return sum;
        }
        for (BranchOrganization branchChild : children) {
            int checkedNum = branchChild.getCheckedNum();
            sum += checkedNum;
        }
        return sum;
    }
    /**
     * Fills the path text and the department list from the current node. It then syncs the radio
     * button, writes the node's checkedNum, and copies the radio state into noLimit.
     */
    private void initData() {
        if(SelectOriginContactPeopleSingleActivity.currentBranchOrganization == null){
            return;
        }
        List<BranchOrganization> childBranch = SelectOriginContactPeopleSingleActivity.currentBranchOrganization.getChildBranch();
        tvOriginName.setText(SelectOriginContactPeopleSingleActivity.currentBranchOrganization.getFullpath());
        setSearchMsgKeyWordHighLight(tvOriginName.getText(), tvOriginName, SelectOriginContactPeopleSingleActivity.currentBranchOrganization.getName());

        //设置数据
        departListAdapter.setList(childBranch);
        departListAdapter.notifyDataSetChanged();
        updateCheckBoxState();
        updateParentCheckedNum();
        // Must run after updateCheckBoxState so that noLimit matches the box's recomputed state.
        SelectOriginContactPeopleSingleActivity.noLimit = cbAllSelect.isChecked();
    }

    /**
     * Pattern.quote makes the name match as literal text. For each match, the text from index 0 up
     * to the match start is coloured. For example, path "A/B/Sales" with name "Sales" matches at
     * 4, so "A/B/" is coloured.
     */
    private void setSearchMsgKeyWordHighLight(CharSequence smsgContent, TextView textView, String name) {
        if (name == null){
            return;
        }
        Pattern pattern = Pattern.compile(Pattern.quote(name));
        Matcher matcher = pattern.matcher(smsgContent);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(smsgContent);
        while (matcher.find()) {
            int firstLocation = matcher.start();
            int startLocation = ZERO;
            spannableString.setSpan(new ForegroundColorSpan(CommonUtils.parseColor(DEPART_HIGHLINE_COLOR)), startLocation, firstLocation, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString);
    }

    /**
     * Stores the direct children's checkedNum sum in the current node's checkedNum.
     * OriginMemberSingleFragment writes the same field from its checked users, so the field holds
     * whichever of the two wrote last.
     */
    private void updateParentCheckedNum(){
        int currentCheckNum = ZERO;
        // This method does not check the node for null itself; its callers run only after
        // initData's check or from adapter callbacks.
        List<BranchOrganization> children = SelectOriginContactPeopleSingleActivity.currentBranchOrganization.getChildren();
        if (children != null && children.size() > 0){
            currentCheckNum = getCurrentCheckNum(children, currentCheckNum);
        }
        SelectOriginContactPeopleSingleActivity.currentBranchOrganization.setCheckedNum(currentCheckNum);
    }

    private void initView(Context context, View view) {
        if (SelectOriginContactPeopleSingleActivity.currentBranchOrganization == null){
            return;
        }
        // The whole radio row is shown only when the activity's isShowNoLimit is set.
        li1.setVisibility(!SelectOriginContactPeopleSingleActivity.isShowNoLimit ? View.GONE : View.VISIBLE);
        List<BranchUser> childUser = SelectOriginContactPeopleSingleActivity.currentBranchOrganization.getChildUser();
        List<BranchOrganization> childBranch = SelectOriginContactPeopleSingleActivity.currentBranchOrganization.getChildBranch();
        cbAllSelect = view.findViewById(zenmeto.cn.xiaohui.rc.R.id.cb_allSelect);
        // The member fragment is added only for nodes with at least one direct user. Its initData
        // depends on this, because it iterates the user list without a null check.
        if (childUser != null && childUser.size() > 0){
            liMemberFragment.setVisibility(View.VISIBLE);
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.li_memberFragment, new OriginMemberSingleFragment(), MEMBERFRAGMENTTAG)
                    .commit();
        } else {
            liMemberFragment.setVisibility(View.GONE);
        }
        if (childBranch != null && childBranch.size() > 0){
            rvDepartmentList.setVisibility(View.VISIBLE);
        } else {
            rvDepartmentList.setVisibility(View.GONE);
        }
        // The adapter is created even when the list is hidden, because initData and onResume use
        // it regardless.
        rvDepartmentList.setLayoutManager(new LinearLayoutManager(context));
        departListAdapter = new DepartmentListSingleAdapter();
        rvDepartmentList.setAdapter(departListAdapter);
        // Drilling down swaps the static current node, then replaces the whole fragment through
        // the activity's static fragmentManager under "departfragment". OriginMemberSingleFragment
        // uses that tag to find it.
        departListAdapter.setListener(branchOrganization -> {
            SelectOriginContactPeopleSingleActivity.currentBranchOrganization = branchOrganization;
            SelectOriginContactPeopleSingleActivity.fragmentManager
                    .beginTransaction()
                    .replace(R.id.li_fragment, OriginDepartSingleFragment.newInstance(), "departfragment")
                    .commit();
        });
        OriginDepartSingleFragment fragment = this;
        // num and isAdd are ignored. Every row toggle recomputes the box state, then the node
        // count, then the activity's total.
        departListAdapter.setCalculateTotalListener(( num , isAdd)-> {
            fragment.updateCheckBoxState();
            fragment.updateParentCheckedNum();
            if (fragment.getActivity()!=null && !fragment.getActivity().isFinishing() && !fragment.getActivity().isDestroyed()){
                ((SelectOriginContactPeopleSingleActivity)fragment.getActivity()).caculateAllSelectedUser();
            }
        });
        // Ignored while isFlag is false, which covers updateCheckBoxState's own setChecked call.
        // Otherwise a change in either direction clears the selections and sets noLimit to true.
        cbAllSelect.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isFlag) {
                return;
            }
            fragment.unAllSelect();
            SelectOriginContactPeopleSingleActivity.noLimit = true;
        });
        // The listener is enabled only after all wiring is done.
        isFlag = true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
