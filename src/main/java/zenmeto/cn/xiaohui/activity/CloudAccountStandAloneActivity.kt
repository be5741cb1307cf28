package zenmeto.cn.xiaohui.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountFragment
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountFragmentHandlerFactory
import zenmeto.cn.xiaohui.cloudaccount.StandAloneMeetingSummaryFragment

/**
 * The stand-alone cloud pages that the main screen shows as tabs of their own: the meetings
 * summary, and the desktops list in stand-alone mode (as a tab it has no back button).
 */
class CloudAccountStandAloneActivity {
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
}
