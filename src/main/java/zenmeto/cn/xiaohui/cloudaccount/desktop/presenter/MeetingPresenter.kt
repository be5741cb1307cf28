/*
 * Fetches a meeting's scan list and opens or closes single desk or file entries through the shared
 * DataSouceImpl. Each action shows loading first and dismisses it on both the success and the
 * failure path. The subject id, IM user name and charact id from the constructor are kept in
 * fields and reused by every list fetch, while open and close take their identifiers per call. The
 * list arrives as a JSON string and is parsed here.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.presenter

import com.google.gson.reflect.TypeToken
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.GsonUtil
import com.lanvalor.xhcommonlib.utils.runOnUiThread
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.bean.VideoMeetingScanInfo
import zenmeto.cn.xiaohui.cloudaccount.DataSouceImpl
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallBackFail
import zenmeto.cn.xiaohui.xhwebrtclib.ICallback

class MeetingPresenter(view : Meeting1025Protocol.View, subjectId:Long, imUsername : String, charactId:Long): BasePresenterImpl<Meeting1025Protocol.View>(view), Meeting1025Protocol.Presenter{

    var  mSubjectId = subjectId

    var mImUserNmae = imUsername

    var mCharactId= charactId

    var dataSouceImpl = DataSouceImpl.getInstance()

    override fun getFiles(parCode : String?,all : Int) {
        view.showLoading(view.iContext.getString(R.string.loading))
        // Besides the stored fields, the current user's IM account and the fixed "all" argument
        // are sent along with the caller's parCode and all.
        dataSouceImpl.getMeetingScanList(mCharactId.toInt(), mSubjectId, mImUserNmae,UserService.getInstance().currentUser.imUser,"all",parCode,all,object : ICallback<String> {

            override fun onSuccess(code: Int, message: String?, data: String?) {
                // View work in this callback and in onError is wrapped in runOnUiThread, unlike
                // the open and close listeners below, which touch the view directly.
                view.iContext.runOnUiThread {
                    view.dismissLoading()
                    val info: VideoMeetingScanInfo? = GsonUtil.gsonToBean(data, object : TypeToken<VideoMeetingScanInfo>() {}.type)
                    // When parsing gives null, the empty view and an error toast are shown;
                    // parCode and all are passed back so the view can tell which list the result
                    // belongs to.
                    if(info != null) {
                        view.showTip(info.quick_share)
                        view.setData2View(info,parCode,all)
                    }else{
                        view.showEmpthView(parCode,all)
                        view.showToastMsg("获取数据异常")
                    }
                }
            }

            override fun onError(errCode: Int, errMessage: String?) {
                view.iContext.runOnUiThread {
                    view.dismissLoading()
                    view.showEmpthView(parCode,all)
                    // A null error message skips the toast, but the empty view is still shown.
                    errMessage?.let { msg->
                        view.showToastMsg(msg)
                    }
                }
            }
        })
    }

    override fun openDeskOrFile(pos:Int,type: Long , imUserName : String , id: String) {
        view.showLoading(view.iContext.getString(R.string.loading))
        dataSouceImpl.openDeskOrFile(type ,imUserName,id, object : BizIgnoreResultListener{
            override fun callback() {
                view.dismissLoading()
                view.showToastMsg("打开成功")
                // pos is only echoed back from the caller so the view can mark the matching row as
                // open.
                view.showOpenSuccess(pos)
            }

        }, object : ReqCallBackFail{
            override fun callback(code: Int, msg: String?) {
                view.dismissLoading()
                msg?.let {  message ->
                    view.showToastMsg(message)
                }
            }
        })
    }

    override fun closeDeskOrFile(pos:Int,type: Long , id: String) {
        view.showLoading(view.iContext.getString(R.string.loading))
        dataSouceImpl.closeDeskOrFile(type ,id, object : BizIgnoreResultListener{
            override fun callback() {
                view.dismissLoading()
                view.showToastMsg("关闭成功")
                // As with opening, pos lets the view update just the closed row.
                view.showCloseSuccess(pos)
            }

        }, object : ReqCallBackFail{
            override fun callback(code: Int, msg: String?) {
                view.dismissLoading()
                msg?.let { message->
                    view.showToastMsg(message)
                }
            }

        })
    }


}
