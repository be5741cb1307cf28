/*
 * Checks whether the current user has a payment password set and, if not, offers a one-time guide
 * dialog before the user acts in any subclass activity. Results live in the "ndb_pay" key-value
 * store under keys made from the user's imUser plus a suffix from the companion object. A server
 * answer of "has password" is cached as true so later checks skip the network. The guide dialog
 * stores a shown flag and can route to mobile validation. showEditInfoDialog chains into
 * checkPasswordExist as its callback.
 */
package zenmeto.cn.xiaohui.system

import com.alibaba.android.arouter.launcher.ARouter

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.DialogUtils
import zenmeto.cn.xiaohui.wallet.repository.PayManageRepository
import zenmeto.cn.xiaohui.widget.AlertsDialog

/**
 * ndb 相关的校验
 */
abstract class BaseNdbBizActivity : BaseNeedLoginBizActivity() {
    /**
     * Built with this activity; only checkPasswordExist reads from it here.
     */
    val dataRepository = PayManageRepository(this)
    @JvmField
    var ndbDao: KeyValueDao = KeyValueDao.getDao("ndb_pay")
    /**
     * 编辑资料的dialog
     */
    fun showEditInfoDialog() {
        DialogUtils.showEditInfoDialog(this, true) { checkPasswordExist(true) }
    }

    /**
     * 显示ndb引导的dialog
     */
    fun showNdbGuideDialog() {
        val currentUser = UserService.getInstance().currentUser
        // For imUser "u1" the key is "u1_HasShowGuideTip"; the !! throws if no user is logged in.
        val hasShowGuideTipKey = currentUser!!.imUser + hasShowGuideTip
        val showNdbGuideDialog = AlertsDialog(this, getString(R.string.ndb_title),
                XiaohuiApp.getApp().getString(R.string.ndb_guide_tip), true, true)
                .setLeftButtonText(XiaohuiApp.getApp().getString(R.string.cancel))
                .setRightButtonText(XiaohuiApp.getApp().getString(R.string.ndb_guide_sure))
                .setRightButtonClickAutoDismiss(true)
                .setLeftListener {
                    // Both buttons set the flag, so either choice stops checkPasswordExist from
                    // offering the guide again.
                    ndbDao.save(hasShowGuideTipKey, true)

                }.setRightListener {
                    ndbDao.save(hasShowGuideTipKey, true)
                    // isModifyPsw false opens the validation page for first-time password setup,
                    // not for changing one.
                    ARouter.getInstance().build("/me/wallet/validate_mobile").withBoolean("isModifyPsw", false).navigation()
                }
        showNdbGuideDialog.show()
    }


    /**
     * 是否设置过密码
     */
    fun checkPasswordExist(showNdbGuideDialog: Boolean = true) {
        val currentUser = UserService.getInstance().currentUser
        val key = currentUser!!.imUser + cacheKeyPayPassword
        //预先判断是否设置过密码
        if (ndbDao.getBoolean(key, false))
            return
        // The subscription joins compositeDisposable, and the error consumer is empty, so a failed
        // query shows nothing and caches nothing.
        compositeDisposable.add(dataRepository.isPasswordExist
                .subscribe({
                    if (!it.hasPassword) {
                        if (showNdbGuideDialog && !ndbDao.getBoolean(currentUser.imUser + hasShowGuideTip, false)) showNdbGuideDialog()
                    } else {
                        ndbDao.save(key, true)
                    }
                }) { })
    }


    companion object {
        const val cacheKeyPayPassword = "_PayPassword"
        const val hasShowGuideTip = "_HasShowGuideTip"
    }

}
