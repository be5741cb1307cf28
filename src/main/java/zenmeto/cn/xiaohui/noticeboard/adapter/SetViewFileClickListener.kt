/*
 * Previews the first of a notice's file paths. On Wi-Fi it navigates straight to
 * NoticeFilePreviewActivity; otherwise a CommonConfirmDialog asks first, and only its positive
 * button navigates. Both paths end in preview, which passes the notice's user name, its creation
 * time and the full file URL.
 */
package zenmeto.cn.xiaohui.noticeboard.adapter

import android.view.View
import androidx.fragment.app.FragmentActivity

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.NetworkUtils
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean
import zenmeto.cn.xiaohui.cof.constants.HttpConstants

/**
 * Opens the notice's file in the file preview; off Wi-Fi the user is asked first, as the download
 * uses mobile data.
 */
internal class SetViewFileClickListener(private val holder: NoticeBoardListAdapterRevision.ViewHolder, private val filePathList: List<String>?, private val bean: MainMessageBean) : View.OnClickListener {
    override fun onClick(v: View) {
        val context = holder.listAdapter.mContext
        // Nothing happens for a null or empty path list, or when the adapter's context is not a
        // FragmentActivity, which the dialog needs for its fragment manager.
        if (filePathList.isNullOrEmpty() || context !is FragmentActivity) {
            return
        }
        if (!NetworkUtils.isWifiConnected()) {
            val mobileTrafficDialog = CommonConfirmDialog()
            mobileTrafficDialog.title = Cxt.getStr(R.string.notice_download_tip)
            mobileTrafficDialog.content = Cxt.getStr(R.string.notice_mobile_net)
            mobileTrafficDialog.negativeStr = Cxt.getStr(R.string.cancel)
            mobileTrafficDialog.positiveStr = Cxt.getStr(R.string.alert_btn_yes)
            mobileTrafficDialog.clickCallBack = { isPositive ->
                if (isPositive) {
                    // Only filePathList[0] is previewed, here and in the Wi-Fi branch; any further
                    // paths are ignored.
                    preview(filePathList[0])
                }
            }
            mobileTrafficDialog.show(context.supportFragmentManager, "mobileTrafficDialog")
        } else {
            preview(filePathList[0])
        }
    }

    /**
     * filePath is joined to BASE_URL_IMAGE by plain concatenation, with no separator added between
     * them.
     */
    private fun preview(filePath: String) {
        ARouter.getInstance()
            .build("/noticeboard/NoticeFilePreviewActivity")
            .withString("source", bean.userName)
            .withString("createTime", bean.createTime)
            .withString("filePath", HttpConstants.BASE_URL_IMAGE + filePath)
            .navigation()
    }
}
