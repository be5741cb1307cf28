package zenmeto.cn.xiaohui.common;

/**
 * Implemented by the hosts of the contact-picking fragments, which call it when the selection
 * changes so that the host recounts it (enterprise mode is the department tree).
 */
public interface CalculateSelectContactListener {
    void onCalculateChange(boolean isEnterpriseMode, int size);
}
