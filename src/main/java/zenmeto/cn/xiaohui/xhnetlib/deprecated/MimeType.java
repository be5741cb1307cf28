package zenmeto.cn.xiaohui.xhnetlib.deprecated;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

public class MimeType {

    public static String getMimeType(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            // The dot is searched in the whole path, so "a/b.png" gives "png" and then
            // "image/png", while "file." gives an empty extension and falls back.
            int dotPos = filePath.lastIndexOf('.');
            if (0 <= dotPos) {
                String extension = filePath.substring(dotPos + 1);
                final MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                if (extension.length() > 0 && mimeTypeMap.hasExtension(extension)) {
                    return mimeTypeMap.getMimeTypeFromExtension(extension);
                } else {
                    return "";
                }
            }
        }
        return "";
    }
    public static String getMimeTypeCommon(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            int dotPos = filePath.lastIndexOf('.');
            if (0 <= dotPos) {
                String extension = filePath.substring(dotPos + 1);
                final MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                if (extension.length() > 0 && mimeTypeMap.hasExtension(extension)) {
                    return mimeTypeMap.getMimeTypeFromExtension(extension);
                } else {
                    return "*/*";
                }
            }
        }
        return "*/*";
    }
}
