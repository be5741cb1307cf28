/*
 * Loads the chat room list from the chat server and delivers it either to a LiveData from
 * LiveDataBus or to a ViewModelListener. Each request builds a fresh service through
 * createChatServerApi and runs through the inherited toSubscribe. A failure becomes a
 * ChatRoomListBean carrying the throwable message and the RxThrowable error code.
 */
package zenmeto.cn.xiaohui.mvvm.viewmodel;

import androidx.lifecycle.MutableLiveData;

import io.reactivex.Observable;

import zenmeto.cn.xiaohui.mvvm.Utils.LiveDataBus;
import zenmeto.cn.xiaohui.mvvm.bean.chatlist.ChatRoomListBean;
import zenmeto.cn.xiaohui.mvvm.bean.chatlist.ChatRoomListInputBean;
import zenmeto.cn.xiaohui.mvvm.model.ImGroupListModel;
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator;
import zenmeto.com.xhbizlib.network.RxThrowable;

public class ImGroupListViewModel extends BaseViewModel {

    public static final int PAGEPER = 20;

    /**
     * Builds a new ImGroupListModel against the chat server API on every call.
     */
    public ImGroupListModel getDevicesModel(){
        return RetrofitServiceGenerator.createChatServerApi(ImGroupListModel.class);
    }

    private MutableLiveData<ChatRoomListBean> getChatRoomListData;

    /**
     * Keyed "getChatRoomList" in LiveDataBus; created on the first call and reused afterwards.
     */
    public MutableLiveData<ChatRoomListBean> getChatRoomListData(){
        if (getChatRoomListData==null){
            getChatRoomListData = LiveDataBus.getInstance().with("getChatRoomList",ChatRoomListBean.class);
        }
        return getChatRoomListData;
    }

    public void getChatRoomList(ChatRoomListInputBean chatRoomListInputBean){
        ImGroupListModel imGroupListModel = getDevicesModel();
        Observable<ChatRoomListBean> observable = imGroupListModel.getChatRoomList(chatRoomListInputBean);
        // Both callbacks go through getChatRoomListData(), so the LiveData is created on demand
        // and no earlier getter call is needed.
        toSubscribe(observable, bean -> getChatRoomListData().postValue((ChatRoomListBean) bean),
                throwable -> {
                    ChatRoomListBean chatRoomListBean = new ChatRoomListBean();
                    chatRoomListBean.message = throwable.getMessage();
                    chatRoomListBean.code = ((RxThrowable) throwable).getErrorCode();
                    getChatRoomListData().postValue(chatRoomListBean);
                });
    }

    /**
     * Listener variant; the LiveData is not touched, and the listener receives a ChatRoomListBean
     * on both success and failure.
     */
    public void getChatRoomList(ChatRoomListInputBean chatRoomListInputBean, ViewModelListener listener){
        ImGroupListModel imGroupListModel = getDevicesModel();
        Observable<ChatRoomListBean> observable = imGroupListModel.getChatRoomList(chatRoomListInputBean);
        toSubscribe(observable, bean -> listener.onResult((ChatRoomListBean) bean),
                throwable -> {
                    ChatRoomListBean chatRoomListBean = new ChatRoomListBean();
                    chatRoomListBean.message = throwable.getMessage();
                    chatRoomListBean.code = ((RxThrowable) throwable).getErrorCode();
                    listener.onResult(chatRoomListBean);
                });
    }

}
