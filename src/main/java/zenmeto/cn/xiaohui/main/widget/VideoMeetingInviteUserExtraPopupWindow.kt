/*
 * Builds the popup menu of invite actions for a meeting. setData always adds an entry for inviting
 * contacts. It adds a second entry for inviting temporary contacts only when the current user's
 * adminList text contains "2001". Both entries pass the activity and the meeting to
 * VideoMeetingDispatcherUtils, and updateList then shows the entries.
 */
package zenmeto.cn.xiaohui.main.widget

import android.app.Activity
import android.text.TextUtils

import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunction
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunctionPopupWindow

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.model.VideoMeetingBean
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.VideoMeetingDispatcherUtils

class VideoMeetingInviteUserExtraPopupWindow(activity: Activity) : ExtraFunctionPopupWindow(activity) {

    private var meetingBean: VideoMeetingBean? = null

    fun setData(meetingBean: VideoMeetingBean?) {
        this.meetingBean = meetingBean
        mFunctionList?.apply {
            add(ExtraFunction(R.drawable.icon_add_official_user, Cxt.getStr(R.string.add_official_user)){
                // This uses the meeting passed to setData, captured by the lambda.
                VideoMeetingDispatcherUtils.inviteContacts(mActivity, meetingBean)

            })
        }
        val userService = UserService.getInstance()
        val currentUser = userService.currentUser
        val adminList = currentUser.adminList
        // A null or empty adminList skips the temporary-user entry. Otherwise the check is a
        // substring match, so "2001" anywhere in the text is enough.
        if (!TextUtils.isEmpty(adminList)) {
            if (adminList.contains("2001")) {
                mFunctionList?.apply {
                    add(ExtraFunction(R.drawable.icon_add_temporary_user, Cxt.getStr(R.string.add_temporary_user)){
                        VideoMeetingDispatcherUtils.inviteTemporaryContacts(mActivity, meetingBean)

                    })
                }
            }
        }
        updateList()
    }
}
