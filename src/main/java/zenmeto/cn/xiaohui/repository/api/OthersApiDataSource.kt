/*
 * Retrofit interface for preload URLs and server time. Both endpoints send token as a query
 * parameter.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import zenmeto.com.xhbizlib.model.PreloadUrlsPojo
import zenmeto.com.xhbizlib.model.ServerTimePojo
import retrofit2.http.GET
import retrofit2.http.Query

interface OthersApiDataSource {

    companion object {
        // "type" value that requests the APPCC server time
        const val TYPE_OF_APPCC_SERVER_TIME = 1
    }
    @GET("/business/prestrain/query")
    fun loadPreLoadUrls(@Query("token") token: String): Observable<PreloadUrlsPojo>

    /**
     * type is sent as ?type=...; for example, TYPE_OF_APPCC_SERVER_TIME becomes type=1.
     */
    @GET("/business/sys/gettime")
    fun loadSystemTime(@Query("token") token: String, @Query("type") type:String): Observable<ServerTimePojo>

}
