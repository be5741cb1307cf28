/*
 * Stores censor reports per message in a local SQLite table. getInstance builds one
 * SqliteSensitiveDB on the app context from Cxt; that object is both the database and its own DAO,
 * so sensitiveDao returns the same object. Rows are keyed by message id and read back by user id.
 */
package zenmeto.cn.xiaohui.im.censor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import com.lanvalor.xhcommonlib.utils.Cxt;

/**
 * The database of censor results ("sensitive.db"), one row per flagged message.
 */
public abstract class AbstractSensitiveDB {
    private static volatile AbstractSensitiveDB sInstance;

    public abstract SensitiveDao sensitiveDao();

    public interface SensitiveDao {
        List<SensitiveEntity> loadByUserId(String userId);

        void insertOrUpdate(SensitiveEntity entity);
    }

    public static AbstractSensitiveDB getInstance() {
        if (sInstance == null) {
            synchronized (AbstractSensitiveDB.class) {
                if (sInstance == null) {
                    // Double-checked under the class lock with a volatile field, so all callers
                    // share one helper and one open database.
                    sInstance = new SqliteSensitiveDB(Cxt.get());
                }
            }
        }
        return sInstance;
    }

    private static class SqliteSensitiveDB extends AbstractSensitiveDB implements SensitiveDao {
        private final SQLiteOpenHelper helper;

        SqliteSensitiveDB(Context context) {
            helper = new SQLiteOpenHelper(context, "sensitive.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // message_id is the primary key, which insertOrUpdate's replace-on-conflict
                    // relies on to keep one row per message.
                    db.execSQL("CREATE TABLE sensitive (message_id TEXT PRIMARY KEY, user_id TEXT, body TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }

        @Override
        public SensitiveDao sensitiveDao() {
            return this;
        }

        @Override
        public List<SensitiveEntity> loadByUserId(String userId) {
            List<SensitiveEntity> list = new ArrayList<>();
            // userId must not be null, since it is bound as a selection argument;
            // try-with-resources closes the cursor even if reading throws.
            try (Cursor cursor = helper.getReadableDatabase().query("sensitive",
                    new String[]{"message_id", "user_id", "body"}, "user_id = ?", new String[]{userId},
                    null, null, null)) {
                while (cursor.moveToNext()) {
                    // Column indexes 0 to 2 follow the order of the projection above.
                    list.add(new SensitiveEntity(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
                }
            }
            return list;
        }

        @Override
        public void insertOrUpdate(SensitiveEntity entity) {
            ContentValues values = new ContentValues();
            values.put("message_id", entity.getMessageId());
            values.put("user_id", entity.getUserId());
            values.put("body", entity.getBody());
            // CONFLICT_REPLACE deletes any row with the same message_id and inserts this one, so
            // saving a message twice keeps only the latest body.
            helper.getWritableDatabase().insertWithOnConflict("sensitive", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
