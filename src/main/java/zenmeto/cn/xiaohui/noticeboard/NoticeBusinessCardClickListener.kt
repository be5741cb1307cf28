/*
 * Opens a shared link once the no-double-click filter lets the click through. A URL that fully
 * matches an http or https link with "/doc/" in its path and "T=25" after it goes to
 * "/cloudaccount/ZenmeToWebActivity"; every other URL goes to "/h5/webview". The URL is passed
 * under the "url" extra.
 */
package zenmeto.cn.xiaohui.noticeboard

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.lanvalor.xhcommonlib.NoDoubleClickListener

class NoticeBusinessCardClickListener(private val shareUrl: String) :
    NoDoubleClickListener() {
    override fun noDoubleClick(view: View) {
        ARouter.getInstance()
            .build(
                if (shareUrl.matches("(http|https):\\/\\/\\S*/doc/\\S*T=25\\S*".toRegex())) "/cloudaccount/ZenmeToWebActivity" else "/h5/webview"
            )
            .withString("url", shareUrl).navigation()
    }
}
