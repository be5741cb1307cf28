package zenmeto.cn.xiaohui.cof.view;

import zenmeto.cn.xiaohui.cof.base.BaseView;
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean;
import zenmeto.cn.xiaohui.cof.http.BasePageResponse;

/**
 * The notice search screen: a page of found notices, or the failure.
 */
public interface NoticeSearchView extends BaseView {

    void noticeSearchSuccess(BasePageResponse<MainMessageBean> response);

    void noticeSearchFailed(String message);
}
