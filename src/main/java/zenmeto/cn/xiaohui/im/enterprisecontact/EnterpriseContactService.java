/*
 * Loads, caches and converts the enterprise directory for the signed-in user. The branch-list
 * endpoint returns a nested JSON tree that is turned into BranchOrganization nodes, with
 * BranchUser leaves. The friend-list endpoint returns a flat array that becomes a BranchUser list,
 * a first-letter index held in indexBranchUserMap, and ContactImInfo records written to the chat
 * contact store. The listener-style methods report through the nested callback interfaces, while
 * the token and ...ByDomain methods wrap the same requests in cold RxJava Observables that do
 * nothing until subscribed. Payloads are cached in one KeyValueDao under keys prefixed by the
 * current user id, and a stored String hash code lets a save skip data that has not changed.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import zenmeto.cn.xiaohui.cof.ben.NoticeBoardUserImagePojo;
import zenmeto.cn.xiaohui.cof.constants.HttpConstants;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.IMRemarkService;
import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.AcrossDomainTokenResponse;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchOrganization;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserGrade;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.ContactImInfo;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.OcPinYinUtil;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.com.xhbizlib.network.RxThrowable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a single shared instance obtained through getInstance, so indexBranchUserMap and the dao
 * are shared by every caller.
 */
public class EnterpriseContactService {
    /**
     * Created lazily on the first getInstance call by a plain null check with no locking.
     */
    private static EnterpriseContactService instance;
    private static final String TAG = "EnterpriseContactService";
    /**
     * The KEY_ suffixes are joined to the user id with "_" by geDaoKey, while the ALLCONTACT_
     * suffixes are appended directly with no separator; see getCurrentUserId for example keys.
     */
    private final String KEY_DATA_HASHCODE = "data_hashcode";
    private final String KEY_DATA = "data";
    private final String KEY_VIEW = "view";
    private final String ALLCONTACT_KEY= "allcontact";
    private final String ALLCONTACT_KEY_HASHCODE= "allcontact_hashcode";
    /**
     * Rebuilt by getAllBranchUser(JSONArray) on every non-empty parse, mapping a first letter to
     * the users in array order; keys keep the order in which each letter first appears. An empty
     * or null array returns before clear(), so the previous index survives.
     */
    private final LinkedHashMap<String, ArrayList<BranchUser>> indexBranchUserMap = new LinkedHashMap<>();
    /**
     * One store serves all users; entries are separated only by the chat-server-and-IM-user prefix
     * built in getCurrentUserId.
     */
    private final KeyValueDao dao = KeyValueDao.getDao("enterprise_contact");

    private EnterpriseContactService() {
    }

    public static EnterpriseContactService getInstance() {
        if (instance == null) {
            instance = new EnterpriseContactService();
        }
        return instance;
    }

    /**
     * Both early failures are reported only when failListener is non-null: code -1 when there is
     * no token, and -2 when the current user is on a public chat server. The request callbacks are
     * not moved to the main thread. On success the "data" object is parsed into a tree and passed
     * with the raw JSON, which may be null if the key is absent. It is then cached even when
     * successListener is null.
     */
    public void listOrganization(final JobBranch successListener, final BizFailListener failListener) {
        UserService userService = UserService.getInstance();
        String token = userService.getCurrentUserToken();
        if (TextUtils.isEmpty(token)) {
            if (failListener != null) {
                failListener.callback(-1, "user not login");
            }
            return;
        }
        User currentUser = userService.getCurrentUser();
        boolean publicServer = currentUser.isPublic();
        if (publicServer) {
            if (failListener != null) {
                failListener.callback(-2, "you are in public chatserver");
            }
            return;
        }
        ChatServerRequest.build().url("/business/user/branch/list").param("token",token)
                .success(response -> {
                    JSONObject json = response.optJSONObject("data");
                    if (successListener != null) {
                        BranchOrganization root = getRootBranch(json);
                        successListener.callback(root, json);
                    }

                    // When data is null, saveEnterpriseData fails inside its try block and only
                    // logs, so nothing new is cached.
                    saveEnterpriseData(json);
                }).fail(response -> {
                    if (failListener != null) {
                        failListener.callback(response.code(), response.message());
                    }
        }).successOnMainThread(false).failOnMainThread(false)
        .get();
    }

    /**
     * failListener must be non-null, because the not-logged-in path and the request failure call
     * it without a check. successListener can fire twice: once synchronously on the calling thread
     * with the cached list, and later on the UI thread with the fresh server list.
     */
    public void listAllBranch(final GetAllUserList successListener, final BizFailListener failListener) {
        final String token = UserService.getInstance().getCurrentUserToken();
        if (TextUtils.isEmpty(token)) {
            failListener.callback(-1, "user not login");
            return;
        }
            /*先加载缓存*/
        List<BranchUser> cacheAllContactList = getCacheAllContactList();
        // An empty cache produces no early callback, so the caller waits for the network result.
        if (cacheAllContactList != null && !cacheAllContactList.isEmpty()) {
            successListener.callback(cacheAllContactList);
        }
        // Read before the request starts, so the contacts are stored under the domain the user had
        // when the call was made.
        String domain = UserService.getInstance().getCurrentUser().getUserAtDomain();

        ChatServerRequest.build().url("/business/user/friend/list").param("token", token)
                .successOnMainThread(false)
                .success(response -> {
                    JSONArray data = response.optJSONArray("data");
                    // The contact store, the cache and the remark sync are updated only when
                    // "data" is an array. A missing array still reaches the callback, as an empty
                    // list.
                    if (data != null) {
                        HashMap<String, ContactImInfo> contactsList = getContactsList(data);
                        updateContacts(domain,contactsList);
                        saveAllContactData(data.toString());
                        /*同步用户备注*/
                        IMRemarkService.Companion.getInstance().syncUserRemarkData();
                    }
                    // Runs on the request's background thread and replaces indexBranchUserMap,
                    // which UI code may be reading through getIndexBranchUserMap.
                    List<BranchUser> allBranchUser = getAllBranchUser(data);
                    HandlerThreadUtils.runOnUIThread(() -> {
                        if (successListener != null) {
                            successListener.callback(allBranchUser);
                        }

                    });
                }).fail(response -> failListener.callback(response.code(), response.message()))
                .get();
    }

    /**
     * Each subscription sends its own switchToken request, built from the current user's token and
     * chat server id plus the target server id and platformType 1. The whole response body is
     * mapped by Gson into AcrossDomainTokenResponse. Because the callbacks stay off the main
     * thread, values arrive on the request's callback thread unless the subscriber adds observeOn.
     * A missing token errors with code -1 without any network call.
     */
    public Observable<AcrossDomainTokenResponse> getUserTokenByDomain(long targetChatServerId) {
        return Observable.create((ObservableEmitter<AcrossDomainTokenResponse> observableEmitter) -> {
            User user = UserService.getInstance().getCurrentUser();
            if (TextUtils.isEmpty(user.getToken())) {
                observableEmitter.onError(new RxThrowable(-1, "user not login", null));
                return;
            }
            ChatServerRequest.build()
                    .url("/business/user/switchToken")
                    .param("token", user.getToken())
                    .param("chatserverId", user.getChatServerId())
                    .param("targetChatserverId", targetChatServerId)
                    .param("platformType", 1)
                    .success(response -> {
                        AcrossDomainTokenResponse tokenResponse = GsonUtils.fromJson(response.toString(), AcrossDomainTokenResponse.class);
                        observableEmitter.onNext(tokenResponse);
                        observableEmitter.onComplete();
                    })
                    .fail(response -> observableEmitter.onError(new RxThrowable(response.code(), response.message(), null)))
                    .successOnMainThread(false).failOnMainThread(false) /*This is call back rxjava */
                    .get();
        });
    }

    /**
     * Uses the caller's domain, chat server id and token instead of the current session.
     * getRootBranch still compares leaves against the current user's IM name, so "self" marking
     * follows the local user even for another domain. The token check happens at subscribe time,
     * not when the Observable is built.
     */
    public Observable<BranchOrganization> listOrganizationByDomain(final String domain, final long chatServerId,final String token) {
        return Observable.create((ObservableEmitter<BranchOrganization> observableEmitter) -> {
            UserService userService = UserService.getInstance();
            if (TextUtils.isEmpty(token)) {
                observableEmitter.onError(new RxThrowable(-1, "user not login", null));
                return;
            }
            ChatServerRequest.build(domain).url("/business/user/branch/list").param("token", token).param("chatserver_id",chatServerId)
                    .success(response -> {
                        JSONObject json = response.optJSONObject("data");
                        BranchOrganization root = getRootBranch(json);
                        observableEmitter.onNext(root);
                        observableEmitter.onComplete();
                    }).fail(response -> {
                observableEmitter.onError(new RxThrowable(response.code(), response.message(), null));
            }).successOnMainThread(false).failOnMainThread(false)
                    .get();
        });
    }

    /**
     * Leaves the builder's thread flags at their defaults, unlike the other Rx wrappers. The parse
     * replaces the shared indexBranchUserMap with this domain's users, but nothing is written to
     * the contact store or the cache.
     */
    public Observable<List<BranchUser> > listAllBranchByDomain(final String domain, final long chatServerId, final String token) {
        return Observable.create((ObservableEmitter<List<BranchUser> > observableEmitter) -> {
            if (TextUtils.isEmpty(token)) {
                observableEmitter.onError(new RxThrowable(-1, "user not login", null));
                return;
            }

            ChatServerRequest.build(domain).url("/business/user/friend/list").param("token", token).param("chatserver_id",chatServerId)
                    .success(response -> {
                        JSONArray data = response.optJSONArray("data");
                        List<BranchUser> allBranchUser = getAllBranchUser(data);
                        observableEmitter.onNext(allBranchUser);
                        observableEmitter.onComplete();
                    }).fail(response -> {
                        observableEmitter.onError(new RxThrowable(response.code(), response.message(), null));
            }).get();
        });
    }

    /**
     * Thin delegate: the whole map is handed to IMChatDataDao under the given domain key.
     */
    public void updateContacts(String domain,HashMap<String, ContactImInfo> contactsList) {
        IMChatDataDao.getInstance().saveAllContacts(domain, contactsList);
    }

    /**
     * 保存全公司通讯录到本地
     */
    public void saveAllContactData(String data) {
        int current = data.hashCode();
        String hashKey = getSaveAllContactHashKey();
        if (dao.has(hashKey)) {
            int old = dao.getInt(hashKey);
            if (current == old) {
                return;
            }
        }
        dao.save(hashKey,current);
        dao.save(getSaveAllContactKey(),data);
    }


    /**
     * Maps each friend-list element to a BranchUser, adds it to the returned list, and files it
     * under its first letter in indexBranchUserMap. The current user is looked up before the
     * emptiness check, so that lookup happens even for an empty array. Each element must be a JSON
     * object: the cast at the opt call fails on other types, and a null element fails at the first
     * opt call.
     */
    private List<BranchUser> getAllBranchUser(JSONArray array) {
        String currImUser = UserService.getInstance().getCurrentUser().getImUser();
        if (array == null || array.length() == 0) {
            return Collections.emptyList();
        }
        final List<BranchUser> list = new ArrayList<>();
        indexBranchUserMap.clear();
        for (int i=0; i<array.length(); i++) {
            BranchUser user = new BranchUser();

            JSONObject object = (JSONObject) array.opt(i);

            // The same "id" value feeds both fields in different forms. A missing id gives
            // friendId "0" through optLong but userId "" through optString.
            user.setFriendId(String.valueOf(object.optLong("id")));
            user.setUserId(object.optString("id"));
            user.setNickname(object.optString("nick_name"));
            user.setName(object.optString("nick_name"));
            user.setAvatarUrl(object.optString("avatar"));
            user.setImUserName(object.optString("jg_im_uname"));
            user.setJgImUsername(object.optString("jg_im_uname"));
            // The fixed suffix gives the domain-qualified form that getContactsList and
            // checkOrUpdate also build, so names from the three paths can match.
            user.setImUserNameAtDomain(object.optString("jg_im_uname") + "@chat.example");
            user.setPosition(object.optString("position"));
            user.setNickNamePy(object.optString("nick_name_py"));
            user.setMobilephone(object.optString("mobile"));
            String nickNameLetter = object.optString("nick_name_letter");
            user.setNickNameLetter(nickNameLetter);
            // The letter is the upper-cased first character of nick_name_letter, so "zhang" gives
            // "Z" and "*abc" gives "#". An empty or missing value leaves "", and those users are
            // grouped under the "" key.
            String firstLetter = "";
            if (!TextUtils.isEmpty(nickNameLetter)) {
                firstLetter = firstLetter + nickNameLetter.toUpperCase().charAt(0);
            }
            if ("*".equals(firstLetter)) {
                firstLetter = "#";
            }
            user.setFirstLetter(firstLetter);
            // optString never returns null, so this comparison cannot throw. A match marks the
            // current user as not selectable in pickers.
            if (user.getImUserName().equals(currImUser)) {
                user.setNotAbleCheckNum(1);
                user.setNotAbleCheck(true);
            }
            list.add(user);
            // Starts a new bucket when the letter is new or mapped to null; otherwise the user is
            // appended to the existing bucket.
            if (!indexBranchUserMap.containsKey(firstLetter) || indexBranchUserMap.get(firstLetter) == null) {
                ArrayList<BranchUser> userList = new ArrayList<>();
                userList.add(user);
                indexBranchUserMap.put(firstLetter, userList);;
            } else {
                ArrayList<BranchUser> userList = indexBranchUserMap.get(firstLetter);
                if (userList != null) {
                    userList.add(user);
                }
            }

        }
        return list;
    }

    /**
     * The keys are im_user_name plus the domain suffix, and the LinkedHashMap keeps the array
     * order. A duplicate name replaces the earlier value but keeps its original position. A
     * non-object element makes getJSONObject throw; the exception is logged, and only the entries
     * parsed before it are returned.
     */
    private HashMap<String,ContactImInfo>getContactsList(JSONArray contactsData) {
        HashMap<String, ContactImInfo> contactsInfos = new LinkedHashMap<>();
        try {
            int count = contactsData.length();

            for (int i = 0; i < count; i++) {
                JSONObject contactsJsonObj = contactsData.getJSONObject(i);
                ContactImInfo contactsInfo = new ContactImInfo();
                contactsInfo.setFriendId(String.valueOf(contactsJsonObj.optLong("id")));
                contactsInfo.setName(contactsJsonObj.optString("name"));
                contactsInfo.setNickName(contactsJsonObj.optString("nick_name"));
                contactsInfo.setAvatar(contactsJsonObj.optString("avatar"));
                contactsInfo.setStatus(contactsJsonObj.optInt("status"));
                // remark and nick_name_py are set only when present, so a missing key leaves
                // ContactImInfo's default instead of an empty string.
                if (contactsJsonObj.has("remark")) {
                    contactsInfo.setRemark(contactsJsonObj.optString("remark"));
                }
                contactsInfo.setMobile(contactsJsonObj.optString("mobile"));
                String imUname = contactsJsonObj.optString("im_user_name");
                contactsInfo.setJgImUsername(imUname);
                contactsInfo.setImUserNameAtDomain(imUname + "@chat.example");
                contactsInfo.setUserGrade(UserGrade.from(contactsJsonObj.optInt("grade")));
                // A missing app_new is treated as true, meaning the contact is assumed to run the
                // newer client.
                if (contactsJsonObj != null && contactsJsonObj.has("app_new")) {
                    boolean isNew = contactsJsonObj.optBoolean("app_new");
                    contactsInfo.setAppNew(isNew);
                }else {//字段不存在默认为新客户端
                    contactsInfo.setAppNew(true);
                }
                contactsInfo.setAppVersion(contactsJsonObj.optString("app_version"));
                contactsInfo.setNickNameLetter(contactsJsonObj.optString("nick_name_letter"));
                contactsInfo.setImUserName(contactsJsonObj.optString("im_user_name"));
                contactsInfo.setImRoomId(contactsJsonObj.optLong("im_room_id"));
                contactsInfo.setImRoomName(contactsJsonObj.optString("im_room_name"));
                contactsInfo.setPosition(contactsJsonObj.optString("position"));
                if (contactsJsonObj.has("nick_name_py")) {
                    contactsInfo.setNickNamePy(contactsJsonObj.optString("nick_name_py"));
                }
                contactsInfos.put(contactsInfo.getImUserNameAtDomain(), contactsInfo);
            }
        } catch (JSONException e) {
            LogUtils.e(TAG,e.getMessage(), e);
        }
        return contactsInfos;
    }

    public interface GetUserNoticePictureList{
        void callback(NoticeBoardUserImagePojo imge);
    }
    /**
     * 获取用户公告图片信息
     *
     * @param imUserName  用户名
     * @param userNoticePictureList 获取到公告信息的回调
     */
    Disposable getUserNoticePictureList(String imUserName, final GetUserNoticePictureList userNoticePictureList) {
       Observable<NoticeBoardUserImagePojo> observable = getUserNoticeInfo(imUserName);
       return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
               .subscribe(userNoticePictureList::callback,throwable -> {
               });
    }

    /**
     * Calls the announcement endpoint at BASE_URL with the current IM user in a header, the
     * current chat server id as companyId, and the target name as userId. The success and failure
     * paths both try to parse the body as NoticeBoardUserImagePojo. A failed request whose body
     * still parses is therefore emitted as a normal value, and an error is raised only when
     * parsing yields null.
     */
    private Observable<NoticeBoardUserImagePojo> getUserNoticeInfo(String imUserName){
        return Observable.unsafeCreate(observer ->
                ChatServerRequest.build(HttpConstants.BASE_URL)
                        .url("api/announcement/getByPicture")
                        .header("xiaohui",UserService.getInstance().getCurrentUser().getImUser())
                        .param("companyId", ChatServerService.getInstance().getCurrentChatServer().getChatServerId())
                        .param("userId",imUserName)
                        .success(response -> {
                            NoticeBoardUserImagePojo noticeBoardUserImagePojo = GsonUtil.gsonToBean(response.toString(), NoticeBoardUserImagePojo.class);
                            if (noticeBoardUserImagePojo != null) {
                                observer.onNext(noticeBoardUserImagePojo);
                                observer.onComplete();
                            }else {
                                observer.onError(new Throwable("解析失败"));
                            }
                        })
                        .fail(response -> {
                            NoticeBoardUserImagePojo noticeBoardUserImagePojo = GsonUtil.gsonToBean(response.toString(), NoticeBoardUserImagePojo.class);
                            if (noticeBoardUserImagePojo != null) {
                                observer.onNext(noticeBoardUserImagePojo);
                                observer.onComplete();
                            }else {
                                observer.onError(new Throwable(response.message()));
                            }
                        }).get());
    }

    public interface JobUser {
        void callback(BranchUser user);
    }
    /**
     * The request runs off the main thread. A "quit" user is reported to failListener with code
     * 116 even though the request succeeded. A request failure shows a toast and is also
     * reported to failListener.
     */
    public void detailUser(final String imUserName, final JobUser successListener, final BizFailListener failListener) {
        ChatServerRequest.build().url("/business/user/getuser").param("token", UserService.getInstance().getCurrentUserToken())
                .param("im_user_name", imUserName)
                .successOnMainThread(false)
                .success(response -> {
                    // Refreshes the locally stored contact from this response before the
                    // BranchUser is built.
                    checkOrUpdate(response);

                    BranchUser bu = new BranchUser();
                    String name = response.optString("");
                    bu.setGrade(response.optInt("grade"));
                    bu.setName(response.optString("name"));
                    bu.setNickname(response.optString("nick_name"));
                    bu.setImUserName(response.optString("im_user_name"));
                    bu.setAvatarUrl(response.optString("avatar_url"));
                    bu.setManager(response.optBoolean("is_manager"));
                    bu.setSex(response.optInt("sex"));
                    bu.setMobilephone(response.optString("mobile"));
                    bu.setTelephone(response.optString("telephone"));
                    bu.setWechat(response.optString("wechat"));
                    bu.setEmail(response.optString("email"));
                    bu.setEmployeeNum(response.optString("employee_num"));
                    bu.setPosition(response.optString("position"));
                    // The comma-separated "branchs" string becomes an array. A missing value gives
                    // a one-element array holding "", because String.split on an empty string
                    // returns [""].
                    bu.setBranches(response.optString("branchs").split(","));
                    // "tags" holds a JSON array encoded as a string, which Gson turns into a list
                    // of strings.
                    List<String> tags = GsonUtil.gsonToList(response.optString("tags"), String.class);
                    bu.setTags(tags);
                    bu.setRemark(response.optString("remark"));

                    // The BranchUser is fully built before the quit check but is dropped for quit
                    // users.
                    if (response.optBoolean("quit")) {
                        if (failListener != null) failListener.callback(116, response.message());
                    } else if (successListener != null) successListener.callback(bu);
                }).fail(response -> {
            ToastUtils.showShort(response.message());
            if (failListener != null) {
                failListener.callback(response.code(), response.message());
            }
        }).get();
    }

    /**
     * Updates a stored contact only when one already exists for jg_im_uname plus the suffix under
     * the current user's domain and its nickname differs from the response. For example, stored
     * "Amy" and response "Amy W" rebuild the record, while the same nickname with a new avatar
     * changes nothing. Unknown contacts are never added here.
     */
    private void checkOrUpdate(JSONObject response) {
        String imUserName = response.optString("jg_im_uname") + "@chat.example";
        ContactImInfo contactInfo = IMContactsService.getInstance().getContactInfo(
                UserService.getInstance().getCurrentUser().getUserAtDomain(),imUserName
        );

        if (contactInfo != null && !Objects.equals(contactInfo.getNickName(), response.optString("nick_name"))) {
            ContactImInfo contactsInfo = new ContactImInfo();
            contactsInfo.setName(response.optString("name"));
            contactsInfo.setMobile(response.optString("mobile"));
            contactsInfo.setEmail(response.optString("email"));
            contactsInfo.setNickName(response.optString("nick_name"));
            contactsInfo.setAvatar(response.optString("avatar_url"));
            String imUname = response.optString("jg_im_uname");
            contactsInfo.setJgImUsername(imUname);
            contactsInfo.setImUserNameAtDomain(imUname + "@chat.example");
            contactsInfo.setWeChat(response.optString("wechat"));
            contactsInfo.setUserGrade(UserGrade.from(response.optInt("grade")));
            if (response != null && response.has("app_new")) {
                boolean isNew = response.optBoolean("app_new");
                contactsInfo.setAppNew(isNew);
            }else {//字段不存在默认为新客户端
                contactsInfo.setAppNew(true);
            }
            contactsInfo.setAppVersion(response.optString("app_version"));
            // friendId is copied from the existing record so the replacement keeps its friend
            // link.
            contactsInfo.setFriendId(contactInfo.getFriendId());
            contactsInfo.setPosition(response.optString("position"));
            if (response.has("remark")) {
                contactsInfo.setRemark(response.optString("remark"));
            }
            if (response.has("nick_name_py")) {
                contactsInfo.setNickNamePy(response.optString("nick_name_py"));
            }
            IMContactsService.getInstance().updateContact(contactsInfo);
        }
    }

    /**
     * Returns the tree's leaves in depth-first order. It does not touch indexBranchUserMap, unlike
     * the JSONArray overload of the same name.
     */
    public List<BranchUser> getAllBranchUser(BranchOrganization root) {
        return recurGetChildBranchUser(root);
    }

    /**
     * A null json yields an empty root with default fields. The root's fullpath is preset to its
     * own name, and recurJsonToVO keeps that value because the root has no parent.
     */
    public BranchOrganization getRootBranch(JSONObject json) {
        BranchOrganization root = new BranchOrganization();
        if (json != null) {
            String selfImUser = UserService.getInstance().getCurrentUser().getImUser();
            root.setBranch(json.optBoolean("isBranch"));
            root.setFullpath(json.optString("name"));
            recurJsonToVO(json, root,selfImUser);
        }
        return root;
    }

    /**
     * Fills a node from its JSON, then recurses into the children of branch nodes. The path is
     * built from the parent's path: a root "Co" has path "Co", a child branch "Sales" gets "Co >
     * Sales", and a user "Li" inside it gets "Co > Sales > Li".
     */
    private void recurJsonToVO(JSONObject json, BranchOrganization bo,String selfImUser) {
        if (json != null && bo != null) {
            bo.setName(json.optString("name"));
            bo.setNum(json.optInt("num", 0));
            BranchOrganization parent = bo.getParent();
            if (parent != null) {
                bo.setFullpath(parent.getFullpath() + " > " + bo.getName());
            }
            // A branch with no "children" array gets no children list set; recurGetChildBranchUser
            // handles a null list.
            if (bo.isBranch()) {
                JSONArray array = json.optJSONArray("children");
                if (array != null) {
                    List<BranchOrganization> children = new ArrayList<>();
                    bo.setChildren(children);
                    for (int i=0; i<array.length(); i++) {
                        JSONObject object = (JSONObject) array.opt(i);
                        boolean isBranch = object.optBoolean("isBranch");
                        BranchOrganization child;
                        if (isBranch) {
                            child = new BranchOrganization();
                        } else {
                            // Leaf nodes are created as BranchUser, which is what makes the later
                            // cast valid.
                            child = new BranchUser();
                        }
                        child.setBranch(isBranch);
                        child.setParent(bo);
                        // This preset path is overwritten when the recursive call reaches its
                        // fullpath line, since every child has a parent.
                        child.setFullpath(bo.getFullpath() + " > " + bo.getName());
                        children.add(child);

                        recurJsonToVO(object, child,selfImUser);
                    }
                }
            } else {
                // Skipped for a non-branch root, which has no parent and is a plain
                // BranchOrganization that the cast would reject.
                if (parent != null) {
                    BranchUser bu = (BranchUser) bo;
                    // Stores the owning branch's name on the user.
                    bu.setBranch(parent.getName());
                    String avatarUrl = json.optString("avatar");
                    bu.setAvatarUrl(avatarUrl);
                    bu.setImUserName(json.optString("im_user_name"));
                    bu.setManager(json.optBoolean("is_manager"));
                    bu.setUserId(json.optString("user_id"));
                    bu.setNickname(bo.getName());
                    bu.setPosition(json.optString("position"));
                    bu.setMobilephone(json.optString("mobile"));
                    // The current user is made unselectable, and every ancestor branch is flagged
                    // too, so the UI can tell which branches contain the user.
                    if (bu.getImUserName().equals(selfImUser)) {
                        bu.setNotAbleCheck(true);
                        bu.setNotAbleCheckNum(1);
                        handleParentNotAbleCheckNum(bu);
                    }
                }
            }
        }
    }

    /*处理父类*/
    private void handleParentNotAbleCheckNum(BranchOrganization bu) {
        BranchOrganization parent = bu.getParent();
        if (parent != null) {
            parent.setNotAbleCheckNum(1);
            handleParentNotAbleCheckNum(parent);
        }
    }
    /**
     * Collects the leaves depth-first, and on each one overwrites firstLetter with the pinyin
     * initial of its name. This mutates the tree's BranchUser objects in place.
     */
    private List<BranchUser> recurGetChildBranchUser(BranchOrganization bo) {
        List<BranchUser> list = new ArrayList<>();
        if (bo != null) {
            if (bo.isBranch()) {
                List<BranchOrganization> children = bo.getChildren();
                if (children != null) {
                    for (BranchOrganization child : children) {
                        list.addAll(recurGetChildBranchUser(child));
                    }
                }
            } else {
                BranchUser branchUser = (BranchUser) bo;
                String userName = branchUser.getName();
                String firstCase = OcPinYinUtil.getOnePinyinFirstCase(userName);
                branchUser.setFirstLetter(firstCase);
                list.add(branchUser);
            }
        }
        return list;
    }

    /**
     * Builds the per-user key prefix. For example, chat server 12 and IM user "u1" give "12_u1",
     * which becomes "12_u1allcontact" for the contact cache and "12_u1_data" for the branch data.
     */
    private String getCurrentUserId() {
        User currentUser = UserService.getInstance().getCurrentUser();
        return currentUser.getChatServerId() + "_" + currentUser.getImUser();
    }

    private String getSaveAllContactKey() {
        return getCurrentUserId() + ALLCONTACT_KEY;
    }
    private String getSaveAllContactHashKey () {
        return getCurrentUserId() + ALLCONTACT_KEY_HASHCODE;
    }
    /**
     * Returns an empty list when nothing valid is cached. Otherwise parsing the cache rebuilds
     * indexBranchUserMap, as a network parse does.
     */
    public List<BranchUser> getCacheAllContactList() {
        JSONArray jsonArray = getCacheAllContactJson();
        if (jsonArray == null) {
            return Collections.emptyList();
        }
        return getAllBranchUser(jsonArray);
    }

    @Nullable
    private JSONArray getCacheAllContactJson() {
        if (dao.has(getSaveAllContactKey())) {
            try {
                String cachedJson = dao.get(getSaveAllContactKey());
                return new JSONArray(cachedJson);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    @Nullable
    public String getEnterpriseContactDataFromDao() {
        String dataStr = null;
        try {
            dataStr = dao.get(geDaoKey(getCurrentUserId(), KEY_DATA));
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }
        return dataStr;
    }

    @Nullable
    public String getEnterpriseContactViewFromDao() {
        String viewStr = null;
        try {
            viewStr = dao.get(geDaoKey(getCurrentUserId(), KEY_VIEW));
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }
        return viewStr;
    }

    /**
     * First, an entry stored under the bare user id key has its "view" field copied to the "_view"
     * key and is then removed. If that entry fails to parse, the error is swallowed and the entry
     * stays. The data is then saved only when its String hash differs from the stored one, with
     * the hash written before the data.
     */
    public void saveEnterpriseData(JSONObject data) {
        /*先处理老版本*/
        if (dao.has(getCurrentUserId())) {
            try {
                String oldData = dao.get(getCurrentUserId());
        /*取出view*/
                JSONObject json = new JSONObject(oldData);
                if (json.has(KEY_VIEW)) {
                    String view = json.getString(KEY_VIEW);
                    dao.save(geDaoKey(getCurrentUserId(),KEY_VIEW),view);
                }

                dao.remove(getCurrentUserId());
            } catch (Exception e) {

            }
        }

        String key = geDaoKey(getCurrentUserId(), KEY_DATA_HASHCODE);
        int oldHashcode = dao.getInt(key);
        try {
            String  dataStr = data.toString();
            int newHashcode = dataStr.hashCode();

            if (newHashcode == oldHashcode) {
                return;
            }

            dao.save(key, newHashcode);

            dao.save(geDaoKey(getCurrentUserId(), KEY_DATA), dataStr);
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }
    }

    /**
     * Joins user id and sub-key with "_", for example "12_u1" and "view" give "12_u1_view".
     */
    private String geDaoKey(String userId, String subKey) {
        return userId + "_" + subKey;
    }

    /**
     * Writes to the same key that saveEnterpriseData's carry-over uses, so a later carry-over can
     * overwrite it.
     */
    public void updateContactModeDao(String view) {
        dao.save(geDaoKey(getCurrentUserId(), KEY_VIEW), view);
    }

    /**
     * Returns the live map, not a copy, so its contents change whenever
     * getAllBranchUser(JSONArray) runs again on any thread.
     */
    public LinkedHashMap<String, ArrayList<BranchUser>> getIndexBranchUserMap() {
        return indexBranchUserMap;
    }

    /**
     * Receives the flattened friend list, possibly once from cache and once from the server.
     */
    public interface GetAllUserList {
        void callback(List<BranchUser> users);
    }

    /**
     * Receives the parsed tree and the raw "data" object it came from, which may be null.
     */
    public interface JobBranch {
        void callback(BranchOrganization root, JSONObject json);
    }
}
