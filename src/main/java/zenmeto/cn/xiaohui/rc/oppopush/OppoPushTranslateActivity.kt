/*
 * Handles a tap on an Oppo push notification. Unlike the intent-based readers, it takes every
 * value from the intent's extras Bundle. It logs the values and, unless PushClicker reports a
 * logout, hands them to PushClicker for the received and click handling. No layout is set, and the
 * activity finishes on every path.
 */
package zenmeto.cn.xiaohui.rc.oppopush

import android.os.Bundle

import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.push.PushClicker
import zenmeto.cn.xiaohui.push.PushParam
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity

/**
 * oppo push click action activity
 */
class OppoPushTranslateActivity : BaseNeedLoginBizActivity() {
    companion object {
        private const val TAG = "Push-Oppo"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            var intent = intent
            // All eight values below are read from this Bundle through the PushParam overloads
            // that take a Bundle.
            val bundle = intent.extras
            val type = PushParam.getType(bundle)
            val route = PushParam.getRoute(bundle)
            val refId = PushParam.getRefId(bundle)
            val chatServerId = PushParam.getChatServerId(bundle)
            val paramD = PushParam.getParamD(bundle)
            val paramV = PushParam.getParamV(bundle)
            val paramT = PushParam.getParamT(bundle)
            val paramRT = PushParam.getParamRT(bundle)

            LogUtils.i(TAG, String.format("OppoPush is called. type=%d,route=%s,refId=%s,chatServerId=%d,paramD=%s,paramT=%s,paramRT=%s,paramV=%s",type,route,refId,chatServerId,paramD,paramT,paramRT,paramV))

            //如果已经退出账号了，就不用再继续点击了
            if (PushClicker.checkLogout(this)) {
                finish()
                // Returning after finish keeps the final finish from being reached.
                return
            }
            PushClicker.onMessageReceived(type)
            PushClicker.onMessageClick(this,type,refId, chatServerId,paramD,paramT,paramV, paramRT,route)
        } catch (e: Exception) {
            // Any exception from reading, logging or dispatching is only printed, and the activity
            // still finishes below.
            e.printStackTrace()
        }
        finish()
    }
}
