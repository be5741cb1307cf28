/*
 * Sends a user-dynamic feedback record to the chat server through one eagerly created shared
 * instance. feekback reads the current user's token and posts it with the type, subtype and
 * business id. Any exception is logged, not thrown, so callers get no result or failure signal.
 */
package zenmeto.cn.xiaohui.user;

import com.lanvalor.xhcommonlib.utils.Log;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;

public class UserDynamicService {

    /**
     * These values are passed as the type and sub_type parameters of feekback.
     */
    public static int TYPE_DESKTOP_AND_GROUP = 1;
    public static int TYPE_SITE_ACCOUNT = 2;
    public static int SUBTYPE_LOGIN_DESKTOP = 3;
    public static int SUBTYPE_LOGIN_SITE_ACCOUNT = 4;

    private String TAG = UserDynamicService.class.getName();

    private UserDynamicService(){

    }

    private static final UserDynamicService ourInstance = new UserDynamicService();

    public static UserDynamicService getInstance() {
        return ourInstance;
    }

    public void feekback(String businessId, int type, int subType) {
        try {
            String token = UserService.getInstance().getCurrentUserToken();
            ChatServerRequest
                    .build()
                    .url("/business/user/dynamic/feedback")
                    .param("token", token)
                    .param("type", type)
                    .param("sub_type", subType)
                    .param("business_id", businessId)
                    .post();
        }catch (Exception e){
            Log.e(TAG, e.getMessage(), e);
        }
    }

}
