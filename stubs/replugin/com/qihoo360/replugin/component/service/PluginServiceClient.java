// Stand-in for RePlugin (com.qihoo360.replugin): a plug-in's services. No plug-in is installed,
// so none starts or stops.
package com.qihoo360.replugin.component.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public final class PluginServiceClient {
    private PluginServiceClient() {
    }

    /** Null: there is no plug-in service to start. */
    public static ComponentName startService(Context context, Intent intent, boolean throwOnFail) {
        return null;
    }

    /** False: there is no plug-in service to stop. */
    public static boolean stopService(Context context, Intent intent) {
        return false;
    }
}
