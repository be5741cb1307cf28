// Stand-in for Flutter's v1 embedding (io.flutter), which no registry here serves. The Flutter
// engine is not rebuilt here: the view says that the page needs it.
package io.flutter.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FlutterView extends FrameLayout {
    private final FlutterNativeView nativeView = new FlutterNativeView();

    public FlutterView(Context context, String route) {
        super(context);
        setBackgroundColor(Color.WHITE);
        TextView message = new TextView(context);
        message.setText("此页面由 Flutter 引擎显示，这里没有该引擎");
        message.setTextColor(Color.DKGRAY);
        message.setGravity(Gravity.CENTER);
        addView(message, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public FlutterNativeView getFlutterNativeView() {
        return nativeView;
    }
}
