package zenmeto.cn.xiaohui.bean.event

import org.json.JSONObject

/**
 * 有新的用户被踢出通知聊天室或者有新用户退出通知聊天室的事件
 */
class RoomQuitOrKickedEvent(var msgData: JSONObject,var isQuit: Boolean) {
}
