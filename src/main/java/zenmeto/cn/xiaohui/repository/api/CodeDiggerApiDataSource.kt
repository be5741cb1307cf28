package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.QueryMap
import zenmeto.cn.xiaohui.bean.codedigger.CodeDiggerBaseBean
import zenmeto.cn.xiaohui.bean.codedigger.CodeDiggerBean

/**
 * The chat server's code digger: the list of items found for a scanned code.
 */
interface CodeDiggerApiDataSource {
    @GET("/business/user/codedigger/list")
    fun getCodeDiggerList(@QueryMap params: Map<String, String>): Observable<CodeDiggerBaseBean<List<CodeDiggerBean>>>
}
