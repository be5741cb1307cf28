/*
 * Both calls are relative GETs. One takes a single opaque data string, the other takes plain
 * paging fields.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query
import zenmeto.com.xhbizlib.model.HotNewsDataSetPojo
import zenmeto.com.xhbizlib.model.SpecialDataPojoForHotNews

/**
 * The hot-news service: news by an encrypted request, or by channel page.
 */
interface HotNewsDataSource {
    /**
     * The whole request is packed into data, an encrypted Base64 string that Retrofit
     * percent-encodes.
     */
    @GET("news/list")
    fun loadHotNewsByEncryptedData(@Query("data") data: String): Observable<SpecialDataPojoForHotNews<HotNewsDataSetPojo>>

    /**
     * Paging uses pageNo and pageSize. The key parameter travels in the clear next to the other
     * fields.
     */
    @GET("news/channel")
    fun loadHotNewsByChannelId(@Query("key") encryptionKey: String,
                               @Query("userId") userId: String,
                               @Query("channelId") channelId: Int,
                               @Query("pageSize") pageSize: Int,
                               @Query("pageNo") pageNo: Int,
                               @Query("companyName") companyName: String): Observable<SpecialDataPojoForHotNews<HotNewsDataSetPojo>>
}
