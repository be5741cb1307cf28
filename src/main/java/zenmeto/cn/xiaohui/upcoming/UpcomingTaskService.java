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
import zenmeto.cn.xiaohui.upcoming.UpcomingTaskBean.TaskLogBean;
import zenmeto.cn.xiaohui.upcoming.UpcomingTaskBean.TaskPeopleBean;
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

/**
 * One shared instance serves whoever is logged in, because the user is looked up inside each
 * method rather than stored in a field.
 */
public class UpcomingTaskService {
    /**
     * A single store shared by all users; entries are kept apart only by the user-specific
     * prefixes built in getSaveTaskListKey and getSaveChatServerTabListKey.
     */
    private KeyValueDao dao = KeyValueDao.getDao("UpcomingTaskService");
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile UpcomingTaskService instance;
    private final String BACKLOG_TASK_LIST_KEY = "backlog_task_list_key";
    private final String BACKLOG_TASK_CHAT_SERVER_LIST_KEY = "backlog_task_chatserver_list_key";
    private String TAG = UpcomingTaskService.class.getSimpleName();

    /**
     * Holds the subscriptions created by getTaskChatServers so clearRequest can dispose them; the
     * other request methods post directly and are not tracked here.
     */
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    public static UpcomingTaskService getInstance() {
        // The outer check avoids locking once the instance exists; the inner check, under the
        // class lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (UpcomingTaskService.class) {
                if (instance == null) {
                    instance = new UpcomingTaskService();
                }
            }

        }
        return instance;
    }

    private String getSaveTaskListKey() {
        UserService userService = UserService.getInstance();
        User currentUser = userService.getCurrentUser();
        // Plain string concatenation, e.g. chat server id 12 and IM user u1 give
        // "12u1backlog_task_list_key", so each user on each server reads and writes a separate
        // entry.
        return currentUser.getChatServerId() + currentUser.getImUser() + BACKLOG_TASK_LIST_KEY;
    }

    private String getSaveChatServerTabListKey() {
        UserService userService = UserService.getInstance();
        User currentUser = userService.getCurrentUser();
        return currentUser.getChatServerId() + currentUser.getImUser() + BACKLOG_TASK_CHAT_SERVER_LIST_KEY;
    }

    /**
     * Returns the cached tab array for the current user, or null when there is no entry, the
     * stored text is blank or it fails to parse; parse errors are logged and swallowed.
     */
    private JSONArray getCacheChatServerListJson(){
        if (dao.has(getSaveChatServerTabListKey())) {
            try {
                String cachedJson = dao.get(getSaveChatServerTabListKey());
                if (StringUtils.isBlank(cachedJson))
                    return null;
                return new JSONArray(cachedJson);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * Same lookup as the tab cache, but an array that parses with zero elements is also reported
     * as null, so a non-null result always has at least one entry.
     */
    private JSONArray getCacheUpcomingListJson(){
        if (dao.has(getSaveTaskListKey())) {
            try {
                String cachedJson = dao.get(getSaveTaskListKey());
                if (StringUtils.isBlank(cachedJson))
                    return null;
                JSONArray data = new JSONArray(cachedJson);
                if(data.length()==0)
                    return null;
                return data;
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        return null;
    }

    //增加待办任务，不用fecth，请求完成后再处理
    void addUpcomingTask(String content, long stopTime, long notifyTime, String asignees,String carbons,String watchers,
                         BizIgnoreResultListener successListener, BizFailListener failListener) {
        // Posts the new task asynchronously and returns at once; the outcome arrives only through
        // the listeners. Unlike the edit request, this one also sends the user's company name,
        // real name and mobile.
        UserService userService = UserService.getInstance();
        User currentUser = userService.getCurrentUser();
        JsonRestRequest.RequestWrapper req = ChatServerRequest.build();
        req.url("business/user/assignment/add").param("token", currentUser.getToken())
                .param("content", content).param("deadline", stopTime).param("alarm", notifyTime)
                .param("assignees", asignees).param("carbons",carbons).param("watchers",watchers)
                .param("chatserver_id", currentUser.getChatServerId()).param("todo_chatserver_id",currentUser.getChatServerId())
                .param("user_name", userService.getCurrentImUserName())
                .param("domain", currentUser.getCompanyName())
                .param("nick_name", currentUser.getTrueName())
                .param("mobile", currentUser.getMobile())
                .success(response -> {
                      // The response body is ignored; the listener only learns that the add
                      // succeeded, so the caller must refetch to see the created task.
                      successListener.callback();
                })
                .fail(response -> {
                    // The server's error code and message are passed through unchanged, the same
                    // pattern every request method here uses.
                    failListener.callback(response.code(), response.message());
                })
                .post();
    }

    /**
     * Sends content, deadline, alarm and the three people lists together with assignment_id; as
     * with add, success carries no data back.
     */
    void editUpcomingTask(String id, String content, long stopTime, long notifyTime, String asignees,String carbons,String watchers,
                          BizIgnoreResultListener successListener, BizFailListener failListener) {
        UserService userService = UserService.getInstance();
        User currentUser = userService.getCurrentUser();
        JsonRestRequest.RequestWrapper req = ChatServerRequest.build();
        req.url("business/user/assignment/edit").param("token", currentUser.getToken())
                .param("assignment_id", id)
                .param("content", content).param("deadline", stopTime).param("alarm", notifyTime)
                .param("assignees", asignees).param("carbons",carbons).param("watchers",watchers)
                .param("chatserver_id", currentUser.getChatServerId()).param("todo_chatserver_id",currentUser.getChatServerId())
                .param("user_name", userService.getCurrentImUserName())
                .success(response -> {
                    successListener.callback();
                })
                .fail(response -> {
                    failListener.callback(response.code(), response.message());
                })
                .post();
    }

    void deleteUpcomingTask(String assignmentId,String chatserverId,String imUserName,
                            BizIgnoreResultListener successListener, BizFailListener failListener){
        UserService userService = UserService.getInstance();
        User currentUser = userService.getCurrentUser();
        JsonRestRequest.RequestWrapper req = ChatServerRequest.build();
        req.url("business/user/assignment/delete")
                .param("token", currentUser.getToken())
                .param("assignment_id",assignmentId)
                .param("chatserver_id",chatserverId)
                .param("todo_chatserver_id",currentUser.getChatServerId())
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
     * param string assignment_id:任务ID
     * param string chatserver_id:任务所在的ChatServer ID
     * param string to_im_user_name : 关联信息 IM 用户名
     * param string todo_chatserver_id:当前登录的ChatServer ID
     * param string im_user_name:第三方系统用户名，为空时不传
     */
    void sendTaskRemind(String assignmentId, String chatserverId, String toImUserName, String imUserName,
                        BizIgnoreResultListener successListener, BizFailListener failListener) {
        UserService userService = UserService.getInstance();
        User currentUser = userService.getCurrentUser();
        JsonRestRequest.RequestWrapper req = ChatServerRequest.build();
        req.url("business/user/assignment/remind")
                .param("token", currentUser.getToken())
                .param("assignment_id", assignmentId)
                .param("to_im_user_name", toImUserName)
                .param("chatserver_id", chatserverId)
                .param("todo_chatserver_id", currentUser.getChatServerId())
                .param("user_name", userService.getCurrentImUserName());
        // im_user_name is optional: a blank value leaves the parameter out entirely rather than
        // sending it empty.
        if (StringUtils.isNotBlank(imUserName))
            req.param("im_user_name", imUserName);
        req.success(response -> {
            successListener.callback();
        })
                .fail(response -> {
                    failListener.callback(response.code(), response.message());
                })
                .post();
    }

    /**
     * Clears everything held in this service's store rather than only the current user's two keys.
     */
    public void clearCache() {
        dao.clear();
    }

    //base_url/business/user/assignment/get
    public void getOneUpcomingTask(String assignmentId, String chatserverId, String imUserName,
                                   GetOneTaskSucListener successListener, BizFailListener failListener) {
        // Fetches one task; the bean is parsed from the reply's data object, so when data is
        // absent getOneUpcomingTask receives null and the listener gets null.
        UserService userService = UserService.getInstance();
        User currentUser = userService.getCurrentUser();
        JsonRestRequest.RequestWrapper req = ChatServerRequest.build();
        req.url("business/user/assignment/get")
                .param("token", currentUser.getToken())
                .param("assignment_id", assignmentId)
                .param("chatserver_id", chatserverId)
                .param("todo_chatserver_id", currentUser.getChatServerId())
                .param("im_user_name", imUserName)
                .param("user_name", userService.getCurrentImUserName())
                .success(response -> {
                    JSONObject jsonObject = response.optJSONObject("data");
                    UpcomingTaskBean task = getOneUpcomingTask(jsonObject);
                    successListener.callback(task);
                })
                .fail(response -> {
                    failListener.callback(response.code(), response.message());
                })
                .post();
    }

    //base_url?/business/user/assignment/listcondt
    void getTaskChatServers(GetChatserverTabSucListener successListener,
                            BizFailListener failListener) {
        // unsafeCreate wraps the callback-style request in an Observable; the post is issued on an
        // io thread when subscribed, and both consumers below run on the main thread because of
        // observeOn.
        Disposable subscribe = Observable.unsafeCreate(new ObservableSource<JSONObject>() {
            @Override
            public void subscribe(Observer<? super JSONObject> observer) {
                UserService userService = UserService.getInstance();
                User currentUser = userService.getCurrentUser();
                ChatServerRequest.build().url("business/user/assignment/listcondt")
                        .param("token", currentUser.getToken())
                        .param("chatserver_id", currentUser.getChatServerId())
                        .param("todo_chatserver_id", currentUser.getChatServerId())
                        .param("user_name", userService.getCurrentImUserName())
                        .success(response -> {
                            // A successful reply is emitted once as the whole response object and
                            // the stream then completes.
                            observer.onNext(response);
                            observer.onComplete();
                        })
                        .fail(response -> {
                            // Failures are wrapped in XiaohuiException so the error consumer can
                            // recover the server's code and message.
                            observer.onError(new XiaohuiException(response.code(), response.message()));
                        })
                        .post();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JSONObject>() {//成功
                               @Override
                               public void accept(JSONObject response) throws Exception {
                                   // Stays null when the response lacks a chatservers array, so
                                   // the listener may receive null as well as an empty list.
                                   List<UpcomingTaskService.ChatServersTab> chatservers = null;
                                   JSONArray jsonArray = response.optJSONArray("chatservers");
                                   if (jsonArray != null) {
                                       // The raw array text is cached under the per-user tab key
                                       // before parsing, so the cache holds exactly what the
                                       // server returned.
                                       dao.save(getSaveChatServerTabListKey(), jsonArray.toString());
                                       chatservers = getChatServers(jsonArray);
                                   }
                                   successListener.callback(chatservers);
                               }
                           }, new Consumer<Throwable>() {//失败
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   // Only XiaohuiException carries a code and message to forward;
                                   // other throwables end here without calling failListener.
                                   if (throwable instanceof XiaohuiException) {
                                       int code = ((XiaohuiException) throwable).getCode();
                                       String message = ((XiaohuiException) throwable).getMessage();
                                       failListener.callback(code, message);
                                   }
                               }
                           }
                );
        // Tracking the subscription lets clearRequest dispose it, which stops a late reply from
        // reaching the consumers.
        compositeDisposable.add(subscribe);
    }

    //base_url?/business/user/assignment/list
    void getTaskList(int pageNum, int pagePer, String chatserverIds, int type, GetTaskListSucListener successListener,
                     BizFailListener failListener) {
        // Requests one page of tasks; the reply's data array and has_next flag go to the private
        // getTaskList, which splits the page by status before calling back.
        UserService userService = UserService.getInstance();
        User currentUser = userService.getCurrentUser();
        JsonRestRequest.RequestWrapper req = ChatServerRequest.build();
        req.url("business/user/assignment/list").param("token", currentUser.getToken())
                .param("chatserver_id", currentUser.getChatServerId())
                .param("todo_chatserver_id", currentUser.getChatServerId())
                .param("user_name", userService.getCurrentImUserName());
        // A type of 0 means no filter, so search_types is sent only for non-zero values; e.g. type
        // 3 adds search_types=3.
        if (type != 0) {
            req.param("search_types", type);
        }
        // chatserverIds is passed as a single string exactly as given; a blank value sends no chat
        // server filter.
        if (StringUtils.isNotBlank(chatserverIds))
            req.param("chatserver_ids", chatserverIds);
        req.param("page_num", pageNum);
        req.param("page_size", pagePer);
        req
                .success(response -> {
                    JSONArray data = response.optJSONArray("data");
                    // optBoolean yields false when has_next is missing, which callers then treat
                    // as the last page.
                    boolean hasNext = response.optBoolean("has_next");
                    getTaskList(data, successListener, hasNext);
                })
                .fail(response -> {
                    failListener.callback(response.code(), response.message());
                })
                .post();
    }

    /**
     * Changes one task's status on the given chat server; as in sendTaskRemind, im_user_name is
     * added only when not blank.
     */
    public void setStatus(String taskId, String chatserverId, int status, String imUserName,
                          BizIgnoreResultListener successListener, BizFailListener failListener) {
        UserService userService = UserService.getInstance();
        User currentUser = userService.getCurrentUser();
        JsonRestRequest.RequestWrapper req = ChatServerRequest.build();
        req.url("business/user/assignment/setstatus").param("token", currentUser.getToken())
                .param("assignment_id", taskId)
                .param("status", status)
                .param("user_name", userService.getCurrentImUserName())
                .param("chatserver_id", chatserverId)
                .param("todo_chatserver_id", currentUser.getChatServerId());
        if (StringUtils.isNotBlank(imUserName))
            req.param("im_user_name", imUserName);
        req
                .success(response -> {
                    successListener.callback();
                })
                .fail(response -> {
                    failListener.callback(response.code(), response.message());
                })
                .post();
    }

    /**
     * 获取表单分享的uuid
     */
    public void getForwardUUid(String taskId,
                               GetUUidSucListener successListener, BizFailListener failListener) {
        // Asks the server for a share uuid for one task, sending Integer.MAX_VALUE (2147483647) as
        // qr_expire; a missing uuid field reaches the listener as an empty string, because
        // optString defaults to that.
        UserService userService = UserService.getInstance();
        User currentUser = userService.getCurrentUser();
        JsonRestRequest.RequestWrapper req = ChatServerRequest.build();
        req.url("business/user/assignment/forward/getfrom").param("token", currentUser.getToken())
                .param("assignment_id", taskId)
                .param("qr_expire", Integer.MAX_VALUE)
                .param("chatserver_id", currentUser.getChatServerId())
                .param("todo_chatserver_id", currentUser.getChatServerId())
                .param("user_name", userService.getCurrentImUserName());
        req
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
     * 获取表单详情
     */
    public void getForwardShowFrom(String uuid,
                                   GetOneTaskSucListener successListener, BizFailListener failListener) {
        // Loads a shared task by uuid; unlike getOneUpcomingTask, the whole response object is
        // parsed as the task, not a nested data field.
        UserService userService = UserService.getInstance();
        User currentUser = userService.getCurrentUser();
        JsonRestRequest.RequestWrapper req = ChatServerRequest.build();
        req.url("business/user/assignment/forward/showfrom").param("token", currentUser.getToken())
                .param("uuid", uuid)
                .param("chatserver_id", currentUser.getChatServerId())
                .param("todo_chatserver_id", currentUser.getChatServerId())
                .param("user_name", userService.getCurrentImUserName());
        req
                .success(response -> {
                    UpcomingTaskBean task = getOneUpcomingTask(response);
                    successListener.callback(task);
                })
                .fail(response -> {
                    failListener.callback(response.code(), response.message());
                })
                .post();

    }

    /**
     * Splits one page by status: status 1 goes to the unfinished list, and every other value,
     * including 0 from a missing field, goes to the finished list. E.g. statuses 1, 2, 1 give two
     * unfinished tasks and one finished task, each list in server order.
     */
    private void getTaskList(JSONArray jsonArray, GetTaskListSucListener successListener, boolean hasNext) {
        // A missing or empty page still calls back, with immutable empty lists and the server's
        // hasNext value.
        if (jsonArray == null || jsonArray.length() == 0) {
            successListener.callback(Collections.emptyList(), Collections.emptyList(), hasNext);
            return;
        }
        List<UpcomingTaskBean> unFinishTaskList = new ArrayList<>();
        List<UpcomingTaskBean> finishTaskList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            UpcomingTaskBean upcomingTaskBean = getOneUpcomingTask(jsonObject);
            LogUtils.v("mike",":getTaskList: oneUpcomingTask"+upcomingTaskBean+"\n");
            if (upcomingTaskBean.getStatus() == 1) {
                unFinishTaskList.add(upcomingTaskBean);
            } else {
                finishTaskList.add(upcomingTaskBean);
            }
        }
        successListener.callback(unFinishTaskList, finishTaskList, hasNext);
    }

    /**
     * Each element becomes a tab with only id and name set, so type stays at its default 0;
     * missing fields become empty strings through optString.
     */
    private List<ChatServersTab> getChatServers(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return Collections.emptyList();
        }
        List<ChatServersTab> chatServersTabs = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            ChatServersTab tab = new ChatServersTab();
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            tab.setId(jsonObject.optString("id"));
            tab.setName(jsonObject.optString("name"));
            chatServersTabs.add(tab);
        }
        return chatServersTabs;
    }

    /**
     * Returns null for null input. Missing scalar fields fall back to the org.json defaults: an
     * empty string for strings, 0 for numbers and false for booleans.
     */
    private UpcomingTaskBean getOneUpcomingTask(JSONObject taskObj) {
        if (taskObj == null)
            return null;
        UpcomingTaskBean upcomingTaskBean = new UpcomingTaskBean();
        upcomingTaskBean.setChatServerId(taskObj.optString("chatserver_id"));
        upcomingTaskBean.setChatServerName(taskObj.optString("chatserver_name"));
        upcomingTaskBean.setImUserName(taskObj.optString("im_user_name"));
        upcomingTaskBean.setImUserPwd(taskObj.optString("im_user_pwd"));
        upcomingTaskBean.setCurrent(taskObj.optBoolean("current"));
        upcomingTaskBean.setId(taskObj.optString("id"));
        upcomingTaskBean.setSearchType(taskObj.optInt("search_type"));
        upcomingTaskBean.setTaskContent(taskObj.optString("content"));
        upcomingTaskBean.setStopTime(taskObj.optLong("deadline"));
        upcomingTaskBean.setNotifyTime(taskObj.optLong("alarm"));
        upcomingTaskBean.setCreatedTime(taskObj.optLong("created_at"));
        upcomingTaskBean.setStatus(taskObj.optInt("status"));
        upcomingTaskBean.setAssignmentId(taskObj.optString("assignment_id"));
        // users, carbons, watchers and logs are each set only when their array is present, leaving
        // the bean's field at its default otherwise; finishProgress is computed only together with
        // users.
        JSONArray users = taskObj.optJSONArray("users");
        if (users != null) {
            List<TaskPeopleBean> usersList = getUsers(users);
            String finishProgress = getFinishProgress(usersList);
            upcomingTaskBean.setUsers(usersList);
            upcomingTaskBean.setFinishProgress(finishProgress);
        }
        JSONArray cabons = taskObj.optJSONArray("carbons");
        if (cabons != null) {
            List<TaskPeopleBean> usersList = getUsers(cabons);
            upcomingTaskBean.setCabons(usersList);
        }
        JSONArray watchers = taskObj.optJSONArray("watchers");
        if (watchers != null) {
            List<TaskPeopleBean> watchersList = getUsers(watchers);
            upcomingTaskBean.setWatchers(watchersList);
        }
        JSONArray logs = taskObj.optJSONArray("logs");
        if (logs != null) {
            List<TaskLogBean> logsList = getLogs(logs);
            upcomingTaskBean.setLogs(logsList);
        }

        return upcomingTaskBean;
    }

    /**
     * Counts people who are not the assigner and whose state is 2, and divides over the list size
     * minus one. E.g. an assigner plus three others, two of them in state 2, gives "2/3"; a null
     * list gives "".
     */
    private String getFinishProgress(List<UpcomingTaskBean.TaskPeopleBean> usersList) {
        String progress = "";
        if (usersList==null)
            return progress;
        int finishCount = 0;
        for (UpcomingTaskBean.TaskPeopleBean peopleBean : usersList) {
            if (!peopleBean.isAssigner() && peopleBean.getState() == 2) {
                finishCount++;
            }
        }
        progress = finishCount + "/" + (usersList.size() - 1);
        return progress;
    }

    /**
     * Each log entry becomes a TaskLogBean, with the entry's search_type stored as its character
     * value. TaskLogBean is an inner class, so a fresh UpcomingTaskBean is created only to
     * construct it. An empty array returns an immutable empty list.
     */
    private List<TaskLogBean> getLogs(JSONArray logs) {
        if (logs.length() == 0)
            return Collections.emptyList();
        List<TaskLogBean> logsList = new ArrayList<>();
        for (int i = 0; i < logs.length(); i++) {
            TaskLogBean logBean = new UpcomingTaskBean().new TaskLogBean();
            JSONObject jsonObject = logs.optJSONObject(i);
            logBean.setNickName(jsonObject.optString("nickname"));
            logBean.setCharacter(jsonObject.optInt("search_type"));
            logBean.setAssigner(jsonObject.optBoolean("assigner"));
            logBean.setContent(jsonObject.optString("content"));
            logBean.setUpdateTime(jsonObject.optLong("created_at"));
            logsList.add(logBean);
        }
        return logsList;
    }

    /**
     * Each person's status becomes the bean's state, which getFinishProgress reads, and done_at
     * becomes the finish time. An empty array returns an immutable empty list, so callers must not
     * add to it.
     */
    private List<TaskPeopleBean> getUsers(JSONArray users) {
        if (users.length() == 0)
            return Collections.emptyList();
        List<TaskPeopleBean> usersList = new ArrayList<>();
        for (int i = 0; i < users.length(); i++) {
            TaskPeopleBean peopleBean = new UpcomingTaskBean().new TaskPeopleBean();
            JSONObject jsonObject = users.optJSONObject(i);
            peopleBean.setImUserName(jsonObject.optString("im_user_name"));
            peopleBean.setNickName(jsonObject.optString("nickname"));
            peopleBean.setHeadUrl(jsonObject.optString("avatar"));
            peopleBean.setAssigner(jsonObject.optBoolean("assigner"));
            peopleBean.setMyself(jsonObject.optBoolean("myself"));
            peopleBean.setState(jsonObject.optInt("status"));
            peopleBean.setFinishTime(jsonObject.optLong("done_at"));
            usersList.add(peopleBean);
        }
        return usersList;
    }

    /**
     * clear disposes the held subscriptions but, unlike dispose, leaves the composite usable, so
     * later getTaskChatServers calls can still be tracked.
     */
    public void clearRequest() {
        compositeDisposable.clear();
    }

    public interface GetUUidSucListener {
        void callback(String uuid);
    }

    public interface GetChatserverTabSucListener {
        void callback(List<ChatServersTab> chatservers);
    }

    /**
     * Receives one page already split by status, each list in server order, plus whether another
     * page exists.
     */
    public interface GetTaskListSucListener {
        void callback(List<UpcomingTaskBean> unFinishedList, List<UpcomingTaskBean> finishedList, boolean hasNext);
    }

    public interface GetOneTaskSucListener {
        void callback(UpcomingTaskBean task);
    }

    /**
     * A non-static inner class, so each tab is tied to a service instance; getChatServers fills
     * only id and name.
     */
    public class ChatServersTab {

        private String id;
        private String name;
        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;

        }

        public void setName(String name) {
            this.name = name;
        }
    }

}
