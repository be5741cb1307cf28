/*
 * Manages a user's SSH desktops through the chat server: add, edit, delete, batch delete, sort,
 * fetch one, list, and look up or accept shared desktops. Every request carries the current user's
 * token and reports back through the listener interfaces declared at the end of the class. Full
 * list results are cached as the raw JSON "data" array in a KeyValueDao namespace.
 * listPreferCached reads that cache, and so does list when the app is offline. Add, edit, delete,
 * batch delete and share-accept wipe the cache on success, so the next list goes back to the
 * server. Server and cache data are both parsed by getDesktopList, and the two filtered list calls
 * also send the username given to setUsername.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanvalor.xhcommonlib.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.cloudaccount.desktop.group.SshDesktop;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SshDesktopService {
    /**
     * Key of the only cached entry, which is the string form of the "data" array from the last
     * list call that parsed.
     */
    private static final String CACHE_KEY = "OFFLINE_SSH_DESKTOP_DATA_LIST";
    /**
     * Created on the first getInstance call and then reused for the rest of the process.
     */
    private static SshDesktopService instance;
    /**
     * Namespace shared by the cache. clearCache wipes the whole namespace, not just CACHE_KEY.
     */
    private KeyValueDao dao = KeyValueDao.getDao("ssh_desktop");
    private UserService userService = UserService.getInstance();
    /**
     * Sent only by listWithoutShared and listWithoutAllowShared, and stays null until setUsername
     * is called.
     */
    private String username;


    private SshDesktopService() {
    }

    public static SshDesktopService getInstance() {
        if (instance == null) {
            instance = new SshDesktopService();
        }
        return instance;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Counts through listWithoutShared, so it counts the editable desktops for username. A parse
     * error gives a count of 0 through the success path.
     */
    public void countMyDesktop(CountListener countListener, BizFailListener failCallback) {
        listWithoutShared(list -> countListener.callback(list.size()), failCallback);
    }

    /**
     * A non-empty cache is returned without any network call. It can be stale until a write clears
     * it. An empty or missing cache falls back to list, which may still answer from the cache when
     * offline.
     */
    public void listPreferCached(ListListener successCallback, BizFailListener failCallback) {
        List<SshDesktop> cachedDesktops = getCachedList();
        if (cachedDesktops != null && !cachedDesktops.isEmpty()) {
            successCallback.callback(cachedDesktops);
        } else {
            list(successCallback, failCallback);
        }
    }

    /**
     * Sends the record as a POST form. On success the caller is notified before the cache
     * is cleared, so a listPreferCached call made inside the callback still sees the old list.
     */
    public void save(SshDesktop ssh, BizIgnoreResultListener successCallback, BizFailListener failCallback) {
        LogUtils.v("ssh desktop", "saving ..");
        ChatServerRequest.build().url("/business/user/ssh/add")
                .param("token", userService.getCurrentUserToken())
                .param("name", ssh.getName())
                .param("ip", ssh.getIp())
                .param("port", ssh.getPort())
                .param("username", ssh.getUsername())
                .param("password", ssh.getPassword())
                .success(response -> {
                    successCallback.callback();
                    clearCache();
                })
                .fail(response -> failCallback.callback(response.code(), response.message()))
                .post();
    }

    /**
     * Same fields as save plus ssh_id. The caller is notified before clearCache runs, as in save.
     */
    public void update(SshDesktop desktop, BizIgnoreResultListener successCallback, BizFailListener failCallback) {
        LogUtils.v("ssh desktop", "save action begin....");
        ChatServerRequest.build().url("/business/user/ssh/edit")
                .param("token", userService.getCurrentUserToken())
                .param("ssh_id", desktop.getId())
                .param("name", desktop.getName())
                .param("ip", desktop.getIp())
                .param("port", desktop.getPort())
                .param("username", desktop.getUsername())
                .param("password", desktop.getPassword())
                .success(response -> {
                    successCallback.callback();
                    clearCache();
                })
                .fail(response -> failCallback.callback(response.code(), response.message()))
                .post();
    }

    /**
     * A single delete goes out as a GET with ssh_id. On success the cache is cleared after the
     * callback.
     */
    public void delete(String id, BizIgnoreResultListener successCallback, BizFailListener failCallback) {
        LogUtils.v("ssh desktop", "delete action begin....");
        ChatServerRequest.build().url("/business/user/ssh/delete")
                .param("token", userService.getCurrentUserToken())
                .param("ssh_id", id)
                .success(response -> {
                    successCallback.callback();
                    clearCache();
                })
                .fail(response -> failCallback.callback(response.code(), response.message()))
                .get();
    }

    /**
     * Reads the desktop from the response's "data" object. When "data" is absent or not an object,
     * the fail callback gets -104, so the caller always receives exactly one of its two callbacks.
     */
    public void getDesktop(String businessId, GetListener successCallback, BizFailListener failCallback) {
        ChatServerRequest.build().url("/business/user/ssh/get")
                .param("token", userService.getCurrentUserToken())
                .param("ssh_id", businessId)
                .success(response -> {
                    LogUtils.v("desktop", "got ssh desktop " + businessId);
                    JSONObject json = response.optJSONObject("data");
                    if (json != null) {
                        SshDesktop ssh = new SshDesktop();
                        // The id is read with optLong, so a missing id becomes "0".
                        ssh.setId(String.valueOf(json.optLong("id")));
                        ssh.setName(json.optString("name"));
                        ssh.setIp(json.optString("ip"));
                        ssh.setPort(json.optInt("port"));
                        ssh.setUsername(json.optString("username"));
                        ssh.setPassword(json.optString("password"));
                        // optInt here turns a missing src_id into 0, whereas getDesktopList uses
                        // getInt and throws.
                        ssh.setSrcId(json.optInt("src_id"));
                        ssh.setShareStatus(json.optInt("share_status", 0));
                        ssh.setValidFrom(json.optLong("valid_from"));
                        ssh.setValidUntil(json.optLong("valid_until"));
                        ssh.setAllowShare(json.optBoolean("allow_share"));
                        JSONObject from = json.optJSONObject("from");
                        // When "from" is absent the sharer mobile and nickname are never set.
                        if (from != null) {
                            ssh.setFromMobile(from.optString("mobile"));
                            ssh.setFromNickName(from.optString("nickname"));
                        }
                        ssh.setRemark(json.optString("remark"));
                        ssh.setEditable(json.optBoolean("editable"));
                        successCallback.callback(ssh);
                    } else {
                        failCallback.callback(-104, "系统错误");
                    }
                })
                .fail(response -> failCallback.callback(response.code(), response.message()))
                .get();
    }

    /**
     * Offline, it answers from getCachedList (possibly an empty list) and never calls
     * failCallback. Online, a parse error is logged and reported as an empty list through the
     * success callback.
     */
    public void list(ListListener successCallback, BizFailListener failCallback) {
        if (!XiaohuiApp.getApp().isConnected()) {
            successCallback.callback(getCachedList());
        } else {
            ChatServerRequest.build().url("/business/user/ssh/list")
                    .param("token", userService.getCurrentUserToken())
                    .success(response -> {
                        try {
                            JSONArray jsonArray = response.getJSONArray("data");
                            List<SshDesktop> sshList = getDesktopList(jsonArray);
                            // Runs only after getDesktopList has parsed, so a malformed response
                            // never replaces the previous cache.
                            dao.save(CACHE_KEY, jsonArray.toString());
                            successCallback.callback(sshList);
                        } catch (Exception e) {
                            Log.e("ssh desktop", "error when getting list from server. ", e);
                            successCallback.callback(Collections.emptyList());
                        }
                    }).fail(response -> failCallback.callback(response.code(), response.message()))
                    .get();
        }
    }

    /**
     * Filters on username and editable=true. The result is not cached, and connectivity is not
     * checked first.
     */
    public void listWithoutShared(ListListener successCallback, BizFailListener failCallback) {
        ChatServerRequest.build().url("/business/user/ssh/list")
                .param("token", userService.getCurrentUserToken())
                .param("username", username)
                .param("editable", true)
                .success(response -> {
                    try {
                        JSONArray desktopArray = response.getJSONArray("data");
                        List<SshDesktop> desktops = getDesktopList(desktopArray);
                        successCallback.callback(desktops);
                    } catch (Exception e) {
                        Log.e("ssh desktop", "error when getting list from server. ", e);
                        successCallback.callback(Collections.emptyList());
                    }

                })
                .fail(response -> failCallback.callback(response.code(), response.message()))
                .get();
    }

    /**
     * Same as listWithoutShared but filters on allow_share=true instead of editable.
     */
    public void listWithoutAllowShared(ListListener successCallback, BizFailListener failCallback) {
        ChatServerRequest.build().url("/business/user/ssh/list")
                .param("token", userService.getCurrentUserToken())
                .param("username", username)
                .param("allow_share", true)
                .success(response -> {
                    try {
                        JSONArray desktopArray = response.getJSONArray("data");
                        List<SshDesktop> desktops = getDesktopList(desktopArray);
                        successCallback.callback(desktops);
                    } catch (Exception e) {
                        Log.e("ssh desktop", "error when getting list from server. ", e);
                        successCallback.callback(Collections.emptyList());
                    }

                })
                .fail(response -> failCallback.callback(response.code(), response.message()))
                .get();
    }

    /**
     * Accepts a share identified by uuid, then clears the cache so the new desktop shows up on the
     * next list.
     */
    public void addShareDesktop(String uuid, BizIgnoreResultListener successCallback, BizFailListener failCallback) {
        ChatServerRequest.build().url("/business/user/ssh/share/addfrom")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("uuid", uuid)
                .success(json -> {
                    successCallback.callback();
                    clearCache();
                })
                .fail(json -> failCallback.callback(json.code(), json.message()))
                .get();
    }

    /**
     * Fields are read from the top level of the response, not from "data". The desktop id arrives
     * as ssh_id and goes into sshId, and connection fields such as ip and port are left unset.
     */
    public void getShareDesktop(String uuid, GetListener getListener, BizFailListener failListener) {
        ChatServerRequest.build().url("/business/user/ssh/share/showfrom")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("uuid", uuid)
                .success(response -> {
                    SshDesktop ssh = new SshDesktop();
                    ssh.setFromMobile(response.optString("mobile"));
                    ssh.setName(response.optString("ssh_name"));
                    ssh.setValidFrom(response.optLong("valid_from"));
                    ssh.setValidUntil(response.optLong("valid_until"));
                    ssh.setRemark(response.optString("remark"));
                    ssh.setAllowShare(response.optBoolean("allow_share"));
                    ssh.setSshId(response.optString("ssh_id"));
                    ssh.setFromNickName(response.optString("nickname"));
                    getListener.callback(ssh);
                })
                .fail(response -> failListener.callback(response.code(), response.message()))
                .get();
    }

    /**
     * Drops every key in the "ssh_desktop" namespace, which forces the next listPreferCached or
     * online list to refetch.
     */
    public void clearCache() {
        dao.clear();
    }

    /**
     * Never returns null. A missing or unparsable entry gives an empty list, so listPreferCached's
     * null check only guards the empty case.
     */
    public List<SshDesktop> getCachedList() {
        if (dao.has(CACHE_KEY)) {
            try {
                String cachedJson = dao.get(CACHE_KEY);
                JSONArray data = new JSONArray(cachedJson);
                return getDesktopList(data);
            } catch (Exception e) {
                return Collections.emptyList();
            }
        }
        return Collections.emptyList();
    }

    @NonNull
    public List<SshDesktop> getDesktopList(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null || jsonArray.length() == 0) {
            return Collections.emptyList();
        }
        SshDesktop ssh;
        JSONObject json;
        JSONObject from;
        int length = jsonArray.length();
        List<SshDesktop> sshList = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            ssh = new SshDesktop();
            json = jsonArray.getJSONObject(i);
            // optLong makes a missing id the string "0".
            ssh.setId("" + json.optLong("id"));
            ssh.setName(json.optString("name"));
            ssh.setIp(json.optString("ip"));
            ssh.setPort(json.optInt("port"));
            ssh.setUsername(json.optString("username"));
            ssh.setPassword(json.optString("password"));
            ssh.setSrcId(json.getInt("src_id"));
            ssh.setShareStatus(json.optInt("share_status", 0));
            ssh.setValidFrom(json.optLong("valid_from"));
            ssh.setValidUntil(json.optLong("valid_until"));
            ssh.setRemark(json.optString("remark"));
            ssh.setAllowShare(json.optBoolean("allow_share"));
            from = json.optJSONObject("from");
            if (from != null) {
                ssh.setFromMobile(from.optString("mobile"));
                ssh.setFromNickName(from.optString("nickname"));
            }
            ssh.setEditable(json.optBoolean("editable"));
            sshList.add(ssh);
        }
        return sshList;
    }

    /**
     * A null or empty id list returns at once, with neither callback invoked.
     */
    public void deleteSshDesktops(List<String> ids, BizIgnoreResultListener successCallback, BizFailListener failCallback) {
        if (ids == null || ids.isEmpty()){
            return;
        }
        String desktopIds = "";
        for (String id : ids) {
            // A comma is added only once the string is non-empty: ["3","7"] becomes "3,7", while
            // ["","5"] becomes "5".
            if (!TextUtils.isEmpty(desktopIds)) {
                desktopIds +=",";
            }
            desktopIds += id;
        }
        LogUtils.v("desktop", desktopIds);
        String token = userService.getCurrentUserToken();
        // Sent as a POST with URLENCODED_JSON, unlike the single-item delete, which uses GET.
        ChatServerRequest.build().url("/business/user/ssh/batchDel")
                .contentType(JsonRestRequest.URLENCODED_JSON)
                .param("token", token)
                .param("ssh_ids", desktopIds)
                .success(response -> {
                    successCallback.callback();
                    clearCache();
                })
                .fail(response -> {
                    failCallback.callback(response.code(), response.message());
                })
                .post();
    }

    /**
     * Takes ids already joined by the caller and delivers both callbacks on the main thread.
     * Unlike the other writes it leaves the cache as it was.
     */
    public void sortSsh(String ids, BizIgnoreResultListener successCallback, BizFailListener failCallback) {
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build().url("/business/user/ssh/sort")
                .param("token", token)
                .param("ssh_ids", ids)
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

    /**
     * Receives the parsed desktops. Error paths in the list methods hand it an empty list instead
     * of calling the fail listener.
     */
    public interface ListListener {
        void callback(List<SshDesktop> list);
    }

    public interface CountListener {
        void callback(int count);
    }

    public interface GetListener {
        void callback(SshDesktop ssh);
    }
}
