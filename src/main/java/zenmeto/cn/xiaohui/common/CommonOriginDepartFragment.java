/*
 * Shows one level of an organization tree for picking contacts. The screen has a header with the
 * current branch's path, a list of its child branches, an optional member list hosted as a child
 * fragment, and a select-all checkbox. All state is read from and written to the static
 * CommonSelectContactPeopleActivity.currentBranchOrganization, so the fragment shows whichever
 * branch that field held when its view was created. onCreateView binds the views, then initView
 * builds the list, adapter and listeners before initData fills them; initData depends on the
 * adapter that initView creates. Selection changes recompute checked counts, sync the checkbox and
 * report the number of selected branches to the host activity.
 */
package zenmeto.cn.xiaohui.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zenmeto.cn.xiaohui.im.OriginMemberFragment;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchOrganization;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;
import zenmeto.cn.xiaohui.rc.R;
import zenmeto.cn.xiaohui.skin.SkinService;

public class CommonOriginDepartFragment extends Fragment {


    @BindView(R.id.rvDepartmentList)
    RecyclerView rvDepartmentList;
    @BindView(R.id.tvOriginName)
    TextView tvOriginName;
    @BindView(R.id.llMemberFragment)
    LinearLayout llMemberFragment;
    private Activity mActivity;

    /**
     * Tag under which initView adds the member fragment, and under which allSelect and unAllSelect
     * look it up again to refresh it.
     */
    private static final String MEMBERFRAGMENTTAG = "memberframent";
    private static final int ZERO = 0;

    private List<BranchOrganization> childBranch;
    private CommonDepartmentListAdapter departListAdapter;
    private CheckBox cbAllSelect;
    /**
     * False while updateCheckBoxState sets the checkbox from code, so the checked-change listener
     * does not treat that as a user action and select or clear the whole subtree. It first becomes
     * true at the end of initView.
     */
    private boolean isFlag;
    private static final String DEPART_HIGHLINE_COLOR = "#0FC5B7";
    @BindView(R.id.llEmpty)
    LinearLayout llEmpty;

    /**
     * The bundle carries nothing; the branch to show comes from the static
     * currentBranchOrganization, so callers must set that field before committing the new
     * instance.
     */
    public static CommonOriginDepartFragment newInstance() {
        Bundle args = new Bundle();
        CommonOriginDepartFragment fragment = new CommonOriginDepartFragment();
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
        View view = inflater.inflate(zenmeto.cn.xiaohui.R.layout.fragment_origin_department, container, false);
        ButterKnife.bind(this, view);
        initView(view.getContext(), view);
        initData();
        return view;
    }


    /**
     * Redraws the list because the branch objects are shared, so check states changed while this
     * fragment was hidden show up on return.
     */
    @Override
    public void onResume() {
        if (departListAdapter != null) {
            departListAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    /**
     * 刷新公司checkbox选中
     */
    public void updateCheckBoxState() {
        // Cleared so the setChecked calls below return early in the checkbox listener, then
        // restored once the state is synced.
        isFlag = false;
        Integer num = CommonSelectContactPeopleActivity.currentBranchOrganization.getNum();
        int currentCheckedSum = getCurrentOrganizationCheckedNum(CommonSelectContactPeopleActivity.currentBranchOrganization.getChildren());
        // Checked only when the branch has at least one person and the children's checkedNum
        // values add up to its num. For example, num 10 with children holding 4 and 6 gives 10, so
        // the box is checked; num 0 always leaves it unchecked.
        if (num > 0 && num == currentCheckedSum) {
            cbAllSelect.setChecked(true);
        } else {
            cbAllSelect.setChecked(false);
        }
        isFlag = true;
    }


    /**
     * Returns 0 for a null or empty list; otherwise it returns the sum of each direct child's
     * checkedNum.
     */
    private static int getCurrentOrganizationCheckedNum(List<BranchOrganization> branchOrganization) {
        int checkedSum = ZERO;
        if (branchOrganization != null && branchOrganization.size() > ZERO) {
            checkedSum = getCurrentCheckNum(branchOrganization, checkedSum);
        }
        return checkedSum;
    }

    /**
     * 取消部门全选
     */
    private void unAllSelect() {
        List<BranchOrganization> children = CommonSelectContactPeopleActivity.currentBranchOrganization.getChildren();
        if (children != null && children.size() > ZERO) {
            setChecked(children, false);
        }
        departListAdapter.notifyDataSetChanged();
        // The member fragment exists only when the branch has child users, so this lookup can
        // return null.
        OriginMemberFragment originMemberFragment = (OriginMemberFragment) getChildFragmentManager().findFragmentByTag(MEMBERFRAGMENTTAG);
        if (originMemberFragment != null) {
            originMemberFragment.notifyAdapter();
        }
        onCalculateChangeCallBack();
    }

    /**
     * 设置选中信息
     */
    private void setChecked(List<BranchOrganization> children, boolean isChecked) {
        // Walks the tree depth-first. A node marked isNotAbleCheck is skipped together with its
        // whole subtree, because the recursive call sits after the continue. Each visited node
        // gets checkedNum equal to its num when checked, and 0 otherwise.
        for (BranchOrganization child : children) {
            if (child.isNotAbleCheck()) {
                continue;
            }
            if (!child.isNotAbleCheck()) {
                child.setChecked(isChecked);
            }
            if (child.isChecked()) {
                child.setCheckedNum(child.getNum());
            } else {
                child.setCheckedNum(ZERO);
            }
            List<BranchOrganization> children1 = child.getChildren();
            if (children1 != null && children1.size() > ZERO) {
                setChecked(children1, isChecked);
            }
        }
    }

    /**
     * 部门全选
     */
    private void allSelect() {
        List<BranchOrganization> children = CommonSelectContactPeopleActivity.currentBranchOrganization.getChildren();
        if (children != null && children.size() > ZERO) {
            setChecked(children, true);
        }
        departListAdapter.notifyDataSetChanged();
        OriginMemberFragment originMemberFragment = (OriginMemberFragment) getChildFragmentManager().findFragmentByTag(MEMBERFRAGMENTTAG);
        if (originMemberFragment != null) {
            originMemberFragment.notifyAdapter();
        }
        onCalculateChangeCallBack();
    }

    /**
     * Adds each direct child's checkedNum to the starting sum, one level deep. It relies on each
     * child's checkedNum already holding that child's own total, as setChecked stores it.
     */
    private static int getCurrentCheckNum(List<BranchOrganization> children, int sum) {
        if (children == null || children.size() == ZERO) {
            return sum;
        }
        for (BranchOrganization child : children) {
            int checkedNum = child.getCheckedNum();
            sum += checkedNum;
        }
        return sum;
    }

    private void initData() {
        // With no current branch, the views stay as inflated and the adapter gets no list.
        if (CommonSelectContactPeopleActivity.currentBranchOrganization == null) {
            return;
        }
        // Kept in a field so getSelectedList works on the same children the list shows.
        childBranch = CommonSelectContactPeopleActivity.currentBranchOrganization.getChildBranch();
        if (!TextUtils.isEmpty(CommonSelectContactPeopleActivity.currentBranchOrganization.getFullpath())) {
            tvOriginName.setVisibility(View.VISIBLE);
            String path;
            // Only a root branch (one with no parent) shows its head count in the header. For
            // example, path "A" with num 25 becomes "A（25人）".
            if (CommonSelectContactPeopleActivity.currentBranchOrganization.getParent() == null) {
                path = CommonSelectContactPeopleActivity.currentBranchOrganization
                        .getFullpath() + "（" + CommonSelectContactPeopleActivity.currentBranchOrganization.getNum() + "人）";
            } else {
                path = CommonSelectContactPeopleActivity.currentBranchOrganization
                        .getFullpath();
            }

            tvOriginName.setText(path);
        } else {
            tvOriginName.setVisibility(View.GONE);
        }

        // Runs on whatever text the header holds, even when the header was just hidden.
        setSearchMsgKeyWordHighLight(tvOriginName.getText(), tvOriginName, CommonSelectContactPeopleActivity.currentBranchOrganization.getName());
        departListAdapter.setList(childBranch);
        departListAdapter.notifyDataSetChanged();
        // Syncs the select-all box with the restored selection, then stores the children's checked
        // total on the current branch.
        updateCheckBoxState();
        updateParentCheckedNum();
        // The empty placeholder depends on child branches here; the check below hides it again
        // when the branch has members, so it shows only when there are neither branches nor
        // members.
        if (CommonUtils.isListEmpty(childBranch)) {
            rvDepartmentList.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        } else {
            rvDepartmentList.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
        }

        if (CommonSelectContactPeopleActivity.currentBranchOrganization.getChildUser() != null && !CommonSelectContactPeopleActivity.currentBranchOrganization.getChildUser().isEmpty()) {
            llEmpty.setVisibility(View.GONE);
        }


    }

    /**
     * Copies content into a spannable. For every literal occurrence of msgDest (quoted, so regex
     * characters match as text), it applies the skin's title-bar color from index 0 up to the
     * match start. For example, "Root/Sales" with "Sales" matches at 5 and colors "Root/". A null
     * msgDest leaves the view untouched.
     */
    private void setSearchMsgKeyWordHighLight(CharSequence content, TextView mTextView,
                                              String msgDest) {
        //用于标识着一个将要匹配得对象
        if (msgDest == null)
            return;
        Pattern pattern = Pattern.compile(Pattern.quote(msgDest));
        Matcher matcher = pattern.matcher(content);
        SpannableStringBuilder builder = new SpannableStringBuilder(
                content);
        int start;
        while (matcher.find()) {
            //搜索结果起始位置
            start = matcher.start();
            // The skin color is parsed again for each match found.
            int searchKeyWordColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
            ForegroundColorSpan span = new ForegroundColorSpan(
                    searchKeyWordColor);
            builder
                    .setSpan(span, 0, start,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mTextView.setMovementMethod(LinkMovementMethod
                .getInstance());
        mTextView.setText(builder);
    }

    /**
     * 刷新公司当前选中的数量
     */
    private void updateParentCheckedNum() {
        // Writes the sum of the direct children's checkedNum into the current branch's checkedNum;
        // the sum is 0 when there are no children.
        int sum = ZERO;
        List<BranchOrganization> children = CommonSelectContactPeopleActivity.currentBranchOrganization.getChildren();
        if (children != null && children.size() > ZERO) {
            sum = getCurrentCheckNum(children, sum);
        }
        CommonSelectContactPeopleActivity.currentBranchOrganization.setCheckedNum(sum);
    }

    private void initView(Context context, View view) {
        if (CommonSelectContactPeopleActivity.currentBranchOrganization == null) {
            return;
        }
        mActivity = getActivity();
        List<BranchUser> childUser = CommonSelectContactPeopleActivity.currentBranchOrganization.getChildUser();
        List<BranchOrganization> childBranch = CommonSelectContactPeopleActivity.currentBranchOrganization.getChildBranch();
        // Looked up by hand because the checkbox is not among the views bound by annotation.
        cbAllSelect = view.findViewById(R.id.cbCheckAll);
        if (childUser != null && childUser.size() > ZERO) {
            llMemberFragment.setVisibility(View.VISIBLE);
            // Hosts the member list in the llMemberFragment container, replacing any fragment
            // already there under the same tag.
            getChildFragmentManager().beginTransaction().replace(R.id.llMemberFragment, new OriginMemberFragment(), MEMBERFRAGMENTTAG).commit();
        } else {
            llMemberFragment.setVisibility(View.GONE);
        }
        if (childBranch != null && childBranch.size() > ZERO) {
            rvDepartmentList.setVisibility(View.VISIBLE);
        } else {
            rvDepartmentList.setVisibility(View.GONE);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        rvDepartmentList.setLayoutManager(linearLayoutManager);

        // Created empty; initData supplies the list after this method returns.
        departListAdapter = new CommonDepartmentListAdapter();
        rvDepartmentList.setAdapter(departListAdapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, linearLayoutManager.getOrientation());
        rvDepartmentList.addItemDecoration(dividerItemDecoration);
        dividerItemDecoration.setDrawable(getResources().getDrawable(zenmeto.cn.xiaohui.R.drawable.message_list_divider));
        departListAdapter.setListener(branchOrganization -> {
            // The static field is repointed first because the new instance reads it in
            // onCreateView. The replacement goes into the activity's li_fragment container through
            // its static fragmentManager, with no back-stack entry.
            CommonSelectContactPeopleActivity.currentBranchOrganization = branchOrganization;
            CommonSelectContactPeopleActivity.fragmentManager.beginTransaction().replace(zenmeto.cn.xiaohui.R.id.li_fragment, CommonOriginDepartFragment.newInstance(), "departfragment").commit();
        });
        //计算刷新公司选中 checkbox和人数
        departListAdapter.setCaculateTotalListener((integer, aBoolean) -> {
            updateCheckBoxState();
            updateParentCheckedNum();
            onCalculateChangeCallBack();
        });

        // Returns early for changes made from code; isFlag is false during those.
        cbAllSelect.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (!isFlag) {
                return;
            }
            if (isChecked) {
                allSelect();
            } else {
                unAllSelect();
            }
        });
        // Enabled only after the listener is attached, so the checkbox starts reacting to user
        // taps from here on.
        isFlag = true;


    }

    /**
     * 获取选中的状态
     */
    public List<BranchOrganization> getSelectedList(boolean isSelected) {
        // Covers only this level's direct child branches, matching each one's isChecked against
        // the flag. Returns an empty list when initData never set childBranch or there are no
        // children.
        List<BranchOrganization> list = new ArrayList<>();
        if (CommonUtils.isListEmpty(childBranch)) {
            return list;
        }
        for (int i = 0; i < childBranch.size(); i++) {
            BranchOrganization branchOrganization = childBranch.get(i);
            if (branchOrganization.isChecked() == isSelected) {
                list.add(branchOrganization);

            }
        }
        return list;
    }

    /**
     * 选中人员变化的监听器回调
     */
    private void onCalculateChangeCallBack() {
        // Sends the count of checked direct child branches, not people, and only when the host
        // activity implements CalculateSelectContactListener.
        if (mActivity != null && mActivity instanceof CalculateSelectContactListener) {
            ((CalculateSelectContactListener) mActivity).onCalculateChange(true, getSelectedList(true).size());
        }
    }
}
