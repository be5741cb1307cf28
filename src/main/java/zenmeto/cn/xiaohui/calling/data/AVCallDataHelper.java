/*
 * Stores and reads audio/video call records in the local greenDAO database by converting between
 * the CallExtra model and the AVCallHistory entity. All public methods go through one shared
 * singleton. saveCallExtra maps a CallExtra to an entity and upserts it. getCallExtra looks up one
 * record by room id and an optional user name and maps it back. The cancel methods read or set a
 * flag on the record found by room id alone. Lookups return at most one row, and a missing row
 * yields null or false rather than an error.
 */
package zenmeto.cn.xiaohui.calling.data;

import android.text.TextUtils;

import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.IMRemarkService;
import zenmeto.cn.xiaohui.im.smack.dao.AVCallHistoryDao;
import zenmeto.com.xhbizlib.model.call.CallExtra;
import zenmeto.com.xhdatabaselib.entity.im.AVCallHistory;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class AVCallDataHelper {


    private AVCallDataHelper() {
    }

    /**
     * Created eagerly at class load, so every getInstance call returns this same object.
     */
    private static final AVCallDataHelper INSTANCE = new AVCallDataHelper();

    public static AVCallDataHelper getInstance() {
        return INSTANCE;
    }

    public void saveCallExtra(CallExtra callExtra) {
        if (callExtra == null) {
            return;
        }
        // insertOrReplace overwrites any stored row with the same primary key instead of failing
        // on a duplicate.
        AVCallHistory callHistory = parseFromCallExtra(callExtra);
        IMChatDataDao.getInstance().getDaoSession().getAVCallHistoryDao().insertOrReplace(callHistory);
    }

    /**
     * Returns null when no record matches, because parseToCallExtra passes a null entity straight
     * through.
     */
    public CallExtra getCallExtra(String imUserName, String roomId) {
        return parseToCallExtra(getHistory(imUserName,roomId));
    }

    private AVCallHistory getHistory(String imUserName, String roomId) {
        WhereCondition roomCondition = AVCallHistoryDao.Properties.RoomId.eq(roomId);
        WhereCondition userNameCondition = AVCallHistoryDao.Properties.CurrentImUserName.eq(imUserName);

        QueryBuilder<AVCallHistory> queryBuilder = IMChatDataDao.getInstance().getDaoSession().getAVCallHistoryDao().queryBuilder();
        // An empty or null user name drops the user filter, so the first record for the room is
        // taken whichever user it belongs to.
        if (TextUtils.isEmpty(imUserName)) {
            queryBuilder.where(roomCondition);
        } else {
            queryBuilder.where(roomCondition, userNameCondition);
        }
        // limit(1) keeps unique() to a single row even when several records share the room id and
        // user name.
        return queryBuilder.limit(1).unique();
    }

    private AVCallHistory getHistory(String roomId) {
        return getHistory("",roomId);
    }

    /**
     * Marks the stored call for the given room as cancelled.
     *
     * @param key room id of the call
     */
    public void saveCancelCall(String key) {
        // The record is found by room id only; if none exists the call is not marked and nothing
        // is written.
        AVCallHistory callHistory = getHistory(key);
        if (callHistory != null) {
            callHistory.setCancel(true);
            IMChatDataDao.getInstance().getDaoSession().getAVCallHistoryDao().insertOrReplace(callHistory);
        }
    }

    public boolean isCancelCall(String key) {
        AVCallHistory callHistory = getHistory(key);
        if (callHistory != null) {
            return callHistory.getCancel();
        }
        return false;
    }

    private CallExtra parseToCallExtra(AVCallHistory callHistory) {
        if (callHistory == null) {
            return null;
        }
        CallExtra callExtra = new CallExtra();
        callExtra.setKey(callHistory.getRoomId());
        callExtra.setTimestamp(callHistory.getTimestamp());
        callExtra.setHost(callHistory.getHost());
        callExtra.setAudio(callHistory.getAudio());
        callExtra.setAutoAccept(callHistory.getAutoAccept());
        callExtra.setMsgCreateTime(callHistory.getMsgCreateTime());
        callExtra.setOpenUnDisturb(callHistory.getOpenUnDisturb());
        callExtra.setChatServerId(callHistory.getChatServerId());
        callExtra.setDomainName(callHistory.getDomainName());
        callExtra.setCurrentImUserName(callHistory.getCurrentImUserName());
        callExtra.setCurrentNickName(callHistory.getCurrentNickName());
        callExtra.setCurrentUserAvatar(callHistory.getCurrentUserAvatar());
        callExtra.setTargetUserName(callHistory.getTargetUserName());
        // The remark name is not stored in the entity; it is fetched from IMRemarkService by
        // target user name each time a record is read.
        String targetUserDomainName = IMRemarkService.Companion.getInstance().getTargetUserDomainName(callHistory.getTargetUserName());
        callExtra.setTargetRemarkName(targetUserDomainName);
        callExtra.setTargetNickName(callHistory.getTargetNickName());
        callExtra.setTargetAvatar(callHistory.getTargetAvatar());
        return callExtra;
    }

    private AVCallHistory parseFromCallExtra(CallExtra callExtra) {
        if (callExtra == null) {
            return null;
        }
        // No cancel flag or remark name is set here; those fields are only handled by
        // saveCancelCall and parseToCallExtra.
        AVCallHistory avCallHistory = new AVCallHistory();
        avCallHistory.setRoomId(callExtra.getKey());
        avCallHistory.setTimestamp(callExtra.getTimestamp());
        avCallHistory.setHost(callExtra.isHost());
        avCallHistory.setAudio(callExtra.isAudio());
        avCallHistory.setAutoAccept(callExtra.isAutoAccept());
        avCallHistory.setMsgCreateTime(callExtra.getMsgCreateTime());
        avCallHistory.setOpenUnDisturb(callExtra.isOpenUnDisturb());
        avCallHistory.setChatServerId(callExtra.getChatServerId());
        avCallHistory.setDomainName(callExtra.getDomainName());
        avCallHistory.setCurrentImUserName(callExtra.getCurrentImUserName());
        avCallHistory.setCurrentNickName(callExtra.getCurrentNickName());
        avCallHistory.setCurrentUserAvatar(callExtra.getCurrentUserAvatar());
        avCallHistory.setTargetUserName(callExtra.getTargetUserName());
        avCallHistory.setTargetNickName(callExtra.getTargetNickName());
        avCallHistory.setTargetAvatar(callExtra.getTargetAvatar());
        return avCallHistory;
    }
}
