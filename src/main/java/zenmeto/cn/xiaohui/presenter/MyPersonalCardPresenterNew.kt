/*
 * Loads the current user's personal card from the network, turns it into a PersonalCardViewModel
 * and hands it to the view. When the returned card has a blank QR code URL, it asks the repository
 * to refresh the QR code id and then loads the card again, at most three times. loadMyPersonalCard
 * and resetQrCodeInternal call each other and share cardId and refreshQrCodeCount; resetQrCode
 * starts a fresh attempt budget for a reset the user asked for. The companion functions build view
 * models from a network pojo or a BranchUser and compare the server version with 326.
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

class MyPersonalCardPresenterNew(view: MyPersonalCardProtocol.View): BasePresenterImpl<MyPersonalCardProtocol.View>(view), MyPersonalCardProtocol.Presenter {

    private val repository = PersonalCardRepository.get(context)
    private val dataSource = PersonalCardDataSourceImpl()
    private val userService: UserService = UserService.getInstance()
    /**
     * Kept so that the reload after a QR refresh asks for the same card.
     */
    private var cardId: String? = null

    /**
     * Null until a load succeeds; it is set inside map, so it also caches a card whose QR URL is
     * blank and is about to be refreshed.
     */
    private var myPersonalCardViewModel: PersonalCardViewModel? = null

    override fun getMyPersonalCardViewModel(): PersonalCardViewModel? = myPersonalCardViewModel

    /**
     * Bounds the refresh loop and is never reset by loadMyPersonalCard, so once three refreshes
     * are used up, later blank cards go straight to the view until resetQrCode runs.
     */
    private var refreshQrCodeCount = 0

    override fun loadMyPersonalCard(cardId: String?) {
        this.cardId = cardId
        LogUtils.v(TAG, "start loadMyPersonalCard....card: $cardId")
        val args = mutableMapOf<String, String>()
        args["token"] = userService?.currentUserToken ?: ""

        cardId?.let {
            // A null or empty cardId sends the request without a card_id entry.
            if (it.isNotEmpty()) {
                args["card_id"] = it
            }
        }

        // Network only, with no cache write and no toast from the enhancer; failures reach the
        // view through onLoadingMyPersonalCardFailure instead.
        RxRetrofitEnhancer.Builder(context)
            .onlyReadNetwork()
            .dontWriteCache()
            .errorToastShown(false)
            .build()
            .loadData(dataSource.loadPersonalCardDetail(args))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                val viewModel = transformPersonalCardPojoToViewModel(it)
                myPersonalCardViewModel = viewModel
                viewModel
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // a card without qr code triggers a limited number of qr code refreshes
                if (it.qrCodeUrl.isBlank() && refreshQrCodeCount < 3) {
                    // The loading indicator stays up during the refresh. Trace with the server
                    // always blank: the count goes 1, 2, 3 across three refreshes, and the fourth
                    // load fails the 3 < 3 check, so the card is shown with an empty QR URL.
                    resetQrCodeInternal()
                }else {
                    view.onLoadingMyPersonalCardSucceed(it)
                    view.dismissLoading()
                }
            }, {
                view.onLoadingMyPersonalCardFailure(it.localizedMessage
                    ?: "")
                view.dismissLoading()
            }, {}, {
                // Runs on every subscription, including each reload started by a refresh.
                view.showLoading("请稍候..")
            })
            .addTo(compositeDisposable)
    }

    /**
     * needShowDialog is true only from resetQrCode; it adds this call's own loading indicator and
     * the success toast.
     */
    private fun resetQrCodeInternal(needShowDialog: Boolean = false){
        LogUtils.v(TAG, "start resetQrCode....")
        repository.refreshQrCodeUuid()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                LogUtils.v(TAG, "resetQrCode 成功 qr code url : ${it.qrCodeUrl}")
                // The card is reloaded on both success and error, so a failing refresh still
                // loops; the counter is what stops it.
                loadMyPersonalCard(cardId)
                // Stores the new QR id under the current user's id.
                userService.saveQrCodeUuid(userService.currentUserId, it.qrId)
                if (needShowDialog) {
                    view.dismissLoading()
                    ToastUtil.getInstance().showToast("重置二维码成功")
                }
            }, {
                LogUtils.v(TAG, "resetQrCode onError: ${it.localizedMessage}")
                loadMyPersonalCard(cardId)
                if (needShowDialog) {
                    view.dismissLoading()
                }
            }, {}, {
                // Counted at subscription, before the result is known, so failed attempts use up
                // the budget too.
                refreshQrCodeCount++
                if (needShowDialog) {
                    view.showLoading("请稍候..")
                }
            })
            .addTo(compositeDisposable)
    }

    override fun resetQrCode() {
        // A user reset gets three new attempts even if earlier loads used them all.
        refreshQrCodeCount = 0
        resetQrCodeInternal(true)
    }

    companion object {
        private const val TAG = "MyPersonalCardPresenter"
        @JvmStatic
        fun isCurrentVersionBefore326(): Boolean {
            val userService = UserService.getInstance()
            val currentVersionStr = StringBuilder()
                .append(UpdateService.getFirstSegment(userService.currentUser.currentServerVersion
                    ?: "").takeUnless { it.isBlank() } ?: "2")
                .append(UpdateService.getSecondSegment(userService.currentUser.currentServerVersion
                    ?: "").takeUnless { it.isBlank() } ?: "00").toString()

            val currentVersionCode = currentVersionStr.toIntOrNull() ?: 0
            return currentVersionCode < 326
        }

        @JvmStatic
        fun transformBranchUserToViewModel(branchUser: BranchUser): PersonalCardViewModel {
            // A contact has no card, so cardId is -1, the QR, share and background URLs are empty,
            // every field is public, and position repeats the joined branches.
            return PersonalCardViewModel(
                cardId = -1,
                avatarUrl = branchUser.avatarUrl ?: "",
                qrCodeUrl = "",
                backgroundUrl = "",
                name = branchUser.nickname ?: "",
                mainNickname = branchUser.tags?.firstOrNull() ?: "",
                nicknames = branchUser.tags?.joinToString() ?: "",
                branches = branchUser.branches?.joinToString() ?: "",
                mobile = branchUser.mobilephone ?: "",
                email = branchUser.email ?: "",
                introduction = "",
                company = ChatServerService.getInstance().companyName ?: "",
                position = branchUser.branches?.joinToString() ?: "",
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
                tags = ""
            )
        }
        @JvmStatic
        fun transformPersonalCardPojoToViewModel(rawData: PersonalCardPojo): PersonalCardViewModel {
            // Null strings become "", and lists are joined with joinToString's default ", ". The
            // first nickname becomes mainNickname, memo comes from toRemark, and tags joins each
            // tag's name.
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
                tags = rawData.toTags?.joinToString { it.name } ?: ""
            )
        }
    }
}
