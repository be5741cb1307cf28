/*
 * Each call carries the same three identifying queries: companyName, chatserverId and token. The
 * paths are relative to the base URL.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.MyCloudAppPojo

/**
 * The user's cloud applications on the domain service: all of them, the recent ones, and recording
 * a use.
 */
interface MyCloudApplicationDataSource {
    @GET("wisdom/api/app/my")
    fun loadMyApp(@Query("companyName") companyName: String, @Query("chatserverId") chatServerId: Long,
                  @Query("token") token: String): Observable<BaseDataPojo<List<MyCloudAppPojo>>>

    /**
     * This takes the same parameters as loadMyApp but uses the "recent" path.
     */
    @GET("wisdom/api/app/recent")
    fun loadMyRecentApp(@Query("companyName") companyName: String, @Query("chatserverId") chatServerId: Long,
                        @Query("token") token: String): Observable<BaseDataPojo<List<MyCloudAppPojo>>>

    /**
     * Query parameters are combined with a raw RequestBody, so the caller sets the body's content
     * type. BaseDataPojo<Void> holds no payload, so only the outcome matters.
     */
    @POST("wisdom/api/app/use")
    fun postUseApp(@Query("companyName") companyName: String, @Query("chatserverId") chatServerId: Long,
                   @Query("token") token: String, @Body params: RequestBody): Observable<BaseDataPojo<Void>>
}
