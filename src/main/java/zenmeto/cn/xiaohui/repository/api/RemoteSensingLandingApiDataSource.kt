package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.XiaohuiExcuteResultPojo
import zenmeto.com.xhbizlib.model.XiaozhiMessagePojo

/**
 * The remote-control ("remote sensing") instruct server. getAuthToken posts the same JSON fields
 * as GetXiaohuiListService's "/auth/token"; the other calls carry that token in the Authorization
 * header, as its "/api/powerdude/getbind" does. The other paths follow that prefix with the verbs of
 * the chat server's "/business/user/powerdude/..." calls; unbind, get, instruction and its result
 * have no such sibling.
 */
interface RemoteSensingLandingApiDataSource {
    @POST("/auth/token")
    fun getAuthToken(@Body params: Map<String, String>): Observable<BaseDataPojo<String>>

    @GET("/api/powerdude/bind")
    fun bindXiaozhiById(@Header("Authorization") authToken: String, @Query("id") id: String): Observable<BaseDataPojo<XiaozhiMessagePojo>>

    @GET("/api/powerdude/unbind")
    fun unbindXiaozhiById(@Header("Authorization") authToken: String, @Query("id") id: String): Observable<BaseDataPojo<Boolean>>

    @GET("/api/powerdude/get")
    fun getXiaozhiById(@Header("Authorization") authToken: String, @Query("id") id: String): Observable<BaseDataPojo<XiaozhiMessagePojo>>

    @POST("/api/powerdude/instruction")
    fun xiaohuiSendInstruction(@Header("Authorization") authToken: String, @Body params: Map<String, @JvmSuppressWildcards Any>): Observable<BaseDataPojo<String>>

    @POST("/api/powerdude/remark")
    fun remarkXiaozhi(@Header("Authorization") authToken: String, @Body params: Map<String, String>): Observable<BaseDataPojo<Boolean>>

    @POST("/api/powerdude/top")
    fun topXiaozhi(@Header("Authorization") authToken: String, @Body params: Map<String, @JvmSuppressWildcards Any>): Observable<BaseDataPojo<Boolean>>

    @GET("/api/powerdude/listnearby")
    fun getNearbyXiaozhiList(@Header("Authorization") authorization: String, @QueryMap params: Map<String, String>): Observable<BaseDataPojo<List<XiaozhiMessagePojo>>>

    @GET("/api/powerdude/login/list")
    fun getHistoryXiaozhiList(@Header("Authorization") authToken: String): Observable<BaseDataPojo<List<XiaozhiMessagePojo>>>

    @GET("/api/powerdude/getbind")
    fun getXiaozhiBindRelationShip(@Header("Authorization") authToken: String): Observable<BaseDataPojo<XiaozhiMessagePojo>>

    @GET("/api/powerdude/instruction/result")
    fun searchRemoteSensingResult(@Header("Authorization") authToken: String, @Query("uuid") uuid: String): Observable<BaseDataPojo<List<XiaohuiExcuteResultPojo>>>
}
