/*
 * Declares one Retrofit POST that sends a ChatRoomListInputBean body and emits the chat server's
 * room list as a ChatRoomListBean.
 */
package zenmeto.cn.xiaohui.mvvm.model;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;
import zenmeto.cn.xiaohui.mvvm.bean.chatlist.ChatRoomListBean;
import zenmeto.cn.xiaohui.mvvm.bean.chatlist.ChatRoomListInputBean;

/**
 * 聊天服务器的群聊列表
 */
public interface ImGroupListModel {
    @POST("business/user/chat/room/list")
    Observable<ChatRoomListBean> getChatRoomList(@Body ChatRoomListInputBean inputBean);
}
