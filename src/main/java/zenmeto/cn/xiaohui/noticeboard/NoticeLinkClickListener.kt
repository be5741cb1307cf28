/*
 * Single shared handler for link spans that opens every tapped URL, null included, in the generic
 * H5 webview under "url".
 */
package zenmeto.cn.xiaohui.noticeboard

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import zenmeto.cn.xiaohui.cof.util.CustomClickUrlSpan

internal object NoticeLinkClickListener :
    CustomClickUrlSpan.OnLinkClickListener {
    override fun onLinkClick(view: View?, url: String?) {
        ARouter.getInstance()
            .build("/h5/webview")
            .withString("url", url)
            .navigation()
    }
}
