/*
 * The list load and the delete both take a parameter map, and each answers with a success callback
 * and an error-message callback. The list arrives as FeedbackItemViewModel items, and the View
 * supplies the click listener for its adapter items.
 */
package zenmeto.cn.xiaohui.presenter;

import java.util.List;
import com.lanvalor.xhcommonlib.mvp.BasePresenter;
import com.lanvalor.xhcommonlib.mvp.BaseView;

import java.util.Map;

import zenmeto.cn.xiaohui.adapter.FeedbackItemViewModel;
import zenmeto.com.FastAdapterItemChildClickListener;

/**
 * The user's feedback list and deleting from it.
 */
public interface FeedBackListProtocol {

    interface View extends BaseView {
        void onFeedbackDataSuccess(List<FeedbackItemViewModel> result);

        void onFeedbackDataFailed(String errMsg);

        void onDeleteFeedbackSuccess();

        void onDeleteFeedbackFailed(String errorMsg);

        FastAdapterItemChildClickListener getAdapterListener();
    }

    interface Presenter extends BasePresenter {
        void loadFeedbackListData(Map<String, Object> params);

        void deleteFeedbackData(Map<String, Object> params);
    }
}
