/*
 * Event value holding, in targetAtDomain, the group chat that a member was removed from. It is set
 * at construction and can be replaced through the setter.
 */
package zenmeto.cn.xiaohui.im;

public class RemoveMemberGroupEvent {
    private String targetAtDomain;

    public RemoveMemberGroupEvent(String targetAtDomain) {
        this.targetAtDomain = targetAtDomain;
    }

    public String getTargetAtDomain() {
        return targetAtDomain;
    }

    public void setTargetAtDomain(String targetAtDomain) {
        this.targetAtDomain = targetAtDomain;
    }

    @Override
    public String toString() {
        return "RemoveMemberGroupEvent{" +
                "targetAtDomain='" + targetAtDomain + '\'' +
                '}';
    }
}
