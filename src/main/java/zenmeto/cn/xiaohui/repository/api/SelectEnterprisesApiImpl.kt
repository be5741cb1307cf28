/*
 * Implements SelectEnterprisesDataSource without overrides and holds only a
 * CodeDiggerApiDataSource proxy getter.
 */
package zenmeto.cn.xiaohui.repository.api

import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator

class SelectEnterprisesApiImpl:SelectEnterprisesDataSource {
    private val proxy: CodeDiggerApiDataSource
        get() = RetrofitServiceGenerator.createChatServerApi(CodeDiggerApiDataSource::class.java)
}
