/*
 * Callback with empty success and error handlers, so both the result of a camera toggle and any
 * failure are dropped.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting

import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback

class XhMeetingPresenterToggleCameraCallback :ICallback<String>{
    override fun onSuccess(code: Int, message: String?, data: String?) {
    }

    override fun onError(errCode: Int, errMessage: String?) {
    }

}
