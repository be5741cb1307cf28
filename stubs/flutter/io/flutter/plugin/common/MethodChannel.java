// Stand-in for Flutter's v1 embedding (io.flutter): calls between the app and a Flutter page.
// There is no Dart side here: every call answers, on the main thread, that it is not implemented,
// and no call comes from it.
package io.flutter.plugin.common;

import android.os.Handler;
import android.os.Looper;

import io.flutter.view.FlutterView;

public class MethodChannel {
    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    private final String name;
    private MethodCallHandler handler;

    public MethodChannel(FlutterView view, String name) {
        this.name = name;
    }

    public void invokeMethod(String method, Object arguments, Result callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(callback::notImplemented);
        }
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        this.handler = handler;
    }
}
