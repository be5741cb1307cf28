/*
 * Holds one record of ten nullable strings, all defaulting to null, so Kotlin also generates a
 * no-argument constructor and the fields can be filled later; flags such as isOpen are strings,
 * not booleans, and Serializable lets the object pass through Java serialization.
 */
package zenmeto.cn.xiaohui.bean.baiduads

import java.io.Serializable

class BaiduAdsCheckInfo(var id: String? = null,
                        var code: String? = null,
                        var token: String? = null,
                        var isOpen:String? = null,
                        var previewUrl:String? = null,
                        var displayType: String? = null,
                        var displayProportion: String? = null,
                        var utilizationPositionId:String? = null,
                        var createTime:String? = null,
                        var updateTime:String? = null,
):Serializable {

    /**
     * Lists every field in declaration order, so logged output shows the whole record.
     */
    override fun toString(): String {
        return "BaiduAdsCheckInfo(id=$id, code=$code, token=$token, isOpen=$isOpen, previewUrl=$previewUrl, displayType=$displayType, displayProportion=$displayProportion, utilizationPositionId=$utilizationPositionId, createTime=$createTime, updateTime=$updateTime)"
    }
}
