/*
 * Fetches the current user's third-party site accounts from the chat server and turns the JSON
 * reply into SiteAccount objects for a listener. list builds the request with the user token and,
 * on success, passes the "data" array through json2Obj, whose result always reaches
 * successListener as a list, possibly empty. Server failures go to failListener with code and
 * message.
 */
package zenmeto.cn.xiaohui.scan;

import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.Log;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.cloudaccount.SiteAccount;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方平台绑定信息
 */
public class SiteAccountService {


    private static SiteAccountService instance;
    private static final String TAG = SiteAccountService.class.getName();

    /**
     * Lazily creates the single instance on first call, rechecking inside the class lock so two
     * threads racing here build only one.
     */
    public static SiteAccountService getInstance() {
        if (null == instance) {
            synchronized (SiteAccountService.class) {
                if (null == instance) {
                    instance = new SiteAccountService();
                }
            }
        }
        return instance;
    }

    private SiteAccountService() {

    }

    /**
     * 某一平台可用的用户列表
     */
    public void list(final String thirdPartyId, String refId, final ThirdPartyAccountListListener successListener, final BizFailListener failListener) {

        // A null or empty refId is sent as "", so ref_id is always present; get() sends the built
        // request.
        ChatServerRequest.build().url("/business/user/thirdparty/list")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("thirdparty_id", thirdPartyId)
                .param("ref_id", TextUtils.isEmpty(refId) ? "" : refId)
                .success(json -> {
                    JSONArray data = json.optJSONArray("data");
                    List<SiteAccount> thirdPartyAccountList = json2Obj(data);
                    successListener.callback(thirdPartyAccountList);
                })
                .fail(response -> failListener.callback(response.code(), response.message())).get();

    }


    /**
     * Null or empty data yields an empty list rather than null. If any element is not a JSON
     * object, getJSONObject throws and the loop stops, but the accounts parsed before it are still
     * returned.
     */
    private List<SiteAccount> json2Obj(JSONArray data) {
        List<SiteAccount> thirdPartyAccountList = new ArrayList<>();
        if (null != data && data.length() > 0) {

            try {
                LogUtils.v(TAG, data.toString());
                for (int i = 0; i < data.length(); i++) {
                    JSONObject j = data.getJSONObject(i);
                    LogUtils.v(TAG, "thirdparty json: " + j);
                    SiteAccount ta = new SiteAccount();
                    // Missing fields fall back to defaults: id becomes "0", the string fields
                    // become "", src_id becomes 1 and share_status becomes 0.
                    ta.setId(String.valueOf(j.optInt("id")));
                    ta.setThirdPartyId(j.optString("thirdparty_id"));
                    ta.setThirdPartyName(j.optString("thirdparty_name"));
                    ta.setUserName(j.optString("user_name"));
                    ta.setUserRole(j.optString("user_role"));
                    ta.setUserToken(j.optString("user_token"));
                    ta.setRefId(j.optString("ref_id"));
                    ta.setSrcId(j.optInt("src_id", 1));
                    ta.setShareStatus(j.optInt("share_status", 0));
                    thirdPartyAccountList.add(ta);
                }
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        return thirdPartyAccountList;
    }


    public interface ThirdPartyAccountListListener {
        void callback(List<SiteAccount> thirdPartyAccounts);
    }

}
