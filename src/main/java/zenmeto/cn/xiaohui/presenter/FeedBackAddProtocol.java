/*
 * Submission takes a parameter map and multipart parts and reports success or an error message.
 * The draft is saved through a dialog shown on a given activity, and getDraft reads it back.
 */
package zenmeto.cn.xiaohui.presenter;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvalor.xhcommonlib.mvp.BasePresenter;
import com.lanvalor.xhcommonlib.mvp.BaseView;

import okhttp3.MultipartBody;

import java.util.List;
import java.util.Map;


import java.util.List;
import java.util.Map;

/**
 * Writing and sending a feedback, with its draft.
 */
public interface FeedBackAddProtocol {

    interface View extends BaseView {
        void submitSuccess();

        void submitFailed(String error);
    }

    interface Presenter extends BasePresenter {
        void submitUserFeedBack(Map<String, Object> param, List<MultipartBody.Part> partData);

        void showSaveDraftDialog(AppCompatActivity activity, String content);

        String getDraft();
    }
}
