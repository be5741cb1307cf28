/*
 * Answers skin queries routed under the skin manager path by reading the current skin from
 * ChameleonSkinManager and logging each result. Loading URLs are picked by loading type, and the
 * base color comes straight from the skin data. The loading background and toast config fall back
 * to an empty string when the default skin is in use or when reading the skin throws.
 */
package zenmeto.cn.xiaohui.route

import android.content.Context
import android.graphics.Bitmap

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.GsonUtils
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.lanvalor.xhcommonlib.utils.Log

import zenmeto.cn.xiaohui.cof.util.LOADING_DIALOG_TYPE
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.utils.ChameleonSkinManager

@Route(path = FunctionRouteConstants.FUNCTION_CHAMELEON_SKIN_MANAGER)
class ChameleonProvider : IChameleonProvider {

    companion object {
        const val TAG = "ChameleonSkinProvider"
    }

    /**
     * 获取loading 图片
     */
    override fun getLoadingUrl(@LOADING_DIALOG_TYPE loadingType: Int): String {
        // Only the four listed loading types map to a skin URL; any other value yields an empty
        // string, which is still logged.
        return when (loadingType) {
            257 -> { //首页加载
                ChameleonSkinManager.panelSkinPojo.pageLoadingUrl
            }
            258 -> { //换肤加载
                ChameleonSkinManager.panelSkinPojo.switchLoadingUrl
            }
            259 -> { //系统加载
                ChameleonSkinManager.panelSkinPojo.updateLoadingUrl
            }
            260 -> { //刷新加载
                ChameleonSkinManager.panelSkinPojo.refreshLoadingUrl
            }
            else -> ""
        }.also {
            LogUtils.i(TAG, "getLoadingUrl--:$loadingType--value:$it")
        }
    }

    override fun getRefreshLoadingDrawable(): GifDrawable? {
        // Returns whatever the skin manager holds, which may be null; no fallback is applied here.
        return ChameleonSkinManager.getRefreshHeaderGifDrawable().also {
            LogUtils.v(TAG, "getRefreshLoadingDrawable:$it")
        }
    }

    override fun getRefreshLoadingFirstFrame(): Bitmap? {
        return ChameleonSkinManager.getRefreshHeaderFirstFrame().also {
            LogUtils.v(TAG, "getRefreshLoadingFirstFrame:$it")
        }
    }


    override fun getBaseColor(): String {
        return ChameleonSkinManager.panelSkinPojo.baseThemeColor.also { LogUtils.v(TAG, "getBaseColor:$it") }
    }

    override fun getLoadingBgColor(): String {
        // An empty result stands for the default skin; only a custom skin yields its toast
        // background color.
        return ((if (ChameleonSkinManager.isUseDefaultSkin()) {
            ""
        } else {   // 自定义皮肤 使用自定义的toast色值返回
            try {
                ChameleonSkinManager.panelSkinPojo.toastBackgroundColor
            } catch (e: Exception) {
                LogUtils.e(TAG, "get Chameleon Custom Toast Config Error:${e.message}")
                e.printStackTrace()
                ""
            }
        })).also {
            LogUtils.v(TAG, "getLoadingBgColor:$it")
        }
    }

    override fun getToastConfig(): String {
        // For a custom skin the whole skin object is serialized to JSON, so the string carries
        // every skin field, the toast background color among them.
        return (if (ChameleonSkinManager.isUseDefaultSkin()) {//使用默认皮肤  直接返回空 内部使用默认色值
            ""
        } else {   // 自定义皮肤 使用自定义的toast色值返回
            try {
                GsonUtils.toJson(ChameleonSkinManager.panelSkinPojo)
            } catch (e: Exception) {
                Log.e("ChameleonProvider", "get Chameleon Custom Toast Config Error:${e.message}")
                e.printStackTrace()
                ""
            }
        }).also {
            LogUtils.v(TAG, "getToastConfig:$it")
        }
    }

    override fun init(context: Context?) {

    }

}
