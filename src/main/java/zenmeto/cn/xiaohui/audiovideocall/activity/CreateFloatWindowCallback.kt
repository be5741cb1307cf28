/*
 * Registers the EasyFloat lifecycle callbacks for the call's floating window. The creation result
 * goes back to the activity. Show, drag and drag end report the window as visible through the
 * ActionJumpService found at the ARouter path "/service/appjump". Hide and dismiss report it as
 * hidden through the same service. During drag and at drag end, the audio picture-in-picture float
 * is dismissed whenever the audio call screen is on top.
 */
package zenmeto.cn.xiaohui.audiovideocall.activity

import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.interfaces.FloatCallbacks
import com.lanvalor.xhcommonlib.utils.TopActivityUtils

import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.com.xhbizlib.route.ActionJumpService

class CreateFloatWindowCallback(private val activity: AVCallVideoCallActivity) : (FloatCallbacks.Builder) -> Unit {
    override fun invoke(registerCallback: FloatCallbacks.Builder) {
        // Only the success flag is passed on; the message and the created view are ignored.
        registerCallback.createResult { isCreated: Boolean, _: String?, _: View? ->
            //悬浮窗的创建结果
            activity.onCreateResultForEasyFloat(isCreated)
        }
        registerCallback.show {
            (ARouter.getInstance().build("/service/appjump")
                    .navigation() as ActionJumpService).floatWindowIsShow(true) //悬浮窗显示
        }
        registerCallback.hide {
            (ARouter.getInstance().build("/service/appjump")
                    .navigation() as ActionJumpService).floatWindowIsShow(false) //悬浮窗隐藏
        }
        registerCallback.dismiss {
            (ARouter.getInstance().build("/service/appjump")
                    .navigation() as ActionJumpService).floatWindowIsShow(false) //悬浮窗隐藏
        }
        // An empty handler, so touches on the float get no extra handling here.
        registerCallback.touchEvent { _, _ -> } //手动接管View的事件
        registerCallback.drag { _, _ -> //监听悬浮窗的拖拽事件
            if (TopActivityUtils.getTopActivity()!!.componentName.className.contains(
                            AVCallAudioCallActivity::class.java.simpleName)) {
                EasyFloat.dismissAppFloat("AUDIO_CALL_PIP_FLOAT_WINDOW")
            }
            LogUtils.v(activity.TAG,
                    "createFloatWindow: drag " + TopActivityUtils.getTopActivity()!!.componentName)
            (ARouter.getInstance().build("/service/appjump")
                    .navigation() as ActionJumpService).floatWindowIsShow(true) //悬浮窗移动
        }
        // Mirrors the drag handler, so the visible state is reported again after the drag ends.
        registerCallback.dragEnd {
            if (TopActivityUtils.getTopActivity()!!.componentName.className.contains(
                            AVCallAudioCallActivity::class.java.simpleName)) {
                EasyFloat.dismissAppFloat("AUDIO_CALL_PIP_FLOAT_WINDOW")
            }
            LogUtils.v(activity.TAG,
                    "createFloatWindow: dragEnd " + TopActivityUtils.getTopActivity()!!.componentName)
            (ARouter.getInstance().build("/service/appjump")
                    .navigation() as ActionJumpService).floatWindowIsShow(true) //悬浮窗移动
        }

    }
}
