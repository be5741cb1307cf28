/*
 * Measures and deletes files for the cache settings. The size helpers walk directories recursively
 * through getFolderSize, and the clean helpers empty them through deleteContents, leaving the
 * cache directories themselves in place. Storage sizes come from StatFs on the data partition, and
 * the format helpers pass byte counts on to FileUtil.
 */
package zenmeto.cn.xiaohui.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.List;

/**
 * Sizes of the app's caches and of the device's storage, and their clearing.
 */
public class CleanDataUtils {

    /**
     * Deletes the contents of the app's internal cache.
     */
    public static boolean cleanInternalCache(Context context) {
        return deleteContents(context.getCacheDir());
    }

    /**
     * Deletes the contents of the app's external cache, when there is one.
     */
    public static boolean cleanExternalCache(Context context) {
        File dir = context.getExternalCacheDir();
        // A device without an external cache counts as cleaned.
        return dir == null || deleteContents(dir);
    }

    /**
     * Deletes the file; true when it is gone afterwards.
     */
    public static boolean deleteFile(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        // A path that no longer exists counts as deleted.
        return !file.exists() || file.delete();
    }

    private static boolean deleteContents(File dir) {
        boolean ok = true;
        // A null or unreadable directory gives no children and is treated as empty, so the result
        // is true.
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // A child directory is emptied first because File.delete removes only empty
                // directories.
                if (child.isDirectory()) {
                    // The &= keeps going after a failure so that as much as possible is deleted,
                    // and the result is false if any delete failed.
                    ok &= deleteContents(child);
                }
                ok &= child.delete();
            }
        }
        return ok;
    }

    /**
     * The app's caches plus the files at the given paths, in bytes.
     */
    public static long getTotalCacheSizeWithBytePath(Context context, List<String> paths) {
        // getFolderSize returns 0 for a null external cache directory, so no separate check is
        // needed here.
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        if (paths != null) {
            for (String path : paths) {
                // Null entries are skipped, and a path that does not exist adds 0.
                if (path != null) {
                    size += getFolderSize(new File(path));
                }
            }
        }
        return size;
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    public static long getTotalInternalMemSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Block count times block size gives bytes, e.g. 1000 blocks of 4096 bytes are 4,096,000
        // bytes; the long getters keep large partitions from overflowing an int.
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    public static long getAvailableInternalMemSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Counts only the blocks free to apps.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public static String getFormatSize(long size) {
        return FileUtil.getFormatSize(size);
    }

    public static String getFormatSize(float size) {
        // The float is widened to double to reach FileUtil's other overload.
        return FileUtil.getFormatSize((double) size);
    }
}
