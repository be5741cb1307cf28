// Stand-in for the RePlugin plug-in update SDK (com.qihoo360.replugin.sdk; the name is the SDK's
// own, shortened): the installed plug-ins, which are none here.
package com.qihoo360.replugin.sdk.c;

import com.qihoo360.replugin.sdk.model.Plugin;

import java.util.ArrayList;
import java.util.List;

public final class d {
    private d() {
    }

    public static List<Plugin> a() {
        return new ArrayList<>();
    }
}
