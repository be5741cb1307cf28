/*
 * Holds one skin's theme settings: colour strings, loading-image URLs with their gif flags, and
 * toast styling. The theme and toast text colour strings are also turned into ints once, at
 * construction.
 */
package zenmeto.com.pojo

import android.view.Gravity
import com.lanvalor.xhcommonlib.utils.calculateColorIntOrNull

/**
 * The four gif flags have no default, so every caller must pass them. The derived colour ints are
 * computed here and are null when calculateColorIntOrNull returns null.
 */
data class SkinPojo(
    //皮肤名
    val skinName: String = "",
    //主题色
    val baseThemeColor: String = "",
    //切换加载的页面
    val switchLoadingUrl: String = "",
    //日志更新
    val updateLoadingUrl: String = "",
    //启动页
    val pageLoadingUrl: String = "",
    //刷新Loading
    val refreshLoadingUrl: String = "",
    //切换加载页面是否用gif
    val isSwitchLoadingGif: Boolean,
    //日志更新是否用gif
    val isUpdateLoadingGif: Boolean,
    //启动页是否用gif
    val isPageLoadingGif: Boolean,
    //下拉刷新的Loading是gif
    val isRefreshLoadingUrl: Boolean,
    //Toast字体大小
    val toastTextSize: Int = 0,
    //Toast字体颜色
    val toastTextColor: String = "",
    //Toast背景颜色
    val toastBackgroundColor: String = "",
    //Toast对齐
    val toastGravity: Int = Gravity.CENTER
) {
    //主题色的int
    val baseThemeColorInt: Int? = baseThemeColor.calculateColorIntOrNull()

    //Toast字体颜色
    val toastTextColorInt: Int? = toastTextColor.calculateColorIntOrNull()

    /**
     * These are toast position codes 0, 1 and 2, whereas toastGravity defaults to Android's
     * Gravity.CENTER instead.
     */
    companion object {
        //toast位置 中间
        const val GRAVITY_CENTER = 0

        //toast位置 顶部
        const val GRAVITY_TOP = 1

        //toast位置 底部
        const val GRAVITY_BOTTOM = 2
    }
}
