/*
 * Parses a meeting configuration reply with Gson and stores it on the current MeetingContext, if
 * one exists.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting

import com.lanvalor.xhcommonlib.utils.GsonUtil
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingConfig
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext

class GetMeetingConfigCallback : ICallback<String> {

    override fun onSuccess(code: Int, message: String?, data: String?) {
        // The code and message are not checked: any non-null data is parsed. Errors are dropped.
        if (data != null) {
            val meetingConfig = GsonUtil.gsonToBean(data, MeetingConfig::class.java)
            MeetingContext.instanceOrNull?.apply {
                this.meetingConfig = meetingConfig
            }
        }
    }

    override fun onError(errCode: Int, errMessage: String?) {
    }

}
