/*
 * Presenter for a screen that shares an item into a video meeting. It first fetches meetings from
 * VideoMeetingService, then posts the chosen item to one of them. Each request shows the view's
 * loading indicator before the call. Both the success and the failure callbacks dismiss that
 * indicator, so every path clears it. Results reach the screen only through the view interface.
 */
package zenmeto.cn.xiaohui.cloudaccount.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cloudaccount.VideoMeetingService
import zenmeto.cn.xiaohui.model.VideoMeetingBean
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener

class ShareInfo2VIdeoMeetingPresenter(view: ShareInfo2VideoMeetingProtocol.View) :
    BasePresenterImpl<ShareInfo2VideoMeetingProtocol.View>(view),
    ShareInfo2VideoMeetingProtocol.Presenter {

    override fun getVideoMeetingList() {
        view.showLoading(view.iContext.getString(R.string.loading))
        // The trailing "1,2,5" is a fixed comma-separated argument passed to the service
        // unchanged.
        VideoMeetingService.getInstance()
            .videoMeetingList(object : VideoMeetingService.ListListener {
                override fun callback(videoMeetingBeanList: List<VideoMeetingBean>?) {
                    view.dismissLoading()
                    // When the list is missing, a generic error view is shown in
                    // place of data.
                    if (videoMeetingBeanList == null) {
                        view.showErrorView("未知错误")
                    } else {
                        // An empty list is handled like an error. The same message is toasted and
                        // also shown as the error view, so the screen never displays an empty
                        // list.
                        if (videoMeetingBeanList.isEmpty()) {
                            val msgStr = "您还没有未开始或正在正行中的的视频会议"
                            view.showToastMsg(msgStr)
                            view.showErrorView(msgStr)
                        } else {
                            view.setData2View(videoMeetingBeanList.toMutableList())
                        }
                    }
                }
            }, object : BizFailListener {
                override fun callback(code: Int, msg: String) {
                    view.dismissLoading()
                    view.showToastMsg(msg)
                    view.showErrorView(msg)
                }
            }, "1,2,5"
        )
    }

    override fun shareInfo2VideoMeeting(
        type: Int,
        meetingId: Long,
        uuId: String?,
        materialId: String?,
        rType: String?,
        rAuthor: String?
    ) {
        view.showLoading(view.iContext.getString(R.string.loading))
        // The service takes meetingId before type, the reverse of this method's parameter order.
        VideoMeetingService.getInstance().addShareInfo2VideoMeeting(
            meetingId, type, uuId, materialId, rType, rAuthor,
            object : BizIgnoreResultListener {
                override fun callback() {
                    view.dismissLoading()
                    view.showToastMsg("共享成功！")
                    // On success the screen closes itself right after the toast.
                    view.finishActivity()
                }
            }, object : BizFailListener {
                override fun callback(code: Int, msg: String?) {
                    view.dismissLoading()
                    // A failure toasts only when a message is present, and the activity stays
                    // open.
                    msg?.let { view.showToastMsg(it) }
                }
            }
        )
    }

}
