/*
 * Handles a tap on a Huawei push notification. onCreate reads the routing values from the
 * launching intent through PushParam and logs them. It stops if PushClicker reports the account is
 * logged out. Otherwise it passes the values to PushClicker, first onMessageReceived with the type
 * alone and then onMessageClick with all of them. The activity finishes on every path, so the
 * router layout is shown only briefly.
 */
package zenmeto.cn.xiaohui.rc.huaweipush

import android.os.Bundle

import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.push.PushClicker
import zenmeto.cn.xiaohui.push.PushParam
import zenmeto.cn.xiaohui.rc.R
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity

/**
 * huawei push click action activity
 */
class HWPushTranslateActivity : BaseNeedLoginBizActivity() {

    companion object {
        private const val TAG = "Push-HW"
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


            val paramT=PushParam.getParamT(intent)
            val paramRT=PushParam.getParamRT(intent)
            LogUtils.i(TAG, String.format("HWPush is called. route=%s,refId=%s,chatServerId=%d,paramD=%s,paramT=%s,paramRT=%s,paramV=%s",route,refId,chatServerId,paramD,paramT,paramRT,paramV))
            //如果已经退出账号了，就不用再继续点击了
            if (PushClicker.checkLogout(this)) {
                // This finish is needed because the return skips the finish call at the end of
                // onCreate.
                finish()
                return
            }
            LogUtils.i(TAG, "HuaWei Device and click notification to open chat activity")
            PushClicker.onMessageReceived(type)

            // The arguments go in the order type, refId, chatServerId, paramD, paramT, paramV,
            // paramRT, route, which differs from the order they are read above.
            PushClicker.onMessageClick(this,type,refId,chatServerId,paramD,paramT,paramV, paramRT,route)
        } catch (e: Exception) {
            // Only the message is logged, and execution falls through to finish.
            LogUtils.i(TAG, "HuaWei Device click notification error:" + e.message)
            e.printStackTrace()
        }
        finish()
    }
}
