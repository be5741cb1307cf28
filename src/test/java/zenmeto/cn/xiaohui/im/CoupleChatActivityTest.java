package zenmeto.cn.xiaohui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.im.smack.DataExtension;
import zenmeto.cn.xiaohui.im.smack.SmackClient;
import zenmeto.cn.xiaohui.im.smack.XmppTestPeer;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;

/**
 * One-to-one chat over the app's XMPP connection (to a local XMPP server at the chat-server info's
 * host and port): the screen asks whether the peer is online and shows its device; a typed text goes
 * out as a chat message carrying the xh-data extension, is stored, shown, and marked sent when the
 * server's receipt comes back; a message from the peer is stored and shown. (The screen is a phone's:
 * the chat screen's bars leave the list no room on Robolectric's default 470dp.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CoupleChatActivityTest {
    @Rule
    public final LoginRule login = new LoginRule();
    private XmppTestPeer peer;

    @Before
    public void logInAndConnect() throws Exception {
        login.answer("/chat/business/user/friend/list", "{\"code\":0,\"data\":[{\"id\":5,\"name\":\"bob1\",\"nick_name\":\"Bob\",\"jg_im_uname\":\"bob\"}]}");
        login.logIn();
        peer = XmppTestPeer.forCurrentUser();
    }

    @After
    public void disconnect() throws Exception {
        SmackClient.logoutAll();
        peer.close();
    }

    @Test
    public void textsGoOutOverXmppAndComeInToTheScreen() throws Exception {
        peer.answer("http://zenmeto.cn/getOnline", "<dialogue id='bob' online='1' onlineDevice='app'/>");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoupleChatActivity.class)
                .putExtra("username", "bob@chat.example").putExtra("conTitle", "Bob");
        CoupleChatActivity screen = Robolectric.buildActivity(CoupleChatActivity.class, intent).setup().get();
        assertNotNull(peer.nextIq("http://zenmeto.cn/getOnline", 5));
        until(() -> screen.bgImage.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.bgImage.getVisibility());

        screen.msgInput.setText("你好");
        screen.sendBtn.performClick();

        String sent = peer.nextMessage(5);
        assertNotNull(sent);
        assertTrue(sent, sent.contains("to='bob@chat.example'") && sent.contains("type='chat'")
                && sent.contains("<body>你好</body>") && sent.contains("\"data-type\":\"text\""));
        String id = sent.replaceFirst("(?s).*? id='([^']*)'.*", "$1");
        ChatHistory stored = IMChatDataDao.getInstance().getChatHistoryByMessageId(id);
        assertEquals("你好", stored.getBody());
        until(() -> texts(screen.recyclerView).contains("你好"));
        assertTrue(texts(screen.recyclerView), texts(screen.recyclerView).contains("你好"));

        peer.send("<message from='admin@chat.example' to='" + peer.boundJid() + "' type='headline'>"
                + new DataExtension("{\"type\":\"server_receipt\",\"data\":{\"message_id\":\"" + id + "\",\"create_time\":1700000000000}}",
                "chat.example", "admin", null, null, null, null, null, false).toXML(null) + "</message>");
        LoginRule.await(() -> IMChatDataDao.getInstance().getChatHistoryByMessageId(id).getImMessageStatus() == IMMessageStatus.send_success);
        assertEquals(IMMessageStatus.send_success, IMChatDataDao.getInstance().getChatHistoryByMessageId(id).getImMessageStatus());

        String json = "{\"type\":\"text\",\"data-type\":\"text\",\"create_time\":" + System.currentTimeMillis() + ",\"data\":{}}";
        peer.send("<message from='bob@chat.example/xiaohui' to='" + peer.boundJid() + "' id='in-1' type='chat'>"
                + new DataExtension(json, "chat.example", "bob", null, "bob1", null, "Bob", null, false).toXML(null)
                + "<body>在吗</body></message>");
        until(() -> texts(screen.recyclerView).contains("在吗"));
        assertTrue(texts(screen.recyclerView), texts(screen.recyclerView).contains("在吗"));
        ChatHistory received = IMChatDataDao.getInstance().getChatHistoryByMessageId("in-1");
        assertEquals("bob@chat.example", received.getTarget());
        assertEquals(LoginRule.IM_USER, received.getUserName());
    }

    /** Runs the main looper, its clock going on (the list lays out on the next frame), until the condition holds or 10 s passed. */
    private static void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(10)) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
