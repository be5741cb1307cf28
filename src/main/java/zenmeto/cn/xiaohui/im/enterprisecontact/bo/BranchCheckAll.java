package zenmeto.cn.xiaohui.im.enterprisecontact.bo;

/** The "check all" row of the multi-select lists. */
public class BranchCheckAll implements ContactTypeInterface {
    @Override
    public int getItemViewType() {
        return 1028;
    }
}
