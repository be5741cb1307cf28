/*
 * Robolectric tests that drive a mailbox's settings screens against the MailServer rule. A test
 * primes JSON replies with answer(path, json), builds a screen with Robolectric and acts on its
 * views. It then reads back what the screen posted with take(path) and form. Asynchronous outcomes
 * are polled with MailServer.await until a view or the activity reaches the expected state. In one
 * test the rule's dispatcher is wrapped, so the same path can answer differently before and after
 * an update.
 */
package zenmeto.cn.powerbabe.mail.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import zenmeto.cn.powerbabe.mail.MailServer;
import zenmeto.cn.powerbabe.mail.MailTestApp;
import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.model.entity.Mail;

/** A mailbox's settings: the list and its switches, its own page (default, name) and reminders. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MailTestApp.class)
public class MailboxSettingsTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own rule and
     * starts with no primed replies.
     */
    @Rule
    public MailServer mail = new MailServer();

    /**
     * Builds the mailbox the info screen receives as its "data" extra. Its fields reappear in this
     * order in the form posted to updateDefaultMailAccount: id=7, chatServerId=42, imUserName,
     * mailAccount (with @ encoded as %40), mailPassword, then defaultMailAccount=true.
     */
    private static Mail bob() {
        Mail mail = new Mail();
        mail.id = "7";
        mail.chatserverId = 42L;
        mail.imUserName = "alice";
        mail.mailAccount = "bob@example.com";
        mail.mailPassword = "secret";
        return mail;
    }

    @Test
    public void settingsListTheMailboxesAndSwitchNewMailNotice() throws Exception {
        // A list with one entry, so the adapter count awaited below settles at 1.
        mail.answer("/mailConf/getMailConfByImUserName", "{\"msgCode\":100,\"data\":[{\"id\":\"7\",\"mailAccount\":\"bob@example.com\"}]}");
        // setup() takes the activity through create, start and resume before any view is read.
        MailSettingActivity activity = Robolectric.buildActivity(MailSettingActivity.class).setup().get();

        // The list is fetched by the user name alone; no other field goes in the form.
        assertEquals("imUserName=alice", MailServer.form(mail.take("/mailConf/getMailConfByImUserName")));
        RecyclerView list = activity.findViewById(R.id.rvMailAccount);
        // Waits until the reply has reached the adapter; the count of 1 matches the single entry
        // primed above.
        MailServer.await(() -> list.getAdapter().getItemCount() == 1);
        // The notice setting is posted as on (receive=1) for chat server 42 before the switch is
        // touched.
        assertEquals("chatServerId=42&receive=1", MailServer.form(mail.take("/mailConf/updateMailConfReceive")));
        ((Switch) activity.findViewById(R.id.switchMailNotificationSetting)).setChecked(false);

        // Unchecking the switch posts receive=0 for the same chat server.
        assertEquals("chatServerId=42&receive=0", MailServer.form(mail.take("/mailConf/updateMailConfReceive")));
        // With notices off, the night setting row is removed from layout (GONE), not just made
        // invisible.
        assertEquals(View.GONE, activity.findViewById(R.id.llMailNightSetting).getVisibility());
    }

    @Test
    public void aMailboxBecomesTheDefaultOne() throws Exception {
        // The first check names mailbox 3, not the mailbox whose page is opened below.
        mail.answer("/mail/check", "{\"code\":200,\"data\":[{\"data\":{\"id\":\"3\",\"mailAccount\":\"alice@example.com\"}}]}");
        mail.answer("/mailConf/updateDefaultMailAccount", "{\"msgCode\":100,\"msg\":\"设置成功\"}");
        // Once it is set, the server names this mailbox as the default one.
        Dispatcher served = mail.server.getDispatcher();
        // Wraps the rule's dispatcher rather than replacing it, so every request is still recorded
        // and answered by the original one.
        mail.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // The check is re-primed before delegating, so a check that follows the update
                // already sees mailbox 7.
                if (request.getPath().equals("/mailConf/updateDefaultMailAccount")) {
                    mail.answer("/mail/check", "{\"code\":200,\"data\":[{\"data\":{\"id\":\"7\",\"mailAccount\":\"bob@example.com\"}}]}");
                }
                return served.dispatch(request);
            }
        });
        // The mailbox travels as a Serializable extra under "data".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MailInfoActivity.class).putExtra("data", bob());
        MailInfoActivity activity = Robolectric.buildActivity(MailInfoActivity.class, intent).setup().get();

        // Tapping the default row leads to a /mail/check request and an update request; both are
        // consumed below.
        activity.findViewById(R.id.llMailDefault).performClick();

        // Consumed only; its form is not asserted.
        mail.take("/mail/check");
        assertEquals("id=7&chatServerId=42&imUserName=alice&mailAccount=bob%40example.com&mailPassword=secret&defaultMailAccount=true",
                MailServer.form(mail.take("/mailConf/updateDefaultMailAccount")));
        Switch isDefault = activity.findViewById(R.id.switchMailDefault);
        // Waits for the screen to show this mailbox as the default after the update.
        MailServer.await(isDefault::isChecked);
        // Once it is the default, the switch is also disabled.
        assertFalse(isDefault.isEnabled());
    }

    @Test
    public void aMailboxIsRenamedAndTheNewNameGoesBack() throws Exception {
        // The screen gets the mailbox id and the current name as extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MailInfoInputModifyActivity.class)
                .putExtra("MAIL_ID", "7").putExtra("USER_NICK_NAME", "Bob");
        MailInfoInputModifyActivity activity = Robolectric.buildActivity(MailInfoInputModifyActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.etInput)).setText("Bobby");
        // The sub-action in the toolbar submits the edited name.
        activity.findViewById(R.id.tvSubAction).performClick();

        // Only the id and the new name are posted.
        assertEquals("id=7&name=Bobby", MailServer.form(mail.take("/mailConf/updateName")));
        // After the update the screen finishes itself and hands the new name back under the same
        // extra key it was started with.
        MailServer.await(activity::isFinishing);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("Bobby", shadow.getResultIntent().getStringExtra("USER_NICK_NAME"));
    }

    @Test
    public void reminderSwitchesTurnSendNoticeOff() throws Exception {
        // The primed msg is what the toast is expected to show.
        mail.answer("/mailConf/closeMailSend", "{\"msgCode\":100,\"msg\":\"已关闭\"}");
        // This screen is keyed by "mailId", unlike the rename screen's "MAIL_ID".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MailRemindersettingActivity.class)
                .putExtra("mailId", "7").putExtra("mailAccount", "bob@example.com");
        MailRemindersettingActivity activity = Robolectric.buildActivity(MailRemindersettingActivity.class, intent).setup().get();

        ((Switch) activity.findViewById(R.id.mailsetting_st_newmail)).setChecked(false);

        // Turning new-mail reminders off posts only the mailbox id.
        assertEquals("id=7", MailServer.form(mail.take("/mailConf/closeMailSend")));
        // The wait compares the latest toast against the msg primed for closeMailSend.
        MailServer.await(() -> "已关闭".equals(ShadowToast.getTextOfLatestToast()));
    }
}
