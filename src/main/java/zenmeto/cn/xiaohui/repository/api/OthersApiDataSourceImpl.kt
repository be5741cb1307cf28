/*
 * Delegates OthersApiDataSource calls to a proxy from createChatServerApi and adds a one-argument
 * loadSystemTime that fills in the type.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import zenmeto.com.xhbizlib.model.PreloadUrlsPojo
import zenmeto.com.xhbizlib.model.ServerTimePojo
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator

class OthersApiDataSourceImpl : OthersApiDataSource {
    private val chatProxy: OthersApiDataSource
        get() = RetrofitServiceGenerator.createChatServerApi(OthersApiDataSource::class.java)

    override fun loadPreLoadUrls(token: String): Observable<PreloadUrlsPojo> {
        return chatProxy.loadPreLoadUrls(token)
    }

    override fun loadSystemTime(token: String, type:String): Observable<ServerTimePojo> {
        return chatProxy.loadSystemTime(token,type)
    }

    /**
     * This method is not declared in the interface, so callers need an OthersApiDataSourceImpl
     * reference; it sends type "1" from TYPE_OF_APPCC_SERVER_TIME.toString().
     */
    fun loadSystemTime(token: String): Observable<ServerTimePojo> {
        return chatProxy.loadSystemTime(token, OthersApiDataSource.TYPE_OF_APPCC_SERVER_TIME.toString())
    }
}
