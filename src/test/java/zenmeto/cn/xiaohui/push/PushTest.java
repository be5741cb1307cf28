/*
 * Sends JPush's broadcast actions to this app and checks what they cause. A registration broadcast
 * leads to the id stored under jpush_token_key in the push token store, and to a request to the
 * portal's login path carrying that id and the IM user. A tapped notification of type 9 starts
 * LoginActivity before login and ChangelogActivity after it. nextStarted waits until an activity
 * start is queued and returns its class name.
 */
package zenmeto.cn.xiaohui.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.main.LoginActivity;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.user.ChangelogActivity;

/**
 * Push through JPush's broadcasts to the receiver the manifest declares: a registration id is
 * reported to the portal for the logged-in user and kept once it is taken; a tapped notification
 * opens the screen of its type, or the login screen when no one is logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Rule
    public final LoginRule login = new LoginRule();

    private final Application app = RuntimeEnvironment.getApplication();

    private void broadcast(String action, String key, String value) {
        // setPackage limits delivery to this app's receivers; the app's package is also added as
        // the category.
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName()).putExtra(key, value));
    }

    private String nextStarted() throws InterruptedException {
        LoginRule.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void registrationIdIsReportedAndKept() throws Exception {
        // The answer is registered before logIn, so the report request meets code 0 whenever it is
        // sent.
        login.answer("/hottub/chatserver/user/login", "{\"code\":0}");
        login.logIn();

        broadcast("cn.jpush.android.intent.REGISTRATION", "cn.jpush.android.REGISTRATION_ID", "reg-42");

        // Storing the id happens asynchronously, so the test waits for it before asserting.
        LoginRule.await(() -> "reg-42".equals(PushManager.getInstance().getPushTokenDao().get("jpush_token_key")));
        assertEquals("reg-42", PushManager.getInstance().getPushTokenDao().get("jpush_token_key"));
        // Other requests, such as the login's own, may have been recorded first; takeRequest is
        // repeated until the portal report turns up, and would block if it never does.
        RecordedRequest report = login.server.takeRequest();
        while (!report.getPath().startsWith("/hottub/chatserver/user/login")) {
            report = login.server.takeRequest();
        }
        // Path and body are joined so the fields are found whether they travel in the query or the
        // form body.
        String sent = report.getPath() + " " + report.getBody().readUtf8();
        assertTrue(sent, sent.contains("platform_token=reg-42") && sent.contains("im_user_name=" + LoginRule.IM_USER));
    }

    @Test
    public void tappedNotificationOpensItsScreenOrTheLogin() throws Exception {
        // No one is logged in yet, so type 9 leads to the login screen.
        broadcast("cn.jpush.android.intent.NOTIFICATION_OPENED", "cn.jpush.android.EXTRA", "{\"T\":9}");
        assertEquals(LoginActivity.class.getName(), nextStarted());

        login.logIn();
        // Clears the starts queued so far so nextStarted sees only the second tap's.
        shadowOf(app).clearNextStartedActivities();
        broadcast("cn.jpush.android.intent.NOTIFICATION_OPENED", "cn.jpush.android.EXTRA", "{\"T\":9}");
        assertEquals(ChangelogActivity.class.getName(), nextStarted());
    }
}
