/*
 * Implements RegisterDataSource against a host given at construction. Each call builds a proxy
 * with RetrofitServiceGenerator.create for the current host and forwards the call to it.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import zenmeto.cn.xiaohui.bean.register.RegisterBean
import zenmeto.cn.xiaohui.bean.register.RegisterKeyBean
import zenmeto.cn.xiaohui.bean.register.RegisterPhoneBean
import zenmeto.com.xhbizlib.model.BasePojo
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator
import retrofit2.http.Body

/**
 * host is a var and getProxy reads it on every call, so changing host redirects later requests.
 */
class RegisterApiImpl( var host:String) : RegisterDataSource {

    private fun getProxy(): RegisterDataSource {
        return RetrofitServiceGenerator.create(RegisterDataSource::class.java,host)
    }

    override fun smsSend(@Body registerPhoneBean: RegisterPhoneBean): Observable<BasePojo> {
        return getProxy().smsSend(registerPhoneBean)
    }

    override fun getPasswordKey(): Observable<RegisterKeyBean> {
        return getProxy().getPasswordKey()
    }

    override fun register(queryMap: Map<String, String>): Observable<RegisterBean> {
        return getProxy().register(queryMap)
    }

}
