/*
 * Declares the contract for editing a personal card. The Presenter loads card data from the
 * network or an Intent, changes the avatar, email and background, and submits the card. It also
 * holds a PersonalCardViewModel and a background list that the screen reads and replaces through
 * getters and setters. The View gets a success and a failure callback for loading, avatar setting
 * and submitting.
 */
package zenmeto.cn.xiaohui.presenter

import android.content.Intent
import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.powerbabe.mail.model.entity.Mail
import zenmeto.cn.xiaohui.adapter.PersonalCardBgViewModel

interface EditPersonalCardProtocol {

    interface View : BaseView {
        fun onFetchPersonalCardDataFromNetworkOrIntentFailed(errMsg: String)

        fun onFetchPersonalCardDataFromNetworkOrIntentSucceed(data: zenmeto.cn.xiaohui.presenter.PersonalCardViewModel)

        fun onSettingAvatarUrlSuccess(avatarUrl: String)

        fun onSettingAvatarFailure(errMsg: String)

        fun onSubmitMyPersonalCardSucceed()

        fun onSubmitMyPersonalCardFailure(errorMsg: String)
    }

    interface Presenter : BasePresenter {
        fun fetchPersonalCardDataFromNetworkOrIntent(intent: Intent)

        fun setRandomAvatar()

        fun setEmail(email: Mail?)

        fun selectPersonalCardBackground(url: String)

        fun loadPersonalCardBackground()

        fun submitPersonalCard()

        fun invalidateInput(): String

        fun getPersonalCardViewModel(): zenmeto.cn.xiaohui.presenter.PersonalCardViewModel
        fun setPersonalCardViewModel(viewModel: zenmeto.cn.xiaohui.presenter.PersonalCardViewModel)
        fun getPersonalCardBackgroundList(): List<PersonalCardBgViewModel>
    }
}
