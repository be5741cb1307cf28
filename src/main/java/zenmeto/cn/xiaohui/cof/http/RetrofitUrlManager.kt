/*
 * Maps domain keys to URL creators that BaseUrlInterceptor asks on every request;
 * initDefaultSetting registers CHAT_SERVER.
 */
package zenmeto.cn.xiaohui.cof.http

import java.util.HashMap
import zenmeto.cn.xiaohui.xhnetlib.route.NetReqInitHelp

/**
 * retrofit 管理类
 *
 */
class RetrofitUrlManager private constructor() {


    interface UrlCreator {
        fun createUrl(): String
    }

    internal class ChatServerUrlCreator : UrlCreator {

        override fun createUrl(): String {
            return NetReqInitHelp.getInstance().chatServerApi.currentChatServerApi;
        }
    }

    companion object {

        const val DOMAIN_NAME = "Domain-Name"

        private const val CHAT_SERVER = "CHAT_SERVER"

        /**
         * One header line whose value after the colon, CHAT_SERVER, is the key looked up in
         * hostMapper.
         */
        const val CHAT_SERVER_DOMAIN = "$DOMAIN_NAME:$CHAT_SERVER"

        private val hostMapper = HashMap<String, UrlCreator>()


        @JvmStatic
        fun getDomainInfo(domainInfo: String): String {
            // The creator runs on each lookup, so the current chat server address is read at
            // request time; an unknown key gives an empty string.
            return hostMapper[domainInfo]?.createUrl() ?: ""
        }

        @JvmStatic
        fun initDefaultSetting() {
            putDomain(CHAT_SERVER, ChatServerUrlCreator())
        }

        @JvmStatic
        private fun putDomain(domainInfo: String, creator: UrlCreator) {
            hostMapper[domainInfo] = creator
        }

    }

}
