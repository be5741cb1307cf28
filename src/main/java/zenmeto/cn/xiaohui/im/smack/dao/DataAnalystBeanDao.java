/*
 * Maps DataAnalystBean objects to the six-column DATA_ANALYST_BEAN table through greenDAO's
 * AbstractDao, keyed by a nullable Long id stored in the _id column. The Properties ordinals, the
 * CREATE TABLE column order, the bind indexes (ordinal plus one) and the read positions (offset
 * plus ordinal) must all agree. Inserts and updates go through bindValues, after which
 * updateKeyAfterInsert stores the new row id; reads go through readKey and readEntity. Unlike
 * ChatRoomEntityDao, it keeps no session of its own and does not override attachEntity.
 */
package zenmeto.cn.xiaohui.im.smack.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import zenmeto.com.xhdatabaselib.entity.analyst.DataAnalystBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "DATA_ANALYST_BEAN".
*/
public class DataAnalystBeanDao extends AbstractDao<DataAnalystBean, Long> {

    public static final String TABLENAME = "DATA_ANALYST_BEAN";

    /**
     * Properties of entity DataAnalystBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key column here is _id, not ID_ as in the chat room table; ordinals 0 to 5 are also
         * the read positions after offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property ChatServerId = new Property(2, long.class, "chatServerId", false, "CHAT_SERVER_ID");
        public final static Property SaveTime = new Property(3, long.class, "saveTime", false, "SAVE_TIME");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
        /**
         * analystBean is held as a String and stored as TEXT that may be NULL; this DAO does not
         * look inside it.
         */
        public final static Property AnalystBean = new Property(5, String.class, "analystBean", false, "ANALYST_BEAN");
    }

    public DataAnalystBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes only to the base class; no field here keeps it.
     */
    public DataAnalystBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so it aliases the SQLite rowid and an insert with it unbound
        // gets a new id. CHAT_SERVER_ID, SAVE_TIME and TYPE are NOT NULL because they map to
        // primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"DATA_ANALYST_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"USER_NAME\" TEXT," + // 1: userName
                "\"CHAT_SERVER_ID\" INTEGER NOT NULL," + // 2: chatServerId
                "\"SAVE_TIME\" INTEGER NOT NULL," + // 3: saveTime
                "\"TYPE\" INTEGER NOT NULL," + // 4: type
                "\"ANALYST_BEAN\" TEXT );"); // 5: analystBean
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DATA_ANALYST_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DataAnalystBean entity) {
        // Clears earlier bindings first, so a null userName or analystBean is written as NULL
        // instead of a previous row's value when the statement is reused.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
        // Primitive fields are always bound, at indexes 3, 4 and 5 for ordinals 2, 3 and 4.
        stmt.bindLong(3, entity.getChatServerId());
        stmt.bindLong(4, entity.getSaveTime());
        stmt.bindLong(5, entity.getType());
 
        String analystBean = entity.getAnalystBean();
        if (analystBean != null) {
            stmt.bindString(6, analystBean);
        }
    }

    /**
     * Same values and indexes as the DatabaseStatement overload; the two must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DataAnalystBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
        stmt.bindLong(3, entity.getChatServerId());
        stmt.bindLong(4, entity.getSaveTime());
        stmt.bindLong(5, entity.getType());
 
        String analystBean = entity.getAnalystBean();
        if (analystBean != null) {
            stmt.bindString(6, analystBean);
        }
    }

    /**
     * Returns null for a NULL key column rather than 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Reads the six columns starting at offset; e.g. with offset 2, id comes from column 2 and
     * analystBean from column 7. NULL in the nullable columns yields null, not an empty string.
     */
    @Override
    public DataAnalystBean readEntity(Cursor cursor, int offset) {
        DataAnalystBean entity = new DataAnalystBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userName
            cursor.getLong(offset + 2), // chatServerId
            cursor.getLong(offset + 3), // saveTime
            cursor.getInt(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // analystBean
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing instance, using the same positions as the
     * constructor-based readEntity.
     */
    @Override
    public void readEntity(Cursor cursor, DataAnalystBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChatServerId(cursor.getLong(offset + 2));
        entity.setSaveTime(cursor.getLong(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setAnalystBean(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /**
     * Copies the new row id into the entity, so an entity inserted with a null id reports hasKey
     * true afterwards.
     */
    @Override
    protected final Long updateKeyAfterInsert(DataAnalystBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * A null entity yields a null key instead of an exception.
     */
    @Override
    public Long getKey(DataAnalystBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Requires a non-null entity, unlike getKey.
     */
    @Override
    public boolean hasKey(DataAnalystBean entity) {
        return entity.getId() != null;
    }

    /**
     * Always true, since updateKeyAfterInsert and the in-place readEntity modify existing
     * instances.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
