package zenmeto.cn.xiaohui.system.serverversion

/**
 * Compares the chat server's version ("server.version" of its system properties) with the version
 * a feature needs.
 */
class ServerVersionUtils {
    companion object {
        /**
         * True when serverVersion is at least requiredVersion, comparing the dotted numbers one by
         * one (a missing part counts as 0, so 3.38 equals 3.38.0). An empty or unreadable server
         * version supports nothing.
         */
        fun isSeverSupportVersion(serverVersion: String?, requiredVersion: String): Boolean {
            if (serverVersion.isNullOrBlank()) {
                return false
            }
            val server = serverVersion.trim().split(".").map { it.filter(Char::isDigit).toIntOrNull() ?: return false }
            val required = requiredVersion.split(".").map { it.toInt() }
            for (i in 0 until maxOf(server.size, required.size)) {
                val s = server.getOrElse(i) { 0 }
                val r = required.getOrElse(i) { 0 }
                if (s != r) {
                    return s > r
                }
            }
            return true
        }
    }
}
