/*
 * Presenter for inviting contacts to a video meeting; it defines no behaviour of its own.
 */
package zenmeto.cn.xiaohui.cloudaccount.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl

class VideoMeetingInviteContactPresenter(view: VideoMeetingInviteContactProtocol.View) :
    BasePresenterImpl<VideoMeetingInviteContactProtocol.View>(view), VideoMeetingInviteContactProtocol.Presenter
