/*
 * Groups compile-time constants for one ChatLet: its application id and display name, plus two
 * request paths that share the same service prefix and differ only in the method after the slash.
 */
package zenmeto.cn.xiaohui.im.constant

object ChatLetConstant {
    /**
     * 云文件外发审批ChatLet 应用id
     */
    const val CLOUD_FILE_EXPORT_APPROVE_CHATLET_ID="a62734a5-1950-4f5f-bdb5-a7198ef54c70"
    /**
     * 云文件外发审批ChatLet 名称
     */
    const val CLOUD_FILE_EXPORT_APPROVE_CHATLET_NAME="一键上云"
    /**
     * 云文件外发审批请求路径
     */
    const val CLOUD_FILE_EXPORT_APPROVE_REQUEST_PATH="zenmeto.chatlet.auditcopyout.AuditCopyOut/noticeGet"
    /**
     * 云文件外发审批提交请求路径
     */
    const val CLOUD_FILE_EXPORT_SUBMIT_REQUEST_PATH="zenmeto.chatlet.auditcopyout.AuditCopyOut/submitAudit"
}
