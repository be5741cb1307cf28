/*
 * Reports personal name card analytics through ReportHelper.instance, all under the event code
 * zhyXhSelfCard. Entering the card page sends a page event tied to the given Activity. Save,
 * share, QR reset and edit each send one click event. Every member is @JvmStatic, so Java callers
 * can call it on the class without going through Companion.
 */
package zenmeto.cn.xiaohui.report.biz

import android.app.Activity
import zenmeto.cn.xiaohui.report.ReportHelper

/**
 * 个人名片相关事件上报
 */
class PersonalCardEventReporter {
    companion object {
        private const val EVENT_CODE = "zhyXhSelfCard"
        private const val ENTER_PERSONAL_CARD = "personalNameCardPage"
        private const val SAVE = "save"
        private const val SHARE = "share"
        /**
         * The value sent is just "reset", although the constant name mentions the QR code; reports
         * will show only that value.
         */
        private const val RESET_QR_CODE = "reset"
        private const val EDIT = "edit"

        /**
         * 进入个人名片页面
         */
        @JvmStatic
         fun enterPersonalCardPageReport(activity: Activity) {
           ReportHelper.instance.addAutoPageEvent(activity,EVENT_CODE, ENTER_PERSONAL_CARD)
        }

        /**
         * 点击保存按钮
         */
        @JvmStatic
         fun saveReport() {
            ReportHelper.instance.addClickEvent(EVENT_CODE, SAVE)
        }

        /**
         * 点击分享按钮
         */
        @JvmStatic
         fun shareReport(){
            ReportHelper.instance.addClickEvent(EVENT_CODE, SHARE)
        }

        /**
         * 点击重置二维码按钮
         */
        @JvmStatic
         fun resetReport (){
            ReportHelper.instance.addClickEvent(EVENT_CODE, RESET_QR_CODE)
        }
        /**
         * 点击编辑按钮
         */
        @JvmStatic
         fun editReport(){
            ReportHelper.instance.addClickEvent(EVENT_CODE, EDIT)
        }
    }
}
