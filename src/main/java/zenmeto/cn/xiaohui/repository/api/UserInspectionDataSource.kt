/*
 * Declares the Retrofit endpoints for a daily patrol: listing today's entries, starting one, and
 * ending one with or without an uploaded part.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import kotlin.jvm.JvmSuppressWildcards
import okhttp3.MultipartBody
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.BasePojo
import zenmeto.com.xhbizlib.model.UserInspectionDataPojo
import zenmeto.com.xhbizlib.model.UserInspectionStartInfoPojo
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface UserInspectionDataSource {
    @GET("/business/patrol/today")
    fun loadTodayInspectionList(@Query("token")token:String):Observable<BaseDataPojo<List<UserInspectionDataPojo>>>

    @Multipart
    @JvmSuppressWildcards
    @POST("/business/patrol/start")
    fun startTodayInspection(@QueryMap info:Map<String,@JvmSuppressWildcards Any>, @Part part: MultipartBody.Part):Observable<BaseDataPojo<UserInspectionStartInfoPojo>>

    @Multipart
    @JvmSuppressWildcards
    @POST("/business/patrol/end")
    fun endTodayInspection(@QueryMap info:Map<String,@JvmSuppressWildcards Any>, @Part part: MultipartBody.Part):Observable<BasePojo>

    @JvmSuppressWildcards
    @POST("/business/patrol/end")
    fun endTodayInspection(@QueryMap info:Map<String,@JvmSuppressWildcards Any>):Observable<BasePojo>
}
