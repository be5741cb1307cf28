/*
 * Sends call-control signals and user lookups to the chat server for calls with users on another
 * domain. Each public adc method maps to a call_sub_type code and passes into one builder that
 * issues a GET to the call endpoint with room, sender, recipient and message fields taken from
 * CallExtra. getAcrossDomainUserInfo fetches a user profile and parses its JSON body into
 * AcrossDomainChatUser. The success and failure callbacks of both requests run on the main thread.
 */
package zenmeto.org.jitsi.meet.mysdk.across;

import com.blankj.utilcode.util.GsonUtils;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback;
import zenmeto.com.xhbizlib.model.call.CallExtra;

public class AcrossChatUserService {

    /**
     * Sent as call_sub_type; the inline comment on that request parameter lists what each code
     * means.
     */
    private static final int RESTART_CALL = 0;
    private static final int CANCEL_CALL = 1;
    private static final int REJECT_CALL = 2;
    private static final int BUSY_CALL = 3;

    private static final int ACCEPT_CALL = 4;


    public static void adcReStartCall(CallExtra callExtra, String body, ReqCallback successCallBack, ReqCallback failCallBack) {
        acrossDomainCallControl(RESTART_CALL, callExtra, body, successCallBack, failCallBack);
    }

    /**
     * Only cancel passes a real talk time; the other sub types go through the shorter overload,
     * which sends talk_time 0.
     */
    public static void adcCancelCall(int talkTime, CallExtra callExtra, String cancelContent, ReqCallback successCallBack, ReqCallback failCallBack) {
        acrossDomainCallControl(CANCEL_CALL, callExtra, cancelContent,talkTime, successCallBack, failCallBack);
    }

    public static void adcRejectCall(CallExtra callExtra, String rejectMsgBody, ReqCallback successCallBack, ReqCallback failCallBack) {
        acrossDomainCallControl(REJECT_CALL, callExtra, rejectMsgBody, successCallBack, failCallBack);
    }

    public static void adcBusyCall(CallExtra callExtra, String body, ReqCallback successCallBack, ReqCallback failCallBack) {
        acrossDomainCallControl(BUSY_CALL, callExtra, body, successCallBack, failCallBack);
    }

    /**
     * Sends sub type 4, which the request comment describes as clearing the unread count.
     */
    public static void adcCallClearUnreadCount(CallExtra callExtra, String body, ReqCallback successCallBack, ReqCallback failCallBack) {
        acrossDomainCallControl(ACCEPT_CALL, callExtra, body, successCallBack, failCallBack);
    }

    private static void acrossDomainCallControl(int controlType, CallExtra callExtra, String content, ReqCallback successCallBack, ReqCallback failCallBack) {
        acrossDomainCallControl(controlType, callExtra, content,0, successCallBack, failCallBack);
    }
    private static void acrossDomainCallControl(int controlType, CallExtra callExtra, String body,int durationTime, ReqCallback successCallBack, ReqCallback failCallBack) {
        // Audio calls send call_type 1 and all other calls send 2.
        int callType = callExtra.isAudio()?1:2;
        ChatServerRequest.build()
                .url("/outer/business/user/call")
                .param("chatserver_id", callExtra.getChatServerId())
                .param("call_type", callType)
                .param("call_sub_type", controlType)//0重新发起通话， 1取消通话，2拒绝通话，3忙线中，4消除未读数
                .param("call_room_id", callExtra.getKey())
                .param("from", callExtra.getCurrentImUserName())
                .param("data_type","new_calling")
                .param("to", callExtra.getTargetUserName())
                .param("body", body)
                .param("content", body)
                .param("talk_time", durationTime)
                .successOnMainThread(true)
                .failOnMainThread(true)
                .success(successCallBack)
                .fail(failCallBack)
                .get();
    }


    /**
     * On success the response body is parsed with Gson and handed to chatUserListener. On failure
     * only the response code and message reach failListener.
     */
    public static void getAcrossDomainUserInfo(long chatServerId, String imUserName, AcrossDomainChatUserListener chatUserListener, BizFailListener failListener) {
        ChatServerRequest.build().url("/outer/business/user/getUser")
                .param("chatserver_id", chatServerId)
                .param("im_user_name", imUserName)
                .param("check_online", false)
                .successOnMainThread(true)
                .failOnMainThread(true)
                .success(response -> {
                    AcrossDomainChatUser chatUser = GsonUtils.fromJson(response.getBody(), AcrossDomainChatUser.class);
                    chatUserListener.callback(chatUser);
                }).fail(response -> {
                    failListener.callback(response.code(), response.message());
                }).get();

    }


    /**
     * Receives the parsed user on the main thread.
     */
    public interface AcrossDomainChatUserListener {
        void callback(AcrossDomainChatUser acrossDomainChatUser);
    }


}
