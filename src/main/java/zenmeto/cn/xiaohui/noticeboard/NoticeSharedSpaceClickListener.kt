/*
 * Opens a notice's shared-space URL on a click that passes the no-double-click filter. A URL with
 * "/doc/" and "T=25" goes to the cloud account web screen; any other URL goes to the H5 webview.
 */
package zenmeto.cn.xiaohui.noticeboard

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean

class NoticeSharedSpaceClickListener(private val bean: MainMessageBean) :
    NoDoubleClickListener() {
    override fun noDoubleClick(view: View) {
        // Throws if the bean has no spaceUrl. No shop-parameter handling happens here, unlike
        // NoticeRaiseInfoClickListener.
        val shareUrl = bean.spaceUrl!!
        ARouter.getInstance()
            .build(
                if (shareUrl.matches("(http|https):\\/\\/\\S*/doc/\\S*T=25\\S*".toRegex())) "/cloudaccount/ZenmeToWebActivity" else "/h5/webview"
            )
            .withString("url", shareUrl).navigation()
    }
}
