/*
 * Fetches the current user's simple chatlet list from the chat server, caches the raw response per
 * user in a key-value store, and rebuilds view beans from that cache on demand. Network loads go
 * through loadSimpleChatletList or initChatlet, which first check for a login token and a
 * connection. Lookups such as getCachedChatkitViewBean and getAllChatkits read only that cache and
 * the complex chatlets held by AccessDescriptorService. When a lookup misses, getChatletBeanById
 * refetches the list, rebuilds a map by id from the refreshed cache and posts the result to the
 * main thread. All callers share one lazily created instance and one cache store.
 */
package zenmeto.cn.xiaohui.im.chatlet;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.GsonUtils;
import com.lanvalor.xhcommonlib.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import zenmeto.cn.xiaohui.im.ChatkitViewBean;
import zenmeto.cn.xiaohui.im.bean.AccessDescriptorServiceBean;
import zenmeto.cn.xiaohui.im.bean.UserChatletListDataBean;
import zenmeto.cn.xiaohui.im.chatlet.accessdescriptor.AccessDescriptorService;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatletService {
    private static String TAG = "ChatletService";
    /**
     * Single shared instance, created lazily in getInstance under the class lock.
     */
    private static ChatletService instance;

    private UserService userService = UserService.getInstance();
    /**
     * Store holding one JSON string per user, keyed by getCacheKey; clearCache wipes every key in
     * it.
     */
    private KeyValueDao keyValueDao = KeyValueDao.getDao("chatletlist");
    private String CHATLETLIST_KEY = "chatlist_key";

    private ChatletService() {
    }

    public static ChatletService getInstance() {
        if (instance == null) {
            synchronized (ChatletService.class) {
                if (instance == null) {
                    instance = new ChatletService();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a per-user key so the cached lists of different accounts don't mix, e.g. an IM user
     * "u100" gives "chatlist_key_u100". Needs a non-null user.
     */
    private String getCacheKey(User user) {
        return CHATLETLIST_KEY + "_" + user.getImUser();
    }

    private void simpleChatletList(GetChatletListListener successListener, BizFailListener failListener) {
        JsonRestRequest.RequestWrapper builder = ChatServerRequest.build();
        // Captured before the request so the response is saved under the user who sent it, even if
        // the current user changes before the reply arrives.
        User currentUser = UserService.getInstance().getCurrentUser();
        builder
            .url("/business/user/chatlet/list2")
            .param("token", userService.getCurrentUserToken())
            .param("field", 1)
        ;
        // Success is not delivered on the main thread, which is why the callers further down post
        // their results back with postMain.
        builder.successOnMainThread(false);
        builder.success(response -> {
            // Only a present, non-null "data" object is cached; otherwise the previously cached
            // value stays.
            if (response != null && response.has("data") && response.optJSONObject("data") != null) {
                keyValueDao.save(getCacheKey(currentUser), response.optJSONObject("data").toString());
            }
            // The listener always gets null, not a list; callers read the beans from the cache
            // afterwards.
            successListener.callback(null);
        })
            .fail(response -> failListener.callback(response.code(), response.message()))
            .post();
    }

    /**
     * Refreshes the cached simple list. It reports -111 when there is no token and -1 when the app
     * is offline, and sends no request in either case.
     */
    public void loadSimpleChatletList(GetChatletListListener successListener, BizFailListener failListener) {
        if (UserService.getInstance().getCurrentUserToken() != null) {
            XiaohuiApp app = XiaohuiApp.getApp();
            if (!app.isConnected()) {
                failListener.callback(-1, "load chatlet list failed");
                return;
            }
            simpleChatletList(successListener, failListener);
        } else {
            failListener.callback(-111, "user not login");
        }
    }

    /**
     * Refreshes the simple list, then asks AccessDescriptorService to load its chatlet list.
     * successListener is invoked from the callback handed to that load, with the null produced by
     * simpleChatletList, so the chain continues only once that callback fires.
     */
    private void chatletList(GetChatletListListener successListener, BizFailListener failListener) {
        simpleChatletList(simpleChatletList -> {
            AccessDescriptorService.getInstance().loadChatletList(null, (code, msg) -> {
                Log.e(TAG, "code:" + code + " msg:" + msg);
                successListener.callback(simpleChatletList);
            });
        }, failListener);
    }

    /**
     * Asks AccessDescriptorService to reload complex chatlets and their native views, under the
     * same token and connectivity checks as loadSimpleChatletList. The callback given to that load
     * forwards to failListener with -111 and a fixed message.
     */
    public void loadComplexChatletWithNativeViews(GetChatletListListener successListener, BizFailListener failListener) {
        if (UserService.getInstance().getCurrentUserToken() != null) {
            XiaohuiApp app = XiaohuiApp.getApp();
            if (!app.isConnected()) {
                failListener.callback(-1, "network is unavailable");
                return;
            }
            LogUtils.v(TAG, "begin load complex chatlet cache with order.");
            AccessDescriptorService.getInstance().loadComplexChatletWithNativeViews(null, (code, msg) -> {
                Log.e(TAG, "code:" + code + " msg:" + msg);
                failListener.callback(-111, "load chatlet list failed");
            });
        } else {
            failListener.callback(-111, "user not login");
        }
    }

    /**
     * Works like loadComplexChatletWithNativeViews but skips the load when AccessDescriptorService
     * already has its cache; in that case neither listener is called.
     */
    public void loadComplexChatletWithNativeViewsIfNotExists(GetChatletListListener successListener, BizFailListener failListener) {
        if (UserService.getInstance().getCurrentUserToken() != null) {
            XiaohuiApp app = XiaohuiApp.getApp();
            if (!app.isConnected()) {
                failListener.callback(-1, "network is unavailable");
                return;
            }
            LogUtils.v(TAG, "begin load complex chatlet cache with order if not exits.");
            AccessDescriptorService descriptorService = AccessDescriptorService.getInstance();
            if (!descriptorService.chatletxCacheExists()) {
                descriptorService.loadComplexChatletWithNativeViews(null, (code, msg) -> {
                    Log.e(TAG, "code:" + code + " msg:" + msg);
                    failListener.callback(-111, "load chatlet list failed");
                });
            }

        } else {
            failListener.callback(-111, "user not login");
        }
    }



    /**
     * Once chatletList finishes, builds an id-to-bean map from the cached simple beans, so the map
     * reflects the freshly saved response rather than the list argument. A duplicate id keeps the
     * later bean, and the map is delivered on the main thread.
     */
    private void chatletMap(GetChatletMapListener successListener, BizFailListener failListener) {
        chatletList(list -> {
            Map<String, ChatkitViewBean> map = new HashMap<>();
            for (ChatkitViewBean chatletViewBean : getSimpleChatletViewBeans()) {
                map.put(chatletViewBean.getId(), chatletViewBean);
            }
            XiaohuiApp.getApp().postMain(() -> {
                successListener.callback(map);
            });
        }, failListener);
    }


    /**
     * Looks up a simple chatlet in the cache only. On a miss, or when the match is not a
     * SimpleChatletViewBean, it calls getChatletBeanById with no-op listeners and returns null at
     * once. That call refetches the list when the id is absent from all cached chatkits, so a
     * later lookup may succeed.
     */
    @Nullable
    public SimpleChatletViewBean getSimpleChatletBeanById(String chatletId) {
        List<ChatkitViewBean> simpleChatletViewBeans = getSimpleChatletViewBeans();
        ChatkitViewBean chatkitViewBean = findChatkitViewBean(chatletId, simpleChatletViewBeans);
        if(chatkitViewBean instanceof SimpleChatletViewBean){
            return (SimpleChatletViewBean) chatkitViewBean;
        }else {
            this.getChatletBeanById(chatletId, (bean)->{
                Nil.doNothing(bean);
            }, ()->{
                Nil.doNothing();
            }, (code, msg) ->{
                Nil.doNothing(code, msg);
            });
            return null;
        }

    }

    /**
     * Resolves a bean by id, trying the cache of all chatkits first and posting a hit to the main
     * thread. On a miss it refetches through chatletMap. A null id, or an id absent from the new
     * map, goes to noFoundListener, and request failures go to failListener.
     */
    private void getChatletBeanById(String chatletId, GetChatletListener chatletTokenListener, BizIgnoreResultListener noFoundListener, BizFailListener failListener) {
        ChatkitViewBean chatletViewBean = getCachedChatkitViewBean(chatletId);
        if (chatletViewBean != null) {
            XiaohuiApp.getApp().postMain(() -> {
                chatletTokenListener.callback(chatletViewBean);
            });
            return;
        }
        ChatletService chatletService = ChatletService.getInstance();
        chatletService.chatletMap(map -> {
            if (chatletId != null) {
                ChatkitViewBean viewBean = map.get(chatletId);
                if (viewBean != null) {
                    chatletTokenListener.callback(viewBean);
                    return;
                }
            }
            noFoundListener.callback();
        }, failListener);
    }


    /**
     * Starts both loads with no ordering between them; their results are only logged.
     */
    public void initChatlet() {
        loadComplexChatletWithNativeViews(list -> {
            LogUtils.v(TAG, "load complex chatlet success");
        }, (code, msg) -> {
            Log.e(TAG, "load complex chatlet failed");
        });
        loadSimpleChatletList(list -> {
            LogUtils.v(TAG, "load simple chatlet success");
        }, (code, msg) -> {
            Log.e(TAG, "load simple chatlet failed");
        });
    }


    /**
     * Returns the complex chatlets for the given type. The cached simple beans are appended only
     * when that list is non-empty and its first entry has chat scope 0; a null or empty result is
     * returned as is.
     */
    public List<ChatkitViewBean> getAllChatkits(ChatType chatType){
        List<ChatkitViewBean> allChatkits = AccessDescriptorService.getInstance().getComplexChatletWithNativeViews(chatType);

        if( allChatkits != null  && allChatkits.size()>0&&  allChatkits.get(0).getChatScope() == 0){
            List<ChatkitViewBean> simpleChatletViewBeans = getSimpleChatletViewBeans();
            allChatkits.addAll(simpleChatletViewBeans);
        }
        return allChatkits;

    }


    /**
     * Searches complex and simple chatlets of every type (null chat type) by id, returning null
     * when none matches.
     */
    public ChatkitViewBean getCachedChatkitViewBean(String chatletId){
        List<ChatkitViewBean> allChatkits = getAllChatkits(null);
        ChatkitViewBean chatkitViewBean = findChatkitViewBean(chatletId, allChatkits);
        if(chatkitViewBean != null){
            return chatkitViewBean;
        }
        return null;
    }

    /**
     * Linear search that returns the first bean whose id equals chatletId. Objects.equals lets a
     * null id match a bean with a null id, and a null list yields null.
     */
    @Nullable
    private ChatkitViewBean findChatkitViewBean(String chatletId, List<ChatkitViewBean> allChatkits) {
        if(allChatkits != null){
            for(ChatkitViewBean chatkitViewBean: allChatkits){
                if(Objects.equals(chatletId, chatkitViewBean.getId())){
                    return chatkitViewBean;
                }
            }
        }
        return null;
    }



    /**
     * Decodes the current user's cached response with Gson. A missing key or a parse failure gives
     * an empty, unmodifiable list.
     */
    private List<ChatkitViewBean> getSimpleChatletViewBeans() {
        User currentUser = UserService.getInstance().getCurrentUser();
        String cacheKey = getCacheKey(currentUser);
        if (keyValueDao.has(cacheKey)) {
            try {
                String value = keyValueDao.get(cacheKey);
                AccessDescriptorServiceBean chatletListNew = GsonUtils.fromJson(value, AccessDescriptorServiceBean.class);
                return getSimpleChatletList(chatletListNew.getUserChatletListData());
            } catch (Exception e) {
                Log.e(TAG , e.getMessage(), e);
            }
        }
        return Collections.emptyList();
    }

    /**
     * Maps each server item to a SimpleChatletViewBean. The numeric id becomes text (42 gives
     * "42"), and the icon path is prefixed with the current chat server API base. An exception
     * mid-loop is logged, and the beans built before it are still returned.
     */
    private List<ChatkitViewBean> getSimpleChatletList(@Nullable List<UserChatletListDataBean> data) {
        ArrayList<ChatkitViewBean> chatletViewBeans = new ArrayList<>();
        if (data != null) {
            try {
                for (int i = 0; i < data.size(); i++) {
                    SimpleChatletViewBean chatletViewBean = new SimpleChatletViewBean();
                    UserChatletListDataBean item = data.get(i);
                    chatletViewBean.setId(item.getId()+"");
                    chatletViewBean.setChatkitDisplayName(item.getName());
                    chatletViewBean.setOnclickUrl(item.getUrl());
                    chatletViewBean.setToken(item.getToken());
                    chatletViewBean.setIconUrl(ChatServerService.getInstance().getCurrentChatServerApi() + item.getIcon());
                    chatletViewBean.setChatScope(item.getChatScope());
                    chatletViewBean.setChatCategory(item.getChatCategory());
                    chatletViewBeans.add(chatletViewBean);
                }
            } catch (Exception e) {
                Log.e(TAG , e.getMessage(), e);
            }
        }
        return chatletViewBeans;
    }

    private List<ChatkitViewBean> getSimpleChatletList(@Nullable JSONArray data) {
        ArrayList<ChatkitViewBean> chatletViewBeans = new ArrayList<>();
        if (data != null) {
            try {
                for (int i = 0; i < data.length(); i++) {
                    SimpleChatletViewBean chatletViewBean = new SimpleChatletViewBean();
                    JSONObject item = data.getJSONObject(i);
                    chatletViewBean.setId(item.optString("id"));
                    chatletViewBean.setChatkitDisplayName(item.optString("name"));
                    chatletViewBean.setOnclickUrl(item.optString("url"));
                    chatletViewBean.setToken(item.optString("token"));
                    chatletViewBean.setIconUrl(ChatServerService.getInstance().getCurrentChatServerApi() + item.optString("icon"));
                    chatletViewBeans.add(chatletViewBean);
                }
            } catch (JSONException e) {
                Log.e(TAG , e.getMessage(), e);
            }
        }
        return chatletViewBeans;
    }

    /**
     * Clears the whole store, so the cached lists of every user are dropped.
     */
    public void clearCache() {
        keyValueDao.clear();
    }

    /**
     * Receives chatlet beans keyed by their id.
     */
    public interface GetChatletMapListener {
        void callback(Map<String, ChatkitViewBean> list);
    }


    public interface GetChatletListListener {
        void callback(List<ChatkitViewBean> list);
    }

    public interface GetComplexChatletListener {
        void callback(ComplexChatletViewBean chatletViewBean);
    }

    public interface GetSimpleChatletListener {
        void callback(SimpleChatletViewBean chatletViewBean);
    }

    public interface GetChatletListener {
        void callback(ChatkitViewBean chatletViewBean);
    }
}
