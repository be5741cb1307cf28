package zenmeto.cn.xiaohui.gongfu.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.CallBack;

/**
 * The lock of a downloaded office-cloud file: the file is AES-encrypted in place, with a key that
 * the app makes once and keeps in its own preferences, so that it is of no use outside the app. A
 * locked file starts with a mark and the IV, then the encrypted bytes (AES/CBC/PKCS5Padding). The
 * previews open it through {@link #open}, which gives a plain copy in the app's cache.
 */
public final class FileAESLock {
    private static final String TAG = "FileAESLock";
    private static final byte[] MARK = "XHAESLOCK1".getBytes(StandardCharsets.US_ASCII);
    private static final int IV_LENGTH = 16;
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String PREFERENCES = "file_aes_lock";
    private static final String KEY = "key";

    private FileAESLock() {
    }

    /**
     * Encrypts the file in place off the main thread (a file already locked stays as it is), then
     * calls back on the main thread; a failure is logged and leaves the file as it was.
     */
    public static void lock(File file, BizIgnoreResultListener listener) {
        ThreadPoolUtils.executeOnIo(() -> {
            try {
                encryptInPlace(file);
            } catch (IOException | GeneralSecurityException e) {
                LogUtils.e(TAG, e);
            }
            XiaohuiApp.getApp().postMain(listener::callback);
        });
    }

    /**
     * A plain copy of the file to show, made off the main thread and handed back on it: a locked
     * file decrypted, any other one copied as it is (so that a lock running meanwhile can't change
     * what is shown). When that fails the file itself is handed back.
     */
    public static void open(File file, CallBack<File> listener) {
        ThreadPoolUtils.executeOnIo(() -> {
            File shown;
            try {
                shown = plainCopy(file);
            } catch (IOException | GeneralSecurityException e) {
                LogUtils.e(TAG, e);
                shown = file;
            }
            File result = shown;
            XiaohuiApp.getApp().postMain(() -> listener.onCallBack(result));
        });
    }

    private static void encryptInPlace(File file) throws IOException, GeneralSecurityException {
        File locking = new File(file.getPath() + ".locking");
        try (InputStream in = new FileInputStream(file)) {
            byte[] head = readUpTo(in, MARK.length);
            if (Arrays.equals(head, MARK)) {
                return;
            }
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            try (OutputStream out = new FileOutputStream(locking)) {
                out.write(MARK);
                out.write(iv);
                try (OutputStream encrypted = new CipherOutputStream(out, cipher)) {
                    encrypted.write(head);
                    copy(in, encrypted);
                }
            }
        }
        if (!locking.renameTo(file)) {
            locking.delete();
            throw new IOException("cannot replace " + file);
        }
    }

    private static File plainCopy(File file) throws IOException, GeneralSecurityException {
        File dir = new File(XiaohuiApp.getApp().getCacheDir(), "opened");
        dir.mkdirs();
        File copy = new File(dir, file.getName());
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(copy)) {
            byte[] head = readUpTo(in, MARK.length);
            if (Arrays.equals(head, MARK)) {
                byte[] iv = readUpTo(in, IV_LENGTH);
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(iv));
                copy(new CipherInputStream(in, cipher), out);
            } else {
                out.write(head);
                copy(in, out);
            }
        }
        return copy;
    }

    /** The app's key, made at the first lock. */
    private static synchronized SecretKey key() throws GeneralSecurityException {
        SharedPreferences preferences = XiaohuiApp.getApp().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String kept = preferences.getString(KEY, null);
        if (kept == null) {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            kept = Base64.encodeToString(generator.generateKey().getEncoded(), Base64.NO_WRAP);
            preferences.edit().putString(KEY, kept).commit();
        }
        return new SecretKeySpec(Base64.decode(kept, Base64.NO_WRAP), "AES");
    }

    private static byte[] readUpTo(InputStream in, int length) throws IOException {
        byte[] bytes = new byte[length];
        int read = 0;
        for (int n; read < length && (n = in.read(bytes, read, length - read)) > 0; ) {
            read += n;
        }
        return read == length ? bytes : Arrays.copyOf(bytes, read);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }
}
