/*
 * Links the screen's calls (download, online preview) to the view callbacks the presenter uses to
 * report progress, results, errors and preview state.
 */
package zenmeto.cn.xiaohui.im.file.across_file

interface AcrossFileProtocol {
    interface Presenter {

        fun downloadFile()
        fun previewFileOnline(path: String)
    }

    interface View {

        fun showProgress(progress: Int)
        fun onFinish(path: String)
        fun showToastMsg(msg: String)
        fun showWebViewShow(path: String)
        fun showBtnPreview(isShow: Boolean)

    }


}
