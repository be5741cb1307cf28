/*
 * Handles a tap on a push notification and never stays on screen. It reads the push fields from
 * the launching intent through PushParam and logs them. It then hands them to PushClicker, which
 * records the message and opens its target, and finally closes itself.
 */
package zenmeto.cn.xiaohui.huaweipush

import android.os.Bundle
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.push.PushClicker
import zenmeto.cn.xiaohui.push.PushParam
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity

class HWPushTranslateActivity : BaseNeedLoginBizActivity() {

    companion object {
        private const val TAG = "Push-HW"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_push_click_router)
        try {
            val intent = this.intent
            val type = PushParam.getType(intent)
            val refId = PushParam.getRefId(intent)
            val chatServerId = PushParam.getChatServerId(intent)
            val roomId = PushParam.getParamD(intent)
            val atUsers = PushParam.getParamV(intent)
            val route = PushParam.getRoute(intent)
            val chatType = PushParam.getParamT(intent)
            val messageId = PushParam.getParamRT(intent)
            LogUtils.i(TAG, String.format("HWPush is called. route=%s,refId=%s,chatServerId=%d,paramD=%s,paramT=%s,paramRT=%s,paramV=%s", route, refId, chatServerId, roomId,chatType,messageId,atUsers))
            // When PushClicker reports a logout, the activity closes here without recording or
            // opening the message.
            if (PushClicker.checkLogout(this)) {
                finish()
                return
            }
            LogUtils.i(TAG, "HuaWei Device and click notification to open chat activity")
            // onMessageReceived runs before onMessageClick, so the message is counted as received
            // even if the click handling after it throws.
            PushClicker.onMessageReceived(type)
            PushClicker.onMessageClick(this, type, refId, chatServerId, roomId, chatType, atUsers, messageId, route)
        } catch (e: Exception) {
            LogUtils.i(TAG, "HuaWei Device click notification error:" + e.message)
            e.printStackTrace()
        }
        // Reached on both the normal path and the error path, so the activity closes after a
        // single pass.
        finish()
    }
}
