/*
 * A singleton that sends desktop group sharing requests to the chat server: sharing to a mobile
 * number, fetching a QR share payload, listing and deleting existing shares, and sharing with a
 * chat friend. Each method reads the current user's token from UserService, builds a
 * ChatServerRequest and passes the result to the caller's listeners. A server failure goes to
 * failCallback with its code and message. Only the mobile share is a POST; the others are GET. No
 * state is kept besides the singleton and the UserService reference.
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
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareDesktopService;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareDesktopGroupService {

    /**
     * volatile, together with the double-checked locking in getInstance, lets callers on any
     * thread see a fully built instance.
     */
    private static volatile ShareDesktopGroupService instance;
    private UserService userService = UserService.getInstance();


    public static ShareDesktopGroupService getInstance() {
        if (instance == null) {
            synchronized (ShareDesktopService.class) {
                if (instance == null) {
                    instance = new ShareDesktopGroupService();
                }
            }
        }
        return instance;
    }


    /**
     * desktopId is sent as desktop_group_id and seconds as expire. remark is sent as given, while
     * the QR and friend shares replace null with an empty string.
     */
    public void sendSharingDesktopGroupToMobile(String desktopId, String mobile, long seconds, final String remark, final BizIgnoreResultListener successCallback, final BizFailListener failCallback) {
        ChatServerRequest.build().url("/business/user/desktop_group/share/sendfrom")
            .param("token", userService.getCurrentUserToken())
            .param("desktop_group_id", desktopId)
            .param("mobile", mobile)
            .param("expire", seconds)
            .param("remark", remark)
            .success(json -> successCallback.callback())
            .fail(json -> failCallback.callback(json.code(), json.message()))
            .post();
    }


    public void refreshQRCode(String groupId, long seconds, String remark, final QRCodeListener successCallback, final BizFailListener failCallback) {
        // This overload leaves out the QR expiry and the uuid listener.
        refreshQRCode(groupId, seconds, null, remark, successCallback, null, failCallback);
    }


    /**
     * Either success listener may be null, but failCallback is called without a null check.
     */
    public void refreshQRCode(String groupId, long seconds, Integer qrExpire, String remark, final QRCodeListener successCallback, GetShareDeskGroupDataListener deskGroupDataListener, final BizFailListener failCallback) {
        String token = userService.getCurrentUserToken();

        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build().url("/business/user/desktop_group/share/getfrom")
            .param("token", token)
            .param("desktop_group_id", groupId)
            .param("expire", seconds)
            .param("remark", remark != null ? remark : "");
        // qr_expire is added only when a value is given; otherwise the parameter is left out of
        // the request.
        if (qrExpire != null) {
            requestWrapper.param("qr_expire", qrExpire);
        }
        // optString and optLong do not throw on missing keys, so a partial response still reaches
        // the listeners with default values.
        requestWrapper.success(json -> {
                if (successCallback != null) {
                    successCallback.callback(json.optString("data"));
                }
                if (deskGroupDataListener != null) {
                    deskGroupDataListener.callBack(json.optString("uuid"), json.optLong("valid_until"));
                }
            }
        )

            .fail(json -> failCallback.callback(json.code(), json.message()))
            .get();
    }


    /**
     * 查看桌面组分享给别人的记录
     */
    public void listShared(String oriGroupId, final ListSharedCloudAccountListener successCallback, final BizFailListener failCallback) {
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build().url("/business/user/desktop_group/share/getto")
            .param("token", token)
            .param("desktop_group_id", oriGroupId)
            .success(json -> {
                try {
                    // getJSONArray throws if data is missing or not an array. The catch then
                    // reports an empty list as success, so callers cannot tell a parse failure
                    // from having no shares.
                    JSONArray data = json.getJSONArray("data");
                    List<SharedCloudAccount> desktops = new ArrayList<>(data.length());
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject object = data.getJSONObject(i);
                        SharedCloudAccount group = new SharedCloudAccount();
                        group.setFromId(oriGroupId);
                        // Each record's id is that entry's desktop_group_id turned into a string;
                        // optInt gives 0 when the key is absent, which becomes "0".
                        group.setId(object.optInt("desktop_group_id") + "");
                        group.setMobile(object.optString("mobile"));
                        group.setValidFrom(object.optLong("valid_from"));
                        group.setValidUntil(object.optLong("valid_until"));
                        group.setNickName(object.optString("nickname"));
                        desktops.add(group);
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
        // A null or empty list returns without calling either callback, so a caller waiting on one
        // gets nothing.
        if (ids == null || ids.isEmpty()) {
            return;
        }
        // Builds a comma-separated list, for example ["12","34"] gives "12,34". The isEmpty check
        // stops a comma from being put before the first id.
        String desktopIds = "";
        for (String id : ids) {
            if (!TextUtils.isEmpty(desktopIds)) {
                desktopIds += ",";
            }
            desktopIds += id;

        }
        LogUtils.v("desktop", desktopIds);

        String token = userService.getCurrentUserToken();
        ChatServerRequest.build().url("/business/user/desktop_group/share/deleteto")
            .param("token", token)
            .param("desktop_group_ids", desktopIds)
            .success(json -> successCallback.callback())
            .fail(json -> failCallback.callback(json.code(), json.message())).get();

    }

    /***
     * 通过聊天分享桌面组
     */
    public void shareDesktopGroupByIM(String friendId, String desktopGroupId, long seconds, String remark,
                                      final ShareCloudAccountSuccessListener successCallback, final BizFailListener failCallback) {
        // On success the listener gets share_desktop_group_id and valid_until as longs;
        // valid_until defaults to 0 when absent.
        ChatServerRequest.build().url("/business/user/desktop_group/share/sendfriend")
            .param("token", UserService.getInstance().getCurrentUserToken())
            .param("friend_id", friendId)
            .param("desktop_group_id", desktopGroupId)
            .param("expire", seconds)
            .param("remark", remark != null ? remark : "")
            .success(json -> successCallback.callback(json.optLong("share_desktop_group_id"), json.optLong("valid_until", 0)))
            .fail(json -> failCallback.callback(json.code(), json.message())).get();
    }

    /**
     * Receives the uuid and valid_until from a QR share response.
     */
    public interface GetShareDeskGroupDataListener {
        void callBack(String uuid, Long validUntil);
    }

}
