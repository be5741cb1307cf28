// Stand-in for the RePlugin plug-in update SDK (com.qihoo360.replugin.sdk): downloads and
// installs plug-ins. Plug-ins cannot be installed here, so each download ends at once in error();
// subclasses hear of progress, completion and errors through the protected methods.
package com.qihoo360.replugin.sdk.download;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.qihoo360.replugin.sdk.model.Plugin;

import java.util.List;

public class DownloadEngine {
    public void startDownload(List<Plugin> plugins) {
        for (Plugin plugin : plugins) {
            startDownload(plugin, null);
        }
    }

    /** The tag is handed back with the task; there is no task here. */
    public void startDownload(Plugin plugin, Object tag) {
        error(null, new UnsupportedOperationException("plug-in " + plugin.getPackageName() + " cannot be installed here"));
    }

    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    protected void completed(BaseDownloadTask task) {
    }

    protected void error(BaseDownloadTask task, Throwable e) {
    }
}
