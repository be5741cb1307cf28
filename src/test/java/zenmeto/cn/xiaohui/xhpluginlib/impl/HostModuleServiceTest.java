/*
 * Calls HostModuleService.call as a plug-in would, after a login through LoginRule, and checks the
 * code, message and data handed to the callback. A private helper stores those three values in a
 * map. Each test reads that map right after the call returns, so the assertions depend on the
 * callback having run by then.
 */
package zenmeto.cn.xiaohui.xhpluginlib.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import zenmeto.cn.xiaohui.main.LoginRule;

/**
 * What a plug-in's call into the host does, through the proxy and the handlers that the app's
 * initialization sets up: type 1 answers the logged-in IM user, type 4 posts the plug-in's
 * notification, and a type that nothing serves is answered "service not found".
 */
@RunWith(RobolectricTestRunner.class)
public class HostModuleServiceTest {
    @Rule
    public final LoginRule login = new LoginRule();
    /**
     * JUnit creates a new test instance per test method, so this map starts empty each time.
     */
    private final Map<String, Object> answer = new HashMap<>();

    @Before
    public void logIn() throws Exception {
        login.logIn();
    }

    private void call(int type, Object param, Map<String, Object> env) {
        HostModuleService.call(type, 0, param, env, (code, msg, data) -> {
            answer.put("code", code);
            answer.put("msg", msg);
            answer.put("data", data);
        });
    }

    @Test
    public void aPluginGetsTheLoggedInImUser() {
        call(1, null, null);

        assertEquals(0, answer.get("code"));
        // The user name joins the IM user and the chat server id with @.
        assertEquals(LoginRule.IM_USER + "@" + LoginRule.CHAT_SERVER_ID, ((Map<?, ?>) answer.get("data")).get("userName"));
    }

    @Test
    public void aPluginsNotificationIsPosted() {
        Map<String, Object> env = new HashMap<>();
        // The id given in env is the id the posted notification is looked up by.
        env.put("id", 5);
        env.put("title", "报表已生成");
        env.put("content", "三月的报表可以下载了");
        call(4, null, env);

        assertEquals(0, answer.get("code"));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getNotification(5);
        assertEquals("报表已生成", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void aTypeNothingServesIsAnsweredNotFound() {
        call(9, null, null);

        // Type 9 has no handler, so it gets code -1 and the fixed message.
        assertEquals(-1, answer.get("code"));
        assertEquals("service not found.", answer.get("msg"));
    }
}
