package zenmeto.cn.xiaohui.im.enterprisecontact.bo;

/** The empty row of a department with neither sub-departments nor members. */
public class BranchEmptyBo implements ContactTypeInterface {
    @Override
    public int getItemViewType() {
        return 1027;
    }
}
