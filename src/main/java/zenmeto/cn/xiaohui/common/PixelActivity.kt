/*
 * Shrinks itself to a one-pixel window at the top-left. It then adds or removes a one-pixel
 * app-level floating window, depending on whether the application is in the background, and always
 * finishes. Without the overlay permission checked by EasyFloat's PermissionUtils, it finishes
 * before touching any float. Showing and removing both use the PIXELACTIVITY_FLOAT_WINDOW tag, so
 * a float added in one launch is the one hidden and dismissed in a later foreground launch.
 */
package zenmeto.cn.xiaohui.common

import android.app.Activity
import android.os.Bundle
import android.view.Gravity

import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.permission.PermissionUtils
import com.lanvalor.xhcommonlib.R

import zenmeto.cn.xiaohui.system.BaseApplication
import zenmeto.cn.xiaohui.utils.AppFloatAnimator

class PixelActivity : Activity() {
    companion object{
        const val PIXELACTIVITY_FLOAT_WINDOW= "pixelFloatWindow"
        const val TAG = "XhMeetingActivity"
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //将activity缩小成1像素,然后移动到左上角
        window.setGravity(Gravity.LEFT or Gravity.TOP)
        // Changing the attribute fields alone does nothing. Assigning them back to
        // window.attributes is what applies the 1x1 size and origin.
        val layoutParams = window.attributes
        layoutParams.x = 0
        layoutParams.y = 0
        layoutParams.height = 1
        layoutParams.width = 1
        window.attributes = layoutParams
        if (!PermissionUtils.checkPermission(this)) {
            finish()
            return
        }
        // Exceptions from either branch are printed and swallowed, so the activity still reaches
        // finish. ShowPattern.ALL_TIME keeps the float visible in both foreground and background.
        if (BaseApplication.isBackground){
            try {
                //悬浮窗添加
                EasyFloat.with(this).setLayout(R.layout.float_one_pixel)
                    .setGravity(Gravity.RIGHT or Gravity.TOP)
                    .setAppFloatAnimator(AppFloatAnimator())
                    .setShowPattern(ShowPattern.ALL_TIME)
                    .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                    .setTag(PIXELACTIVITY_FLOAT_WINDOW)
                    .show()
            }catch (e:Exception){
                e.printStackTrace()
            }
        }else{
            try {
                EasyFloat.hideAppFloat(PIXELACTIVITY_FLOAT_WINDOW)
                EasyFloat.dismissAppFloat(PIXELACTIVITY_FLOAT_WINDOW)
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
        finish()
    }
}
