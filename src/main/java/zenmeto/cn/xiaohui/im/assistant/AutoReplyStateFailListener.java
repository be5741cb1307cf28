/*
 * A shared, stateless BizFailListener that passes each failure's code and message unchanged to
 * AssistantDetailActivity.ignoreAutoReplyStateFailure. The private constructor leaves INSTANCE as
 * the only instance.
 */
package zenmeto.cn.xiaohui.im.assistant;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

public final class AutoReplyStateFailListener implements BizFailListener {
    public static final AutoReplyStateFailListener INSTANCE = new AutoReplyStateFailListener();

    private AutoReplyStateFailListener() {
    }

    @Override
    public final void callback(int code, String msg) {
        AssistantDetailActivity.ignoreAutoReplyStateFailure(code, msg);
    }
}
