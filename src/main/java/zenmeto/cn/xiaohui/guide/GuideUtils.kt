/*
 * Shows the guide screen for a type at most once, tracked by the stored flag "guide_<type>":
 * checkNeedShowGuide sets the flag before routing to /setting/guide_new, and setSkip sets it
 * without showing anything.
 */
package zenmeto.cn.xiaohui.guide

import com.alibaba.android.arouter.launcher.ARouter

import zenmeto.cn.xiaohui.common.SPUtils
import zenmeto.cn.xiaohui.system.XiaohuiApp

object GuideUtils {
    fun checkNeedShowGuide(type: Int){
        val hasShow = SPUtils.get(XiaohuiApp.getApp(), "guide_$type", false) as Boolean
        if (!hasShow){
            SPUtils.put(XiaohuiApp.getApp(),"guide_$type",true)
            ARouter.getInstance().build("/setting/guide_new")
                    .withInt("type",type)
                    .navigation()
        }
    }

    fun setSkip(type: Int){
        SPUtils.put(XiaohuiApp.getApp(),"guide_$type",true)
    }
}
