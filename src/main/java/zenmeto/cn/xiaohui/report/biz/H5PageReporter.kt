/*
 * Reports click events from web pages, keyed by the current page id that callers store in h5PageId
 * before calling any report method. Each method returns without reporting while the id is empty.
 * Otherwise getEventCode picks the event code from the id, and the method adds one click event.
 */
package zenmeto.cn.xiaohui.report.biz

import android.util.Log
import kotlin.jvm.JvmStatic
import zenmeto.cn.xiaohui.report.ReportHelper

object H5PageReporter{
    private const val TAG = "H5PageReporter"
    const val EVENTCODE_ZHYGWTEAM = "zhyGwTeam"
    const val ENTERPRISECERTIFICATE_RETURN = "enterpriseCertificateReturn"
    const val PERSONALCERTIFICATE_RETURN = "personalCertificateReturn"

    const val EVENTCODE_ZHYXZORDER = "zhyXzOrder"
    const val RETURN_BUTTON = "returnButton"

    /**
     * Holds the page id for every later report until it is replaced. An empty value turns all
     * three report methods into no-ops.
     */
    @JvmStatic
    var h5PageId: String = ""

    @JvmStatic
    fun addBackEvent(){
        if(h5PageId.isEmpty()){
            return
        }
        val eventCode = getEventCode()

        // For example, "certificateCompany" gives event code zhyGwTeam with
        // enterpriseCertificateReturn, and "orderList" gives zhyXzOrder with returnButton. An
        // unlisted id gives an empty code and an empty name.
        val bizName = when(h5PageId){
            "buyPackageDetail" -> RETURN_BUTTON
            "certificateCompany" -> ENTERPRISECERTIFICATE_RETURN
            "certificatePersonal" -> PERSONALCERTIFICATE_RETURN
            "orderList" -> RETURN_BUTTON
            else -> ""
        }
        ReportHelper.instance.addClickEvent(eventCode, bizName)
    }

    @JvmStatic
    fun shareInCreate(){
        if(h5PageId.isEmpty()){
            return
        }
        val eventCode = getEventCode()
        val bizName = "shareInCreate"
        ReportHelper.instance.addClickEvent(eventCode, bizName)
    }

    @JvmStatic
    fun shareInChannel(type: Int){
        // The channel type is only logged; it is not part of the reported event.
        Log.i(TAG,"shareInChannel: $type")
        if(h5PageId.isEmpty()){
            return
        }
        val eventCode = getEventCode()
        val bizName = "shareInChannel"
        ReportHelper.instance.addClickEvent(eventCode, bizName)
    }

    /**
     * Keep this id list in step with the one in addBackEvent, so that each back event gets a
     * matching code and name.
     */
    private fun getEventCode(): String{
        return when(h5PageId){
            "certificatePersonal" -> EVENTCODE_ZHYGWTEAM
            "certificateCompany" -> EVENTCODE_ZHYGWTEAM
            "buyPackageDetail" -> EVENTCODE_ZHYGWTEAM
            "orderList" -> EVENTCODE_ZHYXZORDER
            else -> ""
        }
    }


}
