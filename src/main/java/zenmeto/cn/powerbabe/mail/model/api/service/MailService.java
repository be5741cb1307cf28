/*
 * Declares the mail backend's calls for Retrofit. Each method returns an RxJava Observable that
 * makes the request when it is subscribed to, and the subscriber gets the answer parsed into
 * BaseResponse or, for the two calls that return BaseResponseNew, into that type. The type
 * argument says what data is parsed as: Object where only the status matters, a single Mail or
 * MailType, or lists of Contacts, Mail, MailBox or MailData. Primitive parameters are always sent,
 * as their decimal or true/false text.
 */
package zenmeto.cn.powerbabe.mail.model.api.service;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

import zenmeto.cn.powerbabe.mail.model.entity.BaseResponse;
import zenmeto.cn.powerbabe.mail.model.entity.BaseResponseNew;
import zenmeto.cn.powerbabe.mail.model.entity.Contacts;
import zenmeto.cn.powerbabe.mail.model.entity.Mail;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.model.entity.MailData;
import zenmeto.cn.powerbabe.mail.model.entity.MailType;

/**
 * The mail backend's HTTP interface. MailRepository passes the full address of each call as the
 * first argument; every call is a form POST, and the form fields carry the names of the Mail and
 * MailBox fields they stand for. Null values are left out of the form.
 */
public interface MailService {
    /**
     * Sends a mailbox id and its new name. data is parsed as Object, so the caller only learns
     * success or failure.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> updateName(@Url String url, @Field("id") String id, @Field("name") String name);

    /**
     * Has the same shape as updateName, but for the icon field. data is parsed into a Mail rather
     * than Object.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Mail>> updateIcon(@Url String url, @Field("id") String id, @Field("icon") String icon);

    /**
     * Keyed by chatServerId rather than a mailbox id. receive is a String here, unlike the boolean
     * receive of save and update, so its text is whatever the caller passes.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> updateMailConfReceive(@Url String url, @Field("chatServerId") String chatServerId, @Field("receive") String receive);

    /**
     * Counterpart of updateMailConfReceive for the send field; it is also keyed by chatServerId
     * and sent as caller-chosen text.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> updateMailConfSend(@Url String url, @Field("chatServerId") String chatServerId, @Field("send") String send);

    /**
     * This call and the five after it each send one mailbox id in the id field and differ only in
     * the url argument; data is parsed as Object.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> closeMailDisturb(@Url String url, @Field("id") String id);

    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> closeMailOnlyInbox(@Url String url, @Field("id") String id);

    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> openMailDisturb(@Url String url, @Field("id") String id);

    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> openMailOnlyInbox(@Url String url, @Field("id") String id);

    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> closeMailSend(@Url String url, @Field("id") String id);

    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> openMailSend(@Url String url, @Field("id") String id);

    /**
     * Takes confId, not a contact id, and parses data as a list of Contacts.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<List<Contacts>>> findcontactById(@Url String url, @Field("confId") String confId);

    /**
     * The fields go in this order: confId, id, the three address fields, subject, content, then
     * imgPaths and filePaths. Swapping two String arguments still compiles but sends each value
     * under the other's field name.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> sendMail(@Url String url, @Field("confId") String confId, @Field("id") String id,
                                              @Field("receiveAddress") String receiveAddress, @Field("copy") String copy,
                                              @Field("darkCopy") String darkCopy, @Field("subject") String subject,
                                              @Field("content") String content, @Field("imgPaths") String imgPaths,
                                              @Field("filePaths") String filePaths);

    /**
     * Multipart rather than form-encoded: the part carries its own headers, built by the caller,
     * and data is parsed as a String.
     */
    @Multipart
    @POST
    Observable<BaseResponse<String>> uploadFile(@Url String url, @Part MultipartBody.Part file);

    /**
     * ids is one form field that holds every id the caller joined into it. The ids calls below
     * send nothing else, apart from setMailType.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> deleteMailByIds(@Url String url, @Field("ids") String ids);

    /**
     * Takes confId and parses data as a single MailType rather than a list.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<MailType>> getMailsCount(@Url String url, @Field("confId") String confId);

    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> setMailRead(@Url String url, @Field("ids") String ids);

    /**
     * Marks a mailbox's mail read: MailPresenter.setMailAllRead hands the mailbox first and the type
     * ("1") second.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> setMailAllRead(@Url String url, @Field("confId") String confId, @Field("type") String type);

    /**
     * Unlike setMailAllRead, only confId is sent, with no type field.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> setMailAllReadNew(@Url String url, @Field("confId") String confId);

    /**
     * setMailSign and cancelMailSign post the same ids form and differ only in the url argument.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> setMailSign(@Url String url, @Field("ids") String ids);

    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> resumeMailByIds(@Url String url, @Field("ids") String ids);

    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> cancelMailSign(@Url String url, @Field("ids") String ids);

    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> closeMailById(@Url String url, @Field("ids") String ids);

    /**
     * Has the same signature as deleteMailByIds; which endpoint each one reaches depends only on
     * the url argument.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> deleteByIds(@Url String url, @Field("ids") String ids);

    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> openMailById(@Url String url, @Field("ids") String ids);

    /**
     * Sends one id and parses data as a Mail, the same type that updateIcon and updateSignature
     * return.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Mail>> findById(@Url String url, @Field("id") String id);

    /**
     * Looked up by imUserName alone; data is parsed as a list of Mail.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<List<Mail>>> getMailConfByUserId(@Url String url, @Field("imUserName") String imUserName);

    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> setMailReceice(@Url String url, @Field("ids") String ids);

    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> setMailArchive(@Url String url, @Field("ids") String ids);

    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> setMailJunk(@Url String url, @Field("ids") String ids);

    /**
     * type is an int, so it is always sent as its decimal text; for example, 3 goes as "3". Other
     * calls take type as a String that the caller formats.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> setMailType(@Url String url, @Field("ids") String ids, @Field("type") int type);

    /**
     * Sends id and signature; data is parsed as a Mail.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Mail>> updateSignature(@Url String url, @Field("id") String id, @Field("signature") String signature);

    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> setMailUnread(@Url String url, @Field("ids") String ids);

    /**
     * Sends 24 mailbox fields in this order. receive, receiveSsl and sendSsl are booleans and
     * always go as "true" or "false", while the ports are Strings. The overload below, with one
     * more boolean (defaultMailAccount), returns BaseResponseNew instead, and Java picks between
     * the two by argument count at compile time.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> save(@Url String url, @Field("id") String id, @Field("chatServerId") String chatServerId,
                                          @Field("imUserName") String imUserName, @Field("mailAccount") String mailAccount,
                                          @Field("mailPassword") String mailPassword, @Field("name") String name,
                                          @Field("icon") String icon, @Field("signature") String signature,
                                          @Field("receive") boolean receive, @Field("mailType") String mailType,
                                          @Field("mailTypeName") String mailTypeName, @Field("receiveProtocol") String receiveProtocol,
                                          @Field("receiveHost") String receiveHost, @Field("receiveAccount") String receiveAccount,
                                          @Field("receivePassword") String receivePassword, @Field("receivePort") String receivePort,
                                          @Field("receiveSsl") boolean receiveSsl, @Field("sendProtocol") String sendProtocol,
                                          @Field("sendHost") String sendHost, @Field("sendAccount") String sendAccount,
                                          @Field("sendPassword") String sendPassword, @Field("sendPort") String sendPort,
                                          @Field("sendSsl") boolean sendSsl, @Field("domain") String domain);

    /**
     * Sends the mailbox's id, chatServerId, imUserName, account and password with the
     * defaultMailAccount flag, which as a boolean always goes as true or false.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> setDefaultMail(@Url String url, @Field("id") String id, @Field("chatServerId") String chatServerId,
                                                    @Field("imUserName") String imUserName, @Field("mailAccount") String mailAccount,
                                                    @Field("mailPassword") String mailPassword,
                                                    @Field("defaultMailAccount") boolean defaultMailAccount);

    /**
     * The add of mail/v2/add: the same fields as save, and whether the new mailbox becomes the
     * default one.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponseNew<Object>> save(@Url String url, @Field("id") String id, @Field("chatServerId") String chatServerId,
                                             @Field("imUserName") String imUserName, @Field("mailAccount") String mailAccount,
                                             @Field("mailPassword") String mailPassword, @Field("name") String name,
                                             @Field("icon") String icon, @Field("signature") String signature,
                                             @Field("receive") boolean receive, @Field("mailType") String mailType,
                                             @Field("mailTypeName") String mailTypeName, @Field("receiveProtocol") String receiveProtocol,
                                             @Field("receiveHost") String receiveHost, @Field("receiveAccount") String receiveAccount,
                                             @Field("receivePassword") String receivePassword, @Field("receivePort") String receivePort,
                                             @Field("receiveSsl") boolean receiveSsl, @Field("sendProtocol") String sendProtocol,
                                             @Field("sendHost") String sendHost, @Field("sendAccount") String sendAccount,
                                             @Field("sendPassword") String sendPassword, @Field("sendPort") String sendPort,
                                             @Field("sendSsl") boolean sendSsl, @Field("domain") String domain,
                                             @Field("defaultMailAccount") boolean defaultMailAccount);

    /**
     * Takes the same 24 fields in the same order as the first save. Callers pass them by position,
     * so the three field lists must stay aligned.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> update(@Url String url, @Field("id") String id, @Field("chatServerId") String chatServerId,
                                            @Field("imUserName") String imUserName, @Field("mailAccount") String mailAccount,
                                            @Field("mailPassword") String mailPassword, @Field("name") String name,
                                            @Field("icon") String icon, @Field("signature") String signature,
                                            @Field("receive") boolean receive, @Field("mailType") String mailType,
                                            @Field("mailTypeName") String mailTypeName, @Field("receiveProtocol") String receiveProtocol,
                                            @Field("receiveHost") String receiveHost, @Field("receiveAccount") String receiveAccount,
                                            @Field("receivePassword") String receivePassword, @Field("receivePort") String receivePort,
                                            @Field("receiveSsl") boolean receiveSsl, @Field("sendProtocol") String sendProtocol,
                                            @Field("sendHost") String sendHost, @Field("sendAccount") String sendAccount,
                                            @Field("sendPassword") String sendPassword, @Field("sendPort") String sendPort,
                                            @Field("sendSsl") boolean sendSsl, @Field("domain") String domain);

    /**
     * page and limit are Strings here, so the caller formats them. getMailByConfId below takes
     * them as ints that are always sent; for example, page 2 and limit 20 go as "2" and "20".
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<List<MailBox>>> pullMailByConfId(@Url String url, @Field("confId") String confId, @Field("type") String type,
                                                             @Field("mailType") String mailType, @Field("search") String search,
                                                             @Field("page") String page, @Field("limit") String limit);

    /**
     * Has the same form as pullMailByConfId apart from the int page and limit; data is parsed as a
     * list of MailBox.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<List<MailBox>>> getMailByConfId(@Url String url, @Field("confId") String confId, @Field("type") String type,
                                                            @Field("mailType") String mailType, @Field("search") String search,
                                                            @Field("page") int page, @Field("limit") int limit);

    /**
     * Saves a draft. The fields follow what MailPresenter.saveMail hands over: the mailbox, the
     * draft's id, the folder type, the status, the mail it answers, whether it has attachments, then
     * the addresses, subject, body and attachment addresses.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> saveMail(@Url String url, @Field("confId") String confId, @Field("id") String id,
                                              @Field("type") String type, @Field("status") String status,
                                              @Field("originMailId") String originMailId, @Field("containAttach") boolean containAttach,
                                              @Field("sendFrom") String sendFrom, @Field("receiveAddress") String receiveAddress,
                                              @Field("copy") String copy, @Field("darkCopy") String darkCopy,
                                              @Field("subject") String subject, @Field("content") String content,
                                              @Field("filePaths") String filePaths);

    /**
     * time is a long and is always sent as decimal text together with the mail id.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> delayMailSend(@Url String url, @Field("id") String id, @Field("time") long time);

    /**
     * chatServerId is a long here, unlike the String used in the other calls. The answer is a
     * BaseResponseNew, so success means code 200, not msgCode 100; data is parsed as a list of
     * MailData.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponseNew<List<MailData>>> checkMail(@Url String url, @Field("chatServerId") long chatServerId,
                                                          @Field("imUserName") String imUserName);
}
