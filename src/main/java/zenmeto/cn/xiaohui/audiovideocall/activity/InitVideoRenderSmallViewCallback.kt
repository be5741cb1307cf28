/*
 * An empty callback block, so applying it registers no float window callbacks.
 */
package zenmeto.cn.xiaohui.audiovideocall.activity

import com.lzf.easyfloat.interfaces.FloatCallbacks

internal object InitVideoRenderSmallViewCallback : (FloatCallbacks.Builder) -> Unit {
    override fun invoke(registerCallback: FloatCallbacks.Builder) {
    }
}
