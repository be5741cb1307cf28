package zenmeto.cn.powerbabe.mail.utils;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.lanvalor.xhcommonlib.utils.Cxt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the mail screens: where attachments are downloaded to, their type, and opening and
 * sharing them with other apps.
 */
public class FileUtils {

    public static String getMIMEType(File file) {
        String type = MediaFile.getMimeType(file.getName());
        return type.isEmpty() ? "*/*" : type;
    }

    /**
     * Attachments go to the app's files folder under mail/, named by the last part of their
     * address: "files/a/report.pdf" is saved as mail/report.pdf.
     */
    public static String getDownloadPath(String url) {
        File dir = new File(Cxt.get().getExternalFilesDir(null) != null ? Cxt.get().getExternalFilesDir(null) : Cxt.get().getFilesDir(), "mail");
        // The downloader writes into the folder and makes none itself.
        dir.mkdirs();
        return new File(dir, url.substring(url.lastIndexOf('/') + 1)).getPath();
    }

    public static boolean downloadFileExist(String url) {
        return new File(getDownloadPath(url)).isFile();
    }

    /**
     * The file behind a picked or stored content address: a file address is used as it is,
     * anything else is copied into the cache under its display name.
     */
    public static File getFile(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
        }
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        name = new File(name).getName();
        File file = new File(new File(context.getCacheDir(), "mail"), name);
        file.getParentFile().mkdirs();
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            return null;
        }
        return file;
    }

    public static void openAndroidFile(Context context, String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getUri(file), getMIMEType(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void shareImage(String path, Context context) {
        share(context, new File(path), "image/*");
    }

    public static void shareFile(String path) {
        File file = new File(path);
        share(Cxt.get(), file, getMIMEType(file));
    }

    /**
     * Shares an attachment that is not downloaded as a text: its name, type, size and address.
     */
    public static void shareLink(String title, String type, String url, long size) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, title + " (" + type + ", " + size + "B)\n" + url);
        Cxt.get().startActivity(Intent.createChooser(intent, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static void share(Context context, File file, String type) {
        Uri uri = getUri(file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setClipData(ClipData.newRawUri(file.getName(), uri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, file.getName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static Uri getUri(File file) {
        Context context = Cxt.get();
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
