package zenmeto.cn.xiaohui.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvalor.xhcommonlib.route.RouteConstants
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountFragment
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountFragmentHandlerFactory
import zenmeto.cn.xiaohui.cloudaccount.StandAloneMeetingSummaryFragment
import zenmeto.cn.xiaohui.route.MeetingSummaryInterceptor
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity

/**
 * The stand-alone cloud pages: as tabs of the main screen (the meetings summary, and the desktops
 * list in stand-alone mode, as a tab without a back button), and on a screen of their own for the
 * account link (xiaohui://.../cloud/account?type=desktop|video_meeting), whose type the scheme
 * filter hands on as the extra "T".
 */
@Route(path = RouteConstants.CLOUD_ACCOUNT)
class CloudAccountStandAloneActivity : BaseNeedLoginBizActivity() {
    companion object {
        @JvmStatic
        fun buildMeetingFragment(): Fragment = StandAloneMeetingSummaryFragment()

        @JvmStatic
        fun buildDesktopFragment(): Fragment = CloudAccountFragment().apply {
            arguments = Bundle().apply {
                putInt(CloudAccountFragment.CURRENT_SELECTINDEX, CloudAccountFragmentHandlerFactory.INDEX_DESKTOP)
                putBoolean(CloudAccountFragment.IS_STAND_ALONE, true)
                putBoolean(CloudAccountFragment.KEY_OF_HIDE_BACK_BUTTON_IN_STANDALONE_MODE, true)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chameleon_stand_alone)
        if (savedInstanceState != null) return
        val fragment = if (intent.getStringExtra("T") == MeetingSummaryInterceptor.VIDEO_MEETING) {
            buildMeetingFragment()
        } else {
            // On a screen of its own the desktops page keeps its back button.
            buildDesktopFragment().apply { arguments?.putBoolean(CloudAccountFragment.KEY_OF_HIDE_BACK_BUTTON_IN_STANDALONE_MODE, false) }
        }
        supportFragmentManager.beginTransaction().add(R.id.llContainer, fragment).commit()
    }
}
