package zenmeto.cn.xiaohui.im.enterprisecontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;

import butterknife.internal.ClickDebounce;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.CoupleChatActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;
import zenmeto.cn.xiaohui.route.Routes;

/**
 * A colleague's profile as a chat opens it: the user as the chat server details them shows, and
 * "send message" opens the chat with them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class EnterpriseContactDetailActivityTest {

    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");

    @Before
    public void setUp() {
        Routes.restart(RuntimeEnvironment.getApplication());
        Utils.init(RuntimeEnvironment.getApplication());
        UserService users = UserService.getInstance();
        users.setCurrentUserToken("t1");
        users.setCurrentUserId("u9");
        users.getCurrentUserDao().save(UserService.USER_IM_USER, "me");
        users.getCurrentUserDao().save(UserService.CHAT_SERVER_ENTERPRISE, "true");
        chat.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(request.getPath().contains("/business/user/getuser")
                        ? "{\"code\":0,\"name\":\"amy\",\"nick_name\":\"Amy Lee\",\"im_user_name\":\"amy\",\"position\":\"Sales lead\","
                        + "\"branchs\":\"Sales\",\"email\":\"amy@corp.test\",\"tags\":\"[]\"}"
                        : "{\"code\":0}");
            }
        });
    }

    @Test
    public void theColleaguesDetailsShowAndSendMessageOpensTheChat() throws Exception {
        Activity chatScreen = Robolectric.buildActivity(Activity.class).setup().get();
        EnterpriseContactDetailActivity.goActivity(chatScreen, true, false, "amy@chat.example", "Amy", "amy", null);
        Intent started = shadowOf(chatScreen).getNextStartedActivity();
        EnterpriseContactDetailActivity profile = Robolectric.buildActivity(EnterpriseContactDetailActivity.class, started).setup().get();
        String shown = "";
        for (long end = System.currentTimeMillis() + 10_000; !shown.contains("Amy Lee") && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            shown = texts(profile.getWindow().getDecorView(), new StringBuilder()).toString();
        }
        assertTrue(shown, shown.contains("Amy Lee"));
        ClickDebounce.open();
        profile.findViewById(R.id.ivSendMsg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertNotNull(chat);
        assertEquals(CoupleChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("amy@chat.example", chat.getStringExtra("username"));
    }

    private static StringBuilder texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
