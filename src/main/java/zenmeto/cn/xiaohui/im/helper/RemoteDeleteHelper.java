/*
 * Fetches this device's pending remote "clear history" commands from the chat server, deletes the
 * matching chat history from the local greenDAO database, and reports each handled request back to
 * the server. Two public pipelines share the same fetch step. remoteDelete reports a fixed result
 * per request id with GET, while startDeleteSchedule builds a status object per request and POSTs
 * it with its message details. Both subscriptions go into one shared CompositeDisposable that
 * release disposes, and their subscribers only log. The two ...ByServerAdmin methods query rows
 * scoped to the current user's account and a target, then hand them to deleteChatHistory, which
 * removes the rows, their full-text index entries and local files.
 */
package zenmeto.cn.xiaohui.im.helper;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.DeviceUtils;
import com.lanvalor.xhcommonlib.utils.GsonUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.smack.dao.ChatHistoryDao;
import zenmeto.cn.xiaohui.im.smack.dao.FtsKeyDbDao;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;
import zenmeto.com.xhbizlib.model.BasePojo;
import zenmeto.com.xhbizlib.model.DeleteCommandItemPojo;
import zenmeto.com.xhbizlib.model.DeleteCommandPojo;
import zenmeto.com.xhbizlib.model.DeleteStatusUploadItemPojo;
import zenmeto.com.xhbizlib.model.DeleteStatusUploadPojo;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class RemoteDeleteHelper {
    public static final String TAG = "RemoteDeleteHelper";
    private static final String NO_MESSAGE_TO_DELETE = "没有需要删除的消息";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile RemoteDeleteHelper sInstance = null;
    private final UserService userService;
    /**
     * Holds every pipeline started by this singleton. Once release has disposed it, RxJava
     * disposes anything added later straight away, so pipelines started after release are
     * cancelled as soon as they are added.
     */
    private final CompositeDisposable compositeDisposable;

    private RemoteDeleteHelper() {
        userService = UserService.getInstance();
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check inside the lock stops two racing threads from each creating one.
     */
    public static RemoteDeleteHelper getInstance() {
        if (sInstance == null) {
            synchronized (RemoteDeleteHelper.class) {
                if (sInstance == null) {
                    sInstance = new RemoteDeleteHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Runs the simple pipeline, which deletes rows and then reports every request id with a fixed
     * result. It needs a non-empty device id and a logged-in token, and otherwise returns without
     * any network call.
     */
    public void remoteDelete() {
        final String deviceId = DeviceUtils.getUniqueDeviceId();
        LogUtils.v(TAG, "remoteDelete deviceId = " + deviceId);
        if (TextUtils.isEmpty(deviceId)) {
            LogUtils.v(TAG, "deviceId is empty, return!");
            return;
        }
        if (userService.getCurrentUserToken() == null) {
            LogUtils.v(TAG, "user is not login, return!");
            return;
        }

        // The fetch emits one DeleteCommandPojo. The flatMap steps run on the thread that emits
        // it, and the success callback fires once per reported id, or once with false when there
        // were no ids.
        Disposable disposable = rxFetchClearList(deviceId)
                .flatMap(this::deleteMsgFromDB) // 从database中删除消息
                .flatMap(successReqIds -> reportToServer(deviceId, successReqIds)) // 上报给server
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isReported -> {
                    LogUtils.i(TAG, "[删除远端消息] isReported: " + isReported);
                }, throwable -> {
                    LogUtils.i(TAG, "[删除远端消息] onError: " + throwable.getLocalizedMessage());
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Same preconditions as remoteDelete. This pipeline collects a per-request deletion status
     * instead of plain ids and uploads those statuses, including the chat server id.
     */
    public void startDeleteSchedule() {
        final String deviceId = DeviceUtils.getUniqueDeviceId();
        LogUtils.v(TAG, "remoteDelete deviceId = " + deviceId);
        if (TextUtils.isEmpty(deviceId)) {
            LogUtils.v(TAG, "deviceId is empty, return!");
            return;
        }
        if (userService.getCurrentUserToken() == null) {
            LogUtils.v(TAG, "user is not login, return!");
            return;
        }

        Disposable disposable = rxFetchClearList(deviceId)
                .flatMap(this::deleteDatabaseMessage) // prepare data, remove message from database
                .flatMap(successReqIds -> prepareDeleteStatusInfo(deviceId, successReqIds)) // 上报给server 状态列表
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isReported -> {
                    LogUtils.i(TAG, "[删除远端消息] isReported: " + isReported);
                }, throwable -> {
                    LogUtils.i(TAG, "[删除远端消息] onError: " + throwable.getLocalizedMessage());
                });
        compositeDisposable.add(disposable);

    }

    /**
     * An empty id list emits a single false so the subscriber still logs an outcome. Otherwise
     * there is one request per id, merged by flatMap, so results may arrive out of id order. For
     * example, ids [7, 9] give two GETs and two booleans.
     */
    private Observable<Boolean> reportToServer(String deviceId, List<Long> reqIds) {
        if (reqIds.isEmpty()) {
            return Observable.just(false);
        }
        return Observable.fromIterable(reqIds)
                .flatMap(reqId -> reportToServer(deviceId, reqId));
    }

    /**
     * Reports one request id with result fixed at "2". A response that parses to BasePojo with
     * code 0 gives true. A null parse, a non-zero code, a parse exception or a failed request all
     * give false. onError is never called, so one failed id does not stop the reports for the
     * other ids.
     */
    private Observable<Boolean> reportToServer(String deviceId, Long reqId) {
        return Observable.create(observer -> ChatServerRequest.build().url("/business/user/msg/clear/report")
                .param("token", userService.getCurrentUserToken())
                .param("device_id", deviceId)
                .param("req_id", reqId)
                .param("result", "2")
                .successOnMainThread(false)
                .failOnMainThread(false)
                .success((JsonRestResponse response) -> {
                    try {
                        BasePojo result = GsonUtil.gsonToBean(response.toString(), BasePojo.class);
                        if (result == null || result.code != 0) {
                            LogUtils.i(TAG, "[删除远端消息] 失败，" + " req_id = " + reqId);
                            observer.onNext(false);
                        } else {
                            LogUtils.i(TAG, "[删除远端消息] 成功，" + " req_id = " + reqId);
                            observer.onNext(true);
                        }
                    } catch (Exception e) {
                        LogUtils.i(TAG, "[删除远端消息] 错误1，" + " req_id = " + reqId);
                        observer.onNext(false);
                    }
                })
                .fail(response -> {
                    LogUtils.v(TAG, "[删除远端消息] 错误2，" + " req_id = " + reqId);
                    observer.onNext(false);
                })
                .get());
    }

    /**
     * 从数据库直接删除历史记录
     */
    private Observable<List<Long>> deleteMsgFromDB(DeleteCommandPojo deleteCommandPojo) {
        // Collects the request id of every command item, including items of unknown type that
        // delete nothing. So every command is reported whether or not any row matched.
        List<Long> reqIds = new ArrayList<>();

        // A null command, or a null or empty list, emits an empty id list, which reportToServer
        // turns into a single false.
        if (deleteCommandPojo == null || deleteCommandPojo.getCmdList() == null || deleteCommandPojo.getCmdList().isEmpty()) {
            return Observable.just(reqIds);
        }

        List<DeleteCommandItemPojo> cmdList = deleteCommandPojo.getCmdList();
        String mucName = deleteCommandPojo.getMucName();
        for (DeleteCommandItemPojo item : cmdList) {
            // The item's IM user plus the domain suffix is the peer JID for single chats and the
            // sender filter for group chats.
            String targetAtDomain = item.getImUser() + "@chat.example";
            long timeStart = item.getTimeStart();
            long timeEnd = item.getTimeEnd();
            switch (item.getType()) {
                // 清空聊天记录，这是单聊
                case 1:
                    // A bound of 0 or less means no limit and is passed as null. For example,
                    // timeStart 0 and timeEnd 5000 delete everything created up to 5000 ms.
                    IMDaoHelper.getInstance().deleteChatHistory(targetAtDomain,
                            timeStart > 0 ? timeStart : null,
                            timeEnd > 0 ? timeEnd : null
                    );
                    break;
                // 清空群聊天记录
                case 2:
                    // Each bare room name gets "@" + mucName, so "room1" with mucName "conf"
                    // becomes "room1@conf". A null name list leaves roomList empty, and the group
                    // delete then returns at once.
                    List<String> imRoomNameArr = item.getImRoomNameArr();
                    List<String> roomList = new LinkedList<>();
                    if (imRoomNameArr != null) {
                        for (String imRoomName : imRoomNameArr) {
                            roomList.add(imRoomName + "@" + mucName);
                        }
                    }
                    deleteGroupChatHistoryByServerAdmin(roomList,
                            targetAtDomain,
                            timeStart > 0 ? timeStart : null,
                            timeEnd > 0 ? timeEnd : null
                    );
                    break;
                default:
                    break;
            }
            reqIds.add(item.getReqId());
        }
        return Observable.just(reqIds);
    }

    /**
     * 将每条删除状态上报给server
     */
    private Observable<Boolean> prepareDeleteStatusInfo(String deviceId, DeleteStatusUploadPojo statusUploadPojo) {
        // A null status object emits false. An empty status list sends no request and emits
        // nothing.
        if (statusUploadPojo == null) {
            return Observable.just(false);
        }
        return Observable.fromIterable(statusUploadPojo.getStatusList())
                .flatMap(reqId -> reportDeleteStatus(deviceId, statusUploadPojo.getChatserverId(), reqId));
    }

    private Observable<Boolean> reportDeleteStatus(String deviceId, String chatserverId, DeleteStatusUploadItemPojo statusUploadPojo) {
        // POSTs one request's status. message is the JSON of the item's message list, and result
        // is taken from its first element, or 2 when the list is empty. A success is judged
        // exactly as in reportToServer, and onError is never called.
        return Observable.create(observer -> ChatServerRequest.build().url("/business/user/msg/clear/report")
                .param("token", userService.getCurrentUserToken())
                .param("chatserverId", chatserverId)
                .param("device_id", deviceId)
                .param("req_id", statusUploadPojo.getReqId())
                .param("message", GsonUtil.gsonString(statusUploadPojo.getMessage()))
                .param("result", statusUploadPojo.getMessage().size() > 0 ? statusUploadPojo.getMessage().get(0).getResult() : 2)
                .successOnMainThread(false)
                .failOnMainThread(false)
                .success((JsonRestResponse response) -> {
                    try {
                        BasePojo result = GsonUtil.gsonToBean(response.toString(), BasePojo.class);
                        if (result == null || result.code != 0) {
                            LogUtils.i(TAG, "[删除远端消息] 失败，" + " req_id = " + statusUploadPojo.getReqId());
                            observer.onNext(false);
                        } else {
                            LogUtils.i(TAG, "[删除远端消息] 成功，" + " req_id = " + statusUploadPojo.getReqId());
                            observer.onNext(true);
                        }
                    } catch (Exception e) {
                        LogUtils.i(TAG, "[删除远端消息] 错误1，" + " req_id = " + statusUploadPojo.getReqId());
                        observer.onNext(false);
                    }
                })
                .fail(response -> {
                    LogUtils.v(TAG, "[删除远端消息] 错误2，" + " req_id = " + statusUploadPojo.getReqId());
                    observer.onNext(false);
                })
                .post());
    }

    /**
     * 删除数据库中的聊天历史记录，并且返回状态列表
     */
    private Observable<DeleteStatusUploadPojo> deleteDatabaseMessage(DeleteCommandPojo deleteCommandPojo) {
        // Only type 1 items add an entry to the status list. Type 2 group deletions and unknown
        // types run or skip their deletion without adding one, so they are never reported by
        // startDeleteSchedule.
        DeleteStatusUploadPojo uploadPojo = new DeleteStatusUploadPojo();

        if (deleteCommandPojo == null || deleteCommandPojo.getCmdList() == null || deleteCommandPojo.getCmdList().isEmpty()) {
            return Observable.just(uploadPojo);
        }
        // The chat server id is set only when there are commands. With an empty command list, the
        // emitted object keeps its defaults.
        uploadPojo.setChatserverId(deleteCommandPojo.getChatserverId());
        List<DeleteCommandItemPojo> cmdList = deleteCommandPojo.getCmdList();
        String mucName = deleteCommandPojo.getMucName();
        for (DeleteCommandItemPojo item : cmdList) {
            String targetAtDomain = item.getImUser() + "@chat.example";
            long timeStart = item.getTimeStart();
            long timeEnd = item.getTimeEnd();
            switch (item.getType()) {
                // 清空聊天记录，这是单聊
                case 1:
                    // clear my own chat history
                    if (Objects.equals(item.getImUser(), UserService.getInstance().getCurrentUser().getImUser())) {
                        // For a command aimed at the current user's own chat, rows are deleted
                        // only when isDropAppSend is true. Otherwise an entry holding just the
                        // request id is still added, so the request is reported without deleting
                        // anything.
                        if (item.isDropAppSend()) {
                            DeleteStatusUploadItemPojo deleteStatusUploadItemPojo = IMDaoHelper.getInstance()
                                    .deleteUserSelfChatHistoryGetStatus(targetAtDomain,
                                            timeStart > 0 ? timeStart : null,
                                            timeEnd > 0 ? timeEnd : null
                                    );
                            deleteStatusUploadItemPojo.setReqId(item.getReqId());
                            uploadPojo.getStatusList().add(deleteStatusUploadItemPojo);
                        } else {
                            DeleteStatusUploadItemPojo deleteStatusUploadItemPojo = new DeleteStatusUploadItemPojo();
                            deleteStatusUploadItemPojo.setReqId(item.getReqId());
                            uploadPojo.getStatusList().add(deleteStatusUploadItemPojo);
                        }
                    } else {
                        // For another user's chat, the status returned by the DAO helper is tagged
                        // with the request id so the server can match it to its command.
                        DeleteStatusUploadItemPojo deleteStatusUploadItemPojo = IMDaoHelper.getInstance()
                                .deleteChatHistoryGetStatus(targetAtDomain,
                                        timeStart > 0 ? timeStart : null,
                                        timeEnd > 0 ? timeEnd : null
                                );
                        deleteStatusUploadItemPojo.setReqId(item.getReqId());
                        uploadPojo.getStatusList().add(deleteStatusUploadItemPojo);
                    }
                    break;
                // 清空群聊天记录
                case 2:
                    // Group handling matches deleteMsgFromDB: room JIDs are built from mucName,
                    // and rows sent by the target user in those rooms are deleted without
                    // producing a status entry.
                    List<String> imRoomNameArr = item.getImRoomNameArr();
                    List<String> roomList = new LinkedList<>();
                    if (imRoomNameArr != null) {
                        for (String imRoomName : imRoomNameArr) {
                            roomList.add(imRoomName + "@" + mucName);
                        }
                    }
                    deleteGroupChatHistoryByServerAdmin(roomList,
                            targetAtDomain,
                            timeStart > 0 ? timeStart : null,
                            timeEnd > 0 ? timeEnd : null
                    );
                    break;
                default:
                    break;
            }
        }

        return Observable.just(uploadPojo);
    }

    /**
     * 从服务器获取需要清理的历史记录命令
     *
     * @param deviceId 当前设备ID
     */
    private Observable<DeleteCommandPojo> rxFetchClearList(String deviceId) {
        // Emits exactly one parsed command and then completes. A parse exception or a failed
        // request calls onError instead, which ends the pipeline at the subscriber's error
        // callback, and nothing is deleted or reported.
        return Observable.create(observer -> ChatServerRequest.build().url("/business/user/msg/clear/list")
                .param("token", userService.getCurrentUserToken())
                .param("device_id", deviceId)
                .successOnMainThread(false)
                .success((JsonRestResponse response) -> {
                    LogUtils.i(TAG, "[rxFetchClearList] onNext: response = " + response.toString());
                    try {
                        DeleteCommandPojo deleteCommand = GsonUtil.gsonToBean(response.toString(), DeleteCommandPojo.class);
                        observer.onNext(deleteCommand);
                        observer.onComplete();
                    } catch (Exception e) {
                        LogUtils.i(TAG, "[rxFetchClearList] onError deleteCommand parse error");
                        observer.onError(new Throwable(e.getLocalizedMessage()));
                    }
                })
                .fail(response -> {
                    LogUtils.i(TAG, "[rxFetchClearList] onError: response = " + response.toString());
                    observer.onError(new Throwable("rxFetchClearList, onError"));
                })
                .get());
    }

    /**
     * Cancels all running pipelines. The composite stays disposed, so this singleton cannot run
     * new pipelines after this call.
     */
    public void release() {
        compositeDisposable.dispose();
    }

    /**
     * Selects rows owned by the current account with the given target in which the current user is
     * sender or receiver, within an optional createTime window with both bounds inclusive. For
     * example, startTime 1000 and endTime null match rows created at or after 1000 ms.
     */
    public void deleteCoupleChatHistoryByServerAdmin(String targetAtDomain, @Nullable Long startTime, @Nullable Long endTime) {
        User currentUser = UserService.getInstance().getCurrentUser();
        String userAtDomain = currentUser.getUserAtDomain();
        QueryBuilder<ChatHistory> queryBuilder = IMChatDataDao.getInstance().getDaoSession().getChatHistoryDao().queryBuilder();
        List<WhereCondition> conditionList = new LinkedList<>();
        WhereCondition condition = queryBuilder.or(ChatHistoryDao.Properties.From.eq(userAtDomain), ChatHistoryDao.Properties.To.eq(userAtDomain));
        conditionList.add(condition);
        if (startTime != null) {
            WhereCondition geStartTime = ChatHistoryDao.Properties.CreateTime.ge(new Date(startTime));
            conditionList.add(geStartTime);
        }
        if (endTime != null) {
            WhereCondition leEndTime = ChatHistoryDao.Properties.CreateTime.le(new Date(endTime));
            conditionList.add(leEndTime);
        }
        // The collected conditions are passed as the varargs tail of and(), so missing time bounds
        // just leave the query unfiltered by time.
        WhereCondition[] historyWhereConditions = conditionList.toArray(new WhereCondition[0]);
        queryBuilder.where(queryBuilder.and(ChatHistoryDao.Properties.UserAtDomain.eq(userAtDomain), ChatHistoryDao.Properties.Target.eq(targetAtDomain), historyWhereConditions));
        List<ChatHistory> list = null;
        try {
            // A query failure is logged and treated as no rows, so nothing is deleted and no
            // conversation is reset.
            list = queryBuilder.build().list();
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
        // The conversation and its cache are reset only when rows were actually deleted.
        if (!ListUtils.isEmpty(list)) {
            deleteChatHistory(list);
            IMDaoHelper.getInstance().resetSingleChatConversation(targetAtDomain);
            IMChatDataDao.getInstance().resetChatConversationCache();
        }
    }

    /**
     * For each room, deletes rows owned by the current account in that room that were sent by
     * targetUserAtDomain, within the same optional inclusive time window. A null or empty room
     * list returns before anything is read.
     */
    public void deleteGroupChatHistoryByServerAdmin(List<String> roomAtDomains, String targetUserAtDomain, Long startTime, Long endTime) {
        if (ListUtils.isEmpty(roomAtDomains)) return;
        User currentUser = UserService.getInstance().getCurrentUser();
        String userImName = currentUser.getImUser();
        String userAtDomain = currentUser.getUserAtDomain();

        for (String roomAtDomain : roomAtDomains) {//多个群可能有同一个人发的消息
            QueryBuilder<ChatHistory> chatHistoryQueryBuilder = IMChatDataDao.getInstance().getDaoSession().getChatHistoryDao().queryBuilder();
            List<WhereCondition> whereConditionList = new LinkedList<>();
            {
                WhereCondition fromEq = ChatHistoryDao.Properties.From.eq(targetUserAtDomain);
                whereConditionList.add(fromEq);
            }
            if (startTime != null) {
                WhereCondition geStartTime = ChatHistoryDao.Properties.CreateTime.ge(new Date(startTime));
                whereConditionList.add(geStartTime);
            }
            if (endTime != null) {
                WhereCondition leEndTime = ChatHistoryDao.Properties.CreateTime.le(new Date(endTime));
                whereConditionList.add(leEndTime);
            }
            WhereCondition[] whereConditions = whereConditionList.toArray(new WhereCondition[0]);
            // UserAtDomain keeps the delete inside the current account's data, and Target limits
            // it to this one room.
            WhereCondition and = chatHistoryQueryBuilder.and(ChatHistoryDao.Properties.UserAtDomain.eq(userAtDomain), ChatHistoryDao.Properties.Target.eq(roomAtDomain), whereConditions);
            chatHistoryQueryBuilder.where(and);
            List<ChatHistory> list = null;
            try {
                list = chatHistoryQueryBuilder.build().list();
            } catch (Exception e) {
                LogUtils.e(TAG, e);
            }
            // The conversation and cache reset runs per room, and only for rooms where rows were
            // found.
            if (!ListUtils.isEmpty(list)) {
                deleteChatHistory(list);
                IMDaoHelper.getInstance().resetSingleChatConversation(roomAtDomain);
                IMChatDataDao.getInstance().resetChatConversationCache();
            }
        }
    }

    /**
     * Gathers row ids into a set so that duplicates collapse. It removes local files for file
     * messages first, while the entities are still in hand, then deletes the full-text index
     * entries for those ids, and finally deletes all rows in one transaction.
     */
    private void deleteChatHistory(@NonNull List<ChatHistory> list) {
        if (ListUtils.isEmpty(list)) return;
        Set<Long> ids=new HashSet<>();
        for (ChatHistory chatHistory : list) {
            ids.add(chatHistory.getId());
            if (IMDaoHelper.getInstance().isFileMsg(chatHistory)) {
                IMChatDataDao.getInstance().deleteAllLocalFile(chatHistory);
            }
        }
        FtsKeyDbDao.getInStance().deleteHistoryRecords(ids);
        IMChatDataDao.getInstance().getDaoSession().getChatHistoryDao().deleteInTx(list);
    }
}
