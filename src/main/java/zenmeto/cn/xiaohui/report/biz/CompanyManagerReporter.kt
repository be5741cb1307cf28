/*
 * Records enterprise analytics under two event codes. zhyXhEnterprise covers the enterprise screen
 * and its create, join, certification and close actions. zhyGwJoinEnterprise covers the join flow,
 * including whether joining succeeded or failed. Each screen gets one page event tied to its
 * Activity, and everything else is a click event.
 */
package zenmeto.cn.xiaohui.report.biz

import android.app.Activity
import zenmeto.cn.xiaohui.report.ReportHelper

 object CompanyManagerReporter{

     /**
      * The business names are private, but the two event codes are public constants.
      */
     private const val ENTERPRISE_PAGE = "enterprisePage"
     private const val CREATE_ENTERPRISE = "createEnterprise"
     private const val JOIN_ENTERPRISE = "joinEnterprise"
     private const val PERSONAL_CERTIFICATION = "personalCertification"
     private const val ENTERPRISE_CERTIFICATION = "enterpriseCertification"
     private const val CLOSE_I_KNOEN = "closeIKnown"

     private const val JOIN_ENTERPRISE_PAGE = "joinEnterprisePage"
     private const val JOIN_CONFIRM_BUTTON = "joinConfirmButton"
     private const val JOIN_SUCCESSFUL = "joinSuccessful"
     private const val JOIN_FAILURE = "joinFailure"
     /**
      * Shared by both flows; the event code passed with it tells the two return taps apart.
      */
     private const val RETURN_BUTTON = "returnButton"

     const val EVENT_CODE_ZHYXHENTERPISE = "zhyXhEnterprise"
     @JvmStatic
    fun enterprisePage(activity: Activity){
        ReportHelper.instance.addAutoPageEvent(activity,EVENT_CODE_ZHYXHENTERPISE, ENTERPRISE_PAGE)
    }
    @JvmStatic
    fun createEnterprise(){
        ReportHelper.instance.addClickEvent(EVENT_CODE_ZHYXHENTERPISE, CREATE_ENTERPRISE)
    }
    @JvmStatic
    fun joinEnterprise(){
        ReportHelper.instance.addClickEvent(EVENT_CODE_ZHYXHENTERPISE, JOIN_ENTERPRISE)
    }
    @JvmStatic
    fun personalCertification(){
        ReportHelper.instance.addClickEvent(EVENT_CODE_ZHYXHENTERPISE, PERSONAL_CERTIFICATION)
    }
     @JvmStatic
     fun enterpriseCertification(){
         ReportHelper.instance.addClickEvent(EVENT_CODE_ZHYXHENTERPISE, ENTERPRISE_CERTIFICATION)
     }
     @JvmStatic
     fun closeIKnown(){
         ReportHelper.instance.addClickEvent(EVENT_CODE_ZHYXHENTERPISE, CLOSE_I_KNOEN)
     }
     /**
      * Reports the return tap under zhyXhEnterprise, while returnButtonJoinEnterprise reports the
      * same name under zhyGwJoinEnterprise.
      */
     @JvmStatic
     fun returnButtonXhEnterpise(){
         ReportHelper.instance.addClickEvent(EVENT_CODE_ZHYXHENTERPISE,RETURN_BUTTON)
     }


     const val EVENT_CODE_ZHYGWJOINENTERPRISE = "zhyGwJoinEnterprise"
     @JvmStatic
     fun joinEnterprisePage(activity: Activity){
         ReportHelper.instance.addAutoPageEvent(activity,EVENT_CODE_ZHYGWJOINENTERPRISE, JOIN_ENTERPRISE_PAGE)
     }
    @JvmStatic
     fun joinConfirmButton(){
        ReportHelper.instance.addClickEvent(EVENT_CODE_ZHYGWJOINENTERPRISE, JOIN_CONFIRM_BUTTON)
    }
     /**
      * joinSuccessful and joinFailure are recorded as click events, so callers report the join
      * outcome through the same path as a button tap.
      */
     @JvmStatic
     fun joinSuccessful(){
         ReportHelper.instance.addClickEvent(EVENT_CODE_ZHYGWJOINENTERPRISE, JOIN_SUCCESSFUL)
     }
     @JvmStatic
     fun joinFailure(){
         ReportHelper.instance.addClickEvent(EVENT_CODE_ZHYGWJOINENTERPRISE, JOIN_FAILURE)
     }
     @JvmStatic
     fun returnButtonJoinEnterprise(){
         ReportHelper.instance.addClickEvent(EVENT_CODE_ZHYGWJOINENTERPRISE, RETURN_BUTTON)
     }
}
