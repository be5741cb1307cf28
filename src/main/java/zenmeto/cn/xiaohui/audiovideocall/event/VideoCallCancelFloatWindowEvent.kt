/*
 * Clears the shared call context and then broadcasts an EventBus event that tells subscribers to
 * dismiss the call's floating window.
 */
package zenmeto.cn.xiaohui.audiovideocall.event

import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallContext
import zenmeto.cn.xiaohui.log.LogUtils
import org.greenrobot.eventbus.EventBus

class VideoCallCancelFloatWindowEvent {
    companion object{

        const val TAG = "VideoCallCancelFloatWindowEvent"


        @JvmStatic
        fun closeAvCallFloatWindow(){
            LogUtils.i(TAG, "closeAvCallFloatWindow")
            // The reset only runs when a call context instance exists; the event is posted either
            // way.
            AudioVideoCallContext.instanceOrNull?.apply {
                reset()
            }
            EventBus.getDefault().post(VideoCallCancelFloatWindowEvent())
        }
    }

}
