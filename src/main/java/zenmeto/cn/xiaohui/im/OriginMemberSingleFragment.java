/*
 * Lists the direct users of the activity's static current node, disables the signed-in user, and
 * reacts to each check change. On a change it refreshes the department fragment's radio button,
 * stores the count of checked users in the node's checkedNum, and has the activity recount the
 * total. OriginDepartSingleFragment adds it as a child fragment and calls notifyAdapter on it
 * after clearing selections.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.rc.R;
import zenmeto.cn.xiaohui.user.UserService;

public class OriginMemberSingleFragment extends Fragment {
    private static final String TAG = "OriginMemberSingleFragment";
    private OriginChildMemberSingleAdapter originBranchUserAdapter;
    @BindView(R.id.rvMemberList)
    RecyclerView rvMemberList;

    /**
     * The bundle stays empty; all data comes from the activity's static fields.
     */
    public static OriginMemberSingleFragment newInstance() {
            OriginMemberSingleFragment fragment = new OriginMemberSingleFragment();
        Bundle args = new Bundle();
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
        View view = inflater.inflate(zenmeto.cn.xiaohui.R.layout.fragment_origin_member, container, false);
        // Binding must precede initView, and initView must precede initData, which fills the
        // adapter that initView creates.
        ButterKnife.bind(this, view);
        initView(view.getContext());
        initData();
        return view;
    }

    @Override
    public void onResume() {
        // Safe only after onCreateView; initView has no early return, so the adapter always exists
        // by then.
        notifyAdapter();
        super.onResume();
    }

    private void initView(Context context) {
        rvMemberList.setLayoutManager(new LinearLayoutManager(context));
        originBranchUserAdapter = new OriginChildMemberSingleAdapter();
        rvMemberList.setAdapter(originBranchUserAdapter);
        OriginMemberSingleFragment fragment = this;
        // num and isAdd are ignored. Each toggle updates the department box first, then the node
        // count, then the activity total.
        originBranchUserAdapter.setCalculateTotalListener((num , isAdd)-> {
            // Searched in the activity's static fragmentManager, where the department fragment is
            // placed under "departfragment"; null if no fragment has that tag.
            OriginDepartSingleFragment departFragment = (OriginDepartSingleFragment) SelectOriginContactPeopleSingleActivity.fragmentManager.findFragmentByTag("departfragment");
            if (departFragment != null){
                departFragment.updateCheckBoxState();
            }
            fragment.updateParentCheckedNum();
            if (fragment.getActivity()!=null && !fragment.getActivity().isFinishing() && !fragment.getActivity().isDestroyed()){
                ((SelectOriginContactPeopleSingleActivity)fragment.getActivity()).caculateAllSelectedUser();
            }
        });
    }

    /**
     * Counts the checked direct users and overwrites the node's checkedNum. For example, three
     * users with two checked store 2.
     */
    private void updateParentCheckedNum(){
        if (SelectOriginContactPeopleSingleActivity.currentBranchOrganization == null){
            LogUtils.w(TAG, "updateParentCheckedNum, but currentBranchOrganization is null");
            return;
        }
        int currentCheckNum = 0;
        List<BranchUser> childUser = SelectOriginContactPeopleSingleActivity.currentBranchOrganization.getChildUser();
        if (childUser != null && childUser.size() > 0){
            for (BranchUser branchUser : childUser){
                if (branchUser.isChecked()){
                    currentCheckNum = currentCheckNum + 1;
                }
            }
        }
        SelectOriginContactPeopleSingleActivity.currentBranchOrganization.setCheckedNum(currentCheckNum);
    }
    private void initData() {
        if (SelectOriginContactPeopleSingleActivity.currentBranchOrganization == null){
            LogUtils.w(TAG, "initData, but currentBranchOrganization is null");
            return;
        }
      List<BranchUser> childUser = SelectOriginContactPeopleSingleActivity.currentBranchOrganization.getChildUser();
        // The user list is not null-checked. The department fragment adds this fragment only when
        // that list is non-empty.
        for(BranchUser bu : childUser){
            //不相等才可以选中
            if(bu.getImUserName().equals(UserService.getInstance().getCurrentUser().getImUser())){
                bu.setNotAbleCheck(true);
                bu.setChecked(false);
            }
        }
        originBranchUserAdapter.setList(childUser);
        originBranchUserAdapter.notifyDataSetChanged();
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

    /**
     * Called from onResume and from the department fragment's unAllSelect; it requires initView to
     * have created the adapter.
     */
    public void notifyAdapter() {
        originBranchUserAdapter.notifyDataSetChanged();
    }
}
