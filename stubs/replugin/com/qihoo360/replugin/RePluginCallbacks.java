// Stand-in for RePlugin (com.qihoo360.replugin): the host's answers to the plug-in framework's
// questions; the host subclasses it.
package com.qihoo360.replugin;

import android.content.Context;

public class RePluginCallbacks {
    protected final Context mContext;

    public RePluginCallbacks(Context context) {
        this.mContext = context;
    }
}
