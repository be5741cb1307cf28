/*
 * Serializable detail data for a skin, whose two checks read skinUseStatus: 0 means not yet
 * obtained and 1 means trying. A null status fails both checks.
 */
package zenmeto.cn.xiaohui.user.skin.bo

import java.io.Serializable

/**
 * 皮肤详情页面的数据实体类
 */
class SkinDetailBean(
    var skinId: Int? = 0,
    var skinIcon:String?  = "",
    var skinName:String?  = "",
    var skinUrls: ArrayList<String>?  = arrayListOf(),
    var skinUseStatus: Int? = 0
):Serializable {


    /**
     * 表示还没有获取到的皮肤状态
     */
    fun isSkinStillNotObtain():Boolean{
       return skinUseStatus?.takeIf { it==0 } != null
    }


    /**
     * 表示皮肤在试用的状态
     */
    fun isSkinTrying():Boolean{
       return skinUseStatus?.takeIf { it==1 } != null
    }


}
