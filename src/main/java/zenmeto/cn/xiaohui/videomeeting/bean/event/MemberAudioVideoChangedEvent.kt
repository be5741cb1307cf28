package zenmeto.cn.xiaohui.videomeeting.bean.event

/**
 * A member's microphone or camera state changed in the member list.
 */
class MemberAudioVideoChangedEvent
