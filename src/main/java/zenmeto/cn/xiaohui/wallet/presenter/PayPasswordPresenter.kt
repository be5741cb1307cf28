/*
 * Sets the user's payment password in two steps. setPayPassword fetches a key from
 * PayManageRepository, encrypts the plain password with it through OcRsaCipherUtil and hands the
 * result to submitPayPassword, which sends mobile, code and the ciphertext. On success the view is
 * told and a per-user flag is saved in the "ndb_pay" store. If the returned key is null, nothing
 * is submitted and the view gets neither callback.
 */
package zenmeto.cn.xiaohui.wallet.presenter

import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.user.OcRsaCipherUtil
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.wallet.contract.NDBPayManageContract
import zenmeto.cn.xiaohui.wallet.repository.PayManageRepository

class PayPasswordPresenter(view: NDBPayManageContract.PayPasswordView) : NDBPayManageContract.PayPasswordViewPresenter(view) {

    private val dataRepository = PayManageRepository(view.iContext)
    private val dao = KeyValueDao.getDao("ndb_pay")

    /**
     * The key joins the current user's imUser with "_PayPassword", so each account has its own
     * flag.
     */
    private fun getCacheKeyPayPassword(): String {
        return UserService.getInstance().getCurrentUser().imUser + "_PayPassword"
    }

    override fun setPayPassword(mobile: String, code: String, password: String) {
        compositeDisposable.add(dataRepository.passwordKey.subscribe({ t ->
            t.key?.let {
                val rsaPwd = OcRsaCipherUtil.encrypt(password, it, false, null)
                submitPayPassword(mobile, code, rsaPwd)
            }
        }, {
            view.onSetPasswordFail(it.message)
        }))
    }

    private fun submitPayPassword(mobile: String, code: String, rsaPwd: String) {
        val disposable = dataRepository.setPayPassword(mobile, code, rsaPwd)
                .subscribe({
                    view.onSetPasswordSuccess()
                    // The flag is stored as true only after the server has accepted the password.
                    dao.save(getCacheKeyPayPassword(), true)
                }, {
                    view.onSetPasswordFail(it.message)
                })
        compositeDisposable.add(disposable)
    }
}
