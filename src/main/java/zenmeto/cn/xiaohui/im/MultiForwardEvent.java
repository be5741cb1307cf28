/*
 * An immutable event with one flag, set once in the constructor; toString prints it for logging.
 */
package zenmeto.cn.xiaohui.im;

/**
 * EventBus 事件：群发助手发送后，回到群发列表时是否显示提示
 */
public class MultiForwardEvent {
    private final boolean showTip;

    public MultiForwardEvent(boolean showTip) {
        this.showTip = showTip;
    }

    public boolean isShowTip() {
        return showTip;
    }

    @Override
    public String toString() {
        return "MultiForwardEvent{showTip=" + showTip + "}";
    }
}
