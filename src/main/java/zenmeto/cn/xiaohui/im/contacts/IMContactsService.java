/*
 * Keeps the signed-in user's chat contacts and per-conversation chat settings in step between a
 * chat server, a local contact table behind IMChatDataDao and a key-value store. Contact reads
 * come from the local table and are converted to ContactImInfo. The friend-list fetch parses the
 * server JSON and rewrites that table, starts remark and enterprise-contact syncs, then hands the
 * map to a listener; when the app reports no connection it returns the cached table instead.
 * Setting reads and writes go to the chat setting endpoints, where a numeric type code selects the
 * setting. Their results are cached under keys built from the current user's chat server id, IM
 * user and the target name. A throttled system-property fetch pushes server-wide flags into user
 * settings and several helper singletons.
 */
package zenmeto.cn.xiaohui.im.contacts;

import android.content.ContentValues;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.GsonUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.IMRemarkService;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService;
import zenmeto.cn.xiaohui.im.groupchat.grade.GroupGradeManager;
import zenmeto.cn.xiaohui.im.groupseach.SearchTimeLimitViewHelper;
import zenmeto.cn.xiaohui.im.helper.DestoryMsgHelper;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserGrade;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.ChatSettingInfo;
import zenmeto.cn.xiaohui.user.model.ContactImInfo;
import zenmeto.cn.xiaohui.user.model.FriendInfo;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.utils.XiaohuiException;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback;
import zenmeto.com.xhdatabaselib.entity.im.IMContact;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton service. Key builders and table queries read the current user from UserService at call
 * time, so their results follow whichever user is signed in when the call runs.
 */
public class IMContactsService {
    private final static String TAG = "IMContactsService";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to an
     * instance that is only partly built.
     */
    private static volatile IMContactsService instance;
    /**
     * Captured once at construction and used for the current token on each request.
     */
    private final UserService userService = UserService.getInstance();
    /**
     * Start time in milliseconds of the last getSysPropertySetting request. It is static and
     * shared by all calls; 0 means no request yet, which lets the first call through the throttle.
     */
    private static long LAST_GET_REMOTE_CONFIG_TIME = 0;
    /**
     * Single store shared by the secret-message, no-disturb, robot auto-reply, chat-setting JSON
     * and offline-login flag keys built below.
     */
    private final KeyValueDao keyValueDao = KeyValueDao.getDao("couplechat_secretmsg");

    /**
     * The first null check skips locking once the instance exists. The second, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static IMContactsService getInstance() {
        if (instance == null) {
            synchronized (IMContactsService.class) {
                if (instance == null) {
                    instance = new IMContactsService();
                }
            }
        }
        return instance;
    }

    /**
     * 删除数据库中的联系人
     *
     * @param targetUserNameAtDomain contact
     */
    public void removeItemContact(String targetUserNameAtDomain) {
        // Removes the row for the target from the current user's contact table only; no server
        // call is made here.
        String userAtDomain = UserService.getInstance().getCurrentUser().getUserAtDomain();
        IMChatDataDao.getInstance().removeContact(userAtDomain, targetUserNameAtDomain);
    }

    /**
     * 无网络时返回数据库中缓存的联系人，有网络时从网络获取联系人并更新数据库
     **/
    public void loadContactsListFromNet(ContactsListListener successCallback, BizFailListener failListener) {
        // Offline branch: the cached table is returned synchronously on the caller's thread, and
        // failListener is never called.
        if (!XiaohuiApp.getApp().isConnected()) {
            if (successCallback != null) {
                HashMap<String, ContactImInfo> contactInfos = getContactInfos();
                // The map values are copied into a new list, so the caller gets contacts in the
                // table's iteration order and can change the list freely.
                successCallback.callback(new ArrayList<>(contactInfos.values()));
            }

            return;
        }
        // Online branch: loadContactsMapFromNet refreshes the table and delivers the map on the UI
        // thread; here it is flattened to a list.
        loadContactsMapFromNet(map -> {
            if (successCallback != null) {
                successCallback.callback(new ArrayList<>(map.values()));
            }
        }, failListener);
    }

    /**
     * Key is the chat server id, IM user and target name joined with no separator. It is written
     * by setSecretMsgState and read by none of the getters here.
     */
    private String getSaveSecretMsgStatekey(String imUserName) {
        User currentUser = UserService.getInstance().getCurrentUser();
        return currentUser.getChatServerId() + currentUser.getImUser() + imUserName;

    }

    /**
     * Shorthand for the overload below, using the signed-in user.
     */
    private String getNoDisturbStateKey(String imUserName) {
        return getNoDisturbStateKey(UserService.getInstance().getCurrentUser(), imUserName);
    }

    /**
     * Builds keys such as "no_disturb_S_U_N" for server id S, IM user U and target N. Passing a
     * User lets callers read the cached state of a user other than the current one.
     */
    private String getNoDisturbStateKey(User currentUser, String imUserName) {
        return "no_disturb_" + currentUser.getChatServerId() + "_" + currentUser.getImUser() + "_" + imUserName;
    }

    /**
     * Key under which a whole ChatSettingInfo is cached as JSON, in the form "chat_setting_" +
     * server id + "_" + IM user + "_" + target.
     */
    private String getChatSettingKey(String imUserName) {
        User currentUser = UserService.getInstance().getCurrentUser();
        return "chat_setting_" + currentUser.getChatServerId() + "_" + currentUser.getImUser() + "_" + imUserName;
    }

    /**
     * Unboxes the flag, so callers must pass a non-null Boolean.
     */
    private void saveMsgState(String cacheKey, Boolean isSecretMsg) {
        keyValueDao.save(cacheKey, isSecretMsg.booleanValue());
    }

    /**
     * Takes the part before the first "@"; for "x@d" split gives ["x", "d"] and "x" is queried. A
     * string made only of "@" characters splits to an empty array and reports false.
     */
    public void getSecretMsgState(String targetDomin, GetMsgStateListener successListener) {
        String[] split = targetDomin.split("@");
        if (split.length == 0) {
            successListener.callback(false);
            return;
        }
        String imUserName = split[0];
        // Failures are reported as false through the success listener, so callers of this overload
        // never see an error.
        getSecretMsgStateByImName(imUserName, successListener, (code, msg) -> {
            successListener.callback(false);
        });
    }

    /**
     * Always goes to the network; no cached value is read or written on this path.
     */
    public void getSecretMsgStateByImName(String imUserName, GetMsgStateListener successListener, BizFailListener failListener) {
        getSecretMsgState(imUserName, successListener, failListener);
    }

    /**
     * Network-only read of the no-disturb flag. The cache is written inside getNoDisturbMsgState
     * when the server returns the flag.
     */
    public void getNoDisturbStateByImName(String imUserName, GetMsgStateListener successListener, BizFailListener failListener) {
        getNoDisturbMsgState(imUserName, successListener, failListener);
    }

    /**
     * A cached value is delivered at once if present, and the network request still follows. The
     * listener can therefore fire twice, first from cache and then with the server value.
     */
    public void getRobotAutoReplyStateByImName(String imUserName, GetMsgStateListener successListener, BizFailListener failListener) {
        String noDisturbStateKey = getRobotAutoReplyStateKey(imUserName);
        if (keyValueDao.has(noDisturbStateKey)) {
            boolean noDisturb = keyValueDao.getBoolean((noDisturbStateKey));
            successListener.callback(noDisturb);
        }

        getRobotAutoReplyState(imUserName, successListener, failListener);
    }

    /**
     * Same cache-then-network pattern as the auto-reply read, but with the no-disturb key, so the
     * listener may be called twice.
     */
    public void getRobotNoDisturbStateByImName(String imUserName, GetMsgStateListener successListener, BizFailListener failListener) {
        String noDisturbStateKey = getNoDisturbStateKey(imUserName);
        if (keyValueDao.has(noDisturbStateKey)) {
            boolean noDisturb = keyValueDao.getBoolean((noDisturbStateKey));
            successListener.callback(noDisturb);
        }

        getRobotNoDisturbState(imUserName, successListener, failListener);
    }

    /**
     * 从缓存中获取免打扰状态，缓存中不存在时返回false
     */
    public boolean getNoDisturbStateByImName(String imUserName) {
        // Synchronous cache-only read, for callers that cannot wait for the network; an entry
        // never fetched or set reads as false.
        String noDisturbStateKey = getNoDisturbStateKey(imUserName);
        if (keyValueDao.has(noDisturbStateKey)) {
            return keyValueDao.getBoolean(noDisturbStateKey);
        }
        return false;
    }

    /**
     * 从缓存中获取免打扰状态，缓存中不存在时返回false
     */
    public boolean getNoDisturbStateByImName(User currentUser, String imUserName) {
        // Same as above, but keyed by the given user rather than the signed-in one.
        String noDisturbStateKey = getNoDisturbStateKey(currentUser, imUserName);
        if (keyValueDao.has(noDisturbStateKey)) {
            return keyValueDao.getBoolean(noDisturbStateKey);
        }
        return false;
    }

    /**
     * Unlike the other keys, this one uses the user's robot name-at-domain rather than the IM user
     * name.
     */
    private String getRobotAutoReplyStateKey(String imUserName) {
        User currentUser = UserService.getInstance().getCurrentUser();
        return "robot_auot_reply_" + currentUser.getChatServerId() + "_" + currentUser.getImRobotNameAtDomain() + "_" + imUserName;
    }

    /**
     * Hands the whole map to the DAO in one call for the given owner.
     */
    public void updateContacts(String userAtDomain, HashMap<String, ContactImInfo> contactsMap) {
        IMChatDataDao.getInstance().saveAllContacts(userAtDomain, contactsMap);
    }

    @NonNull
    public HashMap<String, ContactImInfo> getContactInfos() {
        // Builds a LinkedHashMap so iteration follows the order in which the DAO returned rows.
        // Rows are keyed by IM name-at-domain, so a later row with the same key replaces an
        // earlier one.
        String userAtDomain = UserService.getInstance().getCurrentUser().getUserAtDomain();
        List<IMContact> allIMContacts = IMChatDataDao.getInstance().getAllContacts(userAtDomain);
        HashMap<String, ContactImInfo> contacts = new LinkedHashMap<>();
        for (IMContact imContact : allIMContacts) {
            ContactImInfo contactInfo = getContactInfo(imContact);
            contacts.put(imContact.getImUnameAtDomain(), contactInfo);
        }
        return contacts;
    }

    @NonNull
    public HashMap<String, ContactImInfo> getContactInfos(String userAtDomain) {
        // Same conversion as above, but for any owner's table rather than the signed-in user's.
        List<IMContact> allIMContacts = IMChatDataDao.getInstance().getAllContacts(userAtDomain);
        HashMap<String, ContactImInfo> contacts = new LinkedHashMap<>();
        for (IMContact imContact : allIMContacts) {
            ContactImInfo contactInfo = getContactInfo(imContact);
            contacts.put(imContact.getImUnameAtDomain(), contactInfo);
        }
        return contacts;
    }

    public ContactImInfo getContactInfo(String originSenderUser, String originReceiveUser, String originDomain) {

        // The domain is appended directly, so it must carry its own separator: sender "a",
        // receiver "b" and domain "@d" look for "a@d" in the table owned by "b@d".
        String fromAtDomain = originSenderUser + originDomain;
        String toAtDomain = originReceiveUser + originDomain;


        //在接收方的联系人表中查找发送方
        for (Map.Entry<String, ContactImInfo> infoEntry : getContactInfos(toAtDomain).entrySet()) {
            // Only a key equal to fromAtDomain matches.
            if (infoEntry.getKey().equals(fromAtDomain)) {
                return infoEntry.getValue();
            }
        }
        return null;
    }

    public ContactImInfo getContactInfo(String meAtDomain, String targetAtDomain) {
        // Uses the signed-in user as self.
        return getContactInfo(UserService.getInstance().getCurrentUser(), meAtDomain, targetAtDomain);
    }

    @Nullable
    public ContactImInfo getContactInfo(User self, String meAtDomain, String targetAtDomain) {
        // A null self falls back to the signed-in user, so the checks below always have a user to
        // compare with.
        if (self == null) {
            self = UserService.getInstance().getCurrentUser();
        }
        //查询的联系人是自己
        if (Objects.equals(self.getUserAtDomain(), meAtDomain) && meAtDomain.equals(targetAtDomain)) {
            ContactImInfo contactInfo = new ContactImInfo();
            contactInfo.setFriendId("0");
            contactInfo.setAvatar(self.getAvatarURL());
            contactInfo.setNickName(self.getTrueName());
            contactInfo.setName(self.getXiaohuiHao());
            contactInfo.setImUserNameAtDomain(targetAtDomain);
            return contactInfo;
        }

        //查询的联系人是自己的机器人
        if (self.getImRobotNameAtDomain() == null && ("_" + self.getUserAtDomain()).equals(targetAtDomain)
                || self.getImRobotNameAtDomain() != null && self.getImRobotNameAtDomain().equals(targetAtDomain)) {
            // Robot entries use friend id "-1" and a localized title as nickname, so they can be
            // told apart from table contacts and from the self entry.
            ContactImInfo contactInfo = new ContactImInfo();
            contactInfo.setFriendId("-1");
            contactInfo.setAvatar(self.getImRobotAvatar());
            contactInfo.setNickName(XiaohuiApp.getApp().getString(R.string.user_im_robot_title));
            contactInfo.setName(self.getImRobotName());
            contactInfo.setImUserNameAtDomain(targetAtDomain);
            return contactInfo;
        }

        // The lookup uses self's at-domain as table owner; meAtDomain only takes part in the self
        // check above.
        IMContact imContact = IMChatDataDao.getInstance().getContactsWithAtDoMain(self.getUserAtDomain(), targetAtDomain);
        if (imContact != null) {
            return getContactInfo(imContact);
        }
        return null;
    }

    public boolean exists(String targetAtDomain, String userAtDomain) {
        IMChatDataDao chatDataDao = IMChatDataDao.getInstance();
        // The DAO takes the owner first, so the arguments are passed in the reverse of this
        // method's order.
        return chatDataDao.hasContact(userAtDomain, targetAtDomain);
    }

    /**
     * contact 转换成ContactImInfo
     */
    @NonNull
    private ContactImInfo getContactInfo(IMContact imContact) {
        // Copies a database row field by field into a new ContactImInfo. The stored grade value is
        // mapped through UserGrade.from.
        ContactImInfo contactInfo = new ContactImInfo();
        contactInfo.setFriendId(imContact.getFriendId());
        contactInfo.setNickName(imContact.getNickName());
        contactInfo.setName(imContact.getName());
        contactInfo.setAvatar(imContact.getAvatar());
        contactInfo.setImUserNameAtDomain(imContact.getImUnameAtDomain());
        contactInfo.setJgImUsername(imContact.getJgImUname());
        contactInfo.setMobile(imContact.getMobile());
        contactInfo.setEmail(imContact.getEmail());
        contactInfo.setWeChat(imContact.getWechat());
        contactInfo.setUserGrade(UserGrade.from(imContact.getUserGrade()));
        contactInfo.setStatus(imContact.getStatus());
        contactInfo.setRemark(imContact.getRemark());
        contactInfo.setAppNew(imContact.getAppNew());
        contactInfo.setAppVersion(imContact.getAppVersion());
        contactInfo.setRemoved(imContact.getRemoved());
        contactInfo.setImRoomId(imContact.getImRoomId());
        contactInfo.setImRoomName(imContact.getImRoomName());
        contactInfo.setImUserName(imContact.getImUserName());
        contactInfo.setPosition(imContact.getPosition());
        contactInfo.setNickNamePy(imContact.getNicknamePy());
        return contactInfo;
    }

    public void deleteContact(String friendId, BizIgnoreResultListener successListener, BizFailListener failListener) {
        // Friend removal on the server, sent as a GET with the friend id.
        ChatServerRequest.build().url("/business/user/friend/delete")
                .param("token", userService.getCurrentUserToken()).param("friend_id", friendId)
                .success(response -> {
                    // A reply with a non-zero code counts as failure even though the request
                    // itself succeeded.
                    if (response.code() == 0) {
                        // The success listener runs before the local row is removed, so code in
                        // the listener may still find the contact in the table.
                        successListener.callback();
                        removeContactByFriendId(friendId);
                    } else {
                        failListener.callback(response.code(), response.message());
                    }
                })
                .fail(response -> failListener.callback(response.code(), response.message()))
                .get();
    }

    public void getFriend(String imUserName, GetFriendListener successListener, BizFailListener failListener) {
        // Fetches room and IM details for a friend by IM user name; successOnMainThread makes the
        // success listener run on the main thread.
        ChatServerRequest.build().url("/business/user/friend/get")
                .param("token", userService.getCurrentUserToken()).param("im_user_name", imUserName)
                .success(response -> {
                    // Parsing never fails outward: a missing "data" object yields an empty
                    // FriendInfo.
                    FriendInfo friendInfo = getFriendInfo(response);
                    successListener.callback(friendInfo);
                })
                .fail(response -> {
                    failListener.callback(response.code(), response.message());
                })
                .successOnMainThread(true)
                .get();
    }

    public Disposable getContactByFriendIdFromNet(String friendId, ContactListener successListener, BizFailListener failListener) {
        // Wraps the callback-style request in an Observable. The request runs on the io scheduler
        // with its callbacks kept off the main thread, and results reach the listeners on the main
        // thread. The returned Disposable lets the caller stop delivery.
        return Observable.unsafeCreate(observer -> {
                    ChatServerRequest.build().url("/business/user/friend/getuser")
                            .param("token", userService.getCurrentUserToken()).param("friend_id", friendId)
                            .successOnMainThread(false)
                            .failOnMainThread(false)
                            .success(response -> {

                                // The fetched contact is written to the local table before it is
                                // emitted, so the listener sees data that is already saved.
                                ContactImInfo contact = getContactInfo(friendId, response);
                                updateContact(contact);
                                observer.onNext(contact);
                                observer.onComplete();
                            })
                            .fail(response -> {
                                // Server failures are wrapped in XiaohuiException so the code and
                                // message survive the trip to the error consumer.
                                observer.onError(new XiaohuiException(response.code(), response.message()));
                            })
                            .get();

                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    successListener.callback((ContactImInfo) data);
                }, throwable -> {
                    // Only XiaohuiException errors reach failListener; any other throwable is
                    // consumed here without a callback.
                    if (throwable instanceof XiaohuiException) {
                        int code = ((XiaohuiException) throwable).getCode();
                        String message = throwable.getMessage();
                        failListener.callback(code, message);
                    }
                });
    }

    public void markRemoved(String imUserAtDomain) {
        String myUserAtDomain = UserService.getInstance().getCurrentUser().getUserAtDomain();
        // Flags the row as removed rather than deleting it, so it stays readable through the
        // getters here.
        IMChatDataDao.getInstance().markContactRemovd(myUserAtDomain, imUserAtDomain);
    }

    private void removeContactByFriendId(String friendId) {
        String userAtDomain = UserService.getInstance().getCurrentUser().getUserAtDomain();
        IMChatDataDao.getInstance().removeContactByFriendId(userAtDomain, friendId);
    }

    /**
     * Returns true only when the contact exists, already has a non-null avatar and that avatar
     * differs from the new URL. For example, stored "a.png" and new "b.png" save and return true,
     * while a stored null avatar is left unchanged and returns false.
     */
    public boolean updateAvatar(String meAtDomain, String targetAtDomain, String avatarUrl) {
        ContactImInfo contactInfo = getContactInfo(meAtDomain, targetAtDomain);
        if (contactInfo != null && contactInfo.getAvatar() != null && !contactInfo.getAvatar().equals(avatarUrl)) {
            contactInfo.setAvatar(avatarUrl);
            updateContact(contactInfo);
            return true;
        }
        return false;
    }

    public void updateContact(ContactImInfo contact) {
        String userAtDomain = UserService.getInstance().getCurrentUser().getUserAtDomain();
        // Writes to the signed-in user's contact table.
        IMChatDataDao.getInstance().updateContact(userAtDomain, contact);
    }

    public ContactImInfo getContactInfoByFriendId(String friendId) {
        String userAtDomain = UserService.getInstance().getCurrentUser().getUserAtDomain();
        // Looks up the row by friend id within the signed-in user's table; null when no row has
        // that id.
        IMContact imContact = IMChatDataDao.getInstance().getContactByFriendId(userAtDomain, friendId);
        if (imContact != null) {
            return getContactInfo(imContact);
        }
        return null;
    }

    public void getContactInfosFromNet(String tag, ContactsMapListener contactsListener, BizFailListener failListener, boolean successOnMainThread) {
        // A null host is passed to ChatServerRequest.build, the same as the no-argument build used
        // elsewhere.
        getContactInfosFromNet(null, tag, contactsListener, failListener, successOnMainThread);
    }

    public void getContactInfosFromNet(String host, String tag, ContactsMapListener contactsListener, BizFailListener failListener, boolean successOnMainThread) {
        // Offline, the cached table is delivered synchronously on the caller's thread whatever
        // successOnMainThread says.
        if (!XiaohuiApp.getApp().isConnected()) {
            Map<String, ContactImInfo> cachedMap = getContactInfos();
            if (contactsListener != null) {
                contactsListener.callback(cachedMap);
            }
            return;
        }

        // Taken before the request is sent, so the save below goes to the user who was signed in
        // when the fetch started.
        String userAtDomain = userService.getCurrentUser().getUserAtDomain();
        ChatServerRequest.build(host).url("/business/user/friend/list")
                .param("token", userService.getCurrentUserToken())
                .tag(tag)
                .successOnMainThread(successOnMainThread)
                .success(response -> {
                    // A response without a "data" array yields an empty map and leaves the table,
                    // remarks and enterprise data untouched.
                    JSONArray contactsData = response.optJSONArray("data");
                    HashMap<String, ContactImInfo> contactsMap;
                    if (contactsData != null) {
                        contactsMap = getContactsList(contactsData);

                        // Order: rewrite the contact table, then sync remarks, then store the raw
                        // JSON for enterprise contacts; the listener is called only after all
                        // three.
                        updateContacts(userAtDomain, contactsMap);
                        IMRemarkService.Companion.getInstance().syncUserRemarkData();
                        EnterpriseContactService.getInstance().saveAllContactData(contactsData.toString());
                    } else {
                        contactsMap = new LinkedHashMap<>();
                    }
                    // When the request already delivers on the main thread, the listener is called
                    // directly. Otherwise it is posted to the UI thread, so the listener always
                    // runs there.
                    if (successOnMainThread) {
                        if (contactsListener != null) {
                            contactsListener.callback(contactsMap);
                        }
                    } else {
                        // Copied into a final local so the lambda can capture it.
                        HashMap<String, ContactImInfo> finalContactsMap = contactsMap;
                        HandlerThreadUtils.runOnUIThread(() -> {
                            if (contactsListener != null) {
                                contactsListener.callback(finalContactsMap);
                            }
                        });
                    }

                }).fail(response -> {
            if (failListener != null) {
                failListener.callback(response.code(), response.message());
            }
        }).get();

    }

    public List<ContactImInfo> getContactInfoList() {
        HashMap<String, ContactImInfo> contactInfos = getContactInfos();
        return new ArrayList<>(contactInfos.values());
    }

    /**
     * getJSONObject throws when "data" is missing or not an object. The exception is printed and
     * an empty FriendInfo with default fields is returned.
     */
    private FriendInfo getFriendInfo(JSONObject response) {
        JSONObject jsonObject = null;
        try {
            jsonObject = response.getJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FriendInfo friendInfo = new FriendInfo();
        if (jsonObject != null) {
            // opt getters supply defaults for absent keys: 0 for the room id, "" for strings and
            // false for the self flag.
            friendInfo.setImRoomId(jsonObject.optLong("im_room_id"));
            friendInfo.setImRoomName(jsonObject.optString("im_room_name"));
            friendInfo.setImUserName(jsonObject.optString("im_user_name"));
            friendInfo.setMySelf(jsonObject.optBoolean("myself"));
        }
        return friendInfo;
    }

    @NonNull
    private ContactImInfo getContactInfo(String friendId, JSONObject response) {
        ContactImInfo contactInfo = new ContactImInfo();
        contactInfo.setFriendId(friendId);
        contactInfo.setName(response.optString("name"));
        contactInfo.setMobile(response.optString("mobile"));
        contactInfo.setEmail(response.optString("email"));
        contactInfo.setNickName(response.optString("nick_name"));
        contactInfo.setAvatar(response.optString("avatar_url"));
        contactInfo.setJgImUsername(response.optString("jg_im_uname"));
        contactInfo.setImUserNameAtDomain(response.optString("jg_im_uname") + "@chat.example");
        contactInfo.setWeChat(response.optString("wechat"));
        contactInfo.setUserGrade(UserGrade.from(response.optInt("grade")));
        // Without an "app_new" key the contact counts as on the new app, so the default is true
        // rather than false.
        if (response != null && response.has("app_new")) {
            contactInfo.setAppNew(response.optBoolean("app_new"));
        } else {
            contactInfo.setAppNew(true);
        }
        contactInfo.setAppVersion(response.optString("app_version"));
        contactInfo.setPosition(response.optString("position"));
        // Remark and pinyin are set only when present, so an absent key leaves the ContactImInfo
        // default instead of an empty string.
        if (response.has("remark")) {
            contactInfo.setRemark(response.optString("remark"));
        }

        if (response.has("nick_name_py")) {
            contactInfo.setNickNamePy(response.optString("nick_name_py"));
        }
        return contactInfo;
    }

    /**
     * Parses the friend-list array into a LinkedHashMap that keeps the server's order, keyed by IM
     * name-at-domain with a fixed domain suffix appended.
     */
    private HashMap<String, ContactImInfo> getContactsList(JSONArray contactsData) {
        HashMap<String, ContactImInfo> contactInfos = new LinkedHashMap<>();
        try {
            int count = contactsData.length();
            for (int i = 0; i < count; i++) {
                JSONObject contactsJsonObj = contactsData.getJSONObject(i);
                ContactImInfo contactInfo = new ContactImInfo();
                // optLong returns 0 for a missing id, which gives friend id "0".
                String friendId = String.valueOf(contactsJsonObj.optLong("id"));
                contactInfo.setFriendId(friendId);
                String name = contactsJsonObj.optString("name");
                contactInfo.setName(name);
                contactInfo.setNickName(contactsJsonObj.optString("nick_name"));
                contactInfo.setAvatar(contactsJsonObj.optString("avatar"));
                contactInfo.setStatus(contactsJsonObj.optInt("status"));
                if (contactsJsonObj.has("remark")) {
                    contactInfo.setRemark(contactsJsonObj.optString("remark"));
                }
                contactInfo.setMobile(contactsJsonObj.optString("mobile"));
                String imUname = contactsJsonObj.optString("im_user_name");
                contactInfo.setJgImUsername(imUname);
                contactInfo.setImUserNameAtDomain(imUname + "@chat.example");
                contactInfo.setUserGrade(UserGrade.from(contactsJsonObj.optInt("grade")));
                // Same app_new rule as the single-contact parser: absent means true.
                if (contactsJsonObj != null && contactsJsonObj.has("app_new")) {
                    contactInfo.setAppNew(contactsJsonObj.optBoolean("app_new"));
                } else {
                    contactInfo.setAppNew(true);
                }
                contactInfo.setAppVersion(contactsJsonObj.optString("app_version"));
                contactInfo.setNickNameLetter(contactsJsonObj.optString("nick_name_letter"));
                contactInfo.setImUserName(contactsJsonObj.optString("im_user_name"));
                contactInfo.setImRoomId(contactsJsonObj.optLong("im_room_id"));
                contactInfo.setImRoomName(contactsJsonObj.optString("im_room_name"));
                contactInfo.setPosition(contactsJsonObj.optString("position"));
                if (contactsJsonObj.has("nick_name_py")) {
                    contactInfo.setNickNamePy(contactsJsonObj.optString("nick_name_py"));
                }
                // Entries that share an IM name-at-domain collapse to the last one in the array.
                contactInfos.put(contactInfo.getImUserNameAtDomain(), contactInfo);
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }
        return contactInfos;
    }

    public void getRemoteConfig(ReqCallback successCallback, ReqCallback failCallback) {

        // Sends no token; the success callback runs off the main thread.
        ChatServerRequest.build().url("/business/sys/property/list").success(successCallback)
                .successOnMainThread(false)
                .fail(failCallback)
                .get();
    }

    /**
     * Internal refresh used by loadContactsListFromNet. Both outcomes reach the listeners on the
     * UI thread, except the not-logged-in case.
     */
    private void loadContactsMapFromNet(ContactsMapListener successCallback, BizFailListener failListener) {
        String currentUserToken = userService.getCurrentUserToken();
        // With no token the request is skipped and failure code -1 is reported synchronously on
        // the caller's thread.
        if (StringUtils.isBlank(currentUserToken)) {
            if (failListener != null) {
                failListener.callback(-1, "user not login");
            }
            return;
        }
        String userAtDomain = userService.getCurrentUser().getUserAtDomain();
        ChatServerRequest.build().url("/business/user/friend/list")
                .param("token", currentUserToken)
                .successOnMainThread(false)
                .success(response -> {
                    JSONArray contactsData = response.optJSONArray("data");
                    // When "data" is absent, nothing is saved and neither listener is called.
                    if (contactsData != null) {
                        HashMap<String, ContactImInfo> contactsMap = getContactsList(contactsData);
                        updateContacts(userAtDomain, contactsMap);
                        IMRemarkService.Companion.getInstance().syncUserRemarkData();
                        EnterpriseContactService.getInstance().saveAllContactData(contactsData.toString());

                        HandlerThreadUtils.runOnUIThread(() -> {
                            if (successCallback != null) {
                                successCallback.callback(contactsMap);
                            }
                        });
                    }
                })
                .fail(response -> {
                    HandlerThreadUtils.runOnUIThread(() -> {
                        if (failListener != null) {
                            failListener.callback(response.code(), response.message());
                        }
                    });
                })
                .get();
    }

    public void getSecretMsgState(String imUserName, GetMsgStateListener successListener, BizFailListener failListener) {
        // Setting type 1 is the secret-message flag. Success runs on a background thread and
        // failure on the main thread, so listeners must not assume one thread.
        ChatServerRequest.build().url("/business/user/chat/setting/get")
                .param("token", userService.getCurrentUserToken()).param("im_user_name", imUserName)
                .param("type", 1)
                .successOnMainThread(false)
                .failOnMainThread(true)
                .success(response -> {
                    // Absent or non-boolean "value" reads as false.
                    boolean secretMsgEnable = response.optBoolean("value");
                    successListener.callback(secretMsgEnable);
                })
                .fail(response -> failListener.callback(response.code(), response.message()))
                .post();
    }

    public void getNoDisturbMsgState(String imUserName, GetMsgStateListener successListener, BizFailListener failListener) {
        // Reads the whole setting list for one conversation, where each setting sits under its
        // type code as a string key.
        ChatServerRequest.build().url("/business/user/chat/setting/list")
                .param("token", userService.getCurrentUserToken()).param("im_user_name", imUserName)
                .success(response -> {
                    // Example: {"2":"true","11":"false"} caches no-disturb true, stores destroy
                    // state 0 and calls back true.
                    JSONObject setting = response.optJSONObject("setting");
                    boolean enable = false;
                    if (setting != null) {
                        // Key "2" is no-disturb. Boolean.valueOf is true only for "true" in any
                        // case, so any other non-blank text caches false.
                        String enabled = setting.optString(String.valueOf(2));
                        if (StringUtils.isNotBlank(enabled)) {
                            enable = Boolean.valueOf(enabled);
                            // The cache is written only when the server sends the flag, so an
                            // absent flag reports false but leaves an earlier cached value in
                            // place.
                            saveMsgState(getNoDisturbStateKey(imUserName), enable);
                        }
                        String destroyTime = setting.optString(String.valueOf(11));
                        if (StringUtils.isNotBlank(destroyTime)) {
                            // Key "11" is mapped to 300 when true and 0 otherwise before it goes
                            // to DestoryMsgHelper.
                            DestoryMsgHelper.getInstance().saveDestroyState(imUserName, Boolean.valueOf(destroyTime) ? 300L : 0L);
                        }
                    }
                    successListener.callback(enable);
                })
                .fail(response -> failListener.callback(response.code(), response.message()))
                .post();
    }

    public void getRobotAutoReplyState(String imUserName, GetMsgStateListener successListener, BizFailListener failListener) {
        ChatServerRequest.build().url("/business/user/chat/setting/list")
                .param("token", userService.getCurrentUserToken()).param("im_user_name", imUserName)
                .success(response -> {
                    JSONObject setting = response.optJSONObject("setting");
                    // Auto-reply defaults to true when the server omits key "3", unlike the
                    // no-disturb reads, which default to false.
                    boolean enable = true;
                    if (setting != null) {
                        String enabled = setting.optString(String.valueOf(3));
                        if (StringUtils.isNotBlank(enabled)) {
                            enable = Boolean.valueOf(enabled);
                            saveMsgState(getRobotAutoReplyStateKey(imUserName), enable);
                        }
                    }
                    successListener.callback(enable);
                })
                .fail(response -> failListener.callback(response.code(), response.message()))
                .post();
    }

    /**
     * Same parsing of key "2" as getNoDisturbMsgState, without the key "11" handling.
     */
    public void getRobotNoDisturbState(String imUserName, GetMsgStateListener successListener, BizFailListener failListener) {
        ChatServerRequest.build().url("/business/user/chat/setting/list")
                .param("token", userService.getCurrentUserToken()).param("im_user_name", imUserName)
                .success(response -> {
                    JSONObject setting = response.optJSONObject("setting");
                    boolean enable = false;
                    if (setting != null) {
                        String enabled = setting.optString(String.valueOf(2));
                        if (StringUtils.isNotBlank(enabled)) {
                            enable = Boolean.valueOf(enabled);
                            saveMsgState(getNoDisturbStateKey(imUserName), enable);
                        }
                    }
                    successListener.callback(enable);
                })
                .fail(response -> failListener.callback(response.code(), response.message()))
                .post();
    }

    public void setSecretMsgState(String imUserName, Boolean secretMsgEnabled,
                                  BizIgnoreResultListener successListener, BizFailListener failListener) {

        // The cache is updated only after the server accepts the change, so a failed request
        // leaves the old cached value.
        ChatServerRequest.build().url("/business/user/chat/setting/set")
                .param("token", userService.getCurrentUserToken()).param("im_user_name", imUserName)
                .param("type", 1).param("value", secretMsgEnabled)
                .success(response -> {
                    saveMsgState(getSaveSecretMsgStatekey(imUserName), secretMsgEnabled);
                    successListener.callback();
                })
                .fail(response -> failListener.callback(response.code(), response.message()))
                .post();
    }

    public void setNoDisturbMsgState(String imUserName, Boolean noDisturbEnabled,
                                     BizIgnoreResultListener successListener,
                                     BizFailListener failListener) {

        // Type 2 with the same cache-after-success rule; the key matches the one read by the
        // no-disturb getters.
        ChatServerRequest.build().url("/business/user/chat/setting/set")
                .param("token", userService.getCurrentUserToken()).param("im_user_name", imUserName)
                .param("type", 2).param("value", noDisturbEnabled)
                .success(response -> {
                    saveMsgState(getNoDisturbStateKey(imUserName), noDisturbEnabled);
                    successListener.callback();
                })
                .fail(response -> failListener.callback(response.code(), response.message()))
                .post();
    }

    /**
     * Throttle example: a call 1500 ms after the previous start returns at once, while one 3500 ms
     * after goes ahead. A stored time of 0 always goes ahead.
     */
    public void getSysPropertySetting() {
        //控制请求频度，3秒内不重复请求
        if (System.currentTimeMillis() - LAST_GET_REMOTE_CONFIG_TIME < 3 * 1000 && LAST_GET_REMOTE_CONFIG_TIME != 0) {
            return;
        }
        // Stamped before the request, so a failing request still blocks repeats for the next 3
        // seconds.
        LAST_GET_REMOTE_CONFIG_TIME = System.currentTimeMillis();
        getRemoteConfig(response -> {
            // A null response skips all updates, including the destroy flag.
            if (response == null) {
                return;
            }

            JSONObject keyValues = response.optJSONObject("key_values");
            if (keyValues != null) {
                // Each read below gives a default for an absent key, so partial configs still
                // apply what they contain.
                boolean isShowReadStatus = keyValues.optBoolean("message.client.reader.show", false);
                UserService.getInstance().setShowReadStatus(isShowReadStatus);
                String showTime = keyValues.optString("message.client.reader.show.update.time");
                // Only non-empty, all-digit strings are parsed, so signs or other text never reach
                // parseLong.
                if (!TextUtils.isEmpty(showTime) && TextUtils.isDigitsOnly(showTime)) {
                    UserService.getInstance().setShowReaderTimeStamp(Long.parseLong(showTime));
                }
                // For public users an empty destroy flag returns from the whole callback, so the
                // withdraw, group, lookback, file-size and grade settings below are skipped.
                if (UserService.getInstance().getCurrentUser().isPublic()) {
                    String destroyEnable = keyValues.optString("message.client.destroy.enable");
                    if (TextUtils.isEmpty(destroyEnable)) {
                        return;
                    }
                    DestoryMsgHelper.getInstance().saveGlobalDestroyState(Boolean.parseBoolean(destroyEnable));
                } else {
                    //非公用板 关闭 阅读后销毁
                    DestoryMsgHelper.getInstance().saveGlobalDestroyState(false);
                }
                // -2 marks an absent key, which keeps it apart from 0 or negative values the
                // server may send.
                long withDrawExpiry = keyValues.optLong("message.client.withdraw.expiry", -2);//单位：秒
                //同步服务端消息撤回时长
                if (withDrawExpiry != -2) {
                    // 120 becomes 120000; zero and negative values other than -2 are stored
                    // unchanged.
                    if (withDrawExpiry > 0) {
                        //转为毫秒
                        withDrawExpiry = withDrawExpiry * 1000;
                    }
                    String imUserName = UserService.getInstance().getCurrentImUserName();
                    CommonUtils.setWithdrawLifetime(imUserName, withDrawExpiry);
                } else {
                    LogUtils.e(TAG, "后台配置不含message.client.withdraw.expiry, 使用缓存或默认的消息撤回时长。");
                }
                //查询群聊详情配置
                String queryGroupInfoKey = "query.group.info.disable";
                // Saved to the "im" store rather than the user store.
                boolean queryGroupInfoDisable = keyValues.optBoolean(queryGroupInfoKey, false);
                LogUtils.i("queryGroupInfoDisable", "queryGroupInfoDisable=" + queryGroupInfoDisable);
                KeyValueDao.getDao("im").save(queryGroupInfoKey, queryGroupInfoDisable);

                //请求消息漫游回退配置
                KeyValueDao userDao = UserService.getInstance().getUserDao(UserService.getInstance().getCurrentUserId());
                // The lookback flag is saved only when a store exists for the current user id, and
                // saveWithoutCommit defers the write.
                if (userDao != null) {
                    ContentValues contentValues = userDao.getContentValues();
                    userDao.saveWithoutCommit(contentValues, "message.client.lookback.disable", keyValues.optBoolean("message.client.lookback.disable"));
                }
                //跨文件传输大小配置
                int acrossFileSize = keyValues.optInt("cross.file.transmit.max.size", -1);
                UserService.getInstance().saveMaxAcrossFileSendSize(userDao, acrossFileSize);
                //拉取群等级管理功能是否开启标识
                boolean groupGradeEnable = keyValues.optBoolean("group.chat.grade.enable", false);
                UserService.getInstance().saveEnableGroupGrade(userDao, groupGradeEnable);
                GroupGradeManager.getInstance().getGroupGradeInfo(null);
                //依据系统配置的限制时长 更新时间选择组件数据
                SearchTimeLimitViewHelper.SearchFileLimitUtil.initFileSaveTimeLimit();

            } else {
                // With no key_values object, the global destroy flag is switched off and nothing
                // else changes.
                DestoryMsgHelper.getInstance().saveGlobalDestroyState(false);
            }
        }, response -> {
            //调用失败 将判断销毁时长的标识置为false；
            DestoryMsgHelper.getInstance().saveGlobalDestroyState(false);
            // The failure log line is skipped when the callback gets no response object.
            if (response != null) {
                LogUtils.e(TAG, "getSysPropertySetting" + response.message());
            }
        });
    }

    /**
     * The parameter carries whichever boolean the calling method reports: secret message,
     * no-disturb or robot auto-reply.
     */
    public interface GetMsgStateListener {
        void callback(boolean secretMsgEnabled);
    }

    public interface GetFriendListener {
        void callback(FriendInfo friendInfo);
    }

    public interface ContactListener {
        void callback(ContactImInfo contactImInfo);
    }

    public interface ContactsMapListener {
        /**
         * The map is keyed by IM name-at-domain, in the order of the table or server list.
         */
        void callback(Map<String, ContactImInfo> map);
    }

    public interface ContactsListListener {
        void callback(List<ContactImInfo> contactImInfos);
    }

    public interface GetChatSettingListener {
        void callback(ChatSettingInfo chatSettingInfo);
    }

    /**
     * Generic setting write. The type code picks which ChatSettingInfo field is patched in the
     * cache after success: 1 secret message, 2 no-disturb, 3 to 8 the robot options, 11 the
     * destroy state.
     */
    public void setChatSettings(String imUserName, Boolean enabled, int type,
                                BizIgnoreResultListener successListener,
                                BizFailListener failListener) {

        ChatServerRequest.build().url("/business/user/chat/setting/set")
                .param("token", userService.getCurrentUserToken())
                .param("im_user_name", imUserName)
                .param("type", type).param("value", enabled)
                .success(response -> {
                    // The listener is called before the cache is patched, so reading the cache
                    // inside it still returns the old value.
                    successListener.callback();
                    String data = keyValueDao.get(getChatSettingKey(imUserName));
                    // Only an existing cached entry is patched; without one nothing is created,
                    // and the next getChatSettings fetch fills it.
                    if (TextUtils.isEmpty(data)) {
                        return;
                    }
                    ChatSettingInfo info = GsonUtil.gsonToBean(data, ChatSettingInfo.class);
                    if (type == 1) {
                        info.setSettingSecretMsg(enabled);
                    } else if (type == 2) {
                        info.setSettingNoDisturb(enabled);
                    } else if (type == 3) {
                        info.setSettingImRobotAutoReply(enabled);
                    } else if (type == 4) {
                        info.setSettingImRobotLoginError(enabled);
                    } else if (type == 5) {
                        info.setSettingImRobotRemoteLogin(enabled);
                    } else if (type == 6) {
                        info.setSettingImRobotVideoMeeting(enabled);
                    } else if (type == 7) {
                        info.setSettingImRobotAnnounceNotify(enabled);
                    } else if (type == 8) {
                        info.setSettingImRobotTradeRecord(enabled);
                    } else if (type == 11) {
                        // Type 11 only updates DestoryMsgHelper, mapping true to 300 and anything
                        // else to 0. The cached info is then saved back unchanged.
                        DestoryMsgHelper.getInstance().saveDestroyState(imUserName, Boolean.TRUE.equals(enabled) ? 300L : 0L);
                    }
                    keyValueDao.save(getChatSettingKey(imUserName), GsonUtil.gsonString(info));
                })
                .fail(response -> failListener.callback(response.code(), response.message()))
                .post();
    }

    public void doOffLineLoginTaskAction() {
        // On the main thread the work moves to the IO pool because it touches the store and starts
        // a request; other threads run it inline.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ThreadPoolUtils.executeOnIo(() -> {
                doOffLineLoginTaskActionOnIO();
            });
        } else {
            doOffLineLoginTaskActionOnIO();
        }
    }

    private void doOffLineLoginTaskActionOnIO() {
        User user = UserService.getInstance().getCurrentUser();
        // Runs only while the pending offline-login flag key exists in the store.
        if (keyValueDao.has(getOffLineLoginActionKey())) {
            // Patches the cached robot settings first, so readers see the login-error option on
            // before the server confirms it.
            String data = keyValueDao.get(getChatSettingKey(user.getImRobotName()));
            if (!TextUtils.isEmpty(data)) {
                ChatSettingInfo info = GsonUtil.gsonToBean(data, ChatSettingInfo.class);
                info.setSettingImRobotLoginError(true);
                keyValueDao.save(getChatSettingKey(user.getImRobotName()), GsonUtil.gsonString(info));
            }

            // The flag is removed only after the server accepts type 4. Failures are ignored, so
            // the flag stays and the action is retried on the next call.
            setChatSettings(user.getImRobotName(), true, 4,
                    () -> keyValueDao.remove(getOffLineLoginActionKey()),
                    (code, msg) -> {
                    });
        }
    }

    /**
     * Key of the pending flag, built from the current user's server id, IM user and robot name;
     * this class only checks and removes it.
     */
    public String getOffLineLoginActionKey() {
        User user = UserService.getInstance().getCurrentUser();
        return "chat_login_setting_" + user.getChatServerId() + "_" + user.getImUser() + "_" + user.getImRobotName();
    }

    /**
     * Any cached settings are delivered first. With needRefresh the server is still queried, so
     * the listener can be called twice; with no cache the request always runs.
     */
    public void getChatSettings(boolean needRefresh, String imUserName, GetChatSettingListener successListener, BizFailListener failListener) {

        String data = keyValueDao.get(getChatSettingKey(imUserName));
        if (!TextUtils.isEmpty(data)) {
            ChatSettingInfo chatSettingInfo = GsonUtil.gsonToBean(data, ChatSettingInfo.class);
            successListener.callback(chatSettingInfo);
            if (!needRefresh) {
                return;
            }
        }


        ChatServerRequest.build().url("/business/user/chat/setting/list")
                .param("token", userService.getCurrentUserToken())
                .param("im_user_name", imUserName)
                .success(response -> {
                    // A fresh object is built, so settings absent from the response take
                    // ChatSettingInfo defaults rather than keeping earlier cached values.
                    ChatSettingInfo info = new ChatSettingInfo();
                    JSONObject setting = response.optJSONObject("setting");
                    if (setting != null) {
                        // Keys "1" to "8" map in order to secret message, no-disturb, then the six
                        // robot options, matching the type codes used by setChatSettings.
                        String secretMsg = setting.optString(String.valueOf(1));
                        if (StringUtils.isNotBlank(secretMsg)) {
                            info.setSettingSecretMsg(Boolean.valueOf(secretMsg));
                        }
                        String noDisturb = setting.optString(String.valueOf(2));
                        if (StringUtils.isNotBlank(noDisturb)) {
                            info.setSettingNoDisturb(Boolean.valueOf(noDisturb));
                        }
                        String autoReply = setting.optString(String.valueOf(3));
                        if (StringUtils.isNotBlank(autoReply)) {
                            info.setSettingImRobotAutoReply(Boolean.valueOf(autoReply));
                        }
                        String loginError = setting.optString(String.valueOf(4));
                        if (StringUtils.isNotBlank(loginError)) {
                            info.setSettingImRobotLoginError(Boolean.valueOf(loginError));
                        }
                        String remoteLogin = setting.optString(String.valueOf(5));
                        if (StringUtils.isNotBlank(remoteLogin)) {
                            info.setSettingImRobotRemoteLogin(Boolean.valueOf(remoteLogin));
                        }
                        String videoMeeting = setting.optString(String.valueOf(6));
                        if (StringUtils.isNotBlank(videoMeeting)) {
                            info.setSettingImRobotVideoMeeting(Boolean.valueOf(videoMeeting));
                        }
                        String announceNotify = setting.optString(String.valueOf(7));
                        if (StringUtils.isNotBlank(announceNotify)) {
                            info.setSettingImRobotAnnounceNotify(Boolean.valueOf(announceNotify));
                        }
                        String tradeRecord = setting.optString(String.valueOf(8));
                        if (StringUtils.isNotBlank(tradeRecord)) {
                            info.setSettingImRobotTradeRecord(Boolean.valueOf(tradeRecord));
                        }

                        String destroyTime = setting.optString(String.valueOf(11));
                        if (StringUtils.isNotBlank(destroyTime)) {
                            // Key "11" is not stored in ChatSettingInfo; it goes to
                            // DestoryMsgHelper as 300 when true and 0 otherwise.
                            DestoryMsgHelper.getInstance().saveDestroyState(imUserName, Boolean.valueOf(destroyTime) ? 300L : 0L);
                        }
                    }
                    // The whole cached entry is replaced before the listener runs, so the listener
                    // and later cache reads agree.
                    keyValueDao.save(getChatSettingKey(imUserName), GsonUtil.gsonString(info));
                    successListener.callback(info);
                })
                .fail(response -> {
                    failListener.callback(response.code(), response.message());
                })
                .post();
    }

    public void delAccount(BizIgnoreResultListener successListener, BizFailListener failListener) {
        // Does nothing unless both listeners are given.
        if (successListener != null && failListener != null) {
            ChatServerRequest.build().url("/business/user/dismiss/getone")
                    .param("token", userService.getCurrentUserToken())
                    .success(response -> {
                        // A null response calls neither listener.
                        if (response != null) {
                            // Success requires a positive "dismiss_id" in the reply; a missing id
                            // reads as 0 and is reported as failure.
                            int dismissId = response.optInt("dismiss_id");
                            if (dismissId > 0) {
                                successListener.callback();
                            } else {
                                failListener.callback(response.code(), response.message());
                            }
                        }
                    })
                    .fail(response -> {
                        failListener.callback(response.code(), response.message());
                    })
                    .post();
        }
    }


    /**
     * Files the account deletion request. A reply that is not marked successful goes to
     * failListener, and a null reply calls neither listener.
     */
    public void applyDelAccount(BizIgnoreResultListener successListener, BizFailListener failListener) {
        ChatServerRequest.build().url("/business/user/dismiss/add")
                .param("token", userService.getCurrentUserToken())
                .success(response -> {
                    if (response != null) {
                        if (response.isSuccess()) {
                            successListener.callback();
                        } else {
                            failListener.callback(response.code(), response.message());

                        }
                    }

                }).fail(it -> failListener.callback(it.code(), it.message()))
                .post();

    }

    /**
     * The Boolean is sent as the auto-reply value (type 3) despite its parameter name, and is
     * cached under the robot auto-reply key after success.
     */
    public void setRobotAutoReplyState(String imUserName, Boolean noDisturbEnabled,
                                       BizIgnoreResultListener successListener,
                                       BizFailListener failListener) {

        ChatServerRequest.build().url("/business/user/chat/setting/set")
                .param("token", userService.getCurrentUserToken()).param("im_user_name", imUserName)
                .param("type", 3).param("value", noDisturbEnabled)
                .success(response -> {
                    saveMsgState(getRobotAutoReplyStateKey(imUserName), noDisturbEnabled);
                    successListener.callback();
                })
                .fail(response -> failListener.callback(response.code(), response.message()))
                .post();
    }
}
