/*
 * Runs the registration flow: get an SMS code, fetch an RSA key, encrypt the password, register,
 * then log in to the new IM account and open the main screen. There are two ways in.
 * getChatServerInfo resolves an enterprise domain to a chat server, points dataSource at that
 * server's API and sends the SMS. getPublicValidateCode points dataSource at a fixed address and
 * sends the code through UserApiService. Either route sets existDomain only after its first step
 * succeeds, and getPasswordKey refuses to continue until then. The rest runs as a chain of
 * callbacks: getPasswordKey → registerWithPwd → toRegister → toMain. Each Rx request is added to
 * compositeDisposable and its results are observed on the main thread.
 */
package zenmeto.cn.xiaohui.main.register

import android.content.Intent
import android.text.TextUtils

import com.blankj.utilcode.util.ToastUtils
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.Log

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.bean.register.RegisterBean
import zenmeto.cn.xiaohui.bean.register.RegisterKeyBean
import zenmeto.cn.xiaohui.bean.register.RegisterPhoneBean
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
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener
import zenmeto.com.xhbizlib.model.BasePojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class RegisterPresenter(view: RegisterProtocol.View) : BasePresenterImpl<RegisterProtocol.View>(view), RegisterProtocol.Presenter {

    /**
     * Parameter names and fixed values for the params map built in toRegister; TAG labels the log
     * lines.
     */
    companion object {
        const val TAG = "RegisterPresenter"
        const val CODE = "code"
        const val PLATFORM_TYPE = "platform_type"
        const val PLATFORM = "1"
        const val MOBILE = "mobile"
        const val TYPE = "type"
        const val TYPE_MOBILE = "11"
        const val PASSWORD = "password"
        const val NICK_NAME = "nick_name"
        const val DOMAIN_HISTORY = "domainHistory"
        const val LASTACCOUNTKEY = "lastAccountKey"
    }

    /**
     * Assigned only by the two entry routes, and always before existDomain becomes true, so every
     * request behind the existDomain guard finds it initialised.
     */
    lateinit var dataSource: RegisterApiImpl
    /**
     * Gate for the password and register steps; it stays false if the chat-server lookup or the
     * public code request fails.
     */
    private var existDomain = false
    /**
     * Set in getPasswordKey before its request starts, because toRegister and toMain read them
     * later from inside callbacks.
     */
    private lateinit var code: String
    private lateinit var mobile: String
    private lateinit var name: String
    /**
     * Only the enterprise route fills this; toMain cannot log in without it.
     */
    var chatServerInfo: ChatServerInfo? = null
    /**
     * After a successful login, the registered mobile is saved here under LASTACCOUNTKEY.
     */
    private val domainHistoryDao = KeyValueDao.getDao(DOMAIN_HISTORY)

    override fun getChatServerInfo(domain: String, mobile: String) {
        view.intervalTime()
        ChatServerService.getInstance().getRegisterChatServerInfo(domain, object : ChatServerService.ServerListener {
            override fun callback(serverInfo: ChatServerInfo) {
                LogUtils.i(TAG, "callback: $serverInfo")
                chatServerInfo = serverInfo
                // Rebuilt for each lookup so that the SMS, key and register calls all reach the
                // server that was just resolved.
                dataSource = RegisterApiImpl(serverInfo.chatServerApi)
                existDomain = true
                // Uses the mobile parameter directly; the mobile field is not set until
                // getPasswordKey.
                sendSms(mobile)
            }
        }, ChatServerFailListener)
    }

    override fun getPublicValidateCode(mobile: String) {
        // Without an enterprise domain, registration goes through the public server
        dataSource = RegisterApiImpl("https://api.example")
        view.intervalTime()
        UserApiService.getInstance().sendCode(mobile, object : BizIgnoreResultListener {
            override fun callback() {
                existDomain = true
                view.dismissLoading()
                Log.d("login", "code sent")
            }
        },object : BizFailListener {
            override  fun callback(code: Int, msg: String?) {
                view.dismissLoading()
                LogUtils.i(TAG, "onError:  code: $code -- msg $msg")
                // A failure code of -9999 gets a generic request-error string in place of the
                // server message; for other codes, a null msg shows no tip at all.
                if (code == -9999) {
                    view.showRegisterTip(context.getString(R.string.sys_request_error))
                } else {
                    msg?.let { view.showRegisterTip(it) }
                }
            }
        })
    }

    private fun sendSms(mobile: String) {
        // errorToastShown(false) keeps the enhancer from showing its own toast, so errors reach
        // the user only through showRegisterTip in onError.
        RxRetrofitEnhancer.Builder(context)
                .errorToastShown(false)
                .build()
                .load(dataSource.smsSend(RegisterPhoneBean(mobile, TYPE_MOBILE)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<BasePojo>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        // Tracking the subscription lets the presenter dispose of the request if
                        // the screen goes away first.
                        compositeDisposable.add(d)
                    }

                    override fun onError(code: Int, msg: String) {
                        view.dismissLoading()
                        LogUtils.i(TAG, "onError:  code: $code -- msg $msg")
                        if (code == -9999) {
                            view.showRegisterTip(context.getString(R.string.sys_request_error))
                        } else {
                            view.showRegisterTip(msg)
                        }
                    }

                    override fun onNext(t: BasePojo) {
                        view.dismissLoading()
                    }

                    // dismissLoading runs in both onNext and onComplete, so on success it is
                    // called twice.
                    override fun onComplete() {
                        super.onComplete()
                        view.dismissLoading()
                    }

                })
    }

    override fun getPasswordKey(pwd: String, mobile: String, code: String, name: String) {
        // Without a resolved server or a sent code there is no dataSource to ask for the key.
        if (!existDomain) {
            view.showRegisterTip(context.getString(R.string.register_enterprises_code_get_please))
            return
        }
        view.showLoading("")
        this.code = code
        this.mobile = mobile
        this.name = name
        RxRetrofitEnhancer.Builder(context)
                .errorToastShown(false)
                .build()
                .load(dataSource.getPasswordKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<RegisterKeyBean>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable.add(d)
                    }

                    override fun onError(code: Int, msg: String) {
                        view.dismissLoading()
                        LogUtils.i(TAG, "onError:  code: $code -- msg $msg")
                        view.showRegisterTip(msg)
                        RegisterPageReporter.registerFailure()
                    }

                    override fun onNext(t: RegisterKeyBean) {
                        // A null key only hides the loading state: no tip is shown and
                        // registration does not go ahead.
                        LogUtils.i(TAG, "onNext:   ${t}.key")
                        t.key?.let {
                            // The password is encrypted with the key the server just returned, and
                            // only the ciphertext is sent onward.
                            val psaPwd: String = OcRsaCipherUtil.encrypt(pwd, it, false, null)
                            registerWithPwd(psaPwd)
                        } ?: let { view.dismissLoading() }
                    }

                })
    }

    private fun registerWithPwd(psaPwd: String) {
        // An empty encryption result stops the flow here with an RSA error tip instead of sending
        // an empty password.
        if (TextUtils.isEmpty(psaPwd)) {
            view.dismissLoading()
            view.showRegisterTip(context.getString(R.string.register_enterprises_pwd_rsa_error))
        } else {
            toRegister(psaPwd)
        }
    }

    private fun toRegister(psaPassword: String) {
        if (!existDomain) {
            view.showRegisterTip(context.getString(R.string.register_enterprises_code_get_please))
            return
        }
        // Example: mobile "m", code "c", name "n" produce {platform_type=1, mobile=m, type=11,
        // code=c, password=<ciphertext>, nick_name=n}.
        val params = HashMap<String, String>()
        params[PLATFORM_TYPE] = PLATFORM
        params[MOBILE] = mobile
        params[TYPE] = TYPE_MOBILE
        params[CODE] = code
        params[PASSWORD] = psaPassword
        params[NICK_NAME] = name

        RxRetrofitEnhancer.Builder(context)
                .errorToastShown(false)
                .build()
                .load(dataSource.register(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<RegisterBean>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable.add(d)
                    }

                    override fun onError(code: Int, msg: String) {
                        view.dismissLoading()
                        LogUtils.i(TAG, "onError:  code: $code -- msg $msg")
                        view.showRegisterTip(msg)
                        RegisterPageReporter.registerFailure()
                    }

                    override fun onNext(t: RegisterBean) {
                        LogUtils.i(TAG, "onNext:   $t")
                        // Registration returns the IM credentials; loading stays on screen until
                        // toMain finishes or fails.
                        toMain(t.im_user_name, t.im_user_pwd)
                    }
                })
    }

    /**
     * Logs in with the new IM account. Shows a generic error when chatServerInfo is null and only
     * dismisses loading when its chatServerId is null.
     */
    fun toMain(imUserName: String?, imUserPwd: String?) {
        if (chatServerInfo == null) {
            view.dismissLoading()
            view.showRegisterTip(context.getString(R.string.sys_request_error))
            return
        }
        // A missing chatServerId only hides loading, with no tip, and the let below is skipped.
        if (chatServerInfo?.chatServerId == null) view.dismissLoading()
        chatServerInfo?.chatServerId?.let {
            UserApiService.getInstance().associatedLogin(chatServerInfo?.chatServerApi, it,
                    imUserName, imUserName, imUserPwd, it, chatServerInfo?.companyName,
                    object : UserApiService.LoginListener {
                override fun callback(t: User) {
                    LogUtils.i("SelectEnterprisesPresenter", "callback: $t")
                    // A blank mobile is not written to the domain history.
                    if (mobile.isNotBlank()) {
                        domainHistoryDao.save(LASTACCOUNTKEY, mobile)
                    }
                    RegisterPageReporter.registerSuccessful()
                    val intent = Intent(context, MainActivity::class.java)
                    // With CLEAR_TOP, any activities above an existing MainActivity in the task
                    // are removed when it is brought forward.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    context.startActivity(intent)
                }
            }, object : BizFailListener {
                override fun callback(code: Int, msg: String?) {
                    RegisterPageReporter.registerFailure()
                    msg?.let { view.showRegisterTip(it) }
                    view.dismissLoading()
                    // Besides the tip, code 501 toasts the server message again and 502 toasts a
                    // fixed account-deleted string; other codes get no toast.
                    when (code) {
                        501 -> ToastUtils.showShort(msg)
                        502 -> ToastUtils.showShort(Cxt.getStr(R.string.associate_account_delete))
                    }
                    LogUtils.i(TAG, "associatedLogin BizFailListener: $msg")
                }
            })
        }
    }
}
