// Stand-in for JPush's core (cn.jiguang): whether the user allows the SDK to collect data.
package cn.jiguang.api.utils;

import android.content.Context;

public final class JCollectionAuth {
    private JCollectionAuth() {
    }

    public static void setAuth(Context context, boolean auth) {
    }
}
