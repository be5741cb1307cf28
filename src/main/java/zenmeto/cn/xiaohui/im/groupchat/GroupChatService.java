/*
 * Wraps the chat server's group-room endpoints and the local room cache behind one lazily created
 * singleton. Most public methods build a ChatServerRequest with the current user's token, send it,
 * and pass success or failure to listeners supplied by the caller, often with a choice of whether
 * callbacks run on the main thread. Read paths check connectivity first and answer from
 * IMChatDataDao when offline. Online, they refresh that cache (saving rooms or marking them quit)
 * before calling back. Membership changes clear or rebuild the merged 44dp room avatar, and a
 * per-user flag in the "im" KeyValueDao decides between a full room-list download and an
 * incremental one.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.UiThread;

import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.lanvalor.xhcommonlib.utils.Log;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.cof.util.DisplayUtil;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.UpdateConversationEvent;
import zenmeto.cn.xiaohui.im.groupchat.helper.ConversationHelper;
import zenmeto.cn.xiaohui.im.multiforward.bean.SendBatchResult;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.model.ChatRoom;
import zenmeto.cn.xiaohui.mvvm.bean.groupchat.ChatRoomInviteInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.groupchat.ChatRoomInviteOutputBean;
import zenmeto.cn.xiaohui.mvvm.viewmodel.ChatRoomViewModel;
import zenmeto.cn.xiaohui.mvvm.viewmodel.ViewModelListener;
import zenmeto.cn.xiaohui.siv.ImageLoader;
import zenmeto.cn.xiaohui.siv.MergedBitmapLoader;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest.RequestWrapper;
import zenmeto.com.xhbizlib.network.RxThrowable;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Obtain through getInstance. Room data lives in IMChatDataDao; the only state of its own is the
 * key-value store and a UserService reference.
 */
public class GroupChatService {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile GroupChatService instance;

    /**
     * Prefix of the per-user flag key built by getCachedAllRoomKey; the flag records that a full
     * room list has already been stored for that user.
     */
    private static final String CACHED_CHAT_ROOMS = "CACHED_CHAT_ROOMS";

    /**
     * Opened on the "im" namespace in the constructor; here it only holds the full-download flag
     * that cachedAllChatRooms reads and writes.
     */
    private KeyValueDao dao;
    /**
     * Captured once when the singleton is built; each request asks it for the token at the moment
     * the request is assembled.
     */
    private UserService userService = UserService.getInstance();

    private static String TAG = GroupChatService.class.getName();
    /**
     * 免打扰
     */
    public static final int TYPE_NO_DISTUB = 1;
    /**
     * 密信模式
     */
    public static final int TYPE_SECRET_MSG = 2;

    /**
     * Like the two constants above, these values are sent as the "type" parameter of the setting
     * endpoints; type 3 is also read back from the cached setting map under key "3" in
     * getAnonymityWithCache.
     */
    public static final int TYPE_ANONYMOUS = 3;
    public static final int TYPE_ENTRANCE_APPLY = 4;
    public static final int TYPE_CURR_ON_DUTY_IM_USER_NAME = 5;

    public static final int TYPE_SWITCH_MORECHAT_COUPLE = 6;

    public static final String OFFLINE_IM_CHATGROUP_DATA_LIST_ALL = "OFFLINE_IM_CHATGROUP_DATA_LIST_ALL";

    public static final int INVITE_MEMBER_LIMIT_ONCE = 200;

    /**
     * The unsynchronized first check skips the lock once the instance exists. The second check
     * inside the lock stops two threads that both saw null from each creating an instance.
     */
    public static GroupChatService getInstance() {
        if (instance == null) {
            synchronized (GroupChatService.class) {
                if (instance == null) {
                    instance = new GroupChatService();
                }
            }
        }
        return instance;
    }

    private GroupChatService() {
        this.dao = KeyValueDao.getDao("im");
    }

    /**
     * Removes the cached 44dp x 44dp group avatar from disk unconditionally, unlike the invite
     * variant, which first checks the member count; kickToRoom calls it after a successful kick.
     */
    public static void deleteGroupAvatarForKickIfNessesary(String roomAtDomain) {
        ImageLoader.getInstance(XiaohuiApp.getApp().getApplicationContext()).deleteDiskCache(roomAtDomain,
                DisplayUtil.dp2px(44),
                DisplayUtil.dp2px(44));
    }

    private String getCacheFolderPrefix(){
        return OFFLINE_IM_CHATGROUP_DATA_LIST_ALL+"_";
    }

    private String getCachedKey() {
        return OFFLINE_IM_CHATGROUP_DATA_LIST_ALL;
    }

    @NonNull
    public HashMap<String, ChatRoom> getCachedMap() {
        // Returns the map IMChatDataDao holds for the user's rooms; offline, getChatRoomFromNet
        // hands this whole map to its listener instead of a single-room result.
        IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();
        return imChatDataDao.myRoomMap();
    }

    public void removeCacheRoom(String roomAtDomain) {
        // Null or empty keys are ignored, so the DAO is never asked to delete by an empty name.
        if (TextUtils.isEmpty(roomAtDomain)) return;
        IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();
        imChatDataDao.deleteChatRoom(roomAtDomain);
    }

    /**
     * The entity may be null: getSingleChatRoomFromNet passes null when it is offline and the room
     * is not cached, or when the name part is empty.
     */
    public interface GetChatRoomEntityListener {
        void callback(@Nullable ChatRoomEntity chatRoomEntity);
    }


    /**
     * 通过at格式获取群名
     *
     * @param roomAtDomain 群名@域名
     */
    public String getRoomName(String roomAtDomain) {
        if (roomAtDomain != null && roomAtDomain.contains("@")) {
            return roomAtDomain.substring(0, roomAtDomain.indexOf('@'));
        } else {
            return roomAtDomain;
        }
    }

    public String getRoomAtDomain(ChatRoom chatRoom) {
        return chatRoom.getIm_room_name() + "@" + chatRoom.getMuc_name();

    }

    public void getChatRoomByRoomAtDomain(String imRoomNameAtDomain,
                                          ChatRoomsMapListener successListener, boolean successOnMainThread,
                                          BizFailListener failListener) {
        // Only the name part is sent and the domain is dropped. The success handler in
        // getChatRoomFromNet therefore looks the room up under its own fixed domain suffix, not
        // the one passed here.
        String roomName = getRoomName(imRoomNameAtDomain);
        getChatRoomFromNet(roomName, successListener, successOnMainThread, failListener);
    }

    public void updateRoomCacheWithoutUpdateMembers(ChatRoom chatRoom) {
        IMChatDataDao.getInstance().updateRoomCacheWithoutUpdateMembers(chatRoom);
    }

    public void getChatRoomFromNet(String imRoomName, ChatRoomsMapListener successListener, boolean successOnMainThread,
                                   BizFailListener failListener) {
        getChatRoomFromNet(imRoomName, null, successListener, successOnMainThread, failListener);

    }

    /**
     * Lists rooms from the server, optionally filtered to one name, refreshes that room in the
     * cache and passes the whole name@domain map to the listener. Offline, the listener is called
     * synchronously on the caller's thread with the full cached map.
     */
    private void getChatRoomFromNet(String imRoomName, String tag,ChatRoomsMapListener successListener,
                                    boolean successOnMainThread, BizFailListener failListener) {
        if (!XiaohuiApp.getApp().isConnected()) {
            HashMap<String, ChatRoom> cachedMap = getCachedMap();
            successListener.callback(cachedMap);
            return;
        }
        String imUser = userService.getCurrentUser().getImUser();
        IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();
        final RequestWrapper requestWrapper = ChatServerRequest.build().url("/business/user/chat/room/list")
                .param("token", userService.getCurrentUserToken());
        // With a name, the request asks for that room only (search_type 0). Without one it returns
        // all rooms, but none of them is written to the cache below.
        if (!TextUtils.isEmpty(imRoomName)){
            requestWrapper.param("im_room_names", imRoomName);
            requestWrapper.param("search_type", 0);
        } else {
            Log.w(TAG, "imRoomName is empty");
        }
        requestWrapper
                .param("fromnow", true)
                .tag(tag)
                .success(response -> {
                    JSONArray data = response.optJSONArray("data");
                    HashMap<String, ChatRoom> chatRooms = toMap(data);
                    if (!TextUtils.isEmpty(imRoomName)) {
                        // The lookup key uses a hard-coded conference domain. If the server
                        // returns the room under another muc_name, the map has no entry for this
                        // key and the cache is left untouched.
                        String roomAtDomain = imRoomName + "@conference.chat.example";
                        ChatRoom chatRoom = chatRooms.get(roomAtDomain);
                        if (chatRoom != null){
                            imChatDataDao.updateRoomCache(chatRoom, true);
                        }
                    } else {
                        Log.w(TAG, "there more than one chatRoom loaded");
                    }

                    // An empty result for a named query is taken to mean the current user is no
                    // longer in the room, so the cache marks it quit for that user before the
                    // listener runs.
                    if (!TextUtils.isEmpty(imRoomName) && chatRooms.size() == 0) { // 已经退出
                        LogUtils.e(TAG, imRoomName + " room not found");
                        imChatDataDao.markQuit(imRoomName, imUser);
                    }

                    // Reached for every successful response, including an empty map after
                    // markQuit.
                    successListener.callback(chatRooms);
                }).fail(response -> {
                    failListener.callback(response.code(), response.message());
                }).successOnMainThread(successOnMainThread)
                .get();
    }

    /**
     * Fetches one room's details and stores them through saveSingleRoomCache. It then answers with
     * the entity read back from the DAO, so the listener sees the stored form. Both network
     * callbacks run off the main thread.
     */
    public void getSingleChatRoomFromNet(String imRoomNameAtDomain, boolean checkOnline, String tag, GetChatRoomEntityListener successListener, BizFailListener failListener) {
        String imUser = userService.getCurrentUser().getImUser();
        IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();
        // Offline path: answers synchronously with the cached entity, which may be null.
        if (!XiaohuiApp.getApp().isConnected()) {
            ChatRoomEntity chatRoomEntity = imChatDataDao.getChatRoomEntity(imRoomNameAtDomain);
            if (successListener != null) {
                successListener.callback(chatRoomEntity);
            }
            return;
        }
        final RequestWrapper requestWrapper = ChatServerRequest.build().url("/business/user/chat/room/get")
                .param("token", userService.getCurrentUserToken());
        String imRoomName = getRoomName(imRoomNameAtDomain);
        if (!TextUtils.isEmpty(imRoomName)) {
            requestWrapper.param("im_room_name", imRoomName);
            if (checkOnline) {
                // The parameter is added only when checkOnline is true; false sends no such
                // parameter at all, rather than 0.
                requestWrapper.param("checkOnline", 1);
            }
            requestWrapper.param("fromnow", true)
                    .tag(tag)
                    .successOnMainThread(false)
                    .failOnMainThread(false)
                    .success(response -> {
            JSONObject data = response.optJSONObject("data");
            if (data != null && data.length() > 0) {
                imChatDataDao.saveSingleRoomCache(data, true);
            } else if (data == null || data.length() == 0) {
                LogUtils.e(TAG, imRoomName + " room not found");
                imChatDataDao.markQuit(imRoomName, imUser);
            }

            ChatRoomEntity chatRoomEntity = imChatDataDao.getChatRoomEntity(imRoomNameAtDomain);
            // If no entity can be read back after the save or markQuit, neither listener is called
            // for this request.
            if (chatRoomEntity == null) return;
            if(successListener != null) {
                successListener.callback(chatRoomEntity);
            }
                    })
            .fail(response -> {
                if(failListener != null) {

                    failListener.callback(response.code(), response.message());
                }
                    })
            .get();
        } else {
            // Empty name: no request is made, and the success listener, when present, gets null
            // synchronously.
            LogUtils.w(TAG, "imRoomName is empty");
            if (successListener != null){
                successListener.callback(null);
            }
        }

    }

    /**
     * Same endpoint and parameters as setRoomCfg(long, int, String, ...); the only difference is
     * that both callbacks are delivered off the main thread.
     */
    public void setRoomCfgCallbackOnIo(long imRoomId, int type, String config, BizIgnoreResultListener successListener, BizFailListener failListener) {
        RequestWrapper requestWrapper = ChatServerRequest.build()
                .url("/business/user/chat/room/setting/set")
                .param("token", userService.getCurrentUserToken())
                .param("im_room_id", imRoomId)
                .param("type", type)
                .param("value", config);
        requestWrapper.success(response -> {
            successListener.callback();
        }).fail(response -> {
            failListener.callback(response.code(), response.message());
        }).successOnMainThread(false)
                .failOnMainThread(false)
                .post();
    }
    /**
     * Reads the cached setting JSON under key "1", the value of TYPE_NO_DISTUB. Null means unknown
     * (room not cached or settings not parsed), as distinct from false.
     */
    @Nullable
    public Boolean getNoDisturbWithCache(String targetAtDomain) {
        ChatRoomEntity cacheChatRoom = IMChatDataDao.getInstance().getChatRoomEntity(targetAtDomain);
        if (cacheChatRoom != null){
            Map<String, Object> setting = StringUtils.getMap(cacheChatRoom.getSetting());
            if (setting != null) {
                return StringUtils.getBoolean(setting, "1");
            }
        }
        return null;
    }
    /**
     * Same lookup as getNoDisturbWithCache, but under key "2", the value of TYPE_SECRET_MSG; null
     * again means the cache cannot say.
     */
    @Nullable
    public Boolean getIsSecrtMsgWithCache(String targetAtDomain) {
        ChatRoomEntity cacheChatRoom = IMChatDataDao.getInstance().getChatRoomEntity(targetAtDomain);
        if (cacheChatRoom != null){
            Map<String, Object> setting = StringUtils.getMap(cacheChatRoom.getSetting());
            if (setting != null) {
                return StringUtils.getBoolean(setting, "2");
            }
        }
        return null;
    }

    /**
     * Unlike the two getters above, this one takes the entity directly and turns every unknown
     * case (null room, unparsed settings, missing key) into false.
     */
    public boolean getAnonymityWithCache(ChatRoomEntity chatRoom) {
        if (chatRoom == null) return false;
        Map<String, Object> setting = StringUtils.getMap(chatRoom.getSetting());
        if (setting != null) {
            return StringUtils.getBoolean(setting, "3", false);
        }
        return false;
    }

    /**
     * Queries by name: the id is passed as null, so the private overload splits roomNameAtDomain
     * into im_room_name and muc_name.
     */
    public void getChatRoomSetting(String roomNameAtDomain, int type, GetRoomNoDisturbEnable successListener,
                                   BizFailListener failListener, boolean successOnMainThread) {
        getChatRoomSetting(null, roomNameAtDomain, type, successListener, failListener, successOnMainThread);

    }

    private void getChatRoomSetting(Long imRoomId, String roomNameAtDomain, int type, GetRoomNoDisturbEnable successListener, BizFailListener failListener, boolean successOnMainThread) {
        RequestWrapper requestWrapper = ChatServerRequest.build()
                .url("/business/user/chat/room/setting/get")
                .param("token", userService.getCurrentUserToken());
        if (imRoomId != null) {
            requestWrapper.param("im_room_id", imRoomId);
        } else if (roomNameAtDomain != null && roomNameAtDomain.contains("@")) {
            String roomName = roomNameAtDomain.substring(0, roomNameAtDomain.indexOf("@"));
            String roomDomain = roomNameAtDomain.substring(roomNameAtDomain.indexOf("@") + 1,
                    roomNameAtDomain.length());
            requestWrapper.param("im_room_name", roomName);
            requestWrapper.param("muc_name", roomDomain);
        }
        requestWrapper.param("type", type);
        requestWrapper.successOnMainThread(successOnMainThread);
        requestWrapper.success(response -> {
            // A success response without a boolean "value" is reported through the fail listener
            // with the response's own code and message, so callers handle a single failure path.
            try {
                successListener.callback(response.getBoolean("value"));
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
                failListener.callback(response.code(), response.message());
            }
        }).fail(response -> {
            failListener.callback(response.code(), response.message());
        }).get();
    }

    /**
     * Delivers success on the main thread by default.
     */
    public void getChatRoomSetting(Long imRoomId, String roomNameAtDomain, int type, GetRoomNoDisturbEnable successListener,
                                   BizFailListener failListener) {
        getChatRoomSetting(imRoomId, roomNameAtDomain, type, successListener, failListener, true);

    }

    /**
     * Despite its name, it carries the value of whichever setting type was requested in
     * getChatRoomSetting.
     */
    public interface GetRoomNoDisturbEnable {
        void callback(boolean enable);
    }

    public interface GetMyInRoomTime {
        void callback(long time);
    }

    /**
     * Fetches every setting of a room as a map from key to boolean. Callbacks run on the builder's
     * default thread, since neither thread flag is set.
     */
    public void listRoomSetting(long imRoomId, ListRoomSetting successListener, BizFailListener failListener) {
        RequestWrapper requestWrapper = ChatServerRequest.build()
                .url("/business/user/chat/room/setting/list")
                .param("token", userService.getCurrentUserToken())
                .param("im_room_id", imRoomId);
        requestWrapper.success(response -> {
            try {
                JSONObject setting = response.getJSONObject("setting");
                Iterator<String> keys = setting.keys();
                Map<String, Boolean> map = new HashMap<>();
                // Each value must be a boolean, or a string that JSONObject.getBoolean accepts.
                // Any other value aborts the whole map, and the fail listener gets the response's
                // code and message instead.
                while (keys.hasNext()) {
                    String key = keys.next();
                    Boolean vale = setting.getBoolean(key);
                    map.put(key, vale);
                }
                successListener.callback(map);
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
                failListener.callback(response.code(), response.message());
            }
        }).fail(response -> {
            failListener.callback(response.code(), response.message());
        }).get();
    }

    public interface ListRoomSetting {
        void callback(Map<String, Boolean> map);
    }

    /**
     * Posts the quit for the current user; both callbacks arrive off the main thread, and the
     * local cache is not changed here.
     */
    public void quitRoom(String imRoomName, BizIgnoreResultListener successListener, BizFailListener failListener) {
        RequestWrapper requestWrapper = ChatServerRequest.build()
                .url("/business/user/chat/room/quit")
                .param("token", userService.getCurrentUserToken())
                .param("im_room_name", imRoomName);
        requestWrapper.success(response -> {

            successListener.callback();
        }).fail(response -> {
            failListener.callback(response.code(), response.message());
        }).successOnMainThread(false)
                .failOnMainThread(false)
                .post();
    }

    /**
     * reason is sent only when non-empty; callbacks run on the builder's default thread.
     */
    public void dismissRoom(String imRoomName, String reason, BizIgnoreResultListener successListener, BizFailListener failListener) {
        RequestWrapper requestWrapper = ChatServerRequest
                .build()
                .url("/business/user/chat/room/dismiss")
                .param("token", userService.getCurrentUserToken())
                .param("im_room_name", imRoomName);
        if (!TextUtils.isEmpty(reason)) {
            requestWrapper.param("reason", reason);
        }
        requestWrapper.success(response -> {
            successListener.callback();
        }).fail(response -> {
            failListener.callback(response.code(), response.message());
        }).post();
    }

    /**
     * Identifies the room by id plus muc_name and sends the new display name as natural_name; the
     * cache is not updated here.
     */
    public void renameRoom(long imRoomId, String mucName, String newName, BizIgnoreResultListener successListener, BizFailListener failListener) {
        ChatServerRequest.build().url("/business/user/chat/room/rename")
                .param("token", userService.getCurrentUserToken())
                .param("im_room_id", imRoomId)
                .param("muc_name", mucName)
                .param("natural_name", newName)
                .success(response -> {
                    successListener.callback();
                }).fail(response -> {
            failListener.callback(response.code(), response.message());
        }).post();
    }

    /**
     * 管理群管理员
     */
    public void mangerGroupAdmin(boolean isAdd, long imRoomId,
                                 String imUserNames,
                                 BizIgnoreResultListener successListener,
                                 BizFailListener failListener) {

        // Unless both listeners are present, the request is not sent at all.
        if (successListener == null || failListener == null) {
            return;
        }

        String url;
        if (isAdd) {
            url = "/business/user/chat/room/setting/addadmin";
        } else {
            url = "/business/user/chat/room/setting/deleteadmin";
        }

        // This endpoint uses camelCase parameter names (imRoomId, imUserNames) plus origin and
        // timestamp, unlike the snake_case room endpoints above. imUserNames is sent as one string
        // exactly as given.
        ChatServerRequest.build().url(url)
                .param("token", userService.getCurrentUserToken())
                .param("imRoomId", imRoomId)
                .param("imUserNames", imUserNames)
                .param("origin", "xiaohui-Android")
                .param("timestamp", System.currentTimeMillis())
                .success(response -> {
                    // A delivered response may still carry a business failure, so isSuccess is
                    // checked. A null response becomes code -1 with an empty message.
                    if (response == null) {
                        failListener.callback(-1, "");
                    } else if (response.isSuccess()) {
                        successListener.callback();
                    } else {
                        failListener.callback(response.code(), response.message());
                    }
                }).fail(response -> {
            if (response == null) {
                failListener.callback(-1, "");
            } else {
                failListener.callback(response.code(), response.message());
            }
        }).post();
    }


    /**
     * Adds or removes speaking limits through addsilence or deletesilence. As in mangerGroupAdmin,
     * nothing is sent unless both listeners are present.
     */
    public void mangerSpeakLitmit(boolean isAddLitmit,
                                  long imRoomId, String imUserNames,
                                  BizIgnoreResultListener successListener, BizFailListener failListener) {
        if (successListener == null || failListener == null) {
            return;
        }

        String url;
        if (isAddLitmit) {
            url = "/business/user/chat/room/setting/addsilence";
        } else {
            url = "/business/user/chat/room/setting/deletesilence";
        }

        RequestWrapper requestWrapper = ChatServerRequest.build().url(url)
                .param("token", userService.getCurrentUserToken())
                .param("imRoomId", imRoomId)
                .param("origin", "xiaohui-Android")
                .param("timestamp", System.currentTimeMillis());
        // An empty imUserNames sends the request with no user list at all.
        if (!TextUtils.isEmpty(imUserNames)) {
            requestWrapper.param("imUserNames", imUserNames);
        }

        requestWrapper.success(response -> {
            if (response == null) {
                // A null response reports code -1 with the message "fail", where mangerGroupAdmin
                // uses an empty message.
                failListener.callback(-1, "fail");
            } else if (response.isSuccess()) {
                successListener.callback();
            } else {
                failListener.callback(response.code(), response.message());
            }
        }).fail(response -> {
                    if (response == null) {
                        failListener.callback(-1, "fail");
                    } else {
                        failListener.callback(response.code(), response.message());
                    }
        }
        ).post();
    }

    /**
     * 将一条消息批量发送给多个会话
     */
    public void sendMultiMsgForward(String imUsername, @NonNull List<Conversation> targetList,
                                    String type, String content, Map<String, String> extraParams,
                                    BizResultListener<SendBatchResult> successListener,
                                    BizFailListener failListener) {
        if (successListener == null || failListener == null) {
            return;
        }

        // A null second argument builds the full target strings. onSendMultiMsgForwardResponse
        // builds a second helper from the not-sent room names the server returns.
        ConversationHelper totalConversationHelper = new ConversationHelper(targetList, null);
        String targetUserNames = totalConversationHelper.getTargetUserNames();
        String targetRoomIds = totalConversationHelper.getTargetRoomIds();
        String trueNames = totalConversationHelper.getTrueNames();
        String url = "/outer/business/user/chat/sendbatch";

        RequestWrapper requestWrapper = ChatServerRequest.build().url(url)
                .param("token", userService.getCurrentUserToken())
                .param("fromImUserName", imUsername)
                .param("toImUserNames", targetUserNames)
                .param("toImRoomIds", targetRoomIds)
                .param("type", type)
                .param("content", content)
                .param("origin", "xiaohui-Android")
                .param("timestamp", System.currentTimeMillis());


        // Extra entries are added after the fixed parameters, in the map's iteration order.
        if (extraParams != null) {
            Set<Map.Entry<String, String>> entries = extraParams.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                requestWrapper.param(entry.getKey(), entry.getValue());
            }
        }

        // The original target strings travel with the callback, so a response that skipped nothing
        // can reuse them without rebuilding.
        requestWrapper.success(new SendMultiMsgForwardCallback(failListener, targetList, targetUserNames, targetRoomIds,
                trueNames, successListener)).fail(response -> {
            if (response == null) {
                failListener.callback(-1, "fail");
            } else {
                failListener.callback(response.code(), response.message());
            }
        }).post();
    }


    /**
     * getChatRoomFromNet may call it synchronously on the caller's thread when offline, and
     * otherwise on the thread chosen by successOnMainThread.
     */
    @AnyThread
    public interface ChatRoomsMapListener {
        void callback(HashMap<String, ChatRoom> chatRoomsMap);
    }

    /**
     * Offline, listChatRoomEntity calls it synchronously on the caller's thread; online, on the
     * thread chosen by successOnMainThread.
     */
    @UiThread
    public interface ChatRoomsListListener {
        void callback(List<ChatRoomEntity> list);
    }

    /**
     * Comma-joins the names of rooms not marked quit, and the counter keeps the separator off the
     * front. Rooms a (active), b (quit) and c (active) give "a,c"; an empty or all-quit list gives
     * "".
     */
    private String getMyRoomNames(List<ChatRoomEntity> chatRoomEntities) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (ChatRoomEntity chatRoomEntity : chatRoomEntities) {
            if (!chatRoomEntity.getIsQuit()) {
                if (i != 0) {
                    sb.append(",");
                }
                sb.append(chatRoomEntity.getImRoomName());
                i++;
            }
        }
        return sb.toString();
    }

    /**
     * 该群聊是否是我创建的
     */
    public boolean isCreatedByMe(ChatRoomEntity chatRoomEntity) {
        // Objects.equals is null-safe: if both the IM user and the stored owner name are null, the
        // room still counts as created by me.
        String imUser = UserService.getInstance().getCurrentUser().getImUser(); // 我的Im名
        String roomOwnerIMName = IMChatDataDao.getInstance().getRoomOwnerIMName(chatRoomEntity);
        return Objects.equals(imUser, roomOwnerIMName);
    }

    /**
     * Checks every entry in owners, so a match with any owner returns true; a null owners list
     * returns false.
     */
    public boolean isCreatedByMe(ChatRoom chatRoom) {
        User currentUser = UserService.getInstance().getCurrentUser();
        String myImUser = currentUser.getImUser(); // 我的Im名

        // 查询owner
        List<ChatRoom.OwnersBean> owners = chatRoom.getOwners();
        if (owners != null) {
            for (ChatRoom.OwnersBean admin : owners) {
                String adminImUserName = admin.getIm_user_name();
                if (Objects.equals(adminImUserName, myImUser)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds {"operator": operator, "content": [{im_uname, avatar_url, nick_name}, ...]} in
     * member-list order; without a member list, content is an empty array.
     */
    public JSONObject getGroupMembersJson(ChatRoomEntity chatRoom, JSONObject operator) {
        JSONArray content = new JSONArray(); // 群成员数据
        List<RoomMember> roomMembers = chatRoom.getMembers();
        if (roomMembers != null) {
            for (int i = 0; i < roomMembers.size(); i++) {
                RoomMember roomMember = roomMembers.get(i);
                JSONObject item = JSONConstructor.builder()
                        .put("im_uname", roomMember.getImUserName())
                        .put("avatar_url", roomMember.getAvatar())
                        .put("nick_name", roomMember.getTrueName())
                        .build();
                content.put(item);
            }
        }
        return JSONConstructor.builder()
                .put("operator", operator)
                .put("content", content)
                .build();
    }

    /**
     * Resolves a room name in three steps: the given name if non-empty, else the cached entity's
     * natural name (which may itself be empty or null), else a network lookup. Only the first two
     * steps answer synchronously.
     */
    public void getGroupNameIfNotExists(String targetAtDomain, GroupNameListener groupNameListener, String groupName) {
        if (!TextUtils.isEmpty(groupName)) {
            groupNameListener.callback(groupName);
            return;
        }
        ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(targetAtDomain);
        if (chatRoomEntity != null) { // 群名为空字符串或者为null
            groupNameListener.callback(chatRoomEntity.getNaturalName());
        } else {
            // The server map is keyed im_room_name@muc_name, so the entry is found only when
            // targetAtDomain carries that same domain. Otherwise, and on any failure, the listener
            // gets an empty string, off the main thread.
            GroupChatService.getInstance().getChatRoomByRoomAtDomain(targetAtDomain, chatRoomMap -> {
                ChatRoom chatRoom = chatRoomMap.get(targetAtDomain);
                if (chatRoom != null){
                    groupNameListener.callback(chatRoom.getNatural_name()); // 可能为null
                } else {
                    groupNameListener.callback("");
                }
            }, false, (code, msg) -> {
                groupNameListener.callback("");
            });
        }
    }

    public interface GroupNameListener {
        void callback(String groupName);
    }

    /**
     * Overload that never asks for online status.
     */
    public void getSingleChatRoomFromNet(String imRoomNameAtDomain, String tag, GetChatRoomEntityListener successListener,
                                         BizFailListener failListener) {
        getSingleChatRoomFromNet(imRoomNameAtDomain, false, tag, successListener, failListener);
    }

    /**
     * Reads the cached list before the connectivity check, so the offline path can answer at once.
     * A null host is passed straight to ChatServerRequest.build.
     */
    private void listChatRoomEntity(String host, String tag,ChatRoomsListListener chatRoomsListListener, BizFailListener failListener, boolean successOnMainThread) {
        List<ChatRoomEntity> chatRoomEntities = IMChatDataDao.getInstance().listMyAllRoomEntitys();
        if (!XiaohuiApp.getApp().isConnected()) {
            chatRoomsListListener.callback(chatRoomEntities);
            return;
        }
        RequestWrapper requestWrapper = ChatServerRequest.build(host)
                .url("/business/user/chat/room/list")
                .param("token", userService.getCurrentUserToken())
                .param("fromnow", true);
                requestWrapper
                .tag(tag)
                .success(response -> {
                    JSONArray data = response.optJSONArray("data");
                    long begin = System.currentTimeMillis();
                    // The null second argument passes no not-found names to the DAO, unlike
                    // listChatRoomEntityExc.
                    IMChatDataDao.getInstance().saveAllRoomCache(data,null,true);
                    LogUtils.v(TAG, "saveAllRoomCache last time:" + (System.currentTimeMillis() - begin) + " ms");
                    // The list is read again after the save, so the listener gets the stored
                    // entities rather than the raw JSON.
                    chatRoomsListListener.callback(IMChatDataDao.getInstance().listMyAllRoomEntitys());
                })
                .fail(response -> failListener.callback(response.code(), response.message()))
                .successOnMainThread(successOnMainThread)
                .post();
    }

    /**
     * Lists rooms from a given server with an explicit token and chat server id, converting them
     * in memory. Unlike the other list calls, it writes nothing to the cache and does not check
     * connectivity. The request is sent on subscription, once per subscriber.
     */
    public Observable<List<ChatRoomEntity>> listChatRoomByHost(String host, long chatServerId, String token) {

        return Observable.create(observableEmitter -> ChatServerRequest.build(host)
                .url("/business/user/chat/room/list")
                .param("token", token)
                .param("chatserver_id", chatServerId)
                .success(response -> {
                    List<ChatRoomEntity> chatRoomEntities = convertToChatRoomEntity(response.optJSONArray("data"));
                    observableEmitter.onNext(chatRoomEntities);
                    observableEmitter.onComplete();
                }).fail(response -> {
                    // Server failures surface as an RxThrowable carrying the response's code and
                    // message.
                    observableEmitter.onError(new RxThrowable(response.code(),response.message(),null));
                    observableEmitter.onComplete();
                }).post());
    }

    /**
     * Incremental refresh, used once a full list has been stored for this user. Offline it reports
     * success at once; a blank token fails with code -1 before any request is made.
     */
    private void listChatRoomEntityExc(BizIgnoreResultListener successListener,
                                       BizFailListener failListener) {
        List<ChatRoomEntity> chatRoomEntities = IMChatDataDao.getInstance().listMyAvailableAllRoomEntitys();
        String excMyRoomNames = getMyRoomNames(chatRoomEntities);
        if (!XiaohuiApp.getApp().isConnected()) {
            successListener.callback();
            return;
        }
        String currentUserToken = UserService.getInstance().getCurrentUserToken();
        if (StringUtils.isBlank(currentUserToken)) {
            failListener.callback(-1,"user has logout");
            return;
        }
        final RequestWrapper requestWrapper = ChatServerRequest.build().url("/business/user/chat/room/list")
                .param("token", userService.getCurrentUserToken());
        TextUtils.isEmpty(excMyRoomNames);
        requestWrapper.param("fromnow", true);
        requestWrapper.success(response -> {
                    JSONArray data = response.optJSONArray("data");
                    // The server's not-found names are passed as one string to saveAllRoomCache
                    // along with the room array; if the field is absent, optString gives an empty
                    // string.
                    String excImRoomNamesNotFound = response.optString("exc_im_room_names_not_found");
                    long begin = System.currentTimeMillis();
                    IMChatDataDao.getInstance().saveAllRoomCache(data, excImRoomNamesNotFound, true);
                    LogUtils.i(TAG, "exc saveAllRoomCache last time:" + (System.currentTimeMillis() - begin) + " ms");
                    successListener.callback();
                })
                .fail(response -> failListener.callback(response.code(), response.message()))
                .successOnMainThread(false)
                .post();
    }

    /**
     * Public entry point that uses the default host.
     */
    public void listChatRoomEntity(String tag, ChatRoomsListListener chatRoomsListListener, BizFailListener failListener, boolean successOnMainThread) {
        listChatRoomEntity(null, tag, chatRoomsListListener, failListener, successOnMainThread);
    }


    /**
     * Downloads the full room list only the first time for each user, then switches to the
     * incremental listChatRoomEntityExc. Offline it does nothing and leaves the flag unset, so the
     * next call made online decides again.
     */
    public void cachedAllChatRooms() {
        //获取所有群
        if (!XiaohuiApp.getApp().isConnected()) {
            return;
        }
        String cached = dao.get(getCachedAllRoomKey());
        LogUtils.i(TAG, "get group chat from local cache:" + cached);
        if (TextUtils.isEmpty(cached)){
            final RequestWrapper requestWrapper = ChatServerRequest.build().url("/business/user/chat/room/list")
                    .param("token", userService.getCurrentUserToken());

            requestWrapper.param("fromnow", true);
            requestWrapper.success(response -> {
                        JSONArray data = response.optJSONArray("data");
                        long begin = System.currentTimeMillis();
                        IMChatDataDao.getInstance().saveAllRoomCache(data,null,true);
                        LogUtils.i(TAG, "saveAllRoomCache last time:" + (System.currentTimeMillis() - begin) + " ms");
                        // The flag is written only after the save. With no fail handler set, a
                        // failed download leaves the flag empty, so the full download is tried
                        // again next time.
                        dao.save(getCachedAllRoomKey(),"true");
                    })
                    .successOnMainThread(false)
                    .post();
        } else{
            // Both outcomes of the incremental refresh are ignored here.
            listChatRoomEntityExc(() ->{
                Nil.doNothing();
            },(code, msg) -> {
                Nil.doNothing(code, msg);
            });
        }
    }

    /**
     * Per-user key with no separator: IM user "u1" gives "CACHED_CHAT_ROOMSu1".
     */
    private String getCachedAllRoomKey() {
        String imUser = UserService.getInstance().getCurrentUser().getImUser();
        return CACHED_CHAT_ROOMS + imUser;
    }

    @Nullable
    public ChatRoom getChatRoomFromLocal(String roomAtDomain) {

        // The cached ChatRoom is looked up per user, keyed by the current user's at-domain
        // together with the room's at-domain.
        User currentUser = UserService.getInstance().getCurrentUser();
        String meAtDomain = currentUser.getUserAtDomain();

        return IMChatDataDao.getInstance().getChatRoom(meAtDomain, roomAtDomain);
    }

    /**
     * Returns 0 (no string) when the room is not cached, whereas the entity overload below returns
     * user_im_not_exists for a null entity.
     */
    public @StringRes int getStateStrId(String imRoomAtDomain) {
        ChatRoomEntity chatRoom = IMChatDataDao.getInstance().getChatRoomEntity(imRoomAtDomain);
        if (chatRoom != null) {
            return getGroupStateStr(chatRoom);
        }
        return 0;
    }

    /**
     * chatroom 不存在时返回群不存在的提示
     */
    public @StringRes int getStateStrId(@Nullable ChatRoomEntity chatRoom) {
        if (chatRoom != null) {
            return getGroupStateStr(chatRoom);
        } else {
            return R.string.user_im_not_exists;
        }
    }
    /**
     * A state string is chosen only for rooms marked quit. groupState 1 gives user_im_quit and 2
     * gives user_im_dissgroup. State 3 gives user_im_servant_group_disabled_send_msg when roomType
     * is 1, otherwise user_im_kit. Rooms not quit, and any other state, give 0, which callers must
     * treat as no text.
     */
    public @StringRes int getGroupStateStr(@Nullable ChatRoomEntity chatRoom) {
        if (chatRoom == null) return R.string.user_im_not_exists;

        if (chatRoom.getIsQuit()) {
            int groupState = chatRoom.getGroupState();
            switch (groupState) {
                case 1:
                    return R.string.user_im_quit;
                case 2:
                    return R.string.user_im_dissgroup;
                case 3:
                    if (chatRoom.getRoomType() == 1) {
                        return R.string.user_im_servant_group_disabled_send_msg;
                    } else {
                        return R.string.user_im_kit;
                    }
                default:
                    return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * 0 is returned both for an uncached room and for a cached room in state 0.
     */
    public int getCacheState(String imRoomAtDomain) {
        ChatRoomEntity chatRoom = IMChatDataDao.getInstance().getChatRoomEntity(imRoomAtDomain);
        if (chatRoom != null) {
            return chatRoom.getGroupState();
        }
        return 0;
    }

    /**
     * A room missing from the cache counts as quit.
     */
    public boolean isQuited(String imRoomAtDomain) {
        ChatRoomEntity chatRoom = IMChatDataDao.getInstance().getChatRoomEntity(imRoomAtDomain);
        return (chatRoom == null) || chatRoom.getIsQuit();
    }

    /**
     * Reads the per-user ChatRoom rather than the entity. A missing room is not normal, and only
     * groupState 0 counts as normal.
     */
    public boolean isNormal(String imRoomAtDomain) {
        ChatRoom chatRoom = getChatRoomFromLocal(imRoomAtDomain);
        return chatRoom != null && chatRoom.getGroupState() == 0;
    }

    /**
     * Keys follow getRoomAtDomain's format; if two rooms share name and domain, the later one in
     * the array replaces the earlier. Null or empty input gives a fresh empty map, never null.
     */
    private HashMap<String, ChatRoom> toMap(JSONArray data) {
        if (data != null && data.length() > 0) {
            //json字符串变list
            List<ChatRoom> chatRooms = GsonUtil.jsonToList(data.toString(), ChatRoom.class);
            HashMap<String, ChatRoom> map = new HashMap<>();
            for (int i = 0; i < chatRooms.size(); i++) {
                ChatRoom chatRoom = chatRooms.get(i);
                map.put(chatRoom.getIm_room_name()+"@"+chatRoom.getMuc_name(), chatRoom);
            }
            return map;
        } else {
            return new HashMap<String, ChatRoom>();
        }
    }

    public interface GetHasCouplePermissionMembersListener {

    }

    @Deprecated
    public void getHasCouplePermisMembers(String imRoomId, GetHasCouplePermissionMembersListener successListener, BizFailListener failListener) {
        ChatServerRequest.build().url("business/user/chat/room/setting/getinline")
                .param("token", userService.getCurrentUserToken())
                .param("im_room_id", imRoomId);

    }

    public interface CreateRoomListener {

        /**
         * @param mucName    会议名
         */
        void callback(String imRoomName, long subjectId, String mucName);
    }

    /**
     * Each optional field is sent only when non-empty, and capacity only when non-null. Invitees
     * are comma-joined, so ["a","b"] becomes "a,b". On success the listener gets the server's room
     * name, subject id and muc name, or "" and 0 for absent fields.
     */
    public void addChatRoom(String naturalName, String imRoomPwd, String subjectName,
                            String description, Integer capacity, List<String> invitees,
                            String inviteReason, CreateRoomListener successLister,
                            BizFailListener failListener) {

        RequestWrapper requestWrapper = ChatServerRequest.build().url("/business/user/chat/room/add")
                .param("token", userService.getCurrentUserToken())
                .param("natural_name", naturalName);
        if (!TextUtils.isEmpty(imRoomPwd)) {
            requestWrapper.param("im_room_pwd", imRoomPwd);
        }
        if (!TextUtils.isEmpty(subjectName)) {
            requestWrapper.param("subject_name", subjectName);
        }
        if (!TextUtils.isEmpty(description)) {
            requestWrapper.param("description", description);
        }
        if (capacity != null) {
            requestWrapper.param("capacity", capacity);
        }
        String inviteesStr = StringUtils.join(",", invitees);
        if (!TextUtils.isEmpty(inviteesStr)) {
            requestWrapper.param("invitees", inviteesStr);
        }
        if (!TextUtils.isEmpty(inviteReason)) {
            requestWrapper.param("reason", inviteReason);
        }


        requestWrapper.success(response -> {
            successLister.callback(response.optString("im_room_name"),
                    response.optLong("subject_id"), response.optString("muc_name"));
        }).fail(response -> {
            failListener.callback(response.code(), response.message());
        }).post();

    }

    /**
     * Sends the invitees comma-joined. On success, the merged avatar of a small room is cleared
     * under the key imRoomName@mucName before the listener is told.
     */
    public void inviteToRoom(String imRoomName, String mucName, List<String> invitees, String reason, BizIgnoreResultListener successListener, BizFailListener failListener) {
        RequestWrapper requestWrapper = ChatServerRequest.build().url("/business/user/chat/room/invite")
                .param("token", userService.getCurrentUserToken())
                .param("im_room_name", imRoomName);
        String inviteesStr = StringUtils.join(",", invitees);
        if (!TextUtils.isEmpty(inviteesStr)) {
            requestWrapper.param("invitees", inviteesStr);
        }

        if (!TextUtils.isEmpty(reason)) {
            requestWrapper.param("reason", reason);
        }
        requestWrapper.success(response -> {
            deleteGroupAvatarForInviteIfNesseary(imRoomName + "@" + mucName);
            successListener.callback();
        }).fail(response -> {
            failListener.callback(response.code(), response.message());
        }).post();
    }

    /**
     * Same invite, routed through ChatRoomViewModel with an invitee string joined in advance. On
     * failure, a non-blank toast text is shown alone and neither listener is called. Otherwise the
     * message is shown and the fail listener gets the code and message.
     */
    public void inviteToRoom(String imRoomName, String mucName, String inviteesStr, String reason,
                             BizIgnoreResultListener successListener, BizFailListener failListener) {
        ChatRoomViewModel chatRoomViewModel = new ChatRoomViewModel();
        ChatRoomInviteInputBean chatRoomInviteInputBean = new ChatRoomInviteInputBean(userService.getCurrentUserToken(),
                imRoomName, inviteesStr, reason);
        chatRoomViewModel.invite(chatRoomInviteInputBean, new ViewModelListener<ChatRoomInviteOutputBean>() {
            @Override
            public void onResult(ChatRoomInviteOutputBean bean) {
                if (bean.success()) {
                    deleteGroupAvatarForInviteIfNesseary(imRoomName + "@" + mucName);
                    successListener.callback();
                } else {
                    if (StringUtils.isNotBlank(bean.toast)) {
                        ToastUtil.getInstance().showToast(bean.toast);
                    } else {
                        ToastUtil.getInstance().showToast(bean.message);
                        failListener.callback(bean.code, bean.message);
                    }
                }
            }
        });
    }

    public void kickToRoom(String imRoomName, String mucName,
                           List<String> kicks,
                           BizIgnoreResultListener successListener, BizFailListener failListener) {
        RequestWrapper requestWrapper = ChatServerRequest.build().url("/business/user/chat/room/kick")
                .param("token", userService.getCurrentUserToken())
                .param("im_room_name", imRoomName);
        // Uses isBlank, where inviteToRoom uses isEmpty, so a whitespace-only join is also left
        // out.
        String kicksStr = StringUtils.join(",", kicks);
        if (!StringUtils.isBlank(kicksStr)) {
            requestWrapper.param("kickees", kicksStr);
        }


        requestWrapper.success(response -> {
            // The avatar is always cleared after a kick, because the kicked member may appear in
            // the merged image.
            deleteGroupAvatarForKickIfNessesary(imRoomName + "@" + mucName);
            successListener.callback();
        }).fail(response -> {
            failListener.callback(response.code(), response.message());
        }).post();
    }

    /**
     * 如果是9之前的群,那么删除以便头像更新
     */
    public void deleteGroupAvatarForInviteIfNesseary(String roomAtDomain) {
        // Only rooms with 1 to 8 members are affected. The merged image is built from at most nine
        // avatars (getFirst9MembersAvatars), so a new member changes it only while the room has
        // fewer than nine.
        long roomMemberCount = IMChatDataDao.getInstance().getRoomMemberCount(roomAtDomain);
        if (roomMemberCount > 0 && roomMemberCount < 9) {
            // 删除图片
            ImageLoader.getInstance(XiaohuiApp.getApp().getApplicationContext()).deleteDiskCache(roomAtDomain,
                    DisplayUtil.dp2px(44),
                    DisplayUtil.dp2px(44));
        }
    }

    /**
     * 如果是9之前的群,那么重新拼接
     */
    public void updateGroupAvatarForInviteIfNessesary(String roomAtDomain) {
        // Same 1-to-8-member rule as the delete variant, but it regenerates the image instead of
        // only dropping it.
        long roomMemberCount = IMChatDataDao.getInstance().getRoomMemberCount(roomAtDomain);
        if (roomMemberCount > 0 && roomMemberCount < 9) {
            reGenerateGroupBitmap(roomAtDomain);
        }
    }

    /**
     * 踢人之后,保证拼图中没有他
     */
    public void updateGroupAvatarForKickIfNessesary(String roomAtDomain) {
        // No member-count check, since any kick may remove a face from the first nine.
        reGenerateGroupBitmap(roomAtDomain);
    }

    /**
     * 更新群信息(可用来更新群头像)
     */
    public void updateGroupInfo(String roomAtDomain) {
        // Triggers a network refresh of the room; getChatRoomFromNet updates the cache on success,
        // and the resulting map is only logged here.
        getChatRoomByRoomAtDomain(roomAtDomain, new ChatRoomsMapListener() {
            @Override
            public void callback(HashMap<String, ChatRoom> chatRoomMap) {
                Log.e(TAG, "update chatRoomMap:" + chatRoomMap);
            }
        }, false, (code, msg) -> {
            Log.e(TAG, msg);
        });
    }

    /**
     * Refreshes the room from the server first, so the member avatars come from updated cache
     * data, then rebuilds the image. If the refresh fails, the stale disk image is still removed.
     * The user at-domain is read before the request, so the callback uses that same user.
     */
    private void reGenerateGroupBitmap(String roomAtDomain) {
        String userAtDomain = UserService.getInstance().getCurrentUser().getUserAtDomain();
        getChatRoomByRoomAtDomain(roomAtDomain, new ChatRoomsMapListener() {
            @Override
            public void callback(HashMap<String, ChatRoom> chatRoomMap) {
                reGenerateGroupBitmap(roomAtDomain, userAtDomain);
            }
        }, false, (code, msg) -> {
            Context applicationContext = XiaohuiApp.getApp().getApplicationContext();
            ImageLoader imageLoader = ImageLoader.getInstance(applicationContext);
            imageLoader.deleteDiskCache(roomAtDomain,
                    DisplayUtil.dp2px(44),
                    DisplayUtil.dp2px(44));
        });
    }

    /**
     * Drops the 44dp disk image, then merges the avatars of the first nine members into a new
     * bitmap keyed by roomAtDomain. The URL list is fetched lazily through the AllUrlsLoader
     * callback. When a bitmap arrives, an update event is posted for the room's conversation.
     */
    public void reGenerateGroupBitmap(String roomAtDomain, String userAtDomain) {
        Context applicationContext = XiaohuiApp.getApp().getApplicationContext();
        ImageLoader imageLoader = ImageLoader.getInstance(applicationContext);
        imageLoader.deleteDiskCache(roomAtDomain,
                DisplayUtil.dp2px(44),
                DisplayUtil.dp2px(44));
        new MergedBitmapLoader(applicationContext, roomAtDomain,
                new ImageLoader.AllUrlsLoader() {
                    @Override
                    public String[] getUrls() {
                        return IMChatDataDao.
                                getInstance().
                                getFirst9MembersAvatars(userAtDomain, roomAtDomain);
                    }
                }).load(new ImageLoader.BitmapListener() {
            @Override
            public void getBitmap(Bitmap bitmap) {
                UpdateConversationEvent.updateConversation(roomAtDomain);
            }
        });
    }

    /**
     * The boolean is sent as its string form, "true" or "false".
     */
    public void setRoomCfg(long imRoomId, int type, boolean config, BizIgnoreResultListener successListener, BizFailListener failListener) {
        setRoomCfg(imRoomId, type, String.valueOf(config), successListener, failListener);
    }

    /**
     * Callbacks run on the builder's default thread; setRoomCfgCallbackOnIo is the variant that
     * calls back off the main thread.
     */
    public void setRoomCfg(long imRoomId, int type, String config, BizIgnoreResultListener successListener, BizFailListener failListener) {
        RequestWrapper requestWrapper = ChatServerRequest.build()
                .url("/business/user/chat/room/setting/set")
                .param("token", userService.getCurrentUserToken())
                .param("im_room_id", imRoomId)
                .param("type", type)
                .param("value", config);
        requestWrapper.success(response -> {
            successListener.callback();
        }).fail(response -> {
            failListener.callback(response.code(), response.message());
        }).post();
    }

    /**
     * Transfers ownership to to_im_user_name; the cached owner is not changed here.
     */
    public void changeRoomOwner(long imRoomId, String userName, BizIgnoreResultListener successListener, BizFailListener failListener) {
        RequestWrapper requestWrapper = ChatServerRequest.build()
                .url("/business/user/chat/room/changeowner")
                .param("token", userService.getCurrentUserToken())
                .param("im_room_id", imRoomId)
                .param("to_im_user_name", userName);
        requestWrapper.success(response -> {
            successListener.callback();
        }).fail(response -> {
            failListener.callback(response.code(), response.message());
        }).post();
    }

    /**
     * 群昵称
     */
    public void getNickName(long imRoomId, SelectRickNameListener successListener, BizFailListener failListener) {
        // The response body is not read, so the listener only learns that the call succeeded.
        RequestWrapper requestWrapper = ChatServerRequest.build()
                .url("/business/user/chat/room/setting/getnickname")
                .param("token", userService.getCurrentUserToken())
                .param("im_room_id", imRoomId);
        requestWrapper.success(response -> {
            successListener.success();
        }).fail(response -> {
            failListener.callback(response.code(), response.message());
        }).post();
    }

    /**
     * True whenever IMChatDataDao has an entity for the key, whatever its quit state.
     */
    public boolean exists(String targetAtDomain) {
        ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(targetAtDomain);
        return chatRoomEntity != null;
    }

    /**
     * Converts server room JSON into entities without touching the cache. Absent fields take the
     * opt* defaults: 0, false or an empty string.
     */
    private List<ChatRoomEntity> convertToChatRoomEntity(JSONArray chatRoomArray) {
        ArrayList<ChatRoomEntity> roomEntities = new ArrayList<>();
        for (int i = 0; i < chatRoomArray.length(); i++) {
            JSONObject chatRoomJson = chatRoomArray.optJSONObject(i);
            int imRoomType = chatRoomJson.optInt("im_room_type");
            if(imRoomType != 3) {
                //这里先去掉匿名群
                ChatRoomEntity chatRoomEntity = new ChatRoomEntity();
                chatRoomEntity.setCanChangeSubject(chatRoomJson.optBoolean("can_change_subject"));
                chatRoomEntity.setCanInvite(chatRoomJson.optBoolean("can_invite"));
                chatRoomEntity.setCapacity(chatRoomJson.optInt("capacity"));
                chatRoomEntity.setCreatedAt(chatRoomJson.optLong("created_at"));
                chatRoomEntity.setUpdatedAt(chatRoomJson.optLong("updated_at"));
                chatRoomEntity.setDescription(chatRoomJson.optString("description"));
                chatRoomEntity.setImRoomId(chatRoomJson.optLong("im_room_id"));
                chatRoomEntity.setImRoomName(chatRoomJson.optString("im_room_name"));
                chatRoomEntity.setRoomType(imRoomType);
                chatRoomEntity.setRefImRoomId(chatRoomJson.optLong("ref_im_room_id"));
                chatRoomEntity.setRoomAvatar(chatRoomJson.optString("room_avatar"));
                chatRoomEntity.setImRoomPwd(chatRoomJson.optString("im_room_pwd"));
                chatRoomEntity.setMeJoinAt(chatRoomJson.optLong("me_join_at"));
                chatRoomEntity.setMeLastJoinAt(chatRoomJson.optLong("me_last_join_at"));
                chatRoomEntity.setRoomActiveAt(chatRoomJson.optLong("room_active_at"));
                chatRoomEntity.setMucName(chatRoomJson.optString("muc_name"));
                chatRoomEntity.setNaturalName(chatRoomJson.optString("natural_name"));
                chatRoomEntity.setSubjectId(chatRoomJson.optLong("subject_id"));
                chatRoomEntity.setSubjectName(chatRoomJson.optString("subject_name"));
                chatRoomEntity.setSetting(StringUtils.getString(chatRoomJson.optJSONObject("setting")));
                chatRoomEntity.setRefImUserName(chatRoomJson.optString("ref_im_user_name"));
                // Every converted room starts as not quit, with group state 0.
                chatRoomEntity.setIsQuit(false);
                chatRoomEntity.setGroupState(0);
                // Setting key "9" fills the all-members speak limit and "11" the friend limit. An
                // absent key leaves the entity's own default untouched.
                Map<String, Object> setting = StringUtils.getMap(chatRoomEntity.getSetting());
                Boolean isSlience = StringUtils.getBoolean(setting, "9");
                if (isSlience != null) {
                    chatRoomEntity.setEnableAllSpeakLimit(isSlience);
                }
                Boolean isFriendLimit = StringUtils.getBoolean(setting, "11");
                if (isFriendLimit != null) {
                    chatRoomEntity.setEnableFriendLimit(isFriendLimit);
                }
                // Only the first owner in the array is kept.
                String roomOwnerIMUserName = getRoomOwnerIMUserName(chatRoomJson);
                chatRoomEntity.setOwnerIMName(roomOwnerIMUserName);
                LogUtils.i(TAG, "room is not exist in local..update chat room to database and memory cache:"
                        + chatRoomEntity.getImRoomName());
                roomEntities.add(chatRoomEntity);
            }
        }
        return roomEntities;
    }

    /**
     * Returns "" when owners is missing or empty, or when its first element is not an object.
     */
    private String getRoomOwnerIMUserName(JSONObject chatRoomJson) {
        JSONArray owners = chatRoomJson.optJSONArray("owners");
        if (owners != null && owners.length() > 0) {
            JSONObject ownerJson = owners.optJSONObject(0);
            if (ownerJson != null) {
                return ownerJson.optString("im_user_name");
            }
        }
        return "";
    }

    /** A failed refresh of the cached rooms is ignored, as in cachedAllChatRooms. */
    static void ignoreCachedAllChatRoomsFailure(int code, String msg) {
        Nil.doNothing(code, msg);
    }

    /** The answer to sendMultiMsgForward (through SendMultiMsgForwardCallback). */
    static void onSendMultiMsgForwardResponse(BizFailListener failListener, List<Conversation> targetList, String targetUserNames,
                                               String targetRoomIds, String trueNames,
                                               BizResultListener<SendBatchResult> successListener, JsonRestResponse response) {
        // A null response reports code -1 with "fail". A success with a non-empty
        // notSendImRoomName rebuilds the target strings from those names through
        // ConversationHelper and flags the result true. Otherwise the original strings are
        // returned with false. A response that is not a success goes to the fail listener.
        if (response == null) {
            failListener.callback(-1, "fail");
        } else if (response.isSuccess()) {
            String roomTargets = response.optString("notSendImRoomName");
            LogUtils.i(TAG, "notSendImRoomName: " + roomTargets);
            SendBatchResult result;
            if (!TextUtils.isEmpty(roomTargets)) {
                ConversationHelper conversationHelper = new ConversationHelper(targetList, roomTargets);
                String targetUserNames1 = conversationHelper.getTargetUserNames();
                String targetRoomIds1 = conversationHelper.getTargetRoomIds();
                String trueNames1 = conversationHelper.getTrueNames();
                result = new SendBatchResult(targetUserNames1, targetRoomIds1, trueNames1, true);
            } else {
                result = new SendBatchResult(targetUserNames, targetRoomIds, trueNames, false);
            }
            successListener.callback(result);
        } else {
            failListener.callback(response.code(), response.message());
        }
    }
}
