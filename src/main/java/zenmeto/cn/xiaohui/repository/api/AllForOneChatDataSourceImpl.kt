/*
 * Forwards the group-chat calls of AllForOneChatDataSource to a Retrofit-generated implementation
 * of the same interface. Callers depend only on the interface, and the generated service does the
 * HTTP work. Each override passes its arguments through unchanged and returns the service's
 * Observable as is. Nothing is mapped, cached or retried here.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import zenmeto.com.xhbizlib.model.AllForOneChatCreateResultPojo
import zenmeto.com.xhbizlib.model.AllForOneChatPermissionResultPojo
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.BasePojo
import zenmeto.com.xhbizlib.model.ChatRoomItemPojo
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator

internal class AllForOneChatDataSourceImpl : AllForOneChatDataSource {

    /**
     * The getter calls RetrofitServiceGenerator.createChatServerApi on every access and stores
     * nothing, so each forwarded call asks the generator for the service anew.
     */
    private val proxy: AllForOneChatDataSource
        get() = RetrofitServiceGenerator.createChatServerApi(AllForOneChatDataSource::class.java)

    override fun createAllForOneChatRoomWithMembers(token: String, targetImUserName: String, invitees: String): Observable<AllForOneChatCreateResultPojo> {
        return proxy.createAllForOneChatRoomWithMembers(token, targetImUserName, invitees)
    }

    override fun getSingleChatPermissionUserInTheRoom(token: String, imRoomId: Long): Observable<BaseDataPojo<List<AllForOneChatPermissionResultPojo>>> {
        return proxy.getSingleChatPermissionUserInTheRoom(token, imRoomId)
    }

    override fun grantSingleChatPermissionToUsers(token: String, imRoomId: Long, imUserNames: String): Observable<BasePojo> {
        return proxy.grantSingleChatPermissionToUsers(token, imRoomId, imUserNames)
    }

    override fun getMyAllForOneChatRoomList(token: String, searchType: Int): Observable<BaseDataPojo<List<ChatRoomItemPojo>>> {
        return proxy.getMyAllForOneChatRoomList(token, searchType)
    }


}
