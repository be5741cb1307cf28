/*
 * Loads the user's personal card over the network, turns the response into a
 * PersonalCardViewModel, keeps it on the presenter and passes it to the view. If the loaded card
 * has a blank QR code URL, the presenter asks the repository for a new QR uuid and then reloads
 * the card. A shared counter allows three such automatic refreshes before a blank card is shown.
 * resetQrCode is the user-triggered path: it clears the counter and adds a loading dialog and a
 * toast. Static helpers in the companion map PersonalCardPojo or BranchUser into the same view
 * model, and every subscription is added to compositeDisposable.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.addTo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.repository.PersonalCardRepository
import zenmeto.cn.xiaohui.repository.api.PersonalCardDataSourceImpl
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.system.UpdateService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.com.xhbizlib.model.PersonalCardPojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer

class MyPersonalCardPresenter(view: MyPersonalCardProtocol.View) : BasePresenterImpl<MyPersonalCardProtocol.View>(view), MyPersonalCardProtocol.Presenter {

    private val repository = PersonalCardRepository.get(context)
    private val dataSource  = PersonalCardDataSourceImpl()
    private val userService = UserService.getInstance()

    /**
     * Holds the last mapped card; it stays null until the first successful response.
     */
    private var personalCardViewModel: PersonalCardViewModel? = null
    /**
     * Remembered so that the QR reset path can reload the same card.
     */
    private var cardId : String? = null
    /**
     * Counts QR refresh attempts across all loads; only resetQrCode sets it back to zero.
     */
    private var refreshQrCodeCount =0
    override fun getMyPersonalCardViewModel(): PersonalCardViewModel? {
        return personalCardViewModel
    }

    override fun loadMyPersonalCard(cardId: String?) {
        this.cardId = cardId

        LogUtils.v(TAG, "start loadMyPersonalCard....card: $cardId")

        var param = HashMap<String, String>()
        // A missing token is sent as an empty string; card_id is sent only when it is non-null and
        // non-empty.
        param["token"] = userService.currentUserToken ?: ""
        cardId?.takeIf { it.isNotEmpty() }?.run { param["card_id"] = this }

        // Reads only from the network and skips the cache write. Error toasts are turned off
        // because failures are reported through view.onLoadingMyPersonalCardFailure.
        RxRetrofitEnhancer.Builder(context)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(false)
                .build()
                .loadData(dataSource.loadPersonalCardDetail(param))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    // The model is stored before the subscriber runs, so
                    // getMyPersonalCardViewModel returns it even when the blank-QR refresh path is
                    // taken instead of notifying the view.
                    var personalCardViewModel = transformPersonalCardPojoToViewModel(it)
                    this@MyPersonalCardPresenter.personalCardViewModel = personalCardViewModel
                    personalCardViewModel
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            // a card without QR code gets its QR code regenerated, at most 3 times
                            if(it.qrCodeUrl.isBlank()&&refreshQrCodeCount<3){
                                // With counts 0, 1 and 2 a refresh is started; after the third
                                // refresh the counter is 3, so the next blank card goes to the
                                // view. The loading indicator stays up while retrying, because
                                // dismissLoading is not called on this branch.
                                resetQrCodeInternal()
                            }else{
                                view.onLoadingMyPersonalCardSucceed(it)
                                view.dismissLoading()
                            }
                        }, {
                    // Falls back to an empty message when the error has none.
                    view.onLoadingMyPersonalCardFailure(it.localizedMessage ?:"")
                    view.dismissLoading()
                },
                        {
                        },
                        {
                            // Runs on subscribe, so each reload, including the automatic ones,
                            // shows the loading indicator.
                            view.showLoading("请稍候..")
                        }
                ) addTo compositeDisposable
    }
    /**
     * needShowDialog is true only when called from resetQrCode. It controls the loading dialog,
     * its dismissal and the success toast.
     */
    private fun resetQrCodeInternal(needShowDialog: Boolean = false){
        LogUtils.v(TAG, "start resetQrCode....")
        repository.refreshQrCodeUuid()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            LogUtils.v(TAG, "resetQrCode 成功 qr code url : " + it.qrCodeUrl)
                            // The card is reloaded whether the refresh succeeds or fails, so the
                            // view still gets a load result either way.
                            loadMyPersonalCard(cardId)
                            userService.saveQrCodeUuid(userService.getCurrentUserId(), it.qrId)
                            if (needShowDialog) {
                                with(view){
                                    dismissLoading()
                                    ToastUtil.getInstance().showToast("重置二维码成功")
                                }
                            }
                        },
                        {
                            LogUtils.v(TAG, "resetQrCode onError: " + it.localizedMessage)
                            loadMyPersonalCard(cardId)
                            if (needShowDialog) {
                                with(view){
                                    dismissLoading()
                                }
                            }
                        },
                        {
                        },
                        {
                            // Incremented on subscribe, so attempts are counted, not successes; a
                            // failing refresh still uses up one of the three.
                            refreshQrCodeCount++
                            if (needShowDialog)
                                view.showLoading("请稍候..")
                        }
                ) addTo compositeDisposable
    }
    override fun resetQrCode() {
        // Clearing the counter gives a manual reset a fresh budget of automatic refreshes.
        refreshQrCodeCount=0
        resetQrCodeInternal(true)
    }


    companion object {

        /**
         * Joins the first and second version segments into one number and compares it with 326.
         * For example, segments "3" and "26" give "326", which returns false. A blank first
         * segment becomes "2" and a blank second becomes "00", so a missing version gives 200 and
         * returns true. A result that is not numeric also returns true.
         */
        @JvmStatic
        fun isCurrentVersionBefore326(): Boolean {
            val userService = UserService.getInstance()
            val currentVersion = userService.currentUser.currentServerVersion
            var firstSegmentStr = UpdateService.getFirstSegment(currentVersion ?: "")
            if(firstSegmentStr.isBlank()){
                firstSegmentStr = "2"
            }
            val second = userService.currentUser.currentServerVersion
            var secondSegmentStr = UpdateService.getSecondSegment(second ?: "")
            if(secondSegmentStr.isBlank()){
                secondSegmentStr = "00"
            }
            val versionStr = firstSegmentStr + secondSegmentStr
            val versionInt = versionStr.toIntOrNull()
            return !(versionInt != null && versionInt >= 326)
        }

        /**
         * A contact has no card, so cardId is -1, the QR and share URLs are empty and every public
         * flag is true. mainNickname is the first tag, or empty when there are no tags, and
         * position reuses the joined branches.
         */
        @JvmStatic
        fun transformBranchUserToViewModel(branchUser: BranchUser): PersonalCardViewModel{
            return PersonalCardViewModel(cardId = -1,
                    avatarUrl = branchUser.avatarUrl ?: "",
                    qrCodeUrl = "",
                    backgroundUrl = "",
                    name = branchUser.nickname ?: "",
                    mainNickname = if(branchUser.tags.isNullOrEmpty()) "" else  branchUser.tags!!.first() ?: "",
                    nicknames = if(branchUser.tags.isNullOrEmpty()) "" else branchUser.tags!!.joinToString(),
                    branches = branchUser.branches.orEmpty().joinToString(),
                    mobile = branchUser.mobilephone ?: "",
                    email = branchUser.email ?: "",
                    introduction = "",
                    company = ChatServerService.getInstance().companyName ?: "",
                    position = branchUser.branches.joinToString(),
                    officialPosition = branchUser.position,
                    location = "",
                    shareUrl = "",
                    publicName = true,
                    publicMobile = true,
                    publicEmail = true,
                    publicIntroduction = true,
                    publicCompany = true,
                    publicPosition = true,
                    publicLocation = true,
                    publicNickname = true,
                    publicBranch = true,
                    isSupport2XXServerVersion = isCurrentVersionBefore326(),
                    memo = "",
                    tags = "")
        }

        /**
         * Each nullable text field becomes an empty string. Lists are joined with joinToString's
         * default ", " separator, and tags are joined by their titles. memo is taken from
         * toRemark, while remark is copied as is.
         */
        @JvmStatic
        fun transformPersonalCardPojoToViewModel(rawData: PersonalCardPojo): PersonalCardViewModel {
            return PersonalCardViewModel(
                    cardId = rawData.cardId,
                    avatarUrl = rawData.avatarUrl ?: "",
                    qrCodeUrl = rawData.qrcodeUrl ?: "",
                    backgroundUrl = rawData.backgroundUrl ?: "",
                    name = rawData.name ?: "",
                    mainNickname = rawData.nicknames?.firstOrNull() ?: "",
                    nicknames = rawData.nicknames?.joinToString() ?: "",
                    branches = rawData.branches?.joinToString() ?: "",
                    mobile = rawData.mobile ?: "",
                    email = rawData.email ?: "",
                    introduction = rawData.introduction ?: "",
                    company = rawData.company ?: "",
                    position = rawData.position ?: "",
                    officialPosition = rawData.officialPosition ?: "",
                    location = rawData.location ?: "",
                    shareUrl = rawData.shareUrl ?: "",
                    publicName = rawData.publicName,
                    publicMobile = rawData.publicMobile,
                    publicEmail = rawData.publicEmail,
                    publicIntroduction = rawData.publicIntroduction,
                    publicCompany = rawData.publicCompany,
                    publicPosition = rawData.publicPosition,
                    publicLocation = rawData.publicLocation,
                    publicNickname = rawData.publicNickname,
                    publicBranch = rawData.publicBranch,
                    isSupport2XXServerVersion = isCurrentVersionBefore326(),
                    memo = rawData.toRemark ?: "",
                    tags = rawData.toTags?.joinToString(transform = {
                                it.title
                            }) ?: "",
                    jobnum = rawData.jobnum ?:"",
                    remark = rawData.remark?:""
            )
        }


        /**
         * Log tag shared by the presenter's LogUtils calls.
         */
        private val TAG = "MyPersonalCardPresenter"

    }
}
