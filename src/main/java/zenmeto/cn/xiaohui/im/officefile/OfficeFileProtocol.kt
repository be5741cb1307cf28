/*
 * Defines the contract between the office file screen and its presenter, which drives the view's
 * loading, progress, result and preview callbacks.
 */
package zenmeto.cn.xiaohui.im.officefile

interface OfficeFileProtocol {
    interface View {
        fun showToastMsg(msg: String)
        fun showProgress(progress: Int)
        fun onFinish(path: String)
        fun showLoadingDialog(cancel: Boolean)
        fun dismissLoadingDialog()
        fun showWebViewShow(path: String)
        fun preOnlineFailed()
        fun showBtnPreview(isShow: Boolean)
    }
    interface Presenter {
        fun getFileKey(url: String)
    }
}
