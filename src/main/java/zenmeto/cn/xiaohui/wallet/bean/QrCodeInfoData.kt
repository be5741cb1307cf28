/*
 * Holds the avatar and nickname shown with a QR code. Either one may be null.
 */
package zenmeto.cn.xiaohui.wallet.bean

import java.io.Serializable

/*
 * 二维码的个人信息 实体
 */
class QrCodeInfoData(var avatar:String?,var nickname:String?):Serializable{
    override fun toString(): String {
        return "QrCodeInfoData(avatar=$avatar, nickname=$nickname)"
    }
}
