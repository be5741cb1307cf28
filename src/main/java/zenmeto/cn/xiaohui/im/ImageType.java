/*
 * Matches a path against six lowercase image suffixes, case-sensitively; null or empty paths
 * return false.
 */
package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;

public class ImageType {
	private static String[] imagesSuffix = { ".bmp", ".jpg", ".png", ".jpeg",
			".webp", ".gif" };

	public static boolean isImage(String path) {
		if (!TextUtils.isEmpty(path)) {
			for (String suffix : imagesSuffix) {
				if (path.endsWith(suffix)) {
					return true;
				}
			}
		}
		return false;
	}
}
