package zenmeto.cn.xiaohui.system.serverversion

/**
 * Chat server versions from which a feature is available: 3.28 keeps the order of cloud accounts,
 * 3.38 answers read acknowledgements.
 */
enum class ServerVersion(val version: String) {
    V3_28("3.28"),
    V3_38("3.38")
}
