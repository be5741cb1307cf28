/*
 * Wraps the server's desktop endpoints in one shared instance. Every request method sends the
 * current user token through a ChatServerRequest builder, attaches success and fail lambdas, and
 * sends with get() or post(), so network results reach callers only through listener arguments.
 * Server JSON becomes Desktop objects mainly through getDesktopList, which the list calls and the
 * offline cache share. list() writes the raw "data" array to a KeyValueDao under CACHE_KEY,
 * getCachedList rebuilds Desktops from it, and listPreferCached serves that cache before asking
 * the server. save, update, delete, deleteDesktops and addShareDesktop clear the cache on success,
 * and the userName and domain from setUserNameAndDomain are shared state sent by the
 * listWithoutShared and listWithoutAllowShared calls.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanvalor.xhcommonlib.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DesktopService {

    /**
     * The cache holds the server's JSON array text, not parsed objects, so every cached read runs
     * getDesktopList again and picks up the same field mapping as a live response.
     */
    private static final String CACHE_KEY = "OFFLINE_DESKTOP_DATA_LIST";

    /**
     * volatile is needed for the double-checked locking in getInstance, so that another thread
     * never sees a reference to a partly constructed instance.
     */
    private static volatile DesktopService instance;
    /**
     * Both collaborators are fetched once, when the singleton is built, and are reused by every
     * call after that.
     */
    private UserService userService = UserService.getInstance();
    /**
     * clearCache calls dao.clear() on this "desktop" store rather than removing CACHE_KEY alone.
     */
    private KeyValueDao dao = KeyValueDao.getDao("desktop");
    /**
     * Null until setUserNameAndDomain is called. listWithoutShared and listWithoutAllowShared send
     * it as the "domain" parameter.
     */
    private String domain;
    /**
     * Null until setUserNameAndDomain is called. All three listWithoutShared/AllowShared variants
     * send it as "username".
     */
    private String userName;
    
    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static DesktopService getInstance() {
        if (instance == null) {
            synchronized (DesktopService.class) {
                if (instance == null) {
                    instance = new DesktopService();
                }
            }
        }
        return instance;
    }

    private DesktopService() {
    }

    /**
     * With a non-empty cache, the callback runs synchronously on the caller's thread. Otherwise
     * the result comes later from list(). successCallback is called without a null check, so it
     * must not be null. failCallback is reached only through the server path of list().
     */
    public void listPreferCached(ListListener successCallback, BizFailListener failCallback) {
        // getCachedList returns an empty list, never null, for a missing or unreadable cache. Both
        // cases therefore fall through to list().
        List<Desktop> cachedDesktops = getCachedList();
        if (cachedDesktops == null || cachedDesktops.isEmpty()) {
            list(successCallback, failCallback);
        } else {
            successCallback.callback(cachedDesktops);
        }
    }

    /**
     * 离线时返回缓存列表，在线时从服务器加载并更新缓存
     */
    public void list(ListListener successCallback, BizFailListener failCallback) {
        // When offline, the cached list, possibly empty, goes straight to successCallback with no
        // null check and failCallback is never called. An offline user with no cache therefore
        // sees an empty list, not an error.
        if (!XiaohuiApp.getApp().isConnected()) {
            successCallback.callback(getCachedList());
            return;
        }
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build().url("/business/user/desktop/list")
            .param("token", token)
            .success(response -> {
                try {
                    // getJSONArray throws if "data" is missing or not an array. The catch below
                    // then reports an empty list and leaves the previous cache untouched.
                    JSONArray desktopArray = response.getJSONArray("data");
                    List<Desktop> desktops = getDesktopList(desktopArray);
                    // The cache is written only after getDesktopList has parsed every element. An
                    // array with a non-object element throws first, so it never replaces a good
                    // cache.
                    dao.save(CACHE_KEY, desktopArray.toString());
                    if (successCallback != null) {
                        successCallback.callback(desktops);
                    }
                } catch (Exception e) {
                    // A parse failure goes to successCallback as an empty list, not to
                    // failCallback, so callers cannot tell it apart from a user with no desktops.
                    Log.e("desktop", "error when getting list from server. ", e);
                    if (successCallback != null) {
                        successCallback.callback(Collections.emptyList());
                    }
                }

            }).fail(response -> {
                // A request the client library reports as failed is passed on as its code and
                // message. The cache is neither read nor changed on this path.
                if (failCallback != null) {
                    failCallback.callback(response.code(), response.message());
                }
            }).get();
    }

    /**
     * The id is sent as "desktopId". getDesktop and delete use "desktop_id" for the same kind of
     * value.
     */
    public void shutdown(String desktopId, BizIgnoreResultListener successCallback, BizFailListener failCallback) {
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build().url("/business/user/desktop/shutdown")
            .param("token", token).param("desktopId", desktopId)
            .success(response -> {
                // The success lambda still checks isSuccess(), so a reply the server marks as
                // unsuccessful is routed to failCallback with its code and message, the same as a
                // transport failure.
                if (response.isSuccess()) {
                    if (successCallback != null) {
                        successCallback.callback();
                    }
                } else {
                    if (failCallback != null) {
                        failCallback.callback(response.code(), response.message());
                    }
                }
            }).fail(response -> {
                if (failCallback != null) {
                    failCallback.callback(response.code(), response.message());
                }
            }).get();
    }

    /**
     * Counts editable desktops by calling listWithoutShared with null types, which adds no type
     * filter. A parse failure there reports an empty list, so the count becomes 0 rather than a
     * failure.
     */
    public void countMyDesktop(CountListener countListener, BizFailListener failCallback) {
        listWithoutShared(null, desktops -> {
            if (countListener != null) {
                countListener.callback(desktops.size());
            }
        }, failCallback);
    }

    /**
     * successCallback receives null when the response has no "data" object. Every field below is
     * read with opt* methods, so missing fields take the defaults "", 0, false or 0L instead of
     * throwing.
     */
    public void getDesktop(String businessId, DesktopService.GetListener successCallback, BizFailListener failCallback) {
        ChatServerRequest.build().url("/business/user/desktop/get")
            .param("token", userService.getCurrentUserToken())
            .param("desktop_id", businessId)
                .success(response -> {
                    // the response carries desktop and VPN passwords, so only the code is logged
                    LogUtils.v("desktop", "get desktop, code: " + response.code());
                    JSONObject json = response.optJSONObject("data");
                    // Stays null when "data" is absent or not an object, and that null is what the
                    // listener receives.
                    Desktop d = null;
                    if (json != null) {
                        d = new Desktop();
                        // optLong gives 0 for a missing "id", so the id becomes "0". getDesktopList
                        // reads the same field with optLong.
                        d.setId(String.valueOf(json.optLong("id")));
                        d.setName(json.optString("name"));
                        d.setIp(json.optString("ip"));
                        d.setPort(json.optInt("port"));
                        d.setDomain(json.optString("domain"));
                        d.setUserName(json.optString("username"));
                        d.setPassword(json.optString("password"));
                        d.setSrcId(json.optInt("src_id"));
                        d.setProperty(json.optInt("property"));
                        boolean editable = json.optBoolean("editable");
                        boolean isShared = json.optBoolean("share");
                      // The boolean "share" is turned into shareStatus below, whereas
                      // getDesktopList copies a numeric "share_status" directly.
                      d.setCanShareMeeting(json.optBoolean("can_share_meeting"));
                      d.setDeviceMode(json.optInt("device_mode"));
                      d.setDeviceName(json.optString("device_name"));
                      d.setOrigSrcId(json.optInt("orig_src_id"));
                      d.setLinkStatus(json.optInt("link_status"));
                      {
                          // The VPN fields are set only when a "vpn" object is present. Otherwise
                          // they keep whatever a new Desktop holds.
                          JSONObject vpn = json.optJSONObject("vpn");
                          if (vpn != null) {
                                d.setVpnIp(vpn.optString("vpn_ip"));
                                d.setVpnPort(vpn.optInt("vpn_port"));
                                d.setVpnType(vpn.optInt("vpn_type"));
                                d.setVpnHub(vpn.optString("vpn_hub"));
                                d.setVpnAccount(vpn.optString("vpn_account"));
                                d.setVpnPassword(vpn.optString("vpn_password"));
                          }
                      }

                      // Maps the boolean to the status codes 2 for true and 1 for false. An absent
                      // "share" reads as false and gives 1.
                      if (isShared) {
                            d.setShareStatus(2);
                      } else {
                            d.setShareStatus(1);
                      }
                      d.setSerial_id(json.optString("serial_code"));
                      d.setValidFrom(json.optLong("valid_from"));
                      d.setValidUntil(json.optLong("valid_until"));
                      d.setType(json.optInt("type"));
                      d.setPermission(json.optString("privilege"));
                      d.setP2p_id(json.optString("p2p_id"));
                      d.setAllowShare(json.optBoolean("allow_share"));
                      // The numeric "sub_privilege" is stored as the second-verify flag.
                      // getDesktopList and getShareDesktop map it the same way.
                      d.setNeedSecondVerify(json.optInt("sub_privilege"));

                      {
                          // The sharer's mobile, nickname and IM user are filled only when a
                          // "from" object is present.
                          JSONObject from = json.optJSONObject("from");
                          if (from != null) {
                              d.setFromMobile(from.optString("mobile"));
                              d.setFromNickName(from.optString("nickname"));
                              d.setFromImUser(from.optString("im_username"));
                          }
                      }
                      d.setRemark(json.optString("remark"));
                      // Assigned straight to public fields because these two values go through no
                      // setter. getDesktopList reads them the same way.
                      d.scanKey = json.optString("powerdude_scan_key");
                      d.xzRemark = json.optString("powerdude_remark");
                      d.setMessage_privilege(json.optString("message_privilege"));
                      d.setOrig_id(json.optInt("orig_id"));
                    }
                    if (successCallback != null) {
                        successCallback.callback(d);
                    }
                }).fail(response -> {
            if (failCallback != null) {
                failCallback.callback(response.code(), response.message());
            }
        }).get();
    }

    /**
     * Must be called before listWithoutShared, listWithoutShared1, listWithoutAllowShared or
     * countMyDesktop, because those read these fields when they build the request. Values set
     * later affect only later calls.
     */
    public void setUserNameAndDomain(String userName, String domain) {
        this.userName = userName;
        this.domain = domain;
    }

    /**
     * 获取可编辑的云桌面（editable = true），可按 types 过滤
     */
    public void listWithoutShared(String types, ListListener successCallback, BizFailListener failCallback) {
        String token = userService.getCurrentUserToken();
        // The builder is kept in a variable so that "types" can be added conditionally before the
        // callbacks are attached and get() sends the request.
        JsonRestRequest.RequestWrapper build = ChatServerRequest.build();
        build.url("/business/user/desktop/list")
            .param("token", token)
            .param("username", userName)
            .param("domain", domain)
            .param("editable", true);
        // Null, empty or blank types leave the parameter out entirely, so the server applies no
        // type filter.
        if (StringUtils.isNotBlank(types)) {
            build.param("types", types);
        }
        build.success(response -> {
                try {
                    // Unlike list(), this result is never written to the offline cache, so cached
                    // reads still show the last unfiltered list.
                    JSONArray desktopArray = response.getJSONArray("data");
                    List<Desktop> desktops = getDesktopList(desktopArray);
                    if (successCallback != null) {
                        successCallback.callback(desktops);
                    }
                } catch (Exception e) {
                    Log.e("desktop", "error when getting list from server. ", e);
                    if (successCallback != null) {
                        successCallback.callback(Collections.emptyList());
                    }
                }

            }).fail(response -> {
                if (failCallback != null) {
                    failCallback.callback(response.code(), response.message());
                }
            }).get();
    }

    /**
     * Calls a different endpoint and sends only the username, not the domain. It returns plain
     * desktops and desktops with group names together.
     */
    public void listWithoutShared1(GetDesktopAndGroupListListener successCallback, BizFailListener failCallback) {
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build().url("/business/user/desktop/file/listdesktop")
            .param("token", token)
            .param("username", userName)
            .success(response -> {
                try {
                    // optJSONArray yields null for a missing key, so either list handed to the
                    // callback can be null. Only an exception turns both into empty lists.
                    JSONArray desktopArray = response.optJSONArray("data");
                    JSONArray groupDatas = response.optJSONArray("groupData");
                    List<Desktop> desktops = desktopArray == null ? null :getDesktopList(desktopArray);
                    List<DesktopWithGroupInfo> groupDesks = groupDatas == null ? null : getDesktopsWithGroupInfo(groupDatas);
                    if (successCallback != null) {
                        successCallback.callback(desktops, groupDesks);
                    }
                } catch (Exception e) {
                    Log.e("desktop", "error when getting list from server. ", e);
                    if (successCallback != null) {
                        successCallback.callback(Collections.emptyList(), Collections.emptyList());
                    }
                }

            }).fail(response -> {
                if (failCallback != null) {
                    failCallback.callback(response.code(), response.message());
                }
            }).get();
    }

    /**
     * Each element must be a JSON object, or getJSONObject throws and the whole list fails. A
     * missing "id" becomes "0" through optLong. Beyond the plain desktop fields, it reads catalog,
     * editable and group_name.
     */
    private List<DesktopWithGroupInfo> getDesktopsWithGroupInfo(JSONArray groupDatas) throws JSONException {
        List<DesktopWithGroupInfo> groupDesks = new ArrayList<>(groupDatas.length());
        for (int i = 0; i < groupDatas.length(); i++){
            JSONObject desktopItem = groupDatas.getJSONObject(i);
            DesktopWithGroupInfo groupDesk = new DesktopWithGroupInfo();
            groupDesk.setId("" + desktopItem.optLong("id"));
            groupDesk.setName(desktopItem.optString("name"));
            groupDesk.setType(desktopItem.optInt("type"));
            groupDesk.setIp(desktopItem.optString("ip"));
            groupDesk.setPort(desktopItem.optInt("port"));
            groupDesk.setDomain(desktopItem.optString("domain"));
            groupDesk.setProperty(desktopItem.optInt("property"));
            groupDesk.setOrigSrcId(desktopItem.optInt("orig_src_id"));
            groupDesk.setUserName(desktopItem.optString("username"));
            groupDesk.setPassword(desktopItem.optString("password"));
            groupDesk.setAllowShare(desktopItem.optBoolean("allow_share"));
            groupDesk.setPermission(desktopItem.optString("privilege"));
            groupDesk.setCatalog(desktopItem.optInt("catalog"));
            groupDesk.setEditable(desktopItem.optBoolean("editable"));
            groupDesk.setGroupName(desktopItem.optString("group_name"));
            groupDesks.add(groupDesk);
        }
        return groupDesks;
    }

    /**
     * 获取按 allow_share = true 过滤的云桌面列表
     */
    public void listWithoutAllowShared(DesktopService.ListListener successCallback, BizFailListener failCallback) {
        // The list is filtered on the server by the "allow_share" flag together with the stored
        // username and domain. As with listWithoutShared, the result is not cached.
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build().url("/business/user/desktop/list")
            .param("token", token)
            .param("username", userName)
            .param("domain", domain)
            .param("allow_share", true)
            .success(response -> {
                try {
                    JSONArray desktopArray = response.getJSONArray("data");
                    List<Desktop> desktops = getDesktopList(desktopArray);
                    if (successCallback != null) {
                        successCallback.callback(desktops);
                    }
                } catch (Exception e) {
                    Log.e("desktop", "error when getting list from server. ", e);
                    if (successCallback != null) {
                        successCallback.callback(Collections.emptyList());
                    }
                }

            }).fail(response -> {
                if (failCallback != null) {
                    failCallback.callback(response.code(), response.message());
                }
            }).get();
    }

    /**
     * 从二维码中显示桌面信息
     */
    public void getCloudyDesktopQrCodeData(String rawData, CloudyDeviceListener successCallback, BizFailListener failCallback) {
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build().url("/business/user/desktop/encrypt/showdevice")
            .param("token", token)
            .param("data", rawData)
            .success(response -> {
                try {
                    // The reply's "data" is a JSON string, not an object, so it goes through
                    // parseDeviceData. Any exception there reaches successCallback as null.
                    String jsonData = response.optString("data");
                    CloudyDesktopDeviceData data = parseDeviceData(jsonData);
                    if (successCallback != null) {
                        successCallback.callback(data);
                    }
                } catch (Exception e) {
                    Log.e("desktop", "error when getting list from server. ", e);
                    if (successCallback != null) {
                        successCallback.callback(null);
                    }
                }

            }).fail(response -> {
                if (failCallback != null) {
                    failCallback.callback(response.code(), response.message());
                }
            }).get();
    }

    /**
     * 获取被分享桌面的验证码
     */
    public void getVerifyCode(String outerId, VerifyCodeListener successCallback, BizFailListener failCallback) {
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build().url("/business/user/desktop/quitdevice")
            .param("token", token)
            .param("outer_id", outerId)
            .success(response -> {
                try {
                    // Both values are read with defaults, so a reply without them yields an empty
                    // code and a period of 0 seconds rather than an error.
                    String verifyCode = response.optString("passcode");
                    // The server's "expire" value is stored unchanged as the period in seconds.
                    int periodTime = response.optInt("expire");
                    VerifyCodeData data = new VerifyCodeData();
                    data.setVerifyCode(verifyCode);
                    data.setPeriodSec(periodTime);
                    if (successCallback != null) {
                        successCallback.callback(data);
                    }
                } catch (Exception e) {
                    Log.e("desktop", "error when getting list from server. ", e);
                    if (successCallback != null) {
                        successCallback.callback(null);
                    }
                }

            }).fail(response -> {
                if (failCallback != null) {
                    failCallback.callback(response.code(), response.message());
                }
            }).get();
    }

    /**
     * 添加从二维码获取的桌面到我的云桌面
     */
    public void addCloudyDesktopQrCodeDevice(CloudyDesktopDeviceData rawData, CloudyDesktopIdListener successCallback, BizFailListener failCallback) {
        String token = userService.getCurrentUserToken();
        // rawData is dereferenced for every parameter, so it must not be null. Its fields are the
        // ones parseDeviceData filled from the QR code reply.
        ChatServerRequest.build().url("/business/user/desktop/adddevice")
            .param("token", token)
            .param("outer_id", rawData.getId())
            .param("name", rawData.getName())
            .param("ip", rawData.getIp())
            .param("port", rawData.getPort())
            .param("username", rawData.getUserName())
            .param("password", rawData.getPassword())
            .param("type", rawData.getType())
            .param("mode", rawData.getMode())
            .success(response -> {
                try {
                    // getLong throws when "desktop_id" is missing or not numeric. The catch then
                    // passes -1 to successCallback, so -1 is the value callers must treat as "no
                    // id".
                    long desktopId = response.getLong("desktop_id");
                    if (successCallback != null) {
                        successCallback.callback(desktopId);
                    }
                } catch (Exception e) {
                    Log.e("desktop", "error when getting list from server. ", e);
                    if (successCallback != null) {
                        successCallback.callback(-1);
                    }
                }

            }).fail(response -> {
                if (failCallback != null) {
                    failCallback.callback(response.code(), response.message());
                }
            }).get();
    }

    /**
     * 获取离线时的云桌面列表
     */
    public List<Desktop> getCachedList() {
        // Returns the list rebuilt from the stored JSON. Any parse error, or a missing key, gives
        // an empty list, and an unreadable entry is left in place, not removed.
        if (dao.has(CACHE_KEY)) {
            try {
                String cachedJson = dao.get(CACHE_KEY);
                JSONArray data = new JSONArray(cachedJson);
                return getDesktopList(data);
            } catch (Exception ignore) {
                return Collections.emptyList();
            }
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Called from success callbacks after the listener has run. A listener that reads the cache
     * synchronously therefore still sees the old list.
     */
    public void clearCache() {
        dao.clear();
    }

    private CloudyDesktopDeviceData parseDeviceData(String jsonObjectStr) throws JSONException {
        // The string is parsed through JSONConstructor, and a failure propagates as an exception
        // to the caller's catch. The one-letter keys below are copied into fields exactly as
        // mapped here.
        JSONObject jsonObject = JSONConstructor.builder(jsonObjectStr).build();
        CloudyDesktopDeviceData deviceData = new CloudyDesktopDeviceData();
        // The id is kept as the raw string here. Desktop ids elsewhere are rebuilt from optLong.
        deviceData.setId(jsonObject.optString("id"));
        deviceData.setIp(jsonObject.optString("ip"));
        deviceData.setName(jsonObject.optString("name"));
        deviceData.setPort(jsonObject.optInt("port"));
        deviceData.setPassword(jsonObject.optString("p"));
        deviceData.setMode(jsonObject.optInt("m"));
        deviceData.setType(jsonObject.optInt("t"));
        deviceData.setUserName(jsonObject.optString("u"));
        return deviceData;
    }

    @NonNull
    public List<Desktop> getDesktopList(JSONArray desktopArray) throws JSONException {
        List<Desktop> desktops = new ArrayList<>(desktopArray.length());
        for (int i = 0; i < desktopArray.length(); i++) {
            JSONObject desktopItem = desktopArray.getJSONObject(i);
            Desktop desktop = new Desktop();
            desktop.setId("" + desktopItem.optLong("id"));
            desktop.setName(desktopItem.optString("name"));
            desktop.setType(desktopItem.optInt("type"));
            desktop.setIp(desktopItem.optString("ip"));
            desktop.setPort(desktopItem.optInt("port"));
            desktop.setDomain(desktopItem.optString("domain"));
            desktop.setUserName(desktopItem.optString("username"));
            desktop.setPassword(desktopItem.optString("password"));
            desktop.setSrcId(desktopItem.optInt("src_id"));
            desktop.setProperty(desktopItem.optInt("property"));
            desktop.setOrigSrcId(desktopItem.optInt("orig_src_id"));
            // The default of 0 is given explicitly. getDesktop instead derives 1 or 2 from the
            // boolean "share".
            desktop.setShareStatus(desktopItem.optInt("share_status", 0));
            desktop.setValidFrom(desktopItem.optLong("valid_from"));
            desktop.setValidUntil(desktopItem.optLong("valid_until"));
            desktop.setRemark(desktopItem.optString("remark"));
            desktop.setP2p_id(desktopItem.optString("p2p_id"));
            desktop.setAllowShare(desktopItem.optBoolean("allow_share"));
            desktop.setPermission(desktopItem.optString("privilege"));
            desktop.setNeedSecondVerify(desktopItem.optInt("sub_privilege"));
            desktop.setCatalog(desktopItem.optInt("catalog"));
            desktop.setSerial_id(desktopItem.optString("serial_code"));
            desktop.setCanShareMeeting(desktopItem.optBoolean("can_share_meeting"));
            desktop.setDeviceMode(desktopItem.optInt("device_mode"));
            desktop.setDeviceName(desktopItem.optString("device_name"));
            desktop.setLinkStatus(desktopItem.optInt("link_status"));
            {
                // As in getDesktop, nested "vpn" and "from" data are copied only when present, and
                // otherwise the Desktop keeps its defaults.
                JSONObject vpn = desktopItem.optJSONObject("vpn");
                if (vpn != null) {
                    desktop.setVpnIp(vpn.optString("vpn_ip"));
                    desktop.setVpnPort(vpn.optInt("vpn_port"));
                    desktop.setVpnType(vpn.optInt("vpn_type"));
                    desktop.setVpnHub(vpn.optString("vpn_hub"));
                    desktop.setVpnAccount(vpn.optString("vpn_account"));
                    desktop.setVpnPassword(vpn.optString("vpn_password"));
                }
            }

            {
                JSONObject from = desktopItem.optJSONObject("from");
                if (from != null) {
                    desktop.setFromMobile(from.optString("mobile"));
                    desktop.setFromNickName(from.optString("nickname"));
                    desktop.setFromImUser(from.optString("im_username"));
                }
            }

            desktop.scanKey = desktopItem.optString("powerdude_scan_key");
            desktop.xzRemark = desktopItem.optString("powerdude_remark");
            desktop.setMessage_privilege(desktopItem.optString("message_privilege"));
            desktop.setOrig_id(desktopItem.optInt("orig_id"));
            desktops.add(desktop);
        }
        return desktops;
    }

    /**
     * Creates a desktop on the server, so no desktop_id is sent. The success lambda does not look
     * at response.isSuccess(); it always calls successCallback and then clears the cache.
     */
    public void save(Desktop desktop, BizIgnoreResultListener successCallback, BizFailListener failCallback) {
        String token = userService.getCurrentUserToken();
        LogUtils.v("desktop", "save action begin....");
        ChatServerRequest.build().url("/business/user/desktop/add")
            .param("token", token)
            .param("name", desktop.getName())
            .param("ip", desktop.getIp())
            .param("port", desktop.getPort())
            .param("domain", desktop.getDomain())
            .param("username", desktop.getUserName())
            .param("password", desktop.getPassword())
            .param("src_id", desktop.getSrcId())
            .param("type", desktop.getType())
            .param("p2p_id", desktop.getP2p_id())
            .success(response -> {
                if (successCallback != null) {
                    successCallback.callback();
                }
                // Clearing the cache after adding a desktop makes the next listPreferCached fetch
                // from the server instead of returning a list without the new entry.
                clearCache();
            }).fail(response -> {
                if (failCallback != null) {
                    failCallback.callback(response.code(), response.message());
                }
            }).get();
    }

    public void delete(String id, BizIgnoreResultListener successCallback, BizFailListener failCallback) {
        String token = userService.getCurrentUserToken();
        LogUtils.v("desktop", "delete action begin....");
        // Deletes a single desktop by "desktop_id". deleteDesktops covers several ids in one POST.
        ChatServerRequest.build().url("/business/user/desktop/delete")
            .param("token", token)
            .param("desktop_id", id)
            .success(response -> {
                if (successCallback != null) {
                    successCallback.callback();
                }
                clearCache();
            }).fail(response -> {
                if (failCallback != null) {
                    failCallback.callback(response.code(), response.message());
                }
            }).get();
    }

    public void update(Desktop desktop, BizIgnoreResultListener successCallback, BizFailListener failCallback) {
        String token = userService.getCurrentUserToken();
        LogUtils.v("desktop", "save action begin....");
        // Sends the id with the editable fields, and the cache is cleared after a successful edit.
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build().url("/business/user/desktop/edit")
            .param("token", token)
            .param("desktop_id", desktop.getId())
            .param("name", desktop.getName())
            .param("ip", desktop.getIp())
            .param("port", desktop.getPort())
            .param("username", desktop.getUserName())
            .param("password", desktop.getPassword());
        // The domain parameter is left out when it is null. A null domain therefore does not
        // appear in the request.
        if (desktop.getDomain() != null) {
            requestWrapper.param("domain", desktop.getDomain());
        }
        requestWrapper.success(response -> {
                if (successCallback != null) {
                    successCallback.callback();
                }
                clearCache();
            }).fail(response -> {
                if (failCallback != null) {
                    failCallback.callback(response.code(), response.message());
                }
            }).get();
    }

    public void getShareDesktop(String uuid, GetListener getListener, BizFailListener failListener) {
        // Loads a share offer by uuid. The fields are read from the top level of the response, not
        // from a "data" object as in getDesktop.
        ChatServerRequest.build().url("/business/user/desktop/share/showfrom")
            .param("token", UserService.getInstance().getCurrentUserToken())
            .param("uuid", uuid)
            .success(response -> {
                Desktop desktop = new Desktop();
                desktop.setFromMobile(response.optString("mobile"));
                desktop.setName(response.optString("desktop_name"));
                desktop.setValidFrom(response.optLong("valid_from"));
                desktop.setValidUntil(response.optLong("valid_until"));
                desktop.setRemark(response.optString("remark"));
                desktop.setAllowShare(response.optBoolean("allow_share"));
                desktop.setPermission(response.optString("privilege"));
                // The shared desktop's id goes through setDesktop_id, not setId. Code that reads
                // getId on this object will not find it.
                desktop.setDesktop_id(response.optString("desktop_id"));
                desktop.setProperty(response.optInt("property"));
                desktop.setOrigSrcId(response.optInt("orig_src_id"));
                desktop.setNeedSecondVerify(response.optInt("sub_privilege"));
                desktop.setSerial_id(response.optString("serial_code"));
                desktop.setFromNickName(response.optString("nickname"));
                if (getListener != null) {
                    getListener.callback(desktop);
                }
            }).fail(response -> {
                if (failListener != null) {
                    failListener.callback(response.code(), response.message());
                }
            }).get();
    }

    public void addShareDesktop(String uuid, GetListener successCallback, BizFailListener failCallback) {
        // Accepts a share offer by uuid. The cache is cleared even when successCallback is null.
        ChatServerRequest.build().url("/business/user/desktop/share/addfrom")
            .param("token", UserService.getInstance().getCurrentUserToken())
            .param("uuid", uuid)
            .success(json -> {
                if (successCallback != null) {
                    Desktop desktop = new Desktop();
                    // The Desktop passed back carries only desktop_id, which defaults to an empty
                    // string when the reply lacks it.
                    desktop.setDesktop_id(json.optString("desktop_id", ""));
                    successCallback.callback(desktop);
                }
                clearCache();
            }).fail(json -> {
                if (failCallback != null) {
                    failCallback.callback(json.code(), json.message());
                }
            }).get();
    }

    public void getEncryptDesktop(String data, GetListener successCallback, BizFailListener failCallback) {
        ChatServerRequest.build().url("/business/user/desktop/encrypt/show")
            .param("token", UserService.getInstance().getCurrentUserToken())
            .param("data", data)
            .success(response -> {
                try {
                    // "data" is itself a JSON string and is parsed again. If it does not parse,
                    // the error is logged and failCallback gets code -104. This payload
                    // uses "srcid" and "p2pid", unlike "src_id" and "p2p_id" elsewhere.
                    JSONObject json = new JSONObject(response.optString("data"));
                    // No id is set on this Desktop, and fields not read below keep their defaults.
                    Desktop desktop = new Desktop();
                    desktop.setName(json.optString("name"));
                    desktop.setIp(json.optString("ip"));
                    desktop.setPort(json.optInt("port"));
                    desktop.setDomain(json.optString("domain"));
                    desktop.setUserName(json.optString("username"));
                    desktop.setPassword(json.optString("password"));
                    desktop.setSrcId(json.optInt("srcid"));
                    desktop.setType(json.optInt("type"));
                    desktop.setP2p_id(json.optString("p2pid"));
                    desktop.setProperty(json.optInt("property"));
                    desktop.setOrigSrcId(json.optInt("orig_src_id"));
                    if (successCallback != null) {
                        successCallback.callback(desktop);
                    }
                } catch (JSONException e) {
                    Log.e("desktop", "error json", e);
                    if (failCallback != null) {
                        failCallback.callback(-104, "系统错误");
                    }
                }
            }).fail(json -> {
                if (failCallback != null) {
                    failCallback.callback(json.code(), json.message());
                }
            }).get();
    }

    /**
     * Returns without calling either callback when ids is null or empty, so a caller waiting on a
     * callback must check for this case first.
     */
    public void getUnSelectList(List<String> ids, ReqCallback successCallback, BizFailListener failCallback) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        String desktopIds = "";
        // Joins the ids with commas, for example ["3","7"] gives "3,7". The check is on the text
        // built so far, so a leading empty id adds no comma: ["","7"] gives "7".
        for (String id : ids) {
            if (!TextUtils.isEmpty(desktopIds)) {
                desktopIds += ",";
            }
            desktopIds += id;
        }
        LogUtils.v("desktop", desktopIds);
        String token = userService.getCurrentUserToken();
        // Sent by POST with URLENCODED_JSON, and the raw response goes to ReqCallback without
        // being parsed here.
        ChatServerRequest.build().url("/business/user/desktop/relevance")
            .contentType(JsonRestRequest.URLENCODED_JSON)
            .param("token", token)
            .param("desktop_ids", desktopIds)
            .success(response -> {
                if (successCallback != null) {
                    successCallback.callback(response);
                }
            }).fail(response -> {
                if (failCallback != null) {
                    failCallback.callback(response.code(), response.message());
                }
            }).post();
    }

    /**
     * Like save, delete, update and addShareDesktop, this clears the offline cache on success.
     */
    public void deleteDesktops(List<String> ids, BizIgnoreResultListener successCallback, BizFailListener failCallback) {
        // As in getUnSelectList, a null or empty list returns silently with no callback.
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
        // The comma-joined ids are sent by POST in one batch request.
        ChatServerRequest.build().url("/business/user/desktop/batchDel")
            .contentType(JsonRestRequest.URLENCODED_JSON)
            .param("token", token)
            .param("desktop_ids", desktopIds)
            .success(response -> {
                if (successCallback != null) {
                    successCallback.callback();
                }
                clearCache();
            }).fail(response -> {
                if (failCallback != null) {
                    failCallback.callback(response.code(), response.message());
                }
            }).post();
    }

    /**
     * The ids arrive already formatted by the caller and are sent unchanged. This is the only
     * method here that asks for both callbacks on the main thread, while the others use the
     * request's default thread.
     */
    public void sortDesktops(String ids, BizIgnoreResultListener successCallback, BizFailListener failCallback) {
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build().url("/business/user/desktop/sort")
                .param("token", token)
                .param("desktop_ids", ids)
                .successOnMainThread(true)
                .failOnMainThread(true)
                .success(response -> {
                    if (successCallback != null) {
                        successCallback.callback();
                    }
                }).fail(response -> {
                    if (failCallback != null) {
                        failCallback.callback(response.code(), response.message());
                    }
                }).post();
    }

    /**
     * Can receive null from getDesktop when the reply has no "data" object.
     */
    public interface GetListener {
        void callback(Desktop desktop);
    }

    /**
     * Parse failures arrive here as an empty list. The offline path of list() also uses this
     * listener.
     */
    public interface ListListener {
        void callback(List<Desktop> desktops);
    }

    public interface CountListener {
        void callback(int count);
    }

    /**
     * Receives null when the QR device reply cannot be parsed.
     */
    public interface CloudyDeviceListener {
        void callback(CloudyDesktopDeviceData data);
    }
    /**
     * Receives null if building the verify-code result throws.
     */
    public interface VerifyCodeListener {
        void callback(VerifyCodeData data);
    }
    /**
     * -1 means the reply had no usable "desktop_id".
     */
    public interface CloudyDesktopIdListener {
        void callback(long desktopId);
    }

    /**
     * Either list can be null when the matching array is absent from the reply. Both are empty
     * lists after a parse error.
     */
    public interface GetDesktopAndGroupListListener {
        void callback(List<Desktop> desktops, List<DesktopWithGroupInfo> groupDesks);
    }
}
