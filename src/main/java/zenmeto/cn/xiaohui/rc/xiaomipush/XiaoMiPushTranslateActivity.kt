/*
 * Handles a tap on a Xiaomi push notification. onCreate reads type, refId, chatServerId, route and
 * the param values from the launching intent via PushParam and logs them under short keys. It
 * quits early if PushClicker reports a logout. Otherwise it calls onMessageReceived with the type
 * and then onMessageClick with every value. The activity finishes on all paths.
 */
package zenmeto.cn.xiaohui.rc.xiaomipush

import android.os.Bundle

import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.push.PushClicker
import zenmeto.cn.xiaohui.push.PushParam
import zenmeto.cn.xiaohui.rc.R
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity

/**
 * xiaomi push click action activity
 */
class XiaoMiPushTranslateActivity : BaseNeedLoginBizActivity() {
    companion object {
        private const val TAG = "Push-XiaoMi"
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
            val route = PushParam.getRoute(intent)

            val paramV = PushParam.getParamV(intent)
            val paramT = PushParam.getParamT(intent)
            val paramRT = PushParam.getParamRT(intent)


            // In the log, T is type, rd is refId and c is chatServerId, while d, t, rt and v are
            // paramD, paramT, paramRT and paramV.
            LogUtils.i(
                TAG,
                String.format("XiaoMiPush is called. T=%d,route=%s,rd=%s,c=%d,d=%s,t=%s,rt=%s,v=%s",
                    type, route, refId, chatServerId, paramD, paramT, paramRT, paramV)
            )

            //如果已经退出账号了，就不用再继续点击了
            if (PushClicker.checkLogout(this)) {
                finish()
                // Returning after finish prevents the closing finish from being reached.
                return
            }
            LogUtils.i(TAG, "XiaoMi Device and click notification to open chat activity")
            PushClicker.onMessageReceived(type)
            PushClicker.onMessageClick(this, type, refId, chatServerId, paramD, paramT, paramV, paramRT, route)
        } catch (e: Exception) {
            // Only the exception message goes to LogUtils, while the full trace goes to
            // printStackTrace, and the activity still finishes below.
            LogUtils.i(TAG, "XiaoMi Device click notification error:" + e.message)
            e.printStackTrace()
        }
        finish()
    }
}
