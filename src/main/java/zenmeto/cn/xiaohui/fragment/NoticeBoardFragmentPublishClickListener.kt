/*
 * Singleton click handler for the publish button: only when FastClickUtil.isFastClick returns true
 * does it log a publish report and route to the notice publish page through ARouter.
 */
package zenmeto.cn.xiaohui.fragment

import android.view.View

import com.alibaba.android.arouter.launcher.ARouter

import zenmeto.cn.xiaohui.cof.util.FastClickUtil
import zenmeto.cn.xiaohui.report.biz.NoticeBoardPageReporter

internal object NoticeBoardFragmentPublishClickListener : View.OnClickListener {

    override fun onClick(v: View) {
        if (!FastClickUtil.isFastClick()) {
            return
        }
        NoticeBoardPageReporter.publish()
        ARouter.getInstance().build("/noticeboard/NoticeBoardPublishActivity").navigation()
    }
}
