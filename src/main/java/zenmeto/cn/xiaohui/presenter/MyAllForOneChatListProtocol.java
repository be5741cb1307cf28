/*
 * Declares the all-for-one chat list's contract: the Presenter loads the list and returns one
 * through getPresenterData, and the View takes the loaded items or an error message.
 */
package zenmeto.cn.xiaohui.presenter;

import com.lanvalor.xhcommonlib.mvp.BasePresenter;
import com.lanvalor.xhcommonlib.mvp.BaseView;

import java.util.List;

import zenmeto.cn.xiaohui.adapter.MyAllForOneChatItemViewModel;

/**
 * The user's all-for-one chats, and leaving one.
 */
public interface MyAllForOneChatListProtocol {

    interface View extends BaseView {
        void onLoadingDataSuccess(List<MyAllForOneChatItemViewModel> list);

        void onLoadingDataFailed(String errMsg);

        void onQuitRoomSuccess(int adapterPosition);

        void onQuitRoomFailed(String errMsg);
    }

    interface Presenter extends BasePresenter {
        void loadMyAllForOneChatData();

        /**
         * quitRoom takes the row's adapter position, and onQuitRoomSuccess takes a position back,
         * which lets the View tell which row left.
         */
        void quitRoom(String imRoomName, String mucName, long subjectId, String naturalName, int adapterPosition);

        List<MyAllForOneChatItemViewModel> getPresenterData();
    }
}
