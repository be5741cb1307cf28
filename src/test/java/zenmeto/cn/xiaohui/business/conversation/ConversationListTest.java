package zenmeto.cn.xiaohui.business.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.CoupleChatActivity;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.smack.DataExtension;
import zenmeto.cn.xiaohui.im.smack.SmackClient;
import zenmeto.cn.xiaohui.im.smack.XmppTestPeer;
import zenmeto.cn.xiaohui.main.LoginRule;

/**
 * The conversation list ("/im/conversation", the chat tab's fragment): a message that came in over
 * XMPP makes a conversation with its sender, shown with the sender's name and the text, and tapping
 * it opens the one-to-one chat with that sender.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ConversationListTest {
    @Rule
    public final LoginRule login = new LoginRule();
    private XmppTestPeer peer;

    @Before
    public void logInAndConnect() throws Exception {
        login.answer("/chat/business/user/friend/list", "{\"code\":0,\"data\":[{\"id\":5,\"name\":\"carol1\",\"nick_name\":\"Carol\",\"jg_im_uname\":\"carol\"}]}");
        login.logIn();
        peer = XmppTestPeer.forCurrentUser();
    }

    @After
    public void disconnect() throws Exception {
        SmackClient.logoutAll();
        peer.close();
    }

    @Test
    public void aReceivedMessageShowsAsAConversationThatOpensTheChat() throws Exception {
        String json = "{\"type\":\"text\",\"data-type\":\"text\",\"create_time\":" + System.currentTimeMillis() + ",\"data\":{}}";
        peer.send("<message from='carol@chat.example/xiaohui' to='" + peer.boundJid() + "' id='in-2' type='chat'>"
                + new DataExtension(json, "chat.example", "carol", null, "carol1", null, "Carol", null, false).toXML(null)
                + "<body>在吗</body></message>");
        LoginRule.await(() -> IMChatDataDao.getInstance().getConversationUnreadCount("carol@chat.example") == 1);

        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/im/conversation").navigation(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(ConversationActivity.class, started).setup().get();
        RecyclerView list = screen.findViewById(R.id.conversation_list);
        until(() -> texts(list).contains("在吗"));
        assertTrue(texts(list), texts(list).contains("在吗") && texts(list).contains("Carol"));

        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("Carol")) {
                row = list.getChildAt(i);
            }
        }
        row.performClick();
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertNotNull(chat);
        assertEquals(CoupleChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("carol@chat.example", chat.getStringExtra("username"));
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
