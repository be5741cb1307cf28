/*
 * Forwards scan and scan-cancel requests to a NewScanSource proxy from createChatServerApi,
 * passing the same CommonScanRequestData type to both. It returns the cold Observables unchanged.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import zenmeto.cn.xiaohui.repository.bean.CommonScanRequestData
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.BasePojo
import zenmeto.com.xhbizlib.model.NewScanPojo
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator

class NewScanSourceImpl : NewScanSource {
    /**
     * This getter is evaluated on each call, and nothing is cached.
     */
    private val proxy: NewScanSource
        get() = RetrofitServiceGenerator.createChatServerApi(NewScanSource::class.java)

    override fun scanCode(request: CommonScanRequestData): Observable<BaseDataPojo<NewScanPojo>> {
        return proxy.scanCode(request)
    }

    override fun scanCancel(request: CommonScanRequestData): Observable<BasePojo> {
        return proxy.scanCancel(request)
    }

}
