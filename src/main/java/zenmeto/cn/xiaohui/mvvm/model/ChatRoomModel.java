/*
 * Declares two Retrofit POSTs on the chat room path, invite and kick. Each sends its own input
 * bean as the request body and emits its own output bean through an RxJava Observable.
 */
package zenmeto.cn.xiaohui.mvvm.model;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;
import zenmeto.cn.xiaohui.mvvm.bean.groupchat.ChatRoomInviteInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.groupchat.ChatRoomInviteOutputBean;
import zenmeto.cn.xiaohui.mvvm.bean.groupchat.ChatRoomKickInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.groupchat.ChatRoomKickOutputBean;

/**
 * 聊天服务器的群成员接口：邀请入群、移出群
 */
public interface ChatRoomModel {
    @POST("business/user/chat/room/invite")
    Observable<ChatRoomInviteOutputBean> invite(@Body ChatRoomInviteInputBean inputBean);

    /**
     * As with any Retrofit RxJava call, nothing is sent until the returned Observable is
     * subscribed.
     */
    @POST("business/user/chat/room/kick")
    Observable<ChatRoomKickOutputBean> kick(@Body ChatRoomKickInputBean inputBean);
}
