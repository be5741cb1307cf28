/*
 * Fetches, caches and changes the current user's desktop groups through the chat server; every
 * request carries the user's token and reports back through the caller's success or failure
 * listener. Group lists are parsed from the response's data array by getList, and the raw array is
 * saved under CACHE_KEY in the "desktop" key-value store so that getCachedList can rebuild the
 * same list when offline. The calls that add, edit, delete, batch-delete or accept a shared group
 * clear that store on success, so the next listPreferCached goes back to the server. Instances
 * come only from getInstance, which hands out one shared service.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.DesktopService;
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

public class DesktopGroupService {
    /**
     * Key under which list() stores the raw JSON array of groups and from which getCachedList()
     * reads it back.
     */
    private static final String CACHE_KEY = "OFFLINE_DESKTOP_GROUP_DATA_LIST";
    /**
     * Declared volatile so that a thread seeing a non-null value in the unsynchronized first check
     * of getInstance also sees a fully constructed service.
     */
    private static volatile DesktopGroupService instance;
    private UserService userService;
    private KeyValueDao dao;

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * check inside it stops two racing threads from each creating a service.
     */
    public static DesktopGroupService getInstance() {
        if (instance == null) {
            synchronized (DesktopGroupService.class) {
                if (instance == null) {
                    instance = new DesktopGroupService();
                }
            }
        }
        return instance;
    }

    private DesktopGroupService() {
        userService = UserService.getInstance();
        // Store named "desktop"; clearCache calls clear on this whole store rather than removing
        // CACHE_KEY alone.
        dao = KeyValueDao.getDao("desktop");
    }

    /**
     * When the cache holds at least one group, it answers from the cache and sends no request. An
     * empty or unreadable cache falls through to list(), which returns the same empty cache when
     * offline, so the caller then gets an empty list through the success callback rather than the
     * failure callback.
     */
    public void listPreferCached(ListListener successCallback, BizFailListener failCallback) {
        List<DesktopGroup> cachedDesktopGroups = getCachedList();
        if (cachedDesktopGroups != null && !cachedDesktopGroups.isEmpty()) {
            successCallback.callback(cachedDesktopGroups);
        } else {
            list(successCallback, failCallback);
        }
    }

    /**
     * Passing null leaves the editable parameter out of the request entirely.
     */
    public void list(ListListener successCallback, BizFailListener failCallback) {
        list(null, successCallback, failCallback);
    }

    /**
     * Sends editable=true; this is the only difference from list().
     */
    public void listWithoutShare(ListListener successCallback, BizFailListener failCallback) {
        list(true, successCallback, failCallback);
    }

    /**
     * When offline, it succeeds at once with the cached list, possibly empty, and sends no
     * request. failCallback is used only when a request fails.
     */
    public void list(Boolean editable, ListListener successCallback, BizFailListener failCallback) {
        if (!XiaohuiApp.getApp().isConnected()) {
            successCallback.callback(getCachedList());
            return;
        }
        String token = userService.getCurrentUserToken();
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build()
                .url("/business/user/desktop_group/list")
                .param("token", token);
        if (editable != null) {
            requestWrapper.param("editable", editable);
        }
        requestWrapper.success(response -> {
            try {
                JSONArray desktopArray = response.getJSONArray("data");
                // Parsing runs before the cache write, so a payload that getList cannot parse (for
                // example an item without src_id) is never saved. It is logged instead, and the
                // caller gets an empty list through the success callback.
                List<DesktopGroup> desktops = getList(desktopArray);
                dao.save(CACHE_KEY, desktopArray.toString());
                successCallback.callback(desktops);
            } catch (Exception e) {
                Log.e("desktop", "error when getting desktop group list from server. ", e);
                successCallback.callback(Collections.emptyList());
            }
        }).fail(response -> {
            failCallback.callback(response.code(), response.message());
        }).get();
    }

    public List<DesktopGroup> getCachedList() {
        // A missing key and unparsable stored JSON both produce an empty immutable list, so
        // callers never get null but must not add to the result.
        if (dao.has(CACHE_KEY)) {
            try {
                String cachedJson = dao.get(CACHE_KEY);
                JSONArray data = new JSONArray(cachedJson);
                return getList(data);
            } catch (Exception e) {
                return Collections.emptyList();
            }
        }
        return Collections.emptyList();
    }

    public void clearCache() {
        dao.clear();
    }

    /**
     * Maps each array element to a DesktopGroup in server order. Fields read with opt* fall back
     * to 0, an empty string or false when absent, so a missing id becomes "0". src_id uses getInt,
     * so a single item without it throws JSONException for the whole array.
     */
    public List<DesktopGroup> getList(JSONArray desktopArray) throws JSONException {
        List<DesktopGroup> groups = new ArrayList<>(desktopArray.length());
        for (int i = 0; i < desktopArray.length(); i++) {
            JSONObject item = desktopArray.getJSONObject(i);
            DesktopGroup group = new DesktopGroup();
            group.setId(item.optLong("id") + "");
            group.setName(item.optString("name"));
            group.setSrcId(item.getInt("src_id"));
            group.setShareStatus(item.optInt("share_status", 0));
            group.setValidFrom(item.optLong("valid_from"));
            group.setValidUntil(item.optLong("valid_until"));
            group.setDesktopSize(item.optInt("total_desktop"));
            group.setEditable(item.optBoolean("editable"));
            // Only items with a from object get sender details; otherwise fromMobile and
            // fromNickName stay unset.
            JSONObject from = item.optJSONObject("from");
            if (from != null) {
                group.setFromMobile(from.optString("mobile"));
                group.setFromNickName(from.optString("nickname"));
            }
            groups.add(group);
        }
        return groups;
    }

    /**
     * Creates a group from the given desktops, joining their ids with commas. For example,
     * desktops 3, 7 and 9 give desktop_ids "3,7,9", and an empty list sends an empty string.
     */
    public void save(String name, List<Desktop> desktops,
                     BizIgnoreResultListener successCallback, BizFailListener failCallback) {
        String token = userService.getCurrentUserToken();
        LogUtils.v("desktop", "save action begin....");
        String desktopIds = "";
        for (Desktop desktop : desktops) {
            // The comma goes in front of every id except the first, so there is no trailing
            // separator.
            if (!TextUtils.isEmpty(desktopIds)) {
                desktopIds += ",";
            }
            desktopIds += desktop.getId();
        }
        ChatServerRequest.build().url("/business/user/desktop_group/add")
                .param("token", token)
                .param("name", name)
                .param("desktop_ids", desktopIds)
                .success(response -> {
                    // The cache is cleared before the success callback runs.
                    clearCache();
                    successCallback.callback();
                }).fail((response) -> {
            failCallback.callback(response.code(), response.message());
        }).get();
    }


    /**
     * Fetches the desktops inside one group. It neither reads nor writes the group cache, and
     * parse errors reach the success callback as an empty list.
     */
    public void listDesktopInGroup(String groupId, DesktopService.ListListener successCallback, BizFailListener failCallback) {
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build().url("/business/user/desktop_group/desktop/list")
                .param("token", token)
                .param("desktop_group_id", groupId)
                .success(response -> {
                    try {
                        JSONArray desktopArray = response.getJSONArray("data");
                        List<Desktop> desktops = DesktopService.getInstance().getDesktopList(desktopArray);
                        successCallback.callback(desktops);
                    } catch (Exception e) {
                        Log.e("desktop", "error when getting list from server. ", e);
                        successCallback.callback(Collections.emptyList());
                    }
                })
                .fail(response -> failCallback.callback(response.code(), response.message()))
                .get();
    }


    public void delete(String id, BizIgnoreResultListener successCallback, BizFailListener failCallback) {
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build().url("/business/user/desktop_group/delete")
                .param("token", token)
                .param("desktop_group_id", id)
                .success(response -> {
                    clearCache();
                    successCallback.callback();
                }).fail(response -> {
            failCallback.callback(response.code(), response.message());
        }).get();
    }

    /**
     * Builds desktop_ids from group.getDesktops() the same way save does, so that list must not be
     * null. It also sends the group's id and its current name.
     */
    public void update(DesktopGroup group, BizIgnoreResultListener successCallback, BizFailListener failCallback) {
        String token = userService.getCurrentUserToken();
        LogUtils.v("desktop", "save action begin....");
        String desktopIds = "";
        for (Desktop desktop : group.getDesktops()) {
            if (!TextUtils.isEmpty(desktopIds)) {
                desktopIds += ",";
            }
            desktopIds += desktop.getId();
        }
        ChatServerRequest.build().url("/business/user/desktop_group/edit")
                .param("token", token)
                .param("desktop_group_id", group.getId())
                .param("name", group.getName())
                .param("desktop_ids", desktopIds)
                .success(response -> {
                    clearCache();
                    successCallback.callback();
                }).fail((response) -> {
            failCallback.callback(response.code(), response.message());
        }).get();
    }

    /**
     * Looks up a shared group by uuid. Unlike getDesktopGroup, it reads fields from the top level
     * of the response rather than from a data object, and it leaves id unset, storing the group id
     * through setDeskGroupId instead.
     */
    public void getShareDesktopGroup(String uuid, GetListener getListener, BizFailListener failListener) {
        ChatServerRequest.build().url("/business/user/desktop_group/share/showfrom")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("uuid", uuid)
                .success(response -> {
                    DesktopGroup group = new DesktopGroup();
                    group.setFromMobile(response.optString("mobile"));
                    group.setName(response.optString("desktop_group_name"));
                    group.setValidFrom(response.optLong("valid_from"));
                    group.setValidUntil(response.optLong("valid_until"));
                    group.setDeskGroupId(response.optString("desktop_group_id"));
                    group.setFromNickName(response.optString("nickname"));
                    // Only names come back for the shared desktops, so each Desktop carries just
                    // its name. Null or empty entries are skipped, so ["a", "", null] yields one
                    // desktop, and without the array the group gets an empty immutable list rather
                    // than null.
                    JSONArray jsonArray = response.optJSONArray("desktop_names");
                    if (jsonArray != null) {
                        List<Desktop> desktops = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String name = jsonArray.optString(i, null);
                            if (!TextUtils.isEmpty(name)) {
                                Desktop desktop = new Desktop();
                                desktop.setName(name);
                                desktops.add(desktop);
                            }
                        }
                        group.setDesktops(desktops);
                    } else {
                        group.setDesktops(Collections.emptyList());
                    }
                    getListener.callback(group);
                }).fail(response -> {
            failListener.callback(response.code(), response.message());
        }).get();
    }

    /**
     * Accepts a shared group by uuid and, like the other calls that change groups, clears the
     * cache on success.
     */
    public void addShareDesktopGroup(String uuid,BizIgnoreResultListener successCallback, BizFailListener failCallback) {
        ChatServerRequest.build().url("/business/user/desktop_group/share/addfrom")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("uuid", uuid)
                .success(json -> {
                    clearCache();
                    successCallback.callback();
                }).fail(json -> {
                    failCallback.callback(json.code(), json.message());
        }).get();
    }

    /**
     * Unlike getList, this reads src_id with optInt, so a missing value gives 0 instead of an
     * exception. It also reads remark and leaves total_desktop unread.
     */
    public void getDesktopGroup(String businessId, GetListener successCallback, BizFailListener failCallback) {
        ChatServerRequest.build().url("/business/user/desktop_group/get")
                .param("token", userService.getCurrentUserToken())
                .param("desktop_group_id", businessId)
                .success(response -> {
                    // A response without a "data" object ends here, with the failure callback.
                    JSONObject json = response.optJSONObject("data");
                    if (json == null) {
                        failCallback.callback(response.code(), response.message());
                        return;
                    }
                    DesktopGroup dg = new DesktopGroup();
                    dg.setId(String.valueOf(json.optLong("id")));
                    dg.setName(json.optString("name"));
                    dg.setValidFrom(json.optLong("valid_from"));
                    dg.setValidUntil(json.optLong("valid_until"));
                    dg.setRemark(json.optString("remark"));
                    dg.setSrcId(json.optInt("src_id"));
                    dg.setShareStatus(json.optInt("share_status", 0));
                    dg.setEditable(json.optBoolean("editable"));
                    JSONObject from = json.optJSONObject("from");
                    if (from != null) {
                        dg.setFromMobile(from.optString("mobile"));
                        dg.setFromNickName(from.optString("nickname"));
                    }
                    successCallback.callback(dg);
                }).fail((response) -> {
            failCallback.callback(response.code(), response.message());
        }).get();
    }

    /**
     * A null or empty list returns straight away: no request is sent and neither callback runs.
     * Ids are comma-joined as in save, so ["4","5"] gives "4,5".
     */
    public void deleteDesktopGroup(List<String> ids, BizIgnoreResultListener successCallback, BizFailListener failCallback) {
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
        // Unlike the other calls, this one is a POST with URL-encoded JSON.
        ChatServerRequest.build().url("/business/user/desktop_group/batchDel")
                .contentType(JsonRestRequest.URLENCODED_JSON)
                .param("token", token)
                .param("desktop_group_ids", desktopIds)
                .success((response) -> {
                    clearCache();
                    successCallback.callback();
                }).fail((response) -> {
            failCallback.callback(response.code(), response.message());
        }).post();

    }

    /**
     * ids must already be a comma-joined string in the wanted order. Both callbacks are set to run
     * on the main thread, and success does not clear the cache, so a cached list keeps its old
     * order until another call clears it.
     */
    public void sortDesktopGroups(String ids, BizIgnoreResultListener successCallback, BizFailListener failCallback) {
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build().url("/business/user/desktop_group/sort")
                .param("token", token)
                .param("desktop_group_ids", ids)
                .successOnMainThread(true)
                .failOnMainThread(true)
                .success(response -> successCallback.callback())
                .fail((response) -> {
                    failCallback.callback(response.code(), response.message());
                }).post();
    }

    /**
     * Receives parsed groups; the list may be empty and, on the cache and error paths, immutable.
     */
    public interface ListListener {
        void callback(List<DesktopGroup> desktops);
    }

    public interface GetListener {
        void callback(DesktopGroup group);
    }


}
