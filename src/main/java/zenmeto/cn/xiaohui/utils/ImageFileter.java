package zenmeto.cn.xiaohui.utils;

import java.util.Locale;

/**
 * Tells image files apart by their extension.
 */
public class ImageFileter {

    private static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};

    /**
     * Whether the extension (with its dot, any case) is an image's.
     */
    public boolean accept(String suffix) {
        if (suffix == null) {
            return false;
        }
        String lower = suffix.toLowerCase(Locale.ROOT);
        for (String image : IMAGE_SUFFIXES) {
            if (image.equals(lower)) {
                return true;
            }
        }
        return false;
    }
}
