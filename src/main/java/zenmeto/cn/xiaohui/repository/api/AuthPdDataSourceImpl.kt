/*
 * Builds the AuthPdDataSource service once at construction and exposes it through the mutable
 * instance property.
 */
package zenmeto.cn.xiaohui.repository.api

import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator

class AuthPdDataSourceImpl{
    var instance : AuthPdDataSource
    init {
        instance = RetrofitServiceGenerator.createChatServerApi(AuthPdDataSource::class.java)
    }
}
