package zenmeto.cn.xiaohui.im.commonview.demo;

/**
 * What the text-selection helpers of the chat list tell each other, by type ("dismissAllPop",
 * "dismissAllPopDelayed", "dismissOperatePop").
 */
public class SelectTextEvent {
    private final String type;

    public SelectTextEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
