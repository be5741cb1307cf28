// Stand-in for RePlugin (com.qihoo360.replugin): what the plug-in framework tells the host; the
// host subclasses it. A "Before" method that returns true has dealt with the start itself.
package com.qihoo360.replugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.replugin.model.PluginInfo;

public class RePluginEventCallbacks {
    public enum InstallResult {
        SUCCEED, FAILED
    }

    protected final Context mContext;

    public RePluginEventCallbacks(Context context) {
        this.mContext = context;
    }

    public void onInstallPluginFailed(String path, InstallResult code) {
    }

    public void onInstallPluginSucceed(PluginInfo info) {
    }

    public boolean onStartActivityBefore(Context context, Intent intent) {
        return false;
    }

    public boolean startActivityForResultBefore(Activity activity, Intent intent, int requestCode, Bundle options) {
        return false;
    }

    public void onStartActivityCompleted(String plugin, String activity, boolean result) {
    }

    public void onPrepareAllocPitActivity(Intent intent) {
    }

    public void onPrepareStartPitActivity(Context context, Intent intent, Intent pittedIntent) {
    }

    public void onActivityDestroyed(Activity activity) {
    }

    public void onBinderReleased() {
    }
}
