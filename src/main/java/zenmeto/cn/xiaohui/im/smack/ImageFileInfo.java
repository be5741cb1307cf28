/*
 * Plain mutable holder that adds original and thumbnail pixel sizes, a thumbnail name and two
 * thumbnail URLs to the inherited FileInfo data; each accessor only reads or writes its own field,
 * with no checks or derived values.
 */
package zenmeto.cn.xiaohui.im.smack;

/**
 * 上传后的图片信息，带缩略图和尺寸
 */
public class ImageFileInfo extends FileInfo {
    /**
     * The four sizes start at 0 and the three strings at null, so a reader cannot tell an unset
     * size from a real zero.
     */
    private int width;
    private int height;
    private int thumbWidth;
    private int thumbHeight;
    private String thumbName;
    private String thumbUrl;
    private String thumbSrcUrl;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getThumbWidth() {
        return thumbWidth;
    }

    public void setThumbWidth(int thumbWidth) {
        this.thumbWidth = thumbWidth;
    }

    public int getThumbHeight() {
        return thumbHeight;
    }

    public void setThumbHeight(int thumbHeight) {
        this.thumbHeight = thumbHeight;
    }

    public String getThumbName() {
        return thumbName;
    }

    public void setThumbName(String thumbName) {
        this.thumbName = thumbName;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getThumbSrcUrl() {
        return thumbSrcUrl;
    }

    public void setThumbSrcUrl(String thumbSrcUrl) {
        this.thumbSrcUrl = thumbSrcUrl;
    }
}
