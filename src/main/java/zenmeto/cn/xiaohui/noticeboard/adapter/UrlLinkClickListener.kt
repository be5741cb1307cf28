/*
 * A stateless singleton that routes every clicked link through ARouter to the /h5/webview path,
 * passing the URL as the url extra.
 */
package zenmeto.cn.xiaohui.noticeboard.adapter

import android.view.View

import com.alibaba.android.arouter.launcher.ARouter

import zenmeto.cn.xiaohui.cof.util.CustomClickUrlSpan

/**
 * 链接类型：H5
 */
object UrlLinkClickListener : CustomClickUrlSpan.OnLinkClickListener {
    override fun onLinkClick(view: View?, url: String?) {
        ARouter.getInstance()
                .build("/h5/webview")
                .withString("url", url)
                .navigation()
    }
}
