/*
 * Drives the screen that edits the current user's personal card, holding a PersonalCardViewModel
 * that the view supplies and sending it to PersonalCardRepository on submit. The card data comes
 * either from the launching Intent or from a network fetch, and the view hands it back through
 * setPersonalCardViewModel. That call must come before submitting, selecting or loading
 * backgrounds, because those paths read the lateinit viewModel. An update can be followed by a
 * default-mail request when a Mail was set. Background choices, the random avatar and the card
 * fetch are Rx streams whose disposables all go into compositeDisposable.
 */
package zenmeto.cn.xiaohui.presenter

import android.annotation.SuppressLint
import android.content.Intent

import com.blankj.utilcode.util.RegexUtils
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.addTo
import com.lanvalor.xhcommonlib.utils.GsonUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import me.jessyan.art.utils.ArtUtils

import zenmeto.cn.powerbabe.mail.model.MailRepository
import zenmeto.cn.powerbabe.mail.model.entity.BaseResponse
import zenmeto.cn.powerbabe.mail.model.entity.Mail
import zenmeto.cn.xiaohui.adapter.PersonalCardBgViewModel
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.repository.PersonalCardRepository
import zenmeto.cn.xiaohui.repository.api.PersonalCardDataSourceImpl
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback
import zenmeto.com.xhbizlib.model.PersonalCardPojo
import zenmeto.com.xhbizlib.model.RandomAvatarPojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

import android.text.TextUtils

class EditPersonalCardPresenter(view: EditPersonalCardProtocol.View) : BasePresenterImpl<EditPersonalCardProtocol.View>(view), EditPersonalCardProtocol.Presenter {

    private val repository = PersonalCardRepository.get(context)

    private val dataSource = PersonalCardDataSourceImpl()

    /**
     * Returns the live backing list, not a copy: it is empty until loadPersonalCardBackground
     * emits, and it is refilled in place on each emission.
     */
    override fun getPersonalCardBackgroundList(): List<PersonalCardBgViewModel> = backgroundList

    private val backgroundList = ArrayList<PersonalCardBgViewModel>()

    /**
     * Reading this before setPersonalCardViewModel runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: PersonalCardViewModel

    /**
     * When null, the submit chain skips the default-mail request.
     */
    private var mail: Mail? = null

    /**
     * Returns "" when the input is valid, otherwise the message for the first failing check. Email
     * is checked only when not blank, then name, then company. For example, email "abc" with a
     * blank name returns the email message, not the name one.
     */
    override fun invalidateInput(): String {
        if((viewModel.email.isNotBlank() && !isEmail(viewModel.email))) {
            return "请输入正确的邮箱地址"
        }
        if(viewModel.name.isBlank()) {
            return "请输入名字"
        }
        // Company name is mandatory only when the user is not on the PMP version.
        if (!userService.isYesPMPVersion()) {
            if (viewModel.companyName.isBlank()) {
                return Cxt.getStr(zenmeto.cn.xiaohui.R.string.person_card_company)
            }
        }
        return ""
    }

    private val userService: UserService = UserService.getInstance()

    override fun submitPersonalCard()  {
        LogUtils.v(TAG, "start submitPersonalCard , viewModel: ${viewModel}")

        // An invalid input only shows a toast, so no request is made and no loading indicator
        // appears.
        val inputTips  = invalidateInput()
        if(inputTips.isNotBlank()) {
            ToastUtil.getInstance().showToast(inputTips)
            return
        }
        
        
        repository.updateMyPersonalCard(backgroundUrl = viewModel.backgroundUrl,
                name = viewModel.name,
                mobile = viewModel.mobile,
                email = viewModel.email,
                introduction = viewModel.introduction,
                companyName = viewModel.companyName,
                position = viewModel.position,
                location = viewModel.location,
                isPublicCompanyName = viewModel.publicCompany,
                isPublicMobile = viewModel.publicMobile,
                isPublicEmail = viewModel.publicEmail,
                isPublicPosition = viewModel.publicPosition,
                isPublicLocation = viewModel.publicLocation,
                isPublicNickName = viewModel.publicNickName,
                isPublicBranch = viewModel.publicBranch)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap {
                    // Runs after the card update emits. With a mail set, the default-mail request
                    // is chained, so onNext waits for it. Without one, just(0L) still emits once
                    // so the success path fires.
                    if(mail != null) {
                        setDefaultMail(mail!!)
                    } else Observable.just(0L)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Runs once per emission of the flatMapped stream, which is one per update
                    // response in both branches.
                    LogUtils.v(TAG, "submitPersonalCard onNext...")
                    ToastUtil.getInstance().showToast("修改我的名片信息成功")
                    view.dismissLoading()
                    view.onSubmitMyPersonalCardSucceed()

                }, {
                    // The error can come from the default-mail step, which runs only after the
                    // card update itself has already emitted.
                    LogUtils.v(TAG, "submitPersonalCard onError...")
                    view.dismissLoading()
                    view.onSubmitMyPersonalCardFailure(errorMsg = it.localizedMessage ?: "")
                }, {

                }, {
                    // The fourth lambda runs at subscription time, so loading shows before the
                    // request starts.
                    view.showLoading("请稍候..")
                }) addTo compositeDisposable
    }

    override fun selectPersonalCardBackground(url: String) {
        // Only changes the in-memory model; the server sees it on the next submitPersonalCard.
        viewModel.backgroundUrl = url
    }

    override fun setPersonalCardViewModel(viewModel: PersonalCardViewModel) {
        LogUtils.v(TAG, "setPersonalCardViewModel , viewModel: ${viewModel}")
        this.viewModel = viewModel
    }

    override fun getPersonalCardViewModel(): PersonalCardViewModel = viewModel

    @SuppressLint("DefaultLocale")
    override fun loadPersonalCardBackground() {

        // Read and write use the same key, so the cached list can be delivered first and the
        // network result afterwards.
        val cacheKey = "loadPersonalCardBackground"

        RxRetrofitEnhancer.Builder(this.context)
                .readCacheThenNetwork(cacheKey)
                .writeCache(cacheKey)
                .errorToastShown(true)
                .build()
                .loadData(dataSource.loadPersonalCardBackground("${UserService.getInstance()?.getCurrentUserToken() ?: ""}"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    // Each URL becomes an entry with an empty label; the log line only reports
                    // whether it matches the current background ignoring case.
                    it.map {
                        LogUtils.v(TAG, "viewModel.backgroundUrl: ${viewModel.backgroundUrl} , url: ${it} , is the same : ${viewModel.backgroundUrl.toLowerCase() == it.toLowerCase()}")
                        PersonalCardBgViewModel(it, "")
                    }.toMutableList().apply {
                        // Prepends an entry with an empty URL labelled as the default, so three
                        // server URLs give four entries, and choosing it sets backgroundUrl to "".
                        add(0, PersonalCardBgViewModel("", "默认"))
                    }
                }
                .subscribe(object :RxSubscriber<List<PersonalCardBgViewModel>>() {

                    override fun onError(code: Int, msg: String) {

                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        // Registered so the request is disposed together with the presenter's
                        // other streams.
                        compositeDisposable.add(d)
                    }

                    override fun onNext(value: List<PersonalCardBgViewModel>) {
                        LogUtils.v(TAG, "loadPersonalCardBackground , onNext...")
                        // Clear-then-add makes a later network emission replace the cached one
                        // instead of appending to it.
                        this@EditPersonalCardPresenter.backgroundList.clear()
                        this@EditPersonalCardPresenter.backgroundList.addAll(value)
                    }
                })

    }

    private fun isEmail(email: String): Boolean {
        return RegexUtils.isEmail(email)
    }

    companion object {
        const val TAG = "EditPersonalCardPresenter"
    }

    override fun setRandomAvatar() {
        loadRandomAvatar()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // An empty string means no avatar was obtained, and the view is not notified.
                    if (!TextUtils.isEmpty(it)) {
                        this.view.onSettingAvatarUrlSuccess(it)
                    }
                },{
                    // Errors are reported through the submit-failure callback, not a separate
                    // avatar callback.
                    this.view.onSubmitMyPersonalCardFailure(it.localizedMessage?:"")
                }).apply {
                    compositeDisposable.add(this)
                }
    }

    private fun loadRandomAvatar(): Observable<String> {
        // Bridges the callback-based ChatServerRequest into an Observable. It emits avatarUrl when
        // non-empty. A blank URL, a parse exception or a failed request each emit "" instead of an
        // error.
        return Observable.unsafeCreate { emitter ->
            ChatServerRequest.build()
                    .url("/business/user/avatar/update")
                    .param("token", userService.getCurrentUserToken())
                    .success(object : ReqCallback {
                        override fun callback(resp: JsonRestResponse?) {
                            try {
                                // The response is re-parsed from its string form into
                                // RandomAvatarPojo; any exception here falls to the catch below.
                                val response = GsonUtil.gsonToBean(resp.toString(), RandomAvatarPojo::class.java)
                                if(!TextUtils.isEmpty(response.avatarUrl)) {
                                    emitter.onNext(response.avatarUrl)
                                    emitter.onComplete()
                                } else {
                                    emitter.onNext("")
                                    emitter.onComplete()
                                }
                            } catch (e: Exception) {
                                emitter.onNext("")
                            }
                        }
                    }).fail(object : ReqCallback{
                        override fun callback(resp: JsonRestResponse?) {
                            emitter.onNext("")
                        }
                    }).get()
        }
    }

    override fun fetchPersonalCardDataFromNetworkOrIntent(intent: Intent) {

        // A view model passed in the Intent wins, and the network is not contacted.
        val viewModel = intent.getSerializableExtra("EDIT_PERSONAL_CARD_KEY") as? PersonalCardViewModel

        if(viewModel != null) {
            view.onFetchPersonalCardDataFromNetworkOrIntentSucceed(viewModel)
            return
        }

        // Network only, with no cache read or write. Error toasts are off because failures go to
        // the view's failure callback.
        RxRetrofitEnhancer.Builder(this.context)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(false)
                .build()
                .loadData(dataSource.loadPersonalCardDetail(hashMapOf("token" to (userService?.getCurrentUserToken() ?: ""))))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    // Conversion to the view model reuses MyPersonalCardPresenter's companion
                    // transformer.
                    MyPersonalCardPresenter.transformPersonalCardPojoToViewModel(it)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The view receives the model here and is expected to pass it back via
                    // setPersonalCardViewModel.
                    view.onFetchPersonalCardDataFromNetworkOrIntentSucceed(it)
                    view.dismissLoading()
                },{
                    view.onFetchPersonalCardDataFromNetworkOrIntentFailed(it.localizedMessage ?: "")
                    view.dismissLoading()
                },{

                }, {
                    view.showLoading("请稍候..")
                }) addTo compositeDisposable
    }

    /**
     * Only stored; it takes effect in the flatMap of the next submitPersonalCard.
     */
    override fun setEmail(email: Mail?) { this.mail = email }

    /**
     * Creates MailRepository from the app component on each call. The mail's chatserverId is
     * passed as a string, with true as the final argument.
     */
    fun setDefaultMail(email: Mail): Observable<BaseResponse<Any>> = ArtUtils.obtainAppComponentFromContext(XiaohuiApp.getApp()).repositoryManager()
            .createRepository(MailRepository::class.java)
            .setDefaultMail(email.id, email.chatserverId.toString(), email.imUserName,
                    email.mailAccount, email.mailPassword, true)
}
