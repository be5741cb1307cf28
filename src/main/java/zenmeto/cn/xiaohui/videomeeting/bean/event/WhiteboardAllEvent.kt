/*
 * Wraps a whiteboard JSONObject payload; toString embeds the whole object.
 */
package zenmeto.cn.xiaohui.videomeeting.bean.event

import java.io.Serializable

import org.json.JSONObject

open class WhiteboardAllEvent(val data: JSONObject) : Serializable {

    override fun toString(): String {
        return "WhiteboardAllEvent:[data=$data"
    }
}
