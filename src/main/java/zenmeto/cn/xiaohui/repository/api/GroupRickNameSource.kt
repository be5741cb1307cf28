package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import zenmeto.com.xhbizlib.model.BasePojo
import zenmeto.com.xhbizlib.model.GroupNickNamePojoList

/**
 * The user's nickname in a room, chosen from the room's nickname tags (form posts, as
 * NickNameService sends them).
 */
interface GroupRickNameSource {
    @FormUrlEncoded
    @POST("/business/user/chat/room/setting/getnickname")
    fun getNickName(@Field("token") token: String, @Field("im_room_id") imRoomId: Long): Observable<GroupNickNamePojoList>

    @FormUrlEncoded
    @POST("/business/user/chat/room/setting/setnickname")
    fun setNickName(@Field("token") token: String, @Field("im_room_id") imRoomId: Long,
                    @Field("tag_id") tagId: Long): Observable<BasePojo>
}
