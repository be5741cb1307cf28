/*
 * A singleton for the chat server's SSH desktop sharing calls: sharing to a mobile number,
 * fetching a QR payload, listing and deleting shares, and sharing with a friend. Each call takes
 * the current user's token from UserService, builds a ChatServerRequest and reports to the
 * caller's listeners, with failures going to failCallback as code and message. allow_share is sent
 * with the mobile, QR and friend shares. In the QR request it also decides whether an expiry is
 * sent. Only the mobile share uses POST.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.cloudaccount.ListSharedCloudAccountListener;
import zenmeto.cn.xiaohui.cloudaccount.SharedCloudAccount;
import zenmeto.cn.xiaohui.cloudaccount.desktop.QRCodeListener;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareCloudAccountSuccessListener;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareSshDesktopService {

    private static volatile ShareSshDesktopService instance;
    private UserService userService = UserService.getInstance();

    public static ShareSshDesktopService getInstance() {
        if (instance == null) {
            synchronized (ShareSshDesktopService.class) {
                if (instance == null) {
                    instance = new ShareSshDesktopService();
                }
            }
        }
        return instance;
    }


    /**
     * The desktop id is sent as ssh_id and the duration as expire. remark is sent as given,
     * without the null-to-empty replacement used elsewhere.
     */
    public void sendSharingDesktopToMobile(String desktopId, String mobile, long seconds, final String remark, boolean allowShare,
                                           String permissionStr, final BizIgnoreResultListener successCallback, final BizFailListener failCallback) {
        ChatServerRequest.build().url("/business/user/ssh/share/sendfrom")
            .param("token", userService.getCurrentUserToken())
            .param("ssh_id", desktopId)
            .param("mobile", mobile)
            .param("allow_share", allowShare)
            .param("expire", seconds)

            .param("remark", remark)
            .success(json -> successCallback.callback())
            .fail(json -> failCallback.callback(json.code(), json.message()))
            .post();
    }


    public void refreshQRCode(String desktopId, long seconds, String remark, boolean allowShare, final QRCodeListener successCallback, final BizFailListener failCallback) {
        // This overload leaves out the QR expiry and the uuid listener.
        refreshQRCode(desktopId, seconds, null, remark, allowShare, successCallback, null, failCallback);
    }


    public void refreshQRCode(String desktopId, long seconds, Integer qrExpire, String remark, boolean allowShare, final QRCodeListener successCallback,
                              GetShareDeskDataListener getShareDeskDataListener, final BizFailListener failCallback) {
        String token = userService.getCurrentUserToken();
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build().url("/business/user/ssh/share/getfrom")
            .param("token", token)
            .param("ssh_id", desktopId)
            .param("allow_share", allowShare)
            .param("remark", remark != null ? remark : "");
        // The expiry is sent only when re-sharing is not allowed. With allowShare true, the
        // seconds argument is dropped and no expire parameter goes out.
        if (!allowShare) {
            requestWrapper.param("expire", seconds);
        }
        // qr_expire is sent only when a non-null value is given.
        if (qrExpire != null) {
            requestWrapper.param("qr_expire", qrExpire);
        }
        // Both success listeners are null-checked, and missing keys fall back to optString and
        // optLong defaults instead of throwing.
        requestWrapper.success(json -> {
                if (successCallback != null) {
                    successCallback.callback(json.optString("data"));
                }
                if (getShareDeskDataListener != null) {
                    getShareDeskDataListener.callBack(json.optString("uuid"), json.optLong("valid_until"));
                }
            }
        )
            .fail(json -> failCallback.callback(json.code(), json.message()))
            .get();
    }

    /**
     * 查看SSH分享给别人的记录
     */
    public void listSharedDesktops(String oriDesktopId, final ListSharedCloudAccountListener successCallback, final BizFailListener failCallback) {
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build().url("/business/user/ssh/share/getto")
            .param("token", token)
            .param("ssh_id", oriDesktopId)
            .success(json -> {
                try {
                    // If data is missing or malformed, the catch reports an empty list as success
                    // instead of calling failCallback.
                    JSONArray data = json.getJSONArray("data");
                    List<SharedCloudAccount> desktops = new ArrayList<>(data.length());
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject object = data.getJSONObject(i);
                        SharedCloudAccount desktop = new SharedCloudAccount();
                        desktop.setFromId(oriDesktopId);
                        // The id comes from each entry's ssh_id; optInt gives 0 when it is absent,
                        // which becomes "0".
                        desktop.setId(object.optInt("ssh_id") + "");
                        desktop.setMobile(object.optString("mobile"));
                        desktop.setValidFrom(object.optLong("valid_from"));
                        desktop.setValidUntil(object.optLong("valid_until"));
                        desktop.setNickName(object.optString("nickname"));
                        desktops.add(desktop);
                    }
                    successCallback.callback(desktops);
                } catch (Exception e) {
                    Log.e("desktop", "error when getting data from result. ", e); // 返回空列表，不进行错误提示
                    successCallback.callback(Collections.<SharedCloudAccount>emptyList());
                }
            })
            .fail(json -> failCallback.callback(json.code(), json.message())).get();
    }


    /**
     * 删除分享
     */
    public void deleteSharedDesktops(List<String> ids, final BizIgnoreResultListener successCallback, final BizFailListener failCallback) {
        // A null or empty list returns without calling either callback.
        if (ids == null || ids.isEmpty()) {
            return;
        }
        // Joins the ids with commas, for example ["7","9"] gives "7,9", with no leading comma
        // because of the isEmpty check.
        String desktopIds = "";
        for (String id : ids) {
            if (!TextUtils.isEmpty(desktopIds)) {
                desktopIds += ",";
            }
            desktopIds += id;

        }
        LogUtils.v("desktop", desktopIds);

        String token = userService.getCurrentUserToken();
        ChatServerRequest.build().url("/business/user/ssh/share/deleteto")
            .param("token", token)
            .param("ssh_ids", desktopIds)
            .success(json -> successCallback.callback())
            .fail(json -> failCallback.callback(json.code(), json.message())).get();

    }

    /***
     * 通过聊天分享SSH
     */
    public void shareDesktopByIM(String friendId, String desktopId, long seconds, String remark, boolean allowShare,
                                 String permissionStr, final ShareCloudAccountSuccessListener successCallback, final BizFailListener failCallback) {
        ChatServerRequest.build().url("/business/user/ssh/share/sendfriend")
            .param("token", UserService.getInstance().getCurrentUserToken())
            .param("friend_id", friendId)
            .param("ssh_id", desktopId)
            .param("allow_share", allowShare)
            .param("privilege", permissionStr)
            .param("expire", seconds > 0 ? seconds : null)
            .param("remark", remark != null ? remark : "")
            .success(json -> successCallback.callback(json.optLong("share_desktop_id"), json.optLong("valid_until", 0)))
            .fail(json -> failCallback.callback(json.code(), json.message())).get();
    }

    /**
     * Receives the uuid and valid_until from a QR share response.
     */
    public interface GetShareDeskDataListener {
        void callBack(String uuid, Long validUntil);
    }
}
