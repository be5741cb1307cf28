/*
 * Fetches hot news through a Retrofit client for the hot-news host. The two interface methods
 * forward straight to that client. The two extra methods call them and convert each
 * SpecialDataPojoForHotNews response into a BaseDataPojo, so callers can handle it like other
 * endpoints.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.HotNewsDataSetPojo
import zenmeto.com.xhbizlib.model.SpecialDataPojoForHotNews
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator

class HotNewsDataSourceImpl : HotNewsDataSource {

    /**
     * Recomputed on every access: each call to a load method invokes createHotNewsUrl afresh.
     */
    private val proxy: HotNewsDataSource
        get() {
            return RetrofitServiceGenerator.createHotNewsUrl(HotNewsDataSource::class.java)
        }

    override fun loadHotNewsByEncryptedData(data: String): Observable<SpecialDataPojoForHotNews<HotNewsDataSetPojo>> {
        return proxy.loadHotNewsByEncryptedData(data)
    }

    override fun loadHotNewsByChannelId(encryptionKey: String, userId: String, channelId: Int, pageSize: Int, pageNo: Int, companyName: String): Observable<SpecialDataPojoForHotNews<HotNewsDataSetPojo>> {
        return proxy.loadHotNewsByChannelId(encryptionKey, userId, channelId, pageSize, pageNo, companyName)
    }

    fun loadHotNewsByEncryptedDataAndTransformToBaseDataPojo(data: String): Observable<BaseDataPojo<HotNewsDataSetPojo>> {
        // flatMap with Observable.just acts as a plain map here: one converted item per response,
        // and upstream errors pass through unchanged.
        return this.loadHotNewsByEncryptedData(data).flatMap { Observable.just(SpecialDataPojoForHotNews.transformToBaseDataPojo(it)) }
    }

    fun loadHotNewsByChannelIdAndTransformToBaseDataPojo(encryptionKey: String, userId: String, channelId: Int, pageSize: Int, pageNo: Int, companyName: String): Observable<BaseDataPojo<HotNewsDataSetPojo>> {
        // Same conversion as above, applied to the paged channel query.
        return this.loadHotNewsByChannelId(encryptionKey, userId, channelId, pageSize, pageNo, companyName).flatMap { Observable.just(SpecialDataPojoForHotNews.transformToBaseDataPojo(it)) }
    }
}
