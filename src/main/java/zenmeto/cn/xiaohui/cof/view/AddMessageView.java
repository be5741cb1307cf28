package zenmeto.cn.xiaohui.cof.view;

import zenmeto.cn.xiaohui.cof.base.BaseView;

/**
 * The screen that publishes a notice: its image uploads and the publish.
 */
public interface AddMessageView extends BaseView {

    void uploadImageSuccess(String uploadPath);

    void uploadImageFail(String msg);

    void addMessageSuccess();

    void addMessageFail(int code, String msg);
}
