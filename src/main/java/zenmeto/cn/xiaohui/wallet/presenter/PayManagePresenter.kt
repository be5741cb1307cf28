/*
 * Backs the pay-settings screen with two per-user flags in the "ndb_pay" KeyValueDao.
 * "<imUser>_PayPassword" caches that a pay password exists, and "<imUser>_finger" is the same key
 * that OpenFingerprintPresenter sets after a successful scan. getIsPasswordExist asks the server
 * only while the cached flag is false. checkIsSupportFingerPrint reports missing hardware or
 * missing enrolment to the view.
 */
package zenmeto.cn.xiaohui.wallet.presenter

import android.app.Activity
import io.reactivex.functions.Consumer
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.user.view.biometricprompt.fingerprint.FingerprintCallback
import zenmeto.cn.xiaohui.user.view.biometricprompt.fingerprint.FingerprintVerifyManager
import zenmeto.cn.xiaohui.wallet.bean.PasswordExistBean
import zenmeto.cn.xiaohui.wallet.contract.NDBPayManageContract
import zenmeto.cn.xiaohui.wallet.repository.PayManageRepository

class PayManagePresenter : NDBPayManageContract.PayManageViewPresenter {
    constructor(view: NDBPayManageContract.PayManageView) : super(view) {
        dataRepository = PayManageRepository(view.iContext)
        dao = KeyValueDao.getDao("ndb_pay")
    }

    private var dataRepository: PayManageRepository

    private var dao: KeyValueDao
    private val cacheKeyFinger: String
        get() = UserService.getInstance().currentUser.imUser + "_finger"

    private val cacheKeyPayPassword: String
        get() = UserService.getInstance().currentUser.imUser + "_PayPassword"
    /**
     * 是否设置支付密码
     */
    override fun getIsPasswordExist() {
        // Only a positive answer is cached, so a user without a password is asked again on every
        // call. setLocalPayPasswordOpen(false) sends the next call back to the server.
        if(!dao.getBoolean(cacheKeyPayPassword, false)){
            val disposable = dataRepository!!.isPasswordExist.subscribe(Consumer{
                view.onHasPayPsw((it as PasswordExistBean).hasPassword)
                if( it.hasPassword){
                    dao.save(cacheKeyPayPassword,true)
                }
            }, Consumer<Throwable> {})
            compositeDisposable.add(disposable)
        }else{
            view.onHasPayPsw(true)
        }

    }

    override fun getIsFingerprintOpen() {
        // Reads the local flag only and defaults to false when it has never been saved.
        view.onIsLocalFingerPrintOpen(dao.getBoolean(cacheKeyFinger,false))
    }

    override fun setLocalFingerPrintOpen(isLocalFingerPrintOpen: Boolean) {
        dao.save(cacheKeyFinger,isLocalFingerPrintOpen)
    }

    override fun setLocalPayPasswordOpen(isLocalPayPasswordOpen: Boolean) {
        dao.save(cacheKeyPayPassword, isLocalPayPasswordOpen)
    }


    /**
     * 是否支持 指纹 特性
     */
    override fun checkIsSupportFingerPrint(activity: Activity) {
        // Of these callbacks, only onHwUnavailable and onNoneEnrolled reach the view; the others
        // do nothing.
        FingerprintVerifyManager.Builder(activity).callback(object : FingerprintCallback{
            override fun onSucceeded() {

            }

            override fun onFailed() {
            }

            override fun onUsepwd() {
            }

            override fun onCancel() {
            }

            override fun onHwUnavailable() {
                view.onIsSupportFingerPrint(false)
            }

            override fun onNoneEnrolled() {
                view.systemFingerPrintClose()
            }
        }).noAuthenticate(true).build()


    }




}
