/*
 * A shared, stateless BizFailListener that passes each failure's code and message unchanged to
 * AssistantDetailActivity.ignoreNoDisturbStateFailure. The private constructor leaves INSTANCE as
 * the only instance.
 */
package zenmeto.cn.xiaohui.im.assistant;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

public final class NoDisturbStateFailListener implements BizFailListener {
    public static final NoDisturbStateFailListener INSTANCE = new NoDisturbStateFailListener();

    private NoDisturbStateFailListener() {
    }

    @Override
    public final void callback(int code, String msg) {
        AssistantDetailActivity.ignoreNoDisturbStateFailure(code, msg);
    }
}
