package zenmeto.cn.xiaohui.route

/**
 * 该类提供路由的常量
 */
object FunctionRouteConstants {

    // 换肤管理器
    const val FUNCTION_CHAMELEON_SKIN_MANAGER = "/function/chameleon/skin_manager"
    // 聊天服务器
    const val FUNCTION_CHAT_SERVER_SERVICE = "/function/chat_server"
}
