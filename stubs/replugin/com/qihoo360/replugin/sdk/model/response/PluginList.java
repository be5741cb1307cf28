// Stand-in for the RePlugin plug-in update SDK (com.qihoo360.replugin.sdk): the dispatch
// service's answer, the plug-ins to update.
package com.qihoo360.replugin.sdk.model.response;

import com.qihoo360.replugin.sdk.model.Plugin;

import java.util.List;

public class PluginList {
    public int errno;
    public String errmsg;
    private List<Plugin> data;

    public boolean isSuccess() {
        return errno == 0;
    }

    public List<Plugin> getData() {
        return data;
    }
}
