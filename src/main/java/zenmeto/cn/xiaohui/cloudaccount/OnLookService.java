/*
 * Client for the chat server's desktop play endpoints: creating, reading, editing, deleting,
 * sorting and listing plays, and sharing them by invite code, mobile number or friend. Each method
 * builds a request with ChatServerRequest, adds the current user's token in most cases, and passes
 * the server's fields to the caller's listener. Failures go to a BizFailListener as a code and a
 * message. The list call stores the raw data array under one key so that it can answer from that
 * copy when the app is offline. Several calls that change or fetch a play wipe that store
 * afterwards.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.lanvalor.xhcommonlib.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.cloudaccount.desktop.AbstractDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.RefreshQRCodeListener;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.SshDesktop;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.model.OnLookListBean;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.minidns.util.SuccessCallback;

public class OnLookService {
    /**
     * Key under which onLookDeskList saves the server's raw data array and getCachedList reads it
     * back.
     */
    private final static String CACHE_KEY = "OFFLINE_ONLOOKDESK_DATA_LIST";
    /**
     * Volatile so that getInstance's double-checked locking publishes a fully constructed instance
     * to other threads.
     */
    private volatile static OnLookService instance;
    private UserService userService;
    /**
     * Store opened under the name "onLook"; clearCache empties this whole store, not only
     * CACHE_KEY.
     */
    private KeyValueDao dao;


    /**
     * The token is not kept here: every method asks userService for it at call time, so a change
     * of user is picked up without a new instance.
     */
    public OnLookService() {
        userService = UserService.getInstance();
        dao = KeyValueDao.getDao("onLook");
    }

    //请求链接
    public void refreshQRCode(String playId, String remark, Integer qrExpire, RefreshQRCodeListener callback, BizFailListener failListener) {
        String currentUserToken = userService.getCurrentUserToken();
        JsonRestRequest.RequestWrapper wrapper = ChatServerRequest.build();
        wrapper.url("/business/user/desktop/play/invite/getfrom")
                .param("token", currentUserToken)
                .param("desktop_play_id", playId);
        if (StringUtils.isNotBlank(remark)) {
            wrapper.param("remark", remark);
        }
        if (qrExpire != null) {
            wrapper.param("qr_expire", qrExpire);
        }
        wrapper
                .success((json) -> callback.callback(json.optString("uuid"),json.optString("data")))
                .fail((json) -> failListener.callback(json.code(), json.message()))
                .post();
    }

    /**
     * Resolves an invite uuid into a ShareLookBean, field by field. optLong fills missing numeric
     * fields with 0 and optString fills missing text with "", so a sparse response still reaches
     * successCall instead of failing.
     */
    public void showLookData(String id, successCallListener successCallListener, BizFailListener failListener) {
        String currentUserToken = userService.getCurrentUserToken();
        JsonRestRequest.RequestWrapper wrapper = ChatServerRequest.build();
        wrapper.url("/business/user/desktop/play/invite/showfrom")
                .param("token", currentUserToken)
                .param("uuid", id)
                .success((json) -> {
                    ShareLookBean shareLookBean = new ShareLookBean();
                    shareLookBean.setMobile(json.optString("mobile"));
                    shareLookBean.setSubject(json.optString("subject"));
                    shareLookBean.setPre_start_at(json.optLong("pre_start_at"));
                    shareLookBean.setPre_end_at(json.optLong("pre_end_at"));
                    shareLookBean.setRemark(json.optString("remark"));
                    shareLookBean.setDesktopPlayId(json.optLong("desktop_play_id"));
                    shareLookBean.setFromNickName(json.optString("nickname"));
                    successCallListener.successCall(shareLookBean);
                })
                .fail((json) -> failListener.callback(json.code(), json.message()))
                .post();
    }

    /**
     * Receives the invite details that showLookData builds.
     */
    public interface successCallListener {
        void successCall(ShareLookBean shareLookBean);
    }

    public interface GetUUIdCall {
        void callback(String uuid);
    }

    public interface GetLookInfoCall {
        void callback(OnLookListBean onLookListBean);
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static OnLookService getInstance() {
        if (instance == null) {
            synchronized (OnLookService.class) {
                if (instance == null) {
                    instance = new OnLookService();
                }
            }
        }
        return instance;
    }

    public interface ScreenDeskListListener {
        void callback(List<AbstractDesktop> desktopList);
    }

    public interface ListListener {
        void callback(List<OnLookListBean> onLookBeanList);
    }

    /**
     * Editable list: host statuses "1,3" and audience host status 2 are sent, and no host flag.
     */
    public void listWithoutShare(ListListener callback, BizFailListener failListener) {
        onLookDeskList(true, false, false, callback, failListener);
    }

    /**
     * Sends host=true and no status filters.
     */
    public void listWithoutShare1(ListListener callback, BizFailListener failListener) {
        onLookDeskList(false, true, true, callback, failListener);
    }

    /**
     * No filters and no host flag at all.
     */
    public void GetLookListByHost(ListListener callback, BizFailListener failListener) {
        onLookDeskList(false, false, false, callback, failListener);
    }

    /**
     * When the app is offline, this returns the cached list right away and never calls
     * failListener. Online, it sends a GET for page 1 with a page size of 100. isHost is sent only
     * when addHostParam is true, so in any other case the value passed in is ignored.
     */
    public void onLookDeskList(boolean editable, boolean addHostParam, boolean isHost, ListListener callback, BizFailListener failListener) {
        if (!XiaohuiApp.getApp().isConnected()) {
            callback.callback(getCachedList());
            return;
        }
        String currentUserToken = userService.getCurrentUserToken();
        JsonRestRequest.RequestWrapper wrapper = ChatServerRequest.build();
        wrapper.url("/business/user/desktop/play/list")
                .param("token", currentUserToken)
                .param("page_num", 1)
                .param("mPageSize", 100);
        if (editable) {
            wrapper.param("host_statuses", "1,3");
            wrapper.param("audience_host_status", 2);
        }
        if (addHostParam) {
            wrapper.param("host", isHost);
        }
        wrapper.success((response) -> {
            try {
                JSONArray dataJson = response.getJSONArray("data");
                // The raw array is saved before it is parsed. If parsing then throws, the saved
                // text is the same data, so getCachedList would also return an empty list for it.
                dao.save(CACHE_KEY, dataJson.toString());
                List<OnLookListBean> list = GsonUtil.jsonToList(dataJson.toString(), OnLookListBean.class);
                callback.callback(list);
            } catch (Exception e) {
                Log.e("desktop", "error when getting list from server. ", e);
                // A missing "data" field or a parse error reaches the caller as an empty list, not
                // as a failure.
                callback.callback(Collections.emptyList());
            }
        }).fail((response -> {
            failListener.callback(response.code(), response.message());
        })).get();
    }

    /**
     * Fetches the desktops that can be screened and turns them into AbstractDesktop objects
     * through getScreenDeskList. Any exception while reading or mapping them is reported to
     * failListener as code -104, not as an empty list.
     */
    public void getAbleScereenDeskList(ScreenDeskListListener listListener, BizFailListener failListener) {
        String currentUserToken = userService.getCurrentUserToken();
        ChatServerRequest.build().url("/business/user/desktop/play/listdesktop")
                .param("token", currentUserToken)
                .success((json) -> {
                    try {
                        JSONArray dataJson = json.getJSONArray("data");
                        List<AbstractDesktop> list = getScreenDeskList(dataJson);
                        listListener.callback(list);
                    } catch (Exception e) {
                        Log.e("desktop", "error when getting screenable desktop list from server. ", e);
                        failListener.callback(-104, "系统错误");

                    }
                })
                .fail((json) -> failListener.callback(json.code(), json.message()))
                .post();
    }

    /**
     * Maps each entry by its "catalog" value: 1 becomes a Desktop with domain, username and type,
     * 2 becomes an SshDesktop with a username, and 3 becomes a VncDesktop. Any other value,
     * including 0 for a missing catalog, is skipped. For example,
     * [{catalog:2,...},{catalog:5,...}] gives a list holding one SshDesktop. A null or empty array
     * returns Collections.emptyList(), which cannot be modified.
     */
    private List<AbstractDesktop> getScreenDeskList(JSONArray jsonArray) {
        List<AbstractDesktop> desktopList = new ArrayList<>();
        if (jsonArray == null || jsonArray.length() == 0) {
            return Collections.emptyList();
        }
        for (int i = 0, len = jsonArray.length(); i < len; ++i) {
            // An element that is not a JSON object makes this cast throw, and
            // getAbleScereenDeskList turns that into the -104 failure.
            JSONObject desktop = (JSONObject) jsonArray.opt(i);
            int catalog = desktop.optInt("catalog");
            String desktopId = desktop.optString("id");
            String desktopName = desktop.optString("name");
            String ip = desktop.optString("ip");
            int port = desktop.optInt("port");
            String domain = desktop.optString("domain");
            String username = desktop.optString("username");
            desktop.optInt("orig_src_id");
            desktop.optInt("share_status");
            int type = desktop.optInt("type");
            if (catalog == 1) {
                Desktop desktop1 = new Desktop();
                desktop1.setId(desktopId);
                desktop1.setName(desktopName);
                desktop1.setIp(ip);
                desktop1.setPort(port);
                desktop1.setDomain(domain);
                desktop1.setUserName(username);
                desktop1.setType(type);
                desktopList.add(desktop1);
            } else if (catalog == 2) {
                SshDesktop desktop1 = new SshDesktop();
                desktop1.setId(desktopId);
                desktop1.setName(desktopName);
                desktop1.setUsername(username);
                desktop1.setIp(ip);
                desktop1.setPort(port);
                desktopList.add(desktop1);
            } else if (catalog == 3) {
                VncDesktop desktop1 = new VncDesktop();
                desktop1.setId(desktopId);
                desktop1.setName(desktopName);
                desktop1.setIp(ip);
                desktop1.setPort(port);
                desktopList.add(desktop1);
            }
        }
        return desktopList;
    }

    /**
     * Creates a play for desktopId with a subject, a catalog and the planned start and end times,
     * which are sent exactly as given.
     */
    public void addOnLookDesk(String name, String desktopId, long catalog, long startTime, long endTime, BizIgnoreResultListener callbackListener, BizFailListener failListener) {
        ChatServerRequest.build().url("/business/user/desktop/play/add")
                .param("token", userService.getCurrentUserToken())
                .param("subject", name)
                .param("desktop_id", desktopId)
                .param("catalog", catalog)
                .param("pre_start_at", startTime)
                .param("pre_end_at", endTime)
                .success((json) -> {
                    json.optLong("desktop_play_id");
                    // The caller is notified before the cache is wiped, so code that reads the
                    // cache inside the callback still sees the list from before the change.
                    callbackListener.callback();
                    // Wiping the store means a later offline list call returns an empty list
                    // rather than one that is missing this change.
                    clearCache();
                })
                .fail((json) -> failListener.callback(json.code(), json.message()))
                .post();
    }

    /**
     * Builds an OnLookListBean from the response's "data" object. If "data" is missing or is not
     * an object, getJSONObject throws, the stack trace is printed, and neither lookInfoCall nor
     * failListener is called.
     */
    public void getOnLookInfo(String id, GetLookInfoCall lookInfoCall, BizFailListener failListener) {
        ChatServerRequest.build().url("/business/user/desktop/play/get")
                .param("token", userService.getCurrentUserToken())
                .param("desktop_play_id", id)
                .success((json) -> {
                    JSONObject dataJson = null;
                    try {
                        dataJson = json.getJSONObject("data");
                        OnLookListBean lookListBean = new OnLookListBean();
                        lookListBean.setId(dataJson.optString("id"));
                        lookListBean.setDesktopId(dataJson.optLong("desktop_id"));
                        lookListBean.setDuration(dataJson.optLong("duration"));
                        lookListBean.setTotalAudienceNum(dataJson.optString("total_audience_num"));
                        lookListBean.setPreStartAt(dataJson.optLong("pre_start_at"));
                        lookListBean.setPreEndAt(dataJson.optLong("pre_end_at"));
                        lookListBean.setStatus(dataJson.optInt("status"));
                        lookListBean.setPlayUrl(dataJson.optString("play_url"));
                        lookListBean.setRemark(dataJson.optString("remark"));
                        lookListBean.setHost(dataJson.optBoolean("host"));
                        lookListBean.setSubject(dataJson.optString("subject"));
                        lookListBean.setDesktopName(dataJson.optString("desktop_name"));
                        lookListBean.setHostNickName(dataJson.optString("host_nick_name"));
                        lookListBean.setHostName(dataJson.optString("host_name"));
                        lookListBean.setHostStatus(dataJson.optInt("host_status"));
                        lookListBean.setHostDuration(dataJson.optLong("host_duration"));
                        lookListBean.setOnlineAudienceNum(dataJson.optString("online_audience_num"));
                        lookInfoCall.callback(lookListBean);
                        // Runs even though this is a read, so any successful fetch also empties
                        // the offline list.
                        clearCache();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                })
                .fail((json) -> failListener.callback(json.code(), json.message()))
                .post();
    }

    /**
     * Accepts an invite uuid. The new play id is passed as a string, or as "" when it is missing
     * or not positive. For example, a response without desktop_play_id gives optLong 0, which
     * becomes "".
     */
    public void addShareLookPlay(String id, GetUUIdCall callback, BizFailListener failListener) {
        ChatServerRequest.build().url("/business/user/desktop/play/invite/addfrom")
                .param("token", userService.getCurrentUserToken())
                .param("uuid", id)
                .success((json) -> {
                    long desktopId = json.optLong("desktop_play_id");
                    callback.callback(desktopId > 0 ? String.valueOf(desktopId) : "");
                    clearCache();
                })
                .fail((json) -> failListener.callback(json.code(), json.message()))
                .post();
    }

    /**
     * Sends a GET to the URL the caller gives, with no token added. On success the SuccessCallback
     * gets null because no result is passed on.
     */
    public void postDontShowCloudPwdExpire(String url,SuccessCallback callback, BizFailListener failListener){
        ChatServerRequest.build().url(url)
                .success((json) -> {
                    callback.onSuccess(null);
                })
                .fail((json) -> failListener.callback(json.code(),json.message()))
                .get();
    }
    /**
     * POSTs the caller's JSON text as the single "data" parameter to the given URL, without a
     * token. The lambda parameter is named json1 so that it does not clash with the json argument.
     */
    public void postUpdateDownloadingProgress(String url, String json, SuccessCallback successCallback, BizFailListener failListener){
        ChatServerRequest.build().url(url)
                .param("data",json)
                .success((json1) -> {
                    successCallback.onSuccess(null);
                })
                .fail((json1)->failListener.callback(json1.code(),json1.message()))
                .post();
    }
    /**
     * Sends an invite for playId to a mobile number, with a remark only when it is not blank. The
     * list cache is left as it is.
     */
    public void shareLookPlayToMobile(String playId, String mobile, String remark, BizIgnoreResultListener callback, BizFailListener failListener) {
        JsonRestRequest.RequestWrapper wrapper = ChatServerRequest.build();
        wrapper.url("/business/user/desktop/play/invite/sendfrom")
                .param("token", userService.getCurrentUserToken())
                .param("mobile", mobile)
                .param("desktop_play_id", playId);
        if (StringUtils.isNotBlank(remark)) {
            wrapper.param("remark", remark);
        }

        wrapper.success((json) -> {
            callback.callback();
        })
                .fail((json) -> failListener.callback(json.code(), json.message()))
                .post();
    }

    /**
     * Deletes one play. On success the listener is called first and the list cache is then wiped.
     */
    public void deleteLook(String playId, BizIgnoreResultListener idListListener, BizFailListener failListener) {
        ChatServerRequest.build().url("/business/user/desktop/play/delete")
                .param("token", userService.getCurrentUserToken())
                .param("desktop_play_id", playId)
                .success((json) -> {
                    idListListener.callback();
                    clearCache();
                })
                .fail((json) -> failListener.callback(json.code(), json.message()))
                .post();
    }

    /**
     * Invites a friend to the play given by desktopId. The callback gets "invite_desktop_play_id"
     * as a string, or "" when the field is absent.
     */
    public void sendToFriend(String desktopId, String friendId, String remark, GetUUIdCall callback, BizFailListener failListener) {
        String currentUserToken = userService.getCurrentUserToken();
        JsonRestRequest.RequestWrapper wrapper = ChatServerRequest.build();
        wrapper.url("/business/user/desktop/play/invite/sendfriend")
                .param("token", currentUserToken)
                .param("desktop_play_id", desktopId)
                .param("friend_id", friendId);
        if (StringUtils.isNotBlank(remark)) {
            wrapper.param("remark", remark);
        }
        wrapper
                .success((response) -> callback.callback(response.optString("invite_desktop_play_id")))
                .fail((response -> {
                    failListener.callback(response.code(), response.message());
                }))
                .post();
    }

    /**
     * Only the fields supplied are sent: a blank name or a time of 0 is left out of the request. A
     * time of exactly 0 therefore cannot be sent through this method.
     */
    public void editLook(String id, String name, long startTime, long endTime, BizIgnoreResultListener callback, BizFailListener failListener) {
        JsonRestRequest.RequestWrapper wrapper = ChatServerRequest.build();
        wrapper.url("/business/user/desktop/play/update")
                .param("token", userService.getCurrentUserToken())
                .param("desktop_play_id", id);
        if (StringUtils.isNotBlank(name)) {
            wrapper.param("subject", name);
        }
        if (startTime != 0) {
            wrapper.param("pre_start_at", startTime);
        }
        if (endTime != 0) {
            wrapper.param("pre_end_at", endTime);
        }
        wrapper.success((json -> {
                    callback.callback();
                    clearCache();
                }))
                .fail((json -> failListener.callback(json.code(), json.message())))
                .post();

    }

    //缓存
    public List<OnLookListBean> getCachedList() {
        // Returns the list that onLookDeskList last saved. A missing key, text that is not a JSON
        // array, or a parse failure all give an empty list. Parsing into JSONArray first makes
        // sure the stored text is an array before Gson maps it.
        if (dao.has(CACHE_KEY)) {
            try {
                String cache = dao.get(CACHE_KEY);
                JSONArray jsonArray = new JSONArray(cache);
                return GsonUtil.jsonToList(jsonArray.toString(), OnLookListBean.class);
            } catch (Exception exception) {
                return Collections.emptyList();
            }
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Empties the entire "onLook" store, not only the list key.
     */
    public void clearCache() {
        dao.clear();
    }

    /**
     * Deletes several plays in one request. A null or empty ids list returns at once, without
     * calling callback or failListener. The ids are joined with commas, for example ["7","9"]
     * becomes "7,9", and sent with the URLENCODED_JSON content type.
     */
    public void deleteDesktopPlayList(List<String> ids, BizIgnoreResultListener callback, BizFailListener failListener) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        String paramValue = "";
        for (String id : ids) {
            // A comma is added only once something has been appended. Leading empty ids therefore
            // add nothing, so ["","5"] becomes "5".
            if (!TextUtils.isEmpty(paramValue)) {
                paramValue += ",";
            }
            paramValue += id;
        }
        LogUtils.v("desktop", paramValue);
        String currentUserToken = userService.getCurrentUserToken();
        ChatServerRequest.build().url("/business/user/desktop/play/batchDel").contentType(JsonRestRequest.URLENCODED_JSON)
                .param("token", currentUserToken)
                .param("desktop_play_ids", paramValue)
                .success((response) -> {
                    callback.callback();
                    clearCache();
                })
                .fail((response -> {
                    failListener.callback(response.code(), response.message());
                }))
                .post();
    }


    /**
     * desktopPlay is passed on unchanged as "desktop_play_ids", so the caller must build the
     * ordered id string. Both callbacks are asked to run on the main thread, and the list cache is
     * not wiped.
     */
    public void sortOnLook(String desktopPlay, BizIgnoreResultListener callback, BizFailListener failListener) {
        String currentUserToken = userService.getCurrentUserToken();
        ChatServerRequest.build().url("/business/user/desktop/play/sort")
                .param("token", currentUserToken)
                .param("desktop_play_ids", desktopPlay)
                .successOnMainThread(true)
                .failOnMainThread(true)
                .success((response) -> {
                    callback.callback();
                })
                .fail((response -> {
                    failListener.callback(response.code(), response.message());
                }))
                .post();
    }
}
