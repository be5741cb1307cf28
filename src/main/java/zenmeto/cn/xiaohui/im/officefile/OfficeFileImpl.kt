/*
 * Implements OfficeFileApiDataSource by forwarding each call to a Retrofit service for the office
 * agent API and returning its RxJava Observables unchanged.
 */
package zenmeto.cn.xiaohui.im.officefile

import io.reactivex.Observable

import okhttp3.ResponseBody

import zenmeto.cn.xiaohui.bean.office.OfficeBean
import zenmeto.com.xhbizlib.model.BasePojo
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator

class OfficeFileImpl : OfficeFileApiDataSource {

    /**
     * This property has no backing field, so every access calls createOfficeAgentApi again.
     */
    private val proxy: OfficeFileApiDataSource
        get() = RetrofitServiceGenerator.createOfficeAgentApi(OfficeFileApiDataSource::class.java)

    override fun getFileKey(params: Map<String, String>): Observable<OfficeBean> {
        return proxy.getFileKey(params)
    }

    override fun download(key: String): Observable<ResponseBody> {
        return proxy.download(key)
    }

    override fun agentFileCheck(key: String): Observable<BasePojo> {
        return proxy.agentFileCheck(key)
    }
}
