/*
 * Contract between the select-enterprises screen and its presenter. The view adds nothing to
 * BaseView, and the presenter offers two associatedLogin overloads.
 */
package zenmeto.cn.xiaohui.main.selectenterprises

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

import zenmeto.cn.xiaohui.bean.LoginDomainInfo

/**
 * 选择入驻企业
 */
interface SelectEnterprisesProtocol {
    interface View : BaseView {

    }

    interface Presenter : BasePresenter {
        // 关联登录
        fun associatedLogin(mobile: String?, info: LoginDomainInfo)
        /**
         * The default body does nothing, so the success callback fires only where an
         * implementation overrides it.
         */
        fun associatedLogin(mobile: String?,
                            info: LoginDomainInfo, onLoginSuccess: SelectEnterprisesActivity.OnLoginSuccess) {
        }
    }
}
