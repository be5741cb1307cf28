/*
 * Opens or creates correlation_chat_history.db with the application context from Utils.getApp()
 * and, on first creation, builds a single table pairing message text with a history row id, type,
 * user name and target.
 */
package zenmeto.cn.xiaohui.im.smack.dao;

import com.blankj.utilcode.util.Utils;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

/**
 * 聊天记录检索库：消息文字与 ChatHistory id 的对应表，供 FtsKeyDbDao 按关键字查找
 */
public class CorrelationChatHistoryDbHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "correlation_chat_history.db";
    public static final String TABLE_NAME = "correlation_chat_history";
    private static final int DB_VERSION = 1;

    public CorrelationChatHistoryDbHelper() {
        super(Utils.getApp(), DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Public and guarded by IF NOT EXISTS, so calling it again on an existing database leaves the
     * table unchanged; _id is AUTOINCREMENT.
     */
    public void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " chat_msg TEXT, history_id INTEGER, type TEXT, user_name TEXT, target TEXT)");
    }
}
