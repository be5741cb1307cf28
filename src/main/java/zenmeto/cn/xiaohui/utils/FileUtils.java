package zenmeto.cn.xiaohui.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Local files of chat messages: their size, sharing them with other apps, and the web view's
 * cache folder.
 */
public class FileUtils {

    public static boolean isFile(String path) {
        return path != null && !path.isEmpty() && new File(path).isFile();
    }

    /**
     * The file's size in bytes; 0 when it is missing.
     */
    public static long getFileSize(String path) {
        return isFile(path) ? new File(path).length() : 0;
    }

    /**
     * Offers the file to the apps that can take it, through the app's file provider.
     */
    public static void shareWithOtherApp(Context context, String path) {
        if (!isFile(path)) {
            return;
        }
        File file = new File(path);
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType == null ? "*/*" : mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, file.getName()));
    }

    /**
     * The folder the web views keep their application cache in.
     */
    public static String getWebviewAppCachePath() {
        File dir = new File(com.lanvalor.xhcommonlib.utils.Cxt.get().getCacheDir(), "webview_app_cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
