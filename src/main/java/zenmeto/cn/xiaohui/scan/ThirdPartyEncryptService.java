/*
 * Asks the chat server to decrypt scanned platform data for the current user and turns the reply
 * into a ThirdPartyEncryptInfo for the ShowEncryptInfo listener. The reply's "data" field is
 * itself a JSON string holding name, xh, token and an optional url; the outer thirdparty_id and
 * thirdparty_name are copied alongside. Each outcome goes to exactly one listener: the decoded
 * info, a no-account error, a JSON format error, or the server's own failure. description turns an
 * ErrorCode into user-facing text.
 */
package zenmeto.cn.xiaohui.scan;

import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.Log;

import zenmeto.cn.xiaohui.system.ErrorCode;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码登录
 */
public class ThirdPartyEncryptService {


    private static ThirdPartyEncryptService instance;
    private static final String TAG = ThirdPartyEncryptService.class.getName();

    public static ThirdPartyEncryptService getInstance() {
        if (null == instance) {
            synchronized (ThirdPartyEncryptService.class) {
                if (null == instance) {
                    instance = new ThirdPartyEncryptService();
                }
            }
        }
        return instance;
    }

    private ThirdPartyEncryptService() {

    }

    /**
     * Package-private callback that receives the decoded account info.
     */
    interface ShowEncryptInfo {
        void callback(ThirdPartyEncryptInfo info);
    }

    /**
     * 第三方平台时显示账号信息
     */
    public void show(final String thirdPartyId, final String data, final ShowEncryptInfo successListener, final BizFailListener failListener) {

        ChatServerRequest.build().url("/business/user/thirdparty/encrypt/show")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("thirdparty_id", thirdPartyId)
                .param("data", data)
                .success(response -> {
                    String thirdpartyName = response.optString("thirdparty_name");
                    String thirdpartyId = response.optString("thirdparty_id");
                    String decryptData = response.optString("data");
                    try {
                        // An empty or missing data field means there is no account info, reported
                        // as ERROR_NO_SITE_ACCOUNT_INFO.
                        if (!TextUtils.isEmpty(decryptData)) {
                            ThirdPartyEncryptInfo info = new ThirdPartyEncryptInfo();
                            JSONObject json = new JSONObject(decryptData);
                            // name, xh and token are required: getString throws when any is
                            // absent, and the catch below reports ERROR_JSON_FORMAT_ERROR, as it
                            // does for malformed decryptData; url falls back to "".
                            String name = json.getString("name");
                            String xh = json.getString("xh");
                            String token = json.getString("token");
                            String url = json.optString("url");
                            info.thirdpartyId = thirdpartyId;
                            info.thirdpartyName = thirdpartyName;
                            info.setName(name);
                            info.setXh(xh);
                            info.setToken(token);
                            info.setUrl(url);

                            successListener.callback(info);
                        } else {
                            failListener.callback(ErrorCode.ERROR_NO_SITE_ACCOUNT_INFO.code(), description(ErrorCode.ERROR_NO_SITE_ACCOUNT_INFO));
                            return;
                        }

                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage(), e);
                        failListener.callback(ErrorCode.ERROR_JSON_FORMAT_ERROR.code(), description(ErrorCode.ERROR_JSON_FORMAT_ERROR));
                    }
                })
                .fail(response -> failListener.callback(response.code(), response.message())).get();
    }

    public String description(ErrorCode errorCode) {
        XiaohuiApp app = XiaohuiApp.getApp();
        // Looks for a string resource named after the lower-cased enum constant, so
        // ERROR_JSON_FORMAT_ERROR becomes error_json_format_error; getIdentifier returns 0 when
        // none exists, and the enum's own msg() is used instead.
        int stringId = app.getResources().getIdentifier(errorCode.name().toLowerCase(),"string" , app.getPackageName());
        if(0!=stringId)return app.getString(stringId);
        return errorCode.msg();
    }

}
