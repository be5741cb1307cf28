/*
 * Holds one target string, set through the constructor or the setter; the no-argument constructor
 * leaves it null.
 */
package zenmeto.com.xhdatabaselib.entity.im;

public class GroupChatUserInfo {
    private String target;

    public GroupChatUserInfo(String target) {
        this.target = target;
    }

    public GroupChatUserInfo() {
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
