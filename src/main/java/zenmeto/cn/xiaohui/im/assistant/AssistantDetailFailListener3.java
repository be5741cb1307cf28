package zenmeto.cn.xiaohui.im.assistant;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Stateless failure callback; the shared INSTANCE forwards each error code and message to
 * AssistantDetailActivity.
 */
public final class AssistantDetailFailListener3 implements BizFailListener {
    public static final AssistantDetailFailListener3 INSTANCE = new AssistantDetailFailListener3();

    private AssistantDetailFailListener3() {
    }

    @Override
    public final void callback(int i, String str) {
        AssistantDetailActivity._lambda$initData$6(i, str);
    }
}
