package zenmeto.cn.xiaohui.user.skin.bo

import androidx.annotation.IntDef

/**
 * The values a SkinApplyStatus's code takes: its NONE and action constants.
 */
@IntDef(
    SkinApplyStatus.NONE,
    SkinApplyStatus.SKIN_PERSONAL_APPLY,
    SkinApplyStatus.SKIN_ENTERPRISE_APPLY,
    SkinApplyStatus.SKIN_TRY_APPLY,
    SkinApplyStatus.SKIN_MARKET_ADD,
    SkinApplyStatus.CANCEL_APPLY
)
@Retention(AnnotationRetention.SOURCE)
annotation class SkinApplyStatusDef
