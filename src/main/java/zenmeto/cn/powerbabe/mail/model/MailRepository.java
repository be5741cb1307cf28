/*
 * Wraps the mail backend's HTTP endpoints for callers. Each public method gets a MailService from
 * the injected IRepositoryManager, builds an absolute URL by joining the configured server base
 * with a fixed endpoint path, and returns the service's Observable unchanged. No method adds
 * schedulers, retries or error mapping, so threading, subscription and failure handling belong to
 * the caller. The only state the class keeps is the manager; the base URL is read from MailApp on
 * every call, so a change there affects the next request built. Account settings sit under
 * mailConf/, messages under mail/, with single endpoints under contact/ and upload/.
 */
package zenmeto.cn.powerbabe.mail.model;

import io.reactivex.Observable;

import java.util.List;

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

import okhttp3.MultipartBody;

import zenmeto.cn.powerbabe.mail.MailApp;
import zenmeto.cn.powerbabe.mail.model.api.service.MailService;
import zenmeto.cn.powerbabe.mail.model.entity.BaseResponse;
import zenmeto.cn.powerbabe.mail.model.entity.BaseResponseNew;
import zenmeto.cn.powerbabe.mail.model.entity.Contacts;
import zenmeto.cn.powerbabe.mail.model.entity.Mail;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.model.entity.MailData;
import zenmeto.cn.powerbabe.mail.model.entity.MailType;

public class MailRepository implements IModel {
    /**
     * Set once in the constructor and only read to create MailService instances; this class never
     * replaces or releases it.
     */
    private IRepositoryManager mManager;

    public MailRepository(IRepositoryManager manager) {
        this.mManager = manager;
    }

    /**
     * Joins the base URL and an endpoint path with exactly one slash, given paths that do not
     * start with a slash: base "srv" plus "mail/check" gives "srv/mail/check", and base "srv/"
     * gives the same result rather than a double slash. The base is read again on each call, and a
     * null base would throw NullPointerException at endsWith.
     */
    private String getServerUrl(String api) {
        String serverUrl = MailApp.getServerUrl();
        if (serverUrl.endsWith("/")) {
            return serverUrl + api;
        } else {
            return serverUrl + "/" + api;
        }
    }

    /**
     * Account edits like this one post to mailConf/ with the account id; the reply is typed as
     * Object, so the compiler checks only the BaseResponse envelope, not a payload type.
     */
    public Observable<BaseResponse<Object>> updateName(String id, String name) {
        MailService service = mManager.createRetrofitService(MailService.class);
        return service.updateName(getServerUrl("mailConf/updateName"), id, name);
    }

    /**
     * Unlike updateName, the reply is parsed as a Mail, so the caller gets back a typed object.
     */
    public Observable<BaseResponse<Mail>> updateIcon(String id, String photo) {
        MailService service = mManager.createRetrofitService(MailService.class);
        return service.updateIcon(getServerUrl("mailConf/updateIcon"), id, photo);
    }

    /**
     * The receive and send variants take the same chatServerId and url pair and differ only in
     * endpoint path, so choosing the wrong method silently updates the other direction.
     */
    public Observable<BaseResponse<Object>> updateMailConfReceive(String chatServerId, String url) {
        MailService service = mManager.createRetrofitService(MailService.class);
        return service.updateMailConfReceive(getServerUrl("mailConf/updateMailConfReceive"), chatServerId, url);
    }

    public Observable<BaseResponse<Object>> updateMailConfSend(String chatServerId, String url) {
        MailService service = mManager.createRetrofitService(MailService.class);
        return service.updateMailConfSend(getServerUrl("mailConf/updateMailConfSend"), chatServerId, url);
    }

    /**
     * The open and close methods below come in pairs (disturb, only-inbox, send), each taking the
     * same id. Toggling a setting means calling the matching method; no flag is passed.
     */
    public Observable<BaseResponse<Object>> closeMailDisturb(String id) {
        MailService service = mManager.createRetrofitService(MailService.class);
        return service.closeMailDisturb(getServerUrl("mailConf/closeMailDisturb"), id);
    }

    public Observable<BaseResponse<Object>> closeMailOnlyInbox(String id) {
        MailService service = mManager.createRetrofitService(MailService.class);
        return service.closeMailOnlyInbox(getServerUrl("mailConf/closeMailOnlyInbox"), id);
    }

    public Observable<BaseResponse<Object>> openMailDisturb(String id) {
        MailService service = mManager.createRetrofitService(MailService.class);
        return service.openMailDisturb(getServerUrl("mailConf/openMailDisturb"), id);
    }

    public Observable<BaseResponse<Object>> openMailOnlyInbox(String id) {
        MailService service = mManager.createRetrofitService(MailService.class);
        return service.openMailOnlyInbox(getServerUrl("mailConf/openMailOnlyInbox"), id);
    }

    public Observable<BaseResponse<Object>> closeMailSend(String id) {
        MailService service = mManager.createRetrofitService(MailService.class);
        return service.closeMailSend(getServerUrl("mailConf/closeMailSend"), id);
    }

    public Observable<BaseResponse<Object>> openMailSend(String id) {
        MailService service = mManager.createRetrofitService(MailService.class);
        return service.openMailSend(getServerUrl("mailConf/openMailSend"), id);
    }

    /**
     * A single id is sent, but the reply is parsed as a list of Contacts.
     */
    public Observable<BaseResponse<List<Contacts>>> findcontactById(String id) {
        MailService service = mManager.createRetrofitService(MailService.class);
        return service.findcontactById(getServerUrl("contact/findById"), id);
    }

    /**
     * The recipient, copy and blind-copy values and the image and file paths each travel as one
     * string. Any joining of several values must happen before the call, because this method
     * forwards every argument as it is.
     */
    public Observable<BaseResponse<Object>> sendMail(String id,String mailId,String receiveAddress, String copy, String darkCopy, String subject, String content, String imgPaths,String filepaths){
        MailService service = mManager.createRetrofitService(MailService.class);
        return service.sendMail(getServerUrl("mail/sendMail"),id,mailId,receiveAddress,copy,darkCopy,subject,content,imgPaths,filepaths);
    }

    /**
     * The caller builds the MultipartBody.Part, including its form name and media type; this
     * method only picks the endpoint, and the reply payload is a String.
     */
    public Observable<BaseResponse<String>> uploadFile(MultipartBody.Part file){
        MailService service = mManager.createRetrofitService(MailService.class);
        return service.uploadFile(getServerUrl("upload/uploadFile"),file);
    }

    /**
     * Acts on messages under mail/. deleteByIds further down posts to mailConf/ instead, so the
     * two are not interchangeable.
     */
    public Observable<BaseResponse<Object>> deleteMailByIds(String ids){
        MailService service = mManager.createRetrofitService(MailService.class);
        return service.deleteMailByIds(getServerUrl("mail/deleteMailByIds"),ids);
    }

    /**
     * The counts come back parsed into a MailType rather than a plain number.
     */
    public Observable<BaseResponse<MailType>> getMailsCount(String mailConfId){
        MailService service = mManager.createRetrofitService(MailService.class);
        return service.getMailsCount(getServerUrl("mail/getMailsCount"),mailConfId);
    }

    /**
     * The ids for this and the other per-message calls are one string, passed on unchanged.
     */
    public Observable<BaseResponse<Object>> setMailRead(String ids){
        MailService service = mManager.createRetrofitService(MailService.class);
        return service.setMailRead(getServerUrl("mail/setMailRead"),ids);
    }

    /**
     * Despite the name, this posts to mailConf/updateReadByConfId and sends a type alongside the
     * account id.
     */
    public Observable<BaseResponse<Object>> setMailAllRead(String type, String mailConfId){
        MailService service = mManager.createRetrofitService(MailService.class);
        return service.setMailAllRead(getServerUrl("mailConf/updateReadByConfId"),type,mailConfId);
    }

    /**
     * Posts to mail/setMailConfRead with only the account id and no type, unlike setMailAllRead.
     */
    public Observable<BaseResponse<Object>> setMailAllReadNew(String mailConfId){
        MailService service = mManager.createRetrofitService(MailService.class);
        return service.setMailAllReadNew(getServerUrl("mail/setMailConfRead"),mailConfId);
    }

    /**
     * Paired with cancelMailSign; both take the same ids string.
     */
    public Observable<BaseResponse<Object>> setMailSign(String ids){
        MailService service = mManager.createRetrofitService(MailService.class);
        return service.setMailSign(getServerUrl("mail/setMailSign"),ids);
    }

    /**
     * Posts the ids to mail/resumeMailByIds and returns the untyped reply unchanged.
     */
    public Observable<BaseResponse<Object>> resumeMailByIds(String ids){
        MailService service = mManager.createRetrofitService(MailService.class);
        return service.resumeMailByIds(getServerUrl("mail/resumeMailByIds"),ids);
    }

    public Observable<BaseResponse<Object>> cancelMailSign(String ids){
        MailService service = mManager.createRetrofitService(MailService.class);
        return service.cancelMailSign(getServerUrl("mail/cancelMailSign"),ids);
    }

    /**
     * Paired with openMailById; both act on an account configuration under mailConf/, not on a
     * message.
     */
    public Observable<BaseResponse<Object>> closeMailById(String mailConfId){
        MailService service = mManager.createRetrofitService(MailService.class);
        return service.closeMailById(getServerUrl("mailConf/closeMailById"),mailConfId);
    }

    /**
     * Despite the plural name, the parameter is a single mailConfId string, posted to mailConf/.
     */
    public Observable<BaseResponse<Object>> deleteByIds(String mailConfId){
        MailService service = mManager.createRetrofitService(MailService.class);
        return service.deleteByIds(getServerUrl("mailConf/deleteByIds"),mailConfId);
    }

    public Observable<BaseResponse<Object>> openMailById(String mailConfId){
        MailService service = mManager.createRetrofitService(MailService.class);
        return service.openMailById(getServerUrl("mailConf/openMailById"),mailConfId);
    }

    /**
     * Reads from mailConf/findById, so the id is an account configuration id even though the
     * result type is Mail.
     */
    public Observable<BaseResponse<Mail>> findById(String id){
        MailService service = mManager.createRetrofitService(MailService.class);
        return service.findById(getServerUrl("mailConf/findById"),id);
    }

    /**
     * The method name says user id, but the value sent is the IM user name, to the ByImUserName
     * endpoint.
     */
    public Observable<BaseResponse<List<Mail>>> getMailConfByUserId(String imUserName){
        MailService service = mManager.createRetrofitService(MailService.class);
        return service.getMailConfByUserId(getServerUrl("mailConf/getMailConfByImUserName"),imUserName);
    }

    /**
     * setMailReceice, setMailArchive and setMailJunk share one shape, ids in and untyped reply
     * out, and differ only in path; setMailType instead takes the target type as an int.
     */
    public Observable<BaseResponse<Object>> setMailReceice(String ids){
        MailService service = mManager.createRetrofitService(MailService.class);
        return service.setMailReceice(getServerUrl("mail/setMailReceice"),ids);
    }

    public Observable<BaseResponse<Object>> setMailArchive(String ids){
        MailService service = mManager.createRetrofitService(MailService.class);
        return service.setMailArchive(getServerUrl("mail/setMailArchive"),ids);
    }

    public Observable<BaseResponse<Object>> setMailJunk(String ids){
        MailService service = mManager.createRetrofitService(MailService.class);
        return service.setMailJunk(getServerUrl("mail/setMailJunk"),ids);
    }

    /**
     * The meaning of each type value is set by the server, not by this class.
     */
    public Observable<BaseResponse<Object>> setMailType(String ids, int type){
        MailService service = mManager.createRetrofitService(MailService.class);
        return service.setMailType(getServerUrl("mail/setMailType"),ids,type);
    }

    /**
     * Like updateIcon, the reply is parsed as a Mail.
     */
    public Observable<BaseResponse<Mail>> updateSignature(String id, String signature){
        MailService service = mManager.createRetrofitService(MailService.class);
        return service.updateSignature(getServerUrl("mailConf/updateSignature"),id,signature);
    }

    /**
     * Counterpart to setMailRead; same ids string, different path.
     */
    public Observable<BaseResponse<Object>> setMailUnread(String ids){
        MailService service = mManager.createRetrofitService(MailService.class);
        return service.setMailUnread(getServerUrl("mail/setMailUnread"),ids);
    }

    /**
     * Posts the full account configuration, including the account password and the receive and
     * send server credentials; ports go as strings and each server has its own SSL flag. Argument
     * order must match MailService.save exactly, and since most parameters are Strings, swapping
     * two of them, such as the receive and send hosts, still compiles.
     */
    public Observable<BaseResponse<Object>> save(String id, String chatServerId,
                                                 String imUserName, String mailAccount, String mailPassword,
                                                 String name, String icon, String signature, boolean isReceive,
                                                 String defaultMailAccount, String defaultMailName,
                                                 String receiveServerProtocol, String receiveServerHost,
                                                 String receiveServerAccount, String receiveServerPwd,
                                                 String receiveServerPort, boolean isSSL,
                                                 String sendServerProtocol, String sendServerHost,
                                                 String sendServerAccount, String sendServerPwd,
                                                 String sendServerPort, boolean isSendSSL, String domain) {

        MailService service = mManager.createRetrofitService(MailService.class);
        // The 24 arguments here, ending with domain, select the MailService.save overload without
        // validate.
        return service.save(getServerUrl("mailConf/save"), id, chatServerId, imUserName, mailAccount, mailPassword,
                name, icon, signature, isReceive, defaultMailAccount, defaultMailName, receiveServerProtocol,
                receiveServerHost, receiveServerAccount, receiveServerPwd, receiveServerPort, isSSL,
                sendServerProtocol, sendServerHost, sendServerAccount, sendServerPwd, sendServerPort, isSendSSL, domain);
    }

    /**
     * defaultMailAccount is a boolean here, whereas in save and update it is a String.
     */
    public Observable<BaseResponse<Object>> setDefaultMail(String id, String chatServerId,
                                                           String imUserName, String mailAccount, String mailPassword,
                                                           boolean defaultMailAccount) {
        MailService service = mManager.createRetrofitService(MailService.class);
        return service.setDefaultMail(getServerUrl("mailConf/updateDefaultMailAccount"), id, chatServerId, imUserName, mailAccount, mailPassword, defaultMailAccount);
    }

    /**
     * The trailing validate boolean makes Java choose this overload over the first save. It posts
     * to mail/v2/add, returns BaseResponseNew instead of BaseResponse, and sends userPic in the
     * slot where the first save sends icon.
     */
    public Observable<BaseResponseNew<Object>> save(String id, String chatServerId, String imUserName, String mailAccount, String mailPassword, String name, String userPic, String signature, boolean isReceive, String defaultMailAccount, String defaultMailName, String receiveServerProtocol, String receiveServerHost, String receiveServerAccount, String receiveServerPwd, String receiveServerPort, boolean isSSL, String sendServerProtocol, String sendServerHost, String sendServerAccount, String sendServerPwd, String sendServerPort, boolean isSendSSL, String domain, boolean validate) {
        MailService service = mManager.createRetrofitService(MailService.class);
        return service.save(getServerUrl("mail/v2/add"), id, chatServerId, imUserName, mailAccount, mailPassword, name, userPic, signature, isReceive, defaultMailAccount, defaultMailName, receiveServerProtocol,
                receiveServerHost, receiveServerAccount, receiveServerPwd, receiveServerPort, isSSL,
                sendServerProtocol, sendServerHost, sendServerAccount, sendServerPwd, sendServerPort, isSendSSL, domain, validate);
    }

    /**
     * Takes the same 24 arguments in the same order as the first save but posts to
     * mailConf/update, so the same risk of swapping same-typed arguments applies.
     */
    public Observable<BaseResponse<Object>> update(String id, String chatServerId,
                                                   String imUserName, String mailAccount, String mailPassword,
                                                   String name, String icon, String signature, boolean isReceive,
                                                   String defaultMailAccount, String defaultMailName,
                                                   String receiveServerProtocol, String receiveServerHost,
                                                   String receiveServerAccount, String receiveServerPwd,
                                                   String receiveServerPort, boolean isSSL,
                                                   String sendServerProtocol,
                                                   String sendServerHost, String sendServerAccount,
                                                   String sendServerPwd, String sendServerPort, boolean isSendSSL, String domain) {
        MailService service = mManager.createRetrofitService(MailService.class);
        return service.update(getServerUrl("mailConf/update"), id, chatServerId, imUserName, mailAccount, mailPassword,
                name, icon, signature, isReceive, defaultMailAccount, defaultMailName, receiveServerProtocol,
                receiveServerHost, receiveServerAccount, receiveServerPwd, receiveServerPort, isSSL,
                sendServerProtocol, sendServerHost, sendServerAccount, sendServerPwd, sendServerPort, isSendSSL, domain);
    }


    /**
     * pullMailByConfId and getMailByConfId hit the same endpoint with the same arguments. This one
     * passes page and limit as Strings, the other as ints, and each calls a different MailService
     * method.
     */
    public Observable<BaseResponse<List<MailBox>>> pullMailByConfId(String mailConfId,
                                                                    String type,
                                                                    String mailType,
                                                                    String search,
                                                                    String page, String limit) {
        MailService service = mManager.createRetrofitService(MailService.class);
        return service.pullMailByConfId(getServerUrl("mail/getMailByConfId"), mailConfId, type, mailType, search, page, limit);
    }

    /**
     * A page value such as 2 and a limit such as 20 go as ints; whether pages count from zero or
     * one is set by the server.
     */
    public Observable<BaseResponse<List<MailBox>>> getMailByConfId(String mailConfId,
                                                                    String type,
                                                                    String mailType,
                                                                    String search,
                                                                    int page, int limit) {
        MailService service = mManager.createRetrofitService(MailService.class);
        return service.getMailByConfId(getServerUrl("mail/getMailByConfId"), mailConfId, type, mailType, search, page, limit);
    }

    /**
     * receiceAddress and dark are used as they stand; isSend and status are Strings while isSign
     * is a boolean, so callers must hold the first two as text already.
     */
    public Observable<BaseResponse<Object>> saveMail(String mailConfId, String mailType, String isSend, String status, String mailId,
                                                     boolean isSign, String receiceAddress, String sendFrom, String copyAddress, String dark, String title, String text, String fileName) {
        MailService service = mManager.createRetrofitService(MailService.class);
        return service.saveMail(getServerUrl("mail/saveMail"), mailConfId, mailType, isSend,status,mailId,isSign,receiceAddress,sendFrom,
                copyAddress,dark,title,text,fileName);
    }

    /**
     * The time is a raw long passed straight through; its unit and epoch are whatever the service
     * expects.
     */
    public Observable<BaseResponse<Object>> delayMailSend(String mailId, long when){
        MailService service = mManager.createRetrofitService(MailService.class);
        return service.delayMailSend(getServerUrl("mail/delayMailSend"), mailId, when);
    }

    /**
     * chatServerId is a long here, while every other method takes it as a String. The reply uses
     * BaseResponseNew with a list of MailData.
     */
    public Observable<BaseResponseNew<List<MailData>>> checkMail(long chatServerId, String mailAccount){
        MailService service = mManager.createRetrofitService(MailService.class);
        // The URL is kept in a local so the same value can be printed to standard output and then
        // sent.
        String url = getServerUrl("mail/check");
        System.out.println(url);
        return service.checkMail(url,chatServerId,mailAccount);
    }

    /**
     * Releases nothing: the manager reference is kept and no subscriptions are tracked, so
     * disposing of in-flight Observables is up to whoever subscribed.
     */
    @Override
    public void onDestroy() {

    }
}
