/*
 * Declares the notice board's contract: the Presenter's requests take ids, a company id or a
 * parameter map, and the View receives banner entries, a page of notices, like counts or an error
 * message.
 */
package zenmeto.cn.xiaohui.presenter;

import com.lanvalor.xhcommonlib.mvp.BasePresenter;
import com.lanvalor.xhcommonlib.mvp.BaseView;

import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.cof.ben.XiaoHuiBean;
import zenmeto.cn.xiaohui.cof.http.NoticePageResponse;

/**
 * The notice board: its banner, notices, comments, likes and collections.
 */
public interface NoticeBoardProtocol {

    interface View extends BaseView {
        void addCommentSuccess(String data);

        void getDataError(String message);

        void doSomethingSuccess(int type);

        /**
         * Like and unlike results carry a list position and a praise count, so a single row can be
         * updated.
         */
        void doLikeResult(int pos, int praiseNum);

        void doUnLikeResult(int pos, int praiseNum);

        void getTopBannerSuccess(Map<String, String> topBannerBean);

        void getNoMoreDataFromCache(int pageNum);

        void getNoticeDataSuccess(NoticePageResponse data);
    }

    interface Presenter extends BasePresenter {
        void getTopBanner(String companyId);

        void getMainMessageList(Map<String, Object> params, XiaoHuiBean bean);

        /**
         * The reply target comes as an id and a name, and the mentioned members both as one id
         * string and as a list.
         */
        void addComment(String content, String noticeId, String parentId, String parentName, String replyCommentId, String atMembersId, List<String> atMemberList);

        void deleteComment(String commentId);

        void delMessage(String noticeId);

        void collectMessage(String noticeId, int pos);

        void unCollectMessage(String noticeId, int pos);
    }
}
