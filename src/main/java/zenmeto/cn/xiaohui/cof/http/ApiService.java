/*
 * Each method is a Retrofit declaration. The annotation gives the path relative to the service's
 * base URL, and each parameter becomes the body, a query, a form field, a header or a multipart
 * part. The request runs when the returned RxJava Observable is subscribed. The notice board calls
 * answer with BaseResponse, which callers can pass through ResponseTransformer.handleResult to get
 * an Optional payload or an ApiException. List calls wrap their page in NoticePageResponse or
 * BasePageResponse. The two assistant methods return JsonRestResponse instead.
 */
package zenmeto.cn.xiaohui.cof.http;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import zenmeto.cn.xiaohui.cof.ben.CommentId;
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean;
import zenmeto.cn.xiaohui.cof.ben.NoticeMessageBean;
import zenmeto.cn.xiaohui.cof.ben.ReportMessageRequestBean;
import zenmeto.cn.xiaohui.cof.ben.ReportMessageResponseBean;
import zenmeto.cn.xiaohui.cof.ben.XiaoHuiBean;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

/**
 * The notice board ("enterprise circle") server's calls, relative to its base
 * (HttpConstants.BASE_URL); the user is named by the "xiaohui" header. The two messages to the
 * assistant go to the chat server (NetworkManager.getApiService(false)).
 */
public interface ApiService {

    /**
     * Header name reused by the calls that name the user in a header; the value is the user's
     * xiaohui string.
     */
    String XIAOHUI = "xiaohui";

    /**
     * Unlike the other notice calls, this one sends no xiaohui header. The whole XiaoHuiBean goes
     * as the request body, and params become query parameters.
     */
    @POST("notice/list")
    Observable<BaseResponse<NoticePageResponse>> getMessageListNew(@Body XiaoHuiBean bean, @QueryMap Map<String, Object> params);

    @POST("notice/detail")
    Observable<BaseResponse<MainMessageBean>> getNoticeDetail(@Body CommentId commentId, @Header(XIAOHUI) String xiaohui);

    /**
     * Same answer type as notice/detail (MainMessageBean), but the lookup is by an id in the
     * query.
     */
    @GET("notice/awesome/detail")
    Observable<BaseResponse<MainMessageBean>> getRaiseDetail(@Query("id") String raiseId, @Header(XIAOHUI) String xiaohui);

    @GET("notice/search/detail")
    Observable<BaseResponse<MainMessageBean>> getNoticeSearchDetail(@Query("id") String noticeId, @Header(XIAOHUI) String xiaohui);

    /**
     * The search criteria go as a string map in the body, and the results come back one
     * BasePageResponse page at a time.
     */
    @POST("notice/search")
    Observable<BaseResponse<BasePageResponse<MainMessageBean>>> postNoticeSearch(@Header(XIAOHUI) String xiaohui, @Body Map<String, String> params);

    @GET("notice/user/list")
    Observable<BaseResponse<BasePageResponse<MainMessageBean>>> getUserNoticeList(@Header(XIAOHUI) String xiaohui, @QueryMap Map<String, Object> params);

    /**
     * Company id and name travel as query parameters while the notice itself is the request body;
     * the answer carries the new notice's id.
     */
    @POST("notice/add")
    Observable<BaseResponse<ReportMessageResponseBean>> reportMessage(@Header(XIAOHUI) String xiaohui, @Query("companyId") String companyId,
                                                                     @Query("companyName") String companyName, @Body ReportMessageRequestBean requestBean);

    @FormUrlEncoded
    @POST("notice/delete")
    Observable<BaseResponse<String>> delMessage(@Field("noticeId") String noticeId, @Header(XIAOHUI) String xiaohui);

    @FormUrlEncoded
    @POST("notice/awesome/add")
    Observable<BaseResponse<Integer>> collectMessage(@Field("noticeId") String noticeId, @Header(XIAOHUI) String xiaohui);

    @FormUrlEncoded
    @POST("notice/awesome/cancel")
    Observable<BaseResponse<Integer>> unCollectMessage(@Field("noticeId") String noticeId, @Header(XIAOHUI) String xiaohui);

    /**
     * Retrofit leaves out any form field whose value is null, so a call without the reply fields
     * sends only content and noticeId.
     */
    @FormUrlEncoded
    @POST("comment/add")
    Observable<BaseResponse<String>> addComment(@Field("content") String content, @Field("noticeId") String noticeId,
                                                @Field("parentId") String parentId, @Field("parentName") String parentName,
                                                @Field("replyCommentId") String replyCommentId, @Header(XIAOHUI) String xiaohui);

    @FormUrlEncoded
    @POST("comment/delete")
    Observable<BaseResponse<String>> deleteComment(@Field("commentId") String commentId, @Header(XIAOHUI) String xiaohui);

    /**
     * The paging values go into the query as strings, and the page comes back as a
     * BasePageResponse of NoticeMessageBean.
     */
    @GET("message/list")
    Observable<BaseResponse<BasePageResponse<NoticeMessageBean>>> getCommentList(@Query("pageSize") String pageSize, @Query("pageNum") String pageNum,
                                                                               @Header(XIAOHUI) String xiaohui);

    @POST("message/read")
    Observable<BaseResponse<Object>> allRead(@Body Map<String, String> params, @Header(XIAOHUI) String xiaohui);

    @GET("background/get")
    Observable<BaseResponse<Map<String, String>>> getNoticeBoardTopBackgroundUrl(@Query("companyId") String companyId, @Header(XIAOHUI) String xiaohui);

    @POST("background/set")
    Observable<BaseResponse<String>> uploadImageUrl(@Header(XIAOHUI) String xiaohui, @Body Map<String, Object> params);

    /**
     * Sends one multipart part and no xiaohui header; the answer's payload is a String.
     */
    @Multipart
    @POST("file/upload")
    Observable<BaseResponse<String>> uploadImage(@Part MultipartBody.Part file);

    /**
     * A message from the assistant to a user (who was named in a notice or comment).
     */
    @FormUrlEncoded
    @POST("business/user/assistant/send")
    Observable<JsonRestResponse> publishToXhAssistant(@Field("encrypt") boolean encrypt, @Field("to") String imUserName, @Field("type") int type,
                                                      @Field("content") String content, @Field("short_content") String shortContent,
                                                      @Field("source") int source);

    /**
     * The assistant's notice to the publisher that their notice is out.
     */
    @FormUrlEncoded
    @POST("business/user/assistant/send")
    Observable<JsonRestResponse> publishToNoticeboardSuccessNotice(@Field("encrypt") boolean encrypt, @Field("to") String imUserName,
                                                                   @Field("type") int type, @Field("sub_type") int subType,
                                                                   @Field("content") String content, @Field("short_content") String shortContent,
                                                                   @Field("source") int source);
}
