/*
 * Action whose run does nothing, for callers that need an Action argument.
 */
package zenmeto.cn.xiaohui.presenter

import io.reactivex.functions.Action

object MyCloudAppNoOpAction : Action {
    override fun run() {
    }

}
