package zenmeto.cn.xiaohui.cloudaccount.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.model.VideoMeetingBean

/**
 * The video meetings that have ended, paged, and deleting some of them.
 */
interface VideoMeetingStateEndListProtocol {
    interface View : BaseView {
        fun setMeetingList(list: List<VideoMeetingBean>, isLoadMore: Boolean)
    }

    interface Presenter : BasePresenter {
        fun refreshLoadMeeting()

        fun loadMeetings()

        fun deleteMeetingsByIds(ids: MutableList<String>)
    }
}
