// Stand-in for Flutter's v1 embedding (io.flutter), which no registry here serves. The Flutter
// engine is not rebuilt here: nothing is loaded.
package io.flutter.view;

import android.content.Context;

public final class FlutterMain {
    private FlutterMain() {
    }

    public static void startInitialization(Context context) {
    }
}
