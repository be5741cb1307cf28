/*
 * Plain mutable bean with five private fields, each with a getter and a setter, and the implicit
 * no-argument constructor. A field that is never set reads back as null, or as 0 for size.
 */
package zenmeto.cn.xiaohui.im.smack;

/**
 * 上传到聊天服务器后的文件信息（chat/file/upload 的返回）
 */
public class FileInfo {
    private String name;
    private String type;
    private String subType;
    private String url;
    /**
     * A long rather than an int, so values above 2147483647 still fit.
     */
    private long size;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
