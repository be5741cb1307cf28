package zenmeto.cn.xiaohui.cof.view;

import zenmeto.cn.xiaohui.cof.base.BaseView;
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean;
import zenmeto.cn.xiaohui.cof.http.BasePageResponse;

/**
 * The list of one user's notices: a page of them, or the failure.
 */
public interface UserPersonalNoticeListView extends BaseView {

    void getNoticeListSuccess(BasePageResponse<MainMessageBean> response);

    void getNoticeListFailed(String displayMessage);
}
