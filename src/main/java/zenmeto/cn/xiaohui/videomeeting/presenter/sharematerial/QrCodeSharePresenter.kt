package zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl

/**
 * Presenter of the QR code and image dialogs;
 * the dialog does its own work, so this only holds the view.
 */
class QrCodeSharePresenter(view: QrCodeShareProtocol.View) : BasePresenterImpl<QrCodeShareProtocol.View>(view), QrCodeShareProtocol.Presenter
