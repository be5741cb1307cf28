package zenmeto.cn.xiaohui.im;

import android.os.Bundle;

import java.util.List;

import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;

/**
 * All colleagues of the single-company picker (SelectOriginContactPeopleSingleActivity), which
 * holds the contacts and counts the selection.
 */
public class OriginAllContactSingleFragment extends OriginAllContactFragment {

    public static OriginAllContactSingleFragment newInstance() {
        OriginAllContactSingleFragment fragment = new OriginAllContactSingleFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected List<BranchUser> getAllBranUserList() {
        return SelectOriginContactPeopleSingleActivity.allBranUserList;
    }

    @Override
    protected void caculateAllContactSelectedUser() {
        ((SelectOriginContactPeopleSingleActivity) getActivity()).caculateAllContactSelectedUser();
    }
}
