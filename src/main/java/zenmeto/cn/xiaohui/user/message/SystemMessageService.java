package zenmeto.cn.xiaohui.user.message;

import com.lanvalor.xhcommonlib.utils.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.UnReadSystemMessageListener;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches system messages, keeps the last full list in the "message" KeyValueDao under
 * MESSAGE_DATA, and holds unread counts per user.
 */
public class SystemMessageService {
    private static final String TAG = SystemMessageService.class.getName();

    private final static String ID = "id";
    private final static String DATA = "data";
    private final static String READ_STATUS = "read_status";
    /**
     * Server read_status values. Parsing treats only READ as read; any other value counts as
     * unread.
     */
    private final static int UNREAD = 1;
    private final static int READ = 2;
    private final static String MESSAGE_DATA = "message_data";

    /**
     * Keyed by userAtDomain so accounts never share a count. Entries are weak and may be cleared,
     * which falls back to the network. Counts from -128 to 127 box to cached Integer instances and
     * are never cleared.
     */
    private Map<String, WeakReference<Integer>> unReadSysMsgSizeCache = new ConcurrentHashMap<>();

    private UserService userService;

    private KeyValueDao dao = KeyValueDao.getDao("message");

    public SystemMessageService() {
        userService = UserService.getInstance();
    }

    /**
     * Offline, success runs at once with the cached list and failCallback never runs. Online, a
     * malformed response is only logged and neither callback runs.
     */
    public void list(ListListener success, BizFailListener failCallback) {
        if (!XiaohuiApp.getApp().isConnected()) {
            success.callback(getCachedList());
            return;
        }
        UserService userService = UserService.getInstance();
        String token = userService.getCurrentUserToken();
        SystemMessageService that = this;
        ChatServerRequest.build().url("/business/user/message/list")
                .param("token", token)
                .success(response -> {
                    LogUtils.v(TAG, "message: " + response.toString());
                    try {
                        JSONArray desktopArray = response.getJSONArray(DATA);
                        // Saved before parsing so the next offline call can return this list.
                        that.dao.save(MESSAGE_DATA, desktopArray.toString());
                        success.callback(parseMessageList(desktopArray));
                    } catch (JSONException e) {
                        Log.e(TAG, "json error", e);
                    }
                })
                .fail(response -> failCallback.callback(response.code(), response.message()))
                .get();
    }

    /**
     * Never returns null: empty when nothing is cached or the cached JSON cannot be parsed.
     */
    public List<Message> getCachedList() {
        if (dao.has(MESSAGE_DATA)) {
            try {
                return parseMessageList(new JSONArray(dao.get(MESSAGE_DATA)));
            } catch (JSONException e) {
                return Collections.emptyList();
            }
        }
        return Collections.emptyList();
    }

    /**
     * Every field is required; one missing key throws and drops the whole list. created_at is
     * taken as epoch milliseconds, so 1000 means one second after 1970-01-01 UTC.
     */
    private List<Message> parseMessageList(JSONArray jsonArray) throws JSONException {
        List<Message> messageList = new ArrayList<Message>();
        for (int i = 0; i < jsonArray.length(); i++) {
            Message m = new Message();
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            m.setMsgId(jsonObject.getInt(ID));
            m.setRead(jsonObject.getInt(READ_STATUS) == READ);
            m.setContent(jsonObject.getString("content"));
            m.setTime(new Date(jsonObject.getLong("created_at")));
            messageList.add(m);
        }
        return messageList;
    }

    public void getUnread(ReqCallback callback, BizFailListener failListener) {
        getUnread(callback, failListener, true);
    }

    /**
     * successOnMainThread is passed to the request, letting the count path avoid posting its
     * success callback to the main thread.
     */
    private void getUnread(ReqCallback callback, BizFailListener failListener, boolean successOnMainThread) {
        User currentUser = userService.getCurrentUser();
        String userAtDomain = currentUser.getUserAtDomain();
        String currentUserToken = userService.getCurrentUserToken();
        SystemMessageService that = this;
        ChatServerRequest.build().url("/business/user/message/list")
                .param("token", currentUserToken)
                .param(READ_STATUS, UNREAD)
                .successOnMainThread(successOnMainThread)
                .success(response -> {
                    // The cache is updated before the callback so anything it triggers reads the
                    // new count.
                    that.cacheUnReadSystemMsgCount(userAtDomain, response);
                    callback.callback(response);
                })
                .fail(res -> {
                    failListener.callback(res.code(), res.message());
                })
                .get();
    }


    private void cacheUnReadSystemMsgCount(String userAtDomain, JsonRestResponse response) {
        // A missing total_size is cached as 0.
        int totalSize = response.optInt("total_size", 0);
        unReadSysMsgSizeCache.remove(userAtDomain);
        unReadSysMsgSizeCache.put(userAtDomain, new WeakReference<>(totalSize));
    }

    /**
     * No fail handler is set, and the unread count cache is left as is.
     */
    public void setRead(ReqCallback callback, int msgId) {
        ChatServerRequest.build().url("/business/user/message/read")
                .param("token", userService.getCurrentUserToken())
                .param("message_ids", msgId)
                .success(callback)
                .get();
    }

    // 消息数量
    public void getUnreadSystemMsgCountWithCache(UnReadSystemMessageListener unReadSystemMessageListener) {
        String userAtDomain = UserService.getInstance().getCurrentUser().getUserAtDomain();
        // -1 tells the listener there is no user name to key the cache on.
        if (userAtDomain == null) {
            LogUtils.e(TAG, "get unread system msg count error cause im user name is null");
            unReadSystemMessageListener.callback(-1);
            return;
        }
        WeakReference<Integer> unReadCountCache = unReadSysMsgSizeCache.get(userAtDomain);
        if (unReadCountCache != null) {
            Integer totalSize = unReadCountCache.get();
            if (totalSize != null) {
                LogUtils.i(TAG, "getUnreadSystemMsgCountWithCache--:" + totalSize);
                unReadSystemMessageListener.callback(totalSize);
                return;
            }
        }
        getUnreadSystemMessage(unReadSystemMessageListener);
    }

    public void getUnreadSystemMessage(UnReadSystemMessageListener unReadSystemMessageListener) {
        // Network errors report 0, unlike the -1 used for a missing user name.
        getUnread(reqQCallback -> {
            int totalSize = reqQCallback.optInt("total_size");
            LogUtils.i(TAG, "getUnreadSystemMsgCountWithNetWork--:" + totalSize);
            unReadSystemMessageListener.callback(totalSize);
        }, (code, msg) -> {
            LogUtils.e(TAG, "get unread system msg count from network error:" + code + "-msg:" + msg);
            unReadSystemMessageListener.callback(0);
        }, false);
    }

    public interface ListListener {
        void callback(List<Message> messageList);
    }

}
