package zenmeto.cn.xiaohui.im.officefile

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.http.FormUrlEncoded
import retrofit2.http.FieldMap
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Streaming

import zenmeto.cn.xiaohui.bean.office.OfficeBean
import zenmeto.com.xhbizlib.model.BasePojo

/**
 * The office agent's file calls: the key and cipher of a file (by its url), the file itself by
 * that key, and whether the agent has it.
 */
interface OfficeFileApiDataSource {

    @FormUrlEncoded
    @POST("office/agent/file/key")
    fun getFileKey(@FieldMap params: Map<String, String>): Observable<OfficeBean>

    @Streaming
    @GET("office/agent/file/download")
    fun download(@Query("key") key: String): Observable<ResponseBody>

    @GET("office/agent/file/check")
    fun agentFileCheck(@Query("key") key: String): Observable<BasePojo>
}
