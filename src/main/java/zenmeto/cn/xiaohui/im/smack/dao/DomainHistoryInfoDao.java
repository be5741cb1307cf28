/*
 * Maps DomainHistoryInfo objects to the four columns of DOMAIN_HISTORY_INFO for the greenDAO base
 * class. Unlike the other DAOs, it reads and writes the entity's public fields directly rather
 * than going through accessors. bindValues and readEntity both follow the column order that
 * createTable and Properties define. The key the database assigns on insert is written back into
 * the id field.
 */
package zenmeto.cn.xiaohui.im.smack.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import zenmeto.com.xhdatabaselib.entity.im.DomainHistoryInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "DOMAIN_HISTORY_INFO".
*/
public class DomainHistoryInfoDao extends AbstractDao<DomainHistoryInfo, Long> {

    public static final String TABLENAME = "DOMAIN_HISTORY_INFO";

    /**
     * Properties of entity DomainHistoryInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property positions 0 to 3 equal the column order in createTable, the bind slot minus
         * one, and the cursor offset step used when reading.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DomainName = new Property(1, String.class, "domainName", false, "DOMAIN_NAME");
        public final static Property PhoneNum = new Property(2, String.class, "phoneNum", false, "PHONE_NUM");
        public final static Property UpdateTime = new Property(3, long.class, "updateTime", false, "UPDATE_TIME");
    }

    public DomainHistoryInfoDao(DaoConfig config) {
        super(config);
    }
    
    public DomainHistoryInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT. An insert with a null id gets one more
        // than the current largest row id, so deleting the top row can let its id be handed out
        // again.
        db.execSQL("CREATE TABLE " + constraint + "\"DOMAIN_HISTORY_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"DOMAIN_NAME\" TEXT," + // 1: domainName
                "\"PHONE_NUM\" TEXT," + // 2: phoneNum
                "\"UPDATE_TIME\" INTEGER NOT NULL );"); // 3: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOMAIN_HISTORY_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DomainHistoryInfo entity) {
        stmt.clearBindings();
 
        // The fields are accessed directly on an object from another package, so they must stay
        // public for this class to compile.
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String domainName = entity.domainName;
        if (domainName != null) {
            stmt.bindString(2, domainName);
        }
 
        String phoneNum = entity.phoneNum;
        if (phoneNum != null) {
            stmt.bindString(3, phoneNum);
        }
        // updateTime is a primitive long and is bound unconditionally, which matches its NOT NULL
        // column.
        stmt.bindLong(4, entity.updateTime);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DomainHistoryInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String domainName = entity.domainName;
        if (domainName != null) {
            stmt.bindString(2, domainName);
        }
 
        String phoneNum = entity.phoneNum;
        if (phoneNum != null) {
            stmt.bindString(3, phoneNum);
        }
        stmt.bindLong(4, entity.updateTime);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DomainHistoryInfo readEntity(Cursor cursor, int offset) {
        // Starting at offset, this reads id, domainName and phoneNum with an isNull guard, so NULL
        // stays null; updateTime is read as a plain long.
        DomainHistoryInfo entity = new DomainHistoryInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // domainName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // phoneNum
            cursor.getLong(offset + 3) // updateTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DomainHistoryInfo entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.domainName = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.phoneNum = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.updateTime = cursor.getLong(offset + 3);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DomainHistoryInfo entity, long rowId) {
        // The assigned row id replaces whatever id was there, which is null for a freshly inserted
        // object.
        entity.id = rowId;
        return rowId;
    }
    
    @Override
    public Long getKey(DomainHistoryInfo entity) {
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DomainHistoryInfo entity) {
        // Dereferences entity directly, so a null argument throws, whereas getKey returns null for
        // it.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
