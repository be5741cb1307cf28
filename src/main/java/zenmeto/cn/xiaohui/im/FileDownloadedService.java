/*
 * Posts a tip message to the chat server's sendTips endpoint on behalf of the current user. The
 * request carries the user's token, the content and type, the target IM user, and the IM room name
 * when one is given. On success it calls successListener with no arguments, and on failure it
 * passes the response code and message to failListener.
 */
package zenmeto.cn.xiaohui.im;

import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;

public class FileDownloadedService {

    /**
     * Created eagerly when the class loads, so getInstance() always returns this same object.
     */
    private static final FileDownloadedService instance = new FileDownloadedService();

    public static FileDownloadedService getInstance() {
        return instance;
    }

    public void sendTips(String content, int type, String imRoomName, String sendToImUserName,
                         BizIgnoreResultListener successListener, BizFailListener failListener) {
        // Read again on each call, so each request carries whatever token is current at that
        // moment.
        String token = UserService.getInstance().getCurrentUserToken();
        final JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build()
                .url("/business/user/chat/sendTips")
                .param("token", token)
                .param("content", content)
                .param("type", type);
        // The room parameter is left out whenever StringUtils.isNotBlank rejects the name.
        if (StringUtils.isNotBlank(imRoomName)) {
            requestWrapper.param("im_room_name", imRoomName);
        }
        // The two false flags ask for both listeners to run off the main thread; each listener is
        // called directly, so neither may be null.
        requestWrapper.param("send_to_im_user_name", sendToImUserName)
                .success(response -> successListener.callback())
                .successOnMainThread(false)
                .failOnMainThread(false)
                .fail(response -> {
                    failListener.callback(response.code(), response.message());
                })
                .post();
    }
}
