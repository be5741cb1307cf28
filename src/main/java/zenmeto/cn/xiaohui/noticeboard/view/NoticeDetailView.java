package zenmeto.cn.xiaohui.noticeboard.view;

import zenmeto.cn.xiaohui.cof.base.BaseView;
import zenmeto.cn.xiaohui.cof.http.NoticePageResponse;

/**
 * The notice detail screen: the notice (T), its comments, likes and deletes. doSomethingSuccess
 * tells which action worked: 1 the notice was deleted, 4 a comment was deleted.
 */
public interface NoticeDetailView<T, B> extends BaseView {

    void getCommentDataSuccess(T data);

    void getCommentDataError(String msg);

    void getNoticeDetailSuccess(NoticePageResponse response);

    void getDataError(String msg);

    void addCommentSuccess(String commentId);

    void doSomethingSuccess(int type);

    void doLikeResult(int position, Integer praiseNum);

    void doUnLikeResult(int position, Integer praiseNum);
}
