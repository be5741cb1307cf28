/*
 * Picks the share action from the type of the activity intent's "info" extra: AuthH5PdParam yields
 * AuthH5PdAction, while any other type or a missing extra yields null.
 */
package zenmeto.cn.xiaohui.cloudaccount.shareaction

import android.app.Activity
import android.os.Parcelable

class ShareActionFactory {

    companion object {

        @JvmStatic
        fun createShareAction(context: Activity) : IShareAction? {
            val transferData = context.intent.getParcelableExtra<Parcelable>("info")
            if (null != transferData && transferData is AuthH5PdParam) {
                return AuthH5PdAction()
            }
            return null
        }

    }

}
