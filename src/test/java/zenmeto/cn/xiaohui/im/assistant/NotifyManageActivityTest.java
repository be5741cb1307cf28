/*
 * Drives the notification settings screen against a MockWebServer dispatcher that answers every
 * path and logs setting requests into a queue, which the tests poll in order. The first test
 * follows the route to the intent it started and builds the screen from that intent. It then
 * checks that the listed settings show inverted and that turning a switch off sends its setting as
 * true. The second test refuses the set call and waits for the switch to return. waitFor idles the
 * main looper until a switch reaches the expected state or 30 seconds pass.
 */
package zenmeto.cn.xiaohui.im.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/**
 * The IM assistant's notification settings, opened from Settings by "/im/notify": the switches
 * show the chat server's settings (a set flag silences the notice), and a toggle is sent back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class NotifyManageActivityTest {

    /**
     * Supplies the mock chat server under /chat and the login used in setUp.
     */
    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");
    private final MockWebServer server = chat.server;
    /**
     * Holds setting requests as "path body", in the order the dispatcher saw them; the dispatcher
     * runs on the server's thread, hence a blocking queue.
     */
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();

    @Before
    public void setUp() {
        // Each test starts logged in, with robot1 as the robot name.
        UserService users = chat.logInMe(null);
        users.getCurrentUserDao().save(UserService.USER_IM_ROBOT_NAME, "robot1");
    }

    @Test
    public void theSwitchesShowTheServersSettingsAndAToggleIsSent() throws Exception {
        // Every path that is not the setting list gets a bare code 0, so the screen's other
        // requests are answered too.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only setting calls are recorded, so the first polled entry is the list request.
                if (request.getPath().contains("/chat/setting/")) {
                    requests.add(request.getPath() + " " + request.getBody().readUtf8());
                }
                // With setting 4 true and setting 6 false, the login-error switch is expected off
                // and the meeting switch on.
                return new MockResponse().setBody(request.getPath().contains("/chat/setting/list")
                        ? "{\"code\":0,\"setting\":{\"4\":\"true\",\"6\":\"false\"}}" : "{\"code\":0}");
            }
        });
        // ARouter starts the screen through the application, so the test looks for the started
        // intent rather than a live screen.
        ARouter.getInstance().build("/im/notify").navigation();
        Intent started = null;
        // Polls every 20 ms for up to 30 s, idling the main looper so that posted work runs before
        // the application's started activities are checked.
        for (long end = System.currentTimeMillis() + 30_000; started == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the route started no screen within 30 s", started);
        assertEquals(NotifyManageActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the start, so the screen is built from the recorded intent.
        Activity activity = Robolectric.buildActivity(NotifyManageActivity.class, started).setup().get();
        CompoundButton loginError = activity.findViewById(R.id.switch_im_notify_login_error_enable);
        CompoundButton meeting = activity.findViewById(R.id.switch_im_notify_meeting_enable);
        // Waits until the list answer has been applied to the switches.
        waitFor(meeting, true);
        assertFalse(loginError.isChecked());
        assertTrue(meeting.isChecked());
        // The queue's first entry is the list call, and it carries the robot name.
        String asked = requests.poll(10, TimeUnit.SECONDS);
        assertTrue(asked, asked.startsWith("/chat/business/user/chat/setting/list") && asked.contains("im_user_name=robot1"));

        // Switching meeting off sends type 6 with value true, the inverse of the switch.
        meeting.setChecked(false);
        String sent = requests.poll(10, TimeUnit.SECONDS);
        assertTrue(sent, sent.startsWith("/chat/business/user/chat/setting/set") && sent.contains("type=6") && sent.contains("value=true"));
    }

    @Test
    public void aToggleTheServerRefusesGoesBack() throws Exception {
        // Replaces setUp's robot1; the set request below is checked only for its type.
        UserService.getInstance().getCurrentUserDao().save(UserService.USER_IM_ROBOT_NAME, "robot2");
        // Here only set calls are recorded, and each is refused with code 500. Every other call,
        // the list included, gets a bare code 0.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().contains("/chat/setting/set")) {
                    requests.add(request.getPath() + " " + request.getBody().readUtf8());
                    return new MockResponse().setBody("{\"code\":500,\"message\":\"busy\"}");
                }
                return new MockResponse().setBody("{\"code\":0}");
            }
        });
        Activity activity = Robolectric.buildActivity(NotifyManageActivity.class).setup().get();
        CompoundButton meeting = activity.findViewById(R.id.switch_im_notify_meeting_enable);
        // The list answer has no settings, and with none the meeting switch is expected on.
        waitFor(meeting, true);
        meeting.setChecked(false);
        // String.valueOf turns a timed-out null poll into "null", so the assert fails instead of
        // throwing.
        assertTrue(String.valueOf(requests.poll(10, TimeUnit.SECONDS)).contains("type=6"));
        // After the refusal the switch must turn back on.
        waitFor(meeting, true);
        assertTrue(meeting.isChecked());
    }

    /**
     * Sleeps 20 ms and idles the main looper each round until the switch matches or 30 s pass. On
     * a timeout, the final assert fails with its message.
     */
    private static void waitFor(CompoundButton button, boolean checked) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; button.isChecked() != checked && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("the switch did not follow the server within 30 s", checked, button.isChecked());
    }
}
