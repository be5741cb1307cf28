/*
 * Event carrying the participant whose invite was sent, posted after a successful send.
 */
package zenmeto.cn.xiaohui.main.widget

import zenmeto.cn.xiaohui.cloudaccount.JoinMeetingMemberAdapter

class NotifyTemporaryUserSendMessageSuccess (val userBean: JoinMeetingMemberAdapter.InviterCommon)
