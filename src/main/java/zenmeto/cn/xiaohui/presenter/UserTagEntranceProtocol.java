/*
 * Declares the contract for someone's tags and remark: both Presenter requests are keyed by IM
 * user name, and the View takes the loaded tag items, a bare success, or an error message.
 */
package zenmeto.cn.xiaohui.presenter;

import com.lanvalor.xhcommonlib.mvp.BasePresenter;
import com.lanvalor.xhcommonlib.mvp.BaseView;

import java.util.List;

import zenmeto.cn.xiaohui.adapter.UserTagSimpleItemViewModel;

/**
 * The entrance to someone's tags and remark.
 */
public interface UserTagEntranceProtocol {

    interface View extends BaseView {
        void onLoadUserTagsByUserSucceed(List<UserTagSimpleItemViewModel> tags);

        void onLoadUserTagsByUserFailed(String errMsg);

        void onSettingUserRemarkSomeoneSucceed();

        void onSettingUserRemarkSomeoneFailed(String errMsg);
    }

    interface Presenter extends BasePresenter {
        void loadUserTagsByUser(String imUserName);

        void saveUserRemarkToSomeone(String imUserName, String remark);
    }
}
