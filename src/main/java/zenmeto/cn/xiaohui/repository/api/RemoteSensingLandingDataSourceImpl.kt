/*
 * Delegates each RemoteSensingLandingApiDataSource call to a proxy from createRemoteSensingLanding
 * and passes the arguments through in order. It also implements RouteSensingRequest and is
 * registered with ARouter, so code can obtain it by path. getAuthToken is the only call without a
 * token argument, and it returns a string payload; every other method takes a token string first.
 */
package zenmeto.cn.xiaohui.repository.api

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import io.reactivex.Observable
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.XiaohuiExcuteResultPojo
import zenmeto.com.xhbizlib.model.XiaozhiMessagePojo
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator
import zenmeto.com.xhbizlib.route.RouteSensingRequest

/**
 * Callers resolve this class by this exact path string, so changing the string breaks their
 * lookups.
 */
@Route(path = "/app_kt_repository_api/RemoteSensingLandingDataSourceImpl")
class RemoteSensingLandingDataSourceImpl : RemoteSensingLandingApiDataSource,RouteSensingRequest {

    /**
     * createRemoteSensingLanding runs on every access, because no proxy is stored.
     */
    private val proxy: RemoteSensingLandingApiDataSource
        get() = RetrofitServiceGenerator.createRemoteSensingLanding(RemoteSensingLandingApiDataSource::class.java)

    override fun getAuthToken(params: Map<String, String>): Observable<BaseDataPojo<String>> {
        return proxy.getAuthToken(params)
    }

    override fun bindXiaozhiById(authToken: String, id: String): Observable<BaseDataPojo<XiaozhiMessagePojo>> {
        return proxy.bindXiaozhiById(authToken,id)
    }

    override fun unbindXiaozhiById(authToken: String, id: String): Observable<BaseDataPojo<Boolean>> {
        return proxy.unbindXiaozhiById(authToken,id)
    }

    override fun getXiaozhiById(authToken: String, id: String): Observable<BaseDataPojo<XiaozhiMessagePojo>> {
        return proxy.getXiaozhiById(authToken,id)
    }

    /**
     * xiaohuiSendInstruction and topXiaozhi take Map<String, Any>, which allows non-string values,
     * while remarkXiaozhi and getNearbyXiaozhiList take Map<String, String>.
     */
    override fun xiaohuiSendInstruction(authToken: String, params: Map<String, Any>): Observable<BaseDataPojo<String>> {
        return proxy.xiaohuiSendInstruction(authToken,params)
    }

    override fun remarkXiaozhi(authToken: String, params: Map<String, String>): Observable<BaseDataPojo<Boolean>> {
        return proxy.remarkXiaozhi(authToken,params)
    }

    override fun topXiaozhi(authToken: String, params: Map<String, Any>): Observable<BaseDataPojo<Boolean>> {
        return proxy.topXiaozhi(authToken,params)
    }

    /**
     * This parameter is named authorization, but it is forwarded in the same first position that
     * authToken takes in the other methods.
     */
    override fun getNearbyXiaozhiList(authorization: String, params: Map<String, String>): Observable<BaseDataPojo<List<XiaozhiMessagePojo>>> {
        return proxy.getNearbyXiaozhiList(authorization,params)
    }

    override fun getHistoryXiaozhiList(authToken: String): Observable<BaseDataPojo<List<XiaozhiMessagePojo>>> {
        return proxy.getHistoryXiaozhiList(authToken)
    }

    override fun getXiaozhiBindRelationShip(authToken: String): Observable<BaseDataPojo<XiaozhiMessagePojo>> {
        return proxy.getXiaozhiBindRelationShip(authToken)
    }

    override fun searchRemoteSensingResult(authToken: String, uuid: String): Observable<BaseDataPojo<List<XiaohuiExcuteResultPojo>>> {
        return proxy.searchRemoteSensingResult(authToken,uuid)
    }

    /**
     * RouteSensingRequest requires this method; it is empty because the proxy needs no Context and
     * is built on each call.
     */
    override fun init(context: Context?) {
    }

}
