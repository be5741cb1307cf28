/*
 * Pairs an action code with an optional skin item, and answers which action it is by comparing the
 * code with the companion constants. The codes are all distinct, so at most one check method is
 * true for an instance. With the default code of -1, none of them is true. The code field is a
 * var, so each check reflects its current value.
 */
package zenmeto.cn.xiaohui.user.skin.bo

/**
 * 皮肤行为的动作分类
 */
class SkinApplyStatus(@SkinApplyStatusDef var skinApplyStatus:Int = -1,
                           var skinItem: SkinItem? = null) {


    companion object{

        /**
         * Matches the constructor default, and no check method tests for it, so an unset status
         * answers false everywhere.
         */
        const val NONE = -1
        /**
         * 进入到皮肤市场的个人版本中
         */
        const val SKIN_PERSONAL_APPLY = 1

        /**
         *  进入到皮肤市场的企业版本中
         */
        const val SKIN_ENTERPRISE_APPLY = 2

        /**
         *  从皮肤市场的企业版本中，申请试用皮肤，或者增加试用皮肤
         */
        const val SKIN_TRY_APPLY = 3


        /**
         * 皮肤市场中，把皮肤加到个人或者企业皮肤的试用列表
         */
        const val SKIN_MARKET_ADD = 4


        /**
         * 必须从个人皮肤版本中才能进入
         *  在我的皮肤界面中把皮肤从试用列表移除
         */
        const val CANCEL_APPLY = 5
    }

    /**
     *  是否是个人版本进入皮肤市场申请
     */
    fun isPersonalSkinApply():Boolean{
        return skinApplyStatus == SKIN_PERSONAL_APPLY
    }

    /**
     *  是否从企业版进入皮肤市场申请的不是试用逻辑
     */
    fun isEnterpriseSkinApply():Boolean{
        return skinApplyStatus == SKIN_ENTERPRISE_APPLY
    }

    /**
     *  是否是企业版进入皮肤市场，并申请了试用皮肤
     */
    fun iEnterpriseSkinTryApply():Boolean{
        return skinApplyStatus == SKIN_TRY_APPLY
    }


    /**
     *  从皮肤市场中添加皮肤操作
     */
    fun isAddSkinFromMarket():Boolean{
        return skinApplyStatus == SKIN_MARKET_ADD
    }

    /**
     * 用户从个人版本退出企业版本,所有的试用的皮肤都被删除了
     */
    fun isCancelSkinApply():Boolean{
        // Each check is a plain equality test, so an unknown code such as 6 makes all five checks
        // false.
        return skinApplyStatus == CANCEL_APPLY
    }


}
