/*
 * Forwards code-digger list queries, given as a string map, to a chat-server Retrofit service
 * fetched anew from RetrofitServiceGenerator each time proxy is read.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import zenmeto.cn.xiaohui.bean.codedigger.CodeDiggerBaseBean
import zenmeto.cn.xiaohui.bean.codedigger.CodeDiggerBean
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator

class CodeDiggerApiImpl : CodeDiggerApiDataSource{

    private val proxy: CodeDiggerApiDataSource
        get() = RetrofitServiceGenerator.createChatServerApi(CodeDiggerApiDataSource::class.java)

    override fun getCodeDiggerList(params: Map<String, String>): Observable<CodeDiggerBaseBean<List<CodeDiggerBean>>> {
        return proxy.getCodeDiggerList(params)
    }

}
