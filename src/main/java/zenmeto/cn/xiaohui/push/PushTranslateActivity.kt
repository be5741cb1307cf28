/*
 * Handles a notification tap. It reads the push parameters from its Intent and logs them. Unless
 * the user has logged out, it hands them to PushClicker, and then it finishes.
 */
package zenmeto.cn.xiaohui.push

import android.os.Bundle

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity

class PushTranslateActivity : BaseNeedLoginBizActivity() {

    companion object {
        private const val TAG = "Push-Notification"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_push_click_router)

        try {

            // Inside apply, this is the Intent, so the activity has to be named as
            // this@PushTranslateActivity.
            intent.apply {
                val messageType = PushParam.getType(this)
                val refId = PushParam.getRefId(this)
                val chatServerId = PushParam.getChatServerId(this)
                val paramD = PushParam.getParamD(this)
                val route = PushParam.getRoute(this)
                val paramV = PushParam.getParamV(this)
                val paramT = PushParam.getParamT(this)
                val paramRT = PushParam.getParamRT(this)

                LogUtils.i(TAG,
                    String.format("Notification click is called. T=%d,route=%s,rd=%s,c=%d,d=%s,t=%s,rt=%s,v=%s",
                        messageType,route,refId,chatServerId,paramD,paramT,paramRT,paramV))
                //如果退出登陆了，则不进行直接打开聊天页
                if(PushClicker.checkLogout(this@PushTranslateActivity)){
                    // apply is inline, so this return leaves onCreate itself, after finish().
                    finish()
                    return
                }
                LogUtils.i(TAG, "and click notification to open chat activity")
                // Reports the message type before dispatching the click with all of the parsed
                // parameters.
                PushClicker.onMessageReceived(messageType)
                PushClicker.onMessageClick(this@PushTranslateActivity, messageType, refId, chatServerId, paramD, paramT, paramV, paramRT, route)
            }
        } catch (e: Exception) {
            // An exception from reading the parameters, formatting the log or dispatching is only
            // logged, and the activity still finishes below.
            LogUtils.i(TAG,  "Click notification error:${e.message}")
            e.printStackTrace()
        }
        // Runs after both success and a caught exception; the logout branch has already finished
        // and returned before this point.
        finish()
    }


}
