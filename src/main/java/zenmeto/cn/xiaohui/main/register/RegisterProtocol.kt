/*
 * Sets out what the registration screen and its presenter must provide: the view shows tips and
 * interval feedback, and the presenter sends codes and carries out registration.
 */
package zenmeto.cn.xiaohui.main.register

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

interface RegisterProtocol {

    interface View : BaseView {
        fun intervalTime()
        fun showRegisterTip(msg: String)
    }


    interface Presenter : BasePresenter {
        fun getChatServerInfo(domain: String,mobile: String)
        fun getPublicValidateCode(mobile: String)
        fun getPasswordKey(pwd: String, mobile: String, code: String, name: String)
    }

}
