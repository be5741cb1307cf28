/*
 * Sends meeting screen-share and file-share requests for a QR-scan flow and hands the results to
 * the caller's callbacks. One shared instance is used. Five methods build ChatServerRequest posts
 * that carry the current user's token. getMeetingScanList instead builds a form post to a meeting
 * API and sends it through ServiceBridge's network manager.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import java.util.HashMap;
import java.util.Map;

import zenmeto.cn.xiaohui.bean.VideoMeetingDeskInfo;
import zenmeto.cn.xiaohui.bean.VideoMeetingScanInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.AbstractReqCallBackWithBean;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallBackFail;
import zenmeto.cn.xiaohui.xhwebrtclib.ICallback;
import zenmeto.cn.xiaohui.xhwebrtclib.ServiceBridge;

public class DataSouceImpl {
    private static final String TAG = "DataSouceImpl";
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile DataSouceImpl instance;

    /**
     * Locks only on the first call while the instance is still null; the second null check inside
     * the lock stops two threads from each creating one.
     */
    public static DataSouceImpl getInstance() {
        if (instance == null) {
            synchronized (DataSouceImpl.class) {
                if (instance == null) {
                    instance = new DataSouceImpl();
                }
            }
        }
        return instance;
    }

    public void sharefile4qr(long confId, String uuid, long chatServerId, String fileId, String fileType, BizIgnoreResultListener successListener, BizFailListener bizFailListener) {
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build()
                .url("/business/user/meeting/sharefile4qr")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("subject_id", confId)
                .param("im_user_name", uuid)
                .param("chatserver_id", chatServerId)
                .param("file_id", fileId);
        // file_type is sent only when it has non-blank text, so null, empty or whitespace-only
        // values leave the parameter out entirely.
        if (StringUtils.isNotBlank(fileType)) {
            requestWrapper.param("file_type", fileType);

        }
        // Unlike openDeskOrFile and closeDeskOrFile, this success handler calls the listener
        // without checking the response code.
        requestWrapper.logTag(TAG).success(response -> {
            successListener.callback();
        }).fail(response -> {
            bizFailListener.callback(response.code(), response.message());
        }).post();

    }

    /**
     * The caller's typed callback and fail handler are passed to the request unchanged, so parsing
     * the VideoMeetingScanInfo is left to them.
     */
    public void getVideoMeetingScans(long subjectId, String imUserName, long chatServerId, AbstractReqCallBackWithBean<VideoMeetingScanInfo> callBackWithBean, ReqCallBackFail fail) {
        ChatServerRequest.build().url("/business/user/meeting/list4qr")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("subject_id", subjectId)
                .param("im_user_name", imUserName)
                .param("chatserver_id", chatServerId)
                .logTag(TAG).success(callBackWithBean)
                .fail(fail)
                .post();
    }

    /**
     * 打开桌面或文件
     *
     * @param type
     * @param imUserName
     * @param ignoreResultListener
     * @param callBackFail
     */
    public void openDeskOrFile(long type, String imUserName, String id, BizIgnoreResultListener ignoreResultListener, ReqCallBackFail callBackFail) {
        ChatServerRequest.build().url("/business/user/meeting/share4qr")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("type", type)
                .param("im_user_name", imUserName)
                .param("id", id)
                .logTag(TAG).success(response -> {
            // A transport success still counts as a failure unless the response code is 0; for
            // example, code 5 reaches callBackFail with the server's code and message.
            if (response.code() == 0) {
                ignoreResultListener.callback();
            } else {
                callBackFail.callback(response.code(), response.message());
            }
        }).fail(callBackFail).post();

    }

    /**
     * 关闭桌面或文件
     *
     * @param type
     * @param id
     * @param ignoreResultListener
     * @param callBackFail
     */
    public void closeDeskOrFile(long type, String id, BizIgnoreResultListener ignoreResultListener, ReqCallBackFail callBackFail) {
        // Identifies the share only by type and id, without the subject or chat-server parameters
        // that the open call sends alongside them.
        ChatServerRequest.build().url("/business/user/meeting/close4qr")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("type", type)
                .param("id", id)
                .logTag(TAG).success(response -> {
            if (response.code() == 0) {
                ignoreResultListener.callback();
            } else {
                callBackFail.callback(response.code(), response.message());
            }
        }).fail(callBackFail).post();

    }

    /**
     * 获取演示的文件或桌面信息
     *
     * @param subjectId
     * @param imUserName
     * @param chatServerId
     * @param catalog
     * @param businessId
     * @param callBackWithBean
     * @param fail
     */
    public void getVideoMeetingScan(long subjectId, String imUserName, long chatServerId, int catalog, String businessId, AbstractReqCallBackWithBean<VideoMeetingDeskInfo> callBackWithBean, ReqCallBackFail fail) {
        // catalog and businessId select which shared desk or file to return, and the result is
        // parsed as a VideoMeetingDeskInfo by the caller's callback.
        ChatServerRequest.build().url("/business/user/meeting/get4qr")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("subject_id", subjectId)
                .param("im_user_name", imUserName)
                .param("chatserver_id", chatServerId)
                .param("catalog", catalog)
                .param("business_id", businessId)
                .logTag(TAG).success(callBackWithBean)
                .fail(fail)
                .post();
    }

    /**
     * 获取演示的分享文件和屏幕列表
     *
     * @param chatServerId
     * @param subjectId
     * @param uuid
     * @param refUserName
     * @param type
     * @param parCode
     * @param all
     * @param callBackWithBean
     */
    public void getMeetingScanList(int chatServerId, long subjectId, String uuid, String refUserName, String type, String parCode, int all, ICallback<String> callBackWithBean) {
        String meetingApi;
        // Uses the current chat server's meeting API as the base address and falls back to a fixed
        // default when that value is blank.
        if (StringUtils.isBlank(ChatServerService.getInstance().getCurrentChatServer().getMeetingApi())) {
            meetingApi = "https://conference.example";
        } else {
            meetingApi = ChatServerService.getInstance().getCurrentChatServer().getMeetingApi();
        }
        // The path is appended directly to the base, so the base must not end with a slash.
        String url = meetingApi + "/meeting/subject/qrscan/list";
        Map<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/x-www-form-urlencoded");
        Map<String, String> mapParam = new HashMap<>();
        // Numeric values are turned into strings by concatenation because the form map holds only
        // strings, so all = 1 is sent as "1".
        mapParam.put("chatserverId", "" + chatServerId);
        mapParam.put("subjectId", subjectId + "");
        mapParam.put("userName", uuid);
        mapParam.put("refUserName", refUserName);
        mapParam.put("type", type);
        mapParam.put("parCode", parCode);
        mapParam.put("all", "" + all);
        // The raw response string goes to the callback unparsed, through a different network stack
        // from the other methods.
        ServiceBridge.getInstance().getNetworkManager().postForm(url, header, mapParam, callBackWithBean);

    }


}
