/*
 * Singleton that sends subscription requests: it lists available subscription types, and adds,
 * deletes and lists a user's subscriptions. The type list is posted to a URL given by the caller,
 * with a TemplateService token as the Authorization header. When no token is held yet, that
 * request waits for TemplateService validation first. The other three requests go to fixed
 * chat-server paths and carry the current user token from UserService. Every callback is delivered
 * on the main thread.
 */
package zenmeto.cn.xiaohui.nfjg;

import java.util.List;

import zenmeto.cn.xiaohui.bean.SubcribleTypeInfo;
import zenmeto.cn.xiaohui.bean.SubscribeItemInfo;
import zenmeto.cn.xiaohui.dev.shortvideo.util.StringUtils;
import zenmeto.cn.xiaohui.user.TemplateService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.AbstractReqCallBackWithCommonBean;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallBackFail;

public class AddSubscribleSerivice {
    private static final String LOG_TAG = "AddSubscribleSerivice";

    /**
     * volatile is needed for the double-checked locking below, so another thread never sees a
     * reference to a partly built instance.
     */
    private static volatile AddSubscribleSerivice instance;

    public static AddSubscribleSerivice getInstance() {
        // The first check skips the lock once the instance exists; the second check inside the
        // lock stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (AddSubscribleSerivice.class) {
                if (instance == null) {
                    instance = new AddSubscribleSerivice();
                }
            }
        }
        return instance;
    }

    public void listAllTypeColumn(String subcribeTypeUrl, AbstractReqCallBackWithCommonBean<List<SubcribleTypeInfo>> callBackWithBean, ReqCallBackFail backFai) {
        String nfjgToken = TemplateService.getInstance().getNfjgTokenIn3Tab();
        // With no token held, the request is sent from the validation callback instead of now, and
        // the token is read again at that point.
        if (!StringUtils.isNotEmpty(nfjgToken)) {
            TemplateService.getInstance().validateIn3TabUtilSucc(() -> {
                String _nfjgToken = TemplateService.getInstance().getNfjgTokenIn3Tab();
                toPostGetSubcribeType(callBackWithBean, backFai, subcribeTypeUrl, _nfjgToken);
            });
            // Returning here prevents a second, token-less request from also being sent below.
            return;
        }
        toPostGetSubcribeType(callBackWithBean, backFai, subcribeTypeUrl, nfjgToken);
    }

    private void toPostGetSubcribeType(AbstractReqCallBackWithCommonBean<List<SubcribleTypeInfo>> callBackWithBean, ReqCallBackFail backFai, String subcribeTypeUrl, String nfjgToken) {
        // The token goes in the Authorization header. A success goes straight to the caller's bean
        // callback; a failure is reduced to its code and message.
        new JsonRestRequest().build().url(subcribeTypeUrl)
                .header("Authorization", nfjgToken).successOnMainThread(true)
                .failOnMainThread(true)
                .success(callBackWithBean)
                .logTag(LOG_TAG).fail(json -> backFai.callback(json.code(), json.message())).post();
    }

    /**
     * All fields come from the chosen type entry plus the name; the user token is added here, so
     * callers never pass it.
     */
    public void addSubcrible(String name, String subscribeLink, String iconPath, String subscribeType, BizIgnoreResultListener resultListener, ReqCallBackFail backFail) {
        ChatServerRequest.build().url("/business/user/subscribe/add")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("name", name)
                .param("subscribe_link", subscribeLink)
                .param("icon_path", iconPath)
                .param("subscribe_type", subscribeType)
                .successOnMainThread(true)
                .logTag(LOG_TAG)
                .failOnMainThread(true).success(response -> {
            // A success at the transport level counts as added only when the response code is 0.
            // For example, a response with code 1 goes to backFail with that code and the server
            // message.
            if (response.code().intValue() == 0) {
                resultListener.callback();
                return;
            }
            backFail.callback(response.code(), response.message());
        }).fail(json -> backFail.callback(json.code(), json.message())).post();
    }

    /**
     * Uses the same code-0 rule as addSubcrible; only the path and the id parameter differ.
     */
    public void deleteSubcrible(String subcribleId, BizIgnoreResultListener resultListener, ReqCallBackFail backFail) {
        ChatServerRequest.build().url("/business/user/subscribe/delete")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("id", subcribleId)
                .successOnMainThread(true)
                .logTag(LOG_TAG)
                .failOnMainThread(true).success(response -> {
            if (response.code().intValue() == 0) {
                resultListener.callback();
                return;
            }
            backFail.callback(response.code(), response.message());
        }).fail(json -> backFail.callback(json.code(), json.message())).post();
    }

    /**
     * Unlike add and delete, no code check is made here; the caller's callback receives every
     * response that arrives successfully.
     */
    public void getSubcrible(AbstractReqCallBackWithCommonBean<List<SubscribeItemInfo>> callback, ReqCallBackFail backFail) {
        ChatServerRequest.build().url("/business/user/subscribe/list")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .successOnMainThread(true)
                .failOnMainThread(true)
                .success(callback)
                .logTag(LOG_TAG)
                .fail(json -> backFail.callback(json.code(), json.message())).post();
    }

}
