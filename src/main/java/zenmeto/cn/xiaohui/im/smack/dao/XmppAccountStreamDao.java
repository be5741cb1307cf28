/*
 * Maps XmppAccountStream entities to rows of the XMPP_ACCOUNT_STREAM table for greenDAO's
 * AbstractDao, keyed by the Long id. One column order runs through the whole class: the Properties
 * ordinals 0–5, the column list in createTable, the 1-based bind indices in both bindValues
 * methods and the cursor offsets in readKey and readEntity. A change to one column has to be made
 * in all of these places. AbstractDao calls these methods itself when it inserts, updates, loads
 * or refreshes an entity.
 */
package zenmeto.cn.xiaohui.im.smack.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import zenmeto.com.xhdatabaselib.entity.im.XmppAccountStream;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "XMPP_ACCOUNT_STREAM".
*/
public class XmppAccountStreamDao extends AbstractDao<XmppAccountStream, Long> {

    /**
     * The same table name is also written out literally in createTable and dropTable, so a rename
     * has to touch all three.
     */
    public static final String TABLENAME = "XMPP_ACCOUNT_STREAM";

    /**
     * Properties of entity XmppAccountStream.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal, which the cursor offsets also use; the last is
         * the SQL column name, and "_id" is the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property UserAtDomain = new Property(2, String.class, "userAtDomain", false, "USER_AT_DOMAIN");
        public final static Property CompanyId = new Property(3, String.class, "companyId", false, "COMPANY_ID");
        public final static Property SmSessionId = new Property(4, String.class, "smSessionId", false, "SM_SESSION_ID");
        /**
         * This column is declared as a Long, so a NULL column reads back as null rather than 0.
         */
        public final static Property ClientHandledStanzasCount = new Property(5, Long.class, "clientHandledStanzasCount", false, "CLIENT_HANDLED_STANZAS_COUNT");
    }

    /**
     * This constructor passes no session to AbstractDao; the one below also passes the DaoSession.
     */
    public XmppAccountStreamDao(DaoConfig config) {
        super(config);
    }
    
    public XmppAccountStreamDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes "CREATE TABLE IF NOT EXISTS ...", so it can run on
        // a database that already has the table; with false, a second call fails because the table
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite an "INTEGER PRIMARY KEY" column aliases the rowid, so an insert with an
        // unbound id gets a new rowid, which updateKeyAfterInsert then copies back into the
        // entity.
        db.execSQL("CREATE TABLE " + constraint + "\"XMPP_ACCOUNT_STREAM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"USER_NAME\" TEXT," + // 1: userName
                "\"USER_AT_DOMAIN\" TEXT," + // 2: userAtDomain
                "\"COMPANY_ID\" TEXT," + // 3: companyId
                "\"SM_SESSION_ID\" TEXT," + // 4: smSessionId
                "\"CLIENT_HANDLED_STANZAS_COUNT\" INTEGER );"); // 5: clientHandledStanzasCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"XMPP_ACCOUNT_STREAM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, XmppAccountStream entity) {
        // The statement can be reused between entities, so the old bindings are cleared first; a
        // null field is then simply left unbound and is written as SQL NULL rather than the
        // previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indices are 1-based, one above the Property ordinal: id is ordinal 0 and is
            // bound at 1, and clientHandledStanzasCount is ordinal 5 and is bound at 6.
            stmt.bindLong(1, id);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
 
        String userAtDomain = entity.getUserAtDomain();
        if (userAtDomain != null) {
            stmt.bindString(3, userAtDomain);
        }
 
        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(4, companyId);
        }
 
        String smSessionId = entity.getSmSessionId();
        if (smSessionId != null) {
            stmt.bindString(5, smSessionId);
        }
 
        Long clientHandledStanzasCount = entity.getClientHandledStanzasCount();
        if (clientHandledStanzasCount != null) {
            stmt.bindLong(6, clientHandledStanzasCount);
        }
    }

    /**
     * This is the same binding for the platform SQLiteStatement type, and it has to stay identical
     * to the DatabaseStatement version above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, XmppAccountStream entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
 
        String userAtDomain = entity.getUserAtDomain();
        if (userAtDomain != null) {
            stmt.bindString(3, userAtDomain);
        }
 
        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(4, companyId);
        }
 
        String smSessionId = entity.getSmSessionId();
        if (smSessionId != null) {
            stmt.bindString(5, smSessionId);
        }
 
        Long clientHandledStanzasCount = entity.getClientHandledStanzasCount();
        if (clientHandledStanzasCount != null) {
            stmt.bindLong(6, clientHandledStanzasCount);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this entity's columns begin later in a wider row; with offset 3, the id
        // is read from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public XmppAccountStream readEntity(Cursor cursor, int offset) {
        // Constructor arguments are passed in column order, and each NULL column becomes null
        // instead of the type's default.
        XmppAccountStream entity = new XmppAccountStream( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userAtDomain
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // companyId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // smSessionId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // clientHandledStanzasCount
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, XmppAccountStream entity, int offset) {
        // This overload fills an existing instance in place, field by field, with the same null
        // rule as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserAtDomain(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCompanyId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSmSessionId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setClientHandledStanzasCount(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(XmppAccountStream entity, long rowId) {
        // The new row's rowid becomes the id, which matches because _id is the rowid alias.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(XmppAccountStream entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(XmppAccountStream entity) {
        // Unlike getKey, this dereferences the entity, so the caller must pass a non-null one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true permits update calls on this entity type.
        return true;
    }

}
