package zenmeto.cn.xiaohui.wallet.repository

import android.content.Context
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.bean.register.RegisterKeyBean
import zenmeto.cn.xiaohui.repository.api.RegisterDataSource
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.wallet.bean.PasswordExistBean
import zenmeto.cn.xiaohui.wallet.bean.PayResultBean
import zenmeto.cn.xiaohui.wallet.bean.ProcessOrderData
import zenmeto.com.xhbizlib.model.BasePojo
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer

/**
 * The pay password, fingerprint and scan-pay requests of the current user. Passwords arrive
 * already RSA-encrypted with the key from passwordKey. Answers come on the main thread; a pay
 * answer whose code is not a success comes as an error that carries the PayResultBean.
 */
class PayManageRepository(val context: Context) {

    private val dataSource = PayManageDataSourceImpl()

    private fun token(): String = UserService.getInstance()?.getCurrentUserToken() ?: ""

    private fun enhancer() = RxRetrofitEnhancer.Builder(context).errorToastShown(false).build()

    private fun <T> onMain(observable: Observable<T>): Observable<T> =
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * The server's RSA key for passwords; the caller checks its code.
     */
    val passwordKey: Observable<RegisterKeyBean>
        get() = onMain(RetrofitServiceGenerator.createChatServerApi(RegisterDataSource::class.java).getPasswordKey())

    val isPasswordExist: Observable<PasswordExistBean>
        get() = onMain(enhancer().load(dataSource.getIsPasswordExist(token())))

    fun setPayPassword(mobile: String, code: String, password: String): Observable<BasePojo> =
            onMain(enhancer().load(dataSource.setPayPassword(hashMapOf("token" to token(), "mobile" to mobile,
                    "code" to code, "password" to password))))

    fun openFingerprintPasswordCheck(password: String): Observable<PayResultBean> =
            onMain(enhancer().loadWithExtra(dataSource.openFingerprintPasswordCheck(hashMapOf("token" to token(), "password" to password))))

    fun checkUserPassword(password: String): Observable<PayResultBean> =
            onMain(enhancer().loadWithExtra(dataSource.checkUserPassword(hashMapOf("token" to token(), "password" to password))))

    fun getAbnormalProcessOrderDetail(orderId: String): Observable<ProcessOrderData> =
            onMain(enhancer().loadData(dataSource.getAbnormalProcessOrderDetail(token(), orderId)))

    /**
     * Pays a scanned code (qrcode, with its content qrInfo) from the balance.
     */
    fun pay(password: String, checkType: Int, money: Long, qrcode: String, qrInfo: String): Observable<PayResultBean> =
            onMain(enhancer().loadWithExtra(dataSource.pay(payParams(password, checkType, money, qrcode).apply { put("qrInfo", qrInfo) })))

    /**
     * Pays a WeChat or Alipay code (payType) from the balance.
     */
    fun otherPay(password: String?, checkType: Int, payType: Int, money: Long, qrcode: String, qrInfo: String): Observable<PayResultBean> =
            onMain(enhancer().loadWithExtra(dataSource.otherPay(payParams(password, checkType, money, qrcode).apply {
                put("qrInfo", qrInfo)
                put("payType", payType.toString())
            })))

    /**
     * Transfers to another wallet user, whose payment code is qrcode.
     */
    fun ndbPay(password: String, checkType: Int, money: Long, qrcode: String): Observable<PayResultBean> =
            onMain(enhancer().loadWithExtra(dataSource.ndbPay(payParams(password, checkType, money, qrcode))))

    /**
     * A password goes along only with checkType 1 (password); 2 is a fingerprint.
     */
    private fun payParams(password: String?, checkType: Int, money: Long, qrcode: String): HashMap<String, String> {
        val params = hashMapOf("token" to token(), "checkType" to checkType.toString(), "money" to money.toString(), "qrcode" to qrcode)
        if (checkType == 1 && password != null) params["password"] = password
        return params
    }
}
