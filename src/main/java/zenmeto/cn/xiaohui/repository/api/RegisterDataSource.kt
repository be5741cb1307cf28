/*
 * Retrofit contract for sending an SMS, fetching a password key and registering. The leading
 * slashes make Retrofit resolve each path from the host root.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import zenmeto.cn.xiaohui.bean.register.RegisterBean
import zenmeto.cn.xiaohui.bean.register.RegisterKeyBean
import zenmeto.cn.xiaohui.bean.register.RegisterPhoneBean
import zenmeto.com.xhbizlib.model.BasePojo
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface RegisterDataSource{
    @POST("/business/sms/send")
    fun smsSend(@Body registerPhoneBean: RegisterPhoneBean): Observable<BasePojo>

    @GET("/business/user/getpasswordkey")
    fun getPasswordKey(): Observable<RegisterKeyBean>

    /**
     * The map is serialized as the request body, not as query parameters.
     */
    @POST("/business/user/register")
    fun register(@Body queryMap:Map<String,String>): Observable<RegisterBean>

}
