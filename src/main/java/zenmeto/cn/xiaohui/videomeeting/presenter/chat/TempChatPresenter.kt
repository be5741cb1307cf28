package zenmeto.cn.xiaohui.videomeeting.presenter.chat

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl

/**
 * Presenter of the temporary meeting's discussion dialog (a web page fed by the dialog itself);
 * the dialog does its own work, so this only holds the view.
 */
class TempChatPresenter(view: TempChatProtocol.View) : BasePresenterImpl<TempChatProtocol.View>(view), TempChatProtocol.Presenter
