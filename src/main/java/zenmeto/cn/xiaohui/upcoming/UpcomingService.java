/*
 * Fetches, caches and parses the current user's to-do items, tags, chatlet settings and notify
 * setting through chat-server requests. Each public call builds a request from the current user's
 * token, chat server id and IM user name, then hands parsed beans to a success listener or the
 * server code and message to a fail listener. Several reads first serve JSON cached in a
 * KeyValueDao and then request fresh data and overwrite the cache, so their listener can fire
 * twice. Two requests run inside RxJava observables whose disposables stay in compositeDisposable
 * until clearRequest. Cache keys carry a per-user prefix so accounts do not overwrite each other.
 */
package zenmeto.cn.xiaohui.upcoming;

import com.lanvalor.xhcommonlib.utils.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.XiaohuiException;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpcomingService {
    /**
     * Held in a volatile field so the double-checked locking in getInstance publishes a fully
     * built instance to other threads.
     */
    private static volatile UpcomingService instance;
    /**
     * Holds the subscriptions made by getAllTabList and getConditionUpcomingList; clearRequest
     * disposes them, and CompositeDisposable.clear leaves the container usable for later requests.
     */
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Lazily creates the one shared service; the second null check inside the lock stops two
     * threads that both passed the first check from each creating an instance.
     */
    public static UpcomingService getInstance() {
        if (instance == null) {
            synchronized (UpcomingService.class) {
                if (instance == null) {
                    instance = new UpcomingService();
                }
            }
        }
        return instance;
    }

    /**
     * Every cached JSON string of this class goes into this one dao namespace; the keys below are
     * made per user, so different accounts' caches sit side by side without overwriting each
     * other.
     */
    private KeyValueDao dao = KeyValueDao.getDao("UpcomingService");
    private  String BACKLOG_KEY = "backlog_key";
    private  String ONE_BACKLOG_KEY = "one_backlog_key";
    private  String TABS_KEY = "tabs_key";
    private  String CURRENT_TABS_KEY = "current_tabs_key";

    /**
     * Builds the key for a cached to-do list by concatenating the current user's chat server id,
     * IM user, the constant and the status, with no separator; e.g. chat server "12", IM user
     * "bob" and status 1 give "12bobbacklog_key1".
     */
    private  String getSaveBacklogKey(int status){
        User user = UserService.getInstance().getCurrentUser();
        return user.getChatServerId() + user.getImUser() + BACKLOG_KEY + status;
    }

    /**
     * Same per-user prefix; one key per user for the latest home to-do array written by
     * getHomeTodo.
     */
    private  String getSaveOneBacklogKey(){
        User user = UserService.getInstance().getCurrentUser();
        return user.getChatServerId() + user.getImUser() + ONE_BACKLOG_KEY;
    }

    /**
     * Key for the whole tag and chat server response saved by getAllTabList.
     */
    private  String getSaveTabsKey(){
        User user = UserService.getInstance().getCurrentUser();
        return user.getChatServerId() + user.getImUser() + TABS_KEY;
    }

    /**
     * Key for the plain tag array saved by the private getTabList request.
     */
    private String getSaveCurrentTabsKey() {
        User user = UserService.getInstance().getCurrentUser();
        return user.getChatServerId() + user.getImUser() + CURRENT_TABS_KEY;
    }

    private String TAG = UpcomingService.class.getSimpleName();
    /**
     * Returns the cached to-do array for a status, or null when the key is absent, the stored text
     * is blank, the text is not a JSON array, or the array is empty, so callers only need to test
     * for null.
     */
    private JSONArray getCacheUpcomingListJson(int status){
        if (dao.has(getSaveBacklogKey(status))){
            try {
                String json = dao.get(getSaveBacklogKey(status));
                if (StringUtils.isBlank(json)) return  null;
                JSONArray array = new JSONArray(json);
                int arrayLength = array.length();
                // An empty array counts as no cache, so callers never filter or deliver an empty
                // cached list.
                if (arrayLength == 0)
                    return null;
                return array;
            }catch (Exception e){
                Log.e(TAG,e.getMessage(),e);
                return null;
            }
        }else {
            return null;
        }
    }

    /**
     * Returns the cached tag response as an object, or null if the key is absent or the stored
     * text does not parse as a JSON object.
     */
    private JSONObject getCacheTabsJson(){
        if (dao.has(getSaveTabsKey())){
            try {
                String json = dao.get(getSaveTabsKey());
                JSONObject tabsJsonArray = new JSONObject(json);
                return  tabsJsonArray;
            }catch (Exception e){
                Log.e(TAG,e.getMessage(),e);
                return  null;
            }
        }else {
            return null;
        }
    }

    /**
     * Unlike getCacheUpcomingListJson, an empty array is returned as is, so a cached empty tag
     * list still produces a callback with an empty list.
     */
    private JSONArray getCacheCurrentTabsJson() {
        if (dao.has(getSaveCurrentTabsKey())) {
            try {
                String json = dao.get(getSaveCurrentTabsKey());
                if (StringUtils.isBlank(json)) return null;
                return new JSONArray(json);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Receives a tag bean built locally from the requested name and the id the server returned.
     */
    interface AddTagListener{
        void callback(UpcomingTabBean tabBean);
    }

    /**
     * Creates a tag with type 1, the same type the tag list request asks for; the bean handed back
     * is built from the argument name and the server's "tag_id", so the caller can show it without
     * reloading the list.
     */
    public  void addTab(String name, AddTagListener successListener, BizFailListener failListener) {
        UserService userService = UserService.getInstance();
        User user = userService.getCurrentUser();
        ChatServerRequest.build()
                .url("business/user/tag/add")
                .param("token", user.getToken())
                .param("type", 1)
                .param("name", name)
                .param("chatserver_id", user.getChatServerId())
                .param("todo_chatserver_id", user.getChatServerId())
                .param("user_name", userService.getCurrentImUserName())
                .param("domain", user.getCompanyName())
                .param("nick_name", user.getTrueName())
                .param("mobile", user.getMobile())
                .success(response -> {
                  // optString gives an empty string when "tag_id" is missing, so the bean can then
                  // carry an empty id.
                  String tagId =  response.optString("tag_id");
                  UpcomingTabBean bean = new UpcomingTabBean();
                    bean.setName(name);
                    bean.setId(tagId);
                    successListener.callback(bean);
                })
                .fail(response -> {
                    failListener.callback(response.code(), response.message());
                })
                .post();
    }

    /**
     * Deletes a tag by id; unlike most calls here it is sent with get rather than post, and the
     * success listener receives no data.
     */
    public  void deleteTab(String tagId, BizIgnoreResultListener successListener, BizFailListener failListener){
        UserService userService = UserService.getInstance();
        User user = userService.getCurrentUser();
        ChatServerRequest.build()
                .url("business/user/tag/delete")
                .param("token", user.getToken())
                .param("tag_id",tagId)
                .param("chatserver_id", user.getChatServerId())
                .param("todo_chatserver_id", user.getChatServerId())
                .param("user_name", userService.getCurrentImUserName())
                .success(response -> {
                    successListener.callback();
                })
                .fail(response -> {
                    failListener.callback(response.code(), response.message());
                })
                .get();
    }

    /**
     * Serves the cached tag response through the same parsing as a fresh response; with no cache
     * nothing is called.
     */
    private void getTabListFromCache( GetAllTabListListener successListener) {
        JSONObject tabsList = getCacheTabsJson();
        if (tabsList != null){
            handleTabList(successListener, tabsList);
        }
    }

    /**
     * Reads the cached to-do list for a status and filters it locally through
     * getCacheFilterTabsList; with no usable cache the listener is not called at all.
     */
    private void getUpcominListFromOut(int status, String tabNames, String chatServerIds, GetUpcomingListListener successListener) {
        JSONArray data = getCacheUpcomingListJson(status);
        if (data != null){
            getCacheFilterTabsList(data,tabNames,chatServerIds,successListener);
        }
    }

    /**
     * Goes straight to the server; getHomeTodo also caches the fetched array under the one-backlog
     * key that getOneCacheUndoUpcomingFromOut reads.
     */
    public void getOneUndoUpcomingFromOut(GetHomeTodoListener successListener, BizFailListener failListener) {
        getHomeTodo(successListener, failListener);
    }

    /**
     * Cache-only read of the latest home to-do. Without usable cache it reports code -150 with an
     * empty message; otherwise it parses only the first element of the cached array.
     */
    public void getOneCacheUndoUpcomingFromOut(GetHomeTodoListener successListener, BizFailListener failListener) {
        JSONArray data = getOneCacheUndoJson();
        if (data == null){
            failListener.callback(-150,"");
            return;
        }

        // The cast expects the first element to be a JSON object; getOneCacheUndoJson has already
        // ensured the array holds at least one element.
        HomeTodoBean todo = getHomeTodo((JSONObject) data.opt(0));
        successListener.callback(todo);
    }

    /**
     * Same rules as getCacheUpcomingListJson: absent key, blank text, unparsable text or an empty
     * array all give null.
     */
    private JSONArray getOneCacheUndoJson() {
        if (dao.has(getSaveOneBacklogKey())) {
            try {
                String json = dao.get(getSaveOneBacklogKey());
                if (StringUtils.isBlank(json)) return null;
                JSONArray array = new JSONArray(json);
                int arrayLength = array.length();
                if (arrayLength > 0) {
                    return array;
                } else {
                    return null;
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
                return null;
            }
        } else {
            return null;
        }
    }

    interface GetTabListListener{
        void callback(ArrayList<UpcomingTabBean> tabList);
    }

    /**
     * Delivers cached tags first, if present, then requests the list from the server, so the
     * success listener may run twice, once with cached and once with fresh data. hasDeleteIcon is
     * copied into every bean in both passes.
     */
    private void getTabList(boolean hasDeleteIcon, GetTabListListener successListener, BizFailListener failListener) {
        getCacheCurrentTabs(hasDeleteIcon, successListener);
        UserService userService = UserService.getInstance();
        User user = userService.getCurrentUser();
        ChatServerRequest.build()
                .url("business/user/tag/list")
                .param("type", 1)
                .param("token", user.getToken())
                .param("chatserver_id", user.getChatServerId())
                .param("todo_chatserver_id", user.getChatServerId())
                .param("user_name", userService.getCurrentImUserName())
                .success(response -> {
                    JSONArray data = response.optJSONArray("data");
                    // Only a present "data" array is cached; when it is missing the old cache
                    // stays, yet the listener still gets an empty list because getTabList turns
                    // null into an empty list.
                    if (data != null) {
                        dao.save(getSaveCurrentTabsKey(), data.toString());
                    }
                    ArrayList<UpcomingTabBean> list = getTabList(hasDeleteIcon, data);
                    successListener.callback(list);
                })
                .fail(response -> {
                    failListener.callback(response.code(), response.message());
                })
                .get();
    }

    /**
     * Plain tag list; every bean is marked without the delete icon.
     */
    public void getTabList(GetTabListListener successListener, BizFailListener failListener) {
        getTabList(false, successListener, failListener);
    }

    /**
     * Same request as getTabList, but every bean is marked with the delete icon flag.
     */
    public void getWithDeleteTabList(GetTabListListener successListener, BizFailListener failListener) {
        getTabList(true, successListener, failListener);
    }

    /**
     * Parses the cached tag array with the caller's delete icon flag and calls the listener only
     * on a cache hit.
     */
    private void getCacheCurrentTabs(boolean hasDeleteIcon, GetTabListListener listListener) {
        JSONArray json = getCacheCurrentTabsJson();
        if (json != null) {
            ArrayList<UpcomingTabBean> list = getTabList(hasDeleteIcon, json);
            listListener.callback(list);
        }
    }

    /**
     * Receives the tag beans and chat server beans parsed from the "tags" and "chatservers" arrays
     * of one response.
     */
    interface  GetAllTabListListener {
        void callback(ArrayList<UpcomingTabBean> tabList, ArrayList<UpcomingTabBean> chatservers);
    }

    /**
     * The cached response is delivered synchronously first; then the request runs in an observable
     * subscribed on the io scheduler and observed on the main thread, so the fresh result reaches
     * the listener on the main thread, possibly as its second call.
     */
    public  void getAllTabList(GetAllTabListListener successListener, BizFailListener failListener){
        getTabListFromCache(successListener);
       // unsafeCreate wraps the callback-style request directly: on success the observer gets
       // onNext with the raw response followed by onComplete, and on failure onError carrying the
       // server code and message.
       Disposable disposable =  Observable.unsafeCreate( new ObservableSource<JSONObject>() {
            @Override
            public void subscribe(Observer<? super JSONObject> observer) {
                UserService userService = UserService.getInstance();
                User user = userService.getCurrentUser();
                ChatServerRequest.build()
                        .url("business/user/backlog/listcondt")
                        .param("token", user.getToken())
                        .param("chatserver_id", user.getChatServerId())
                        .param("todo_chatserver_id", user.getChatServerId())
                        .param("user_name", userService.getCurrentImUserName())
                        .success(response -> {
                            observer.onNext(response);
                            observer.onComplete();
                        })
                        .fail(response -> {
                            observer.onError(new XiaohuiException(response.code().intValue(), response.message()));
                        })
                        .get();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject response) throws Exception {
                        // The raw response is cached before parsing, so the next call's cache pass
                        // parses exactly this data.
                        dao.save(getSaveTabsKey(),response.toString());
                        handleTabList(successListener,response);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Only a XiaohuiException, which carries the server code, reaches
                        // failListener; any other throwable produces no fail callback.
                        if (throwable instanceof  XiaohuiException){
                            int code = ((XiaohuiException) throwable).getCode();
                            String message = throwable.getMessage();
                            failListener.callback(code,message);
                        }
                    }
                });
       // Kept so clearRequest can dispose it; disposing does not take back the cached callback
       // already made above.
       compositeDisposable.add(disposable);
    }

    /**
     * Missing "tags" or "chatservers" arrays become empty lists through getTabList, so the
     * listener always gets two non-null lists.
     */
    private void handleTabList(GetAllTabListListener successListener, JSONObject response) {
        JSONArray tags = response.optJSONArray("tags");
        JSONArray chatserversTabs = response.optJSONArray("chatservers");
        getBackAllTab(successListener, tags, chatserversTabs);
    }

    /**
     * Both lists are built with the delete icon flag off, whatever list the caller shows them in.
     */
    private void getBackAllTab(GetAllTabListListener successListener, JSONArray tags, JSONArray chatserversTabs) {
        ArrayList<UpcomingTabBean> tabList = getTabList(false, tags);
        ArrayList<UpcomingTabBean> chatservers = getTabList(false, chatserversTabs);
        successListener.callback(tabList, chatservers);
    }

    interface AddUpcominSucListener{
        void callback(String id);
    }

    /**
     * Posts a new to-do. An alarmTime of 0 is passed as null, and content_url and content_thumb
     * are added only when non-blank, so a plain text to-do carries neither; the listener gets
     * "backlog_id", or an empty string if it is absent.
     */
    public void addUpcoming(String content,String tagIds, long alarmTime,String url,String  thumb, int type,AddUpcominSucListener successListener, BizFailListener failListener){
        UserService userService = UserService.getInstance();
        User user = userService.getCurrentUser();
        JsonRestRequest.RequestWrapper req = ChatServerRequest.build()
                .url("business/user/backlog/add")
                .param("token", user.getToken())
                .param("content",content)
                .param("tag_ids",tagIds)
                .param("chatserver_id", user.getChatServerId())
                .param("todo_chatserver_id", user.getChatServerId())
                .param("user_name", userService.getCurrentImUserName())
                .param("domain", user.getCompanyName())
                .param("nick_name", user.getTrueName())
                .param("mobile", user.getMobile())
                .param("alarm",alarmTime== 0 ? null : alarmTime);

        // type is sent unconditionally, whatever value the caller passes.
        req.param("type", type);
        if (StringUtils.isNotBlank(url)){
            req.param("content_url", url);
        }
        if (StringUtils.isNotBlank(thumb)){
            req.param("content_thumb",thumb);
        }
        req.success(response -> {
             String backlogId = response.optString("backlog_id");
             successListener.callback(backlogId);
                })
                .fail(response -> {
                    failListener.callback(response.code(), response.message());
                })
                .post();
    }

    /**
     * Unlike addUpcoming, alarmTime is passed as is, so 0 goes to the server as 0 rather than
     * null.
     */
    public  void editUpcoming(String uid, String content,String tagIds, long alarmTime,int toType, BizIgnoreResultListener successListener, BizFailListener failListener) {
        UserService userService = UserService.getInstance();
        User user = userService.getCurrentUser();
        JsonRestRequest.RequestWrapper req = ChatServerRequest.build()
                .url("business/user/backlog/edit")
                .param("token", user.getToken())
                .param("backlog_id", uid)
                .param("content",content)
                .param("tag_ids",tagIds)
                .param("alarm",alarmTime)
                .param("chatserver_id", user.getChatServerId())
                .param("todo_chatserver_id", user.getChatServerId())
                .param("user_name", userService.getCurrentImUserName());
        // Any non-zero toType sends to_type 1; e.g. toType 5 still sends 1, while 0 leaves the
        // field out.
        if (toType != 0){
            req.param("to_type",1);
        }
        req.success(response -> {
            successListener.callback();
        })
                .fail(response -> {
                    failListener.callback(response.code(), response.message());
                })
                .post();
    }

    public void setUpcomingStatus(String chatServerId, String uid, int status, String imUserName, BizIgnoreResultListener successListener, BizFailListener failListener) {
        UserService userService = UserService.getInstance();
        User user = userService.getCurrentUser();
        ChatServerRequest.build()
                .url("business/user/backlog/setstatus")
                .param("token", user.getToken())
                .param("backlog_id", uid)
                .param("status",status)
                .param("chatserver_id", chatServerId)
                .param("todo_chatserver_id", user.getChatServerId())
                .param("im_user_name",imUserName)
                .param("user_name", userService.getCurrentImUserName())
                .success(response -> {
                    successListener.callback();
                })
                .fail(response -> {
                    failListener.callback(response.code(), response.message());
                })
                .post();
    }

    public interface GetOneUpcomingListener{
        void callback(UpcomingBean upcomingBean);
    }

    /**
     * Addressed like setUpcomingStatus; the item is read from the response's "data" object and
     * parsed by getOneUpcoming, which yields null when "data" is missing.
     */
    public void getOneUpcoming(String chatserverId, String uid, String imUserName, GetOneUpcomingListener successListener, BizFailListener failListener) {
        UserService userService = UserService.getInstance();
        User user = userService.getCurrentUser();
        ChatServerRequest.build()
                .url("business/user/backlog/get")
                .param("token", user.getToken())
                .param("backlog_id", uid)
                .param("chatserver_id", chatserverId)
                .param("todo_chatserver_id", user.getChatServerId())
                .param("im_user_name",imUserName)
                .param("user_name", userService.getCurrentImUserName())
                .success(response -> {
                    JSONObject obj = response.optJSONObject("data");
                   UpcomingBean bean = getOneUpcoming(obj);
                            successListener.callback(bean);
                })
                .fail(response -> {
                    failListener.callback(response.code(), response.message());
                })
                .post();
    }

    /**
     * Addressed like setUpcomingStatus, with the item's chat server and IM user name next to the
     * current user's; the success listener receives no data.
     */
    public  void deleteUpcoming(String uid,String chatserverId,String imUserName, int option , BizIgnoreResultListener successListener, BizFailListener failListener){
        UserService userService = UserService.getInstance();
        User user = userService.getCurrentUser();
        ChatServerRequest.build()
                .url("business/user/backlog/delete")
                .param("token", user.getToken())
                .param("backlog_id", uid)
                .param("chatserver_id", chatserverId)
                .param("todo_chatserver_id", user.getChatServerId())
                .param("im_user_name",imUserName)
                .param("user_name", userService.getCurrentImUserName())
                .success(response -> {
                    successListener.callback();
                })
                .fail(response -> {
                    failListener.callback(response.code(), response.message());
                })
                .post();
    }

    /**
     * The dao is shared by every per-user key in this class, so this call is not scoped to the
     * current user's cached lists, tags and home to-do.
     */
    public void clearCache(){
        dao.clear();
    }

    /**
     * Receives the notify flag read by getUpcomingNotify.
     */
    interface GetUpcomingNofityStateListener {
        void callback(boolean state);
    }


    /**
     * Receives the chatlet beans parsed by getChatletList; the list may be immutable when empty.
     */
    interface  GetChatletListListener{
        void callback(List<UpcomingChatletBean> list);
    }

    /**
     * Receives one parsed home to-do, or null when the server sent no item.
     */
    public interface  GetHomeTodoListener{
        void callback(HomeTodoBean homeTodoBean);
    }

    /**
     * 获取待办列表
     */
    public void getConditionUpcomingList( int pageNum, int pagePer, String tabNames, String chatServerIds,GetUpcomingListListener successListener, BizFailListener failListener) {
         // Observed on the io scheduler too, so unlike getAllTabList the success and fail
         // listeners run on a background thread and callers must switch threads before touching
         // views. This method neither reads nor writes any cache.
         Disposable subscribe = Observable.unsafeCreate( new ObservableSource<JSONObject>() {
            @Override
            public void subscribe(Observer<? super JSONObject> observer) {
                UserService userService = UserService.getInstance();
                User user = userService.getCurrentUser();
                JsonRestRequest.RequestWrapper build = ChatServerRequest.build()
                        .url("business/user/backlog/list")
                        .param("chatserver_id", user.getChatServerId())
                        .param("todo_chatserver_id", user.getChatServerId())
                        .param("user_name", userService.getCurrentImUserName())
                        .param("token", user.getToken());

                // Each filter is added only when non-blank, so a blank tabNames or chatServerIds
                // leaves that parameter out of the request.
                if (StringUtils.isNotBlank(tabNames)) {
                    build.param("tag_names", tabNames);
                }
                if (StringUtils.isNotBlank(chatServerIds)) {
                    build.param("chatserver_ids", chatServerIds);
                }

                // page_num and page_size are sent unconditionally with the caller's values.
                build.param("page_num", pageNum);
                build.param("page_size", pagePer);
                build.success(response -> {
                    observer.onNext(response);
                    observer.onComplete();
                })
                        .fail(response -> {
                                observer.onError(new XiaohuiException(response.code().intValue(), response.message()));
                        })
                        .post();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject response) throws Exception {
                        // A missing "data" gives null, which getUpcomingList turns into two empty
                        // lists.
                        JSONArray data =  response.optJSONArray("data");
                        // A missing or non-boolean "has_next" reads as false, so the list is
                        // still delivered as the last page.
                        boolean has_next = response.optBoolean("has_next");
                        getUpcomingList(successListener, data, has_next);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Only a XiaohuiException reaches failListener; other throwables produce
                        // no fail callback.
                        if (throwable instanceof  XiaohuiException){
                            int code = ((XiaohuiException) throwable).getCode();
                            String message = throwable.getMessage();
                            failListener.callback(code,message);
                        }
                    }
                });
         // Added so clearRequest can dispose this subscription together with getAllTabList's.
         compositeDisposable.add(subscribe);
    }

    /**
     * unFinishBeans holds items with status 1 and finishBeans every other status; has_next comes
     * from the server, and is false for cached lists.
     */
    public interface GetUpcomingListListener {
        void callback(ArrayList<UpcomingBean> unFinishBeans, ArrayList<UpcomingBean> finishBeans , boolean has_next);
    }

    /**
     * Splits items by status: 1 goes to the unfinished list, any other value, including 0 when
     * "status" is missing, goes to the finished list. Each list keeps the order of the array, and
     * a null array gives two empty lists.
     */
    private void getUpcomingList(GetUpcomingListListener successListener, JSONArray data, boolean has_next) {
        ArrayList<UpcomingBean> unFinishBeans = new ArrayList<>();
        ArrayList<UpcomingBean> finishBeans = new ArrayList<>();
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.optJSONObject(i);
                UpcomingBean bean = getOneUpcoming(obj);
                if (bean.getStatus() == 1) {
                    unFinishBeans.add(bean);
                } else {
                    finishBeans.add(bean);
                }
            }
        }
        successListener.callback(unFinishBeans, finishBeans, has_next);
    }

    /**
     * Filters a cached list locally; the cache holds no paging state, so has_next is false in
     * every branch. The four branches cover the blank and non-blank combinations of tabNames and
     * chatServerIds.
     */
    private void getCacheFilterTabsList(JSONArray data, String tabNames, String chatServerIds,GetUpcomingListListener successListener) {
        boolean has_next = false;
        ArrayList<UpcomingBean> unFinishFilterList = new ArrayList<>();
        ArrayList<UpcomingBean> finishFilterList = new ArrayList<>();
        if (data == null || data.length() == 0){
            successListener.callback(unFinishFilterList,finishFilterList, has_next);
        }

        // No filter given: the same status split as a server response.
        if (StringUtils.isBlank(tabNames)&& StringUtils.isBlank(chatServerIds)){
            getUpcomingList(successListener,data, has_next);
            return;
        }else if (StringUtils.isBlank(tabNames)&& StringUtils.isNotBlank(chatServerIds)){
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj  = (JSONObject) data.opt(i);
                    UpcomingBean bean = getOneUpcoming(obj);
                    if (chatServerIds.equals(bean.getChatServerId())){
                        if (bean.getStatus() == 1) {
                            unFinishFilterList.add(bean);
                        } else {
                            finishFilterList.add(bean);
                        }
                    }
                }
            }
        }else if (StringUtils.isNotBlank(tabNames) && StringUtils.isBlank(chatServerIds)){
            // Tag filter only: an item passes when any of its tags has a name equal to the whole
            // tabNames string; items without tags are skipped.
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj  = (JSONObject) data.opt(i);
                    UpcomingBean bean = getOneUpcoming(obj);
                    List<UpcomingTabBean> list = bean.getTabs();
                    if (list == null || list.size() == 0){
                        continue;
                    }
                    // Only whether innerCount reaches 1 matters; more matching tags change
                    // nothing.
                    int innerCount = 0;
                    for (UpcomingTabBean tabBean: list) {
                        if (tabNames.equals(tabBean.getName())){
                            innerCount ++;
                        }
                    }
                    if (innerCount>0 ) {
                        if (bean.getStatus() == 1) {
                            unFinishFilterList.add(bean);
                        } else {
                            finishFilterList.add(bean);
                        }
                    }
                }

            }
        }else {
            // Both filters: an item needs a chat server id equal to chatServerIds and at least one
            // tag named tabNames; untagged items are skipped before the id is checked.
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj  = (JSONObject) data.opt(i);
                    UpcomingBean bean = getOneUpcoming(obj);
                    List<UpcomingTabBean> list = bean.getTabs();
                    if (list == null || list.size() == 0){
                        continue;
                    }
                    int innerCount = 0;
                    for (UpcomingTabBean tabBean: list) {
                        if (tabNames.equals(tabBean.getName())){
                            innerCount ++;
                        }
                    }
                    if (chatServerIds.equals(bean.getChatServerId()) && innerCount>0 ){
                        if (bean.getStatus() == 1) {
                            unFinishFilterList.add(bean);
                        } else {
                            finishFilterList.add(bean);
                        }
                    }
                }
            }
        }
        successListener.callback(unFinishFilterList,finishFilterList, has_next);
    }

    public  interface GetOneUpcomingUUidListener {
        void callback(String uuid);
    }

    /**
     * Requests a share "uuid" for a to-do, sending qr_expire as Integer.MAX_VALUE; the listener
     * gets an empty string if "uuid" is missing, and showFrom takes this uuid back.
     */
    public void forwardShowFrom(String uid, GetOneUpcomingUUidListener successListener, BizFailListener failListener) {
        UserService userService = UserService.getInstance();
        User user = userService.getCurrentUser();
        ChatServerRequest.build()
                .url("business/user/backlog/forward/getfrom")
                .param("token", user.getToken())
                .param("backlog_id", uid)
                .param("qr_expire", Integer.MAX_VALUE)
                .param("chatserver_id", user.getChatServerId())
                .param("todo_chatserver_id", user.getChatServerId())
                .param("user_name", userService.getCurrentImUserName())
                .success(response -> {
                    String uuid = response.optString("uuid");
                            successListener.callback(uuid);
                })
                .fail(response -> {
                    failListener.callback(response.code(), response.message());
                })
                .post();
    }

    /**
     * Resolves a uuid from forwardShowFrom to a to-do; unlike getOneUpcoming, the item is parsed
     * from the top-level response, not from a "data" object.
     */
    public  void showFrom(String uuid, GetOneUpcomingListener successListener, BizFailListener failListener) {
        UserService userService = UserService.getInstance();
        User user = userService.getCurrentUser();
        ChatServerRequest.build()
                .url("business/user/backlog/forward/showfrom")
                .param("token", user.getToken())
                .param("uuid", uuid)
                .param("chatserver_id", user.getChatServerId())
                .param("todo_chatserver_id", user.getChatServerId())
                .param("user_name", userService.getCurrentImUserName())
                .success(response -> {
                    UpcomingBean bean = getOneUpcoming(response);
                    successListener.callback(bean);
                })
                .fail(response -> {
                    failListener.callback(response.code(), response.message());
                })
                .post();

    }


    /**
     * Parses the response's "data" array into chatlet beans; a missing or empty array yields an
     * immutable empty list.
     */
    public void getUpcomingChatletList(GetChatletListListener successListener, BizFailListener failListener) {
        UserService userService = UserService.getInstance();
        User user = userService.getCurrentUser();
        ChatServerRequest.build()
                .url("business/user/backlog/chatlet/setting/list")
                .param("token", user.getToken())
                .param("chatserver_id", user.getChatServerId())
                .param("todo_chatserver_id", user.getChatServerId())
                .param("user_name", userService.getCurrentImUserName())
                .success(response -> {
                    JSONArray data = response.optJSONArray("data");
                    List<UpcomingChatletBean> list = getChatletList(data);
                    successListener.callback(list);
                })
                .fail(response -> {
                    LogUtils.v("jordan","getUpcomingChatletList: ");
                    failListener.callback(response.code(), response.message());
                })
                .post();
    }

    /**
     * Sends the enable flag for one chatlet; the argument flowletId goes out as chatlet_id.
     */
    public  void setUpcomingChatletEnable(String flowletId, boolean able, BizIgnoreResultListener successListener, BizFailListener failListener) {
        UserService userService = UserService.getInstance();
        User user = userService.getCurrentUser();
        ChatServerRequest.build()
                .url("business/user/backlog/chatlet/setting/set")
                .param("token", user.getToken())
                .param("chatlet_id", flowletId)
                .param("enable", able)
                .param("chatserver_id", user.getChatServerId())
                .param("todo_chatserver_id", user.getChatServerId())
                .param("user_name", userService.getCurrentImUserName())
                .success(response -> {
                    successListener.callback();
                })
                .fail(response -> {
                    failListener.callback(response.code(), response.message());
                })
                .post();
    }

    /**
     * Stores the notify flag as setting type 3, the same type getUpcomingNotify reads back.
     */
    public  void setUpcomingNotify(boolean notify, BizIgnoreResultListener successListener, BizFailListener failListener) {
        UserService userService = UserService.getInstance();
        User user = userService.getCurrentUser();
        ChatServerRequest.build()
                .url("business/user/setting/set")
                .param("token", user.getToken())
                .param("type", 3)
                .param("value", notify)
                .param("chatserver_id", user.getChatServerId())
                .param("todo_chatserver_id", user.getChatServerId())
                .param("user_name", userService.getCurrentImUserName())
                .success(response -> {
                    successListener.callback();
                })
                .fail(response -> {
                    failListener.callback(response.code(), response.message());
                })
                .post();
    }

    /**
     * A missing or non-boolean "value" reads as false, so the listener then sees notify off.
     */
    public void getUpcomingNotify(GetUpcomingNofityStateListener successListener, BizFailListener failListener) {
        UserService userService = UserService.getInstance();
        User user = userService.getCurrentUser();
        ChatServerRequest.build()
                .url("business/user/setting/get")
                .param("token", user.getToken())
                .param("chatserver_id", user.getChatServerId())
                .param("todo_chatserver_id", user.getChatServerId())
                .param("user_name", userService.getCurrentImUserName())
                .param("type", 3)
                .success(response -> {
                    boolean enable = response.optBoolean("value");
                    successListener.callback(enable);
                })
                .fail(response -> {
                    failListener.callback(response.code(), response.message());
                })
                .post();
    }

    /**
     * Requests the latest home to-do, caches the whole "data" array under the one-backlog key and
     * hands back only its first element parsed; the listener gets null when "data" is missing or
     * empty. Unlike the other requests here, successOnMainThread and failOnMainThread are set to
     * false.
     */
    public void getHomeTodo(GetHomeTodoListener successListener, BizFailListener failListener) {
        UserService userService = UserService.getInstance();
        User user = userService.getCurrentUser();
        ChatServerRequest.build()
                .url("business/user/todo/getlatest")
                .param("token", user.getToken())
                .param("chatserver_id", user.getChatServerId())
                .param("todo_chatserver_id", user.getChatServerId())
                .param("user_name", userService.getCurrentImUserName())
                .success(response -> {
                    JSONArray data = response.optJSONArray("data");
                    HomeTodoBean todo = null;
                    if (data != null){
                        // Even an empty array is saved; getOneCacheUndoJson treats it as no cache,
                        // so a later cache read then fails with -150.
                        dao.save(getSaveOneBacklogKey(),data.toString());
                         todo = getHomeTodo((JSONObject) data.opt(0));
                    }
                            successListener.callback(todo);
                })
                .fail(response -> {
                    failListener.callback(response.code(), response.message());
                })
                .successOnMainThread(false)
                .failOnMainThread(false)
                .post();
    }


    /**
     * Maps one home to-do object; null input gives null. Missing fields take the opt defaults:
     * empty string, 0, 0 and false for strings, ints, longs and booleans.
     */
    private HomeTodoBean getHomeTodo(JSONObject data) {
        if (data == null) return  null;
        HomeTodoBean homeTodoBean = new HomeTodoBean();
        homeTodoBean.setChatserverId(data.optString("chatserver_id"));
        homeTodoBean.setChatserverName(data.optString("chatserver_name"));
        homeTodoBean.setImUserName(data.optString("im_user_name"));
        homeTodoBean.setImUserPwd(data.optString("im_user_pwd"));
        homeTodoBean.setCurrent(data.optBoolean("current"));
        homeTodoBean.setCatalog(data.optInt("catalog"));
        homeTodoBean.setBusinessId(data.optString("business_id"));
        homeTodoBean.setContent(data.optString("content"));
        homeTodoBean.setAlarm(data.optLong("alarm"));
        homeTodoBean.setBacklogType(data.optInt("backlog_type"));
        homeTodoBean.setBacklogChatGroup(data.optBoolean("backlog_chat_group"));
        homeTodoBean.setBacklogChatId(data.optString("backlog_chat_id"));
        homeTodoBean.setBacklogChatXmppId(data.optString("backlog_chat_xmpp_id"));
        homeTodoBean.setAssignmentDeadline(data.optLong("assignment_deadline"));
        return homeTodoBean;
    }

    /**
     * Collections.emptyList() cannot be modified, so callers that add to the result must copy it
     * first; a non-empty input returns a fresh ArrayList.
     */
    private List<UpcomingChatletBean> getChatletList(JSONArray data) {
        if (data == null || data.length() == 0){
            return Collections.emptyList();
        }
        List<UpcomingChatletBean> list = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            UpcomingChatletBean bean = new UpcomingChatletBean();
            // The cast expects every element to be a JSON object.
            JSONObject obj = (JSONObject) data.opt(i);
            bean.setChatletId(obj.optString("chatlet_id"));
            bean.setFullName(obj.optString("full_name"));
            bean.setShortName(obj.optString("short_name"));
            bean.setIconUrl(obj.optString("icon"));
            bean.setSortCatalog(obj.optInt("sort_catalog"));
            bean.setType(obj.optInt("type"));
            bean.setEnable(obj.optBoolean("enable"));
            list.add(bean);
        }
        return list;
    }

    /**
     * Maps one to-do object; null input gives null. Image url, thumb, chat server id and chat
     * server name are set only when non-blank, so otherwise the bean keeps its own defaults.
     */
    private UpcomingBean getOneUpcoming(JSONObject obj) {
        if (obj == null) return null;
        UpcomingBean upcomingBean = new UpcomingBean();
        upcomingBean.setUpcomingId(obj.optString("id"));
        upcomingBean.setType(obj.optInt("type"));
        upcomingBean.setCurrent(obj.optBoolean("current"));
        upcomingBean.setContent(obj.optString("content"));
        upcomingBean.setAlarmTime(obj.optLong("alarm"));
        upcomingBean.setChatletId(obj.optString("chatlet_id"));
        upcomingBean.setChatletChatId(obj.optString("chatlet_chat_id"));
        upcomingBean.setChatGroup((obj.optBoolean("chatlet_chat_group")));
        upcomingBean.setChatletXmppId(obj.optString("chatlet_xmpp_id"));
        upcomingBean.setChatletXmpp(obj.optString("chatlet_xmpp"));
        upcomingBean.setStatus(obj.optInt("status"));
        String chatserverId = obj.optString("chatserver_id");
        String image = obj.optString("content_url");
        String imageThumb = obj.optString("content_thumb");
        if (StringUtils.isNotBlank(image)) {
            upcomingBean.setImgUrl(image);
        }
        if (StringUtils.isNotBlank(imageThumb)) {
            upcomingBean.setImgThumbUrl(imageThumb);
        }
        if (StringUtils.isNotBlank(chatserverId)) {
            upcomingBean.setChatServerId(chatserverId);
        }
        // For type 2 items the alarm time read above is replaced by the creation time
        // HandleXmppParser reads from the "chatlet_xmpp" text.
        if (upcomingBean.getType() == 2) {
            if (upcomingBean.getChatletXmpp() != null){
               long createTime = HandleXmppParser.getInstance().getCreateTime(upcomingBean.getChatletXmpp());
               upcomingBean.setAlarmTime(createTime);
            }
        }
        String chatserverName = obj.optString("chatserver_name");
        if (StringUtils.isNotBlank(chatserverName)) {
            upcomingBean.setChatServerName(chatserverName);
        }
        upcomingBean.setImUserName(obj.optString("im_user_name"));
        upcomingBean.setImUserPwd(obj.optString("im_user_pwd"));
        // Tags are parsed with the delete icon flag off and left unset when the array is missing
        // or empty.
        JSONArray tagNames = obj.optJSONArray("tags");
        if (tagNames != null && tagNames.length() > 0) {
            ArrayList<UpcomingTabBean> tabList = getTabList(false, tagNames);
            upcomingBean.setTabs(tabList);
        }
        return upcomingBean;
    }

    //    "tags"：[   {"id"：1,"name"："xxx"}  ]
    private ArrayList<UpcomingTabBean> getTabList(boolean hasDeleteIcon, JSONArray data) {
        // Returns a new mutable list even for null or empty input, so callers can add to it; every
        // bean gets the same hasDeleteIcon value.
        if (data == null || data.length() == 0) {
            return new ArrayList<>();
        }
        ArrayList<UpcomingTabBean> list = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            UpcomingTabBean tabBean = new UpcomingTabBean();
            JSONObject jsonObject = data.optJSONObject(i);
            String id = jsonObject.optString("id");
            tabBean.setId(id);
            String name = jsonObject.optString("name");
            tabBean.setName(name);
            tabBean.setWithDeleteIcon(hasDeleteIcon);
            // A type of 0, which is also what a missing "type" reads as, is not set, so the bean
            // keeps its own default type.
            int type = jsonObject.optInt("type");
            if (type != 0) {
                tabBean.setType(type);
            }
            list.add(tabBean);
        }
        return list;
    }

    /**
     * Disposes every subscription held so far; requests made without RxJava, such as addTab or
     * getHomeTodo, are not affected.
     */
    public void clearRequest(){
        compositeDisposable.clear();
    }
}
