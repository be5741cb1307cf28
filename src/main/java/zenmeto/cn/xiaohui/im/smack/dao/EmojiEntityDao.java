/*
 * Stores EmojiEntity objects in the EMOJI_ENTITY table for the greenDAO base class. bindValues
 * writes the twelve fields into statement slots 1 to 12, and readEntity reads them back from a
 * cursor row starting at an offset, both in the order that createTable and Properties define.
 * Apart from the key, every numeric field is a primitive int or long held in a NOT NULL column and
 * bound without a null check, while the four text fields may be NULL. The row id SQLite assigns on
 * insert is copied back into the object.
 */
package zenmeto.cn.xiaohui.im.smack.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import zenmeto.com.xhdatabaselib.entity.emoji.EmojiEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "EMOJI_ENTITY".
*/
public class EmojiEntityDao extends AbstractDao<EmojiEntity, Long> {

    public static final String TABLENAME = "EMOJI_ENTITY";

    /**
     * Properties of entity EmojiEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each position is the column's place in createTable; the bind slot is position plus one,
         * and the cursor column is offset plus position. Url at 4 uses slot 5 and offset + 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PacketId = new Property(1, long.class, "packetId", false, "PACKET_ID");
        public final static Property SortId = new Property(2, int.class, "sortId", false, "SORT_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
        public final static Property LocalUrl = new Property(5, String.class, "localUrl", false, "LOCAL_URL");
        public final static Property Illegal = new Property(6, int.class, "illegal", false, "ILLEGAL");
        public final static Property UserName = new Property(7, String.class, "userName", false, "USER_NAME");
        public final static Property ChatServerId = new Property(8, long.class, "chatServerId", false, "CHAT_SERVER_ID");
        public final static Property Source = new Property(9, int.class, "source", false, "SOURCE");
        public final static Property State = new Property(10, int.class, "state", false, "STATE");
        public final static Property CreateTime = new Property(11, long.class, "createTime", false, "CREATE_TIME");
    }

    public EmojiEntityDao(DaoConfig config) {
        super(config);
    }
    
    public EmojiEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Chooses between plain CREATE TABLE, which fails on an existing table, and CREATE TABLE
        // IF NOT EXISTS, which leaves it as it is.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id has no AUTOINCREMENT. With a null id, SQLite picks one more than the current largest
        // row id, so the id of a deleted top row can return.
        db.execSQL("CREATE TABLE " + constraint + "\"EMOJI_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"PACKET_ID\" INTEGER NOT NULL," + // 1: packetId
                "\"SORT_ID\" INTEGER NOT NULL," + // 2: sortId
                "\"NAME\" TEXT," + // 3: name
                "\"URL\" TEXT," + // 4: url
                "\"LOCAL_URL\" TEXT," + // 5: localUrl
                "\"ILLEGAL\" INTEGER NOT NULL," + // 6: illegal
                "\"USER_NAME\" TEXT," + // 7: userName
                "\"CHAT_SERVER_ID\" INTEGER NOT NULL," + // 8: chatServerId
                "\"SOURCE\" INTEGER NOT NULL," + // 9: source
                "\"STATE\" INTEGER NOT NULL," + // 10: state
                "\"CREATE_TIME\" INTEGER NOT NULL );"); // 11: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping deletes every stored emoji row along with the table; IF EXISTS only suppresses
        // the error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EMOJI_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EmojiEntity entity) {
        // The statement can be reused between entities. Clearing resets all twelve slots to NULL,
        // so skipped null strings do not inherit the last entity's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPacketId());
        // The int fields sortId, illegal, source and state are widened to long by bindLong, then
        // narrowed back with getInt on read.
        stmt.bindLong(3, entity.getSortId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }
 
        String localUrl = entity.getLocalUrl();
        if (localUrl != null) {
            stmt.bindString(6, localUrl);
        }
        // illegal is a primitive int, so it is always bound, which matches its NOT NULL column.
        stmt.bindLong(7, entity.getIllegal());
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(8, userName);
        }
        stmt.bindLong(9, entity.getChatServerId());
        stmt.bindLong(10, entity.getSource());
        stmt.bindLong(11, entity.getState());
        stmt.bindLong(12, entity.getCreateTime());
    }

    /**
     * Same slot layout as the DatabaseStatement overload, for an Android SQLiteStatement; keep the
     * two in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EmojiEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPacketId());
        stmt.bindLong(3, entity.getSortId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }
 
        String localUrl = entity.getLocalUrl();
        if (localUrl != null) {
            stmt.bindString(6, localUrl);
        }
        stmt.bindLong(7, entity.getIllegal());
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(8, userName);
        }
        stmt.bindLong(9, entity.getChatServerId());
        stmt.bindLong(10, entity.getSource());
        stmt.bindLong(11, entity.getState());
        stmt.bindLong(12, entity.getCreateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public EmojiEntity readEntity(Cursor cursor, int offset) {
        // With offset 2, id is read from column 2, name from column 5 and createTime from column
        // 13. Only the id and the four strings pass through isNull, because the other columns are
        // NOT NULL.
        EmojiEntity entity = new EmojiEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // packetId
            cursor.getInt(offset + 2), // sortId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // url
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // localUrl
            cursor.getInt(offset + 6), // illegal
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // userName
            cursor.getLong(offset + 8), // chatServerId
            cursor.getInt(offset + 9), // source
            cursor.getInt(offset + 10), // state
            cursor.getLong(offset + 11) // createTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, EmojiEntity entity, int offset) {
        // Overwrites every field of an existing object, the key included, from the same column
        // positions the constructor call uses.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPacketId(cursor.getLong(offset + 1));
        entity.setSortId(cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLocalUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIllegal(cursor.getInt(offset + 6));
        entity.setUserName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setChatServerId(cursor.getLong(offset + 8));
        entity.setSource(cursor.getInt(offset + 9));
        entity.setState(cursor.getInt(offset + 10));
        entity.setCreateTime(cursor.getLong(offset + 11));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(EmojiEntity entity, long rowId) {
        // Copies the row id SQLite chose into the object and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(EmojiEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EmojiEntity entity) {
        // Calls getId on the argument, so entity must be non-null, whereas getKey tolerates null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Permits the base class to refresh already loaded objects in place instead of only
        // building new ones.
        return true;
    }

}
