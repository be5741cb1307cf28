package zenmeto.cn.xiaohui.im.assistant;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Stateless failure callback; the shared INSTANCE forwards each error code and message to
 * AssistantDetailActivity.
 */
public final class AssistantDetailFailListener2 implements BizFailListener {
    public static final AssistantDetailFailListener2 INSTANCE = new AssistantDetailFailListener2();

    private AssistantDetailFailListener2() {
    }

    @Override
    public final void callback(int i, String str) {
        AssistantDetailActivity._lambda$initData$4(i, str);
    }
}
