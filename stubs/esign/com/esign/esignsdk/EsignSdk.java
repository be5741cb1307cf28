// Stand-in for the esign identity SDK (com.esign.esignsdk), which no registry here serves. An
// identity (sign-in) service is not rebuilt and grants nothing here: its verification page, which
// the server names, is handed to a browser, and whatever is verified is verified by the server.
package com.esign.esignsdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public final class EsignSdk {
    private static final EsignSdk INSTANCE = new EsignSdk();

    private EsignSdk() {
    }

    public static EsignSdk getInstance() {
        return INSTANCE;
    }

    public void init(String key, String license) {
    }

    public void startH5Activity(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "无法打开认证页面", Toast.LENGTH_SHORT).show();
        }
    }
}
