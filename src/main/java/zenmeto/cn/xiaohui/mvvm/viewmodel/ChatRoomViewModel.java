/*
 * Sends chat room invite and kick requests and hands each result to a typed ViewModelListener,
 * either as the response bean or as an output bean built from the error. Both calls share one
 * lazily created service whose base address comes from the chat server setting read at first use.
 */
package zenmeto.cn.xiaohui.mvvm.viewmodel;

import io.reactivex.Observable;

import zenmeto.cn.xiaohui.mvvm.bean.groupchat.ChatRoomInviteInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.groupchat.ChatRoomInviteOutputBean;
import zenmeto.cn.xiaohui.mvvm.bean.groupchat.ChatRoomKickInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.groupchat.ChatRoomKickOutputBean;
import zenmeto.cn.xiaohui.mvvm.model.ChatRoomModel;
import zenmeto.cn.xiaohui.xhnetlib.route.NetReqInitHelp;
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator;
import zenmeto.com.xhbizlib.network.RxThrowable;

public class ChatRoomViewModel extends BaseViewModel {

    /**
     * Public and cached; setting it to null makes the next call rebuild it with the chat server
     * address current at that time.
     */
    public ChatRoomModel chatRoomModel;

    private ChatRoomModel getChatRoomModel()
    {
        // The address is read only when the service is first built, so later changes to the
        // current chat server do not reach this instance.
        if (chatRoomModel==null) {
            chatRoomModel = RetrofitServiceGenerator.Companion.create(ChatRoomModel.class,
                    NetReqInitHelp.getInstance().chatServerApi.getCurrentChatServerApi());
        }
        return chatRoomModel;
    }

    public void invite(ChatRoomInviteInputBean chatRoomInviteInputBean,final ViewModelListener<ChatRoomInviteOutputBean> viewModelListener)
    {
        Observable<ChatRoomInviteOutputBean> observable = getChatRoomModel().invite(chatRoomInviteInputBean);

        toSubscribe(observable, bean -> viewModelListener.onResult((ChatRoomInviteOutputBean) bean),
                throwable -> {
                    // On failure, an empty output bean carries the throwable message and the
                    // RxThrowable error code, so callers check code on a single result instead of
                    // handling two callbacks.
                    ChatRoomInviteOutputBean chatRoomInviteOutputBean = new ChatRoomInviteOutputBean();
                    chatRoomInviteOutputBean.message = throwable.getMessage();
                    chatRoomInviteOutputBean.code = ((RxThrowable) throwable).getErrorCode();
                    viewModelListener.onResult(chatRoomInviteOutputBean);
                });
    }
    public void kick(ChatRoomKickInputBean chatRoomKickInputBean,final ViewModelListener<ChatRoomKickOutputBean> viewModelListener)
    {
        Observable<ChatRoomKickOutputBean> observable = getChatRoomModel().kick(chatRoomKickInputBean);
        toSubscribe(observable, bean -> viewModelListener.onResult((ChatRoomKickOutputBean) bean),
                throwable -> {
                    ChatRoomKickOutputBean chatRoomKickOutputBean = new ChatRoomKickOutputBean();
                    chatRoomKickOutputBean.message = throwable.getMessage();
                    chatRoomKickOutputBean.code = ((RxThrowable) throwable).getErrorCode();
                    viewModelListener.onResult(chatRoomKickOutputBean);
                });
    }
}
