/*
 * Event value naming, by its targetAtDomain field, the group chat that was quit or dismissed.
 */
package zenmeto.cn.xiaohui.im;

public class QuitOrDismissGroupEvent {
    public String targetAtDomain;

    public String getTargetAtDomain() {
        return targetAtDomain;
    }

    public void setTargetAtDomain(String targetAtDomain) {
        this.targetAtDomain = targetAtDomain;
    }

    @Override
    public String toString() {
        return "QuitOrDismissGroupEvent{" +
                "targetAtDomain='" + targetAtDomain + '\'' +
                '}';
    }
}
