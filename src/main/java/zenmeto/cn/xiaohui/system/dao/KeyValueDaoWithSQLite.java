package zenmeto.cn.xiaohui.system.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.KeyValueDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Sqlite实现的key-value DAO 不过表名都放在了一张表中了
 *
 * 全局使用同一个数据库和表
 *
 */
final public class KeyValueDaoWithSQLite {

    private static final String TAG = "KeyValueDaoWithSQLite";

    private static final boolean USER_HASH_KEY = true;

    private static final String DB_NAME = "keyvaluedao.db";
    private static final String TABLE_NAME = "all_sharedpreferences";
    /**
     * The open helper's onUpgrade does nothing, so raising this version leaves the existing table
     * as it is.
     */
    private static final int DB_VERSION = 1;

    private static final String SAVE_FILE_TO_PATH = "KeyValueDao";
    private static final String SAVE_FILE_PREFIX = "file://";
    /**
     * The limit counts chars, not bytes. A value of at least 2,097,152 chars (1024*1024*2) goes to
     * a file, and anything shorter stays in the VALUE column.
     */
    private static final int ONE_RECORD_MAX_SIZE = 1024*1024*2; //不小于2M的字符串 将会存文件

    /**
     * Shared by every instance. initSQLiteDatabase sets it once and close resets it to null.
     */
    private static  Database sqLiteDatabase = null;
    private static  KeyValueDaoSession daoSession = null;

    /** 每个SP缓存的key-value */
    private static Map<String,Map> cacheSpKeyValues = new ConcurrentHashMap<>();

    /** 这个key-value是否从SQLite全部拉到了内存 sp name -> true*/
    private static Map<String,Boolean> pullDataToCacheFromSQLite = new ConcurrentHashMap<>();

    /**
     * Scopes every HASH_KEY, cache lookup and file name this instance builds.
     */
    private String spName;
    /**
     * Read only by transferToSQLite, as the source of existing entries.
     */
    private SharedPreferences sharedPreferences;
    private KeyValueDao keyValueDao;

    private Context context = null;

    /**
     * Opens or reuses the shared database, then, when transferToSQLite is true, copies every entry
     * of the given SharedPreferences into the table. context must be assigned before
     * initSQLiteDatabase runs, because the open helper needs it.
     */
    public KeyValueDaoWithSQLite(Context context,String spName,SharedPreferences sharedPreferences,KeyValueDao keyValueDao,boolean transferToSQLite){
        this.context = context;
        this.spName = spName;
        this.sharedPreferences = sharedPreferences;

        initSQLiteDatabase();

        if(transferToSQLite){
            transferToSQLite(spName);
        }
    }

    /**
     * The null check on daoSession runs under a lock on the class, so concurrent constructors open
     * only one helper. After close() nulls the session, the next constructor opens the database
     * again.
     */
    private void initSQLiteDatabase(){
        synchronized (KeyValueDaoWithSQLite.class) {
        if(daoSession == null){
            sqLiteDatabase = new DatabaseOpenHelper(context, DB_NAME, null, DB_VERSION) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // Runs only when the database file is first created, and makes the table and
                    // its HASH_KEY index.
                    createTable(db, TABLE_NAME);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
            }.getWritableDb();

            // Write-ahead logging lets reads run while a write is in progress. It needs the
            // underlying Android SQLiteDatabase, so it is skipped if the wrapper holds any other
            // type.
            Object rawSQLiteDatabass = sqLiteDatabase.getRawDatabase();
            if(rawSQLiteDatabass instanceof SQLiteDatabase){
                ((SQLiteDatabase) rawSQLiteDatabass).enableWriteAheadLogging();
            }

            // The master registers KeyValueDaoInner, and newSession clones that config with a
            // Session identity scope.
            KeyValueDaoMaster keyValueDaoMaster = new KeyValueDaoMaster(sqLiteDatabase);
            daoSession = keyValueDaoMaster.newSession();
        }
        }
    }

    /**
     * Closes the shared database for all instances and nulls the statics, but leaves both static
     * caches filled. Other instances need a new constructor call before they use the database
     * again.
     */
    public void close(){
        daoSession.getDatabase().close();
        sqLiteDatabase = null;
        daoSession = null;
    }

    /**
     * Returns the byte length of the main database file only, or 0 when there is no context. Value
     * files saved under the files directory are not counted.
     */
    public long getSize() {
        if (context != null) {
            File dbFile = context.getDatabasePath(DB_NAME);
            return dbFile.length();
        } else {
            return 0L;
        }
    }

    /**
     * 创建数据表
     */
    private void createTable(SQLiteDatabase db, String table) {
        // HASH_KEY has only a plain index, not a unique constraint. getEntity takes the first row
        // a query returns.
        String sql = String.format("CREATE TABLE IF NOT EXISTS %s" +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, HASH_KEY TEXT,SP_NAME TEXT,KEY TEXT,VALUE TEXT)", table);
        db.execSQL(sql);

        sql = String.format("CREATE INDEX IF NOT EXISTS IDX_HASH_KEY ON %s(\"HASH_KEY\" ASC)", table);
        db.execSQL(sql);
    }

    /**
     * Inserts each entry as a new row in one transaction and records it in the store's cache.
     * Values are converted with String.valueOf, so an int 5 is stored as "5". Rows are inserted
     * without checking for existing HASH_KEYs, and values never go through the file path here. A
     * null or empty map writes nothing.
     */
    private void transferToSQLite(String spName){
        if(sharedPreferences == null){
            return;
        }

        final Map<String, ?> all = this.sharedPreferences.getAll();

        if(all != null && all.size() > 0){
            List<KeyValue> items = new ArrayList<>();

            final Map<String,KeyValue> spKeyValues =  getKeyValues(spName);

            for (String key : all.keySet()) {
                String value = String.valueOf(all.get(key));
                String hashKey = getHashKey(spName,key);

                KeyValue data = new KeyValue();
                data.setSpName(spName);
                data.setKey(key);
                data.setValue(value);

                data.setHashKey(hashKey);
                items.add(data);
                spKeyValues.put(hashKey,data);
            }

            // insertInTx sets each entity's id through updateKeyAfterInsert, so the cached objects
            // carry the ids of their rows.
            daoSession.getKeyValueDaoInner().insertInTx(items);
        }
    }

    /**
     * Builds the cache and HASH_KEY key. For example, sp "zenmeto.xiaohui.settings" with key
     * "token" gives "settings:token". Because the prefix is stripped, "zenmeto.xiaohui.settings"
     * and "settings" produce the same keys.
     */
    private String getHashKey(String spName,String key){
        final String key_prefix = "zenmeto.xiaohui.";
        if(spName.startsWith(key_prefix)){
            spName = spName.substring(key_prefix.length());
        }

        return spName + ":" + key;
    }

    /**
     * Replaces the ':' separator with "__". For example, store "settings" with key "token" gives
     * the file name settings__token.
     */
    private String getHashKeyToFileName(String spName,String key){
        return getHashKey(spName, key).replace(":", "__");
    }

    /** 每个SP首次调用getKeyValues()时创建缓存 */
    private synchronized Map<String,KeyValue> getKeyValues(String spName){
        // Returns the live map from the static cache, so putting or removing entries changes what
        // every instance with this store name sees.
        Map<String, KeyValue> spKeyValues = cacheSpKeyValues.get(spName);

        if(spKeyValues == null){
            spKeyValues = new ConcurrentHashMap<>();
            cacheSpKeyValues.put(spName,spKeyValues);
        }

        return spKeyValues;
    }

    /**
     * A null hash key or null entity is ignored, but the store's map is still created.
     */
    private void cacheKeyValue(String spName,String hashKey,KeyValue data){
        Map<String, KeyValue> spKeyValues = getKeyValues(spName);
        if(hashKey != null && data != null) {
            spKeyValues.put(hashKey, data);
        }
    }

    private String saveDataToFileIfNecessary(String key,String value){
        if(value == null){
            value = "";
        }

        if(value.length() < ONE_RECORD_MAX_SIZE){
            return value;
        }

        File savePath = new File(context.getFilesDir(),SAVE_FILE_TO_PATH);
        if(!savePath.exists()){
            savePath.mkdirs();
        }

        // A key always maps to the same file, so a later large write for it overwrites the earlier
        // file.
        String fileName = getHashKeyToFileName(spName, key);
        File saveFile = new File(savePath,fileName);

        boolean saveFileSuccess = false;
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(saveFile);
            // getBytes uses the platform default charset, which on Android is UTF-8, matching the
            // UTF-8 decoding in readFileFromDiskIfNecessary.
            outputStream.write(value.getBytes());
            outputStream.flush();

            saveFileSuccess = true;
        } catch (Exception e) {
            LogUtils.e(TAG,e);
        } finally {
            if(outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    LogUtils.e(TAG,e);
                }
            }
        }

        if (saveFileSuccess) {
            value = SAVE_FILE_PREFIX + saveFile.getAbsolutePath();
        }

        return value;
    }

    /**
     * When getEntity finds an entity, in the cache or the database, its value is changed in place,
     * so the cached object and the row change together. Otherwise a new entity is cached and then
     * inserted, and the insert writes the new row id onto that same cached object.
     */
    private void saveData(String key, String value){
        value = saveDataToFileIfNecessary(key, value);

        KeyValue data = getEntity(key);
        if(data != null){
            data.setValue(value);

            daoSession.getKeyValueDaoInner().update(data);
        }else{
            data = new KeyValue();
            data.setSpName(spName);
            data.setKey(key);
            data.setValue(value);

            String hashKey = getHashKey(spName,key);
            data.setHashKey(hashKey);

            cacheKeyValue(spName,hashKey,data);

            daoSession.getKeyValueDaoInner().insert(data);
        }
    }

    public void save(String key, String val) {
        saveData(key,val);
    }

    /**
     * Every typed save stores the String.valueOf text. save("n", 42) stores "42", save("f", true)
     * stores "true", and a null Long stores "null", which getLong reads back as 0.
     */
    public void save(String key, Long val){
        save(key, String.valueOf(val));
    }

    public void save(String key, int val) {
        save(key, String.valueOf(val));
    }

	public void save(String key, boolean val) {
        save(key, String.valueOf(val));
    }

    /**
     * Writes every entry of values as one batch. Entries already in the store's fully loaded cache
     * are updated in one transaction, and new ones are inserted in another, with the inserts
     * running first. A null value in values is stored as the text "null". Returns true in every
     * case where it completes.
     */
    public boolean commit(ContentValues values) {

        List<KeyValue> insertItems = new ArrayList<KeyValue>();
        List<KeyValue> updateItems = new ArrayList<KeyValue>();

        // The no-argument getKeyValues loads all of this store's rows on first use, so a key
        // missing from this map is treated as new.
        final Map<String,KeyValue> spKeyValues =  getKeyValues();

        for (String key : values.keySet()) {
            String value = String.valueOf(values.get(key));
            // Large values are moved to files exactly as they are in save.
            value = saveDataToFileIfNecessary(key, value);

            String hashKey = getHashKey(spName, key);
            KeyValue data = spKeyValues.get(hashKey);
            if(data != null){
                data.setValue(value);
                updateItems.add(data);
            }else{
                data = new KeyValue();
                data.setSpName(spName);
                data.setKey(key);
                data.setValue(value);

                data.setHashKey(hashKey);
                insertItems.add(data);
                spKeyValues.put(hashKey,data);
            }
        }

        if(insertItems.size() > 0){
            daoSession.getKeyValueDaoInner().insertInTx(insertItems);
        }

        if(updateItems.size() > 0){
            daoSession.getKeyValueDaoInner().updateInTx(updateItems);
        }

        return true;
    }

    /** sp key-value拉到内存 如果接口方法传值使用 */
    public synchronized Map<String,KeyValue> getKeyValues(){

        // After a successful full load, the cache is returned without a query. Because the flag is
        // set only after success, a failed load is retried on the next call.
        if(pullDataToCacheFromSQLite.containsKey(spName) && pullDataToCacheFromSQLite.get(spName)){
            return getKeyValues(spName);
        }

        QueryBuilder<KeyValue> keyvValueQueryBuilder = daoSession.getKeyValueDaoInner().queryBuilder();
        keyvValueQueryBuilder.where(KeyValueDaoInner.Properties.SpName.eq(spName));

        Map<String,KeyValue> spKeyValues = getKeyValues(spName);

        try {
            List<KeyValue> items = keyvValueQueryBuilder.list();
            for(KeyValue data:items){
                String hashKey = data.getHashKey();
                if(hashKey == null){
                    // Rows without a HASH_KEY are keyed by recomputing it from their store name
                    // and key, so getString(Map, key) still finds them.
                    hashKey = getHashKey(data.spName, data.key);
                }
                spKeyValues.put(hashKey,data);
            }

            pullDataToCacheFromSQLite.put(spName, true);
        } catch (Exception e) {
            LogUtils.e(TAG,e);
        }

        return spKeyValues;
    }

    /**
     * Checks the store's cache first, then queries by HASH_KEY and caches the first row found. A
     * query error is logged and the key is treated as absent, so the method returns null.
     */
    private KeyValue getEntity(String key) {
        Map<String,KeyValue> spKeyValues =  getKeyValues(spName);
        String hashKey = getHashKey(spName,key);
        KeyValue data = spKeyValues.get(hashKey);
        if(data != null){
            return data;
        }

        QueryBuilder<KeyValue> keyvValueQueryBuilder = daoSession.getKeyValueDaoInner().queryBuilder();
        // The query filters on HASH_KEY alone. Because HASH_KEY drops the fixed store-name prefix,
        // a row written under the prefixed store name is also found under the plain name.
        keyvValueQueryBuilder.where(KeyValueDaoInner.Properties.HashKey.eq(getHashKey(spName, key)));

        try {
            List<KeyValue> items = keyvValueQueryBuilder.list();

            if(items != null && items.size() > 0){
                data = items.get(0);
                spKeyValues.put(hashKey,data);

                return data;
            }
        } catch (Exception e) {
            LogUtils.e(TAG,e);
        }

        return null;
    }

    /**
     * 如果传参数就都不用读数据库
     */
    public String getString(Map keyValues,String key){
        // keyValues is expected to be the map from getKeyValues(), keyed by HASH_KEY. If the key
        // is absent or the entry is not a KeyValue, the method falls back to getString(key), which
        // may query the database.
        if(keyValues != null){
            String hashKey = getHashKey(spName,key);
            Object data = keyValues.get(hashKey);
            if(data instanceof KeyValue){
                String value = ((KeyValue) data).getValue();
                value = readFileFromDiskIfNecessary(value);
                return value;
            }
        }

        return getString(key);
    }

    /**
     * Returns null both when no row exists and when a stored value file cannot be read.
     */
    public String getString(String key) {
    	KeyValue keyvValue = getEntity(key);
    	if(keyvValue != null) {
    		String value = keyvValue.getValue();
            value = readFileFromDiskIfNecessary(value);
    		return value;
    	}
    	return null;
    }

    private String readFileFromDiskIfNecessary(String value){
        if(value != null && value.startsWith(SAVE_FILE_PREFIX)){
            File f = new File(value.substring(SAVE_FILE_PREFIX.length()));
            if(f.exists()) {
                InputStream is = null;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try {
                    is = new FileInputStream(f);
                    byte[] bytes = new byte[1024];
                    int count = 0;
                    while ((count = is.read(bytes)) != -1) {
                        baos.write(bytes, 0, count);
                    }


                    return new String(baos.toByteArray(), "UTF-8");
                } catch (Exception e) {
                    LogUtils.e(TAG,e);
                } finally {
                    try {
                        baos.close();
                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception e) {
                        LogUtils.e(TAG, e);
                    }
                }
            }
            return null;
        }
        return value;
    }

    /**
     * Empty, null or unparseable text gives 0. For example, "abc" logs a NumberFormatException and
     * returns 0L.
     */
    public Long getLong(Map keyValues,String key)  {
        String value = getString(keyValues, key);
        if (TextUtils.isEmpty(value)) {
            return 0L;
        }
        try {
            return Long.valueOf(value);
        } catch (Exception e) {
            LogUtils.e(TAG,e);
        }
        return 0L;
    }

    /**
     * Text outside the int range, such as "3000000000", fails to parse and gives 0.
     */
    public Integer getInt(Map keyValues,String key) {
        String value = getString(keyValues,key);
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.valueOf(value);
        } catch (Exception e) {
            LogUtils.e(TAG,e);
        }
        return 0;
    }

    /**
     * defVal is used only for null or empty text. Any other text except "true" (case ignored)
     * gives false, so "yes" returns false.
     */
    public Boolean getBoolean(Map keyValues,String key,boolean defVal) {
        String value = getString(keyValues,key);
        if (!TextUtils.isEmpty(value)) {
            return Boolean.valueOf(value);
        }
        return defVal;
    }

    /**
     * True when an entity exists and its stored value is non-null. A file path counts even if the
     * file is gone, since the file is not read here.
     */
    public boolean has(String key) {
        KeyValue keyvValue = getEntity(key);
        if(keyvValue != null) {
            return keyvValue.getValue() != null;
        }
        return false;
    }

    /**
     * Deletes every row with this HASH_KEY, then removes the cached entity.
     * executeDeleteWithoutDetachingEntities leaves the session's identity scope as it is. A value
     * file written for the key stays on disk.
     */
    public void remove(String key){
        QueryBuilder<KeyValue> keyvValueQueryBuilder = daoSession.getKeyValueDaoInner().queryBuilder();
        keyvValueQueryBuilder.where(KeyValueDaoInner.Properties.HashKey.eq(getHashKey(spName, key)));

        keyvValueQueryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();

        Map<String,KeyValue> spKeyValues = getKeyValues(spName);
        spKeyValues.remove(getHashKey(spName, key));
    }

    /**
     * Rows are deleted where SP_NAME equals the exact stored name. The load flag stays set, so
     * later calls to getKeyValues() return the now empty cache without querying.
     */
    public void clear(){
        QueryBuilder<KeyValue> keyvValueQueryBuilder = daoSession.getKeyValueDaoInner().queryBuilder();
        keyvValueQueryBuilder.where(KeyValueDaoInner.Properties.SpName.eq(spName));

        keyvValueQueryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();

        Map<String,KeyValue> spKeyValues = getKeyValues(spName);
        spKeyValues.clear();
    }

    /*** ####### SQLite数据层 start # **************/

    public static class KeyValueDaoSession extends AbstractDaoSession {

        private final DaoConfig KeyValueDaoConfig;

        private final KeyValueDaoInner keyValueDaoInner;


        /**
         * Clones the master's config so that this session gets its own identity scope of the given
         * type, then registers the single DAO for KeyValue.
         */
        public KeyValueDaoSession(Database db, IdentityScopeType type,
                                  Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
                                          daoConfigMap) {
            super(db);

            KeyValueDaoConfig = daoConfigMap.get(KeyValueDaoInner.class).clone();
            KeyValueDaoConfig.initIdentityScope(type);

            keyValueDaoInner = new KeyValueDaoInner(KeyValueDaoConfig, this);

            registerDao(KeyValue.class, keyValueDaoInner);
        }

        //delete all the cached entity objects.
        public void clear() {
            // Drops only the entities held in the identity scope. Table rows and the outer class's
            // caches are left as they are.
            KeyValueDaoConfig.clearIdentityScope();
        }


        public KeyValueDaoInner getKeyValueDaoInner() {
            return keyValueDaoInner;
        }

    }

    /**
     * Master of DAO (schema version 1): knows all DAOs.
     */
    public static class KeyValueDaoMaster extends AbstractDaoMaster {
        public KeyValueDaoMaster(Database db) {
            // Schema version 1 matches DB_VERSION.
            super(db, 1);
            registerDaoClass(KeyValueDaoInner.class);
        }

        @Override
        public KeyValueDaoSession newSession() {
            // With a Session identity scope, loading the same row id twice through this session
            // returns the same KeyValue object.
            return new KeyValueDaoSession(db, IdentityScopeType.Session, daoConfigMap);
        }

        @Override
        public KeyValueDaoSession newSession(IdentityScopeType type) {
            return new KeyValueDaoSession(db, type, daoConfigMap);
        }

    }

    /**
     * Row entity whose id is the _id primary key and stays null until the row is inserted. Only
     * value access is synchronized, because cached entities are shared across instances and saves
     * change their value in place.
     */
    public static class KeyValue{
        private Long id;

        private String hashKey;

        private String spName;

        private String key;

        private String value;

        public KeyValue(){};

        public KeyValue(Long id,String hashKey,String spName,String key,String value){
            this.id = id;
            this.hashKey = hashKey;
            this.spName = spName;
            this.key = key;
            this.value = value;
        }

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public String getHashKey() {
            return hashKey;
        }

        public void setHashKey(String hashKey) {
            this.hashKey = hashKey;
        }

        public String getSpName() {
            return spName;
        }

        public void setSpName(String spName) {
            this.spName = spName;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            synchronized (this) {
                return value;
            }
        }

        public void setValue(String value) {
            synchronized (this){
                this.value = value;
            }
        }
    }

    /**
     * Maps KeyValue onto the table. The column order _id, HASH_KEY, SP_NAME, KEY, VALUE must agree
     * across Properties, the 1-based bind indexes and the 0-based cursor offsets.
     */
    public static class KeyValueDaoInner extends AbstractDao<KeyValue,Long>{

        public static final String TABLENAME = TABLE_NAME;

        /**
         * 表结构
         */
        public static class Properties {

            /**
             * Ordinals follow the table's column order, and the true flag marks _id as the primary
             * key.
             */
            public static final Property Id = new Property(0, Long.class, "id", true, "_id");

            /** 给索引用 */
            public static final Property HashKey = new Property(1, String.class, "hashKey", false, "HASH_KEY");

            /** sp name */
            public static final Property SpName = new Property(2, String.class, "spName", false, "SP_NAME");

            /** key */
            public static final Property Key = new Property(3, String.class, "key", false, "KEY");

            /** value */
            public static final Property Value = new Property(4, String.class, "value", false, "VALUE");
        }

        public KeyValueDaoInner(DaoConfig config) {
            super(config);
        }

        public KeyValueDaoInner(DaoConfig config, KeyValueDaoSession daoSession) {
            super(config, daoSession);
        }

        @Override
        protected final void bindValues(DatabaseStatement stmt, KeyValue entity) {
            // Bindings are cleared first because statements are reused. A null field then stays
            // unbound and is written as NULL, which for _id lets SQLite assign the row id.
            stmt.clearBindings();

            Long id = entity.getId();
            if (id != null) {
                stmt.bindLong(1, id);
            }

            String hashKey = entity.getHashKey();
            if (hashKey != null) {
                stmt.bindString(2, hashKey);
            }

            String spName = entity.getSpName();
            if (spName != null) {
                stmt.bindString(3, spName);
            }

            String KEY = entity.getKey();
            if (KEY != null) {
                stmt.bindString(4, KEY);
            }

            String VALUE = entity.getValue();
            if (VALUE != null) {
                stmt.bindString(5, VALUE);
            }
        }

        @Override
        protected final void bindValues(SQLiteStatement stmt, KeyValue entity) {
            // Binds the same five columns in the same order as the DatabaseStatement overload, for
            // raw Android statements.
            stmt.clearBindings();

            Long id = entity.getId();
            if (id != null) {
                stmt.bindLong(1, id);
            }

            String hashKey = entity.getHashKey();
            if (hashKey != null) {
                stmt.bindString(2, hashKey);
            }

            String spName = entity.getSpName();
            if (spName != null) {
                stmt.bindString(3, spName);
            }

            String KEY = entity.getKey();
            if (KEY != null) {
                stmt.bindString(4, KEY);
            }

            String VALUE = entity.getValue();
            if (VALUE != null) {
                stmt.bindString(5, VALUE);
            }
        }

        @Override
        public Long readKey(Cursor cursor, int offset) {
            // Reads only the _id column at the given offset.
            return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        }

        @Override
        public KeyValue readEntity(Cursor cursor, int offset) {
            KeyValue entity = new KeyValue( //
                    cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                    cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // hashKey
                    cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // spName
                    cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // KEY
                    cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // VALUE
            );
            return entity;
        }

        @Override
        public void readEntity(Cursor cursor, KeyValue entity, int offset) {
            // Refreshes an existing entity in place from the row at offset.
            entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
            entity.setHashKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
            entity.setSpName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
            entity.setKey(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
            entity.setValue(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        }

        @Override
        protected final Long updateKeyAfterInsert(KeyValue entity, long rowId) {
            // Stores the new row id on the entity so that later updates can match the row by _id.
            entity.setId(rowId);
            return rowId;
        }

        @Override
        public Long getKey(KeyValue entity) {
            if (entity != null) {
                return entity.getId();
            } else {
                return null;
            }
        }

        @Override
        public boolean hasKey(KeyValue entity) {
            // An entity without an id is treated as not yet inserted.
            return entity.getId() != null;
        }

        @Override
        protected final boolean isEntityUpdateable() {
            // Allows update and updateInTx, which saveData and commit use.
            return true;
        }
    }

    /*** ####### SQLite数据层 end # **************/
}
