/*
 * Robolectric tests for adding a mailbox and editing its servers against the MailServer rule. Each
 * test fills a screen's fields, triggers its submit and reads the posted form with take and form.
 * Most assertions check runs of the form with startsWith, contains and endsWith rather than the
 * whole body. Fields between the checked runs are therefore free to change. Tab fragments are
 * reached through the activity's fragment manager and filled through setText. The Exchange form is
 * hosted in a bare FragmentActivity and submitted by calling getType directly.
 */
package zenmeto.cn.powerbabe.mail.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Switch;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import zenmeto.cn.powerbabe.mail.MailServer;
import zenmeto.cn.powerbabe.mail.MailTestApp;
import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.ui.fragment.ExchangeFragment3;

/** Setting up a mailbox: by account and password, by a server tab, and editing its servers later. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MailTestApp.class)
public class MailboxSetupTest {
    @Rule
    public MailServer mail = new MailServer();

    @Test
    public void aNewMailboxIsAddedAndBecomesTheDefaultWhenThereIsNone() throws Exception {
        // An empty list means no mailbox exists yet, which is the case where the new one is posted
        // as the default.
        mail.answer("/mail/check", "{\"code\":200,\"data\":[]}");
        mail.answer("/mail/v2/add", "{\"code\":200,\"message\":\"添加成功\"}");
        AddMailActivity activity = Robolectric.buildActivity(AddMailActivity.class).setup().get();

        ((EditText) activity.findViewById(R.id.etAccount)).setText("bob@example.com");
        ((EditText) activity.findViewById(R.id.etPassword)).setText("secret");
        // Submitting leads to a check request and an add request, both consumed below.
        activity.findViewById(R.id.tvSubmit).performClick();

        mail.take("/mail/check");
        String added = MailServer.form(mail.take("/mail/v2/add"));
        // A new mailbox is posted with an empty id ("id=" followed directly by "&"). chatServerId
        // and imUserName are not entered on this screen but still appear first.
        assertTrue(added, added.startsWith("id=&chatServerId=42&imUserName=alice&mailAccount=bob%40example.com&mailPassword=secret&"));
        // With only account and password given, the send protocol is still posted as smtp.
        assertTrue(added, added.contains("&sendProtocol=smtp&"));
        // true here because the check returned no mailbox.
        assertTrue(added, added.endsWith("&defaultMailAccount=true"));
        // The screen closes itself after the add.
        MailServer.await(activity::isFinishing);
    }

    @Test
    public void theImapTabPostsItsServerSettings() throws Exception {
        // No reply is primed; this test reads only the request, not its outcome.
        SerSettingActivity activity = Robolectric.buildActivity(SerSettingActivity.class).setup().get();
        // Takes index 0 of the fragment manager's list as the IMAP tab, so this relies on that tab
        // being the first one added.
        Fragment imap = activity.getSupportFragmentManager().getFragments().get(0);
        setText(imap, R.id.etAccount, "bob@example.com");
        setText(imap, R.id.etReceiverServer, "imap.example.com");
        setText(imap, R.id.etReceiverUserName, "bob");
        setText(imap, R.id.etReceiverPassword, "secret");
        setText(imap, R.id.etReceiverPort, "993");
        setText(imap, R.id.etSenderServer, "smtp.example.com");
        setText(imap, R.id.etSenderPort, "465");
        ((Switch) imap.requireView().findViewById(R.id.switchSenderSSL)).setChecked(false);

        // The submit belongs to the activity, not the tab, yet posts the tab's fields.
        activity.findViewById(R.id.tvSubAction).performClick();

        String added = MailServer.form(mail.take("/mail/v2/add"));
        assertTrue(added, added.contains("&mailAccount=bob%40example.com&mailPassword=secret&"));
        // This tab posts imap as the receive protocol and smtp as the send protocol, with hosts,
        // user name and ports as typed.
        assertTrue(added, added.contains("&receiveProtocol=imap&receiveHost=imap.example.com&receiveAccount=bob&receivePassword=secret&receivePort=993&receiveSsl=true&sendProtocol=smtp&sendHost=smtp.example.com&"));
        assertTrue(added, added.contains("&sendPort=465&sendSsl=false&"));
        // Unlike the account-and-password screen, this path posts defaultMailAccount=false.
        assertTrue(added, added.endsWith("&defaultMailAccount=false"));
    }

    @Test
    public void theExchangeFormPostsItsAccountAsTheMailAccount() throws Exception {
        // A bare FragmentActivity hosts the fragment, so no screen of the app is involved.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // newInstance(2) and getType(2) are given the same number; getType drives the submit
        // instead of a button.
        ExchangeFragment3 exchange = ExchangeFragment3.newInstance(2);
        // commitNow attaches the fragment synchronously, so requireView in setText works on the
        // next lines.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, exchange).commitNow();
        setText(exchange, R.id.exc_et_user, "bob@example.com");
        // A domain-style user name; it is posted as receiveAccount with the backslash encoded as
        // %5C.
        setText(exchange, R.id.exc_et_username, "corp\\bob");
        setText(exchange, R.id.exc_et_pwd, "secret");

        exchange.getType(2);

        String added = MailServer.form(mail.take("/mail/v2/add"));
        // The address field goes in as mailAccount, separate from the receive account asserted
        // next.
        assertTrue(added, added.contains("&mailAccount=bob%40example.com&mailPassword=secret&"));
        assertTrue(added, added.contains("&receiveAccount=corp%5Cbob&receivePassword=secret&"));
    }

    @Test
    public void aMailboxsServersAreLoadedThenUpdated() throws Exception {
        // A POP3 configuration whose loaded fields are expected back in the update form.
        mail.answer("/mailConf/findById", "{\"msgCode\":100,\"data\":{\"id\":\"7\",\"mailAccount\":\"bob@example.com\","
                + "\"receiveProtocol\":\"pop3\",\"receiveHost\":\"pop.example.com\",\"receiveAccount\":\"bob\",\"receivePassword\":\"secret\","
                + "\"receivePort\":\"995\",\"receiveSsl\":true,\"sendProtocol\":\"smtp\",\"sendHost\":\"smtp.example.com\",\"sendAccount\":\"bob\","
                + "\"sendPassword\":\"secret\",\"sendPort\":\"465\",\"sendSsl\":true,\"mailType\":\"0\",\"mailTypeName\":\"其他邮箱\"}}");
        mail.answer("/mailConf/update", "{\"msgCode\":100,\"msg\":\"修改成功\"}");
        // The screen loads its mailbox by "mailId", posted as id=7.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MailSerSettingActivity.class).putExtra("mailId", "7");
        MailSerSettingActivity activity = Robolectric.buildActivity(MailSerSettingActivity.class, intent).setup().get();

        assertEquals("id=7", MailServer.form(mail.take("/mailConf/findById")));
        EditText host = activity.findViewById(R.id.imap_et_recser);
        // The host field is filled from the findById reply, so the test waits for the loaded value
        // before editing it.
        MailServer.await(() -> "pop.example.com".equals(host.getText().toString()));
        host.setText("pop2.example.com");
        // The toolbar's setting item submits the update.
        activity.findViewById(R.id.toolbar_setting).performClick();

        String updated = MailServer.form(mail.take("/mailConf/update"));
        // Only the edited host differs; protocol and account are kept as loaded.
        assertTrue(updated, updated.contains("&receiveProtocol=pop3&receiveHost=pop2.example.com&receiveAccount=bob&"));
        // mailType and mailTypeName from the load are sent back unchanged, the name form-encoded
        // as UTF-8 bytes.
        assertTrue(updated, updated.contains("&mailType=0&mailTypeName=%E5%85%B6%E4%BB%96%E9%82%AE%E7%AE%B1&"));
        MailServer.await(activity::isFinishing);
    }

    /**
     * requireView throws IllegalStateException if the fragment has no view, so this works only
     * after the fragment is attached.
     */
    private static void setText(Fragment fragment, int id, String text) {
        ((EditText) fragment.requireView().findViewById(id)).setText(text);
    }
}
