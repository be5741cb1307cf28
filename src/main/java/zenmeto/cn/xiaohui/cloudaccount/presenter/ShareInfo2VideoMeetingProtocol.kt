/*
 * The presenter loads the user's meetings into setData2View or reports failure text through
 * showErrorView, and then shares an item into a chosen meeting by its id. The string arguments may
 * be null.
 */
package zenmeto.cn.xiaohui.cloudaccount.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.model.VideoMeetingBean

/**
 * Sharing a piece of information into one of the user's video meetings.
 */
interface ShareInfo2VideoMeetingProtocol {
    interface View : BaseView {
        fun setData2View(list: List<VideoMeetingBean>)

        fun showErrorView(msg: String)
    }

    interface Presenter : BasePresenter {
        fun getVideoMeetingList()

        fun shareInfo2VideoMeeting(type: Int, meetingId: Long, uuId: String?, materialId: String?, rType: String?, rAuthor: String?)
    }
}
