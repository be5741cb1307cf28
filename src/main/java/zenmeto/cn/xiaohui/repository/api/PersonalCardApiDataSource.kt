/*
 * Every path is absolute. Most calls take a String-only QueryMap, so callers convert numbers to
 * text themselves. The result types vary: some come wrapped in BaseDataPojo and some as their own
 * type.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap
import zenmeto.cn.xiaohui.cloudaccount.xzauth.bean.PowerDeviceDetailPojo
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.BasePojo
import zenmeto.com.xhbizlib.model.PersonalCardPojo
import zenmeto.com.xhbizlib.model.PowerDeviceAddPojo
import zenmeto.com.xhbizlib.model.PowerDeviceAddResultPojo
import zenmeto.com.xhbizlib.model.PowerDeviceAuthPojo
import zenmeto.com.xhbizlib.model.PowerDevicePidPojo
import zenmeto.com.xhbizlib.model.RawUserPojo

/**
 * The chat server's personal cards, and the power devices (authorised desktops) of the user.
 */
interface PersonalCardApiDataSource {
    /**
     * The backgrounds arrive as a plain list of strings.
     */
    @GET("/business/user/card/background/list")
    fun loadPersonalCardBackground(@Query("token") token: String): Observable<BaseDataPojo<List<String>>>

    /**
     * The card to load is chosen by whatever keys the map carries.
     */
    @GET("/business/user/card/get")
    fun loadPersonalCardDetail(@QueryMap queryMap: Map<String, String>): Observable<BaseDataPojo<PersonalCardPojo>>

    /**
     * This returns its own result type rather than BaseDataPojo.
     */
    @GET("/business/user/powerdevice/add")
    fun powerdeviceAdd(@QueryMap params: Map<String, String>): Observable<PowerDeviceAddResultPojo>

    /**
     * The result type is the same as powerdeviceAdd's, but the request goes to the "addwithtemp"
     * path.
     */
    @GET("/business/user/powerdevice/addwithtemp")
    fun powerdeviceAddWithTemp(@QueryMap params: Map<String, String>): Observable<PowerDeviceAddResultPojo>

    /**
     * This returns a list of PowerDeviceAuthPojo.
     */
    @GET("/business/user/powerdevice/list")
    fun powerdeviceList(@QueryMap params: Map<String, String>): Observable<BaseDataPojo<List<PowerDeviceAuthPojo>>>

    /**
     * The detail type comes from the cloud-account package, unlike the other models.
     */
    @GET("/business/user/powerdevice/get")
    fun powerdeviceDetail(@QueryMap params: Map<String, String>): Observable<BaseDataPojo<PowerDeviceDetailPojo>>

    /**
     * A Void payload means that only the wrapper's outcome is read.
     */
    @GET("/business/user/powerdevice/logout")
    fun powerdeviceLoginout(@QueryMap params: Map<String, String>): Observable<BaseDataPojo<Void>>

    /**
     * As with logout, no payload returns.
     */
    @GET("/business/user/powerdevice/delete")
    fun powerdeviceDelete(@QueryMap params: Map<String, String>): Observable<BaseDataPojo<Void>>

    /**
     * The result is an unwrapped PowerDevicePidPojo.
     */
    @GET("/business/user/powerdevice/pid")
    fun powerpidByuuid(@QueryMap params: Map<String, String>): Observable<PowerDevicePidPojo>

    /**
     * The path sits under "/connection", not "/business/user", and only the BasePojo outcome
     * returns.
     */
    @GET("/connection/business/login")
    fun authPdLogin(@QueryMap params: Map<String, String>): Observable<BasePojo>

    /**
     * This returns PowerDeviceAddPojo, which is not the same type that the device add calls
     * return.
     */
    @GET("/business/user/powerdevice/auth/add")
    fun addPdAuth(@QueryMap params: Map<String, String>): Observable<PowerDeviceAddPojo>

    /**
     * No payload returns.
     */
    @GET("/business/user/powerdevice/auth/delete")
    fun powerdeviceDeleteAuth(@QueryMap params: Map<String, String>): Observable<BaseDataPojo<Void>>

    /**
     * The user is looked up by mobile number and returned unwrapped as RawUserPojo.
     */
    @GET("/business/user/getuser")
    fun loadUserByMobile(@Query("mobile") mobile: String, @Query("token") token: String): Observable<RawUserPojo>
}
