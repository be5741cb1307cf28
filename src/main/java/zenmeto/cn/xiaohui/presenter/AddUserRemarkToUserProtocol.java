/*
 * Pairs a View with a Presenter that loads a remark and saves one, each by IM user name. The View
 * receives the loaded remark as an untyped Object and the save result, and each failure carries an
 * error message. hasRemarkChanged takes a list of tag view models.
 */
package zenmeto.cn.xiaohui.presenter;

import java.util.List;
import com.lanvalor.xhcommonlib.mvp.BasePresenter;
import com.lanvalor.xhcommonlib.mvp.BaseView;

import zenmeto.cn.xiaohui.adapter.UserTagSimpleItemViewModel;

/**
 * Setting the remark (display name) the user gives someone.
 */
public interface AddUserRemarkToUserProtocol {

    interface View extends BaseView {
        void onLoadingUserRemarkSucceed(Object result);

        void onLoadingUserRemarkFailed(String errMsg);

        void onSettingUserRemarkSomeoneSucceed();

        void onSettingUserRemarkSomeoneFailed(String errMsg);
    }

    interface Presenter extends BasePresenter {
        void loadUserRemark(String imUserName);

        void saveUserRemarkToSomeone(String imUserName, String remark);

        boolean hasRemarkChanged(List<UserTagSimpleItemViewModel> newTags);
    }
}
