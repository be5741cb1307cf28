/*
 * Sends a POST that deletes a chat message record, using JsonRestRequest wrappers aimed at
 * PDCHAT_HOST. A lazily created singleton hands out a new wrapper on each build() call.
 * deleteWebMsg adds the path, log tag and seven parameters, then parses the reply as BaseResp. It
 * reports the outcome to exactly one of two callbacks: resultListener on success, fail otherwise.
 */
package zenmeto.cn.xiaohui.xhnetlib.deprecated;

import com.google.gson.reflect.TypeToken;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.entity.BaseResp;

public class PdChatRestRequest {

    private static final String TAG = "PdChatRestRequest";

    /**
     * Public and non-final, and build() reads it on every call, so reassigning it affects only
     * wrappers built afterwards.
     */
    public static String PDCHAT_HOST = "https://pdchat.example";

    private volatile static PdChatRestRequest instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static PdChatRestRequest getInstance() {
        if (instance == null) {
            synchronized (PdChatRestRequest.class) {
                if (instance == null) {
                    instance = new PdChatRestRequest();
                }
            }
        }
        return instance;
    }

    /**
     * Each call returns a fresh wrapper, so parameters set on one request never leak into another;
     * the host is PDCHAT_HOST.
     */
    public JsonRestRequest.RequestWrapper build() {
        return new JsonRestRequest().build().host(PDCHAT_HOST);
    }


    /**
     * 删除web消息
     *
     * @param token
     * @param chatserverApi 聊天服务器API
     * @param chatserverId  聊天服务器id
     */
    public void deleteWebMsg(String token,String chatserverApi, String chatserverId, String recorderId
            ,String chatUserId,String sendUserId,String msgId,BizIgnoreResultListener resultListener,ReqCallBackFail fail) {

        build().url("/history/delete").logTag(TAG).param("token", token)
                .param("chatserverApi", chatserverApi)
                .param("chatserverId",chatserverId)
                .param("recorderId",recorderId)
                .param("chatUserId",chatUserId)
                .param("sendUserId",sendUserId)
                .param("msgId",msgId)
                .success(new AbstractReqCallBackWithBean<BaseResp>(new TypeToken<BaseResp>(){}) {
            @Override
            public void callBack(BaseResp result) {
                // A null body becomes code -1. Code 0 means success. Any other code goes to fail
                // with the server's own message.
                if (result!=null){
                    if (result.code==0){
                        resultListener.callback();
                    }else {
                        fail.callback(result.code,result.message);
                    }
                }else {
                    fail.callback(-1,"未知错误");
                }

            }
        })
                .fail(json -> {
                    // Request-level failures use the same fail callback, so callers handle one
                    // error path.
                    fail.callback(json.code(),json.message());
                }).post();
    }



}
