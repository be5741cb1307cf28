package zenmeto.cn.xiaohui.cloudaccount.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

/**
 * Inviting contacts and chats to a video meeting: the screens pick them and hand them back themselves.
 */
interface VideoMeetingInviteContactProtocol {
    interface View : BaseView

    interface Presenter : BasePresenter
}
