// Stand-in for the RePlugin plug-in update SDK (com.qihoo360.replugin.sdk; the name is the SDK's
// own, shortened): keeps the application context for the SDK.
package com.qihoo360.replugin.sdk;

import android.content.Context;

public final class a_2 {
    private static Context sContext;

    private a_2() {
    }

    public static void a(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context a() {
        return sContext;
    }
}
