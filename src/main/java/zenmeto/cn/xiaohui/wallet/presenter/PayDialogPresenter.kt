/*
 * Drives a payment dialog: it turns a password or fingerprint confirmation into a payment request
 * and reports the outcome back to the dialog view. Password paths first fetch a key from
 * dataRepository, RSA-encrypt the password with it through OcRsaCipherUtil, and then call helper
 * or the repository. Fingerprint paths pass an empty password with type 2. Scan payments upload
 * the QR image first, and disPatchScanPay then picks a submit method by payType. Most server
 * errors go to onErrorDetail, which turns the code and PayResultBean state into a dialog, a toast
 * or view.payFail. setNdbVersion must run before any helper call because helper is lateinit.
 */
package zenmeto.cn.xiaohui.wallet.presenter

import android.app.Activity
import android.content.Intent
import android.text.TextUtils

import androidx.fragment.app.FragmentManager

import com.lanvalor.xhcommonlib.utils.GsonUtil
import com.lanvalor.xhcommonlib.utils.addTo
import com.lanvalor.xhcommonlib.utils.parseLong
import com.lanvalor.xhcommonlib.widget.dialog.CommonOkayDialog

import io.reactivex.functions.Consumer

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.json.JSONException

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.bean.register.RegisterKeyBean
import zenmeto.cn.xiaohui.callback.CommonCallBack
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.user.OcRsaCipherUtil
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.user.view.biometricprompt.fingerprint.FingerprintCallback
import zenmeto.cn.xiaohui.user.view.biometricprompt.fingerprint.FingerprintVerifyManager
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils
import zenmeto.cn.xiaohui.wallet.ChangeOrderDetailActivity
import zenmeto.cn.xiaohui.wallet.PayOrderDetailActivity
import zenmeto.cn.xiaohui.wallet.bean.NdbPayBackInfo
import zenmeto.cn.xiaohui.wallet.bean.NdbPayInfo
import zenmeto.cn.xiaohui.wallet.bean.NdbPayParam
import zenmeto.cn.xiaohui.wallet.bean.PayResultBean
import zenmeto.cn.xiaohui.wallet.bean.PayStatusChanged
import zenmeto.cn.xiaohui.wallet.contract.NDBPayManageContract
import zenmeto.cn.xiaohui.wallet.helper.NdbPayHelper
import zenmeto.cn.xiaohui.wallet.repository.PayManageRepository
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback
import zenmeto.com.xhbizlib.network.RxSubscriberPlus

class PayDialogPresenter(view: NDBPayManageContract.PayDialogView) : NDBPayManageContract.PayDialogViewPresenter( view){

    /**
     * Code 505; onErrorDetail sends it to view.payingUnfinished.
     */
    private val RESPONSE_CODE_UNFINISH: Int
    /**
     * Success code 0, compared against response codes and PayResultBean.code in every submit path.
     */
    private var RESPONSE_OK: Int = 0
    /**
     * Code 413; onErrorDetail shows a confirm dialog for it, and clicking that dialog closes the
     * pay dialog.
     */
    private val RESPONSE_CODE_LIMIT: Int
    /**
     * Code 200; only submitOrderPay accepts it as success, alongside RESPONSE_OK.
     */
    private val RESPONSE_SUCCESS: Int
    /**
     * Store named "ndb_pay" that holds the per-user fingerprint flag read by
     * isLocalFingerPrintOpen.
     */
    private var dao: KeyValueDao = KeyValueDao.getDao("ndb_pay")
    private var ndbVersion: Int = 0
    /**
     * Holds the last verifier built by checkFingerPrint so that cancelFingerPrint can cancel it.
     * It stays null until the first build.
     */
    private var fingerprintVerifyManager: FingerprintVerifyManager? = null

    /**
     * The key is the current user's imUser plus "_finger", so each account keeps its own flag.
     */
    private fun getCacheKeyFinger():String{
        return UserService.getInstance().currentUser.imUser+"_finger"
    }



    /**
     * A source-only annotation used here only as a holder for the version constants compared in
     * setNdbVersion.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class VERSION {
        companion object {
            const val OLD_VERSION = 0  //老钱包版本
            const val NEW_VERSION = 1 //新钱包版本
        }
    }

    /**
     * Assigns the three vals declared without initializers. Kotlin runs initializers in text
     * order, so dataRepository further down is set after this block.
     */
    init {
        RESPONSE_SUCCESS = 200
        RESPONSE_CODE_UNFINISH = 505
        RESPONSE_CODE_LIMIT = 413
    }

    /**
     * OLD_VERSION gives NdbPayHelper(false), and any other value, NEW_VERSION included, gives
     * NdbPayHelper(true). Calling tiXianPay, scanPay or submitOrderPay before this would throw
     * UninitializedPropertyAccessException, because helper is lateinit.
     */
    fun setNdbVersion(ndbVersion: Int) {
        this.ndbVersion = ndbVersion
        helper=if (ndbVersion==VERSION.OLD_VERSION) NdbPayHelper(false) else NdbPayHelper(true)
    }

    /**
     * Type 1 shows the password icon and any other type shows the fingerprint icon. If the key
     * fetch succeeds with a non-empty key, the encrypted password goes to tiXianPay. A failed bean
     * reports its own code and message, and a thrown error reports code -1. In both failure cases
     * the loading view is hidden.
     */
    override fun scanPayTiXian(manager: FragmentManager, password: String, type: Int, money: Double) {
        view.showLoading("支付中...", if (type == 1) R.mipmap.ndb_psw_paying else R.mipmap.ndb_finger_paying, false)
        compositeDisposable.add(dataRepository.passwordKey.subscribe(Consumer { registerKeyBean: RegisterKeyBean ->
            if (registerKeyBean.success() && !TextUtils.isEmpty(registerKeyBean.key)) {
                val rsaPwd = OcRsaCipherUtil.encrypt(password, registerKeyBean.key, false, null)
                tiXianPay(rsaPwd, type, money)
            }else{
                view.payFail(registerKeyBean.code,registerKeyBean.message)
                view.dismissLoading()
            }

        }, Consumer<Throwable> {
            view.payFail(-1,it.message)
            view.dismissLoading()
        }))
    }

    /**
     * Hands the request to helper with separate success and failure callbacks. On success it shows
     * a toast, opens the change-order detail for the returned orderId, finishes the activity, and
     * then dismisses loading and calls paySuccess. A non-success response and the failure callback
     * both report code -1 with the response message.
     */
    private fun tiXianPay(password: String, type: Int, money: Double) {
        helper.tiXianPay(money, type, password,object :ReqCallback{
            override fun callback(response: JsonRestResponse) {
                if (response.isSuccess){
                    //交易成功
                    ToastUtil.getInstance().showToast(context.resources.getString(R.string.success))
                    // The orderId is read from the nested "result" object, not from the top level.
                    val orderId = response.optJSONObject("result").optString("orderId")
                    ChangeOrderDetailActivity.start(context, orderId)
                    view.finishActivity()
                }
                if (view != null) {
                    view.dismissLoading()
                    if (response.isSuccess) {
                        view.paySuccess()
                    } else {
                        view.payFail(-1, response.message())
                    }
                }
            }
        },object :ReqCallback{
            override fun callback(response: JsonRestResponse) {
                view.dismissLoading()
                view.payFail(-1,response.message())
            }
        })


    }


    /**
     * The upload form carries the image file under "qrcode" and the user token under "token". Only
     * a response code of RESPONSE_OK continues, and it reads back the uploaded "qrcode" URL. Type
     * 2 (fingerprint) dispatches at once with an empty rsaPwd. Other types fetch the key and
     * encrypt first. An empty URL reports -1 with an empty message, and a JSONException reports
     * the upload-failed string.
     */
    override fun scanPay(manager: FragmentManager,password: String, payType: Int,type: Int, money: Long, payInfo: String,path:String) {
        view.showLoading("支付中...", if (type == 1) R.mipmap.ndb_psw_paying else R.mipmap.ndb_finger_paying, false)
        val map: MutableMap<String, Any> = HashMap()
        map["qrcode"] = File(path)
        map["token"] = UserService.getInstance().currentUserToken
        helper.uploadPayImg(map,object :ReqCallback{
            override fun callback(response: JsonRestResponse) {
                if (response.code() == RESPONSE_OK) {
                    try {
                        val qrcodeUrl = response.getString("qrcode")
                        if (!TextUtils.isEmpty(qrcodeUrl)) {
                            if (type == 2) {
                                disPatchScanPay(manager,qrcodeUrl,payType,type,money,payInfo,"")
                            } else {
                                compositeDisposable.add(dataRepository.passwordKey.subscribe(Consumer { registerKeyBean: RegisterKeyBean ->
                                    if (registerKeyBean.success() && !TextUtils.isEmpty(registerKeyBean.key)) {
                                        val rsaPwd = OcRsaCipherUtil.encrypt(password, registerKeyBean.key, false, null)
                                        disPatchScanPay(manager,qrcodeUrl,payType,type,money,payInfo,rsaPwd)
                                    }else{
                                        view.payFail(registerKeyBean.code,registerKeyBean.message)
                                        view.dismissLoading()
                                    }

                                }, Consumer<Throwable> {
                                    view.payFail(-1,it.message)
                                    view.dismissLoading()
                                }))
                            }
                        } else {
                            view.payFail(-1,"")
                            view.dismissLoading()
                        }
                    } catch (e: JSONException) {
                        view.payFail(-1,context.getString(R.string.update_qrcode_image_failed))
                        e.printStackTrace()
                        view.dismissLoading()
                    }

                } else {
                    // A non-OK upload code is passed through to payFail unchanged.
                    view.payFail(response.code(), context.getString(R.string.update_qrcode_image_failed))
                    view.dismissLoading()
                }
            }
        },
                object :ReqCallback{
                    override fun callback(response: JsonRestResponse) {
                        // Uses view.iContext for the string, where the other branches use context.
                        view.payFail(response.code(),view.iContext.getString(R.string.update_qrcode_image_failed))
                        view.dismissLoading()
                    }
                }
            )
    }

    /**
     * payType 0 goes to submitNdbPay, which does not use payInfo. 1 goes to submitPay, and any
     * other value goes to submitOtherPay. rsaPwd is empty when type is 2.
     */
    fun disPatchScanPay(manager: FragmentManager,qrcodeUrl: String,payType: Int,type: Int, money: Long, payInfo: String,rsaPwd:String){
        when (payType) {
            0 -> {
                submitNdbPay(manager,rsaPwd, type, money, qrcodeUrl)
            }
            1 -> {
                submitPay(manager,rsaPwd, type, money, qrcodeUrl, payInfo)
            }
            else -> {
                //其他支付方式付款
                submitOtherPay(manager,rsaPwd, type, money, qrcodeUrl, payInfo)
            }
        }
    }

    /**
     * Built from the view's context when the presenter is constructed.
     */
    private val dataRepository: PayManageRepository=PayManageRepository(view.iContext)
    /**
     * Assigned only by setNdbVersion.
     */
    private  lateinit var helper:NdbPayHelper


    /**
     * Shows loading with an icon chosen by payInfo.type. Only a null key is rejected here, where
     * the other paths also reject an empty one. The encrypted password overwrites payInfo.password
     * in place. firstDeal is false because loading is already showing.
     */
    override fun orderPay(manager:FragmentManager, payInfo: NdbPayInfo, payBack: CommonCallBack<NdbPayBackInfo>) {
        if (payInfo.type==1){
            view.showLoading("支付中...",R.mipmap.ndb_psw_paying, false)
        }else{
            view.showLoading("支付中...",R.mipmap.ndb_finger_paying, false)
        }

        compositeDisposable.add(
                dataRepository.passwordKey.subscribe(Consumer { registerKeyBean: RegisterKeyBean ?->
                    if (registerKeyBean!!.success()) {
                        if (registerKeyBean.key!=null) {
                            val rsaPwd = OcRsaCipherUtil.encrypt(payInfo.password, registerKeyBean.key, false, null)
                            payInfo.password=rsaPwd
                            submitOrderPay(manager, payInfo, payBack, false)
                        } else {
                            view.payFail(registerKeyBean.code, registerKeyBean.message)
                            view.dismissLoading()
                        }
                    }else{
                        view.payFail(registerKeyBean.code,registerKeyBean.message)
                        view.dismissLoading()
                    }
                }, Consumer<Throwable> {
                    view!!.payFail(-1, it.message)
                    view!!.dismissLoading()
                }))
    }

    /**
     * firstDeal=true is used by the fingerprint path, which has not shown loading yet. The whole
     * response string is parsed into PayResultBean, and its state, orderId and total fill the
     * NdbPayBackInfo together with the response message and the caller's returnUrl.
     */
    private fun submitOrderPay(manager: FragmentManager, payInfo:NdbPayInfo, payBack: CommonCallBack<NdbPayBackInfo>, firstDeal: Boolean){
        if (firstDeal){
            if (payInfo.type==1){
                view.showLoading("支付中...",R.mipmap.ndb_psw_paying, false)
            }else{
                view.showLoading("支付中...",R.mipmap.ndb_finger_paying, false)
            }
        }

        helper.submitOrderPay(payInfo,object :ReqCallback{
            override fun callback(response: JsonRestResponse?) {
                // A null response is only logged. Neither the view nor payBack is called for it.
                if (response == null) {
                    LogUtils.e("orderPay", "response = null")
                    return
                }
                val payResultBean = GsonUtil.gsonToBean(response.toString(), PayResultBean::class.java)

                val payModel = NdbPayBackInfo()

                payModel.payState = payResultBean.state
                payModel.msg = response.message()
                payModel.orderId = payResultBean.orderId
                payModel.amount = payResultBean.total
                payModel.returnUrl = payInfo.returnUrl


                // Both 0 and 200 count as success. Other codes go to onErrorDetail, and payBack is
                // not called on that branch.
                if (response.code() == RESPONSE_OK || response.code() == RESPONSE_SUCCESS) {
                    if (view != null) {
                        view!!.dismissLoading()
                        view!!.paySuccess()
                    }
                    payBack.onComplete(payModel)
                    return
                }

                onErrorDetail( manager,  response.code(),  response.message(),  payResultBean)
            }
        },object :ReqCallback{
            override fun callback(response: JsonRestResponse?) {
                var msg:String
                if (response==null){
                    LogUtils.e("orderPay","response = null")
                    msg = "failed"
                }else{
                    msg = response.message()
                }
                val payModel = NdbPayBackInfo()
                payModel.payState = 2
                payModel.msg = msg
                payModel.returnUrl = payInfo.returnUrl
                payBack.onComplete(payModel)
                view.dismissLoading()
            }
        })
    }




    /**
     * Subscribes on the UI thread through HandlerThreadUtils. onNext always dismisses loading, but
     * only code 0 calls paySuccess, posts PayStatusChanged on EventBus and opens the order detail
     * with type "1". Any other code in onNext makes no further view call. Errors go to
     * onErrorDetail.
     */
    private fun submitPay(manager: FragmentManager, rsaPwd: String, type: Int, money: Long, qrcode: String, qrInfo: String) {
        HandlerThreadUtils.runOnUIThread( Runnable {
            dataRepository.pay(rsaPwd, type, money, qrcode, qrInfo)
                .subscribe(object :RxSubscriberPlus<PayResultBean>(){
                    override fun onNext(payResult: PayResultBean) {
                        view!!.dismissLoading()
                        if (payResult.code == RESPONSE_OK) {
                            view!!.paySuccess()
                            EventBus.getDefault().post(PayStatusChanged())
                            PayOrderDetailActivity.start(context, payResult.orderId, "1")
                        }
                    }

                    override fun onError(code: Int, msg: String, extra: Any?) {
                        onErrorDetail(manager,code,msg,extra)
                    }
                })
        })
    }

    private fun submitOtherPay(manager: FragmentManager,rsaPwd: String?, checkType: Int, money: Long, qrcode: String, qrInfo: String) {
        // Passes a fixed 2 as the third argument next to checkType. Success handling matches
        // submitPay.
        HandlerThreadUtils.runOnUIThread( Runnable { dataRepository.otherPay(rsaPwd, checkType, 2, money, qrcode, qrInfo)
            .subscribe(object : RxSubscriberPlus<PayResultBean>(){
                override fun onNext(payResult: PayResultBean) {
                    view.dismissLoading()
                    if (payResult.code == RESPONSE_OK) {
                        view.paySuccess()
                        EventBus.getDefault().post(PayStatusChanged())
                        PayOrderDetailActivity.start(context, payResult.orderId, "1")
                    }
                }

                override fun onError(code: Int, msg: String, extra: Any?) {
                    onErrorDetail(manager,code,msg,extra)
                }
            }) })
    }

    /**
     * Success handling matches submitPay, but the intent is built here so the order id can fall
     * back. If payResult.orderId is empty and data is present, data.orderId is used; for example,
     * orderId "" with data.orderId "A1" sends "A1" as order_id.
     */
    private fun submitNdbPay(manager: FragmentManager,rsaPwd: String, checkType: Int, money: Long, qrcode: String) {
        HandlerThreadUtils.runOnUIThread( Runnable {
            dataRepository.ndbPay(rsaPwd, checkType, money, qrcode)
                    .subscribe(object : RxSubscriberPlus<PayResultBean>(){

                        override fun onNext(payResult: PayResultBean) {
                            view.dismissLoading()
                            if (payResult.code == RESPONSE_OK) {
                                view.paySuccess()
                                EventBus.getDefault().post(PayStatusChanged())
                                val intent = Intent(context, PayOrderDetailActivity::class.java)
                                if (TextUtils.isEmpty(payResult.orderId) && payResult.data != null) {
                                    intent.putExtra("order_id", payResult.data.orderId)
                                } else {
                                    intent.putExtra("order_id", payResult.orderId)
                                }
                                intent.putExtra("type", "1")
                                context.startActivity(intent)
                            }
                        }

                        override fun onError(code: Int, msg: String, extra: Any?) {
                            onErrorDetail(manager,code,msg,extra)
                        }
                    })
        })
    }

    /**
     * Loading is dismissed before the FragmentManager check, so a destroyed manager still clears
     * the spinner but shows no dialog. 413 shows a one-button dialog with msg, or "" when msg is
     * null, and its click closes the pay dialog. 505 goes to payingUnfinished.
     */
    fun onErrorDetail(manager: FragmentManager, code: Int, msg: String?, extra: Any?) {
        if (view==null) return
        view.dismissLoading()

        if (manager.isDestroyed) return
        if (code == RESPONSE_CODE_LIMIT) {
            val commonOkayDialog = CommonOkayDialog()
            commonOkayDialog.content = msg ?: ""
            commonOkayDialog.positiveStr = "确定"
            commonOkayDialog.clickCallBack = { res: Boolean ->
                commonOkayDialog.dismiss()
                view!!.payCloseDialog()
            }
            commonOkayDialog.show(manager, "")
        } else if (code == RESPONSE_CODE_UNFINISH) {
            view!!.payingUnfinished()
        } else {
            // as? yields null for a null extra or one of another type, and that case falls through
            // to payFail with the raw code.
            val payResultBean=extra as? PayResultBean
            // Nested data overrides the top-level state, tryNum, unLockTime and total, so the when
            // below reads the server's nested values.
            if (payResultBean!=null && payResultBean!!.data != null) {
                payResultBean.state=payResultBean.data.state
                payResultBean.tryNum=payResultBean.data.tryNum
                payResultBean.unLockTime=payResultBean.data.unLockTime
                payResultBean.total=payResultBean.data.total
            }
            if (payResultBean != null) {
                // State 1 formats tryNum into the retry toast and reports -2. State 2 shows only
                // the lock toast with unLockTime and makes no payFail call. Any other state
                // reports the original code and msg.
                when (payResultBean.state) {
                    1 -> {
                        ToastUtil.getInstance()
                                .showToast(String.format(view.iContext.getString(R.string.ndb_pay_pwd_error_retry_msg), payResultBean.tryNum))
                        view!!.payFail(-2, "密码错误")
                    }
                    2 -> ToastUtil.getInstance()
                            .showToast(String.format(view.iContext.getString(R.string.ndb_pay_pwd_error_lock_msg), payResultBean.unLockTime))
                    else -> view!!.payFail(code, msg)
                }
            } else {
                view!!.payFail(code, msg)
            }
        }

    }

    /**
     * Reports the stored flag, or false when none was saved for this user.
     */
    override fun isLocalFingerPrintOpen() {
        view.onIsLocalFingerPrintOpen(dao.getBoolean(getCacheKeyFinger(),false))
    }

    /**
     * Copies only the order fields and the given password. Callers set payModel and type
     * themselves, as the fingerprint path does.
     */
    override fun getNdbPayInfo(payParam: NdbPayParam, password: String): NdbPayInfo {
        var ndbPayInfo=NdbPayInfo()
        ndbPayInfo.amount=payParam.amount
        ndbPayInfo.appId = payParam.appId
        ndbPayInfo.orderId=payParam.orderId
        ndbPayInfo.returnUrl=payParam.returnUrl
        ndbPayInfo.password=password
        ndbPayInfo.orderTime=payParam.orderTime
        ndbPayInfo.payCheckCode=payParam.payCheckCode
        ndbPayInfo.goods=payParam.goods
        return ndbPayInfo
    }

    /**
     * Returns without building when the activity is finishing or destroyed. noAuthenticate is
     * passed straight to the builder. On success params.from picks the flow: 0 is scan pay, 1 is
     * order pay, 2 is tiXian and 3 only calls paySuccess. Any other value does nothing. onFailed,
     * onUsepwd and onCancel take no action here.
     */
    override fun checkFingerPrint(fragmentManager: FragmentManager,activity: Activity,params: NdbPayParam,noAuthenticate:Boolean) {
        if (activity.isDestroyed || activity.isFinishing) {
            return
        }
        fingerprintVerifyManager = FingerprintVerifyManager.Builder(activity)
                .callback(object : FingerprintCallback{
                    override fun onSucceeded() {
                        when(params.from){
                            0 -> {
                                // Type 2 makes scanPay skip the key fetch. payUrl becomes payInfo
                                // and payImgUrl is the file path that gets uploaded.
                                scanPay(fragmentManager,"", params.payType, 2, params.amount.parseLong(), params.payUrl,params.payImgUrl)
                            }
                            1 -> {
                                var ndbPayInfo=getNdbPayInfo(params,"")
                                ndbPayInfo.payModel=view.getPayModel()
                                ndbPayInfo.type= 2
                                // firstDeal is true because no loading view has been shown on this
                                // path.
                                submitOrderPay(fragmentManager,ndbPayInfo,params.callBack,true)
                            }
                            2 -> {
                                scanPayTiXian(fragmentManager,"",2,params.amount)
                            }
                            3->{
                                view.paySuccess()
                            }
                        }
                    }

                    override fun onFailed() {

                    }

                    override fun onUsepwd() {

                    }

                    override fun onCancel() {

                    }

                    override fun onHwUnavailable() {
                        view.notSupportFingerprint()
                    }

                    override fun onNoneEnrolled() {
                        view.systemFingerPrintClose()
                    }

                })
                .noAuthenticate(noAuthenticate)
                .build()
    }

    /**
     * With ?. this does nothing until checkFingerPrint has built a verifier.
     */
    override fun cancelFingerPrint() {
        fingerprintVerifyManager?.cancelFinger()
    }

    /**
     * Encrypts the password the same way as the pay paths and then asks the server to check it.
     * Code 0 calls paySuccess, and errors go through onErrorDetail. The outer key subscription is
     * tracked in compositeDisposable through addTo.
     */
    override fun checkUserPassword(manager: FragmentManager,password: String) {
        dataRepository.passwordKey.subscribe(Consumer { registerKeyBean: RegisterKeyBean ?->
            if (registerKeyBean!!.success() && !TextUtils.isEmpty(registerKeyBean.key)) {
                val rsaPwd = OcRsaCipherUtil.encrypt(password, registerKeyBean.key, false, null)
                dataRepository.checkUserPassword(rsaPwd).subscribe(object : RxSubscriberPlus<PayResultBean>(){
                    override fun onNext(payResult: PayResultBean) {
                        view.dismissLoading()
                        view.dismissLoading()
                        if (payResult.code == RESPONSE_OK) {
                            view.paySuccess()
                        }
                    }
                    override fun onError(code: Int, msg: String, extra: Any?) {
                        onErrorDetail(manager,code,msg,extra)
                    }
                })
            }else{
                view.payFail(registerKeyBean.code,registerKeyBean.message)
                view.dismissLoading()
            }

        }, Consumer<Throwable> {
            view.payFail(-1,it.message)
            view.dismissLoading()
        }).addTo(compositeDisposable)
    }


}
