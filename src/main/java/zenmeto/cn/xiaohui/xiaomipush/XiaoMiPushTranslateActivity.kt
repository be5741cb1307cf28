/*
 * Handles a tap on a notification from the Xiaomi push channel. onCreate reads the push fields
 * from the launching intent through PushParam and logs them. It then hands them to PushClicker,
 * which first records receipt by type and then routes the click with every field. The activity
 * finishes itself on every path: after routing, on logout, or after a caught exception.
 */
package zenmeto.cn.xiaohui.xiaomipush

import android.os.Bundle
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.push.PushClicker
import zenmeto.cn.xiaohui.push.PushParam
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity

class XiaoMiPushTranslateActivity : BaseNeedLoginBizActivity() {

    companion object {
        private const val TAG = "Push-XiaoMi"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_push_click_router)

        try {
            val type = PushParam.getType(intent)
            val refId = PushParam.getRefId(intent)
            val chatServerId = PushParam.getChatServerId(intent)
            val paramD = PushParam.getParamD(intent)
            val route = PushParam.getRoute(intent)
            val paramV = PushParam.getParamV(intent)
            val paramT = PushParam.getParamT(intent)
            val paramRT = PushParam.getParamRT(intent)
            // The %d placeholders expect type and chatServerId to be integers; any formatting
            // error is caught below and skips routing.
            val msg = String.format("XiaoMiPush is called. T=%d,route=%s,rd=%s,c=%d,d=%s,t=%s,rt=%s,v=%s", type, route, refId, chatServerId, paramD, paramT, paramRT, paramV)
            LogUtils.i(TAG, msg)
            // After a logout the activity closes here, before the dispatch below.
            if (PushClicker.checkLogout(this)) {
                finish()
                return
            }
            LogUtils.i(TAG, "XiaoMi Device and click notification to open chat activity")
            PushClicker.onMessageReceived(type)
            PushClicker.onMessageClick(
                this, type, refId, chatServerId, paramD, paramT, paramV, paramRT, route)
        } catch (e: Exception) {
            LogUtils.i(TAG, "XiaoMi Device click notification error:" + e.message)
            e.printStackTrace()
        }
        finish()
    }

}
