package zenmeto.cn.xiaohui.cloudaccount.desktop.group

import android.os.Bundle
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountFragment
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountFragmentHandlerFactory
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity

/**
 * 投屏云桌面
 */
class CastScreenCloudActivity : BaseNeedLoginBizActivity() {

    /**
     * Shows the cloud page's cast-screen tab on its own (stand-alone mode, with its back button).
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cast_screen_cloud)
        if (savedInstanceState != null) return
        val fragment = CloudAccountFragment().apply {
            arguments = Bundle().apply {
                putInt(CloudAccountFragment.CURRENT_SELECTINDEX, CloudAccountFragmentHandlerFactory.INDEX_CAST_SCREEN_MANAGE)
                putBoolean(CloudAccountFragment.IS_STAND_ALONE, true)
            }
        }
        supportFragmentManager.beginTransaction().add(R.id.llContainer, fragment).commit()
    }
}
