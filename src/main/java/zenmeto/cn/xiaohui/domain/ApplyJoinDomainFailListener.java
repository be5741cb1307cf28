/*
 * Adapts the BizFailListener callback into a call to the static failure handler on
 * ApplyJoinDomainActivity, passing the code and message through unchanged.
 */
package zenmeto.cn.xiaohui.domain;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Stateless failure callback that forwards to ApplyJoinDomainActivity.
 */
public final class ApplyJoinDomainFailListener implements BizFailListener {
    public static final ApplyJoinDomainFailListener INSTANCE = new ApplyJoinDomainFailListener();

    /**
     * The private constructor leaves INSTANCE as the only instance, and the class has no fields
     * that could differ between callers.
     */
    private ApplyJoinDomainFailListener(){}

    @Override
    public final void callback(int code, String message){
        ApplyJoinDomainActivity.onChatServerInfoFailed(code, message);
    }
}
