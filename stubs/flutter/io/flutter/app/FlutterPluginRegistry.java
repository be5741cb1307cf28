// Stand-in for Flutter's v1 embedding (io.flutter): the plug-ins of a Flutter view (none here).
package io.flutter.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.flutter.view.FlutterNativeView;
import io.flutter.view.FlutterView;

public class FlutterPluginRegistry {
    public FlutterPluginRegistry(FlutterNativeView nativeView, Context context) {
    }

    public void attach(FlutterView view, Activity activity) {
    }

    public void detach() {
    }

    /** Whether a plug-in took the result: none does. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
