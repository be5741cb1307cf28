package zenmeto.cn.xiaohui.wallet.bean

import com.google.gson.annotations.SerializedName

import zenmeto.com.xhbizlib.model.BasePojo

/**
 * 支付密码是否存在
 */
data class PasswordExistBean(
        @SerializedName("has_password")
        var hasPassword: Boolean
) : BasePojo()
