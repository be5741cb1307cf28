/*
 * Opens the screen that lists who can see a notice, passing the whole notice bean as a
 * Serializable under "MainMessageBean".
 */
package zenmeto.cn.xiaohui.noticeboard

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean
import zenmeto.cn.xiaohui.cof.util.FastClickUtil

class NoticeVisibleListClickListener(private val bean: MainMessageBean) :
    NoDoubleClickListener() {
    override fun noDoubleClick(view: View) {
        // A second guard after the no-double-click filter: navigation happens only when
        // FastClickUtil.isFastClick() returns true.
        if (!FastClickUtil.isFastClick()) return
        ARouter.getInstance().build("/noticeboard/NoticeVisibleListActivity")
            .withSerializable("MainMessageBean", bean)
            .navigation()
    }
}
