/*
 * Robolectric tests for sharing text by mail from another screen, and for choosing the mailbox to
 * send from. shareEmail first checks the user's mailboxes on the server. When the check returns
 * one, it starts the write screen with a draft; when the list is empty, it starts the preparation
 * screen from the application. The chooser loads the mailbox list and returns the chosen mailbox
 * as its activity result.
 */
package zenmeto.cn.powerbabe.mail.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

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
import zenmeto.cn.powerbabe.mail.model.entity.Mail;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.ui.message.activity.MailSettingActivity;
import zenmeto.com.utils.XHMailBizUtils;

/** Sharing by mail from other screens, and picking a mailbox for them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MailTestApp.class)
public class ShareTest {
    @Rule
    public MailServer mail = new MailServer();

    @Test
    public void sharingWithADefaultMailboxOpensTheEditorWithThePlainText() throws Exception {
        // The check names mailbox 7, whose id and address become the draft's confId and sender.
        mail.answer("/mail/check", "{\"code\":200,\"data\":[{\"data\":{\"id\":\"7\",\"mailAccount\":\"alice@example.com\"}}]}");

        // A plain Activity hosts the share, so the started intent is read from its shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // HTML goes in and the draft keeps plain text: "<p>Meeting at <b>ten</b></p>" becomes
        // "Meeting at ten".
        XHMailBizUtils.shareEmail(host, 42L, "alice", "<p>Meeting at <b>ten</b></p>");

        // Chat server id and user name are posted exactly as passed to shareEmail.
        assertEquals("chatServerId=42&imUserName=alice", MailServer.form(mail.take("/mail/check")));
        // peek rather than get, so the intent stays queued for the read below.
        MailServer.await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent write = shadowOf(host).getNextStartedActivity();
        assertEquals(WriteMailActivity.class.getName(), write.getComponent().getClassName());
        MailBox draft = (MailBox) write.getSerializableExtra("data");
        assertEquals("7", draft.confId);
        assertEquals("alice@example.com", draft.sendFrom);
        // trim() allows for whitespace around the text left after the tags are removed.
        assertEquals("Meeting at ten", draft.contentText.trim());
    }

    @Test
    public void sharingWithoutAMailboxOffersToSetOneUp() throws Exception {
        mail.answer("/mail/check", "{\"code\":200,\"data\":[]}");

        // The host activity is not kept, because this intent is looked for on the application
        // instead.
        XHMailBizUtils.shareEmail(Robolectric.buildActivity(Activity.class).setup().get(), 42L, "alice", "notice");

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        MailServer.await(() -> app.peekNextStartedActivity() != null);
        Intent prepare = app.getNextStartedActivity();
        assertEquals(PrepareSendEmailActivity.class.getName(), prepare.getComponent().getClassName());
        // The default 0 passed to getIntExtra makes a missing extra fail the assertion.
        assertEquals(1, prepare.getIntExtra("showType", 0));
    }

    @Test
    public void anotherScreenGetsTheChosenMailboxBack() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Two mailboxes, only the second flagged defaultMailAccount; that is the one expected back
        // without any row being picked.
        mail.answer("/mailConf/getMailConfByImUserName", "{\"msgCode\":100,\"data\":[{\"id\":\"3\",\"mailAccount\":\"old@example.com\"},"
                + "{\"id\":\"7\",\"mailAccount\":\"alice@example.com\",\"defaultMailAccount\":true}]}");
        // This is the chooser imported from ui.message.activity. The single-type import wins over
        // the same-named class in this test's own package.
        MailSettingActivity pick = Robolectric.buildActivity(MailSettingActivity.class).setup().get();
        RecyclerView list = pick.findViewById(R.id.demo_list_rv_name);
        MailServer.await(() -> list.getAdapter().getItemCount() == 2);

        // OK is pressed without picking a row.
        pick.findViewById(R.id.btn_ok).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // The result carries the chosen Mail under "email".
        assertEquals("alice@example.com", ((Mail) shadowOf(pick).getResultIntent().getSerializableExtra("email")).mailAccount);
    }
}
