/*
 * Creates the ChatServerDataSource service once in init and exposes it as instance.
 */
package zenmeto.cn.xiaohui.repository.api

import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator

class ChatServerDataSourceImpl{

    var instance : ChatServerDataSource
    init {
        instance = RetrofitServiceGenerator.createChatServerApi(ChatServerDataSource::class.java)
    }

}
