// Stand-in for Flutter's v1 embedding (io.flutter): the engine behind a FlutterView (none here).
package io.flutter.view;

public class FlutterNativeView {
}
