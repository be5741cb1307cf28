/*
 * Holds MIME type strings for image files as shared constants.
 */
package zenmeto.cn.xiaohui.noticeboard;

public class ImageMimeType {
    public static final String JPG = "image/jpg";
    public static final String JEPG = "image/jepg";
    public static final String PNG = "image/png";
}
