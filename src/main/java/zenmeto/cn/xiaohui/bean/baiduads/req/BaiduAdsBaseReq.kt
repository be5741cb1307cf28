/*
 * Carries two nullable string identifiers, both defaulting to null, and is Serializable for
 * passing through Java serialization.
 */
package zenmeto.cn.xiaohui.bean.baiduads.req

import java.io.Serializable

class BaiduAdsBaseReq(var originalId: String? = null,
                      var utilizationPositionId: String? = null
):Serializable {
    override fun toString(): String {
        return "BaiduAdsBaseReq(originalId=$originalId, utilizationPositionId=$utilizationPositionId)"
    }
}
