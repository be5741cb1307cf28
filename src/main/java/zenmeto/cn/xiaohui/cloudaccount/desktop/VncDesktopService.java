/*
 * Calls the server's VNC desktop endpoints, each with the current user's token, turns the JSON
 * replies into VncDesktop or SharedCloudAccount objects, and reports through the caller's success
 * or failure callback. list() stores the raw "data" array in a key-value store so getCachedList
 * can rebuild the list later without the network. addVncDesktop, updateVncDesktop, delete,
 * addShareDesktop and deleteVncDesktops clear that store after a successful reply. getDesktopList
 * is the shared parser for the live list, the share list and the cached list. One lazily created
 * instance is shared through getInstance.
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
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VncDesktopService {

    /**
     * Tag for error logs from the list requests. listSharedDesktops logs under its own literal
     * tag.
     */
    private String Tag = VncDesktopService.class.getName();
    private UserService userService = UserService.getInstance();
    /**
     * Backing store for the cached desktop list. clearCache wipes it through dao.clear().
     */
    private KeyValueDao dao = KeyValueDao.getDao("vnc_desktop");
    /**
     * Volatile so that, under double-checked locking, other threads never see a partly constructed
     * instance.
     */
    private static volatile VncDesktopService instance;
    private static final String CACHE_KEY = "OFFLINE_VNC_DESKTOP_DATA_LIST";

    /**
     * The outer check skips locking once the instance exists. The inner check, under the lock,
     * stops two racing threads from both creating one.
     */
    public static VncDesktopService getInstance(){
        if(instance == null){
            synchronized (VncDesktopService.class){
                if(instance == null){
                    instance = new VncDesktopService();
                }
            }
        }
        return instance;
    }

    /**
     * On success the cache is cleared before the callback runs, so a getCachedList call inside the
     * callback returns an empty list. failCallback is called without a null check.
     */
    public void addVncDesktop(VncDesktop vncDesktop, BizIgnoreResultListener successCallback, BizFailListener failCallback){
        ChatServerRequest.build()
                .url("/business/user/vnc/add")
                .param("token", userService.getCurrentUserToken())
                .param("name", vncDesktop.getName())
                .param("ip", vncDesktop.getIp())
                .param("port", vncDesktop.getPort())
                .param("password", vncDesktop.getPassword())
                .success(json -> {
                    clearCache();
                    successCallback.callback();
                })
                .fail(json -> failCallback.callback(json.code(), json.message()))
                .get();
    }

    /**
     * vnc_id identifies the desktop to change. Here the callback runs before clearCache, so
     * getCachedList inside the callback still returns the list from before the edit.
     */
    public void updateVncDesktop(VncDesktop vncDesktop, BizIgnoreResultListener successCallback, BizFailListener failCallback){
        ChatServerRequest.build()
                .url("/business/user/vnc/edit")
                .param("token", userService.getCurrentUserToken())
                .param("vnc_id", vncDesktop.getId())
                .param("name", vncDesktop.getName())
                .param("ip", vncDesktop.getIp())
                .param("port", vncDesktop.getPort())
                .param("password", vncDesktop.getPassword())
                .success(json -> {
                    successCallback.callback();
                    clearCache();
                })
                .fail(json -> failCallback.callback(json.code(), json.message()))
                .get();
    }

    /**
     * As with edit, the success callback runs before the cache is cleared.
     */
    public void delete(String id, BizIgnoreResultListener successCallback, BizFailListener failCallback){
        ChatServerRequest.build()
                .url("/business/user/vnc/delete")
                .param("token", userService.getCurrentUserToken())
                .param("vnc_id", id)
                .success(json -> {
                    successCallback.callback();
                    clearCache();
                })
                .fail(json -> failCallback.callback(json.code(), json.message()))
                .get();
    }

    /**
     * Loads a single desktop from the reply's "data" object. Absent fields fall back to opt*
     * defaults: id becomes "0", numbers 0, booleans false and strings empty.
     */
    public void getVncDesktop(String businessId,GetVncListener successCallback, BizFailListener failCallback) {
        ChatServerRequest.build()
                .url("/business/user/vnc/get")
                .param("token", userService.getCurrentUserToken())
                .param("vnc_id", businessId)
                .success(json -> {
                    JSONObject content = json.optJSONObject("data");
                    // When "data" is missing, the failure callback is called.
                    if (content != null){
                        VncDesktop vncDesktop = new VncDesktop();
                        vncDesktop.setId(String.valueOf(content.optLong("id")));
                        vncDesktop.setName(content.optString("name"));
                        vncDesktop.setIp(content.optString("ip"));
                        vncDesktop.setPort(content.optInt("port"));
                        vncDesktop.setPassword(content.optString("password"));
                        vncDesktop.setSrcId(content.optInt("src_id"));
                        vncDesktop.setShareStatus(content.optInt("share_status",0));
                        vncDesktop.setValidFrom(content.optLong("valid_from"));
                        vncDesktop.setValidUntil(content.optLong("valid_until"));
                        vncDesktop.setAllowShare(content.optBoolean("allow_share"));
                        // Unlike getDesktopList, this reads "share" and fills only the flat from
                        // fields, not a Desktop.From object.
                        vncDesktop.setShare(content.optBoolean("share"));
                        JSONObject fromObject = content.optJSONObject("from");
                        if (fromObject!=null){
                            vncDesktop.setFromMobile(fromObject.optString("mobile"));
                            vncDesktop.setFromNickName(fromObject.optString("nickname"));
                        }
                        vncDesktop.setRemark(content.optString("remark"));
                        vncDesktop.setEditable(content.optBoolean("editable"));
                        successCallback.callback(vncDesktop);
                    } else {
                        failCallback.callback(json.code(), json.message());
                    }
                })
                .fail(json -> failCallback.callback(json.code(), json.message()))
                .get();
    }

    /**
     * Same request as list() with allow_share=true added. The result is parsed the same way but
     * never cached.
     */
    public void getShareList(ListListener successCallback, BizFailListener failCallback){
        String token = userService.getCurrentUserToken();
        JsonRestRequest.RequestWrapper request = ChatServerRequest.build()
                .url("/business/user/vnc/list").param("token", token);
        request.param("allow_share", true);
        request.success(json -> {
            try {
                // getJSONArray throws when "data" is missing or not an array. The catch then sends
                // an empty list to the success callback, so callers see an empty result, not a
                // failure.
                JSONArray array = json.getJSONArray("data");
                List<VncDesktop> desktopList = getDesktopList(array);
                successCallback.callback(desktopList);
            } catch (Exception e) {
                Log.e(Tag, "error when getting list from server. ", e);
                successCallback.callback(Collections.emptyList());
            }
        }).fail(json -> failCallback.callback(json.code(), json.message())).get();
    }

    public interface ListListener {
        void callback(List<VncDesktop> desktopList);
    }

    /**
     * Fetches the user's desktops and saves the raw array before parsing. The cache therefore
     * holds the server's JSON as sent, including entries the parser would skip.
     */
    public void list(ListListener successCallback, BizFailListener failCallback) {
        String token = userService.getCurrentUserToken();
        JsonRestRequest.RequestWrapper request = ChatServerRequest.build()
                .url("/business/user/vnc/list").param("token", token);
        request.success(json -> {
            try {
                JSONArray array = json.getJSONArray("data");
                // Each successful fetch overwrites the previous cache entry.
                dao.save(CACHE_KEY, array.toString());
                List<VncDesktop> desktopList = getDesktopList(array);
                successCallback.callback(desktopList);
            } catch (Exception e) {
                Log.e(Tag, "error when getting list from server. ", e);
                successCallback.callback(Collections.emptyList());
            }
        }).fail(json -> failCallback.callback(json.code(), json.message())).get();
    }

    /**
     * Never returns null: a missing key or JSON that fails to parse gives an empty list.
     */
    public List<VncDesktop> getCachedList() {
        if (dao.has(CACHE_KEY)) {
            try {
                String cache = dao.get(CACHE_KEY);
                JSONArray array = new JSONArray(cache);
                return getDesktopList(array);
            } catch (Exception e) {
                return Collections.emptyList();
            }
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Each entry is parsed in its own try, so a bad entry is dropped and the rest still load.
     * getInt makes src_id required: [{"id":1,"src_id":2},{"id":2}] yields one desktop. The list's
     * capacity is sized to the array, but it can end up shorter.
     */
    public List<VncDesktop> getDesktopList(JSONArray array) {
        List<VncDesktop> desktopList = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            VncDesktop desktop = new VncDesktop();
            try {
                JSONObject desktopJson = array.getJSONObject(i);
                // Appending to "" turns the numeric id into a String. A missing id becomes "0".
                desktop.setId(desktopJson.optLong("id") + "");
                desktop.setName(desktopJson.optString("name"));
                desktop.setIp(desktopJson.optString("ip"));
                desktop.setPort(desktopJson.optInt("port"));
                desktop.setPassword(desktopJson.optString("password"));
                desktop.setSrcId(desktopJson.getInt("src_id"));
                desktop.setShareStatus(desktopJson.optInt("share_status",0));
                desktop.setValidFrom(desktopJson.optLong("valid_from"));
                desktop.setValidUntil(desktopJson.optLong("valid_until"));
                desktop.setRemark(desktopJson.optString("remark"));
                desktop.setAllowShare(desktopJson.optBoolean("allow_share"));
                JSONObject from;
                if ((from = desktopJson.optJSONObject("from")) != null) {
                    desktop.setFromMobile(from.optString("mobile"));
                    desktop.setFromNickName(from.optString("nickname"));
                    // The sender is stored twice, as flat mobile and nickname fields and as a
                    // Desktop.From object.
                    Desktop.From fromobj = new Desktop.From();
                    fromobj.mobile = from.optString("mobile");
                    fromobj.nickname = from.optString("nickname");
                    desktop.setFrom(fromobj);
                }
                desktop.setEditable(desktopJson.optBoolean("editable"));
                desktopList.add(desktop);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return desktopList;
    }

    public interface GetVncListener {
        void callback(VncDesktop vncDesktop);
    }

    /**
     * Passes null for qrExpire and for the share-data listener, so only the QR data string is
     * delivered.
     */
    public void refreshQRCode(String cloudAccountId, long second, String desc, boolean allowShare, QRCodeListener successCallback, BizFailListener failCallback){
        refreshQRCode(cloudAccountId, second, null, desc, allowShare, successCallback, null, failCallback);
    }

    /**
     * Requests share data for one desktop. expire is sent only when allowShare is false, qr_expire
     * only when non-null, and a null desc becomes an empty remark.
     */
    public void refreshQRCode(String cloudAccountId, long second, Integer qrExpire, String desc, boolean allowShare, QRCodeListener successCallback, GetShareDeskDataListener getShareDeskDataListener, BizFailListener failCallback){
        String token = userService.getCurrentUserToken();
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build()
                .url("/business/user/vnc/share/getfrom")
                .param("token", token)
                .param("vnc_id", cloudAccountId)
                .param("allow_share", allowShare)
                .param("remark", desc != null?desc:"")
                ;
        if (!allowShare){
            requestWrapper.param("expire", second);
        }
        if (qrExpire != null){
            requestWrapper.param("qr_expire", qrExpire);
        }
        requestWrapper.success(
                json -> {
                    // Either success listener may be null. The string at "data" goes to one and
                    // uuid with valid_until to the other, with valid_until defaulting to 0.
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
    public interface GetShareDeskDataListener {
        void callBack(String uuid,Long valid_until);
    }

    /**
     * Adds a shared desktop by its uuid, then clears the cache after the callback so the next list
     * fetch includes it.
     */
    public void addShareDesktop(String uuid, BizIgnoreResultListener successCallback, BizFailListener failCallback){
        ChatServerRequest.build()
                .url("/business/user/vnc/share/addfrom")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("uuid", uuid)
                .success(
                        json -> {
                            successCallback.callback();
                            clearCache();
                        }
                ).fail(json -> failCallback.callback(json.code(), json.message()))
                .get();
    }

    /**
     * Reads fields from the top level of the reply, not from "data". Only the listed fields are
     * set, so ip, port and src id keep their defaults.
     */
    public void getShareDesktop(String uuid, GetVncListener getListener, BizFailListener failListener){
        ChatServerRequest.build()
                .url("/business/user/vnc/share/showfrom")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("uuid", uuid)
                .success(json -> {
                    VncDesktop desktop = new VncDesktop();
                    desktop.setFromMobile(json.optString("mobile"));
                    desktop.setId(json.optString("vnc_id"));
                    desktop.setValidFrom(json.optLong("valid_from"));
                    desktop.setValidUntil(json.optLong("valid_until"));
                    desktop.setRemark(json.optString("remark"));
                    desktop.setAllowShare(json.optBoolean("allow_share"));
                    desktop.setName(json.optString("vnc_name"));
                    desktop.setFromNickName(json.optString("nickname"));
                    getListener.callback(desktop);
                }).fail(json -> failListener.callback(json.code(),json.message()))
                .get();
    }

    /**
     * Unlike most requests here, this one is sent with post().
     */
    public void sendSharingDesktopToMobile(String id, String mobile, long second, String desc, boolean allowShare, String permissionStr, BizIgnoreResultListener successCallback, BizFailListener failCallback){
        ChatServerRequest.build()
                .url("/business/user/vnc/share/sendfrom")
                .param("token", userService.getCurrentUserToken())
                .param("vnc_id", id)
                .param("mobile", mobile)
                .param("allow_share", allowShare)
                .param("expire", second)
                .param("remark", desc)
                .success(
                        json -> successCallback.callback()
                ).fail(json -> failCallback.callback(json.code(), json.message()))
                .post();
    }

    /**
     * Lists the shares made from one desktop. Each entry keeps oriDesktopId as its fromId, and a
     * missing vnc_id becomes "0". Any parse error sends an empty list to the success callback.
     */
    public void listSharedDesktops(String oriDesktopId, ListSharedCloudAccountListener successCallback, BizFailListener failCallback){
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build()
                .url("/business/user/vnc/share/getto")
                .param("token", token)
                .param("vnc_id", oriDesktopId)
                .success(json -> {
                    try {
                        JSONArray data = json.getJSONArray("data");
                        List<SharedCloudAccount> desktopList = new ArrayList<>(data.length());
                        for (int i = 0; i < data.length(); ++i) {
                            JSONObject item = data.getJSONObject(i);
                            SharedCloudAccount desktop = new SharedCloudAccount();
                            desktop.setFromId(oriDesktopId);
                            desktop.setId(item.optInt("vnc_id") + "");
                            desktop.setMobile(item.optString("mobile"));
                            desktop.setValidFrom(item.optLong("valid_from"));
                            desktop.setValidUntil(item.optLong("valid_until"));
                            desktop.setNickName(item.optString("nickname"));
                            desktopList.add(desktop);
                        }
                        successCallback.callback(desktopList);
                    } catch (Exception e) {
                        Log.e("desktop", "error when getting data from result. ", e);
                        successCallback.callback(Collections.emptyList());
                    }
                }).fail(json -> failCallback.callback(json.code(), json.message())).get();
    }

    public void deleteSharedDesktops(List<String> idList, BizIgnoreResultListener successCallback, BizFailListener failCallback) {
        // A null or empty list returns without calling either callback.
        if (idList == null || idList.isEmpty()) return;
        String ids = "";
        for (String id : idList) {
            // Joins the ids with commas, adding one only once something is already written:
            // ["3","7","9"] gives "3,7,9". Nothing here clears the cache.
            if (!TextUtils.isEmpty(ids)) {
                ids += ",";
            }
            ids += id;
        }
        LogUtils.v("desktop", ids);
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build()
                .url("/business/user/vnc/share/deleteto")
                .param("token", token)
                .param("vnc_ids", ids).success(json -> successCallback.callback())
                .fail(json -> failCallback.callback(json.code(), json.message()))
                .get();
    }

    /**
     * Deletes several desktops in one url-encoded request, sending the ids comma-separated.
     */
    public void deleteVncDesktops(List<String> idList, BizIgnoreResultListener successCallback, BizFailListener failCallback) {
        // As in deleteSharedDesktops, an empty or null list returns quietly with no callback.
        if (idList == null || idList.isEmpty()) return;
        String ids = "";
        for (String id : idList) {
            if (!TextUtils.isEmpty(ids)) {
                ids += ",";
            }
            ids += id;
        }
        LogUtils.v("desktop", ids);
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build()
                .url("/business/user/vnc/batchDel")
                .contentType(JsonRestRequest.URLENCODED_JSON)
                .param("token", token)
                .param("vnc_ids", ids)
                .success(json -> {
                    // The cache is cleared before the callback, so a reload inside the callback
                    // cannot serve the deleted desktops from the cache.
                    clearCache();
                    successCallback.callback();
                })
                .fail(json -> failCallback.callback(json.code(), json.message()))
                .post();
    }

    /**
     * Called after a successful add, edit, delete or share-add, so getCachedList does not serve the
     * list from before the change.
     */
    public void clearCache() {
        dao.clear();
    }

    /**
     * ids arrives already joined by the caller. Both callbacks are flagged to run on the main
     * thread, which no other request here sets, and the cache is not cleared.
     */
    public void sortVnc(String ids,BizIgnoreResultListener successCallback,BizFailListener failCallback){
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build()
                .url("/business/user/vnc/sort")
                .param("token", token)
                .param("vnc_ids",ids)
                .successOnMainThread(true)
                .failOnMainThread(true)
                .success(json -> successCallback.callback())
                .fail(json -> failCallback.callback(json.code(), json.message()))
                .post();
    }

}
