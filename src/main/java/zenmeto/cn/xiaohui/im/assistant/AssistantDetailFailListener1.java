package zenmeto.cn.xiaohui.im.assistant;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Stateless failure callback; the shared INSTANCE forwards each error code and message to
 * AssistantDetailActivity.
 */
public final class AssistantDetailFailListener1 implements BizFailListener {
    public static final AssistantDetailFailListener1 INSTANCE = new AssistantDetailFailListener1();

    private AssistantDetailFailListener1() {
    }

    @Override
    public final void callback(int i, String str) {
        AssistantDetailActivity._lambda$initData$2(i, str);
    }
}
