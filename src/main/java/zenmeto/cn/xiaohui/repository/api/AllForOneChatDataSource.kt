/*
 * Retrofit service for the all-for-one room endpoints; each method is a GET whose arguments go out
 * as query parameters, with the session token on every call, and returns an Observable of the
 * parsed response.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query
import zenmeto.com.xhbizlib.model.AllForOneChatCreateResultPojo
import zenmeto.com.xhbizlib.model.AllForOneChatPermissionResultPojo
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.BasePojo
import zenmeto.com.xhbizlib.model.ChatRoomItemPojo

/**
 * The chat server's all-for-one (many-to-one) rooms: creating one, who may chat singly in it, and
 * the user's rooms.
 */
interface AllForOneChatDataSource {
    /**
     * The leading slash makes Retrofit resolve the path against the base URL's host, dropping any
     * path the base URL has.
     */
    @GET("/business/user/chat/room/moretoone/create")
    fun createAllForOneChatRoomWithMembers(@Query("token") token: String,
                                           @Query("target_im_user_name") targetImUserName: String,
                                           @Query("invitees") invitees: String): Observable<AllForOneChatCreateResultPojo>

    /**
     * Rooms are identified by their numeric IM room id; the permission list comes wrapped in
     * BaseDataPojo.
     */
    @GET("/business/user/chat/room/moretoone/permission/list")
    fun getSingleChatPermissionUserInTheRoom(@Query("token") token: String,
                                             @Query("im_room_id") imRoomId: Long): Observable<BaseDataPojo<List<AllForOneChatPermissionResultPojo>>>

    /**
     * All user names go in the one im_user_names parameter as a single string.
     */
    @GET("/business/user/chat/room/moretoone/permission/set")
    fun grantSingleChatPermissionToUsers(@Query("token") token: String,
                                         @Query("im_room_id") imRoomId: Long,
                                         @Query("im_user_names") imUserNames: String): Observable<BasePojo>

    @GET("/business/user/chat/room/moretoone/list")
    fun getMyAllForOneChatRoomList(@Query("token") token: String,
                                   @Query("search_type") searchType: Int): Observable<BaseDataPojo<List<ChatRoomItemPojo>>>
}
