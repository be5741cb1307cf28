/*
 * Robolectric test that starts the reply screen with a read mail, serialized to JSON by Gson, in
 * its extras. It then presses send and inspects the request handed to SendMailActivity. At start
 * the subject field holds the original subject with a prefix. In the request, the receiver is the
 * read mail's sender, and the sender is the account passed in. The read content appears inside a
 * blockquote in the reply body. No server reply is primed, and the test stops at the started
 * intent.
 */
package zenmeto.cn.powerbabe.mail.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.Gson;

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
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.model.entity.SendMailReq;

/** Replying to a read mail: the reply goes to its sender, quoting it, through the outbox. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MailTestApp.class)
public class ReplyMailTest {
    @Rule
    public MailServer mail = new MailServer();

    @Test
    public void aReplyGoesToTheSenderWithTheMailQuoted() throws Exception {
        // The read mail: confId ties the reply to mailbox 7, and its sender and receiver swap
        // roles in the reply.
        MailBox read = new MailBox();
        read.confId = "7";
        read.subject = "Hello";
        read.sendFrom = "bob@example.com";
        read.receiveAddress = "alice@example.com";
        read.content = "<div>hi</div>";
        // As LookMailActivity's reply menu starts it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReplyMailActivity.class)
                .putExtra("mailbox", new Gson().toJson(read)).putExtra("mailAccount", "alice@example.com").putExtra("type", 1);
        ReplyMailActivity reply = Robolectric.buildActivity(ReplyMailActivity.class, intent).setup().get();

        // The subject is filled when the screen starts, with a prefix ahead of the original
        // subject.
        assertEquals("回复：Hello", ((EditText) reply.findViewById(R.id.rmail_et_obj)).getText().toString());
        // Send in the toolbar; the request goes out by starting SendMailActivity rather than
        // straight to the server.
        reply.findViewById(R.id.toolbar_settingimg).performClick();
        // ButterKnife takes clicks again once the main thread has run.
        shadowOf(Looper.getMainLooper()).idle();

        // getNextStartedActivity also removes the intent from the shadow's queue.
        Intent outbox = shadowOf(reply).getNextStartedActivity();
        assertEquals(SendMailActivity.class.getName(), outbox.getComponent().getClassName());
        // The request travels as a Serializable extra under "data".
        SendMailReq req = (SendMailReq) outbox.getSerializableExtra("data");
        assertEquals("7", req.confId);
        assertEquals("bob@example.com", req.receiveAddress);
        assertEquals("alice@example.com", req.sendFrom);
        // contains is used because the reply adds text around the quoted HTML.
        assertTrue(req.content, req.content.contains("<blockquote><div>hi</div></blockquote>"));
    }
}
