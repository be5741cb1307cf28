/*
 * Declares one Room query on chat history rows.
 */
package zenmeto.cn.xiaohui.im.database.room.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import zenmeto.cn.xiaohui.im.database.room.entity.ChatHistoryEntity;

/**
 * Room's access to chat history; ChatHistoryDao_Impl is its generated implementation.
 */
@Dao
public interface ChatHistoryDao {
    /**
     * SQLite matches chat_history to CHAT_HISTORY regardless of case. The LiveData re-emits when
     * the table changes and holds null while no row matches all three keys.
     */
    @Query("select * from chat_history where USER_NAME=:userName and STANZA_ID=:msgId and FROM_COMPANY_ID=:companyId limit 1")
    LiveData<ChatHistoryEntity> getByMessageId(String userName, String msgId, String companyId);
}
