/*
 * Delegates panel and style lookups to a ChameleonApiDataSource built by
 * RetrofitServiceGenerator.createChameleon, a factory separate from the chat-server one. Both
 * loadPanelList overloads, loadPanelExtra and loadCurrentStyleIds forward their arguments
 * untouched and return the service's Observable.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import zenmeto.com.pojo.CurrentStylePidsPojo
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator

class ChameleonApiDataSourceImpl : ChameleonApiDataSource {

    /**
     * A computed property: each access calls createChameleon again, so this class keeps no service
     * instance of its own.
     */
    private val chameleonProxy: ChameleonApiDataSource
        get() = RetrofitServiceGenerator.createChameleon(ChameleonApiDataSource::class.java)

    override fun loadPanelList(type: String, token: String): Observable<BaseDataPojo<PanelPojo>> {
        return chameleonProxy.loadPanelList(type, token)
    }

    override fun loadPanelList(type: String, token: String, more: Boolean): Observable<BaseDataPojo<PanelPojo>> {
        return chameleonProxy.loadPanelList(type, token, more)
    }

    override fun loadPanelExtra(type: String, token: String, extra: String): Observable<BaseDataPojo<PanelPojo>> {
        return chameleonProxy.loadPanelExtra(type, token, extra)
    }

    override fun loadCurrentStyleIds(token: String): Observable<BaseDataPojo<CurrentStylePidsPojo>> {
        return chameleonProxy.loadCurrentStyleIds(token)
    }
}
