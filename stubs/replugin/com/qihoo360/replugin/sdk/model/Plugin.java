// Stand-in for the RePlugin plug-in update SDK (com.qihoo360.replugin.sdk): a plug-in version and
// where to download it.
package com.qihoo360.replugin.sdk.model;

public class Plugin {
    private String packageName;
    private int versionCode;
    private String src;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
