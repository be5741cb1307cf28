/*
 * loadFeedbackDetail takes a parameter map and answers the View with one
 * UserFeedbackDetailViewModel or an error message.
 */
package zenmeto.cn.xiaohui.presenter;

import com.lanvalor.xhcommonlib.mvp.BasePresenter;
import com.lanvalor.xhcommonlib.mvp.BaseView;

import java.util.Map;

import zenmeto.cn.xiaohui.adapter.UserFeedbackDetailViewModel;

/**
 * One feedback's details.
 */
public interface FeedBackDetailProtocol {

    interface View extends BaseView {
        void loadFeedbackDetailSuccess(UserFeedbackDetailViewModel result);

        void loadFeedbackDetailFailed(String errorMsg);
    }

    interface Presenter extends BasePresenter {
        void loadFeedbackDetail(Map<String, Object> params);
    }
}
