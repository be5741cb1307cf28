/*
 * Exposes one chat_history row, looked up by user name, stanza id and sender company id, as
 * LiveData that re-queries whenever that table changes. getByMessageId binds the three arguments
 * into a pooled RoomSQLiteQuery and hands it to a ComputableLiveData, whose compute() runs on the
 * database's query executor. On its first run compute() registers a table observer; the observer's
 * callback calls invalidate(), which schedules compute() again. Each run maps the row through the
 * four converter fields, turning stored strings, epoch longs and integers into enums, Dates and
 * Booleans. The shared statement is released only when the LiveData wrapper is finalized.
 */
package zenmeto.cn.xiaohui.im.database.room.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.Date;
import java.util.Set;

import zenmeto.cn.xiaohui.im.database.room.converter.ChatTypeConverter;
import zenmeto.cn.xiaohui.im.database.room.converter.DateConverter;
import zenmeto.cn.xiaohui.im.database.room.converter.MessageStatusConverter;
import zenmeto.cn.xiaohui.im.database.room.converter.MessageTypeConverter;
import zenmeto.cn.xiaohui.im.database.room.entity.ChatHistoryEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;

/**
 * One instance of each converter is held for the life of the DAO and reused for every row mapping.
 * None of the four converter classes has fields, so sharing them across runs on the executor needs
 * no coordination.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ChatHistoryDao_Impl implements ChatHistoryDao {
  private final DateConverter __dateConverter = new DateConverter();

  private final ChatTypeConverter __chatTypeConverter = new ChatTypeConverter();

  private final MessageStatusConverter __messageStatusConverter = new MessageStatusConverter();

  private final MessageTypeConverter __messageTypeConverter = new MessageTypeConverter();

  // Supplies the query executor, the invalidation tracker and the cursors; every LiveData built
  // here keeps using it after getByMessageId returns.
  private final RoomDatabase __db;

  public ChatHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  // Returns LiveData holding the first matching row, or null when none matches. ComputableLiveData
  // defers compute() until the LiveData becomes active, so no query runs before something observes
  // it.
  @Override
  public LiveData<ChatHistoryEntity> getByMessageId(String userName, String msgId,
      String companyId) {
    // The placeholders fill in order: 1 is the user name, 2 the stanza id, 3 the company id. The
    // SQL uses `=` comparisons, and NULL never equals anything, so a null for any argument yields
    // no row and a null value.
    final String _sql = "select * from chat_history where USER_NAME=? and STANZA_ID=? and FROM_COMPANY_ID=? limit 1";
    // Takes a pooled statement sized for three arguments. It stays bound and is reused by every
    // compute() run until finalize() releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Each argument is branched on because bindString does not accept null; a null goes through
    // bindNull instead.
    if (userName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userName);
    }
    _argIndex = 2;
    if (msgId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, msgId);
    }
    _argIndex = 3;
    if (companyId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, companyId);
    }
    return new ComputableLiveData<ChatHistoryEntity>(__db.getQueryExecutor()) {
      // Kept per LiveData so the table observer is registered once, no matter how many times
      // compute() runs.
      private InvalidationTracker.Observer _observer;

      @Override
      protected ChatHistoryEntity compute() {
        // The observer is created lazily on the first run only, so repeated invalidations never
        // stack duplicate registrations with the tracker.
        if (_observer == null) {
          // Watches the whole chat_history table, so any write to it, not just to the matched row,
          // triggers a recompute.
          _observer = new InvalidationTracker.Observer("chat_history") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // invalidate() marks the cached value stale and reruns compute() on the executor
              // while the LiveData is active.
              invalidate();
            }
          };
          // The tracker holds the observer only weakly. The _observer field is the strong
          // reference that keeps it alive while this ComputableLiveData is reachable.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Runs the same bound statement on every invalidation, so the arguments captured at call
        // time apply to each refresh.
        final Cursor _cursor = __db.query(_statement);
        // The finally block closes the cursor even when a column lookup or a converter throws
        // partway through the mapping.
        try {
          // Indexes are resolved by name on every run. getColumnIndexOrThrow fails if the table
          // lacks any of these columns, so the entity and the schema must change together.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
          final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("USER_NAME");
          final int _cursorIndexOfDomain = _cursor.getColumnIndexOrThrow("DOMAIN");
          final int _cursorIndexOfUserAtDomain = _cursor.getColumnIndexOrThrow("USER_AT_DOMAIN");
          final int _cursorIndexOfTarget = _cursor.getColumnIndexOrThrow("TARGET");
          final int _cursorIndexOfTargetNickName = _cursor.getColumnIndexOrThrow("TARGET_NICK_NAME");
          final int _cursorIndexOfTo = _cursor.getColumnIndexOrThrow("TO");
          final int _cursorIndexOfFrom = _cursor.getColumnIndexOrThrow("FROM");
          final int _cursorIndexOfBody = _cursor.getColumnIndexOrThrow("BODY");
          final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("CREATE_TIME");
          final int _cursorIndexOfDestoryTime = _cursor.getColumnIndexOrThrow("DESTORY_TIME");
          final int _cursorIndexOfLocalTime = _cursor.getColumnIndexOrThrow("LOCAL_TIME");
          final int _cursorIndexOfExtendData = _cursor.getColumnIndexOrThrow("EXTEND_DATA");
          final int _cursorIndexOfChatType = _cursor.getColumnIndexOrThrow("CHAT_TYPE");
          final int _cursorIndexOfImMessageStatus = _cursor.getColumnIndexOrThrow("IM_MESSAGE_STATUS");
          final int _cursorIndexOfStanzaId = _cursor.getColumnIndexOrThrow("STANZA_ID");
          final int _cursorIndexOfJgMessageServerId = _cursor.getColumnIndexOrThrow("JG_MESSAGE_SERVER_ID");
          final int _cursorIndexOfLocalImagePath = _cursor.getColumnIndexOrThrow("LOCAL_IMAGE_PATH");
          final int _cursorIndexOfLocalThumbImagePath = _cursor.getColumnIndexOrThrow("LOCAL_THUMB_IMAGE_PATH");
          final int _cursorIndexOfLocalFilePath = _cursor.getColumnIndexOrThrow("LOCAL_FILE_PATH");
          final int _cursorIndexOfFromAvatar = _cursor.getColumnIndexOrThrow("FROM_AVATAR");
          final int _cursorIndexOfFromCompanyId = _cursor.getColumnIndexOrThrow("FROM_COMPANY_ID");
          final int _cursorIndexOfFromXhId = _cursor.getColumnIndexOrThrow("FROM_XH_ID");
          final int _cursorIndexOfFromGroupName = _cursor.getColumnIndexOrThrow("FROM_GROUP_NAME");
          final int _cursorIndexOfSubjectId = _cursor.getColumnIndexOrThrow("SUBJECT_ID");
          final int _cursorIndexOfMessageType = _cursor.getColumnIndexOrThrow("MESSAGE_TYPE");
          final int _cursorIndexOfLocalFileName = _cursor.getColumnIndexOrThrow("LOCAL_FILE_NAME");
          final int _cursorIndexOfLocalFileSize = _cursor.getColumnIndexOrThrow("LOCAL_FILE_SIZE");
          final int _cursorIndexOfChatletRequesting = _cursor.getColumnIndexOrThrow("CHATLET_REQUESTING");
          final int _cursorIndexOfWithdrawTip = _cursor.getColumnIndexOrThrow("WITHDRAW_TIP");
          final int _cursorIndexOfWithdrawTime = _cursor.getColumnIndexOrThrow("WITHDRAW_TIME");
          final int _cursorIndexOfSendFromXiaohui = _cursor.getColumnIndexOrThrow("SEND_FROM_XIAOHUI");
          final int _cursorIndexOfSendSuccCallbackUrl = _cursor.getColumnIndexOrThrow("SEND_SUCC_CALLBACK_URL");
          final int _cursorIndexOfChatMsgType = _cursor.getColumnIndexOrThrow("CHAT_MSG_TYPE");
          final int _cursorIndexOfCallId = _cursor.getColumnIndexOrThrow("CALL_ID");
          final int _cursorIndexOfMultiChatType = _cursor.getColumnIndexOrThrow("MULTI_CHAT_TYPE");
          final int _cursorIndexOfReadStatus = _cursor.getColumnIndexOrThrow("READ_STATUS");
          final int _cursorIndexOfNetWorkReadStatus = _cursor.getColumnIndexOrThrow("NET_WORK_READ_STATUS");
          final int _cursorIndexOfQuoteMessageIdOne = _cursor.getColumnIndexOrThrow("QUOTE_MESSAGE_ID_ONE");
          final int _cursorIndexOfQuoteMessageIdTwo = _cursor.getColumnIndexOrThrow("QUOTE_MESSAGE_ID_TWO");
          final int _cursorIndexOfQuoteMessageIdThree = _cursor.getColumnIndexOrThrow("QUOTE_MESSAGE_ID_THREE");
          final int _cursorIndexOfReadUserDatas = _cursor.getColumnIndexOrThrow("READ_USER_DATAS");
          final int _cursorIndexOfReadUserNum = _cursor.getColumnIndexOrThrow("READ_USER_NUM");
          final ChatHistoryEntity _result;
          // The query has limit 1, so moveToFirst either lands on the only candidate row or finds
          // nothing.
          if(_cursor.moveToFirst()) {
            _result = new ChatHistoryEntity();
            // Nullable numeric columns check isNull first because getLong cannot report NULL. This
            // keeps a missing value distinct from 0.
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _result.setId(_tmpId);
            final String _tmpUserName;
            _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
            _result.setUserName(_tmpUserName);
            final String _tmpDomain;
            _tmpDomain = _cursor.getString(_cursorIndexOfDomain);
            _result.setDomain(_tmpDomain);
            final String _tmpUserAtDomain;
            _tmpUserAtDomain = _cursor.getString(_cursorIndexOfUserAtDomain);
            _result.setUserAtDomain(_tmpUserAtDomain);
            final String _tmpTarget;
            _tmpTarget = _cursor.getString(_cursorIndexOfTarget);
            _result.setTarget(_tmpTarget);
            final String _tmpTargetNickName;
            _tmpTargetNickName = _cursor.getString(_cursorIndexOfTargetNickName);
            _result.setTargetNickName(_tmpTargetNickName);
            final String _tmpTo;
            _tmpTo = _cursor.getString(_cursorIndexOfTo);
            _result.setTo(_tmpTo);
            final String _tmpFrom;
            _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
            _result.setFrom(_tmpFrom);
            final String _tmpBody;
            _tmpBody = _cursor.getString(_cursorIndexOfBody);
            _result.setBody(_tmpBody);
            // Timestamps are epoch milliseconds. DateConverter turns NULL, 0 or any negative value
            // into a null Date, so 1700000000000 becomes a Date while 0 becomes null.
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCreateTime)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreateTime);
            }
            final Date _tmpCreateTime;
            _tmpCreateTime = __dateConverter.convertToEntityProperty(_tmp);
            _result.setCreateTime(_tmpCreateTime);
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfDestoryTime)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfDestoryTime);
            }
            final Date _tmpDestoryTime;
            _tmpDestoryTime = __dateConverter.convertToEntityProperty(_tmp_1);
            _result.setDestoryTime(_tmpDestoryTime);
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfLocalTime)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfLocalTime);
            }
            final Date _tmpLocalTime;
            _tmpLocalTime = __dateConverter.convertToEntityProperty(_tmp_2);
            _result.setLocalTime(_tmpLocalTime);
            final String _tmpExtendData;
            _tmpExtendData = _cursor.getString(_cursorIndexOfExtendData);
            _result.setExtendData(_tmpExtendData);
            // Enum columns hold the constant's name. ChatTypeConverter calls valueOf, so a NULL or
            // unrecognised string throws out of compute() instead of yielding null.
            final String _tmpChatType;
            _tmpChatType = _cursor.getString(_cursorIndexOfChatType);
            final ChatType _tmpChatType_1;
            _tmpChatType_1 = __chatTypeConverter.convertToEntityProperty(_tmpChatType);
            _result.setChatType(_tmpChatType_1);
            final String _tmpImMessageStatus;
            _tmpImMessageStatus = _cursor.getString(_cursorIndexOfImMessageStatus);
            final IMMessageStatus _tmpImMessageStatus_1;
            // Status uses the same name-based mapping, so every stored IMMessageStatus string must
            // still match a current constant or the whole row fails to load.
            _tmpImMessageStatus_1 = __messageStatusConverter.convertToEntityProperty(_tmpImMessageStatus);
            _result.setImMessageStatus(_tmpImMessageStatus_1);
            final String _tmpStanzaId;
            _tmpStanzaId = _cursor.getString(_cursorIndexOfStanzaId);
            _result.setStanzaId(_tmpStanzaId);
            final Long _tmpJgMessageServerId;
            // Server id, subject id and file size share the isNull guard, so an absent value stays
            // null instead of reading as 0.
            if (_cursor.isNull(_cursorIndexOfJgMessageServerId)) {
              _tmpJgMessageServerId = null;
            } else {
              _tmpJgMessageServerId = _cursor.getLong(_cursorIndexOfJgMessageServerId);
            }
            _result.setJgMessageServerId(_tmpJgMessageServerId);
            final String _tmpLocalImagePath;
            _tmpLocalImagePath = _cursor.getString(_cursorIndexOfLocalImagePath);
            _result.setLocalImagePath(_tmpLocalImagePath);
            final String _tmpLocalThumbImagePath;
            _tmpLocalThumbImagePath = _cursor.getString(_cursorIndexOfLocalThumbImagePath);
            _result.setLocalThumbImagePath(_tmpLocalThumbImagePath);
            final String _tmpLocalFilePath;
            _tmpLocalFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);
            _result.setLocalFilePath(_tmpLocalFilePath);
            final String _tmpFromAvatar;
            _tmpFromAvatar = _cursor.getString(_cursorIndexOfFromAvatar);
            _result.setFromAvatar(_tmpFromAvatar);
            final String _tmpFromCompanyId;
            _tmpFromCompanyId = _cursor.getString(_cursorIndexOfFromCompanyId);
            _result.setFromCompanyId(_tmpFromCompanyId);
            final String _tmpFromXhId;
            _tmpFromXhId = _cursor.getString(_cursorIndexOfFromXhId);
            _result.setFromXhId(_tmpFromXhId);
            final String _tmpFromGroupName;
            _tmpFromGroupName = _cursor.getString(_cursorIndexOfFromGroupName);
            _result.setFromGroupName(_tmpFromGroupName);
            final Long _tmpSubjectId;
            if (_cursor.isNull(_cursorIndexOfSubjectId)) {
              _tmpSubjectId = null;
            } else {
              _tmpSubjectId = _cursor.getLong(_cursorIndexOfSubjectId);
            }
            _result.setSubjectId(_tmpSubjectId);
            final String _tmpMessageType;
            _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
            final MessageType _tmpMessageType_1;
            // MessageType follows the same valueOf rule as the chat type and status columns, with
            // the same requirement on stored names.
            _tmpMessageType_1 = __messageTypeConverter.convertToEntityProperty(_tmpMessageType);
            _result.setMessageType(_tmpMessageType_1);
            final String _tmpLocalFileName;
            _tmpLocalFileName = _cursor.getString(_cursorIndexOfLocalFileName);
            _result.setLocalFileName(_tmpLocalFileName);
            final Long _tmpLocalFileSize;
            if (_cursor.isNull(_cursorIndexOfLocalFileSize)) {
              _tmpLocalFileSize = null;
            } else {
              _tmpLocalFileSize = _cursor.getLong(_cursorIndexOfLocalFileSize);
            }
            _result.setLocalFileSize(_tmpLocalFileSize);
            // Booleans are stored as integers. NULL stays null, 0 becomes false, and any other
            // value, such as 1 or 2, becomes true.
            final Boolean _tmpChatletRequesting;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfChatletRequesting)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfChatletRequesting);
            }
            _tmpChatletRequesting = _tmp_3 == null ? null : _tmp_3 != 0;
            _result.setChatletRequesting(_tmpChatletRequesting);
            final String _tmpWithdrawTip;
            _tmpWithdrawTip = _cursor.getString(_cursorIndexOfWithdrawTip);
            _result.setWithdrawTip(_tmpWithdrawTip);
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfWithdrawTime)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfWithdrawTime);
            }
            final Date _tmpWithdrawTime;
            // Withdraw time goes through the same epoch-millisecond rule as the other dates, so a
            // stored 0 reads back as a null Date.
            _tmpWithdrawTime = __dateConverter.convertToEntityProperty(_tmp_4);
            _result.setWithdrawTime(_tmpWithdrawTime);
            final Boolean _tmpSendFromXiaohui;
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfSendFromXiaohui)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfSendFromXiaohui);
            }
            // Same integer-to-Boolean rule as CHATLET_REQUESTING: NULL gives null, 0 gives false,
            // anything else gives true.
            _tmpSendFromXiaohui = _tmp_5 == null ? null : _tmp_5 != 0;
            _result.setSendFromXiaohui(_tmpSendFromXiaohui);
            final String _tmpSendSuccCallbackUrl;
            _tmpSendSuccCallbackUrl = _cursor.getString(_cursorIndexOfSendSuccCallbackUrl);
            _result.setSendSuccCallbackUrl(_tmpSendSuccCallbackUrl);
            final String _tmpChatMsgType;
            _tmpChatMsgType = _cursor.getString(_cursorIndexOfChatMsgType);
            _result.setChatMsgType(_tmpChatMsgType);
            final String _tmpCallId;
            _tmpCallId = _cursor.getString(_cursorIndexOfCallId);
            _result.setCallId(_tmpCallId);
            final String _tmpMultiChatType;
            _tmpMultiChatType = _cursor.getString(_cursorIndexOfMultiChatType);
            _result.setMultiChatType(_tmpMultiChatType);
            // READ_STATUS, NET_WORK_READ_STATUS and READ_USER_NUM are read into primitive int
            // without an isNull check, so the entity has no way to represent a missing value for
            // them.
            final int _tmpReadStatus;
            _tmpReadStatus = _cursor.getInt(_cursorIndexOfReadStatus);
            _result.setReadStatus(_tmpReadStatus);
            final int _tmpNetWorkReadStatus;
            _tmpNetWorkReadStatus = _cursor.getInt(_cursorIndexOfNetWorkReadStatus);
            _result.setNetWorkReadStatus(_tmpNetWorkReadStatus);
            final String _tmpQuoteMessageIdOne;
            _tmpQuoteMessageIdOne = _cursor.getString(_cursorIndexOfQuoteMessageIdOne);
            _result.setQuoteMessageIdOne(_tmpQuoteMessageIdOne);
            final String _tmpQuoteMessageIdTwo;
            _tmpQuoteMessageIdTwo = _cursor.getString(_cursorIndexOfQuoteMessageIdTwo);
            _result.setQuoteMessageIdTwo(_tmpQuoteMessageIdTwo);
            final String _tmpQuoteMessageIdThree;
            _tmpQuoteMessageIdThree = _cursor.getString(_cursorIndexOfQuoteMessageIdThree);
            _result.setQuoteMessageIdThree(_tmpQuoteMessageIdThree);
            final String _tmpReadUserDatas;
            _tmpReadUserDatas = _cursor.getString(_cursorIndexOfReadUserDatas);
            _result.setReadUserDatas(_tmpReadUserDatas);
            final int _tmpReadUserNum;
            _tmpReadUserNum = _cursor.getInt(_cursorIndexOfReadUserNum);
            _result.setReadUserNum(_tmpReadUserNum);
          } else {
            // When no row matches, observers receive null rather than an empty entity, and a later
            // write to the table can replace it with a row.
            _result = null;
          }
          return _result;
        } finally {
          // Closing the cursor on each run stops every refresh from holding its own cursor open;
          // the statement itself stays bound for the next run.
          _cursor.close();
        }
      }

      // The pooled statement is returned only when this wrapper is garbage-collected. compute()
      // may run again after any invalidation and needs the statement still bound with its three
      // arguments.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }
}
