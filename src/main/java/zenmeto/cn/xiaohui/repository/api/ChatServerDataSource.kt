/*
 * Every path starts with "/", so Retrofit replaces any path in the base URL with it. Query maps
 * are typed either Map<String, String> or Map<String, Any>. Retrofit turns each value into a
 * string for the URL, so numbers become decimal text. The @JvmSuppressWildcards annotations keep
 * the Java signatures free of "? extends" wildcards, so Retrofit sees plain Object, RequestBody or
 * Part types. Most results come wrapped in BaseDataPojo; calls that report only an outcome return
 * BasePojo.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.QueryMap
import zenmeto.cn.xiaohui.bean.feedback.FeedbackListPojo
import zenmeto.cn.xiaohui.bean.feedback.FeedbackListResultPojo
import zenmeto.cn.xiaohui.model.VideoMeetingBean
import zenmeto.cn.xiaohui.wallet.bean.AccountDetailInfo
import zenmeto.cn.xiaohui.wallet.bean.MonthOrderListData
import zenmeto.cn.xiaohui.wallet.bean.MonthWelfareSumData
import zenmeto.cn.xiaohui.wallet.bean.OrderInfo
import zenmeto.cn.xiaohui.wallet.bean.QrCodeInfoData
import zenmeto.cn.xiaohui.wallet.bean.WelfareDetailData
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.BasePojo
import zenmeto.com.xhbizlib.model.LastFeedbackPojo

/**
 * The chat server's business API used by feedback, meetings and the wallet. Each call takes the
 * token among its parameters.
 */
interface ChatServerDataSource {

    // ---- feedback ----

    @GET("/business/user/feedback/category")
    fun getFeedbackCategory(@QueryMap param: Map<String, @JvmSuppressWildcards Any>): Observable<BaseDataPojo<Map<String, String>>>

    /**
     * The list comes back as its own result type, not inside BaseDataPojo.
     */
    @GET("/business/user/feedback/list")
    fun getFeedbackList(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): Observable<FeedbackListResultPojo>

    /**
     * A single feedback entry is fetched, wrapped in BaseDataPojo.
     */
    @GET("/business/user/feedback/get")
    fun getFeedbackDetail(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): Observable<BaseDataPojo<FeedbackListPojo>>

    /**
     * Deleting returns only the BasePojo outcome, with no payload.
     */
    @GET("/business/user/feedback/delete")
    fun deleteFeedback(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): Observable<BasePojo>

    @Multipart
    @POST("/business/user/feedback/add")
    fun submitFeedback(@PartMap params: Map<String, @JvmSuppressWildcards RequestBody>, @Part parts: List<@JvmSuppressWildcards MultipartBody.Part>): Observable<BasePojo>

    // ---- meetings ----

    @GET("/business/user/meeting/list")
    fun meetingList(@QueryMap params: Map<String, String>): Observable<BaseDataPojo<List<VideoMeetingBean>>>

    // ---- wallet ----

    @GET("/business/user/wallet/account/get")
    fun getAccountDetail(@QueryMap params: Map<String, String>): Observable<BaseDataPojo<AccountDetailInfo>>

    /**
     * The payload is a single Boolean.
     */
    @GET("/business/user/wallet/welfare/reddot")
    fun getWelfareRedDot(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): Observable<BaseDataPojo<Boolean>>

    /**
     * The sum arrives as a Long.
     */
    @GET("/business/user/wallet/welfare/sum")
    fun getBonusSum(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): Observable<BaseDataPojo<Long>>

    /**
     * The welfare orders come back grouped as one MonthWelfareSumData object.
     */
    @GET("/business/user/wallet/welfare/orders")
    fun getWelfareOrders(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): Observable<BaseDataPojo<MonthWelfareSumData>>

    @GET("/business/user/wallet/welfare/get")
    fun getWelfare(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): Observable<BaseDataPojo<WelfareDetailData>>

    /**
     * This returns the whole list, where getWelfare returns a single entry.
     */
    @GET("/business/user/wallet/welfare/getall")
    fun getWelfareGetAll(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): Observable<BaseDataPojo<List<WelfareDetailData>>>

    /**
     * Wallet orders come back as one MonthOrderListData.
     */
    @GET("/business/user/wallet/orders")
    fun walletOrders(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): Observable<BaseDataPojo<MonthOrderListData>>

    /**
     * Its map is String-only, so callers must turn numbers into strings themselves.
     */
    @GET("/business/user/wallet/order/get")
    fun getOrderDetail(@QueryMap params: Map<String, String>): Observable<BaseDataPojo<OrderInfo>>

    /**
     * The top-up answers with a String payload.
     */
    @GET("/business/user/wallet/in/topup")
    fun walletInTopup(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): Observable<BaseDataPojo<String>>

    /**
     * Cancelling reports only the outcome.
     */
    @GET("/business/user/wallet/in/cancel")
    fun walletCancelInCharge(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): Observable<BasePojo>

    /**
     * The outer order id is submitted through the query map, and only the BasePojo outcome
     * returns.
     */
    @GET("/business/user/wallet/order/outer/submit")
    fun submitOuterOrderId(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): Observable<BasePojo>

    /**
     * The QR code data arrives as a String.
     */
    @GET("/business/user/wallet/qrcode/get")
    fun getQrCodeData(@QueryMap params: Map<String, String>): Observable<BaseDataPojo<String>>

    /**
     * This returns a QrCodeInfoData object rather than the raw String that getQrCodeData returns.
     */
    @GET("/business/user/wallet/qrcode/info")
    fun getQrCodeInfo(@QueryMap params: Map<String, String>): Observable<BaseDataPojo<QrCodeInfoData>>

    /**
     * The transfer goes as a GET with query parameters, and a String payload returns.
     */
    @GET("/business/user/wallet/transfer")
    fun submitTransfer(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): Observable<BaseDataPojo<String>>

    @GET("/business/user/wallet/feedback/latest")
    fun getLastestFeedback(@QueryMap params: Map<String, String>): Observable<BaseDataPojo<LastFeedbackPojo>>

    /**
     * This is built like submitFeedback but posts to the wallet's own feedback path.
     */
    @Multipart
    @POST("/business/user/wallet/feedback/add")
    fun postFeedBack(@PartMap params: Map<String, @JvmSuppressWildcards RequestBody>, @Part parts: List<@JvmSuppressWildcards MultipartBody.Part>): Observable<BasePojo>
}
