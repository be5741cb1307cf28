/*
 * Pairs the current user's owner and admin flags with one member's grade record. All three values
 * are set once in the constructor and only read afterwards.
 */
package zenmeto.cn.xiaohui.im.groupchat.grade;

import java.io.Serializable;

public class MemberGradeWrapperBo implements Serializable {
    private boolean isCurUserOwner;
    private boolean isCurUserAdmin;
    /**
     * The current user's role flags live in this wrapper, while the member's own role is the
     * capacity inside this record, so the two can be compared.
     */
    private MemberGroupGradeBo memberGroupGradeBo;


    public MemberGradeWrapperBo(boolean isCurUserOwner,boolean isCurUserAdmin,MemberGroupGradeBo memberGroupGradeBo){
        this.isCurUserOwner = isCurUserOwner;
        this.isCurUserAdmin = isCurUserAdmin;
        this.memberGroupGradeBo = memberGroupGradeBo;
    }

    public boolean isCurUserOwner() {
        return isCurUserOwner;
    }

    public boolean isCurUserAdmin() {
        return isCurUserAdmin;
    }

    public MemberGroupGradeBo getMemberGroupGradeBo() {
        return memberGroupGradeBo;
    }

    @Override
    public String toString() {
        return "MemberGradeWrapperBo{" +
                "isCurUserOwner=" + isCurUserOwner +
                ", isCurUserAdmin=" + isCurUserAdmin +
                ", memberGroupGradeBo=" + memberGroupGradeBo +
                '}';
    }
}
