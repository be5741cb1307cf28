/*
 * Wraps the desk-file endpoints of the chat server. Each public method reads the current user
 * token, builds one ChatServerRequest and maps the response onto DeskFile or SharedCloudAccount
 * objects, or onto plain success and fail callbacks. The full file list is also stored as raw JSON
 * in a key-value store, so getCachedList and listPreferCached can answer without the network, and
 * deskFileList answers from that store when the app reports no connection. Deleting files or
 * adding a shared file clears the store, so the next cache-first read goes back to the server. The
 * editable flag is state shared between listWithoutShare and deskFileList, and it is reset after
 * each list request ends.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.lanvalor.xhcommonlib.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.cloudaccount.ListSharedCloudAccountListener;
import zenmeto.cn.xiaohui.cloudaccount.SharedCloudAccount;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.model.DeskFile;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloundDeskFileService {


    /**
     * Key under which deskFileList stores the raw JSON array of a full listing and getCachedList
     * reads it back.
     */
    private static final String CACHE_KEY = "OFFLINE_DESKFile_DATA_LIST";
    /**
     * Declared volatile so that the double-checked locking in getInstance cannot hand another
     * thread a partly built instance.
     */
    private static volatile CloundDeskFileService instance;

    private String TAG = "CloundDeskFileService";

    private UserService userService = UserService.getInstance();

    /**
     * Store for the cached list; clearCache wipes this whole store, not only CACHE_KEY.
     */
    private KeyValueDao dao = KeyValueDao.getDao("cloundDeskFile");


    /**
     * Set by listWithoutShare just before it calls deskFileList. When true, the list request adds
     * allow_share=true and its result is not written to the cache. The offline, success and fail
     * paths of deskFileList each set it back to false, so it affects one request.
     */
    private boolean editable;


    /**
     * Lazily creates the single shared service. The second null check inside the lock stops two
     * threads that both saw null from each creating an instance.
     */
    public static CloundDeskFileService getInstance() {
        if (instance == null) {
            synchronized (CloundDeskFileService.class) {
                if (instance == null) {
                    instance = new CloundDeskFileService();
                }
            }
        }
        return instance;
    }

    /**
     * 获取文件详情
     *
     * @param desktopFileId
     * @param sucessListener
     */
    public void getDesktopFile(String desktopFileId, GetListener sucessListener, BizFailListener failListener) {
        String token = userService.getCurrentUserToken();
        // An empty id is only logged. Neither listener is called, so a caller waiting on a
        // callback gets none.
        if (TextUtils.isEmpty(desktopFileId)) {
            Log.e(TAG, "desktopFileId is null");
            return;
        }
        ChatServerRequest.build()
                .url("/business/user/desktop/file/get")
                .param("token", token)
                .param("desktop_file_id", desktopFileId)
                .success(response -> {
                    JSONObject data = response.optJSONObject("data");
                    // A response without a "data" object calls the fail listener.
                    if (data != null) {
                        DeskFile deskFile = new DeskFile();
                        // The id is read as an int and turned into text, so a missing id becomes
                        // "0".
                        deskFile.setId(String.valueOf(data.optInt("id")));
                        deskFile.setDesktopName(data.optString("desktop_name"));
                        deskFile.setDesktopUsername(data.optString("desktop_username"));
                        deskFile.setFilePath(data.optString("file_path"));
                        deskFile.setFileName(data.optString("file_name"));
                        // When the server leaves them out, allow_share defaults to false and
                        // share_status defaults to 0.
                        deskFile.setAllowShare(data.optBoolean("allow_share", false));
                        deskFile.setShareStatus(data.optInt("share_status", 0));
                        deskFile.setShare(data.optBoolean("share"));
                        deskFile.setEditable(data.optBoolean("editable"));
                        deskFile.setValidFrom(data.optLong("valid_from"));
                        deskFile.setRemark(data.optString("remark"));
                        // The sender block is optional; without it, the sender mobile and nickname
                        // stay unset on the DeskFile.
                        JSONObject from = data.optJSONObject("from");
                        if (from != null) {
                            deskFile.setFromMobile(from.optString("mobile"));
                            deskFile.setFromNickName(from.optString("nickname"));
                        }
                        sucessListener.callback(deskFile);
                    } else {
                        failListener.callback(response.code(), response.message());
                    }
                })
                .fail(response -> {
                    failListener.callback(response.code(), response.message());
                })
                .get();
    }

    /**
     * 缓存优先
     * 有缓存数据则直接返回缓存，缓存为空时从服务器获取
     *
     * @param successCallback
     * @param failCallback
     */
    public void listPreferCached(ListListener successCallback, BizFailListener failCallback) {
        // A non-empty cache is returned as is, however old. An empty or missing cache falls
        // through to deskFileList, which answers from the cache again when offline, so an offline
        // caller with no cache gets an empty list through the success listener.
        List<DeskFile> cacheDeskFiles = getCachedList();
        if (cacheDeskFiles != null && !cacheDeskFiles.isEmpty()) {
            successCallback.callback(cacheDeskFiles);
        } else {
            deskFileList(successCallback, failCallback);
        }
    }


    /**
     * Adds the file at filePath to the desk given by deskTopId. The cache is left untouched here,
     * unlike delete and addShareDeskFile.
     */
    public void addDeskFile(String deskTopId, String filePath, int catalog, BizIgnoreResultListener successCallback, BizFailListener failCallback) {
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build()
                .url("/business/user/desktop/file/add")
                .param("token", token)
                .param("desktop_id", deskTopId)
                .param("file_path", filePath)
                .param("catalog", catalog)
                .success(response -> {
                    // An exception thrown by the caller's success listener is caught here and
                    // reported through failCallback with the response's code and message, so one
                    // request can reach both callbacks.
                    try {
                        successCallback.callback();
                    } catch (Exception e) {
                        Log.e("desktop", "error when getting list from server. ", e);
                        failCallback.callback(response.code(), response.message());
                    }
                })
                .fail(response -> failCallback.callback(response.code(), response.message()))
                .post();

    }

    public void delete(String id, BizIgnoreResultListener successCallback, BizFailListener failCallback) {
        String token = userService.getCurrentUserToken();
        LogUtils.v("desktop", "delete action begin....");
        ChatServerRequest.build()
                .url("/business/user/desktop/file/delete")
                .param("token", token)
                .param("desktop_file_id", id)
                .success(response -> {
                    // The listener runs before the cache is cleared. A getCachedList call made
                    // synchronously inside it still sees the old list, while later cache-first
                    // reads go to the server.
                    successCallback.callback();
                    this.clearCache();
                })
                .fail(response -> {
                    failCallback.callback(response.code(), response.message());
                })
                .post();
    }


    public void getShareDeskFile(String uuid, GetListener getListener, BizFailListener failListener) {
        ChatServerRequest.build()
                .url("/business/user/desktop/file/share/showfrom")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("uuid", uuid)
                .success(response -> {
                    // Unlike getDesktopFile, the fields are read from the top level of the
                    // response rather than from a data object, and desktop_file_id is kept as
                    // text.
                    DeskFile deskFile = new DeskFile();
                    deskFile.setFromMobile(response.optString("mobile"));
                    deskFile.setValidFrom(response.optLong("valid_from"));
                    deskFile.setRemark(response.optString("remark"));
                    deskFile.setFilePath(response.optString("desktop_file_path"));
                    deskFile.setFileName(response.optString("desktop_file_name"));
                    deskFile.setDesktopFileId(response.optString("desktop_file_id"));
                    deskFile.setFromNickName(response.optString("nickname"));
                    getListener.callback(deskFile);
                })
                .fail(response -> {
                    failListener.callback(response.code(), response.message());
                })
                .post();
    }


    public void addShareDeskFile(String uuid, BizIgnoreResultListener successCallback, BizFailListener failCallback) {
        ChatServerRequest.build()
                .url("/business/user/desktop/file/share/addfrom")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("uuid", uuid)
                .success(json -> {
                    // As in delete, the cache is cleared only after the listener has run.
                    successCallback.callback();
                    this.clearCache();
                })
                .fail(json -> {
                    failCallback.callback(json.code(), json.message());
                })
                .post();
    }

    public void deleteSharedDeskFiles(List<String> ids, BizIgnoreResultListener successCallback, BizFailListener failCallback) {
        // A null or empty list returns without a request and without calling either listener.
        if (ids == null || ids.isEmpty()) {
            return;
        }
        // Joins the ids with commas, so ["3", "7"] gives "3,7". A comma is added only once the
        // joined text is non-empty.
        String deskFileIds = "";
        for (String id : ids) {
            if (!TextUtils.isEmpty(deskFileIds)) {
                deskFileIds += ",";
            }
            deskFileIds += id;
        }
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build()
                .url("/business/user/desktop/file/share/deleteto")
                .param("token", token)
                .param("desktop_file_ids", deskFileIds)
                .success(response -> {
                    successCallback.callback();
                })
                .fail(response -> {
                    failCallback.callback(response.code(), response.message());
                })
                .post();
    }


    /**
     * 获取没被分享的列表
     *
     * @param successCallback
     * @param failCallback
     */
    public void listWithoutShare(ListListener successCallback, BizFailListener failCallback) {
        // This works only through the shared flag, so the filter applies to the one deskFileList
        // call that follows.
        editable = true;
        deskFileList(successCallback, failCallback);
    }


    /**
     * 获取云桌面文件列表，无网络时返回缓存数据
     *
     * @param successCallback
     * @param failCallback
     */
    public void deskFileList(ListListener successCallback, BizFailListener failCallback) {
        // When offline, the cached full list goes straight to successCallback, empty if nothing is
        // cached, and editable is reset. A listWithoutShare call made offline therefore gets the
        // unfiltered cached list.
        if (!XiaohuiApp.getApp().isConnected()) {
            editable = false;
            successCallback.callback(getCachedList());
            return;
        }
        // The flag is copied now because the response arrives later, after another call on this
        // shared instance may have changed editable.
        final boolean withoutShare = editable;
        String token = userService.getCurrentUserToken();
        JsonRestRequest.RequestWrapper build = ChatServerRequest.build();
        // Only page 1 is requested, with mPageSize 100; no further pages are fetched here.
        build.url("/business/user/desktop/file/list")
                .param("token", token)
                .param("page_num", 1)
                .param("mPageSize", 100);
        if (editable) {
            build.param("allow_share", true);
        }
        build.success(response -> {
            List<DeskFile> deskFiles;
            try {
                JSONArray desktopArray = response.getJSONArray("data");

                // The raw array of a full listing is cached before parsing. If parsing throws
                // below, the cache still holds the new data, but the listener gets an empty list.
                if (!withoutShare) {
                    dao.save(CACHE_KEY, desktopArray.toString());
                }

                // Parsing goes through Gson on the array text, so DeskFile field mapping follows
                // GsonUtil rather than the manual mapping used in getDesktopFile.
                deskFiles = GsonUtil.jsonToList(desktopArray.toString(), DeskFile.class);

            } catch (Exception e) {
                Log.e("desktop", "error when getting list from server. ", e);
                deskFiles = Collections.emptyList();
            }
            // The flag is reset before the listener runs, so a list call made from inside the
            // listener starts with editable false unless it goes through listWithoutShare again.
            editable = false;
            successCallback.callback(deskFiles);

        }).fail(response -> {
            editable = false;
            failCallback.callback(response.code(), response.message());
        }).post();

    }

    public void refreshQRCode(String deskFileId, long seconds, String remark, boolean allowShare, QRCodeListener successCallback, BizFailListener failCallback) {
        // Short form: it sends no qr_expire parameter and gives no listener for uuid and
        // valid_until.
        refreshQRCode(deskFileId, seconds, null, remark, allowShare, successCallback, null, failCallback);
    }

    public void refreshQRCode(String deskFileId, long seconds, Integer qrExpire, String remark, boolean allowShare, QRCodeListener successCallback, GetShareDesktopFileDataListener desktopFileDataListener, BizFailListener failCallback) {
        String token = userService.getCurrentUserToken();
        // expire is sent as null when seconds is zero or negative (0 gives null, 3600 gives 3600),
        // and a null remark is sent as an empty string.
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build()
                .url("/business/user/desktop/file/share/getfrom")
                .param("token", token)
                .param("desktop_file_id", deskFileId)
                .param("expire", seconds > 0 ? seconds : null)
                .param("allow_share", allowShare)
                .param("remark", remark != null ? remark : "");
        // qr_expire is added only when the caller supplies it.
        if (qrExpire != null) {
            requestWrapper.param("qr_expire", qrExpire);
        }
        // Both listeners are optional and read different parts of the same response:
        // successCallback gets the data text, and desktopFileDataListener gets uuid and
        // valid_until. failCallback is called without a check and must be non-null.
        requestWrapper.success(response -> {
                    if (successCallback != null) {
                        successCallback.callback(response.optString("data"));
                    }
                    if (desktopFileDataListener != null) {
                        desktopFileDataListener.callBack(response.optString("uuid"), response.optLong("valid_until"));
                    }
                })
                .fail(response -> {
                    failCallback.callback(response.code(), response.message());
                })
                .post();
    }

    /**
     * seconds and remark are sent exactly as given, without the zero check and empty-string
     * mapping that refreshQRCode applies.
     */
    public void sendSharingDeskFileToMobile(String desktopFileId, String mobile, long seconds, String remark, boolean allowShare, String permissionStr, BizIgnoreResultListener successCallback, BizFailListener failCallback) {
        ChatServerRequest.build()
                .url("/business/user/desktop/file/share/sendfrom")
                .param("token", userService.getCurrentUserToken())
                .param("desktop_file_id", desktopFileId)
                .param("mobile", mobile)
                .param("allow_share", allowShare)
                .param("expire", seconds)
                .param("remark", remark)
                .success(response -> {
                    successCallback.callback();
                })
                .fail(response -> failCallback.callback(response.code(), response.message()))
                .post();
    }

    public void sendSharingDeskFileByFriend(String desktopFileId, String friendId, long seconds, String remark, boolean allowShare, ShareCloudAccountSuccessListener successCallback, BizFailListener failCallback) {
        ChatServerRequest.build()
                .url("/business/user/desktop/file/share/sendfriend")
                .param("token", userService.getCurrentUserToken())
                .param("desktop_file_id", desktopFileId)
                .param("friend_id", friendId)
                .param("allow_share", allowShare)
                .param("expire", seconds)
                .param("remark", remark)
                .success(response -> {
                    // A missing share_desktop_file_id or valid_until reaches the listener as 0.
                    successCallback.callback(response.optLong("share_desktop_file_id"),
                            response.optLong("valid_until", 0));
                })
                .fail(response -> failCallback.callback(response.code(), response.message()))
                .post();
    }

    /**
     * Returns an empty list when nothing is cached or when the stored text fails to parse, instead
     * of throwing.
     */
    public List<DeskFile> getCachedList() {
        if (dao.has(CACHE_KEY)) {
            try {
                String cachedJson = dao.get(CACHE_KEY);
                // The stored text is first parsed as a JSONArray, so a stored value that is not an
                // array ends in the empty-list branch.
                JSONArray data = new JSONArray(cachedJson);
                return GsonUtil.jsonToList(data.toString(), DeskFile.class);
            } catch (Exception e) {
                return Collections.emptyList();
            }
        }
        return Collections.emptyList();
    }

    public void listShareDeskFiles(String deskFileId, ListSharedCloudAccountListener successCallback, BizFailListener failCallback) {
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build()
                .url("/business/user/desktop/file/share/getto")
                .param("token", token)
                .param("desktop_file_id", deskFileId)
                .success(response -> {
                    // A malformed payload is not reported through failCallback: the catch below
                    // hands the success listener an empty list, and failCallback is used only for
                    // failed requests.
                    try {
                        JSONArray data = response.getJSONArray("data");
                        List<SharedCloudAccount> desktops = new ArrayList<>(data.length());
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject item = data.getJSONObject(i);
                            SharedCloudAccount desktop = new SharedCloudAccount();
                            // The id is read as an int and turned into text, so a missing id
                            // becomes "0".
                            desktop.setId("" + item.optInt("desktop_file_id"));
                            desktop.setMobile(item.optString("mobile"));
                            desktop.setValidFrom(item.optLong("valid_from"));
                            desktop.setValidUntil(item.optLong("valid_until"));
                            desktop.setNickName(item.optString("nickname"));
                            desktops.add(desktop);
                        }
                        successCallback.callback(desktops);
                    } catch (Exception e) {
                        Log.e("desktop", "error when getting data from result. ", e);
                        successCallback.callback(Collections.emptyList());
                    }

                })
                .fail(response -> {
                    failCallback.callback(response.code(), response.message());
                })
                .post();
    }

    /**
     * Called after delete, addShareDeskFile and deleteDesktopsFile succeed. Because the whole
     * store is cleared, the next listPreferCached goes to the server.
     */
    public void clearCache() {
        dao.clear();
    }

    /**
     * Receives the parsed or cached file list from deskFileList, listWithoutShare and
     * listPreferCached.
     */
    public interface ListListener {
        void callback(List<DeskFile> deskFiles);
    }

    public interface GetListener {
        void callback(DeskFile deskFile);
    }

    /**
     * Receives the share uuid and valid_until from the long form of refreshQRCode.
     */
    public interface GetShareDesktopFileDataListener {
        void callBack(String uuid, Long validUntil);
    }


    /**
     * Batch delete. Ids are joined with commas as in deleteSharedDeskFiles, and a null or empty
     * list returns without a request or any callback.
     */
    public void deleteDesktopsFile(List<String> ids, BizIgnoreResultListener successCallback, BizFailListener failCallback) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        String desktopIds = "";
        for (String id : ids) {
            if (!TextUtils.isEmpty(desktopIds)) {
                desktopIds += ",";
            }
            desktopIds += id;
        }
        LogUtils.v("desktop", desktopIds);
        String token = userService.getCurrentUserToken();
        // Sent with the URLENCODED_JSON content type, unlike the other requests here. On success
        // the cache is cleared after the listener runs, as in delete.
        ChatServerRequest.build()
                .url("/business/user/desktop/file/batchDel")
                .contentType(JsonRestRequest.URLENCODED_JSON)
                .param("token", token)
                .param("desktop_file_ids", desktopIds)
                .success(response -> {
                    successCallback.callback();
                    this.clearCache();
                })
                .fail(response -> {
                    failCallback.callback(response.code(), response.message());
                })
                .post();
    }


    /**
     * ids is passed through unchanged as desktop_file_ids, so the caller must supply the joined id
     * text.
     */
    public void sortDeskFile(String ids, BizIgnoreResultListener successCallback, BizFailListener failCallback) {
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build()
                .url("/business/user/desktop/file/sort")
                .param("token", token)
                .param("desktop_file_ids", ids)
                // 回调在主线程执行
                .successOnMainThread(true)
                .failOnMainThread(true)
                .success(response -> {
                    successCallback.callback();
                })
                .fail(response -> {
                    failCallback.callback(response.code(), response.message());
                })
                .post();
    }
}
