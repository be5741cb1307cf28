package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.QueryMap
import zenmeto.com.xhbizlib.model.PowerDeviceH5LinkPojo
import zenmeto.com.xhbizlib.model.PowerDeviceTempAccountPojo

/**
 * The chat server's power-device authorisation: the page that adds a device, and a temporary
 * account for it.
 */
interface AuthPdDataSource {
    @GET("/business/user/powerdevice/h5link")
    fun getH5Link(@QueryMap params: Map<String, String>): Observable<PowerDeviceH5LinkPojo>

    @GET("/business/user/powerdevice/tempaccount")
    fun getTempAccount(@QueryMap params: Map<String, String>): Observable<PowerDeviceTempAccountPojo>
}
