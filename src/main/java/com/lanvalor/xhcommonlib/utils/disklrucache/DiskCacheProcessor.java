/*
 * Each key maps to one file in a disk_cache folder under the app cache dir, named by the hex MD5
 * of the key, and that file holds one value written with Java serialization. put and get are
 * synchronized on the single instance, so within the process a read never sees a half-written
 * file. No method removes or expires entries, and a new put under the same key overwrites the
 * file.
 */
package com.lanvalor.xhcommonlib.utils.disklrucache;

import android.content.Context;

import com.lanvalor.xhcommonlib.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Objects kept on disk by key, in the app's cache folder, so that a screen can show what it last
 * loaded before the network answers. Only Serializable values are kept.
 */
public class DiskCacheProcessor {
    private static final String TAG = "DiskCacheProcessor";
    /**
     * The volatile field makes the double-checked locking in getInstance publish a fully built
     * instance to other threads.
     */
    private static volatile DiskCacheProcessor instance;
    private final File dir;

    private DiskCacheProcessor(Context context) {
        // Uses the application context, so the singleton does not hold on to an activity.
        dir = new File(context.getApplicationContext().getCacheDir(), "disk_cache");
    }

    public static DiskCacheProcessor getInstance(Context context) {
        if (instance == null) {
            synchronized (DiskCacheProcessor.class) {
                if (instance == null) {
                    // Only the first caller's context is used; contexts passed in later calls are
                    // ignored.
                    instance = new DiskCacheProcessor(context);
                }
            }
        }
        return instance;
    }

    public synchronized void put(String key, Object value) {
        // This check covers only the outer object. A field that cannot be serialized throws
        // NotSerializableException, an IOException that the catch below logs.
        if (!(value instanceof Serializable)) {
            Log.w(TAG, "not cached, not serializable: " + key);
            return;
        }
        // If the folder cannot be created, the value is dropped without a log entry.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * The value last put under the key, or null.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T get(String key) {
        File file = file(key);
        if (!file.isFile()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // The cast is unchecked under erasure, so a value of another type reaches the caller
            // and fails where it is used, not here.
            return (T) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            Log.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    private File file(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            // BigInteger drops leading zeros, so file names differ in length, up to 32 hex digits,
            // but each key still has one name.
            return new File(dir, new BigInteger(1, digest).toString(16));
        } catch (NoSuchAlgorithmException e) {
            // With the hashCode fallback, different keys can share one file and overwrite each
            // other.
            return new File(dir, String.valueOf(key.hashCode()));
        }
    }
}
