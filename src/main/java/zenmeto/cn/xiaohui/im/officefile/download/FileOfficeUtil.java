package zenmeto.cn.xiaohui.im.officefile.download;

import android.text.TextUtils;

import java.io.File;

import com.lanvalor.xhcommonlib.utils.Cxt;

/**
 * The office files fetched for preview: they live in the cache's "office" folder, agentPath names
 * the last one downloaded, and they are deleted when the preview closes (and all of them when the
 * main screen goes).
 */
public final class FileOfficeUtil {

    /** The last office file downloaded, or null. */
    public static String agentPath;

    private FileOfficeUtil() {
    }

    public static File getOfficeDir() {
        File dir = new File(Cxt.get().getCacheDir(), "office");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Deletes the given downloaded file; agentPath is cleared when it names it. */
    public static void deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
        if (TextUtils.equals(path, agentPath)) {
            agentPath = null;
        }
    }

    /** Deletes every downloaded office file. */
    public static void deleteFile() {
        File[] files = getOfficeDir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        agentPath = null;
    }
}
