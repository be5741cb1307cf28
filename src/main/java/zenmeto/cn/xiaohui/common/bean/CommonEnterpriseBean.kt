/*
 * Holds a serializable server-info record with a code, version and release strings, an enterprise
 * flag and a total. Gson maps the chatserver_id and chatserver_name keys onto the camel-case
 * fields.
 */
package zenmeto.cn.xiaohui.common.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CommonEnterpriseBean(var code:Int,
                                var version: String, var release: String,
                                var enterprise: Boolean,var total:Int,
                                @SerializedName("chatserver_id")var chatServerId: Int,
                                @SerializedName("chatserver_name")var chatServerName: String):Serializable{

}
