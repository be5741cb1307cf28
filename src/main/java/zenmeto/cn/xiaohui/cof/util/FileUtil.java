package zenmeto.cn.xiaohui.cof.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * The notice board's file helpers, beside the app's own (zenmeto.cn.xiaohui.utils.FileUtil).
 */
public class FileUtil extends zenmeto.cn.xiaohui.utils.FileUtil {

    public static final int TYPE_OTHER = 0;
    public static final int TYPE_JPG = 1;
    public static final int TYPE_PNG = 2;
    public static final int TYPE_GIF = 3;

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Makes the app's cache folder (once init has given the context).
     */
    public static void cretFile() {
        if (appContext != null) {
            getCacheDir(appContext);
        }
    }

    /**
     * The kind of image a file name tells: TYPE_JPG, TYPE_PNG, TYPE_GIF or TYPE_OTHER.
     */
    public static int getFileType(String fileName) {
        String suffix = fileName == null ? "" : fileName.toLowerCase(Locale.ROOT);
        if (suffix.endsWith(".png")) {
            return TYPE_PNG;
        } else if (suffix.endsWith(".jpg") || suffix.endsWith(".jpeg")) {
            return TYPE_JPG;
        } else if (suffix.endsWith(".gif")) {
            return TYPE_GIF;
        }
        return TYPE_OTHER;
    }

    public static boolean deleteFile(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
