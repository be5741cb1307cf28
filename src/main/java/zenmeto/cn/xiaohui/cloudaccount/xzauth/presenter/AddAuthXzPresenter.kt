/*
 * Turns view requests into network calls that fetch an H5 link, fetch a temporary account, or add
 * an authorization, and routes each result back to the view. Every request builds a string map
 * that starts with a token. The call goes through RxRetrofitEnhancer with errorToastShown(false),
 * runs on the io scheduler and delivers its result on the Android main thread. Each subscription
 * is added to compositeDisposable in onSubscribe and shows a loading indicator, which onError or
 * onNext dismisses. Both add methods hand their response to addAuthSuccess, which uses the
 * response code to choose the success or failure path.
 */
package zenmeto.cn.xiaohui.cloudaccount.xzauth.presenter

import android.text.TextUtils

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.DateFormatUtil
import com.lanvalor.xhcommonlib.utils.GsonUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import zenmeto.cn.xiaohui.cloudaccount.xzauth.PdParame
import zenmeto.cn.xiaohui.repository.api.AuthPdDataSourceImpl
import zenmeto.cn.xiaohui.repository.api.PersonalCardDataSourceImpl
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.com.xhbizlib.model.PowerDeviceAddResultPojo
import zenmeto.com.xhbizlib.model.PowerDeviceH5LinkPojo
import zenmeto.com.xhbizlib.model.PowerDeviceTempAccountPojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class AddAuthXzPresenter(view: AddAuthXzProtocol.View) : BasePresenterImpl<AddAuthXzProtocol.View>(
    view
), AddAuthXzProtocol.Presenter {
    /**
     * Used only by the two add methods, for powerdeviceAdd and powerdeviceAddWithTemp.
     */
    private val dataSource: PersonalCardDataSourceImpl = PersonalCardDataSourceImpl()
    /**
     * Its instance serves the link and temporary-account requests.
     */
    private val pdDataSourceImpl = AuthPdDataSourceImpl()


    /**
     * Takes the token from UserService's current user rather than from the caller, unlike the add
     * methods.
     */
    override fun getH5Link() {
        val params: MutableMap<String, String> = HashMap()
        params["token"] = UserService.getInstance().currentUserToken
        RxRetrofitEnhancer.Builder(context)
            .errorToastShown(false)
            .build()
            .load(pdDataSourceImpl.instance.getH5Link(params))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxSubscriber<PowerDeviceH5LinkPojo>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    compositeDisposable.add(d)
                    view.showLoading("正在加载...")
                }

                // The enhancer's own error toast is switched off, so the message is shown here
                // instead.
                override fun onError(code: Int, msg: String) {
                    view.dismissLoading()
                    view.showToastMsg(msg)
                }

                override fun onNext(t: PowerDeviceH5LinkPojo) {
                    view.dismissLoading()
                    // TextUtils.isEmpty treats both null and "" as empty, so setH5Link only ever
                    // receives a non-empty link. An empty link becomes a failure toast.
                    if (!TextUtils.isEmpty(t.link)) {
                        view.setH5Link(t.link)
                    }else{
                        view.showToastMsg("获取链接失败！")
                    }
                }
            })
    }

    /**
     * Falls back to setLocalAccount when the request fails and also when the response code is
     * nonzero. setTempAccount is called only for code 0.
     */
    override fun getTempAccount() {
        val params: MutableMap<String, String> = HashMap()
        params["token"] = UserService.getInstance().currentUserToken
        RxRetrofitEnhancer.Builder(context)
            .errorToastShown(false)
            .build()
            .load(pdDataSourceImpl.instance.getTempAccount(params))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxSubscriber<PowerDeviceTempAccountPojo>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    compositeDisposable.add(d)
                    view.showLoading("正在加载...")
                }

                // No message is shown here; the view switches to the local account.
                override fun onError(code: Int, msg: String) {
                    view.dismissLoading()
                    view.setLocalAccount()
                }

                override fun onNext(t: PowerDeviceTempAccountPojo) {
                    view.dismissLoading()
                    if (t.code == 0) {
                        view.setTempAccount(t)
                    }else{
                        view.setLocalAccount()
                    }
                }
            })
    }

    /**
     * need_check is sent as the string "true" or "false". remark is optional.
     */
    override fun addAccountPd(
        token: String,
        pdid: String,
        pd_name: String,
        need_check: Boolean,
        subject: String,
        remark: String?
    ) {
        val params = HashMap<String, String>()
        params["token"] = token
        params["pdid"] = pdid
        params["pd_name"] = pd_name
        params["need_check"] = need_check.toString()
        params["subject"] = subject
        // A null remark leaves the key out of the map rather than sending an empty value.
        if (remark != null) {
            params["remark"] = remark
        }
        RxRetrofitEnhancer.Builder(context)
            .errorToastShown(false)
            .build()
            .load(dataSource.powerdeviceAdd(params))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxSubscriber<PowerDeviceAddResultPojo>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    compositeDisposable.add(d)
                    view.showLoading("正在加载...")
                }

                // Any failure reported by the subscriber ends here, with no call to
                // showAddSuccess.
                override fun onError(code: Int, msg: String) {
                    view.showToastMsg(msg)
                    view.dismissLoading()
                }

                // Whether the add succeeded is decided by the response code inside addAuthSuccess.
                override fun onNext(t: PowerDeviceAddResultPojo) {
                    view.dismissLoading()
                    addAuthSuccess(t)
                }

                override fun onComplete() {
                    super.onComplete()
                }
            })
    }


    /**
     * Only code 0 leads to showAddSuccess. Any other code, for example 1 or -1, shows only the
     * failure toast.
     */
    fun addAuthSuccess(t: PowerDeviceAddResultPojo){
        if (t.code == 0) {
            view.showToastMsg("添加授权成功")
            view.showAddSuccess()
        } else {
            view.showToastMsg("添加授权失败")
        }
    }

    /**
     * Sends the fields common to every type, then branches on type. Type 1 adds user names,
     * devices and account credentials. Every other type adds login count and link. A type 1
     * success also triggers sendMsg2AuthUser before the shared success handling.
     */
    override fun addTempAccountPd(
        token: String,
        type: Int,
        subject: String,
        remark: String,
        expired: Long,
        desktop_ids: String?,
        desktop_group_ids: String?,
        thirdparty_ids: String?,
        desktop_file_ids: String?,
        desktop_play_ids: String?,
        ssh_ids: String?,
        vnc_ids: String?,
        meeting_ids: String?,
        grant_chat: Boolean,
        grant_gift: Boolean,
        grant_space: Boolean,
        im_user_names: String?,
        pdids: MutableList<PdParame>?,
        account: String?,
        password: String?,
        loginCount: String?,
        loginLink: String?,
    ) {
        val params = HashMap<String, String>()
        params["token"] = token
        params["type"] = type.toString()
        params["subject"] = subject
        params["remark"] = remark
        // expired is sent as the decimal string of the Long. The same value is formatted again for
        // the message after success.
        params["expired"] = expired.toString()
        // Each id string is added under a key of the same name only when it is non-null. Omitted
        // keys are absent rather than empty.
        if (desktop_ids != null) {
            params["desktop_ids"] = desktop_ids
        }
        if (desktop_group_ids != null) {
            params["desktop_group_ids"] = desktop_group_ids
        }
        if (thirdparty_ids != null) {
            params["thirdparty_ids"] = thirdparty_ids
        }
        if (desktop_file_ids != null) {
            params["desktop_file_ids"] = desktop_file_ids
        }
        if (desktop_play_ids != null) {
            params["desktop_play_ids"] = desktop_play_ids
        }
        if (ssh_ids != null) {
            params["ssh_ids"] = ssh_ids
        }
        if (vnc_ids != null) {
            params["vnc_ids"] = vnc_ids
        }
        if (meeting_ids != null) {
            params["meeting_ids"] = meeting_ids
        }
        // Unlike the id strings, these three flags are always sent, as "true" or "false".
        params["grant_chat"] = grant_chat.toString()
        params["grant_gift"] = grant_gift.toString()
        params["grant_space"] = grant_space.toString()

        // In this branch account and password must be non-null. The !! operator throws
        // NullPointerException before any request is made if either is null.
        if (type == 1){
            if (im_user_names != null) {
                params["im_user_names"] = im_user_names
            }
            // The device list goes under the key "pds" as a JSON string from GsonUtil. It is
            // skipped when CommonUtils.isListEmpty reports it empty.
            if (!CommonUtils.isListEmpty(pdids)) {
                params["pds"] = GsonUtil.gsonString(pdids!!)
            }
            params["account"] = account!!
            params["password"] = password!!
        }else{
            if (loginCount != null) {
                params["login_count"] = loginCount
            }
            params["login_link"] = loginLink!!
        }
        // Always sent as "true", whatever arguments were passed.
        params["allow_share"] = true.toString()

        RxRetrofitEnhancer.Builder(context)
            .errorToastShown(false)
            .build()
            .load(dataSource.powerdeviceAddWithTemp(params))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxSubscriber<PowerDeviceAddResultPojo>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    compositeDisposable.add(d)
                    view.showLoading("正在加载...")
                }

                // Shows the error message here because the enhancer's own toast is off.
                override fun onError(code: Int, msg: String) {
                    view.showToastMsg(msg)
                    view.dismissLoading()
                }

                override fun onNext(t: PowerDeviceAddResultPojo) {
                    view.dismissLoading()
                    // For type 1 this runs before addAuthSuccess, and the message is sent only
                    // when t.code is zero. The expiry uses pattern "MM月dd HH:mm",
                    // giving for example "03月05 14:30".
                    if (type == 1 && t.code == 0){
                        view.sendMsg2AuthUser(t.uuid, t.powerdeviceId, subject
                            , DateFormatUtil.format("MM月dd HH:mm",expired))
                    }
                    addAuthSuccess(t)
                }
            })
    }
}
