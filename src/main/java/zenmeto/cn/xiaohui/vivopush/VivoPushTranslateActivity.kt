/*
 * Opened from a Vivo push, this screen reads the push fields from its launch intent through
 * PushParam, logs them, and passes them to PushClicker before closing itself. If
 * PushClicker.checkLogout returns true, dispatch is skipped. Any exception while parsing or
 * dispatching is printed, and the screen still finishes.
 */
package zenmeto.cn.xiaohui.vivopush

import android.os.Bundle
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.push.PushClicker
import zenmeto.cn.xiaohui.push.PushParam
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity

/**
 * Vivo推送的中转Activity：解析推送参数并交给PushClicker处理，然后关闭自身
 */
class VivoPushTranslateActivity : BaseNeedLoginBizActivity() {
    companion object {
        private const val TAG = "Push-Vivo"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_push_click_router)
        try {
            val intent = intent
            val type = PushParam.getType(intent)
            val refId = PushParam.getRefId(intent)
            val chatServerId = PushParam.getChatServerId(intent)
            val paramD = PushParam.getParamD(intent)
            val paramV = PushParam.getParamV(intent)
            val route = PushParam.getRoute(intent)
            val paramT = PushParam.getParamT(intent)
            val paramRT = PushParam.getParamRT(intent)
            // The %d placeholders need type and chatServerId to be integer values. Any other type
            // makes format throw into the catch below.
            val log = java.lang.String.format("VivoPush is called. type=%d,route=%s,refId=%s,chatServerId=%d,paramD=%s,paramT=%s,paramRT=%s", type, route, refId, chatServerId, paramD, paramT, paramRT)
            LogUtils.i(TAG, log)
            // When checkLogout returns true, the activity closes without dispatching.
            if (PushClicker.checkLogout(this)) {
                finish()
                return
            }
            PushClicker.onMessageReceived(type)
            // Receipt is reported before the click, and both calls use the same type.
            PushClicker.onMessageClick(this, type, refId, chatServerId, paramD, paramT, paramV, paramRT, route)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This line runs after a normal dispatch and after a caught exception, so the screen
        // closes in both cases.
        finish()
    }

}
