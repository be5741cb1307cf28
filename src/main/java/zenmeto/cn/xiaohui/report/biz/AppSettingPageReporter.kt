/*
 * Records analytics for the app settings screen through ReportHelper, all under the single event
 * code zhyXhSetting. Opening the screen is reported as an automatic page event tied to the
 * Activity. Each other function records a click event that names one entry or action on that
 * screen.
 */
package zenmeto.cn.xiaohui.report.biz

import android.app.Activity
import zenmeto.cn.xiaohui.report.ReportHelper

class AppSettingPageReporter {
    companion object{
        private const val EVENT_CODE = "zhyXhSetting"
        private const val SETTING_PAGE = "settingPage"
        private const val PASSWD_SETTING_PAGE = "passwdSettingPage"
        private const val XH_ASSISTANT_SETTING_PAGE = "xhAssistantSettingPage"
        private const val NEW_MESSAGE_SETTING_PAGE = "newMessageSettingPage"
        private const val DEVICE_SETTING_PAGE = "deviceSettingPage"
        private const val CALL_REJECT_SETTING_PAGE = "callRejectSettingPage"
        private const val PERSONAL_INFO_COLLECTION_PAGE = "personalInfoCollectionPage"
        private const val THIRD_PARTY_INFO_SHARE_PAGE = "thirdPartyInfoSharePage"
        private const val CANCEL_ACCOUNT = "cancelAccount"
        private const val LOGOUT = "logout"

        /**
         * The only function here that takes an Activity and records a page event rather than a
         * click.
         */
        fun toSettingActivity(activity:Activity){
            ReportHelper.instance.addAutoPageEvent(activity,EVENT_CODE, SETTING_PAGE)
        }
        fun passwdSettingPage(){
            ReportHelper.instance.addClickEvent(EVENT_CODE, PASSWD_SETTING_PAGE)
        }
        fun xhAssistantSettingPage(){
            ReportHelper.instance.addClickEvent(EVENT_CODE, XH_ASSISTANT_SETTING_PAGE)
        }
        fun newMessageSettingPage(){
            ReportHelper.instance.addClickEvent(EVENT_CODE, NEW_MESSAGE_SETTING_PAGE)
        }
        fun deviceSettingPage(){
            ReportHelper.instance.addClickEvent(EVENT_CODE, DEVICE_SETTING_PAGE)
        }
        fun callRejectSettingPage(){
            ReportHelper.instance.addClickEvent(EVENT_CODE, CALL_REJECT_SETTING_PAGE)
        }
        fun personalInfoCollectionPage(){
            ReportHelper.instance.addClickEvent(EVENT_CODE, PERSONAL_INFO_COLLECTION_PAGE)
        }
        fun thirdPartyInfoSharePage(){
            ReportHelper.instance.addClickEvent(EVENT_CODE, THIRD_PARTY_INFO_SHARE_PAGE)
        }
        /**
         * cancelAccount and logout record only the tap; nothing here checks whether the action
         * then succeeds.
         */
        fun cancelAccount(){
            ReportHelper.instance.addClickEvent(EVENT_CODE, CANCEL_ACCOUNT)
        }
        fun logout() {
            ReportHelper.instance.addClickEvent(EVENT_CODE, LOGOUT)
        }
    }
}
