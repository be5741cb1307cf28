/*
 * Implements UserInspectionDataSource by getting a chat-server proxy of that same interface from
 * RetrofitServiceGenerator. Each call is forwarded to the proxy with its arguments unchanged, and
 * the proxy's Observable is returned untouched.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import okhttp3.MultipartBody
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.BasePojo
import zenmeto.com.xhbizlib.model.UserInspectionDataPojo
import zenmeto.com.xhbizlib.model.UserInspectionStartInfoPojo
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator

class UserInspectionDataSourceImpl:UserInspectionDataSource {
    /**
     * Every forwarding method calls this method, so the proxy is requested from
     * createChatServerApi again for each request instead of being kept in a field.
     */
    private fun getProxy():UserInspectionDataSource{
        return RetrofitServiceGenerator.createChatServerApi(UserInspectionDataSource::class.java)
    }

    override fun loadTodayInspectionList(token: String): Observable<BaseDataPojo<List<UserInspectionDataPojo>>> {
        return getProxy().loadTodayInspectionList(token)
    }

    override fun startTodayInspection(info: Map<String, Any>, part: MultipartBody.Part): Observable<BaseDataPojo<UserInspectionStartInfoPojo>> {
        return getProxy().startTodayInspection(info,part)
    }

    override fun endTodayInspection(info: Map<String, Any>, part: MultipartBody.Part): Observable<BasePojo> {
        return getProxy().endTodayInspection(info,part)
    }

    /**
     * Forwards to the overload without a part, which the compiler picks by the number of
     * arguments.
     */
    override fun endTodayInspection(info: Map<String, Any>): Observable<BasePojo> {
        return getProxy().endTodayInspection(info)
    }
}
