/*
 * Routes personal card, power-device and user lookup requests to a PersonalCardApiDataSource proxy
 * from createChatServerApi. Every override passes its map or strings straight through, so the keys
 * in each params map are set by the callers and the interface annotations, not here. Results come
 * back as cold Observables, some wrapped in BaseDataPojo and some as bare pojos, so callers read
 * the results differently for each method.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import zenmeto.cn.xiaohui.cloudaccount.xzauth.bean.PowerDeviceDetailPojo
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.BasePojo
import zenmeto.com.xhbizlib.model.PersonalCardPojo
import zenmeto.com.xhbizlib.model.PowerDeviceAddPojo
import zenmeto.com.xhbizlib.model.PowerDeviceAddResultPojo
import zenmeto.com.xhbizlib.model.PowerDeviceAuthPojo
import zenmeto.com.xhbizlib.model.PowerDevicePidPojo
import zenmeto.com.xhbizlib.model.RawUserPojo
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator

class PersonalCardDataSourceImpl : PersonalCardApiDataSource {
    /**
     * createChatServerApi runs again on every method call, because this class caches no instance.
     */
    private val proxy: PersonalCardApiDataSource
        get() = RetrofitServiceGenerator.createChatServerApi(PersonalCardApiDataSource::class.java)

    override fun loadPersonalCardBackground(token: String): Observable<BaseDataPojo<List<String>>> {
        return proxy.loadPersonalCardBackground(token)
    }

    override fun loadPersonalCardDetail(queryMap: Map<String, String>): Observable<BaseDataPojo<PersonalCardPojo>> {
        return proxy.loadPersonalCardDetail(queryMap)
    }

    /**
     * powerdeviceAdd and powerdeviceAddWithTemp take the same argument shape and return the same
     * result type; only the proxy method they call differs.
     */
    override fun powerdeviceAdd(params: Map<String, String>): Observable<PowerDeviceAddResultPojo> {
        return proxy.powerdeviceAdd(params)
    }

    override fun powerdeviceAddWithTemp(params: Map<String, String>): Observable<PowerDeviceAddResultPojo> {
        return proxy.powerdeviceAddWithTemp(params)
    }

    override fun powerdeviceList(params: Map<String, String>): Observable<BaseDataPojo<List<PowerDeviceAuthPojo>>> {
        return proxy.powerdeviceList(params)
    }

    override fun powerdeviceDetail(params: Map<String, String>): Observable<BaseDataPojo<PowerDeviceDetailPojo>> {
        return proxy.powerdeviceDetail(params)
    }

    /**
     * With BaseDataPojo<Void>, no typed payload is parsed for logout, delete or deleteAuth, so
     * callers can use only the wrapper itself.
     */
    override fun powerdeviceLoginout(params: Map<String, String>): Observable<BaseDataPojo<Void>> {
        return proxy.powerdeviceLoginout(params)
    }

    override fun powerdeviceDelete(params: Map<String, String>): Observable<BaseDataPojo<Void>> {
        return proxy.powerdeviceDelete(params)
    }

    override fun powerpidByuuid(params: Map<String, String>): Observable<PowerDevicePidPojo> {
        return proxy.powerpidByuuid(params)
    }

    override fun authPdLogin(params: Map<String, String>): Observable<BasePojo> {
        return proxy.authPdLogin(params)
    }

    override fun addPdAuth(params: Map<String, String>): Observable<PowerDeviceAddPojo> {
        return proxy.addPdAuth(params)
    }

    override fun powerdeviceDeleteAuth(params: Map<String, String>): Observable<BaseDataPojo<Void>> {
        return proxy.powerdeviceDeleteAuth(params)
    }

    /**
     * Unlike the map-based calls, this one takes mobile and token as separate arguments, in that
     * order.
     */
    override fun loadUserByMobile(mobile:String,token:String): Observable<RawUserPojo> {
        return proxy.loadUserByMobile(mobile,token)
    }


}
