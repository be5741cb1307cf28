/*
 * The presenter loads files for a code and opens or closes an item, chosen by list position, type
 * and id. The view gets either the loaded data or an empty view, each with the same code and
 * privacy flag. It also gets success calls that carry the list position.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.bean.VideoMeetingScanInfo

/**
 * The desktops and files of a video meeting, opened on or closed from the meeting's screen.
 */
interface Meeting1025Protocol {
    interface View : BaseView {
        fun showTip(isShowShareTip: Boolean)

        fun showEmpthView(parCode: String?, filePrivate: Int)

        fun setData2View(info: VideoMeetingScanInfo, parCode: String?, filePrivate: Int)

        fun showOpenSuccess(pos: Int)

        fun showCloseSuccess(pos: Int)
    }

    interface Presenter : BasePresenter {
        fun getFiles(parCode: String?, all: Int)

        fun openDeskOrFile(pos: Int, type: Long, imUserName: String, id: String)

        fun closeDeskOrFile(pos: Int, type: Long, id: String)
    }
}
