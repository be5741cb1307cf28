/*
 * Turns a tapped push notification into an in-app action: reads the push fields from the launching
 * intent's extras through PushParam, logs them, then hands them to PushClicker unless it reports a
 * logout. The activity shows nothing itself and calls finish() on every path, including after an
 * exception.
 */
package zenmeto.cn.xiaohui.oppopush

import android.os.Bundle
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.push.PushClicker
import zenmeto.cn.xiaohui.push.PushParam
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity

class OppoPushTranslateActivity : BaseNeedLoginBizActivity() {

    companion object {
        private const val TAG = "Push-Oppo"
    }

    /**
     * All work happens here, in order: parse, log, check logout, record the receipt, then dispatch
     * the click.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            val intent = intent
            val bundle = intent.extras
            // A null extras bundle is passed straight to each PushParam getter.
            val type = PushParam.getType(bundle)
            val route = PushParam.getRoute(bundle)
            val refId = PushParam.getRefId(bundle)
            val chatServerId = PushParam.getChatServerId(bundle)
            val paramD = PushParam.getParamD(bundle)
            val paramV = PushParam.getParamV(bundle)
            val paramT = PushParam.getParamT(bundle)
            val paramRT = PushParam.getParamRT(bundle)

            val log = String.format("OppoPush is called. type=%d,route=%s,refId=%s,chatServerId=%d,paramD=%s,paramT=%s,paramRT=%s,paramV=%s",
                    type,
                    route,
                    refId,
                    chatServerId,
                    paramD,
                    paramT,
                    paramRT,
                    paramV)
            LogUtils.i(TAG, log)

            // When this returns true, nothing is dispatched and the activity closes.
            if (PushClicker.checkLogout(this)) {
                finish()
                return
            }
            // The receipt is recorded before the click is dispatched, and only after the logout
            // check passes.
            PushClicker.onMessageReceived(type)
            PushClicker.onMessageClick(this,
                    type,
                    refId,
                    chatServerId,
                    paramD,
                    paramT,
                    paramV,
                    paramRT,
                    route)

        } catch (e: Exception) {
            // Any exception is printed and swallowed so that the finish() below still runs.
            e.printStackTrace()
        }
        // Reached after a dispatch or after a caught exception; the logout branch has already
        // finished and returned.
        finish()
    }
}
