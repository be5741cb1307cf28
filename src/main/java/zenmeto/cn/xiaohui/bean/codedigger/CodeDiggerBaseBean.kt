/*
 * Generic envelope extending BasePojo that wraps a typed payload beside four descriptive fields.
 */
package zenmeto.cn.xiaohui.bean.codedigger

import com.google.gson.annotations.SerializedName

import zenmeto.com.xhbizlib.model.BasePojo

class CodeDiggerBaseBean<T> : BasePojo() {
    /**
     * Starts as false rather than null, so an absent key leaves false.
     */
    var support :Boolean? = false
    var placeholder: String? = null
    var developer: String? = null
    var domain: String? = null
    /**
     * Gson accepts either key for the payload; if both appear, the last one read wins.
     */
    @SerializedName(value = "data", alternate = ["response"])
    var data: T? = null

    override fun toString(): String {
        return "CodeDiggerBaseBean(support=$support, placeholder=$placeholder, developer=$developer, domain=$domain, data=$data)"
    }
}
