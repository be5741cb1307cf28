package zenmeto.cn.xiaohui.presenter;

import com.lanvalor.xhcommonlib.mvp.BasePresenter;
import com.lanvalor.xhcommonlib.mvp.BaseView;

import zenmeto.cn.xiaohui.model.ChatRoom;

/**
 * The info page of an all-for-one chat: its members, leaving it, and its no-disturb and secret
 * message options.
 */
public interface MoreToOneInfoProtocol {

    interface View extends BaseView {
        void quitRoomSuccess();

        void quitRoomFailed();
    }

    interface Presenter extends BasePresenter {
        void getRoomMembers();

        void quitRoom(ChatRoom chatRoom);

        void setNotToDisturbOption(String imUserName);

        void setSecretDataOption(String imUserName);
    }
}
