/*
 * Declares Retrofit endpoints for user auth info, wallet recharge, order lists and details, chat
 * file status and event reporting. Each returns an unexecuted Call of BaseDataPojo, so the caller
 * chooses whether to run it with execute or enqueue.
 */
package zenmeto.cn.xiaohui.repository.api

import okhttp3.RequestBody
import zenmeto.cn.xiaohui.wallet.bean.NdbAuthInfoBean
import zenmeto.cn.xiaohui.wallet.bean.NdbChangeOrderList
import zenmeto.cn.xiaohui.wallet.bean.NdbOrderRecored
import zenmeto.cn.xiaohui.wallet.bean.NdbPayModeBean
import zenmeto.cn.xiaohui.wallet.bean.NdbRechargeBean
import zenmeto.com.xhbizlib.model.BaseDataPojo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface HttpService {

    /**
     * The chatserverId argument replaces the {chatserverId} segment, and Retrofit URL-encodes it
     * by default.
     */
    @GET("ndb/enterprise/setting/get/{chatserverId}")
    fun getPayMode(@Path("chatserverId") chatserverId: String): Call<BaseDataPojo<NdbPayModeBean>>

    @POST("ndb/user/get")
    fun getAuthInfo(@Body map: Map<String, String>): Call<BaseDataPojo<NdbAuthInfoBean>>

    /**
     * Retrofit resolves a path with a leading slash from the host root and ignores any path in the
     * base URL; relative paths such as ndb/user/get are appended to that path instead.
     */
    @POST("/ndb/user/create")
    fun editAuthInfo(@Body map: Map<String, String>): Call<BaseDataPojo<Any>>

    @POST("/ndb/user/update")
    fun updateAuthInfo(@Body map: Map<String, String>): Call<BaseDataPojo<Any>>

    @POST("ndb/user/wallet/recharge")
    fun changeRecharge(@Body map: Map<String, String>): Call<BaseDataPojo<NdbRechargeBean>>

    @POST("ndb/user/order/my")
    fun getChangeOrderList(@Body map: Map<String, String>): Call<BaseDataPojo<NdbChangeOrderList>>

    @POST("ndb/user/order/id")
    fun getChangeOrderDetail(@Body map: Map<String, String>): Call<BaseDataPojo<NdbOrderRecored>>

    @POST("chat/file/status")
    fun chatFileStatus(@Body map: Map<String, String>): Call<BaseDataPojo<Any>>

    /**
     * Retrofit sends a prebuilt RequestBody as it is, without a converter, so the caller sets its
     * media type and content.
     */
    @POST("/event/powerbabe/report")
    fun reportEvent(@Body rb: RequestBody): Call<BaseDataPojo<Any>>
}
