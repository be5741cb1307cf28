// Stand-in for RePlugin (com.qihoo360.replugin), which no registry here serves: the plug-in host.
// Plug-ins (separate APKs loaded at run time) are not rebuilt here: none is installed, and none
// can be. Starting a plug-in's activity goes through the host's event callbacks (which tell the
// user that the feature is not there), then reports that nothing was started.
package com.qihoo360.replugin;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.replugin.model.PluginInfo;
import com.qihoo360.replugin.packages.PluginRunningList;

import java.util.ArrayList;
import java.util.List;

public final class RePlugin {
    private static RePluginConfig sConfig = new RePluginConfig();

    private RePlugin() {
    }

    public static final class App {
        private App() {
        }

        public static void attachBaseContext(Application application, RePluginConfig config) {
            sConfig = config;
        }

        public static void onCreate() {
        }
    }

    /** Adds a signature that plug-ins may carry; there are no plug-ins to check here. */
    public static boolean addCertSignature(String signature) {
        return true;
    }

    public static void enableDebugger(Context context, boolean enable) {
    }

    /** An intent for the plug-in's component. */
    public static Intent createIntent(String pluginName, String className) {
        return new Intent().setComponent(new ComponentName(pluginName, className));
    }

    /** Always null: no plug-in is installed. */
    public static PluginInfo getPluginInfo(String pluginName) {
        return null;
    }

    public static List<PluginInfo> getPluginInfoList() {
        return new ArrayList<>();
    }

    public static PluginRunningList getRunningPlugins() {
        return new PluginRunningList();
    }

    /** False: the plug-in is not there, so nothing starts (the host's callbacks hear of it first). */
    public static boolean startActivity(Context context, Intent intent) {
        RePluginEventCallbacks callbacks = sConfig.getEventCallbacks();
        if (callbacks != null) {
            callbacks.onStartActivityBefore(context, intent);
        }
        return false;
    }

    public static boolean startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
        RePluginEventCallbacks callbacks = sConfig.getEventCallbacks();
        if (callbacks != null) {
            callbacks.startActivityForResultBefore(activity, intent, requestCode, options);
        }
        return false;
    }
}
