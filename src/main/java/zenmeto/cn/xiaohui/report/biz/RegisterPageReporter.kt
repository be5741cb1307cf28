/*
 * Reports registration page analytics through ReportHelper.instance under the event code
 * zhyXhRegister. toRegisterActivity records the page event for the passed Activity. Every other
 * method sends one click event with a fixed element name, including outcome and prompt events that
 * are not taps.
 */
package zenmeto.cn.xiaohui.report.biz

import android.app.Activity
import zenmeto.cn.xiaohui.report.ReportHelper

class RegisterPageReporter {
    companion object {
        private const val EVENT_CODE = "zhyXhRegister"
        private const val REGISTER_PAGE = "registerPage"
        private const val REGISTER_BUTTON = "registerButton"
        private const val SEND_VERIFY_CODE = "sendVerifyCode"
        private const val RETURN_BUTTON = "returnButton"
        /**
         * Unlike the other names this one is public, so code outside the class can read it.
         */
        const val REGISTER_SUCCESSFUL = "registerSuccessful"
        private const val REGISTER_FAILURE = "registerFailure"
        private const val AGREEMENT_PROMPTED = "agreementPrompted"
        fun toRegisterActivity(activity: Activity) {
            ReportHelper.instance.addAutoPageEvent(activity, EVENT_CODE, REGISTER_PAGE)
        }

        fun registerButton() {
            ReportHelper.instance.addClickEvent(EVENT_CODE, REGISTER_BUTTON)
        }

        fun sendVerifyCode() {
            ReportHelper.instance.addClickEvent(EVENT_CODE, SEND_VERIFY_CODE)
        }

        fun returnButton() {
            ReportHelper.instance.addClickEvent(EVENT_CODE, RETURN_BUTTON)
        }

        /**
         * Success, failure and the agreement prompt are also sent through addClickEvent, so in
         * reports they are told apart from real taps only by element name.
         */
        fun registerSuccessful() {
            ReportHelper.instance.addClickEvent(EVENT_CODE, REGISTER_SUCCESSFUL)
        }

        fun registerFailure() {
            ReportHelper.instance.addClickEvent(EVENT_CODE, REGISTER_FAILURE)
        }
        fun agreementPrompted(){
            ReportHelper.instance.addClickEvent(EVENT_CODE, AGREEMENT_PROMPTED)
        }
    }
}
