/*
 * Bridge object for a WebView page, letting page script call close() to finish the hosting
 * activity.
 */
package zenmeto.cn.xiaohui.embed;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

public class EmbedAppJsObject {

    private final Activity activity;

    public EmbedAppJsObject(Activity activity) {
        this.activity = activity;
    }

    /**
     * The annotation makes this method callable from page script once the object is added to a
     * WebView as a JavaScript interface.
     */
    @JavascriptInterface
    @Keep
    public void close() {
        activity.finish();
    }
}
