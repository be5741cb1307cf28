package zenmeto.cn.xiaohui.im.officeimage

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

import java.io.File

/**
 * Preview of a chat image or file through the office agent: the file's key, then its download with
 * progress.
 */
interface OfficeImageProtocol {
    interface View : BaseView {
        fun showProgress(progress: Int)
        fun onFinish(path: File)
    }

    interface Presenter : BasePresenter {
        fun getFileKey(fileUrl: String, fileName: String)
    }
}
