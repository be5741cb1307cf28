/*
 * Starts the chatlet popup from a plain host activity and builds the page from the intent that
 * start recorded. It reaches the page's JavaScript bridge through the shadow WebView under the
 * name $xiaohui. Bridge calls answer by evaluating javascript:<callback>(json) on the page, which
 * is read back as the last evaluated script after the main looper is idled.
 */
package zenmeto.cn.xiaohui.im.chatlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import zenmeto.cn.xiaohui.im.ComplexChatLetJsObject;
import zenmeto.cn.xiaohui.main.AppScreen;
import zenmeto.cn.xiaohui.main.LoginRule;

/**
 * A chatlet's popup page, as a chat card opens it: the page shows the chatlet's content under its
 * title, and the page's bridge answers its calls (the user's token back to the page's callback;
 * close ends the page).
 */
@RunWith(RobolectricTestRunner.class)
public class ComplexChatLetWebViewActivityTest {
    @Rule
    public final LoginRule login = new LoginRule();

    @Test
    public void thePageShowsAndItsBridgeAnswers() throws Exception {
        login.logIn();
        // A plain activity is enough to start from; the start is recorded on its shadow.
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        String content = "<html><body>Approve the export</body></html>";
        // The title "Export approval" and the HTML content given here are what the asserts below
        // check.
        ComplexChatLetWebViewActivity.startChatLetActivity(chat, "c1", "Export", "Export approval", content, "amy@chat.example");
        ComplexChatLetWebViewActivity page = Robolectric.buildActivity(ComplexChatLetWebViewActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        // Lets the posted UI work run before the texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppScreen.texts(page.getWindow().getDecorView()).contains("Export approval"));
        ShadowWebView web = shadowOf(page.getWebView());
        // The content is loaded as data, not from a URL.
        assertEquals(content, web.getLastLoadDataWithBaseURL().data);

        ComplexChatLetJsObject bridge = (ComplexChatLetJsObject) web.getJavascriptInterface("$xiaohui");
        // Asks for the token with onToken as the callback.
        bridge.getNativeData("token", "onToken");
        shadowOf(Looper.getMainLooper()).idle();
        // The answer wraps the logged-in token in code 0 and "success".
        assertEquals("javascript:onToken({\"code\":0,\"message\":\"success\",\"data\":\"" + LoginRule.TOKEN + "\"})", web.getLastEvaluatedJavascript());
        // Closing through the bridge finishes the page.
        bridge.close();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aStopBeforeAnyRecordingAnswersThePage() throws Exception {
        login.logIn();
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        ComplexChatLetWebViewActivity.startChatLetActivity(chat, "c1", "Export", "Export approval", "<html></html>", "amy@chat.example");
        ComplexChatLetWebViewActivity page = Robolectric.buildActivity(ComplexChatLetWebViewActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        ShadowWebView web = shadowOf(page.getWebView());

        ((ComplexChatLetJsObject) web.getJavascriptInterface("$xiaohui")).media("{\"mode\":4}", "onStop");
        shadowOf(Looper.getMainLooper()).idle();
        // The callback still gets an answer: code -1 with "no recording".
        assertEquals("javascript:onStop({\"code\":-1,\"message\":\"no recording\"})", web.getLastEvaluatedJavascript());
    }
}
