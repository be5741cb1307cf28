// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry here serves: its start.
package com.baidu.mapapi;

import android.content.Context;

public final class SDKInitializer {
    private SDKInitializer() {
    }

    public static void initialize(Context context) {
    }
}
