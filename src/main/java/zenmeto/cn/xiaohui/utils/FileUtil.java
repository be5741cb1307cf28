package zenmeto.cn.xiaohui.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import com.lanvalor.xhcommonlib.utils.Cxt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.Locale;

/**
 * Files and folders of the app: log, cache, download and picture paths, copies and sizes.
 */
public class FileUtil {

    /**
     * The app's cache folder, ending with a separator.
     */
    public static String getCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return ensureDir(dir).getAbsolutePath() + File.separator;
    }

    public static String getInfoLogPath(Context context) {
        return ensureDir(new File(logRoot(context), "info")).getAbsolutePath();
    }

    public static String getErrorLogPath(Context context) {
        return ensureDir(new File(logRoot(context), "error")).getAbsolutePath();
    }

    private static File logRoot(Context context) {
        File dir = context.getExternalFilesDir("log");
        return dir != null ? dir : new File(context.getFilesDir(), "log");
    }

    /**
     * The public download folder, ending with a separator.
     */
    public static String getDownloadPath() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        return ensureDir(dir).getAbsolutePath() + File.separator;
    }

    /**
     * The app's own folder in the public download folder, ending with a separator.
     */
    public static String getXiaoHuiDownloadPath() {
        return ensureDir(new File(getDownloadPath(), "xiaohui")).getAbsolutePath() + File.separator;
    }

    /**
     * The public pictures folder where saved images go.
     */
    public static String getGalleryPath() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return ensureDir(dir).getAbsolutePath();
    }

    private static File ensureDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * A new file "<name>.jpg" in the app's image folder.
     */
    public static File createImageFile(Context context, String name) {
        File dir = context.getExternalFilesDir(XiaohuiFolder.IMAGE.getName());
        if (dir == null) {
            dir = new File(context.getFilesDir(), XiaohuiFolder.IMAGE.getName());
        }
        return new File(ensureDir(dir), name + ".jpg");
    }

    /**
     * A new file "<prefix>_<millis>.jpg" in the app's cache folder.
     */
    public static File newFileName(Context context, String prefix) {
        return new File(getCacheDir(context), prefix + "_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * Writes the bitmap as a JPEG to destPath.
     */
    public static boolean compressBitmapToFile(Bitmap bitmap, String destPath) {
        if (bitmap == null || destPath == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(destPath)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies the image into the public pictures folder and registers it with the gallery.
     */
    public static File saveImgToPicture(Context context, String localPath) {
        File src = new File(localPath);
        String suffix = getFileSuffix(src.getName());
        File dst = new File(getGalleryPath(), System.currentTimeMillis() + (suffix.isEmpty() ? ".jpg" : "." + suffix));
        try {
            createTemporaryFile(src, dst);
        } catch (IOException e) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, dst.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, dst.getName());
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return dst;
    }

    /**
     * A new file in the app's cache folder, named after srcFile.
     */
    public static File createTempFile(File srcFile) {
        return new File(getCacheDir(Cxt.get()), System.currentTimeMillis() + "_" + srcFile.getName());
    }

    /**
     * Copies src to dst.
     */
    public static void createTemporaryFile(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    public static boolean isfile(String path) {
        return path != null && !path.isEmpty() && new File(path).isFile();
    }

    /**
     * Deletes the folder's contents and the folder.
     */
    public static void deleteFiles(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFiles(child);
            }
        }
        file.delete();
    }

    /**
     * The extension of a name or URL, lower case and without the dot; "" when it has none.
     */
    public static String getFileSuffix(String name) {
        if (name == null) {
            return "";
        }
        String path = name;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < slash) {
            return "";
        }
        return path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    public static String getFormatSize(long size) {
        return getFormatSize((double) size);
    }

    /**
     * A byte count as "12B", "1.5KB", "3.21MB", "1.2GB" or "1TB".
     */
    public static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + units[unit];
    }
}
