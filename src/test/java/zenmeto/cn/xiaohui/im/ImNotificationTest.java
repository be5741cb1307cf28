package zenmeto.cn.xiaohui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.im.smack.DataExtension;
import zenmeto.cn.xiaohui.im.smack.XmppTestBase;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.main.MainActivity;

/**
 * A message that comes in while no screen of the app is shown (in the background) is notified with
 * the sender's name and its text, and the notification opens the chat with the sender.
 */
@RunWith(RobolectricTestRunner.class)
public class ImNotificationTest extends XmppTestBase {
    @Test
    public void aMessageInTheBackgroundIsNotified() throws Exception {
        // Stamped by the server after the login (what came before it is an offline message, not notified).
        LoginRule.await(() -> CommonMessageService.getInstance().getSmackClientOrNull().getAuthenticatedTime() > 0);
        long sent = CommonMessageService.getInstance().getSmackClientOrNull().getAuthenticatedTime() + 1000;
        String json = "{\"type\":\"text\",\"data-type\":\"text\",\"create_time\":" + sent + ",\"data\":{}}";
        peer.send("<message from='bob@chat.example/xiaohui' to='" + peer.boundJid() + "' id='n-1' type='chat'>"
                + new DataExtension(json, "chat.example", "bob", null, "bob1", null, "Bob", null, false).toXML(null)
                + "<body>到了吗</body></message>");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        LoginRule.await(() -> IMChatDataDao.getInstance().getChatHistoryByMessageId("n-1") != null);
        LoginRule.await(() -> !shadowOf(manager).getAllNotifications().isEmpty());

        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Bob", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        String text = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        assertTrue(text, text.contains("到了吗"));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("bob@chat.example", open.getStringExtra("username"));
        assertTrue(open.getBooleanExtra("isToCoupleChat", false));
    }
}
