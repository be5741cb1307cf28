// Stand-in for RePlugin (com.qihoo360.replugin): an installed plug-in (there are none here).
package com.qihoo360.replugin.model;

import java.io.File;

public class PluginInfo {
    private final String packageName;
    private final int version;
    private final File apkFile;

    public PluginInfo(String packageName, int version, File apkFile) {
        this.packageName = packageName;
        this.version = version;
        this.apkFile = apkFile;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersion() {
        return version;
    }

    public File getApkFile() {
        return apkFile;
    }

    /** Whether the plug-in has been run before. */
    public boolean isUsed() {
        return false;
    }
}
