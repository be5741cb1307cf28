package zenmeto.cn.xiaohui.videomeeting.presenter.meeting

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl

/**
 * Presenter of the meeting information dialog;
 * the dialog does its own work, so this only holds the view.
 */
class MeetingInfoPresenter(view: MeetingInfoProtocol.View) : BasePresenterImpl<MeetingInfoProtocol.View>(view), MeetingInfoProtocol.Presenter
