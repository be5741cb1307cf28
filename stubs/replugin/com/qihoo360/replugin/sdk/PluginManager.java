// Stand-in for the RePlugin plug-in update SDK (com.qihoo360.replugin.sdk): its start.
package com.qihoo360.replugin.sdk;

import android.content.Context;

public final class PluginManager {
    private PluginManager() {
    }

    public static void init(Context context) {
        if (context != null) {
            a_2.a(context);
        }
    }
}
