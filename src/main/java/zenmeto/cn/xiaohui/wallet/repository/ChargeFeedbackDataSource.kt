/*
 * Every call returns an RxJava Observable of the parsed answer. There are two path families: the
 * charge feedback under feedback/charge, and the general feedback under feedback, which adds a
 * type, a bill list and multipart attachments.
 */
package zenmeto.cn.xiaohui.wallet.repository

import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query
import zenmeto.cn.xiaohui.wallet.bean.ChargeFeedbackDataPojo
import zenmeto.cn.xiaohui.wallet.bean.ChargeFeedbackDetailBo
import zenmeto.cn.xiaohui.wallet.bean.ChargeFeedbackListBo
import zenmeto.cn.xiaohui.wallet.bean.NdbBillListBo
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.BasePagerDataPojo

/**
 * Retrofit endpoints of the recharge and payment feedback, on the chat-server host. Pages count
 * from 1.
 */
interface ChargeFeedbackDataSource {

    /**
     * The map is sent as the request body, serialized by Retrofit's converter. Unlike the GET
     * calls, there is no token query here, so any token has to travel inside the map.
     */
    @POST("/business/user/wallet/feedback/charge/add")
    fun commitFeedback(@Body body: Map<String, String>): Observable<ChargeFeedbackDataPojo>

    /**
     * On every GET the token travels as a query parameter next to the page number and page size.
     */
    @GET("/business/user/wallet/feedback/charge/list")
    fun getFeedbackList(@Query("token") token: String, @Query("page_num") pageNum: Int,
                        @Query("page_size") pageSize: Int): Observable<BasePagerDataPojo<ChargeFeedbackListBo>>

    @GET("/business/user/wallet/feedback/list")
    fun getNdbFeedbackList(@Query("token") token: String, @Query("type") type: Int, @Query("page_num") pageNum: Int,
                           @Query("page_size") pageSize: Int): Observable<BasePagerDataPojo<ChargeFeedbackListBo>>

    @GET("/business/user/wallet/feedback/get")
    fun getNdbFeedbackDetail(@Query("token") token: String, @Query("id") id: Int): Observable<BaseDataPojo<ChargeFeedbackDetailBo>>

    @Multipart
    @POST("/business/user/wallet/feedback/add")
    fun commitNdbFeedback(@PartMap params: Map<String, @JvmSuppressWildcards RequestBody>,
                          @Part parts: List<MultipartBody.Part>): Observable<ChargeFeedbackDataPojo>

    /**
     * pageIndex is sent under the same page_num name that the other list calls use.
     */
    @GET("/business/user/wallet/feedback/order/list")
    fun getNdbBillList(@Query("token") token: String, @Query("type") type: Int, @Query("page_num") pageIndex: Int,
                       @Query("page_size") pageSize: Int): Observable<BasePagerDataPojo<NdbBillListBo>>

    @GET("/business/user/wallet/feedback/charge/get")
    fun getFeedbackDetail(@Query("token") token: String, @Query("id") id: Int): Observable<BaseDataPojo<ChargeFeedbackDetailBo>>
}
