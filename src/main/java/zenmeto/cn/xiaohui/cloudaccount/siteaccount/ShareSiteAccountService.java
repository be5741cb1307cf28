/*
 * Sends the site-account sharing requests to the chat server for the signed-in user: sharing to a
 * mobile number, fetching a share QR code, listing and deleting the shares made from an account,
 * and sharing to an IM friend. Each public method builds one ChatServerRequest with the current
 * user's token from UserService. It hands the response to the caller's listeners, so results
 * arrive through callbacks, not return values. The service is a lazily created, process-wide
 * singleton whose only state is that UserService reference.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.cloudaccount.ListSharedCloudAccountListener;
import zenmeto.cn.xiaohui.cloudaccount.SharedCloudAccount;
import zenmeto.cn.xiaohui.cloudaccount.desktop.QRCodeListener;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareCloudAccountSuccessListener;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareDesktopService;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareSiteAccountService {

    /**
     * Volatile, so that the double-checked creation in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile ShareSiteAccountService instance;

    private UserService userService = UserService.getInstance();

    /**
     * The unsynchronized first test skips the lock once the instance exists. The second test
     * inside the lock stops two racing threads from each creating one.
     */
    public static ShareSiteAccountService getInstance(){
        if(instance == null ){
            synchronized (ShareDesktopService.class){
                if(instance ==null){
                    instance = new ShareSiteAccountService();
                }
            }
        }
        return instance;
    }

    /**
     * Shares the account to a mobile number with a POST, sending seconds as expire. On success
     * only the fact of success is reported and the response body is not read. On failure the
     * server's code and message go to failCallback.
     */
    public void sendSharingSiteAccountToMobile(String desktopId, String mobile, long seconds, String remark, final BizIgnoreResultListener successCallback, final BizFailListener failCallback) {
        ChatServerRequest
                .build()
                .url("/business/user/thirdparty/share/sendfrom")
                .param("token",userService.getCurrentUserToken())
                .param("user_thirdparty_id",desktopId)
                .param("mobile",mobile)
                .param("expire",seconds)
                .param("remark",remark)
                .success(response -> successCallback.callback())
                .fail(response -> failCallback.callback(response.code(),response.message()))
                .post();
    }

    /**
     * Shorthand for the full overload with no qr_expire and no share-data listener, so only the QR
     * content is delivered.
     */
    public void refreshQRCode(String accountId, long seconds, String remark, QRCodeListener successCallback, BizFailListener failCallback) {
        refreshQRCode(accountId, seconds, null, remark, successCallback, null, failCallback);
    }

    /**
     * Fetches QR content with a GET, sending a null remark as an empty string. On success the
     * response's data string goes to successCallback, and its uuid and valid_until go to
     * siteAccountDataListener. Either listener may be null, but failCallback is called without a
     * check, so callers must supply one.
     */
    public void refreshQRCode(String accountId, long seconds, Integer qrExpire, String remark, QRCodeListener successCallback, GetShareSiteAccountDataListener siteAccountDataListener, BizFailListener failCallback) {
        String token = userService.getCurrentUserToken();
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest
                .build()
                .url("business/user/thirdparty/share/getfrom")
                .param("token", token)
                .param("user_thirdparty_id", accountId)
                .param("expire", seconds)
                .param("remark", remark != null ? remark : "");
        // qr_expire is added to the held builder only when given; when null it is left out rather
        // than sent empty.
        if (qrExpire != null) requestWrapper.param("qr_expire",qrExpire);
        requestWrapper.success(response -> {
                    if (successCallback != null) successCallback.callback(response.optString("data"));
                    if (siteAccountDataListener != null) siteAccountDataListener.callBack(response.optString("uuid"), response.optLong("valid_until"));
                })
                .fail(response -> failCallback.callback(response.code(), response.message()))
                .get();
    }

    /**
     * Lists the shares created from oriSiteAccountId. Each element of the data array becomes a
     * SharedCloudAccount whose fromId is the queried id.
     */
    public void listShared(String oriSiteAccountId, ListSharedCloudAccountListener successCallback, BizFailListener failCallback) {
        String token = userService.getCurrentUserToken();
        ChatServerRequest
                .build()
                .url("/business/user/thirdparty/share/getto")
                .param("token",token)
                .param("user_thirdparty_id",oriSiteAccountId)
                .success(response -> {
                    // Any parse failure, such as a missing data array, is logged and reported as
                    // an empty list through successCallback, so the caller sees it as having no
                    // shares.
                    try {
                        JSONArray data = response.getJSONArray("data");
                        List<SharedCloudAccount> siteAccounts = new ArrayList<>(data.length());
                        for(int i = 0 ; i<data.length(); i++ ){
                            JSONObject item = data.getJSONObject(i);
                            SharedCloudAccount siteAccount = new SharedCloudAccount();
                            siteAccount.setFromId(oriSiteAccountId);
                            // The numeric id becomes a string: 1234 gives "1234", and a missing
                            // field gives optInt's default, "0".
                            siteAccount.setId(""+item.optInt("user_thirdparty_id"));
                            siteAccount.setMobile(item.optString("mobile"));
                            siteAccount.setValidFrom(item.optLong("valid_from"));
                            siteAccount.setValidUntil(item.optLong("valid_until"));
                            siteAccount.setNickName(item.optString("nickname"));
                            siteAccounts.add(siteAccount);
                        }
                        successCallback.callback(siteAccounts);
                    } catch (Exception e) {
                        Log.e("siteAccount","error when getting data from result. ", e);
                        successCallback.callback(Collections.emptyList());
                    }
                })
                .fail(response -> failCallback.callback(response.code(),response.message()))
                .get();
    }

    /**
     * A null or empty list returns at once, with no request sent and neither callback called.
     */
    public void deleteSharedAccounts(List<String> ids,  BizIgnoreResultListener successCallback, BizFailListener failCallback) {
        if(ids==null || ids.isEmpty()) return;
        String accountIds = "";
        // Joins the ids with commas, so ["12", "34"] gives "12,34". A comma is added only once the
        // string is non-empty, so none leads.
        for(String id: ids){
            if(!TextUtils.isEmpty(accountIds)){
                accountIds+=",";
            }
            accountIds +=id;
        }
        LogUtils.v("siteAccount",accountIds);
        String token = userService.getCurrentUserToken();
        ChatServerRequest
                .build()
                .url("business/user/thirdparty/share/deleteto")
                .param("token",token)
                .param("user_thirdparty_ids",accountIds)
                .success(response -> successCallback.callback())
                .fail(response -> failCallback.callback(response.code(),response.message()))
                .get();
    }

    /**
     * A null remark is sent as an empty string. On success the listener gets the new share's id
     * and valid_until, with 0 when valid_until is absent.
     */
    public void shareSiteAccountByIM(String friendId, String siteAccountId, long seconds, String remark, ShareCloudAccountSuccessListener successCallback, BizFailListener failCallback) {
        ChatServerRequest.build()
                .url("/business/user/thirdparty/share/sendfriend")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("friend_id", friendId)
                .param("user_thirdparty_id", siteAccountId)
                .param("expire", seconds)
                .param("remark", remark != null ? remark : "")
                .success(response -> successCallback.callback(response.optLong("share_user_thirdparty_id"),response.optLong("valid_until",0)))
                .fail(json -> failCallback.callback(json.code(), json.message()))
                .post();
    }

    /**
     * Receives the uuid and valid_until from the QR response of the full refreshQRCode overload.
     */
    public interface GetShareSiteAccountDataListener{

        void callBack(String uuid, Long validUntil);
    }
}
