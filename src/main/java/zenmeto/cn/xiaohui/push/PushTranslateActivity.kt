package zenmeto.cn.xiaohui.push

import android.os.Bundle

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity

/**
 * Target of a notification click. Reads the push extras, hands them to PushClicker, then closes
 * itself.
 */
class PushTranslateActivity : BaseNeedLoginBizActivity() {

    companion object {
        private const val TAG = "Push-Notification"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_push_click_router)

        try {

            intent.apply {
                val t = PushParam.getType(this)
                val rd = PushParam.getRefId(this)
                val c = PushParam.getChatServerId(this)
                val d = PushParam.getParamD(this)
                val route = PushParam.getRoute(this)
                val v = PushParam.getParamV(this)
                val tp = PushParam.getParamT(this)
                val ex = PushParam.getParamRT(this)

                LogUtils.i(TAG,
                    String.format("Notification click is called. T=%d,route=%s,rd=%s,c=%d,d=%s,t=%s,rt=%s,v=%s",
                        t,route,rd,c,d,tp,ex,v))
                //如果退出登陆了，则不进行直接打开聊天页
                if(PushClicker.checkLogout(this@PushTranslateActivity)){
                    // apply is inline, so this return leaves onCreate itself, after finish().
                    finish()
                    return
                }
                LogUtils.i(TAG, "and click notification to open chat activity")
                PushClicker.onMessageReceived(t)
                PushClicker.onMessageClick(this@PushTranslateActivity, t, rd, c, d, tp, v, ex, route)
            }
        } catch (e: Exception) {
            LogUtils.i(TAG,  "Click notification error:${e.message}")
            e.printStackTrace()
        }
        // Reached after routing or a caught error, but not after the logout return.
        finish()
    }


}
