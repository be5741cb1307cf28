/*
 * Holds string key constants for the subject name and id, manager IM name, group nick name and the
 * room domain for at prompts.
 */
package zenmeto.cn.xiaohui.im.constant

object IMIntentConstant {
    /**
     * 管理员主体名称
     */
    const val SUBJECT_NAME = "subjectName"
    /**
     * 管理员主体id
     */
    const val SUBJECT_ID = "subjectId"
    /**
     * 管理员im名称
     */
    const val MANAGER_IM_NAME = "managerImName"
    /**
     * 临时群对应的群主
     */
    const val GROUP_NICK_NAME = "groupNickName"

    /**
     * at提示的房间的域
     */
    const val ROOM_AT_DOMAIN = "roomAtDomain"
}
