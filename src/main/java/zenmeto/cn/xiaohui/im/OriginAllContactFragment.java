/*
 * Shows every contact held in SelectOriginContactPeopleActivity's static allBranUserList as a
 * checkable list with a select-all box and a letter index bar. onCreateView runs argument reading,
 * view setup, listeners and data loading in that order, since loading needs the adapter and
 * listeners to exist. Loading marks users disabled or checked from two name lists, copies them
 * into the list shared with the adapter, and every change to selection then ends by asking the
 * host activity to recount selected users. The flag field lets the select-all listener ignore
 * changes made by code.
 */
package zenmeto.cn.xiaohui.im;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.Lmsg;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;
import zenmeto.cn.xiaohui.im.groupchat.LetterIndexBubbleView;
import zenmeto.cn.xiaohui.rc.R;
import zenmeto.cn.xiaohui.utils.ViewUtils;

public class OriginAllContactFragment extends Fragment {
    @BindView(R.id.cb_allSelect)
    CheckBox cbAllSelect;
    @BindView(zenmeto.cn.xiaohui.R.id.rv_departmentList)
    RecyclerView rvDepartmentList;
    @BindView(zenmeto.cn.xiaohui.R.id.letter_index_view)
    LetterIndexBubbleView letterBubbleView;
    @BindView(R.id.flContainer)
    FrameLayout flContainer;
    @BindView(zenmeto.cn.xiaohui.R.id.li1)
    LinearLayout llAllCheck;
    @BindView(R.id.tvEmpty)
    TextView tvEmpty;

    /**
     * Holds the same BranchUser objects as the activity's static list, so check flags set here are
     * also visible through that list.
     */
    private List<BranchUser> list = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    private OriginAllContactAdapter adapter;
    private SelectOriginContactPeopleActivity activity;
    /**
     * True only while the select-all box is being changed by the user; set false around
     * programmatic changes to the box.
     */
    private boolean flag;
    private boolean isHideSelectAll=false;
    private List<String> defaultCheckedImNameList;
    private List<String> unCheckAbleImNameList;
    private String searchKeyWord="";


    public OriginAllContactFragment() {
        // Required empty public constructor
    }

    public static OriginAllContactFragment newInstance() {
       return newInstance(false);
    }
    /**
     * The hide flag goes into the arguments bundle so it survives recreation; initArgumentData
     * reads it back.
     */
    public static OriginAllContactFragment newInstance(boolean isHideSelectAll) {
        Bundle args = new Bundle();
        args.putBoolean("KEY_IS_HIDE_SELECT_ALL",isHideSelectAll);
        OriginAllContactFragment fragment = new OriginAllContactFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * These setters only set fields, which are read when the view is created, so call them before
     * the fragment is shown; unlike the arguments, they are not restored if the system recreates
     * the fragment.
     */
    public OriginAllContactFragment setDefaultCheckedImNameList(List<String> defaultCheckedImNameList) {
        this.defaultCheckedImNameList = defaultCheckedImNameList;
        return  this;
    }

    public OriginAllContactFragment setUnCheckAbleImNameList(List<String> unCheckedImNameList) {
        this.unCheckAbleImNameList = unCheckedImNameList;
        return  this;
    }

    public OriginAllContactFragment setSearchKeyWord(String searchKeyWord) {
        this.searchKeyWord = searchKeyWord;
        return  this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(zenmeto.cn.xiaohui.R.layout.fragment_origin_allcontact, container, false);
        ButterKnife.bind(this, view);
        // initView must run before initListener and initData because both use the adapter it
        // creates.
        initArgumentData();
        initView();
        initListener();
        initData();
        return view;
    }

    private void initArgumentData(){
        if (getArguments()!=null){
            isHideSelectAll=getArguments().getBoolean("KEY_IS_HIDE_SELECT_ALL");
        }
    }

    private void initData() {
        // The cast throws if the fragment is hosted by any other activity.
        activity = (SelectOriginContactPeopleActivity) getActivity();
        List<BranchUser> allBranUserList = SelectOriginContactPeopleActivity.allBranUserList;
        Lmsg.d("OriginContact",allBranUserList==null?"null":String.valueOf(allBranUserList.size()));
        // With no users the select-all row is made INVISIBLE, keeping its space, and the empty
        // text replaces the list.
        if (allBranUserList == null || allBranUserList.size() == 0) {
            llAllCheck.setVisibility(View.INVISIBLE);
            tvEmpty.setVisibility(View.VISIBLE);
            rvDepartmentList.setVisibility(View.GONE);
        } else {
            llAllCheck.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
            rvDepartmentList.setVisibility(View.VISIBLE);
            if (!CommonUtils.isListEmpty(unCheckAbleImNameList)){
                for (BranchUser branchUser : allBranUserList) {
                    for (String  imUserName : unCheckAbleImNameList) {
                        // A name matches either the user's bare IM name or that name with the
                        // domain suffix appended. A matched user is both checked and locked, and
                        // the inner loop stops at the first match.
                        if (branchUser.getImUserName().equals(imUserName)||((branchUser.getImUserName()+"@chat.example").equals(imUserName))){
                            branchUser.setNotAbleCheck(true);
                            branchUser.setChecked(true);
                            break;
                        }
                    }
                }
            }
            // Runs after the locking pass, so a user on both lists stays locked; users only on
            // this list are checked but can still be unchecked.
            if (!CommonUtils.isListEmpty(defaultCheckedImNameList)){
                for (BranchUser branchUser : allBranUserList) {
                    for (String  defaultCheckedImName : defaultCheckedImNameList) {
                        if ((branchUser.getImUserName()+"@chat.example").equals(defaultCheckedImName)||(branchUser.getImUserName()).equals(defaultCheckedImName)){
                            branchUser.setChecked(true);
                            break;
                        }
                    }
                }
            }

            // The count is recomputed after the list is set, and then the select-all row
            // visibility follows the argument, overriding the VISIBLE set above.
            handleData(allBranUserList);
            activity.caculateAllContactSelectedUser();
            llAllCheck.setVisibility(isHideSelectAll?View.GONE:View.VISIBLE);
        }
    }

    private void initView() {
        linearLayoutManager = new LinearLayoutManager(getContext());
        rvDepartmentList.setLayoutManager(linearLayoutManager);
        adapter = new OriginAllContactAdapter();
        adapter.setSearchKeyWord(searchKeyWord);
        rvDepartmentList.setAdapter(adapter);
        // Without a context the divider and watermark are skipped, but the adapter is already
        // attached.
        if (getContext() == null) return;
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), linearLayoutManager.getOrientation());
        rvDepartmentList.addItemDecoration(dividerItemDecoration);
        // The drawable is set after the decoration is added; this still works because the list
        // holds the same decoration object.
        dividerItemDecoration.setDrawable(getResources().getDrawable(zenmeto.cn.xiaohui.R.drawable.message_list_divider));
        ViewUtils.Companion.showCommonWatermark(getActivity(), flContainer);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws all rows from the current check flags each time the fragment resumes.
        adapter.notifyDataSetChanged();
    }

    private void initListener() {
        cbAllSelect.setOnCheckedChangeListener((buttonView, isChecked) -> {
            //不让选中和取消选中执行判断
            if (!flag) {
                return;
            }
            // Checking the box selects all checkable users; unchecking it clears them.
            if (isChecked) {
                allSelect();
            } else {
                unAllSelect();
            }
        });
        letterBubbleView.bindRecyclerView(rvDepartmentList);

        // Recounts only while the host activity is alive, then keeps the select-all box in step
        // with the row that changed.
        adapter.setCaculateTotalListener((num, ischeck) -> {
            if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                ((SelectOriginContactPeopleActivity) getActivity()).caculateAllContactSelectedUser();
            }
            handleCheckBoxState(ischeck);
        });
        // Set only after all listeners are attached, so the select-all box reacts to the user from
        // here on.
        flag = true;
    }


    //判断全选的状态
    private void handleCheckBoxState(boolean isAdd) {
        // Without clearing flag, setting the box here would fire its listener: checking it would
        // rerun allSelect, and unchecking it after one row was cleared would clear every checkable
        // row.
        flag = false;
        if (isAdd) {
            // Locked users are already checked, so they count towards the total. Example: 3 users,
            // 1 locked; the user checks the other 2, the count reaches 3, which equals the list
            // size, so the box is checked.
            if (getCheckNum() == list.size()) {
                cbAllSelect.setChecked(true);
            }
        } else {
            cbAllSelect.setChecked(false);
        }
        flag = true;
    }

    /**
     * 获取选中的用户数量
     */
    private int getCheckNum() {
        int sum = 0;
        if (list != null && list.size() != 0) {
            for (BranchUser member : list) {
                if (member.isChecked()) {
                    sum++;
                }
            }
        }
        return sum;
    }

    /**
     * The list is cleared and refilled in place, so the adapter keeps the same list object; the
     * view scrolls to the top before the refresh.
     */
    private void handleData(List<BranchUser> dataList) {
        list.clear();
        list.addAll(dataList);
        adapter.setList(list);
        rvDepartmentList.scrollToPosition(0);
        adapter.notifyDataSetChanged();
    }

    private void unAllSelect() {
        if (list == null || list.size() == 0) {
            return;
        }
        for (BranchUser member : list) {
            // Locked users are skipped, so they stay checked when everything else is cleared.
            if(member.isNotAbleCheck()){
                continue;
            }
            member.setChecked(false);
        }
        adapter.notifyDataSetChanged();
        activity.caculateAllContactSelectedUser();
    }

    private void allSelect() {
        if (list == null || list.size() == 0) {
            return;
        }
        for (BranchUser member : list) {
            // Locked users are skipped here too; they are already checked.
            if(member.isNotAbleCheck()){
                continue;
            }
            member.setChecked(true);
        }
        adapter.notifyDataSetChanged();
        activity.caculateAllContactSelectedUser();
    }

}
