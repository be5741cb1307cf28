/*
 * Provides named key-value stores whose reads and writes go to a KeyValueDaoWithSQLite built from
 * the prefixed name, a SharedPreferences file of that name and this instance. getDao caches one
 * instance per name in a process-wide map, so callers normally share a store rather than construct
 * it. Typed save calls go straight through, while saveWithoutCommit only fills a ContentValues
 * batch, usually from getContentValues, that commit passes on in one call. putObject and getObject
 * layer Java serialization and Base64 text over the string slot.
 */
package zenmeto.cn.xiaohui.system;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import zenmeto.cn.xiaohui.system.dao.KeyValueDaoWithSQLite;

public final class KeyValueDao {
    /**
     * Prepended to every store name, so getDao("settings") opens preferences and a backing store
     * both named zenmeto.xiaohui.settings.
     */
    public static final String KEY_VALUE_DAO_NAME_PREFIX = "zenmeto.xiaohui.";
    /**
     * Keyed by the unprefixed name given to getDao; a ConcurrentHashMap lets the unlocked lookups
     * run alongside the locked insert.
     */
    private static final Map<String, KeyValueDao> DAOS = new ConcurrentHashMap<>();

    private final SharedPreferences sharedPreferences;
    private Context context = null;
    private KeyValueDaoWithSQLite keyValueDaoWithSQLite = null;
    private final String name;

    public KeyValueDao(Context context, String name, boolean transfer) {
        // getContext runs before the field below is assigned, so a null argument always resolves
        // to the base context of BaseApplication.
        if (context == null) context = getContext();
        this.context = context;
        this.name = KEY_VALUE_DAO_NAME_PREFIX + name;
        this.sharedPreferences = context.getSharedPreferences(this.name, Context.MODE_MULTI_PROCESS);
        this.keyValueDaoWithSQLite = new KeyValueDaoWithSQLite(context, this.name, sharedPreferences, this, transfer);
    }

    public KeyValueDao(String name) {
        this(name, false);
    }

    public KeyValueDao(String name, boolean transfer) {
        this(null, name, transfer);
    }

    public void close() {
        if (keyValueDaoWithSQLite != null) {
            keyValueDaoWithSQLite.close();
        }
    }

    public long size() {
        return keyValueDaoWithSQLite != null ? keyValueDaoWithSQLite.getSize() : 0;
    }

    public static KeyValueDao getDao(String name) {
        return getDao(name, false);
    }

    public static KeyValueDao getDao(String name, boolean transfer) {
        return getDao(null, name, transfer);
    }

    /**
     * Double-checked creation: the second containsKey inside the lock stops two threads from both
     * building a store for one name. The context and transfer of the first call are kept, and
     * later calls get the cached instance whatever they pass.
     */
    public static KeyValueDao getDao(Context context, String name, boolean transfer) {
        if (!DAOS.containsKey(name)) {
            synchronized (DAOS) {
                if (!DAOS.containsKey(name)) {
                    DAOS.put(name, new KeyValueDao(context, name, transfer));
                }

            }
        }
        return DAOS.get(name);
    }

    /**
     * Only drops the cache entry and hands it back; close is not called here, so a caller that
     * wants the backing store released must close the returned instance. A later getDao with the
     * same name builds a fresh instance.
     */
    public static KeyValueDao removeDao(String name) {
        if (DAOS.containsKey(name)) {
            synchronized (DAOS) {
                return DAOS.remove(name);
            }
        }
        return null;
    }

    private Context getContext() {
        return context != null ? context : BaseApplication.getBaseApp().getBaseContext();
    }

    /**
     * Starts an empty batch for the saveWithoutCommit overloads; nothing reaches storage until the
     * batch is given to commit.
     */
    public ContentValues getContentValues() {
        return new ContentValues();
    }

    public void save(String key, String val) {
        if (key != null && keyValueDaoWithSQLite != null) {
            keyValueDaoWithSQLite.save(key, val);
        }
    }

    /**
     * A null key is skipped silently; the value lives only in the batch, so a batch that is never
     * committed is lost.
     */
    public void saveWithoutCommit(ContentValues values, String key, String val) {
        if(key != null) {
            values.put(key, val);
        }
    }

    public void save(String key, Long val) {
        if (key != null && keyValueDaoWithSQLite != null) {
            keyValueDaoWithSQLite.save(key, val);
        }
    }

    public void saveWithoutCommit(ContentValues values, String key, Long val) {
        if (key != null) {
            values.put(key, val);
        }
    }

    public void save(String key, int val) {
        if (key != null && keyValueDaoWithSQLite != null) {
            keyValueDaoWithSQLite.save(key, val);
        }
    }

    public void saveWithoutCommit(ContentValues values, String key, int val) {
        if (key != null) {
            values.put(key, val);
        }
    }

    public void save(String key, boolean val) {
        if (key != null && keyValueDaoWithSQLite != null) {
            keyValueDaoWithSQLite.save(key, val);
        }
    }

    public void saveWithoutCommit(ContentValues values, String key, boolean val) {
        if (key != null) {
            values.put(key, val);
        }
    }

    public boolean commit(ContentValues values) {
        if (values != null && keyValueDaoWithSQLite != null) {
            return keyValueDaoWithSQLite.commit(values);
        }
        return false;
    }

    public Map getAllKeys() {
        return keyValueDaoWithSQLite != null ? keyValueDaoWithSQLite.getKeyValues() : null;
    }

    public String get(String key) {
        return get(null, key);
    }

    /**
     * The one-argument getters pass null for map; any map given is handed to the backing store
     * together with the key.
     */
    public String get(Map map, String key) {
        return keyValueDaoWithSQLite != null ? keyValueDaoWithSQLite.getString(map, key) : null;
    }

    public long getLong(String key) {
        return getLong(null, key);
    }

    public long getLong(Map map, String key) {
        return keyValueDaoWithSQLite != null ? keyValueDaoWithSQLite.getLong(map, key) : 0L;
    }

    public int getInt(String key) {
        return getInt(null, key);
    }

    public int getInt(Map map, String key) {
        return keyValueDaoWithSQLite != null ? keyValueDaoWithSQLite.getInt(map, key) : 0;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getBoolean(null, key, defaultValue);
    }

    public boolean getBoolean(Map map, String key, boolean defaultValue) {
        return keyValueDaoWithSQLite != null ? keyValueDaoWithSQLite.getBoolean(map, key, defaultValue) : defaultValue;
    }

    public boolean getBoolean(String key) {
        return getBoolean(null, key, false);
    }

    public boolean getBoolean(Map map, String key) {
        return getBoolean(map, key, false);
    }

    public boolean has(String key) {
        return keyValueDaoWithSQLite != null ? keyValueDaoWithSQLite.has(key) : false;
    }

    public void remove(String key) {
        if (keyValueDaoWithSQLite != null) {
            keyValueDaoWithSQLite.remove(key);
        }
    }

    public void clear() {
        if (keyValueDaoWithSQLite != null) {
            keyValueDaoWithSQLite.clear();
        }
    }

    /**
     * When serialization fails the helper returns null, and whatever is already stored under key
     * stays unchanged.
     */
    public void putObject(String key, Serializable object) {
        String data = serializableToString(object);
        if (data != null && keyValueDaoWithSQLite != null) {
            keyValueDaoWithSQLite.save(key, data);
        }
    }

    /**
     * Writes the object with Java serialization into memory and Base64-encodes the bytes with
     * DEFAULT flags, which wrap lines; getObject decodes with the same flag. Any failure, such as
     * a field that is not serializable, is printed and yields null. Both streams are closed in
     * finally whether or not writing succeeded.
     */
    private String serializableToString(Serializable object) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(baos);
            out.writeObject(object);
            // convert bytes array to base64 string
            return new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
            return null;

        } finally {
            CommonUtils.closeSafe(baos);
            CommonUtils.closeSafe(out);
        }
    }

    /**
     * Returns null when the key is absent, the stored string is null or deserialization fails. The
     * cast to T is unchecked and erased, so a stored object of another type surfaces as a
     * ClassCastException at the caller's assignment, not here.
     */
    public <T> T getObject(String key) {
        if (has(key)) {
            String data = keyValueDaoWithSQLite != null ? keyValueDaoWithSQLite.getString(key) : null;
            if (data == null) {
                return null;
            }
            byte[] buffer = Base64.decode(data, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(bais);
                return (T) ois.readObject();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                CommonUtils.closeSafe(bais);
                CommonUtils.closeSafe(ois);
            }
        }
        return null;
    }
}
