/*
 * Checks a pay password and runs a fingerprint scan for turning on fingerprint payment.
 * checkPayPassword fetches a key from PayManageRepository, encrypts the password with
 * OcRsaCipherUtil and hands it to submitCheckPayPassword. That method reports success or failure
 * to the view and shows lock or retry toasts. checkFingerPrint builds a FingerprintVerifyManager
 * whose success marks fingerprint as on for the current user in the "ndb_pay" KeyValueDao.
 * cancelFingerPrint cancels the manager built last and does nothing before checkFingerPrint has
 * run.
 */
package zenmeto.cn.xiaohui.wallet.presenter

import android.app.Activity
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.user.OcRsaCipherUtil
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.user.view.biometricprompt.fingerprint.FingerprintCallback
import zenmeto.cn.xiaohui.user.view.biometricprompt.fingerprint.FingerprintVerifyManager
import zenmeto.cn.xiaohui.wallet.bean.PayResultBean
import zenmeto.cn.xiaohui.wallet.contract.NDBPayManageContract
import zenmeto.cn.xiaohui.wallet.repository.PayManageRepository
import zenmeto.com.xhbizlib.network.RxSubscriberPlus
import io.reactivex.functions.Consumer

/**
 * 验证指纹
 */
class OpenFingerprintPresenter : NDBPayManageContract.OpenFingerPrintViewPresenter {
    constructor(view: NDBPayManageContract.OpenFingerPrintView) : super(view) {
        dao = KeyValueDao.getDao("ndb_pay")
        dataRepository = PayManageRepository(view.iContext)
    }
    /**
     * Null until checkFingerPrint runs, and each call replaces it, so cancelFingerPrint only
     * reaches the latest manager.
     */
    private var fingerprintVerifyManager: FingerprintVerifyManager? = null

    private var dataRepository: PayManageRepository
    private var dao:KeyValueDao
    /**
     * Recomputed from the current user on every read, so a user whose imUser is "u1" gets
     * "u1_finger" and each imUser keeps its own flag.
     */
    private val cacheKeyFinger: String
        get() = UserService.getInstance().currentUser.imUser + "_finger"

    /**
     * The check has two steps: the encryption key comes from the server first, so the password is
     * not sent before a key arrives. If fetching the key fails, the check fails and the error
     * message is shown, if there is one.
     */
    override fun checkPayPassword(password: String) {
        compositeDisposable.add(dataRepository.passwordKey
                .subscribe(Consumer { registerKeyBean ->
                    val key = registerKeyBean.key

                    // Without a key nothing is encrypted or submitted.
                    if (key != null) {
                        val rasPwd = OcRsaCipherUtil.encrypt(password, key, false, null)
                        submitCheckPayPassword(rasPwd)
                    }
                }, Consumer<Throwable> { throwable ->
                    view.checkPasswordFail()
                    throwable.message?.let { view.showToastMsg(it) }
                }))
    }

    private fun submitCheckPayPassword(rasPwd: String) {
        // The loading dialog opened here is dismissed in both onNext and onError.
        view.showLoading("提交中...")
        dataRepository.openFingerprintPasswordCheck(rasPwd)
                .subscribe(object : RxSubscriberPlus<PayResultBean>() {
                    override fun onNext(result: PayResultBean) {
                        view.dismissLoading()
                        val code = result.code
                        // Only code 0 counts as success; any other code in onNext just closes the
                        // loading dialog.
                        if (code == 0) {//验证成功
                            view.checkPasswordSuccess()
                        }
                    }

                    override fun onError(code: Int, msg: String, extra: Any?) {
                        view.dismissLoading()
                        view.checkPasswordFail()
                        // The error extra carries the lock state; when it is not a PayResultBean,
                        // no toast is shown.
                        val payResultBean = extra as? PayResultBean
                        if (payResultBean != null) {
                            // A positive unLockTime means the password is locked, and that time is
                            // formatted into the lock message; otherwise the remaining tryNum goes
                            // into the retry message.
                            if (payResultBean.unLockTime.toInt() > 0) {//密码被锁定
                                ToastUtil.getInstance().showToast(String.format(view.iContext.getString(R.string.ndb_pay_pwd_error_lock_msg),payResultBean.unLockTime))
                            } else {
                                ToastUtil.getInstance().showToast(String.format(view.iContext.getString(R.string.ndb_pay_pwd_error_retry_msg),payResultBean.tryNum))
                            }
                        }
                    }
                })
    }

    override fun checkFingerPrint(activity: Activity) {
        fingerprintVerifyManager = FingerprintVerifyManager.Builder(activity)
                .callback(object : FingerprintCallback {

                    override fun onSucceeded() {
                        view.checkFingerprintSuccess()
                        // Saves the flag that PayManagePresenter.getIsFingerprintOpen later reads
                        // back.
                        dao.save(cacheKeyFinger, true)
                    }

                    override fun onFailed() {

                    }

                    override fun onUsepwd() {

                    }

                    override fun onCancel() {

                    }

                    override fun onHwUnavailable() {

                    }

                    override fun onNoneEnrolled() {

                    }
                }).build()
    }

    override fun cancelFingerPrint() {
        if (fingerprintVerifyManager != null) {
            fingerprintVerifyManager!!.cancelFinger()
        }
    }

}
