/*
 * Fetches the list of registered third parties from /business/sys/thirdparty/list and resolves an
 * app id to its name. thirdPartyRegGet requests the list with its success callback kept off the
 * main thread, scans the "data" array, and posts either the matching name or a failure to the main
 * thread through XiaohuiApp.postMain. The class is used through its single shared instance.
 */
package zenmeto.cn.xiaohui.thirdpartyauth;

import java.util.Objects;

import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThirdPartyAuthService {

    private static String TAG = "ThirdPartyAuthService";

    private static final ThirdPartyAuthService instance = new ThirdPartyAuthService();

    public static ThirdPartyAuthService getInstance() {
        return instance;
    }

    private void thirdPartyRegList(ReqCallback successListener, BizFailListener failListener) {
        ChatServerRequest.build().url("/business/sys/thirdparty/list")
                .success(successListener)
                .fail(response -> {
                    failListener.callback(response.code(), response.message());
                })
                .successOnMainThread(false)
                .get();
    }

    public void thirdPartyRegGet(String appId, ThirdPartyNameListener thirdPartyNameListener, BizFailListener failListener) {
        thirdPartyRegList(response -> {
            JSONArray list = response.optJSONArray("data");
            if (list != null && list.length() > 0) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject obj = list.optJSONObject(i);
                    if (obj == null) {
                        continue;
                    }
                    // The id is read as an int and compared as a string, so appId "7" matches
                    // {"id":7}. An entry with no id reads as 0 and matches "0", and a null appId
                    // matches no entry.
                    if (Objects.equals(appId, String.valueOf(obj.optInt("id")))) {
                        String name = obj.optString("name");
                        XiaohuiApp.getApp().postMain(() -> thirdPartyNameListener.callback(name));
                        // The first match wins, and returning here keeps the not-found failure
                        // below from firing as well.
                        return;
                    }
                }
            }
            // Reached when "data" is missing or empty or no entry matches, and the caller receives
            // code -11.
            XiaohuiApp.getApp().postMain(() -> failListener.callback(-11, "thirdparty not fou8nd"));
        }, failListener);
    }

    public interface ThirdPartyNameListener {
        void callback(String name);
    }
}
