/*
 * loadCategoryData takes a request parameter map and answers the View with a list of
 * FeedbackCategoryPojo or an error message.
 */
package zenmeto.cn.xiaohui.presenter;

import java.util.List;
import com.lanvalor.xhcommonlib.mvp.BasePresenter;
import com.lanvalor.xhcommonlib.mvp.BaseView;

import java.util.Map;

import zenmeto.cn.xiaohui.bean.feedback.FeedbackCategoryPojo;

/**
 * The feedback categories.
 */
public interface FeedBackCategoryProtocol {

    interface View extends BaseView {
        void loadCategoryDataSuccess(List<FeedbackCategoryPojo> result);

        void loadCategoryDataFailed(String errorMsg);
    }

    interface Presenter extends BasePresenter {
        void loadCategoryData(Map<String, Object> param);
    }
}
