/*
 * Declares the contract between the inspection screen and its presenter: presenter methods the
 * screen calls to start actions, and View callbacks that carry results back. Uploads report
 * through success and failed pairs. Location and list loads have only a success callback, and list
 * loads always end with finishRefresh.
 */
package zenmeto.cn.xiaohui.presenter

import android.app.Activity
import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import okhttp3.MultipartBody
import zenmeto.cn.xiaohui.adapter.UserInspectionItemViewModel

interface UserInspectionProtocol {
    interface View : BaseView{
        fun getUserLocationSuccess(bean : Map<String,Any>)
        fun userInspectionStartSuccess()
        fun userInspectionStartFailed()
        fun userInspectionEndSuccess()
        fun userInspectionEndFailed()
        fun getInspectionDataSuccess(data : List<UserInspectionItemViewModel>)
        fun finishRefresh()
    }
    interface Presenter : BasePresenter {
        fun getUserLocationInfo()
        fun userOpenInspectionTakeCameraPage(context: Activity)
        fun userUploadInspectionStartMessage(param : Map<String,Any>, part: MultipartBody.Part)
        fun userUploadInspectionEndMessage(param: Map<String,Any>, part: MultipartBody.Part)
        fun userUploadInspectionEndMessage(param: Map<String,Any>)
        fun userGetInspectionData(token:String)
    }
}
