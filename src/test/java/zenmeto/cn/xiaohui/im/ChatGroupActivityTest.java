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
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.smack.DataExtension;
import zenmeto.cn.xiaohui.im.smack.SmackClient;
import zenmeto.cn.xiaohui.im.smack.XmppTestPeer;
import zenmeto.cn.xiaohui.main.LoginRule;

/**
 * Group chat over XMPP: with the room as the chat server lists it, a typed text joins the room
 * (MUC) and goes to it as a groupchat message carrying xh-data with the sender's nickname; a
 * member's message to the room is stored and shown in the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ChatGroupActivityTest {
    @Rule
    public final LoginRule login = new LoginRule();
    private XmppTestPeer peer;

    @Before
    public void logInAndConnect() throws Exception {
        login.answer("/chat/business/user/chat/room/list", "{\"code\":0,\"data\":[{\"im_room_id\":11,\"im_room_name\":\"design\","
                + "\"muc_name\":\"conference.chat.example\",\"natural_name\":\"Design\",\"im_room_type\":0,"
                + "\"owners\":[{\"im_user_name\":\"u1\"}],\"members\":[{\"im_user_name\":\"bob\"}]}]}");
        login.logIn();
        peer = XmppTestPeer.forCurrentUser();
        peer.answer("http://jabber.org/protocol/disco#info", "<identity category='conference' type='text'/><feature var='http://jabber.org/protocol/muc'/>");
    }

    @After
    public void disconnect() throws Exception {
        SmackClient.logoutAll();
        peer.close();
    }

    @Test
    public void textsGoToTheRoomAndMembersTextsShow() throws Exception {
        AtomicReference<Object> rooms = new AtomicReference<>();
        GroupChatService.getInstance().getChatRoomFromNet("design", rooms::set, true, (code, msg) -> rooms.set(code + " " + msg));
        LoginRule.await(() -> rooms.get() != null);
        Intent intent = ChatGroupActivity.getChatGroupIntent(RuntimeEnvironment.getApplication(), "design@conference.chat.example",
                "Design", 0L, LoginRule.CHAT_SERVER_ID, null, null, false);
        ChatGroupActivity screen = Robolectric.buildActivity(ChatGroupActivity.class, intent).setup().get();

        screen.msgInput.setText("大家好");
        screen.sendBtn.performClick();

        String sent = peer.nextMessage(20);
        assertNotNull(sent);
        assertTrue(sent, sent.contains("to='design@conference.chat.example'") && sent.contains("type='groupchat'")
                && sent.contains("<body>大家好</body>") && sent.contains("nick_name='Ann'"));

        String json = "{\"type\":\"text\",\"data-type\":\"text\",\"create_time\":" + System.currentTimeMillis() + ",\"data\":{}}";
        peer.send("<message from='design@conference.chat.example/bob' to='" + peer.boundJid() + "' id='g-in-1' type='groupchat'>"
                + new DataExtension(json, "chat.example", "bob", null, "bob1", 0L, "Bob", null, false).toXML(null)
                + "<body>早上好</body></message>");
        until(() -> screen.recyclerView.getAdapter().getItemCount() == 2);
        screen.recyclerView.scrollToPosition(1);
        until(() -> texts(screen.recyclerView).contains("早上好"));
        assertTrue(texts(screen.recyclerView), texts(screen.recyclerView).contains("早上好"));
        assertEquals("design@conference.chat.example", IMChatDataDao.getInstance().getChatHistoryByMessageId("g-in-1").getTarget());
    }

    /** Runs the main looper, its clock going on (the list lays out on the next frame), until the condition holds or 10 s passed. */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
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
