/*
 * Loads, caches and changes the current user's third-party site accounts through chat-server
 * requests. The public list variants all route into the private list method. When the device is
 * offline, that method answers from the "powerone" key-value store, using the key getCacheKey
 * picks. When online, it fetches the list, parses it with getCloudAccounts, saves the raw JSON
 * array under that same key and then calls back. Single-account, share, unbind, batch-delete and
 * sort requests each send the current user token and pass server failures to a BizFailListener as
 * code and message. After a successful unbind the cache is cleared.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanvalor.xhcommonlib.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.cloudaccount.SiteAccount;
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

@SuppressWarnings("WeakerAccess")
public class SiteAccountService {

    /**
     * Base cache key, used unchanged for the unfiltered list; the PowerONE-only and
     * without-PowerONE keys append a suffix to it.
     */
    private static final String CACHE_KEY_PRE = "OFFLINE_CLOUD_ACCOUNT_DATA_LIST";

    private UserService userService = UserService.getInstance();

    /**
     * volatile goes with the double-checked locking in getInstance, so a thread outside the lock
     * never sees a partly built instance.
     */
    private static volatile SiteAccountService instance;
    private KeyValueDao dao;
    private SiteAccountService(){
        dao = KeyValueDao.getDao("powerone");
    }

    public static SiteAccountService getInstance() {
        if (instance == null) {
            synchronized (SiteAccountService.class){
                if(instance ==null){
                    instance = new SiteAccountService();
                }
            }
        }

        return instance;
    }

    private static String getPoweroneOnlyCacheKey(){
        return CACHE_KEY_PRE + "_POWERONE_ONLY";
    }

    private static String getWithoutPoweroneCacheKey(){
        return CACHE_KEY_PRE + "_WITHOUT_POWERONE";
    }

    public void list(String includeThirdPartyIds, String excludeThirdPartyIds, ListListener successCallback, BizFailListener failCallback) {
            list(includeThirdPartyIds,excludeThirdPartyIds,null,successCallback,failCallback);
    }

    public void listWithoudShared(ListListener successCallback, BizFailListener failCallback) {
        list(null,null,true,successCallback,failCallback);
    }

    /**
     * Offline callers always get the cached copy through successCallback and never through
     * failCallback; an absent or unreadable cache gives an empty list.
     */
    private void list(String includeThirdPartyIds, String excludeThirdPartyIds, Boolean editable, ListListener successCallback, BizFailListener failCallback){
        String cacheKey = getCacheKey(includeThirdPartyIds,excludeThirdPartyIds,editable);
        if (!XiaohuiApp.getApp().isConnected()) {
            successCallback.callback(getCachedList(cacheKey));
            return;
        }

        String token = userService.getCurrentUserToken();

        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build()
                .url("/business/user/thirdparty/list")
                .param("token", token);
        if(!TextUtils.isEmpty(includeThirdPartyIds)) {
            requestWrapper.param("thirdparty_id", includeThirdPartyIds);
        }
        if(!TextUtils.isEmpty(excludeThirdPartyIds)) {
            requestWrapper.param("exc_thirdparty_ids", excludeThirdPartyIds);
        }
        // The flag is only sent when given, so the public list overload (null) leaves it off while
        // listWithoudShared sends true.
        if(editable != null) {
            requestWrapper.param("editable", editable);
        }

        requestWrapper
                .success(resp -> {
                    try {
                        // Parsing runs before dao.save, so a response whose data fails to parse is
                        // never written to the cache.
                        JSONArray data = resp.getJSONArray("data");
                        List<SiteAccount> siteAccounts = getCloudAccounts(data);
                        dao.save(cacheKey, data.toString());

                        LogUtils.v("powerone", "powerone size...." + siteAccounts.size());

                        successCallback.callback(siteAccounts);

                    } catch (Exception e) {
                        Log.e("powerone", "error when getting list from server. ", e);
                        // A malformed response is still reported as a success with an empty list;
                        // failCallback only receives transport or server failures.
                        successCallback.callback(Collections.emptyList());
                    }
                })
                .fail(resp -> failCallback.callback(resp.code(), resp.message()))
                .get();
    }

    public void getSiteAccount(String thirdPartyId, SiteAccountListener successListener, BizFailListener failCallback){
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build()
                .url("/business/user/thirdparty/get")
                .param("token", token)
                .param("user_thirdparty_id", thirdPartyId)
                .success(resp -> {
                    int code = resp.code();
                    SiteAccount siteAccount;
                    // A code 0 response without a "data" object goes to failCallback.
                    if(code == 0){
                        JSONObject data = resp.optJSONObject("data");
                        if(data != null){
                            siteAccount = getSiteAccount(data);
                            successListener.callback(siteAccount);
                        }else {
                            failCallback.callback(resp.code(), resp.message());
                        }
                    }else {
                        failCallback.callback(resp.code(), resp.message());
                    }

                })
                .fail(resp -> failCallback.callback(resp.code(), resp.message()))
                .get();

    }
    @NonNull
    private SiteAccount getSiteAccount(JSONObject data) {
        SiteAccount siteAccount;
        siteAccount = new SiteAccount();
        siteAccount.setId(data.optString("id"));
        siteAccount.setThirdPartyId(data.optString("thirdparty_id"));
        siteAccount.setThirdPartyName(data.optString("thirdparty_name"));
        siteAccount.setUserName(data.optString("user_name"));
        siteAccount.setUserRole(data.optString("user_role"));
        siteAccount.setUserToken(data.optString("user_token"));
        siteAccount.setRefId(data.optString("ref_id"));
        // Missing src_id defaults to 1 and missing share_status to 0, the same defaults the list
        // parser uses.
        siteAccount.setSrcId(data.optInt("src_id", 1));
        siteAccount.setShareStatus(data.optInt("share_status", 0));
        siteAccount.setEditable(data.optBoolean("editable"));
        siteAccount.setAccessUrl(data.optString("access_url"));

        siteAccount.setRemark(data.optString("remark"));
        siteAccount.setValidFrom(data.optLong("valid_from"));
        siteAccount.setValidUntil(data.optLong("valid_until"));

        JSONObject from = data.optJSONObject("from");
        if(from != null) {
            siteAccount.setFromNickName(from.optString("nickname"));
            siteAccount.setFromMobile(from.optString("mobile"));
        }
        return siteAccount;
    }

    /**
     * Key choice, traced: a non-null editable gives null; include only, as in listPowerone ("1",
     * null), gives the _POWERONE_ONLY key; exclude only, as in listCloudAccountWithoutPowerone
     * (null, "1"), gives _WITHOUT_POWERONE; both or neither, as in listAll, gives the base key.
     */
    private String getCacheKey(String includeThirdPartyIds, String excludeThirdPartyIds, Boolean editable) {
        if(editable != null){
            return null;
        }
        String cacheKey = CACHE_KEY_PRE;
        if(!TextUtils.isEmpty(includeThirdPartyIds) && TextUtils.isEmpty(excludeThirdPartyIds)){
            cacheKey = getPoweroneOnlyCacheKey();
        }
        if(TextUtils.isEmpty(includeThirdPartyIds) && !TextUtils.isEmpty(excludeThirdPartyIds)){
            cacheKey = getWithoutPoweroneCacheKey();
        }
        return cacheKey;
    }

    public void listPowerone(ListListener successCallback, BizFailListener failCallback) {
        list("1",null,successCallback,failCallback);
    }

    public void listPoweroneRoot(ListListener successCallback, BizFailListener failCallback) {
        // Root filtering happens after the fetch, so the cache holds every PowerONE account and
        // getPoweroneRootCacheList has to filter again on each read.
        list("1",null,list -> {
            List<SiteAccount> result = filterRootOnly(list);
            successCallback.callback(result);
        },failCallback);
    }

    public List<SiteAccount> getPoweroneRootCacheList() {
        List<SiteAccount> cached = getPoweroneOnlyCachedList();
        return filterRootOnly(cached);
    }

    /**
     * Returns a new list in the input order, holding only accounts whose isRoot() is true; an
     * empty input gives an empty list.
     */
    private List<SiteAccount> filterRootOnly(List<SiteAccount> cached) {
        List<SiteAccount> result = new ArrayList<>();
        for(int i=0;i<cached.size();++i){
            SiteAccount cloudAccount = cached.get(i);
            if(cloudAccount.isRoot()){
                result.add(cloudAccount);
            }
        }
        return result;
    }

    /**
     * 使用之前list接口后，缓存的数据
     */
    public void listCloudAccountWithoutPoweronePreferCached(ListListener successCallback, BizFailListener failCallback){
        // A non-empty cached list is returned without any request; an empty one triggers the
        // normal list path, which offline falls back to the same cache.
        List<SiteAccount> cachedList = getWithoutPoweroneCachedList();
        if(cachedList != null && !getWithoutPoweroneCachedList().isEmpty()){
            successCallback.callback(cachedList);
        }else {
            listCloudAccountWithoutPowerone(successCallback,failCallback);
        }

    }

    public void listCloudAccountWithoutPowerone(ListListener successCallback, BizFailListener failCallback){
        list(null,"1",successCallback,failCallback);
    }

    public void listAll(ListListener successCallback, BizFailListener failCallback){
        list(null,null,successCallback,failCallback);
    }

    public List<SiteAccount> getPoweroneOnlyCachedList(){
        String cacheKey = getPoweroneOnlyCacheKey();
        return getCachedList(cacheKey);
    }

    public List<SiteAccount> getWithoutPoweroneCachedList(){
        String cacheKey = getWithoutPoweroneCacheKey();
        return getCachedList(cacheKey);
    }

    public List<SiteAccount> getCachedList(){
        return getCachedList(CACHE_KEY_PRE);
    }

    /**
     * A missing key and a stored value that cannot be parsed both give Collections.emptyList(),
     * which is immutable, so callers must not add to the result.
     */
    private List<SiteAccount> getCachedList(String cacheKey) {

        if(dao.has(cacheKey)){
            String cache;
            try {
                cache = dao.get(cacheKey);
                JSONArray data = new JSONArray(cache);
                return getCloudAccounts(data);
            } catch (Exception e) {
                return Collections.emptyList();
            }
        }else {
            return Collections.emptyList();
        }
    }

    public void clearCache(){
        dao.clear();
    }


    @NonNull
    public List<SiteAccount> getCloudAccounts(JSONArray data) throws JSONException {
        // Null or empty input gives an immutable empty list; otherwise a new ArrayList is returned
        // in array order.
        if(data == null || data.length() == 0){
            return Collections.emptyList();
        }
        List<SiteAccount> result = new ArrayList<>();
        for(int i=0;i<data.length();++i){
            JSONObject item = data.getJSONObject(i);
            SiteAccount cloudAccount = new SiteAccount();
            // id is read as an int and turned into text, so 12 becomes "12" and a missing id
            // becomes "0".
            cloudAccount.setId(String.valueOf(item.optInt("id")));
            cloudAccount.setThirdPartyId(item.optString("thirdparty_id"));
            // getString throws JSONException when thirdparty_name is absent, which aborts the
            // whole parse; in list that ends in an empty success result with nothing cached.
            cloudAccount.setThirdPartyName(item.getString("thirdparty_name"));

            cloudAccount.setUserName(item.optString("user_name"));
            cloudAccount.setUserRole(item.optString("user_role"));
            cloudAccount.setUserToken(item.optString("user_token"));
            cloudAccount.setRefId(item.optString("ref_id"));
            cloudAccount.setAccessUrl(item.optString("access_url"));
            cloudAccount.setSrcId(item.optInt("src_id",1));
            cloudAccount.setShareStatus(item.optInt("share_status",0));

            cloudAccount.setValidFrom(item.optLong("valid_from"));
            cloudAccount.setValidUntil(item.optLong("valid_until"));

            JSONObject from = item.optJSONObject("from");
            if(from != null) {
                cloudAccount.setFromMobile(from.optString("mobile"));
                cloudAccount.setFromNickName(from.optString("nickname"));
            }
            cloudAccount.setRemark(item.optString("remark"));
            result.add(cloudAccount);
        }
        return result;
    }

    public void unbind(SiteAccount account, BizIgnoreResultListener unbingCallback, BizFailListener failCallback) {
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build()
                .url("/business/user/thirdparty/unbind")
                .param("token", token)
                .param("user_thirdparty_id", account.getId())
                .success(resp -> {
                    // The caller is notified before the cache is cleared, so a cached read made
                    // inside the callback still sees the old lists.
                    unbingCallback.callback();
                    clearCache();
                })
                .fail(resp -> failCallback.callback(resp.code(), resp.message()))
                .get();
    }

    public void addShareSiteAccount(String uuid, BizIgnoreResultListener successListener,BizFailListener failCallback){
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build()
                .url("/business/user/thirdparty/share/addfrom")
                .param("token", token)
                .param("uuid", uuid)
                .success(resp -> {
                    int code = resp.code();
                    // A success response is passed to successListener only when its code is 0; any
                    // other code goes to failCallback.
                    if(code == 0){
                        successListener.callback();
                    }else {
                        failCallback.callback(resp.code(), resp.message());
                    }

                })
                .fail(resp ->   failCallback.callback(resp.code(), resp.message()))
                .get();

    }

    public void getShareSiteAccount(String uuid, SiteAccountListener successListener, BizFailListener failCallback){
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build()
                .url("/business/user/thirdparty/share/showfrom")
                .param("token", token)
                .param("uuid", uuid)
                .success(resp -> {
                    int code = resp.code();
                    SiteAccount siteAccount;
                    // Fields are read from the top level of the response rather than from a "data"
                    // object. The shared account's id is stored with setSiteAccountId, not setId.
                    if(code == 0){
                        siteAccount = new SiteAccount();
                        siteAccount.setFromMobile(resp.optString("mobile"));
                        siteAccount.setUserName(resp.optString("user_name"));
                        siteAccount.setValidFrom(resp.optLong("valid_from"));
                        siteAccount.setValidUntil(resp.optLong("valid_until"));
                        siteAccount.setRemark(resp.optString("remark"));
                        siteAccount.setFromNickName(resp.optString("nickname"));
                        siteAccount.setSiteAccountId(resp.optString("user_thirdparty_id"));
                        successListener.callback(siteAccount);
                    }else {
                        failCallback.callback(resp.code(), resp.message());
                    }

                })
                .fail(resp ->   failCallback.callback(resp.code(), resp.message()))
                .get();

    }

    public interface SiteAccountListener {
        void callback(SiteAccount account);
    }

    public interface ListListener {
        void callback(List<SiteAccount> siteAccounts);
    }

    public void deleteSiteAccountDesktops(List<String> desktops, BizIgnoreResultListener successCallback, BizFailListener failCallback){
        // A null or empty list returns at once, and neither callback is called.
        if(desktops==null || desktops.isEmpty()) {
            return;
        }
        // Builds a comma-separated id string, for example ["3", "7"] gives "3,7".
        String desktopIds="";
        for (String desktop:desktops) {
            if(!TextUtils.isEmpty(desktopIds)) desktopIds+=",";
            desktopIds += desktop;
        }
        LogUtils.v("desktop", desktopIds);
        String token=userService.getCurrentUserToken();
        ChatServerRequest.build()
                .url("/business/user/thirdparty/batchDel")
                .contentType(JsonRestRequest.URLENCODED_JSON)
                .param("token",token)
                .param("user_thirdParty_ids",desktopIds)
                .success(result -> {
                    successCallback.callback();
                })
                .fail(result -> {
                    failCallback.callback(result.code(), result.message());
                })
                .post();
    }

    public void sortThirdparty(String ids, BizIgnoreResultListener successCallback, BizFailListener failCallback) {
        String token=userService.getCurrentUserToken();
        ChatServerRequest.build()
                .url("/business/user/thirdparty/sort")
                .param("token",token)
                .param("user_thirdparty_ids",ids)
                .successOnMainThread(true)
                .failOnMainThread(true)

                .success(resp -> successCallback.callback())
                .fail(resp -> failCallback.callback(resp.code(), resp.message()))

                .post();

    }
}
