package zenmeto.cn.xiaohui.videomeeting.presenter.members

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl

/**
 * Presenter of the meeting chat dialog (the H5 chat room);
 * the dialog does its own work, so this only holds the view.
 */
class ChatPresenter(view: ChatProtocol.View) : BasePresenterImpl<ChatProtocol.View>(view), ChatProtocol.Presenter
