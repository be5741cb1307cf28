/*
 * Logs in through LoginRule and connects an XMPP test peer for the current user before each test,
 * then logs every Smack client out and closes the peer afterwards. chatWithBob creates a
 * conversation by having the peer send an inbound message, then waits until that message is
 * stored. The first two tests launch ShareConversationListActivity with the extras each of its
 * callers passes and tap that chat in the list. The third calls CommonShareUtil directly with a
 * forward share type and a prepared one-chat list, and checks the callback and that the host
 * finishes.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.cloudaccount.CloudAccountType;
import zenmeto.cn.xiaohui.business.conversation.bean.CoupleConversation;
import zenmeto.cn.xiaohui.cloudaccount.CloudTests;
import zenmeto.cn.xiaohui.cloudaccount.util.CommonShareUtil;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.smack.DataExtension;
import zenmeto.cn.xiaohui.im.smack.SmackClient;
import zenmeto.cn.xiaohui.im.smack.XmppTestPeer;
import zenmeto.cn.xiaohui.main.AppScreen;
import zenmeto.cn.xiaohui.main.LoginRule;

/**
 * The share-to-chat picker (/share/dispatcher) as a VNC account's share screen opens it: it lists
 * the user's chats, and sharing to one asks the chat server for a share code and sends it to that
 * chat over XMPP as a cloud-account card, then closes. (A phone's screen: the picker's bars leave
 * its list no room on Robolectric's default 470dp.) A video's screenshot is confirmed with a note first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SharePickerTest {
    @Rule
    public final LoginRule login = new LoginRule();
    /**
     * The peer sends messages into the logged-in account and reads what the app sends out over
     * XMPP.
     */
    private XmppTestPeer peer;

    @Before
    public void logInAndConnect() throws Exception {
        login.logIn();
        // This must follow logIn, because the peer is made for the current user.
        peer = XmppTestPeer.forCurrentUser();
    }

    @After
    public void disconnect() throws Exception {
        // Both are undone so that the next test's login starts with no live XMPP session.
        SmackClient.logoutAll();
        peer.close();
    }

    /** A chat with Bob, as his first message makes it. */
    private void chatWithBob() throws Exception {
        // A minimal text payload whose create_time is the current time.
        String json = "{\"type\":\"text\",\"data-type\":\"text\",\"create_time\":" + System.currentTimeMillis() + ",\"data\":{}}";
        peer.send("<message from='bob@chat.example/xiaohui' to='" + peer.boundJid() + "' id='in-1' type='chat'>"
                + new DataExtension(json, "chat.example", "bob", null, "bob1", null, "Bob", null, false).toXML(null)
                + "<body>在吗</body></message>");
        // The chat exists only once this message is stored under its id, in-1.
        LoginRule.await(() -> IMChatDataDao.getInstance().getChatHistoryByMessageId("in-1") != null);
    }

    @Test
    public void aVncAccountIsSharedToAChat() throws Exception {
        // The share code share-1 from this answer is what must later appear inside the XMPP
        // message.
        login.answer("/chat/business/user/vnc/share/getfrom", "{\"code\":0,\"uuid\":\"share-1\",\"valid_until\":1900000000000}");
        chatWithBob();
        // As ShareVncDesktopActivity's "share to chat" starts it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareConversationListActivity.class)
                .putExtra("cloudAccountId", "v7").putExtra("displayName", "lab vnc")
                .putExtra("cloudAccounType", CloudAccountType.VNC_DESKTOP).putExtra("seconds", 3600L)
                .putExtra("remark", "").putExtra("isShareCloudAccount", true).putExtra("allowShare", false);
        // AppScreen follows the activities started from here, so the chat list and its dialogs can
        // be tapped.
        AppScreen screen = AppScreen.launch(intent);
        screen.waitUntil(() -> screen.text().contains("Bob"));

        CloudTests.tap(screen.top(), "Bob");
        // The button's label counts the chosen chats, so 转交(1) exists only after exactly one tap
        // on a chat.
        screen.tap("转交(1)");

        screen.waitUntil(() -> screen.top().isFinishing());
        assertTrue(screen.top().isFinishing());
        assertTrue(login.requested.contains("/chat/business/user/vnc/share/getfrom"));
        // Waits up to 30 seconds for the app to send anything to the peer.
        String sent = peer.nextMessage(30);
        assertNotNull("no message to the chat in 30 s", sent);
        // The message is addressed to the bare JID, not the resource it came from, and carries the
        // share code.
        assertTrue(sent, sent.contains("to='bob@chat.example'") && sent.contains("share-1"));
    }

    @Test
    public void aVideoScreenshotAsksForANoteBeforeItIsSent() throws Exception {
        chatWithBob();
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // A real 4x4 PNG, so the screenshot path points at a file that can be decoded.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // As the video player's "send to chat" starts it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareConversationListActivity.class)
                .putExtra("extra_operation_code", 8).putExtra("screenshot_filepath", shot.getPath());
        AppScreen screen = AppScreen.launch(intent);
        // Named by his nickname, or by his account until the app has his card.
        screen.waitUntil(() -> screen.text().toLowerCase().contains("bob"));

        // Taps whichever form of the name the list currently shows.
        CloudTests.tap(screen.top(), CloudTests.shows(screen.top(), "Bob") ? "Bob" : "bob");
        screen.tap("转交(1)");

        // For a screenshot, the transfer opens a dialog with a note field and a send button,
        // instead of sending straight away.
        assertNotNull(screen.dialog());
        assertTrue(screen.text(), screen.text().contains("[留言]") && screen.text().contains("发送"));
        screen.tap("取消");
        // Cancelling closes the dialog.
        assertNull(screen.dialog());
    }

    @Test
    public void aForwardToAChosenChatReportsOnceThatItStarted() {
        // A plain activity acts as the picker host, so finishing can be observed on it.
        Activity picker = Robolectric.buildActivity(Activity.class).setup().get();
        CoupleConversation bob = new CoupleConversation();
        bob.setTargetAtDomain("bob@chat.example");
        List<Boolean> results = new ArrayList<>();
        CommonShareUtil share = CommonShareUtil.Companion.getInstance();
        // Only the share type is set, which selects the forward path.
        share.setShareTypeAndData(picker, Map.<String, Object>of(CommonShareUtil.SHARE_TYPE, CommonShareUtil.OPERATION_FORWARD_MESSAGE));

        // Each value the callback reports is added to results.
        share.getResultAndPost(picker, List.of(bob), results::add);

        // Exactly one report, and it is true.
        assertEquals(List.of(true), results);
        assertTrue(picker.isFinishing());
    }
}
