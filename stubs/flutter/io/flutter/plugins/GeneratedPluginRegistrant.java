// Stand-in for the class that Flutter's tools generate to register a Flutter module's plug-ins;
// there is no module here, so no plug-in.
package io.flutter.plugins;

import io.flutter.app.FlutterPluginRegistry;

public final class GeneratedPluginRegistrant {
    private GeneratedPluginRegistrant() {
    }

    public static void registerWith(FlutterPluginRegistry registry) {
    }
}
