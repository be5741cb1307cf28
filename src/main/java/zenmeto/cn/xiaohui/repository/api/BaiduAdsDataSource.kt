package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import zenmeto.cn.xiaohui.bean.baiduads.BaiduAdsCheckInfo
import zenmeto.com.xhbizlib.model.BaseDataPojo

/**
 * The ad service: whether to show the ad, and its show and click reports. Each body is the signed
 * JSON that BaiduAdsDataSourceImpl builds.
 */
interface BaiduAdsDataSource {
    @POST("ads/check")
    fun checkIsShow(@Body body: RequestBody): Observable<BaseDataPojo<BaiduAdsCheckInfo>>

    @POST("ads/show")
    fun onAdsShow(@Body body: RequestBody): Observable<BaseDataPojo<String>>

    @POST("ads/click")
    fun onAdsClick(@Body body: RequestBody): Observable<BaseDataPojo<String>>
}
