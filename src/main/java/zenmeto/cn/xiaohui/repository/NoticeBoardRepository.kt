/*
 * Wraps the notice board network calls, returning the Observables produced by the shared API
 * service from NetworkManager. Most calls append the identifier read from
 * XiaohuiUtil.getMInstance().xiaohui.xiaohui each time they run. The notice list is the exception:
 * it takes a bean supplied by the caller. publishToXhAssistant also differs, because it builds a
 * nested JSON payload that points the assistant at a notice and one of its comments.
 */
package zenmeto.cn.xiaohui.repository

import android.content.Context
import io.reactivex.Observable
import kotlin.jvm.JvmStatic
import zenmeto.cn.xiaohui.cof.ben.CommentId
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean
import zenmeto.cn.xiaohui.cof.ben.XiaoHuiBean
import zenmeto.cn.xiaohui.cof.http.BaseResponse
import zenmeto.cn.xiaohui.cof.http.NetworkManager
import zenmeto.cn.xiaohui.cof.http.NoticePageResponse
import zenmeto.cn.xiaohui.cof.util.XiaohuiUtil
import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.utils.SystemTimeService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse

/**
 * 公告的数据仓库
 */
class NoticeBoardRepository(
        val context: Context
) {

    fun addComment(
            content: String,
            noticeId: String,
            parentId: String?,
            parentName: String?,
            replyCommentId: String?
    ): Observable<BaseResponse<String?>> {
        return NetworkManager
                .getApiService()
                .addComment(content, noticeId, parentId, parentName, replyCommentId, XiaohuiUtil.getMInstance().xiaohui.xiaohui)
    }

    fun getNoticeDetail(
            commentId: String
    ): Observable<BaseResponse<MainMessageBean?>> {
        return NetworkManager
                .getApiService()
                .getNoticeDetail(CommentId().setCommentId(commentId), XiaohuiUtil.getMInstance().xiaohui.xiaohui)
    }

    fun publishToXhAssistant(imUserName: String?, cofId: String?, cofTitle: String?, commentId: String, shortContent: String = "有公告@你"): Observable<JsonRestResponse?> {
        // The inner data object names the notice through cof_id and cof_title and adds the comment
        // id. It is nested under the data key of the outer object.
        val jsonData = JSONConstructor.builder()
                .put("cof_id", cofId)
                .put("cof_title", cofTitle)
                .put("comment_id", commentId)
                .build()

        // create_time and mobile_create_time share one value from SystemTimeService, while
        // client_create_time takes the device clock, so the fields can differ.
        val currentTimeMillis = SystemTimeService.getInstance().appccSystemTime
        val jsonObject = JSONConstructor.builder()
                .put("create_time", currentTimeMillis)
                .put("client_create_time", System.currentTimeMillis())
                .put("mobile_create_time", currentTimeMillis)
                .put("data-type", "chat_cof_at")
                .put("data", jsonData)
                .build()

        // This call uses getApiService(false), unlike the others, and passes the fixed arguments
        // false, 3 and 7 as given. The whole payload is serialized to a JSON string before
        // sending.
        return NetworkManager
                .getApiService(false)
                .publishToXhAssistant(
                        false,
                        imUserName,
                        3,
                        jsonObject.toString(),
                        shortContent,
                        7)
    }

    fun delMessage(
            noticeId: String
    ): Observable<BaseResponse<String?>> {
        return NetworkManager
                .getApiService()
                .delMessage(noticeId, XiaohuiUtil.getMInstance().xiaohui.xiaohui);
    }

    fun collectMessage(
            noticeId: String
    ): Observable<BaseResponse<Int>> {
        return NetworkManager
                .getApiService()
                .collectMessage(noticeId, XiaohuiUtil.getMInstance().xiaohui.xiaohui);
    }

    fun unCollectMessage(
            noticeId: String
    ): Observable<BaseResponse<Int>> {
        return NetworkManager
                .getApiService()
                .unCollectMessage(noticeId, XiaohuiUtil.getMInstance().xiaohui.xiaohui);
    }

    fun deleteComment(
            commentId: String
    ): Observable<BaseResponse<String?>> {
        return NetworkManager
                .getApiService()
                .deleteComment(commentId, XiaohuiUtil.getMInstance().xiaohui.xiaohui);
    }

    fun getTopBanner(
            companyId: String
    ): Observable<BaseResponse<Map<String, String>?>> {
        return NetworkManager
                .getApiService()
                .getNoticeBoardTopBackgroundUrl(companyId, XiaohuiUtil.getMInstance().xiaohui.xiaohui);
    }

    /**
     * Here the caller supplies the user bean and the query params directly instead of the
     * identifier being read from XiaohuiUtil.
     */
    fun getNoticeList(
            bean: XiaoHuiBean,
            params: Map<String, Any>
    ): Observable<BaseResponse<NoticePageResponse?>> {
        return NetworkManager
                .getApiService()
                .getMessageListNew(bean, params);
    }

    companion object {
        private const val TAG = "NoticeBoardRepository"

        @JvmStatic
        fun get(context: Context): NoticeBoardRepository {
            return NoticeBoardRepository(context)
        }
    }
}
