/*
 * Contract between the screen that adds an authorisation on a XiaoZhi power device and its
 * presenter. The Presenter carries the requests: the H5 link, the temporary account, adding an
 * account authorisation and adding a temporary-account authorisation. The View receives the
 * results and the follow-ups, such as the success state and the message to the authorised user.
 */
package zenmeto.cn.xiaohui.cloudaccount.xzauth.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.cloudaccount.xzauth.PdParame
import zenmeto.com.xhbizlib.model.PowerDeviceTempAccountPojo

/**
 * Adding an authorisation for a XiaoZhi power device: to an account, or as a temporary account.
 */
interface AddAuthXzProtocol {
    interface View : BaseView {
        fun setH5Link(h5Link: String)

        fun showAddSuccess()

        fun sendMsg2AuthUser(uuid: String, pid: String, subject: String, authTime: String)

        fun setTempAccount(result: PowerDeviceTempAccountPojo)

        fun setLocalAccount()
    }

    interface Presenter : BasePresenter {
        fun getH5Link()

        fun getTempAccount()

        /**
         * remark is the only optional parameter here. All the others must be given.
         */
        fun addAccountPd(token: String, pdid: String, pd_name: String, need_check: Boolean, subject: String, remark: String?)

        /**
         * Each id list is passed as a nullable string, so a category can be left out. pdids holds
         * the chosen devices as PdParame, and type and expired are passed on as given.
         */
        fun addTempAccountPd(
            token: String, type: Int, subject: String, remark: String, expired: Long,
            desktop_ids: String?, desktop_group_ids: String?, thirdparty_ids: String?, desktop_file_ids: String?,
            desktop_play_ids: String?, ssh_ids: String?, vnc_ids: String?, meeting_ids: String?,
            grant_chat: Boolean, grant_gift: Boolean, grant_space: Boolean, im_user_names: String?,
            pdids: MutableList<PdParame>?, account: String?, password: String?, loginCount: String?, loginLink: String?,
        )
    }
}
