/*
 * Declares the tag list's contract: one Presenter load, answered through the View by the items or
 * an error message, with separate calls that show and hide the empty view.
 */
package zenmeto.cn.xiaohui.presenter;

import com.lanvalor.xhcommonlib.mvp.BasePresenter;
import com.lanvalor.xhcommonlib.mvp.BaseView;

import java.util.List;

import zenmeto.cn.xiaohui.adapter.UserTagSummaryItemViewModel;

/**
 * The list of the user's tags.
 */
public interface UserTagSummaryListProtocol {

    interface View extends BaseView {
        void onLoadingUserTagSummaryListSuccess(List<UserTagSummaryItemViewModel> userTags);

        void onLoadingUserTagSummaryListFailure(String errorMsg);

        void showEmptyView();

        void hideEmptyView();
    }

    interface Presenter extends BasePresenter {
        void loadUserTagSummaryList();
    }
}
