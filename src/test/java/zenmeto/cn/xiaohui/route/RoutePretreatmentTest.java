package zenmeto.cn.xiaohui.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import zenmeto.cn.xiaohui.cloudaccount.CommonWebPageActivity;
import zenmeto.cn.xiaohui.im.contacts.IMContactsActivity;
import zenmeto.cn.xiaohui.im.groupchat.discuss.CreateTopicActivity;
import zenmeto.cn.xiaohui.main.LoginRule;

/**
 * Command links that the route pretreatment chain (/command/execute, which ARouter asks before each
 * route) takes over: the help center opens its page in the app's web screen, the address list the
 * contacts (those of a user of the public edition, as the test user is), and creating a group the
 * topic group screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RoutePretreatmentTest {
    @Rule
    public final LoginRule login = new LoginRule();

    @Test
    public void commandLinksOpenTheirScreens() throws Exception {
        login.logIn();
        Application app = RuntimeEnvironment.getApplication();
        Routes.restart(app);
        Activity top = Robolectric.buildActivity(Activity.class).setup().get();

        ARouter.getInstance().build(Uri.parse("xiaohui://schemas.zenmeto.cn/me/help")).navigation(top);
        assertTrue(next(app, CommonWebPageActivity.class).getStringExtra("url").startsWith("https://help.example/"));
        ARouter.getInstance().build(Uri.parse("xiaohui://schemas.example/im/address_list")).navigation(top);
        next(app, IMContactsActivity.class);
        ARouter.getInstance().build(Uri.parse("xiaohui://schemas.example/im/create_group")).navigation(top);
        next(app, CreateTopicActivity.class);
    }

    @Test
    public void theAddressListLinkWithoutAContextOpensTheContacts() throws Exception {
        login.logIn();
        Application app = RuntimeEnvironment.getApplication();
        Routes.restart(app);

        // No context given: the pretreatment starts the screen from the application's.
        ARouter.getInstance().build(Uri.parse("xiaohui://schemas.example/im/address_list")).navigation();
        next(app, IMContactsActivity.class);
    }

    /** The next activity started (routes' interceptors run off the main thread), of the given class. */
    private static Intent next(Application app, Class<? extends Activity> type) throws InterruptedException {
        AtomicReference<Intent> started = new AtomicReference<>();
        LoginRule.await(() -> started.get() != null || started.compareAndSet(null, shadowOf(app).getNextStartedActivity()) && started.get() != null);
        assertEquals(type.getName(), started.get().getComponent().getClassName());
        return started.get();
    }
}
