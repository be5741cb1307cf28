/*
 * Wraps the chat server's desktop-sharing endpoints: sharing to a mobile number, fetching QR share
 * data, listing and deleting shares made from a desktop, and sharing desktop, SSH and VNC entries
 * to an IM friend. Each method reads the current user's token from UserService and builds a
 * ChatServerRequest with form parameters. It then routes the response to the success callback, or
 * passes the code and message to the fail callback. No method returns a result, so every outcome
 * arrives through a callback. Callers normally reach the class through the lazily created instance
 * from getInstance.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.cloudaccount.ListSharedCloudAccountListener;
import zenmeto.cn.xiaohui.cloudaccount.SharedCloudAccount;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 云桌面相关服务
 */
public class ShareDesktopService {

    /**
     * volatile is needed for the double-checked locking in getInstance. Without it, another thread
     * could see a reference to an instance that is not fully constructed.
     */
    private static volatile ShareDesktopService instance;

    private UserService userService;

    /**
     * The constructor is public, so calling it directly creates a separate instance. Any instance
     * uses the same UserService singleton.
     */
    public ShareDesktopService() {
        userService = UserService.getInstance();
    }

    public static ShareDesktopService getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both passed the outer check from each creating an instance.
        if (instance == null) {
            synchronized (ShareDesktopService.class) {
                if (instance == null) {
                    instance = new ShareDesktopService();
                }
            }
        }
        return instance;
    }


    public void sendSharingDesktopToMobile(String desktopId,
                                           String mobile,
                                           long seconds,
                                           String remark,
                                           boolean allowShare,
                                           String permissionStr,
                                           BizIgnoreResultListener successCallback,
                                           BizFailListener failCallback) {
        // This call is sent as a POST, while the other calls here use GET. The server's response
        // body is ignored on success. remark is sent as given, without the empty-string default
        // the other calls apply.
        ChatServerRequest.build()
                .url("/business/user/desktop/share/sendfrom")
                .param("token", userService.getCurrentUserToken())
                .param("desktop_id",desktopId)
                .param("mobile", mobile)
                .param("allow_share", allowShare)
                .param("privilege", permissionStr)
                .param("expire", seconds)
                .param("remark",remark)
                .success(response -> successCallback.callback())
                .fail(response -> failCallback.callback(response.code(),response.message()))
                .post();

    }

    /**
     * Shortest overload. It passes null for qrExpire and for the data listener, so no qr_expire is
     * sent and only successCallback receives the QR data string.
     */
    public void refreshQRCode(String desktopId, long seconds, String remark, boolean allowShare, String subPrivilege, String permissonStr, QRCodeListener successCallback, BizFailListener failCallback) {
        refreshQRCode(desktopId,seconds,null,remark,allowShare,subPrivilege,permissonStr,successCallback,null,failCallback);
    }

    /**
     * Same as the overload above, but it also forwards subPrivilegeConfirm, which the
     * eleven-argument version sends as message_privilege.
     */
    public void refreshQRCode(String desktopId, long seconds, String remark, boolean allowShare, String subPrivilege, String subPrivilegeConfirm, String permissonStr, QRCodeListener successCallback, BizFailListener failCallback) {
        refreshQRCode(desktopId,seconds,null,remark,allowShare,subPrivilege,subPrivilegeConfirm,permissonStr,successCallback,null,failCallback);
    }

    public void refreshQRCode(String desktopId,
                              long seconds,
                              Integer qrExpire,
                              String remark,
                              boolean allowShare,
                              String subPrivilege,
                              String permissonStr,
                              QRCodeListener successCallback,
                              GetShareDeskDataListener getShareDeskDataListener,
                              BizFailListener failCallback) {
        // GET to getfrom. A null remark is sent as an empty string, so the remark parameter is
        // always present.
        String token = userService.getCurrentUserToken();
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build()
                .url("/business/user/desktop/share/getfrom")
                .param("token", token)
                .param("desktop_id", desktopId)
                .param("allow_share", allowShare)
                .param("privilege",permissonStr)
                .param("expire",seconds)
                .param("remark",remark != null ? remark : "");
        // qr_expire and sub_privilege are added only when non-null, so the request omits them
        // rather than sending a null value.
        if(qrExpire != null){
            requestWrapper.param("qr_expire",qrExpire);
        }

        if(subPrivilege!= null){
            requestWrapper.param("sub_privilege",subPrivilege);
        }

        requestWrapper
                .success(response -> {
                    if (successCallback != null) {
                        successCallback.callback(response.optString("data"));
                    }
                    if (getShareDeskDataListener != null) {
                        getShareDeskDataListener.callBack(response.optString("uuid"), response.optLong("valid_until"));
                    }
                })
                .fail(response -> failCallback.callback(response.code(),response.message()))
                .get();
    }

    /**
     * Identical to the ten-argument overload except for the optional subPrivilegeConfirm
     * parameter.
     */
    public void refreshQRCode(String desktopId,
                              long seconds,
                              Integer qrExpire,
                              String remark,
                              boolean allowShare,
                              String subPrivilege,
                              String subPrivilegeConfirm,
                              String permissonStr,
                              QRCodeListener successCallback,
                              GetShareDeskDataListener getShareDeskDataListener,
                              BizFailListener failCallback) {
        String token = userService.getCurrentUserToken();
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build()
                .url("/business/user/desktop/share/getfrom")
                .param("token", token)
                .param("desktop_id", desktopId)
                .param("allow_share", allowShare)
                .param("privilege",permissonStr)
                .param("expire",seconds)
                .param("remark",remark != null ? remark : "");
        if(qrExpire != null){
            requestWrapper.param("qr_expire",qrExpire);
        }

        if(subPrivilege!= null){
            requestWrapper.param("sub_privilege",subPrivilege);
        }
        if(subPrivilegeConfirm!= null){
            // subPrivilegeConfirm goes to the server under the key message_privilege, not a
            // sub_privilege variant.
            requestWrapper.param("message_privilege",subPrivilegeConfirm);
        }
        requestWrapper
                .success(response -> {
                    if (successCallback != null) {
                        successCallback.callback(response.optString("data"));
                    }
                    if (getShareDeskDataListener != null) {
                        getShareDeskDataListener.callBack(response.optString("uuid"), response.optLong("valid_until"));
                    }
                })
                .fail(response -> failCallback.callback(response.code(),response.message()))
                .get();
    }

    /**
     * Lists the shares made from oriDesktopId. Each JSON item becomes a SharedCloudAccount whose
     * fromId is the queried desktop and whose id is the shared desktop's id.
     */
    public void listSharedDesktops(String oriDesktopId, ListSharedCloudAccountListener successCallback, BizFailListener failCallback) {
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build().
                url("/business/user/desktop/share/getto")
                .param("token", token)
                .param("desktop_id", oriDesktopId)
                .success(response-> {
                    try {
                        // getJSONArray throws if "data" is missing or not an array. The catch
                        // below then reports an empty list, so callers see the same result as when
                        // there are no shares.
                        JSONArray data = response.getJSONArray("data");
                        List<SharedCloudAccount> desktops = new ArrayList<>(data.length());
                        for(int i=0;i<data.length();i++){
                            JSONObject item = data.getJSONObject(i);
                            SharedCloudAccount desktop = new SharedCloudAccount();
                            desktop.setFromId(oriDesktopId);
                            // optInt yields 0 when desktop_id is absent, so such an entry gets the
                            // id "0". For example, an item with desktop_id 12 gets the id "12".
                            desktop.setId(item.optInt("desktop_id")+"");
                            desktop.setMobile(item.optString("mobile"));
                            desktop.setValidFrom(item.optLong("valid_from"));
                            desktop.setValidUntil(item.optLong("valid_until"));
                            desktop.setNickName(item.optString("nickname"));
                            desktop.setAvatar(item.optString("avatar"));
                            desktops.add(desktop);
                        }
                        successCallback.callback(desktops);
                    }catch (Exception e) {
                        Log.e("desktop", "error when getting data from result. ", e);
                        successCallback.callback(Collections.emptyList());
                    }
                })
                .fail(response -> failCallback.callback(response.code(),response.message()))
                .get();
    }

    public void deleteSharedDesktops(List<String> ids,BizIgnoreResultListener successCallback, BizFailListener failCallback) {
        // Null or empty input returns at once, and neither callback is called.
        if(ids == null || ids.isEmpty()) {
            return;
        }
        // Joins the ids with commas. For ["3","7"], the first pass leaves desktopIds as "" so no
        // comma is added, giving "3". The second pass adds ",7", giving "3,7".
        String desktopIds = "";
        for(String id:ids) {
            if (!TextUtils.isEmpty(desktopIds)) {
                desktopIds+=",";
            }
            desktopIds+=id;
        }
        // Logs the joined id string that is about to be sent as desktop_ids.
        LogUtils.v("desktop",desktopIds);
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build().
                url("/business/user/desktop/share/deleteto")
                .param("token", token)
                .param("desktop_ids", desktopIds)
                .success(response-> successCallback.callback())
                .fail(response->failCallback.callback(response.code(),response.message()))
                .get();
    }

    public void shareDesktopByIM(String friendId, String desktopId, long seconds, String remark, boolean allowShare,String permissionStr,
                                 ShareCloudAccountSuccessListener successCallback, BizFailListener failCallback) {
        // The token is fetched through UserService.getInstance() here rather than the userService
        // field. Both refer to the same singleton.
        String token = UserService.getInstance().getCurrentUserToken();
        ChatServerRequest.build()
                .url("/business/user/desktop/share/sendfriend")
                .param("token", token)
                .param("friend_id", friendId)
                .param("desktop_id", desktopId)
                .param("allow_share", allowShare)
                .param("privilege",permissionStr)
                .param("expire",seconds > 0 ? seconds : null)
                .param("remark",remark != null ? remark : "")
                .success(response -> successCallback.callback(response.optLong("share_desktop_id"),response.optLong("valid_until",0)))
                .fail(json -> failCallback.callback(json.code(), json.message()))
                .get();
    }

    /**
     * Same request shape as shareDesktopByIM but for an SSH entry. It sends no privilege parameter
     * and reads the new id from share_ssh_id.
     */
    public void shareSshDesktopByIM(String friendId, String sshId, long seconds, String remark, boolean allowShare,
                                 ShareCloudAccountSuccessListener successCallback, BizFailListener failCallback) {
        String token = UserService.getInstance().getCurrentUserToken();
        ChatServerRequest.build()
                .url("/business/user/ssh/share/sendfriend")
                .param("token", token)
                .param("friend_id", friendId)
                .param("ssh_id", sshId)
                .param("allow_share", allowShare)
                .param("expire",seconds > 0 ? seconds : null)
                .param("remark",remark != null ? remark : "")
                .success(response -> successCallback.callback(response.optLong("share_ssh_id"),response.optLong("valid_until",0)))
                .fail(json -> failCallback.callback(json.code(), json.message()))
                .get();
    }

    /**
     * VNC counterpart of the SSH call. It sends vnc_id and reads share_vnc_id.
     */
    public void shareVncDesktopByIM(String friendId, String vncId, long seconds, String remark, boolean allowShare,
                                    ShareCloudAccountSuccessListener successCallback, BizFailListener failCallback) {
        String token = UserService.getInstance().getCurrentUserToken();
        ChatServerRequest.build()
                .url("/business/user/vnc/share/sendfriend")
                .param("token", token)
                .param("friend_id", friendId)
                .param("vnc_id", vncId)
                .param("allow_share", allowShare)
                .param("expire",seconds > 0 ? seconds : null)
                .param("remark",remark != null ? remark : "")
                .success(response -> successCallback.callback(response.optLong("share_vnc_id"),response.optLong("valid_until",0)))
                .fail(json -> failCallback.callback(json.code(), json.message()))
                .get();
    }


    /**
     * Receives the uuid and valid_until from a getfrom response. In the code here, only the two
     * full refreshQRCode overloads call it, and only when the caller passes a listener.
     */
    public interface GetShareDeskDataListener{
        void callBack(String uuid, Long validUntil);
    }

}
