/*
 * Registers a new account by phone number and then signs it in to a chat server. getChatServerInfo
 * resolves the server for a domain, stores chatServerInfo, dataSource and existDomain, and
 * immediately requests an SMS code. getPasswordKey then saves the form fields, fetches a key,
 * encrypts the password and passes it through loginPwd and toRegister. A successful registration
 * ends in toMain, which logs in to the chat server and opens MainActivity. Each request runs on
 * the io scheduler, delivers on the main thread, adds its Disposable to compositeDisposable, and
 * reports failures through view.showRegisterTip.
 */
package zenmeto.cn.xiaohui.main.register

import android.content.Intent
import android.text.TextUtils
import com.blankj.utilcode.util.ToastUtils
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.runOnUiThread
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.bean.register.RegisterBean
import zenmeto.cn.xiaohui.bean.register.RegisterKeyBean
import zenmeto.cn.xiaohui.bean.register.RegisterPhoneBean
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.main.MainActivity
import zenmeto.cn.xiaohui.report.biz.RegisterPageReporter
import zenmeto.cn.xiaohui.repository.api.RegisterApiImpl
import zenmeto.cn.xiaohui.system.ChatServerInfo
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.user.OcRsaCipherUtil
import zenmeto.cn.xiaohui.user.User
import zenmeto.cn.xiaohui.user.UserApiService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.com.xhbizlib.model.BasePojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class PublicRegisterPresenter(view: RegisterProtocol.View) : BasePresenterImpl<RegisterProtocol.View>(view), RegisterProtocol.Presenter {
    /**
     * Set only by the success callback of getChatServerInfo; toMain reads its API address, id and
     * company name and refuses to continue while it is null.
     */
    var chatServerInfo: ChatServerInfo? = null
    /**
     * code, mobile and name are filled by getPasswordKey before any request, so toRegister and
     * toMain can read them; reading them before that throws UninitializedPropertyAccessException.
     */
    private lateinit var code: String
    /**
     * Assigned in the chat server callback before existDomain becomes true, so the existDomain
     * checks also guarantee dataSource is initialized; sendSms has no check and relies on being
     * called from that callback.
     */
    lateinit var dataSource: RegisterApiImpl
    /**
     * Turns true only after a chat server was found and stays true afterwards; a failed lookup
     * leaves it unchanged.
     */
    private var existDomain = false
    internal lateinit var mobile: String
    private lateinit var name: String
    /**
     * Key-value store under DOMAIN_HISTORY where toMain records the last registered mobile under
     * LASTACCOUNTKEY.
     */
    internal val domainHistoryDao = KeyValueDao.getDao(DOMAIN_HISTORY)

    /**
     * Starts view.intervalTime before the lookup, then sends the SMS for the mobile given here as
     * soon as the server answers; a failure only shows the message as a toast.
     */
    override fun getChatServerInfo(domain: String, mobile: String) {
        // Captured so the anonymous listeners can reach the presenter's properties, where this
        // would mean the listener.
        val presenter = this
        view.intervalTime()
        ChatServerService.getInstance().getRegisterChatServerInfo(domain,
                object : ChatServerService.ServerListener {
                    override fun callback(serverInfo: ChatServerInfo) {
                        LogUtils.i(TAG, "callback: " + serverInfo)
                        presenter.chatServerInfo = serverInfo
                        dataSource = RegisterApiImpl(serverInfo.chatServerApi)
                        existDomain = true
                        sendSms(mobile)
                    }
                },
                object : BizFailListener {
                    override fun callback(code: Int, msg: String?) {
                        ToastUtil.getInstance().showToast(msg)
                    }
                })
    }

    override fun getPublicValidateCode(mobile: String) {
        TODO("Not yet implemented")
    }


    /**
     * Requests an SMS code of type TYPE_MOBILE from the resolved server; the loading dialog is
     * dismissed on error, on a result and on completion.
     */
    fun sendSms(mobile: String) {
        val presenter = this
        var sendSmsEnhancer = RxRetrofitEnhancer.Builder(context).errorToastShown(false).build()
        sendSmsEnhancer.load(presenter.dataSource.smsSend(RegisterPhoneBean(mobile, TYPE_MOBILE)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<BasePojo>() {

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        // Adds the subscription to compositeDisposable together with the
                        // presenter's other requests.
                        compositeDisposable.add(d)
                    }

                    override fun onError(code: Int, msg: String) {
                        view.dismissLoading()
                        LogUtils.i(TAG, "onError:  code: " + code + " -- msg " + msg)
                        // Code -9999 is shown as the generic sys_request_error text; any other
                        // code shows the server message.
                        if (code == -9999) {
                            view.showRegisterTip(context.getString(R.string.sys_request_error))
                        } else {
                            view.showRegisterTip(msg)
                        }
                    }

                    // The response body is not inspected; success only closes the loading dialog.
                    override fun onNext(baseBean: BasePojo) {
                        view.dismissLoading()
                    }

                    override fun onComplete() {
                        super.onComplete()
                        view.dismissLoading()
                    }
                })

    }

    /**
     * First step of registration: fetches the key used to encrypt pwd, then hands the result to
     * loginPwd, which calls toRegister.
     */
    override fun getPasswordKey(pwd: String, mobile: String, code: String, name: String) {
        val presenter = this
        // Without a resolved chat server there is no dataSource to call, so the user is asked to
        // get the enterprise code first.
        if (!existDomain) {

            view.showRegisterTip(context.getString(R.string.register_enterprises_code_get_please))
            return
        }
        view.showLoading("")
        // Stored for toRegister, which builds its request from these fields instead of parameters.
        presenter.code = code
        presenter.mobile = mobile
        presenter.name = name
        var getEnterpriseKeyEnhancer = RxRetrofitEnhancer.Builder(context).errorToastShown(false).build()
        getEnterpriseKeyEnhancer.load(dataSource.getPasswordKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<RegisterKeyBean>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable.add(d)
                    }

                    override fun onError(code: Int, msg: String) {
                        view.dismissLoading()
                        LogUtils.i(TAG, "onError:  code: " + code + " -- msg " + msg)
                        view.showRegisterTip(msg)
                        RegisterPageReporter.registerFailure()
                    }

                    override fun onNext(baseBean: RegisterKeyBean) {
                        // The dialog is closed here, before registration starts, and toRegister
                        // does not show it again.
                        view.dismissLoading()
                        LogUtils.i(TAG, "onNext:   " + baseBean + ".key")
                        val key = baseBean.key
                        // Only a non-null key continues the flow.
                        if (key != null) {
                            val psaPwd = OcRsaCipherUtil.encrypt(pwd, key, false, null)
                            loginPwd(psaPwd)
                        }

                    }

                    override fun onComplete() {
                        super.onComplete()
                        view.dismissLoading()
                    }
                })
    }

    /**
     * An empty encryption result shows the RSA error tip; any other value is sent to registration.
     */
    private fun loginPwd(psaPwd: String) {
        if (TextUtils.isEmpty(psaPwd)) {
            view.showRegisterTip(context.getString(R.string.register_enterprises_pwd_rsa_error))
        } else {
            toRegister(psaPwd)
        }
    }

    private fun toRegister(psaPassword: String) {
        val presenter = this
        // Repeats the existDomain guard because toRegister reads dataSource and the stored form
        // fields.
        if (!existDomain) {

            view.showRegisterTip(context.getString(R.string.register_enterprises_code_get_please))
            return
        }
        // For example, mobile 13800000000 with code 1234 sends platform_type=1, type=11,
        // mobile=13800000000, code=1234, the encrypted password and nick_name.
        val params = HashMap<String, String>()
        params[PLATFORM_TYPE] = PLATFORM
        params[TYPE] = TYPE_MOBILE
        params[MOBILE] = mobile
        params[CODE] = code

        params[PASSWORD] = psaPassword
        params[NICK_NAME] = name
        var loginEnhancer = RxRetrofitEnhancer.Builder(context).errorToastShown(false).build()
        loginEnhancer.load(presenter.dataSource.register(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<RegisterBean>() {

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable.add(d)
                    }

                    override fun onError(code: Int, msg: String) {
                        view.dismissLoading()
                        LogUtils.i(TAG, "onError:  code: " + code + " -- msg " + msg)
                        view.showRegisterTip(msg)
                        RegisterPageReporter.registerFailure()
                    }

                    // The server's IM user name and password become the credentials for the chat
                    // server login in toMain.
                    override fun onNext(baseBean: RegisterBean) {
                        LogUtils.i(TAG, "onNext:   " + baseBean.im_user_name)
                        toMain(baseBean.im_user_name, baseBean.im_user_pwd)

                    }

                    override fun onComplete() {
                        super.onComplete()
                        view.dismissLoading()
                    }
                })
    }

    /**
     * Logs the new account in to the resolved chat server; when chatServerId is null nothing is
     * sent and no message is shown.
     */
    fun toMain(imUserName: String?, imUserPwd: String?) {
        if (chatServerInfo == null) {
            view.showRegisterTip(context.getString(R.string.sys_request_error))
            return
        }
        chatServerInfo?.chatServerId?.let { id ->
            UserApiService.getInstance().associatedLogin(chatServerInfo?.chatServerApi, id, imUserName, imUserName, imUserPwd, id, chatServerInfo?.companyName,
                    object : UserApiService.LoginListener {
                        override fun callback(user: User) {
                            LogUtils.i("SelectEnterprisesPresenter", "callback: " + user)
                            // dismissLoading is posted through runOnUiThread, while the remaining
                            // lines run on whichever thread delivered the callback.
                            runOnUiThread(context) { view.dismissLoading() }
                            //在登录成功后保存登录信息
                            if (!mobile.isBlank())
                                // Remembers the mobile as the last account only when it is not
                                // blank.
                                domainHistoryDao.save(LASTACCOUNTKEY, mobile)
                            RegisterPageReporter.registerSuccessful()
                            val intent = Intent(context, MainActivity::class.java)
                            // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing
                            // MainActivity in the task instead of stacking a new copy on top of
                            // them.
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            context.startActivity(intent)
                        }
                    },
                    object : BizFailListener {
                        override fun callback(code: Int, msg: String) {
                            RegisterPageReporter.registerFailure()
                            view.showRegisterTip(msg)
                            view.dismissLoading()
                            // Besides the tip, 501 also toasts the server message and 502 toasts
                            // the associate_account_delete text; other codes show only the tip.
                            when (code) {
                                501 ->
                                    ToastUtils.showShort(msg)
                                502 ->
                                    //账号被注销
                                    ToastUtils.showShort(Cxt.getStr(R.string.associate_account_delete))
                            }
                            LogUtils.i(TAG, "associatedLogin BizFailListener: $msg")
                        }
                    })
        }
    }

    /**
     * Request keys and fixed values for the register and SMS calls; TYPE_MOBILE is sent both as
     * the SMS type and as the register type.
     */
    companion object {
        const val TAG = "RegisterPresenter"
        const val PLATFORM_TYPE = "platform_type"
        const val PLATFORM = "1"
        const val TYPE = "type"
        const val MOBILE = "mobile"
        const val CODE = "code"
        const val PASSWORD = "password"
        const val TYPE_MOBILE = "11"
        const val NICK_NAME = "nick_name"
        const val DOMAIN_HISTORY = "domainHistory"
        const val LASTACCOUNTKEY = "lastAccountKey"
    }
}
