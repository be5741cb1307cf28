/*
 * The View receives the tags as a Pair of two UserTagSimpleItemViewModel lists or an error
 * message, plus the result of setting tags. The Presenter loads tags by IM user name and sets them
 * from one names string. hasTagsChanged answers for a new list.
 */
package zenmeto.cn.xiaohui.presenter;

import com.lanvalor.xhcommonlib.mvp.BasePresenter;
import com.lanvalor.xhcommonlib.mvp.BaseView;

import kotlin.Pair;

import java.util.List;

import zenmeto.cn.xiaohui.adapter.UserTagSimpleItemViewModel;

/**
 * Choosing the tags the user gives someone.
 */
public interface AddUserTagToUserProtocol {

    interface View extends BaseView {
        void onLoadingUserTagsSucceed(Pair<List<UserTagSimpleItemViewModel>, List<UserTagSimpleItemViewModel>> result);

        void onLoadingUserTagsFailed(String errMsg);

        void onSettingUserTagSomeoneSucceed();

        void onSettingUserTagSomeoneFailed(String errMsg);
    }

    interface Presenter extends BasePresenter {
        void loadTags(String imUserName);

        void setUserTagToSomeone(String imUserName, String names);

        boolean hasTagsChanged(List<UserTagSimpleItemViewModel> newTags);
    }
}
