/*
 * Declares Retrofit GET endpoints for user tags, remarks on another user, and friend invitations.
 * Tags can be listed, set on one user or many, read, detailed and deleted. Every argument becomes
 * a URL query parameter named by its @Query annotation, so the Kotlin parameter names never reach
 * the request. Each method returns an RxJava Observable of the parsed reply, and most replies come
 * inside a BaseDataPojo envelope, with Void where no payload is read. UserTagDataSourceImpl
 * implements the interface by forwarding to a Retrofit-built proxy.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.FriendInvitationMessagePojo
import zenmeto.com.xhbizlib.model.UserTagDetailPojo
import zenmeto.com.xhbizlib.model.UserTagPojo
import zenmeto.com.xhbizlib.model.UserTagSummaryPojo
import retrofit2.http.GET
import retrofit2.http.Query

interface UerTagDataSource {
    /**
     * The leading slash makes Retrofit resolve the path from the host root, dropping any path on
     * the base URL. Most calls end with the same two parameters, the chat server id and user_name.
     */
    @GET("/business/user/tag/list")
    fun getTagSummaryList(@Query("token")token:String,
                          @Query("type")type:Int,
                          @retrofit2.http.Query("todo_chatserver_id") todo_chatserver_id:String,
                          @retrofit2.http.Query("user_name") user_name:String): Observable<BaseDataPojo<List<UserTagSummaryPojo>>>
    /**
     * Applies one tag, given by tag_id and name, to several users at once, all passed together in
     * the single im_user_names string.
     */
    @GET("/business/user/tag/settag2")
    fun setUserTagToGroupOfPeople(@Query("token") token:String,
                                  @Query("tag_id") tagId:Int,
                                  @Query("name") name:String,
                                  @Query("im_user_names") imUserNames:String,
                                  @retrofit2.http.Query("todo_chatserver_id") todo_chatserver_id:String,
                                  @retrofit2.http.Query("user_name") user_name:String):Observable<BaseDataPojo<Void>>

    @GET("/business/user/tag/gettag")
    fun getUserTagFromSomeone(@Query("token")token:String,
                          @Query("im_user_name")imUserName:String,
                          @retrofit2.http.Query("todo_chatserver_id") todo_chatserver_id:String,
                          @retrofit2.http.Query("user_name") user_name:String): Observable<BaseDataPojo<List<UserTagPojo>>>

    /**
     * Works the other way from settag2: a single user in im_user_name receives the tag names
     * packed into the one names string.
     */
    @GET("/business/user/tag/settag")
    fun setUserTagToSomeone(@Query("token")token:String,
                              @Query("im_user_name")imUserName:String,
                              @Query("names")names:String,
                              @retrofit2.http.Query("todo_chatserver_id") todo_chatserver_id:String,
                              @retrofit2.http.Query("user_name") user_name:String): Observable<BaseDataPojo<Void>>

    @GET("/business/user/tag/delete")
    fun deleteUserTag(@Query("token")token:String,
                      @Query("tag_id")tagId:Int,
                      @retrofit2.http.Query("todo_chatserver_id") todo_chatserver_id:String,
                      @retrofit2.http.Query("user_name") user_name:String): Observable<BaseDataPojo<Void>>

    /**
     * Unlike the other calls, the response type is UserTagDetailPojo itself, so the body is parsed
     * straight into it with no BaseDataPojo envelope.
     */
    @GET("/business/user/tag/get")
    fun getUserTagDetail(@Query("token") token:String,
                    @Query("tag_id") tagId:Int,
                         @retrofit2.http.Query("todo_chatserver_id") todo_chatserver_id:String,
                         @retrofit2.http.Query("user_name") user_name:String):Observable<UserTagDetailPojo>

    /**
     * The two friend-invitation calls send only token, friend_id and, here, content. They leave
     * out the chat server id and user_name that the tag and remark calls add.
     */
    @GET("/business/user/friend/appeal/answer")
    fun replyFriendInvitation(@Query("token")token:String,
                         @Query("friend_id")friendId:String,
                         @Query("content")content:String): Observable<BaseDataPojo<Void>>

    @GET("/business/user/friend/appeal/list")
    fun getFriendInvitationMessage(@Query("token")token:String,
                              @Query("friend_id") friendId:String):Observable<BaseDataPojo<List<FriendInvitationMessagePojo>>>

    /**
     * The query key is spelled imUserName in camel case, unlike the im_user_name key used by the
     * tag calls. setremark uses the same spelling, and the server reads these exact keys.
     */
    @GET("/business/user/tag/getremark")
    fun getSomeoneRemark(@Query("token")token:String,
                              @Query("imUserName")imUserName:String,
                              @retrofit2.http.Query("todo_chatserver_id") todo_chatserver_id:String,
                              @retrofit2.http.Query("user_name") user_name:String): Observable<BaseDataPojo<String>>


    @GET("/business/user/tag/setremark")
    fun setSomeoneRemark(@Query("token")token:String,
                         @Query("imUserName")imUserName:String,
                         @Query("remark") remark:String,
                         @retrofit2.http.Query("todo_chatserver_id") todo_chatserver_id:String,
                         @retrofit2.http.Query("user_name") user_name:String): Observable<BaseDataPojo<Void>>
}
