/*
 * Declares the wallet payment endpoints as a Retrofit service. The data source implementation
 * turns it into a proxy, where the annotations map each method to an HTTP call.
 */
package zenmeto.cn.xiaohui.wallet.repository

import io.reactivex.Observable
import zenmeto.cn.xiaohui.wallet.bean.PasswordExistBean
import zenmeto.cn.xiaohui.wallet.bean.PayResultBean
import zenmeto.cn.xiaohui.wallet.bean.ProcessOrderData
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.BasePojo
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Both the interface for the generated proxy and the type PayManageDataSourceImpl implements.
 */
interface PayManageDataSource {

    /**
     * GET endpoints send the token as a query parameter, while the POST endpoints send it only if
     * the caller puts it in the body map.
     */
    @GET("/business/user/wallet/pay/password/exist")
    fun getIsPasswordExist(@Query("token") token: String): Observable<PasswordExistBean>

    /**
     * Body maps are serialized by whatever converter the shared generator sets up.
     */
    @POST("/business/user/wallet/pay/password/set")
    fun setPayPassword(@Body params: Map<String, String>): Observable<BasePojo>

    @POST("/business/user/wallet/pay/password/check")
    fun openFingerprintPasswordCheck(@Body params: Map<String, String>): Observable<PayResultBean>

    @POST("/business/user/wallet/pay/password/pay")
    fun pay(@Body params: Map<String, String>): Observable<PayResultBean>

    /**
     * The id is a String here, unlike the Int ids in the charge-feedback calls.
     */
    @GET("/business/user/wallet/order/process/get")
    fun getAbnormalProcessOrderDetail(@Query("token") token: String,
                                      @Query("id") id: String):Observable<BaseDataPojo<ProcessOrderData>>

    /**
     * The only path under /outer, unlike the others, which start at /business.
     */
    @POST("/outer/business/user/wallet/check/password")
    fun checkUserPassword(@Body params: Map<String, String>): Observable<PayResultBean>

    /**
     * Uses the same map-in, PayResultBean-out shape as pay and ndbPay, but hits a different path.
     */
    @POST("/business/user/wallet/scan/pay")
    fun otherPay(@Body params: Map<String, String>): Observable<PayResultBean>

    @POST("/business/user/wallet/passtransfer")
    fun ndbPay(@Body params: Map<String, String>): Observable<PayResultBean>


}
