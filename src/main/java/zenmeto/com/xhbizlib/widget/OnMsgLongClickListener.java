/*
 * Called with the tapped MsgPopExtraFunction entry, which carries its label and icon.
 */
package zenmeto.com.xhbizlib.widget;

/**
 * 长按消息菜单的点击回调
 */
public interface OnMsgLongClickListener {
    void onItemClick(MsgPopExtraFunction functionMsgPop);
}
