/*
 * Holds a wallet's pay-mode settings as integer flags and turns them into booleans. Most getters
 * check one field for 1, isChangeMode checks accountMode for 2, and isDisableRedPacket is true
 * only when all three red-packet flags are 0.
 */
package zenmeto.cn.xiaohui.wallet.bean

/**
 * 钱包的支付模式以及有关行为的配置信息pojo
 */
data class NdbPayModeBean(
        val accountMode: Int, val allowCashOut: Int, val chatserverId: Int
        , val enableStatus: Int, val id: Int, val useIntegral: Int
        , val moneyRedPacketEnable: Int, val balanceRedPacketEnable: Int, val pointRedPacketEnable: Int
        //限制条件
        , var moneyLimit: String? = null)
{
    //钱包是否启用了积分
    val isUsePoint: Boolean
        get() = useIntegral == 1
    //钱包是否是变更模式
    val isChangeMode: Boolean
        get() = accountMode == 2
    //是否允许钱包兑现
    val isAllowTX: Boolean
        get() = allowCashOut == 1
    //钱包是否启用
    val isEnableStatus: Boolean
        get() = enableStatus == 1

    //群聊红包-判断红包类型是否都不可用
    val isDisableRedPacket: Boolean
        get() = moneyRedPacketEnable == 0 && balanceRedPacketEnable == 0 && pointRedPacketEnable == 0

    /**
     * The text shows the raw flags and three of the booleans; moneyLimit, the red-packet flags,
     * isEnableStatus and isDisableRedPacket are not included.
     */
    override fun toString(): String {
        return "NdbPayModeBean(accountMode=$accountMode, allowCashOut=$allowCashOut, chatserverId=$chatserverId, enableStatus=$enableStatus, id=$id, useIntegral=$useIntegral, isUsePoint=$isUsePoint, isChangeMode=$isChangeMode, isAllowTX=$isAllowTX)"
    }

}
