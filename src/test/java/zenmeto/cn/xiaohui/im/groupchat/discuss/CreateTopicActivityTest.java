/*
 * Checks that the create-group screen, reached through its ARouter path, hands off to the contact
 * picker. setUp answers every chat-server call with {"code":0} and stores CHAT_SERVER_ENTERPRISE
 * as "true" for the current user. The test routes to the screen, builds it from the started
 * intent, types a group name and taps the sub action. It then polls for an activity started for a
 * result and checks that it targets SelectContactActivity with multi-select on and
 * SELECT_HANDLE_IN_DIFF_ACTIVITY off.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.enterprisecontact.view.activity.SelectContactActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/**
 * Creating a group ("/im/create_group") as an enterprise user: with a name given, "next step"
 * opens the company's member picker, whose choice goes to the create action.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class CreateTopicActivityTest {

    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");

    @Before
    public void setUp() {
        UserService users = chat.logInMe(request -> "{\"code\":0}");
        // The flag is saved through the UserService that logInMe returns, so it is stored for the
        // user just logged in.
        users.getCurrentUserDao().save(UserService.CHAT_SERVER_ENTERPRISE, "true");
    }

    @Test
    public void nextStepOpensTheMemberPickerForTheNamedGroup() throws Exception {
        ARouter.getInstance().build("/im/create_group").navigation();
        Intent started = null;
        // Navigation only records a start intent; the looper is idled every 20 ms for up to 30 s
        // until the application reports it.
        for (long end = System.currentTimeMillis() + 30_000; started == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the route started no screen within 30 s", started);
        // The screen is built from the routed intent so it gets whatever extras the route added.
        Activity activity = Robolectric.buildActivity(CreateTopicActivity.class, started).setup().get();
        ((EditText) activity.findViewById(R.id.etGroupNameInput)).setText("Team");
        activity.findViewById(R.id.tvSubAction).performClick();
        // Starts for a result are recorded on the activity's shadow, not the application's, so the
        // picker is looked for there. The looper is idled in case the click's work is posted
        // rather than run at once.
        ShadowActivity.IntentForResult picker = null;
        for (long end = System.currentTimeMillis() + 30_000; picker == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            picker = shadowOf(activity).getNextStartedActivityForResult();
        }
        assertNotNull("next step started no member picker within 30 s", picker);
        assertEquals(SelectContactActivity.class.getName(), picker.intent.getComponent().getClassName());
        // With a default of false, the extra has to be present and true for this to pass.
        assertTrue(picker.intent.getBooleanExtra("IS_MULTI_SELECT", false));
        // With a default of true, a missing extra fails just as a true one does; only an explicit
        // false passes.
        assertFalse(picker.intent.getBooleanExtra("SELECT_HANDLE_IN_DIFF_ACTIVITY", true));
    }
}
