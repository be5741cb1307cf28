package zenmeto.cn.xiaohui.user

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvalor.xhcommonlib.BaseActivity
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.common.AutoRunPermissionUtil

/**
 * 后台推送: what lets messages reach the user while the app is in the background: keeping the app
 * alive (the keep-alive switch) and the phone's own auto-start page for this app.
 */
@Route(path = "/setting/background_push")
class BackgroundPushSettingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_background_push_setting)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        val keepAlive = findViewById<CompoundButton>(R.id.switch_keep_alive)
        keepAlive.isChecked = AutoRunPermissionUtil.isKeepALiveOn(this)
        keepAlive.setOnCheckedChangeListener { _, isChecked ->
            AutoRunPermissionUtil.setKeepALiveOn(this, isChecked)
        }
        findViewById<View>(R.id.ll_auto_run).setOnClickListener {
            AutoRunPermissionUtil.setAutoRunPermissionOn(this)
            AutoRunPermissionUtil.showAutoRun(this)
        }
    }

    companion object {
        /**
         * The key under which the screens store the day (in "transfer_data") on which they last
         * did their once-a-day work.
         */
        val TODAY_KEY = "background_push_today"
    }
}
