package zenmeto.cn.powerbabe.mail.utils;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * Tells images and videos apart by the file name's extension.
 */
public class MediaFile {

    public static boolean isImageFileType(String path) {
        return getMimeType(path).startsWith("image/");
    }

    public static boolean isVideoFileType(String path) {
        return getMimeType(path).startsWith("video/");
    }

    static String getMimeType(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        // MimeTypeMap looks up lowercase extensions, so "Photo.JPG" gives "jpg". A name without a
        // dot gives "" and, in the end, an empty type.
        String extension = dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type == null ? "" : type;
    }
}
