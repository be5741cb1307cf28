package zenmeto.cn.xiaohui.im.enterprisecontact.bo;

/** The path row above a department's members. */
public class BranchPathBo implements ContactTypeInterface {
    @Override
    public int getItemViewType() {
        return 1026;
    }
}
