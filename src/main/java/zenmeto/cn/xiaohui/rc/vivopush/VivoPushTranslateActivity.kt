/*
 * Handles a tap on a Vivo push notification. It reads the push values from the launching intent
 * through PushParam and logs them. If PushClicker reports a logout, it stops there. Otherwise it
 * calls onMessageReceived with the type, then onMessageClick with the full set. The router layout
 * is set, but the activity finishes on every path.
 */
package zenmeto.cn.xiaohui.rc.vivopush

import android.os.Bundle

import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.push.PushClicker
import zenmeto.cn.xiaohui.push.PushParam
import zenmeto.cn.xiaohui.rc.R
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity

/**
 * vivo push click action activity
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
            val paramD=PushParam.getParamD(intent)
            val paramV=PushParam.getParamV(intent)
            val route=PushParam.getRoute(intent)
            val paramT=PushParam.getParamT(intent)
            val paramRT=PushParam.getParamRT(intent)


            // This log line reports every value except paramV.
            LogUtils.i(TAG, String.format("VivoPush is called. type=%d,route=%s,refId=%s,chatServerId=%d,paramD=%s,paramT=%s,paramRT=%s",type,route,refId,chatServerId,paramD,paramT,paramRT))

            //如果已经退出账号了，就不用再继续点击了
            if (PushClicker.checkLogout(this)) {
                finish()
                // Returning here skips the closing finish, so finish runs once.
                return
            }
            PushClicker.onMessageReceived(type)
            // The argument order puts paramT before paramV, which differs from the order they were
            // read.
            PushClicker.onMessageClick(this,type,refId,chatServerId,paramD,paramT,paramV, paramRT,route)
        } catch (e: Exception) {
            // Failures are printed to the stack trace rather than logged through LogUtils, and
            // finish still runs below.
            e.printStackTrace()
        }
        finish()
    }
}
