/*
 * Forwards friend-request calls to a chat-server Retrofit service obtained on each proxy read. One
 * call sends a request for a room with a reason and an applicants string, and the other loads one
 * request's detail by applyId. All arguments, including the applicants string, pass through
 * without parsing or checks.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.FriendRequestDetailPojo
import zenmeto.com.xhbizlib.model.FriendRequestResultPojo
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator

internal class FriendRequestDataSourceImpl : FriendRequestDataSource{

    private val proxy: FriendRequestDataSource
        get() = RetrofitServiceGenerator.createChatServerApi(FriendRequestDataSource::class.java)

    override fun sendFriendRequest(token: String, chatServerId: Long, imRoomName: String, applyReason: String, applicantsStr: String): Observable<FriendRequestResultPojo> {
        return proxy.sendFriendRequest(token, chatServerId, imRoomName, applyReason, applicantsStr)
    }

    override fun getFriendRequestDetail(token: String, applyId: Long): Observable<BaseDataPojo<FriendRequestDetailPojo>> {
        return proxy.getFriendRequestDetail(token, applyId)
    }


}
