package zenmeto.cn.xiaohui.noticeboard.view;

import java.util.List;

import zenmeto.cn.xiaohui.cof.base.BaseView;
import zenmeto.cn.xiaohui.cof.ben.NoticeMessageBean;

/**
 * The list of the user's notice messages (comments and likes on their notices).
 */
public interface NoticeMessageView extends BaseView {

    void getCommentListDataSuccess(List<NoticeMessageBean> data);

    void getCommentListDataSuccessError(String message);

    void doSomethingSuccess(int type);
}
