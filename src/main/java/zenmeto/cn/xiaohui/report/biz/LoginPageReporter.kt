/*
 * Reports analytics for the login screen under one event code. It sends a page event when the
 * login activity is shown. It sends separate click events for the login, register and enterprise
 * buttons, for login success and failure, and for opening the app.
 */
package zenmeto.cn.xiaohui.report.biz

import android.app.Activity
import zenmeto.cn.xiaohui.report.ReportHelper

class LoginPageReporter {
    companion object{
        private const val EVENT_CODE = "zhyXhLogin"
        /**
         * LOGIN_PAGE and OPEN_APP are public, unlike the other names, so code outside this
         * companion can use them.
         */
        const val LOGIN_PAGE = "loginPage"
        private const val LOGIN_BUTTON = "loginButton"
        private const val REGISTER_BUTTON = "registerButton"
        private const val ENTERPRISE_ENTER = "enterpriseEnter"
        private const val LOGIN_SUCCESSFUL = "loginSuccessful"
        const val OPEN_APP = "openApp"
        private const val LOGIN_FAILURE = "loginFailure"

        fun toLoginActivity(activity: Activity){
            ReportHelper.instance.addAutoPageEvent(activity, EVENT_CODE, LOGIN_PAGE)
        }

        fun loginButton(){
            ReportHelper.instance.addClickEvent(EVENT_CODE, LOGIN_BUTTON)
        }

        fun registerButton() {
            ReportHelper.instance.addClickEvent(EVENT_CODE, REGISTER_BUTTON)
        }
        fun enterpriseEnter(){
            ReportHelper.instance.addClickEvent(EVENT_CODE, ENTERPRISE_ENTER)
        }

        fun loginSuccessful() {
            ReportHelper.instance.addClickEvent(EVENT_CODE, LOGIN_SUCCESSFUL)
        }

        fun openApp() {
            ReportHelper.instance.addClickEvent(EVENT_CODE, OPEN_APP)
        }
        fun loginFailure(){
            ReportHelper.instance.addClickEvent(EVENT_CODE, LOGIN_FAILURE)
        }
    }

}
