/*
 * Resolves Intents that come from outside the app against the manifest through the package
 * manager, and checks which activity handles each one. It then launches that activity through
 * AppScreen and checks the screen it leads to. Both tests log in first.
 */
package zenmeto.cn.xiaohui.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity;
import zenmeto.cn.xiaohui.common.SchemeFilterActivity;
import zenmeto.cn.xiaohui.main.AppScreen;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.user.AboutActivity;

/**
 * The ways in from outside the app, for a logged-in user: a xiaohui:// link opens the screen its
 * route names; a file sent from another app goes through the start screen to the conversation
 * picker, with its path.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryPointsTest {
    @Rule
    public final LoginRule login = new LoginRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void linkOpensTheScreenOfItsRoute() throws Exception {
        login.logIn();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("xiaohui://schemas.zenmeto.cn/me/about")).setPackage(app.getPackageName());
        ComponentName handler = link.resolveActivity(app.getPackageManager());
        assertEquals(SchemeFilterActivity.class.getName(), handler.getClassName());

        // setComponent pins the resolved handler. SchemeFilterActivity must turn the route
        // /me/about into a start of AboutActivity.
        AppScreen.launch(link.setComponent(handler));

        // peek does not take the Intent, so the get below still returns the same one.
        LoginRule.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(AboutActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sentFileReachesTheConversationPicker() throws Exception {
        login.logIn();
        File file = new File(app.getCacheDir(), "report.txt");
        // A real file is written in the cache directory so the stream URI points at existing
        // content.
        Files.write(file.toPath(), "quarterly".getBytes());
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
                .setPackage(app.getPackageName());
        ComponentName handler = send.resolveActivity(app.getPackageManager());
        assertEquals(ShareActivity.class.getName(), handler.getClassName());

        AppScreen screen = AppScreen.launch(send.setComponent(handler));
        // The start screen goes on to the picker only after this button is tapped.
        screen.tap("立即体验");

        screen.waitFor(ShareConversationListActivity.class);
        assertEquals(ShareConversationListActivity.class, screen.top().getClass());
        // The file URI sent in EXTRA_STREAM reaches the picker as the file's absolute path in
        // "share_filepath".
        assertEquals(file.getAbsolutePath(), screen.top().getIntent().getStringExtra("share_filepath"));
    }
}
