/*
 * Forwards each wallet payment call to a Retrofit proxy built from PayManageDataSource. Every
 * method gets a proxy from getProxy and passes its arguments through unchanged, returning the
 * proxy's Observable. The class adds no threading, error handling or token lookup; callers must
 * supply those and any token inside the params maps.
 */
package zenmeto.cn.xiaohui.wallet.repository

import io.reactivex.Observable
import zenmeto.cn.xiaohui.wallet.bean.PasswordExistBean
import zenmeto.cn.xiaohui.wallet.bean.PayResultBean
import zenmeto.cn.xiaohui.wallet.bean.ProcessOrderData
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.BasePojo
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator

/**
 * Keeps no fields, so instances can be created freely.
 */
class PayManageDataSourceImpl: PayManageDataSource {

    /**
     * Called for every request, with no proxy cached here. Reuse depends on
     * RetrofitServiceGenerator.createChatServerApi.
     */
    private fun getProxy(): PayManageDataSource {
        return RetrofitServiceGenerator.createChatServerApi(PayManageDataSource::class.java)
    }

    /**
     * Returns the raw Observable, so the caller chooses schedulers and subscribes to start the
     * request.
     */
    override fun getIsPasswordExist(token: String): Observable<PasswordExistBean> {
        return getProxy().getIsPasswordExist(token)
    }

    override fun setPayPassword(params: Map<String, String>): Observable<BasePojo> {
        return getProxy().setPayPassword(params)
    }

    /**
     * The params map reaches the endpoint as given, with no keys added or checked here.
     */
    override fun openFingerprintPasswordCheck(params: Map<String, String>): Observable<PayResultBean> {
        return getProxy().openFingerprintPasswordCheck(params)
    }

    override fun pay(params: Map<String, String>): Observable<PayResultBean> {
        return getProxy().pay(params)
    }

    /**
     * Arguments are forwarded in the same order the interface declares, token then id.
     */
    override fun getAbnormalProcessOrderDetail(token: String, id: String): Observable<BaseDataPojo<ProcessOrderData>> {
        return getProxy().getAbnormalProcessOrderDetail(token,id )
    }

    override fun checkUserPassword(params: Map<String, String>): Observable<PayResultBean> {
        return getProxy().checkUserPassword(params)
    }

    override fun otherPay(params: Map<String, String>): Observable<PayResultBean> {
        return getProxy().otherPay(params)
    }

    /**
     * Like the other POST calls, it sends the caller's map unchanged.
     */
    override fun ndbPay(params: Map<String, String>): Observable<PayResultBean> {
        return getProxy().ndbPay(params)
    }

}
