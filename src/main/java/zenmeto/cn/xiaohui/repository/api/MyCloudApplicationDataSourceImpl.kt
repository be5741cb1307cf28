/*
 * Implements MyCloudApplicationDataSource by forwarding each call, with its arguments unchanged,
 * to a Retrofit proxy of the same interface built by RetrofitServiceGenerator.createDomainUrl. It
 * returns that proxy's Observable without subscribing, so no request starts until the caller
 * subscribes.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import okhttp3.RequestBody
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.MyCloudAppPojo
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator

class MyCloudApplicationDataSourceImpl : MyCloudApplicationDataSource {

    /**
     * This getter has no backing field, so createDomainUrl runs again on every access and each
     * method asks the generator for a proxy anew.
     */
    private val proxy: MyCloudApplicationDataSource
        get() = RetrofitServiceGenerator.createDomainUrl(MyCloudApplicationDataSource::class.java)

    override fun loadMyApp(companyName: String, chatServerId: Long, token: String): Observable<BaseDataPojo<List<MyCloudAppPojo>>> {
        return proxy.loadMyApp(companyName,chatServerId,token)
    }

    override fun loadMyRecentApp(companyName: String, chatServerId: Long, token: String): Observable<BaseDataPojo<List<MyCloudAppPojo>>> {
        return proxy.loadMyRecentApp(companyName,chatServerId,token)
    }

    override fun postUseApp(companyName: String, chatServerId: Long, token: String, params: RequestBody): Observable<BaseDataPojo<Void>> {
        return proxy.postUseApp(companyName,chatServerId,token,params)
    }


}
