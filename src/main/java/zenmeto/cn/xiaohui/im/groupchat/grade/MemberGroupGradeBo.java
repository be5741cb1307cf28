/*
 * Holds a member's grade and group role code, plus two flags that are set after construction.
 */
package zenmeto.cn.xiaohui.im.groupchat.grade;

import java.io.Serializable;

public class MemberGroupGradeBo implements Serializable {
    private int grade;

    /**
     * isOwner, isAdmin and isMember each test one code; any other value makes all three return
     * false.
     */
    private int capacity;//群角色，1群主，2管理员，3普通成员
    /**
     * Both flags start false and change only through their setters; toString leaves them out.
     */
    private boolean isFromNet = false;
    private boolean isSameUser = false;

    public MemberGroupGradeBo(int grade,int capacity){
        this.grade = grade;
        this.capacity = capacity;
    }

    public int getGrade() {
        return grade;
    }

    public int getCapacity() {
        return capacity;
    }

    public boolean isOwner(){
        return this.capacity == 1;
    }

    public boolean isAdmin(){
        return this.capacity == 2;
    }

    public void setSameUser(boolean sameUser) {
        isSameUser = sameUser;
    }

    public boolean isSameUser() {
        return isSameUser;
    }

    public boolean isMember(){
        return this.capacity == 3;
    }

    public boolean isFromNet() {
        return isFromNet;
    }

    public void setFromNet(boolean fromNet) {
        isFromNet = fromNet;
    }

    @Override
    public String toString() {
        return "MemberGroupGradeBo{" +
                "grade=" + grade +
                ", capacity=" + capacity +
                '}';
    }
}
