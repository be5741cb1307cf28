/*
 * Each Presenter call takes the tag's int id. Loading gives the View a list of UserItemViewModel.
 * Setting passes the tag name and its people's IM user names as one string, and deleting needs
 * only the id. All three results have a success callback and an error-message callback.
 */
package zenmeto.cn.xiaohui.presenter;

import com.lanvalor.xhcommonlib.mvp.BasePresenter;
import com.lanvalor.xhcommonlib.mvp.BaseView;

import java.util.List;

import zenmeto.cn.xiaohui.adapter.UserItemViewModel;

/**
 * Editing one user tag: its name, its people, or deleting it.
 */
public interface EditUserTagProtocol {

    interface View extends BaseView {
        void onLoadingUserTagDetailSucceed(List<UserItemViewModel> result);

        void onLoadingUserTagDetailFailed(String errorMsg);

        void onSettingUserTagToGroupOfPeopleSucceed();

        void onSettingUserTagToGroupOfPeopleFailed(String errorMsg);

        void onDeleteUserTagSucceed();

        void onDeleteUserTagFailed(String errorMsg);
    }

    interface Presenter extends BasePresenter {
        void loadUserTagDetail(int tagId);

        void setUserTagToGroupOfPeople(int tagId, String tag, String imUserNames);

        void deleteUserTag(int tagId);
    }
}
