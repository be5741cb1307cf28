/*
 * Data layer for the notice detail screen: each method returns an RxJava Observable for one server
 * call. The calls load a notice, a raise or a search result by comment id, add or delete comments,
 * delete, collect or uncollect a notice, and notify the assistant. Every call through
 * NetworkManager's API service appends the same value from XiaohuiUtil as its last argument. No
 * state is kept, so the methods can be called in any order.
 */
package zenmeto.cn.xiaohui.noticeboard.model;

import io.reactivex.Observable;

import zenmeto.cn.xiaohui.cof.base.BaseModel;
import zenmeto.cn.xiaohui.cof.ben.CommentId;
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean;
import zenmeto.cn.xiaohui.cof.http.BaseResponse;
import zenmeto.cn.xiaohui.cof.http.NetworkManager;
import zenmeto.cn.xiaohui.cof.util.XiaohuiUtil;
import zenmeto.cn.xiaohui.repository.NoticeBoardRepository;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

public class NoticeDetailModel extends BaseModel {

    public Observable<BaseResponse<MainMessageBean>> getNoticeDetail(String commentId) {
        // Only this lookup wraps the id in a CommentId object; the raise and search lookups pass
        // the raw string.
        return NetworkManager.getApiService().getNoticeDetail(new CommentId().setCommentId(commentId),XiaohuiUtil.getMInstance().getXiaohui().getXiaohui());
    }

    public Observable<BaseResponse<MainMessageBean>> getRaiseDetail(String commentId) {
        return NetworkManager.getApiService().getRaiseDetail(commentId,XiaohuiUtil.getMInstance().getXiaohui().getXiaohui());
    }

    public Observable<BaseResponse<MainMessageBean>> getNoticeSearch(String commentId) {
        return NetworkManager.getApiService().getNoticeSearchDetail(commentId,XiaohuiUtil.getMInstance().getXiaohui().getXiaohui());
    }
    public Observable<BaseResponse<String>> addComment(String content,String noticeId,String parentId,String parentName,String replyCommentId) {
        // All five reply fields pass through unchanged, with no check for empty or null values.
        return NetworkManager.getApiService().addComment(content,noticeId,parentId,parentName,replyCommentId,XiaohuiUtil.getMInstance().getXiaohui().getXiaohui());
    }
    /**
     * 发通知给 小灰助手开始这只操作
     */
    public Observable<JsonRestResponse> publishToXhAssistant(String imUserName, String cofId, String cofTitle, String commentId) {
        // Goes through NoticeBoardRepository with the application instance instead of the API
        // service, and adds a fixed mention message as the last argument.
        return NoticeBoardRepository.get(XiaohuiApp.getApp()).publishToXhAssistant(imUserName, cofId, cofTitle,commentId,"有公告@你");
    }

    /**
     * 删除
     */
    public Observable<BaseResponse<String>> delMessage(String noticeId) {
        return NetworkManager.getApiService().delMessage(noticeId,XiaohuiUtil.getMInstance().getXiaohui().getXiaohui());
    }
    /**
     * 收藏
     */
    public Observable<BaseResponse<Integer>> collectMessage(String noticeId) {
        // Collect and uncollect both answer with an Integer body, unlike the String bodies of the
        // delete calls.
        return NetworkManager.getApiService().collectMessage(noticeId,XiaohuiUtil.getMInstance().getXiaohui().getXiaohui());
    }
    /**
     *取消收藏
     */
    public Observable<BaseResponse<Integer>> unCollectMessage(String noticeId) {
        return NetworkManager.getApiService().unCollectMessage(noticeId,XiaohuiUtil.getMInstance().getXiaohui().getXiaohui());
    }

    public Observable<BaseResponse<String>> deleteComment(String commentId) {
        return NetworkManager.getApiService().deleteComment(commentId,XiaohuiUtil.getMInstance().getXiaohui().getXiaohui());
    }
}
