/*
 * SkinInfo is a plain holder filled through setters. Only version and resourcePath can be read
 * back, and each returns null until its setter has run.
 */
package zenmeto.cn.xiaohui.skin;

/**
 * The skin of the user's template (/business/user/skin/info): its version and the zip to download.
 */
public class SkinInfo {
    private String name;
    private String version;
    private String thumbImagePath;
    private String resourcePath;

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setThumbImagePath(String thumbImagePath) {
        this.thumbImagePath = thumbImagePath;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }
}
