/*
 * Sends accept and reject decisions on friend invitations to the chat server as POST requests
 * carrying the current user's token and the friend id. A server code of 0 becomes the success
 * callback, and any other code becomes the fail callback with the server's code and message.
 * Transport failures go straight to the fail callback. NewFriendAdapter updates its own rows
 * before calling, so these callbacks only drive follow-up work and error display.
 */
package zenmeto.cn.xiaohui.im.contacts.newfriend;

import com.lanvalor.xhcommonlib.utils.Log;

import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;

public class NewFriendAuditService {
    private static NewFriendAuditService instance;
    private UserService userService = UserService.getInstance();
    private static String TAG = NewFriendAuditService.class.getName();

    private NewFriendAuditService() {
    }

    /**
     * Creates the instance on the first call. The second null check inside the lock keeps two
     * threads from each creating an instance.
     */
    public static NewFriendAuditService getInstance() {
        if (instance == null) {
            synchronized (NewFriendAuditService.class) {
                if (instance == null) {
                    instance = new NewFriendAuditService();
                }
            }
        }
        return instance;
    }

    public void accept(String friendUserId, BizIgnoreResultListener successListener, BizFailListener failListener) {

        // The token is read on each call rather than stored, so the request always uses the user
        // logged in when accept is invoked.
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build().url("/business/user/friend/accept")
                .param("token", token)
                .param("friend_id", friendUserId)

                .success((response) -> {
                    // A null response calls neither listener and logs nothing.
                    if (response != null ) {
                        if (response.code().intValue() == 0) {
                            successListener.callback();
                        } else {
                            Log.e(TAG, response.toString());
                            failListener.callback(response.code(), response.message());
                        }
                    }
                })
                .fail((response) -> {
                    // Forwards the transport-level code and message unchanged.
                    failListener.callback(response.code(), response.message());
                })
                .post();

    }

    /**
     * Code 0 calls successListener. Any other code is logged and passed to failListener with the
     * server's code and message. A null response is only logged.
     */
    public void reject(String friendUserId, BizIgnoreResultListener successListener, BizFailListener failListener) {

        String token = userService.getCurrentUserToken();
        ChatServerRequest.build().url("/business/user/friend/reject")
                .param("token", token)
                .param("friend_id", friendUserId)

                .success((response) -> {
                    if (response != null && response.code().intValue() == 0) {
                        successListener.callback();
                    } else {
                        Log.e(TAG, response != null ? response.toString() : "response null");
                        if (response != null) {
                            failListener.callback(response.code(), response.message());
                        }
                    }
                })
                .fail((response) -> {
                    failListener.callback(response.code(), response.message());
                })
                .post();
    }

}
