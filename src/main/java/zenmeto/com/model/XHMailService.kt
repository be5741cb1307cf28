package zenmeto.com.model

import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url
import zenmeto.cn.powerbabe.mail.model.entity.BaseResponse

/**
 * The mail server's calls for the app's mail entries (at the mail server's URL, posted as forms
 * like the mail module's own MailService): the newest mails and the recent mail list of an IM user.
 */
interface XHMailService {
    @FormUrlEncoded
    @POST
    fun getRencentMailByImUserName(@Url url: String, @Field("chatServerId") chatServerId: String,
                                   @Field("imUserName") imUserName: String?): Observable<BaseResponse<List<NewMailInfo>>>

    @FormUrlEncoded
    @POST
    fun list(@Url url: String, @Field("chatServerId") chatServerId: Long,
             @Field("imUserName") imUserName: String?): Observable<BaseResponse<List<RecentMailInfo>>>
}
