package zenmeto.cn.xiaohui.model;

/**
 * A cell of a group's member grid: a member (GroupMemberCell) or an add/remove cell
 * (OperationCell), both shown with a name.
 */
public class MemberCell {
    private String nickName;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
