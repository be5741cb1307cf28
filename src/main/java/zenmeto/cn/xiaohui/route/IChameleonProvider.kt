/*
 * Declares the routed provider contract for skin resources: loading URLs by type, the
 * pull-to-refresh GIF and its first frame, and theme colors as strings, where both refresh methods
 * may return null.
 */
package zenmeto.cn.xiaohui.route

import android.graphics.Bitmap

import com.alibaba.android.arouter.facade.template.IProvider
import com.bumptech.glide.load.resource.gif.GifDrawable

import zenmeto.cn.xiaohui.cof.util.LOADING_DIALOG_TYPE

interface IChameleonProvider : IProvider {

    /**
     * 获取对应类型的loading
     */
    fun getLoadingUrl(@LOADING_DIALOG_TYPE loadingType: Int): String

    /**
     * 获取下拉刷新header的gif 动态效果
     */
    fun getRefreshLoadingDrawable() : GifDrawable?

    /**
     * 获取下拉刷新header的gif 的第一帧
     */
    fun getRefreshLoadingFirstFrame(): Bitmap?

    /**
     * 获取基础颜色
     */
    fun getBaseColor(): String

    /**
     * 获取loading弹窗默认背景色
     */
    fun getLoadingBgColor(): String

    /**
     * 获取toast自定义颜色配置
     */
    fun getToastConfig(): String
}
