/*
 * Declares the Room database for chat history: one ChatHistoryEntity table at schema version 42,
 * with converters for chat type, message status, message type and dates. The database is opened as
 * a single process-wide instance built from the application context. Callers reach the table
 * through the abstract chatHistoryDao accessor.
 */
package zenmeto.cn.xiaohui.im.database.room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import zenmeto.cn.xiaohui.im.database.room.converter.ChatTypeConverter;
import zenmeto.cn.xiaohui.im.database.room.converter.DateConverter;
import zenmeto.cn.xiaohui.im.database.room.converter.MessageStatusConverter;
import zenmeto.cn.xiaohui.im.database.room.converter.MessageTypeConverter;
import zenmeto.cn.xiaohui.im.database.room.dao.ChatHistoryDao;
import zenmeto.cn.xiaohui.im.database.room.entity.ChatHistoryEntity;
import zenmeto.cn.xiaohui.im.database.room.migration.ChatMigration;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

/**
 * 聊天记录
 */
@Database(entities = {ChatHistoryEntity.class}, version = 42, exportSchema = false)
@TypeConverters({ChatTypeConverter.class, MessageStatusConverter.class, MessageTypeConverter.class, DateConverter.class})
public abstract class AbstractChatDatabase extends RoomDatabase {

    private static final String TAG = "ChatDatabase";
    private static final String DB_NAME = "chat.db";
    // Volatile so the double-checked lock in getInstance publishes a fully built instance to other
    // threads.
    private static volatile AbstractChatDatabase mInstance;
    private static final Object LOCK = new Object();

    // The first check skips locking once the instance exists, and the second check inside the lock
    // stops two threads that both saw null from building two databases.
    public static AbstractChatDatabase getInstance() {
        if (mInstance == null) {
            Context context = XiaohuiApp.getBaseApp();
            synchronized (LOCK) {
                if (mInstance == null) {
                    // Only the 41-to-42 migration is registered, so Room will refuse to open a
                    // file at any other older version rather than wipe it.
                    mInstance = Room
                            .databaseBuilder(context.getApplicationContext(), AbstractChatDatabase.class, DB_NAME)
                            .addMigrations(ChatMigration.MIGRATION_41_42)
                            .build();
                }
            }
        }
        return mInstance;
    }

    // Room supplies the implementation of this accessor.
    public abstract ChatHistoryDao chatHistoryDao();

}
