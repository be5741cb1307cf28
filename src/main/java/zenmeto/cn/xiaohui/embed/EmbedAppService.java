/*
 * Fetches a user's embedded-app data from a chat server, turns the JSON into SysEmbedment and
 * EmbedmentInfo objects, and saves the raw JSON arrays in a key-value store named "embed". Each
 * store entry is keyed per IM user. When the app reports no connection, the saved arrays are
 * parsed instead of calling the server. For the user's own list, a failed request also falls back
 * to the saved array. Lookups such as getEmbedmentInfo only ever read that saved copy, so they
 * return whatever the last successful listMyEmbedment stored. The bind, create, unbind and decode
 * calls each send one request and hand the response fields to a listener interface; all share the
 * single instance from getInstance and its store handle.
 */
package zenmeto.cn.xiaohui.embed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatkitViewBean;
import zenmeto.cn.xiaohui.im.EmbedChatkitViewBean;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.ImNotificationHandler;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmbedAppService {
    /**
     * Eagerly built shared instance returned by getInstance; the store handle below lives on it.
     */
    private static final EmbedAppService INSTANCE = new EmbedAppService();
    public final static int TYPE_HARD_EMBED = 1;
    public final static int TYPE_SOFT_EMBED = 2;
    /**
     * Named values for the integer flag the server returns from createHardnessEmbed and in each
     * embedment's "flag" field. The methods here pass that flag on without comparing it to these
     * constants.
     */
    public static final int FLAG_CREATING = 1;
    public static final int FLAG_BIND_SUCCESS = 2;
    public static final int FLAG_UPGRADING = 3;
    public static final int FLAG_FAILED = 4;
    /**
     * One store for all users; entries are kept apart only by the per-user key prefixes from
     * getSysEmbedKey and getMyEmbedmentKey. Each value is a JSON array string exactly as received.
     */
    private KeyValueDao dao = KeyValueDao.getDao("embed");
    private static String TAG = EmbedAppService.class.getSimpleName();


    public static EmbedAppService getInstance() {
        return INSTANCE;
    }

    /**
     * Parses the saved catalog for the current user. A missing, blank or unparsable value gives an
     * immutable empty list; a good value gives a mutable LinkedList, so callers must not rely on
     * being able to modify the result.
     */
    private List<SysEmbedment> listSysEmbedmentCache() {

        User currentUser = UserService.getInstance().getCurrentUser();
        String key = getSysEmbedKey(currentUser);
        String value = dao.get(key);
        if(!StringUtils.isBlank(value)){
            try {
                JSONArray data = new JSONArray(value);
                return getSysEmbedments(data);
            } catch (JSONException e) {
                Log.e(TAG,e.getMessage(),e);
            }
        }
        return Collections.emptyList();
    }

    /**
     * Same pattern as listSysEmbedmentCache, but for the user's bound embedments; it needs a
     * current user to build the key.
     */
    private List<EmbedmentInfo> listMyEmbedmentCache() {
        User currentUser = UserService.getInstance().getCurrentUser();
        String key = getMyEmbedmentKey(currentUser.getImUser());
        String value = dao.get(key);
        if(!StringUtils.isBlank(value)){
            try {
                JSONArray data = new JSONArray(value);
                return getEmbedApps(data);
            } catch (JSONException e) {
                Log.e(TAG,e.getMessage(),e);
            }
        }
        return Collections.emptyList();
    }


    /**
     * Works for any IM user name, not only the current one, and parses the saved JSON again on
     * every call; there is no in-memory copy. Keys in the result carry the domain suffix added in
     * getEmbedAppMap. Any read or parse failure yields an immutable empty map.
     */
    public Map<String,EmbedmentInfo> mapMyEmbedmentCache(@NonNull String imUserName) {
        String key = getMyEmbedmentKey(imUserName);
        String value = dao.get(key);
        if(!StringUtils.isBlank(value)){
            try {
                JSONArray data = new JSONArray(value);
                return getEmbedAppMap(data);
            } catch (JSONException e) {
                Log.e(TAG,e.getMessage(),e);
            }
        }
        return Collections.emptyMap();
    }

    /**
     * 从缓存中获取约定的AbstractIm基类
     * @param targetAtDomain
     * @return
     */
    @Nullable
    public EmbedInfoAbstractIm getEmbedInfo(@NonNull User currentUser,String targetAtDomain){
        // Builds a chat identity from the saved entry: the nickname comes from the outer account
        // description and the avatar from the embedment icon. Returns null when the target is not
        // in the saved list, for example before any successful listMyEmbedment.
        EmbedmentInfo embedmentInfo = getEmbedmentInfo(currentUser, targetAtDomain);
        if(embedmentInfo != null){
            EmbedInfoAbstractIm embedInfo = new EmbedInfoAbstractIm();
            embedInfo.setImUserNameAtDomain(targetAtDomain);
            embedInfo.setNickName(embedmentInfo.getOuterAccountDesc());
            embedInfo.setAvatar(embedmentInfo.getIcon());
            return embedInfo;
        }
        return null;
    }

    public EmbedmentInfo getEmbedmentInfo(@NonNull User currentUser,String targetAtDomain){
        return getEmbedmentInfo(currentUser.getImUser(),targetAtDomain);
    }

    public EmbedmentInfo getEmbedmentInfo(String imUserName, String targetAtDomain) {
        Map<String, EmbedmentInfo> infoMap = mapMyEmbedmentCache(imUserName);
        // targetAtDomain must include the domain suffix, because map keys are imUserName plus
        // suffix. An entry with im_user_name "abc" is found only under "abc" followed by that
        // suffix; a lookup for plain "abc" returns null.
        return infoMap.get(targetAtDomain);
    }



    /**
     * When offline, the listener is called at once on the caller's thread with the saved catalog.
     * When online, success and failure callbacks both run off the main thread. Unlike
     * listMyEmbedment, a failed request does not fall back to the saved copy; only failListener is
     * called.
     */
    public void listSysEmbedment(int type,SysEmbedmentListener sysEmbedmentListener, BizFailListener failListener) {
        if(!XiaohuiApp.getApp().isConnected()){
            sysEmbedmentListener.callback(listSysEmbedmentCache());
            return;
        }
        User currentUser = UserService.getInstance().getCurrentUser();
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build().url("/business/sys/embedment/list").param("token", currentUser.getToken());
        requestWrapper.param("type",type);
        requestWrapper.successOnMainThread(false).failOnMainThread(false);
        requestWrapper.success(response -> {
            JSONArray data = response.optJSONArray("data");
            // The key ignores the requested type, so fetches for different types replace one
            // another. The offline path returns whichever type was fetched last.
            String key = getSysEmbedKey(currentUser);
            if(data != null){
                dao.save(key,data.toString());
            }else{
                dao.remove(key);
            }
            // A null data array still produces an empty list, so the listener always gets a
            // non-null list.
            LinkedList<SysEmbedment> list = getSysEmbedments(data);
            sysEmbedmentListener.callback(list);
        }).fail(response -> {
            failListener.callback(response.code(),response.message());
        }).get();
    }

    @NonNull
    private String getSysEmbedKey(User currentUser) {
        return "sysembed_"+currentUser.getImUser();
    }

    private String getMyEmbedmentKey(String imUserName){
        return "embedlist_"+imUserName;
    }

    @NonNull
    private LinkedList<SysEmbedment> getSysEmbedments(JSONArray data) {
        LinkedList<SysEmbedment> list = new LinkedList<>();
        if(data != null) {
            for (int i = 0; i < data.length(); i++) {
                // opt getters fill absent fields with 0 or an empty string instead of throwing.
                JSONObject item = data.optJSONObject(i);
                SysEmbedment sysEmbedment = new SysEmbedment();
                sysEmbedment.setId(item.optLong("id"));
                sysEmbedment.setName(item.optString("name"));
                sysEmbedment.setType(item.optInt("type"));
                sysEmbedment.setAgentType(item.optString("agent_type"));
                sysEmbedment.setAgentVersion(item.optString("agent_version"));
                sysEmbedment.setIcon(item.optString("icon"));
                sysEmbedment.setDescription(item.optString("description"));
                sysEmbedment.setReceivalUri(item.optString("receivalUri"));
                list.add(sysEmbedment);
            }
        }
        return list;
    }

    /**
     * 获取自己所有绑定的应用列表
     * @param listEmbedAppInfoListener
     */
    public void listMyEmbedment(ListEmbedAppInfoListener listEmbedAppInfoListener) {
        // The listener always receives a list and never an error. When offline, the saved list is
        // read on the IO pool. When online, success stores and parses the fresh array, and failure
        // falls back to the saved array. Either way the callback runs off the main thread.
        if(!XiaohuiApp.getApp().isConnected()){
            ThreadPoolUtils.executeOnIo(()->{
                List<EmbedmentInfo> cachedList = listMyEmbedmentCache();
                listEmbedAppInfoListener.callback(cachedList);
            });
            return;
        }
        User currentUser = UserService.getInstance().getCurrentUser();
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build().url("/business/user/embedment/list").param("token", currentUser.getToken());
        requestWrapper.successOnMainThread(false).failOnMainThread(false);
        requestWrapper.success(response -> {
            JSONArray data = response.optJSONArray("data");
            // currentUser was captured before the request, so the result is saved under the user
            // who started it even if the current user changes meanwhile.
            String key = getMyEmbedmentKey(currentUser.getImUser()) ;
            if(data != null){
                dao.save(key,data.toString());
            }else{
                dao.remove(key);
            }
            LinkedList<EmbedmentInfo> embedApps = getEmbedApps(data);
            listEmbedAppInfoListener.callback(embedApps);
        }).fail(response -> {
            List<EmbedmentInfo> cachedList = listMyEmbedmentCache();
            listEmbedAppInfoListener.callback(cachedList);
        }).get();
    }

    public void tryInitAllUserEmbedments() {
        tryInitAllUserEmbedments(null);
    }

    /**
     * Runs listMyEmbedment on the IO scheduler. For each bound embedment it saves a welcome tip
     * into the chat data store under the embedment's IM name plus the domain suffix, then emits a
     * single true. The listener is called on the main thread for both success and error, so it
     * only signals completion. The returned Disposable lets the caller stop that delivery.
     */
    public Disposable tryInitAllUserEmbedments(BizIgnoreResultListener listener) {
        return Observable.unsafeCreate(subscriber -> listMyEmbedment(embedApps -> {
            for (EmbedmentInfo embedmentInfo : embedApps) {
                String targetNickName = embedmentInfo.getOuterAccountDesc();
                // The welcome text comes from a string resource, with the embedment name as its
                // format argument. The nickname shown is the outer account description.
                IMChatDataDao.getInstance().saveEmbedmentTip(XiaohuiApp.getApp().getString(R.string.embedapp_welcome_use,embedmentInfo.getName()), embedmentInfo.getImUserName()+ "@chat.example",embedmentInfo.getIcon(),targetNickName);
            }
            subscriber.onNext(true);
        })).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(flag->{
            if(listener != null)
                listener.callback();
        },e->{
            if(listener != null)
                listener.callback();
        });
    }

    /**
     * Turns the embedment's menus into chat-kit buttons, with each numeric id converted to a
     * string. A null info or null menus gives an immutable empty list; an empty menu list gives an
     * empty LinkedList.
     */
    public List<ChatkitViewBean> getChatkits(EmbedmentInfo userEmbedmentInfo) {
        if(userEmbedmentInfo != null){
            List<EmbedmentMenu> menus = userEmbedmentInfo.getMenus();
            if(menus != null){
                LinkedList<ChatkitViewBean> list = new LinkedList<>();
                for (EmbedmentMenu menu : menus) {
                    EmbedChatkitViewBean embedChatkitViewBean = new EmbedChatkitViewBean();
                    embedChatkitViewBean.setId(String.valueOf(menu.getId()));
                    embedChatkitViewBean.setIcon(menu.getIcon());
                    embedChatkitViewBean.setName(menu.getName());
                    embedChatkitViewBean.setUrl(menu.getUrl());
                    list.add(embedChatkitViewBean);
                }
                return list;
            }
        }
        return Collections.emptyList();
    }



    /**
     * Fetches one bound embedment by its user-embedment id. A response without a data object
     * reaches the listener as null, as allowed by EmbedAppInfoListener.
     */
    public void getEmbedment(long userEmbedmentId, EmbedAppInfoListener embedAppInfoListener,BizFailListener failListener) {
        User currentUser = UserService.getInstance().getCurrentUser();
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build().url("/business/user/embedment/get").param("user_embedment_id", userEmbedmentId);
        requestWrapper.param("token",currentUser.getToken());
        requestWrapper.successOnMainThread(false).failOnMainThread(false);
        requestWrapper.success(response -> {
            JSONObject data = response.optJSONObject("data");
            EmbedmentInfo embedmentInfo = getEmbedAppInfo(data);
            embedAppInfoListener.callback(embedmentInfo);
        }).fail(response -> {
            failListener.callback(response.code(),response.message());
        }).get();
    }

    /**
     * After the server confirms the unbind, the local conversation and the message history for the
     * target plus the domain suffix are deleted. The badge count is then recalculated, so it no
     * longer counts the removed conversation, and only after that is the caller notified. The
     * saved bound list in the store is left as it was.
     */
    public void unBindEmbedment(long userEmbedmentId, String target,BizIgnoreResultListener resultListener,BizFailListener failListener) {
        User currentUser = UserService.getInstance().getCurrentUser();
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build().url("/business/user/embedment/unbind").param("user_embedment_id", userEmbedmentId);
        requestWrapper.param("token",currentUser.getToken());
        requestWrapper.successOnMainThread(false).failOnMainThread(false);
        requestWrapper.success(response -> {
            CommonMessageService commonMessageService = CommonMessageService.getInstance();
            String targetAtDomain = target+ "@chat.example";
            commonMessageService.deleteSingleConversation(targetAtDomain);
            commonMessageService.deleteHistory(targetAtDomain);
            // 刷新消息提醒
            ImNotificationHandler.getInstance().setRedBadgeMsgNum();
            resultListener.callback();
        }).fail(response -> {
            failListener.callback(response.code(),response.message());
        }).post();
    }

    /**
     * The key and the catalog embedment id are posted. Unlike the list calls, user_embedment_id
     * and flag are read from the top level of the response rather than from "data"; an absent flag
     * reaches the listener as 0.
     */
    public void createHardnessEmbed(String key, long embedmentId, CreatingHardEmbedStatusListener creatingHardEmbedStatusListener, BizFailListener failListener) {
        User currentUser = UserService.getInstance().getCurrentUser();
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest
                .build()
                .url("/business/user/embedment/createhardness")
                .param("key", key)
                .param("embedment_id", embedmentId);
        requestWrapper.param("token",currentUser.getToken());
        requestWrapper.successOnMainThread(false).failOnMainThread(false);
        requestWrapper.success(response -> {
            long userEmbedmentId = response.optLong("user_embedment_id");
            int flag = response.optInt("flag");
            creatingHardEmbedStatusListener.callback(userEmbedmentId,flag);
        }).fail(response -> {
            failListener.callback(response.code(),response.message());
        }).post();
    }

    /**
     * 绑定硬链接的嵌入式应用
     */
    public void bindHardnessEmbed(long chatServerId, String xiaohui, String outerId, String agentType, String agentVersion, BindSuccessListener successListener, BizFailListener failListener) {
        // No callback thread is chosen here, so success and failure run on the request wrapper's
        // default threads. A response without user_embedment_id reports -1.
        User currentUser = UserService.getInstance().getCurrentUser();
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest
                .build()
                .url("/business/user/embedment/bindhardness").param("token", currentUser.getToken())
                .param("chatserver_id", chatServerId)
                .param("xiaohui", xiaohui)
                .param("outer_id", outerId)
                .param("agent_type", agentType)
                .param("agent_version", agentVersion);

        requestWrapper.success(response -> {
            long user_embedment_id = response.optLong("user_embedment_id", -1);
            successListener.callback(user_embedment_id);
        }).fail(response -> {
            failListener.callback(response.code(), response.message());
        }).post();

    }
    @NonNull
    public Map<String, EmbedmentInfo> getEmbedAppMap(JSONArray data) {
        Map<String, EmbedmentInfo> ret = new HashMap<>();
        if(data != null && data.length() > 0){
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                EmbedmentInfo embedmentInfo = getEmbedAppInfo(item);
                if(embedmentInfo != null){
                    ret.put(embedmentInfo.getImUserName()+"@chat.example",embedmentInfo);
                }
            }
        }
        return ret;
    }

    @NonNull
    private LinkedList<EmbedmentInfo> getEmbedApps(JSONArray data) {
        LinkedList<EmbedmentInfo> ret = new LinkedList<>();
        if(data != null && data.length() > 0){
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                EmbedmentInfo embedmentInfo = getEmbedAppInfo(item);
                if(embedmentInfo != null){
                    ret.add(embedmentInfo);
                }
            }
        }
        return ret;
    }

    @Nullable
    private EmbedmentInfo getEmbedAppInfo(JSONObject item) {
        if(item == null)
            return null;
        EmbedmentInfo embedmentInfo = new EmbedmentInfo();
        long id = item.optLong("id");
        embedmentInfo.setId(id);
        int flag = item.optInt("flag");
        embedmentInfo.setFlag(flag);
        String imUserName = item.optString("im_user_name");
        embedmentInfo.setImUserName(imUserName);
        // The server's login_name is stored as the outer id.
        String outerId = item.optString("login_name");
        embedmentInfo.setOuterId(outerId);
        JSONObject embedment = item.optJSONObject("embedment");
        if(embedment != null){
            long embedmentId = embedment .optLong("id");
            embedmentInfo.setEmbedmentId(embedmentId);
            String name = embedment.optString("name");
            embedmentInfo.setName(name);
            // The catalog type is read as a long here, while getSysEmbedments reads the same field
            // as an int.
            long type = embedment.optLong("type");
            embedmentInfo.setType(type);
            String agentType = embedment.optString("agent_type");
            embedmentInfo.setAgentType(agentType);
            String agentVersion = embedment.optString("agent_version");
            embedmentInfo.setAgentVersion(agentVersion);
            String icon = embedment.optString("icon");
            embedmentInfo.setIcon(icon);
            String description = embedment.optString("description");
            embedmentInfo.setDescription(description);
        }

        JSONObject desktop = item.optJSONObject("desktop");
        if(desktop != null){
            embedmentInfo.setIp(desktop.optString("ip"));
            embedmentInfo.setPort(desktop.optInt("port"));
            embedmentInfo.setDeskUserName(desktop.optString("username"));
            embedmentInfo.setDomain(desktop.optString("domain"));
            embedmentInfo.setPassword(desktop.optString("password"));
        }
        // Without a menu array the menus stay null, which getChatkits treats as no buttons.
        JSONArray embedmentMenus = item.optJSONArray("embedment_menus");
        if(embedmentMenus != null){
            LinkedList<EmbedmentMenu> menus = new LinkedList<>();
            for(int j=0;j<embedmentMenus.length();j++){
                EmbedmentMenu menu = new EmbedmentMenu();
                JSONObject embedmentMenu  = embedmentMenus.optJSONObject(j);
                menu.setId(embedmentMenu.optLong("id"));
                String name = embedmentMenu.optString("name");
                menu.setName(name);
                String icon = embedmentMenu.optString("icon");
                menu.setIcon(icon);
                String url = embedmentMenu.optString("url");
                menu.setUrl(url);
                menus.add(menu);
            }
            embedmentInfo.setMenus(menus);
        }
        return embedmentInfo;
    }

    /**
     * rid is sent as "ref_id". Callbacks use the wrapper's default threads, and a response without
     * user_embedment_id reports -1.
     */
    public void bindSoftEmbed(String thirdPartId,String loginName, String outerId, String rid, String role , BindSuccessListener successListener,BizFailListener failListener){
        User currentUser = UserService.getInstance().getCurrentUser();
        LogUtils.v(TAG,"bindSoftEmbed");
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest
                .build()
                .url("/business/user/embedment/bindsoftness").param("token", currentUser.getToken())
                .param("thirdparty_id", thirdPartId)
                .param("login_name", loginName)
                .param("outer_id", outerId)
                .param("ref_id", rid)
                .param("role", role);
        requestWrapper.success(response -> {
            successListener.callback(response.optLong("user_embedment_id", -1));
        })
                .fail(e -> {
                    failListener.callback(e.code(), e.message());
                })
                .post();
    }
    /**
     * The server returns "data" as a string holding JSON, so it is parsed a second time before
     * name, token, rid and ro are passed on in that order. If "data" is absent, optString gives an
     * empty string and the JSONObject constructor throws. That reaches failListener with code -1
     * and a format-error message instead of the success listener.
     */
    public void decodeLoginNameInfo(String thirdPartId,String data,DecodeSuccessListener successListener,BizFailListener failListener){
        User currentUser = UserService.getInstance().getCurrentUser();
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest
                .build()
                .url("/business/user/embedment/showsoftnessencrypt").param("token", currentUser.getToken())
                .param("thirdparty_id", thirdPartId)
                .param("data", data);
        requestWrapper.success(response -> {
            String resData = response.optString("data");
            try {
                JSONObject object = new JSONObject(resData);
                successListener.callback(object.optString("name"),
                        object.optString("token"),
                        object.optString("rid"),
                        object.optString("ro")
                );
            } catch (JSONException e) {
                e.printStackTrace();
                failListener.callback(-1,"格式数据错误");
            }
        })
                .fail(response -> {
                    failListener.callback(response.code(), response.message());
                })
                .post();
    }

    public interface DecodeSuccessListener{
        void callback(String name, String token, String rid, String ro);
    }
    /**
     * Carries a single status flag, in the same value space as the FLAG_ constants.
     */
    public interface PollHardEmbedStatusListener{
        void callback(int flag);
    }


    public interface CreatingHardEmbedStatusListener{
        /**
         * Despite the parameter name, this receives whatever flag the server returned, not only
         * FLAG_CREATING.
         */
        void callback(long userEmbedmentId,int flagCreating);
    }

    public interface BindSuccessListener{
        /**
         * Receives -1 when the bind response carried no user_embedment_id.
         */
        void callback(long userEmbedmentId);
    }

    public interface ListEmbedAppInfoListener{
        /**
         * May receive the immutable empty list from the cache path, so implementations should copy
         * before modifying.
         */
        void callback(List<EmbedmentInfo> embedApps);
    }

    public interface EmbedAppInfoListener{
        /**
         * Called with null when the response had no data object.
         */
        void callback(@Nullable EmbedmentInfo embedmentInfo);
    }


    public interface SysEmbedmentListener{
        /**
         * Receives an empty list, never null, when the server or the saved copy has no catalog.
         */
        void callback(List<SysEmbedment> embedments);
    }

}
