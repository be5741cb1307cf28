/*
 * Starts the mail home screen under Robolectric against the mock backend and checks the two
 * layouts it can end in. When the backend returns mailboxes it shows the list. When it returns
 * none it shows the hint panel, whose link starts AddMailActivity. A third test sends three
 * ARouter paths and reads which activity each one starts. Storage read and write permissions are
 * granted to the application before each test.
 */
package zenmeto.cn.powerbabe.mail.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import zenmeto.cn.powerbabe.mail.MailServer;
import zenmeto.cn.powerbabe.mail.MailTestApp;
import zenmeto.cn.powerbabe.mail.R;

/** Mail home (/mail/mine): the user's mailboxes from the backend, or the offer to set one up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MailTestApp.class)
public class MailHomeTest {
    @Rule
    public MailServer mail = new MailServer();

    @Before
    public void storageAllowed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void homeListsTheUsersMailboxes() throws Exception {
        mail.answer("/mailConf/getMailConfByImUserName",
                "{\"msgCode\":100,\"data\":[{\"id\":\"7\",\"mailAccount\":\"alice@example.com\",\"mailTypeName\":\"QQ邮箱\"}]}");

        // setup takes the activity through create, start and resume, and the mailbox request goes
        // out during that.
        MyMailActivity activity = Robolectric.buildActivity(MyMailActivity.class).setup().get();

        // The request carries only the user name that MailServer passed to initParam.
        assertEquals("imUserName=alice", MailServer.form(mail.take("/mailConf/getMailConfByImUserName")));
        RecyclerView list = activity.findViewById(R.id.rvMailList);
        // The adapter fills only after the answer is handled on the main looper, so the count is
        // awaited rather than read at once.
        MailServer.await(() -> list.getAdapter().getItemCount() == 1);
        // With one mailbox, the hint panel is gone and the list's refresh container is visible.
        assertEquals(View.GONE, activity.findViewById(R.id.clHint).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.refreshMailList).getVisibility());
    }

    @Test
    public void withoutMailboxesHomeOffersToSetOneUp() throws Exception {
        mail.answer("/mailConf/getMailConfByImUserName", "{\"msgCode\":100,\"data\":[]}");

        MyMailActivity activity = Robolectric.buildActivity(MyMailActivity.class).setup().get();

        // take makes sure the request went out before the test waits on the hint.
        mail.take("/mailConf/getMailConfByImUserName");
        MailServer.await(() -> activity.findViewById(R.id.clHint).getVisibility() == View.VISIBLE);
        // The click is handled at once on the main thread, so the started activity can be read
        // without idling.
        activity.findViewById(R.id.tvSetEmail).performClick();
        assertEquals(AddMailActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMailRoutesOpenTheirScreens() throws Exception {
        // Each path maps to one screen; routeTo takes the started activity off the application's
        // queue, so each call sees only the one it caused.
        assertEquals(MyMailActivity.class.getName(), routeTo("/mail/mine"));
        assertEquals(PrepareSendEmailActivity.class.getName(), routeTo("/mail/prepare/send"));
        assertEquals(NoticeShareMailActivity.class.getName(), routeTo("/mail/notice/share"));
    }

    /** The screen that ARouter starts for the path (its interceptors run on ARouter's own threads). */
    static String routeTo(String path) throws InterruptedException {
        ARouter.getInstance().build(path).navigation();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The start can arrive after navigation returns, so the queue is peeked while the main
        // looper is idled; get then removes that entry.
        MailServer.await(() -> app.peekNextStartedActivity() != null);
        return app.getNextStartedActivity().getComponent().getClassName();
    }
}
