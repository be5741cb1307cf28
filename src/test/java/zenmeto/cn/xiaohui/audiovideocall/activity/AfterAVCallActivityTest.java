/*
 * Checks the screen shown after a one-to-one call ends, built from the intent
 * AfterAVCallActivity.Companion.start records. The first test checks the name, the domain line and
 * the elapsed time, and that the redial button closes the screen. The second logs a user in on the
 * local chat server and checks that the chat button starts CoupleChatActivity with the other
 * side's full user name.
 */
package zenmeto.cn.xiaohui.audiovideocall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.CoupleChatActivity;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;
import zenmeto.com.xhbizlib.model.call.CallExtra;
import zenmeto.cn.xiaohui.route.Routes;

/**
 * The screen shown when a call ends, as the call's end (CallActionHelper) starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class AfterAVCallActivityTest {
    /**
     * The local chat server that the second test's login runs against.
     */
    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");

    @Test
    public void showsWhoAndHowLongAndRedialsFromThere() {
        Application app = RuntimeEnvironment.getApplication();
        // Route setup is reset before the screen is started through its companion.
        Routes.restart(app);
        CallExtra call = new CallExtra();
        call.setKey("room-1");
        call.setAudio(true);
        call.setTargetUserName("alice");
        // The nickname carries a " #2" suffix, but the screen must show only the part before it.
        call.setTargetNickName("张三 #2");
        call.setTargetAvatar("");
        call.setCurrentImUserName("bob");
        // Starting with 65 seconds must show as 01:05, that is one minute and five seconds, after
        // the ended-call caption.
        AfterAVCallActivity.Companion.start(app, call, 65, "总部");
        // Under Robolectric the start only records the intent, so the activity is built from it by
        // hand.
        Intent intent = shadowOf(app).getNextStartedActivity();
        AfterAVCallActivity screen = Robolectric.buildActivity(AfterAVCallActivity.class, intent).setup().get();

        assertEquals("张三", ((TextView) screen.findViewById(R.id.tvUserName)).getText().toString());
        assertEquals("总部", ((TextView) screen.findViewById(R.id.tvDomainInfo)).getText().toString());
        assertEquals("通话已结束：01:05", ((TextView) screen.findViewById(R.id.tvLastTime)).getText().toString());
        screen.findViewById(R.id.btnRecall).performClick();
        // The redial click's posted work must run before the finish check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void goesToTheChatWithTheOtherSide() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Every login request gets the same answer, making alice (张三) known to the logged-in user.
        UserService users = chat.logInMe(request -> "{\"code\":0,\"im_user_name\":\"alice\",\"nick_name\":\"张三\"}");
        CallExtra call = new CallExtra();
        call.setKey("room-2");
        call.setTargetUserName("alice");
        call.setTargetNickName("张三");
        call.setCurrentImUserName("me");
        // The call names the logged-in user's chat server, so the chat button can resolve the
        // conversation on it.
        call.setChatServerId(users.getCurrentUser().getChatServerId());
        AfterAVCallActivity.Companion.start(app, call, 65, "总部");
        AfterAVCallActivity screen = Robolectric.buildActivity(AfterAVCallActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        screen.findViewById(R.id.btnToChat).performClick();

        Intent[] next = new Intent[1];
        // The lambda needs an effectively final target, so the started intent is captured in a
        // one-slot array while waiting for the chat screen to start.
        LoginRule.await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(CoupleChatActivity.class.getName(), next[0].getComponent().getClassName());
        // The chat is addressed by the target's user name joined with the chat domain.
        assertEquals("alice@pispower.com", next[0].getStringExtra("username"));
    }
}
