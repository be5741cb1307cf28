/*
 * Both calls are GETs with an absolute path and the token as a query parameter. A request is sent
 * first, and its detail is then looked up by id.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.FriendRequestDetailPojo
import zenmeto.com.xhbizlib.model.FriendRequestResultPojo

/**
 * The chat server's friend and room join requests.
 */
interface FriendRequestDataSource {
    /**
     * All five values, including the free-text reason, are percent-encoded into the URL. The
     * applicants travel as one string that the caller builds.
     */
    @GET("/business/user/chat/room/apply")
    fun sendFriendRequest(@Query("token") token: String,
                          @Query("chatserver_id") chatServerId: Long,
                          @Query("im_room_name") imRoomName: String,
                          @Query("apply_reason") applyReason: String,
                          @Query("applicants") applicantsStr: String): Observable<FriendRequestResultPojo>

    /**
     * This returns the stored request for apply_id, wrapped in BaseDataPojo.
     */
    @GET("/business/user/chat/room/apply/get")
    fun getFriendRequestDetail(@Query("token") token: String,
                               @Query("apply_id") applyId: Long): Observable<BaseDataPojo<FriendRequestDetailPojo>>
}
