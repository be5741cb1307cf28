/*
 * Activity that only inflates the cast screen cloud desktop layout on creation, adding no logic
 * beyond its base class.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group

import android.os.Bundle
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity

/**
 * 投屏云桌面
 */
class CastScreenCloudActivity : BaseNeedLoginBizActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cast_screen_cloud)
    }
}
