package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import zenmeto.cn.xiaohui.repository.bean.CommonScanRequestData
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.BasePojo
import zenmeto.com.xhbizlib.model.NewScanPojo

/**
 * The chat server's scan service: what a scanned code means, and cancelling it. The paths are
 * SendScanDataService's "/connection/send" (key and data) and "/connection/cancel" (key and token);
 * here the three fields go as one JSON body.
 */
interface NewScanSource {
    @POST("/connection/send")
    fun scanCode(@Body request: CommonScanRequestData): Observable<BaseDataPojo<NewScanPojo>>

    @POST("/connection/cancel")
    fun scanCancel(@Body request: CommonScanRequestData): Observable<BasePojo>
}
