/*
 * Opens the in-app browser through its route with a URL and a title, and checks the URL the
 * WebView loaded and the title bar's text. It then calls the object registered under the JS
 * interface name directly, as a page script would, and expects the title bar to change.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.until;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenmeto.cn.powerbabe.mail.MailTestApp;
import zenmeto.cn.xiaohui.rc.R;

/** The in-app browser (/h5/webview): the page it loads, and its JS bridge as the page calls it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MailTestApp.class)
public class WebPageTest {

    @Test
    public void theRouteLoadsThePageAndThePageSetsTheTitleThroughTheBridge() throws Exception {
        ARouter.getInstance().build("/h5/webview").withString("url", "https://h5.example/app?a=1")
                .withString("title", "Help").navigation();
        Intent intent = CloudTests.started();
        CommonWebPageActivity page = Robolectric.buildActivity(CommonWebPageActivity.class, intent).setup().get();

        WebView webView = page.findViewById(R.id.webView);
        // startsWith rather than equals leaves room for anything the screen appends to the URL;
        // the message shows the URL actually loaded.
        assertTrue(shadowOf(webView).getLastLoadedUrl(), shadowOf(webView).getLastLoadedUrl().startsWith("https://h5.example/app?a=1"));
        TextView title = page.findViewById(R.id.title_txt);
        // The title from the route extra shows at once, before any page call.
        assertEquals("Help", title.getText().toString());

        ((CommonWebJsObjectInjector) shadowOf(webView).getJavascriptInterface("powerbabe")).setTitle("Orders");
        // The new title is awaited rather than read straight after the bridge call.
        assertTrue(until(() -> "Orders".contentEquals(title.getText())));
    }
}
