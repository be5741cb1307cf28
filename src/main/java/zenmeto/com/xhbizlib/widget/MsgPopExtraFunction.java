/*
 * Each entry carries the label of one long-press message menu action. The listener receives the
 * entry back, which tells it which action was tapped.
 */
package zenmeto.com.xhbizlib.widget;

import zenmeto.com.xhbizlib.R;

/**
 * 长按消息弹出菜单的功能项：名称与图标
 */
public enum MsgPopExtraFunction {
    FUNCTION_COPY("复制"),
    FUNCTION_FORWARD("转发"),
    FUNCTION_WITHDRAW("撤回"),
    FUNCTION_DELETE("删除"),
    FUNCTION_QUOTE("引用"),
    FUNCTION_MULTI_SELECT("多选"),
    FUNCTION_ADD_EMOJI_IMAGE("添加表情"),
    FUNCTION_BACKLOG("待办"),
    FUNCTION_RE_SEND("重发"),
    FUNCTION_REPORT_MSG("举报"),
    FUNCTION_SWITCH_TO_SINGLE_CHAT("私聊"),
    FUNCTION_UPLOAD_TO_CLOUD_SPACE("存到空间"),
    FUNCTION_ADD_TO_SHARE("共享"),
    FUNCTION_ADD_ESSENCE("设为精华"),
    FUNCTION_DELETE_ESSENCE("取消精华"),
    FUNCTION_PRINT("打印"),
    FUNCTION_SCAN_QR_CODE("识别二维码");

    private final String functionName;
    private final int resId;

    MsgPopExtraFunction(String functionName) {
        this.functionName = functionName;
        // Every entry gets the same drawable, so getResId does not tell entries apart.
        this.resId = R.drawable.ic_msg_pop_function;
    }

    public String getFunctionName() {
        return functionName;
    }

    public int getResId() {
        return resId;
    }
}
