/*
 * Every test runs after a logIn override that registers a friend-list answer on the mock HTTP
 * server before the inherited login. Tests open CoupleChatActivity or EmbedAppChatActivity with
 * Robolectric and talk to the XMPP test peer: peer.answer preloads IQ replies, peer.send injects
 * stanzas built around DataExtension XML, and peer.awaitMessage captures what the app sent.
 * Results are read back by message id through IMChatDataDao, or from the screen through the row
 * and shownTexts helpers. Room tests register the HTTP answers a step needs before that step, then
 * deliver activity results through Robolectric's ShadowActivity.
 */
package zenmeto.cn.xiaohui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenmeto.cn.xiaohui.im.smack.XmppTestPeer.texts;
import static zenmeto.cn.xiaohui.im.smack.XmppTestPeer.until;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.alibaba.android.arouter.launcher.ARouter;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.ConversationActivity;
import zenmeto.cn.xiaohui.business.conversation.ConversationService;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.embed.EmbedAppService;
import zenmeto.cn.xiaohui.embed.EmbedmentWebActivity;
import zenmeto.cn.xiaohui.im.commonview.demo.SelectTextEventBus;
import zenmeto.cn.xiaohui.im.enterprisecontact.event.AllToOneEntranceEvent;
import zenmeto.cn.xiaohui.im.groupchat.multi.AllInOneChatInfoActivity;
import zenmeto.cn.xiaohui.im.smack.DataExtension;
import zenmeto.cn.xiaohui.im.smack.XmppTestBase;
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
public class CoupleChatActivityTest extends XmppTestBase {
    @Before
    @Override
    public void logIn() throws Exception {
        login.answer("/chat/business/user/friend/list", "{\"code\":0,\"data\":[{\"id\":5,\"name\":\"bob1\",\"nick_name\":\"Bob\",\"im_user_name\":\"bob\"}]}");
        super.logIn();
    }

    @Test
    public void textsGoOutOverXmppAndComeInToTheScreen() throws Exception {
        // Preloads the reply to the online-status IQ: bob is online on the app device.
        peer.answer("http://zenmeto.cn/getOnline", "<dialogue id='bob' online='1' onlineDevice='app'/>");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoupleChatActivity.class)
                .putExtra("username", "bob@chat.example").putExtra("conTitle", "Bob");
        CoupleChatActivity screen = Robolectric.buildActivity(CoupleChatActivity.class, intent).setup().get();
        // Asserts the screen really queried the peer's status; a null from nextIq means no such IQ
        // arrived in time.
        assertNotNull(peer.nextIq("http://zenmeto.cn/getOnline", 20));
        // The background image turns visible only once the online answer has been handled, so it
        // is polled before it is asserted.
        until(() -> screen.bgImage.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.bgImage.getVisibility());

        screen.msgInput.setText("你好");
        screen.sendBtn.performClick();

        String sent = peer.awaitMessage("<body>你好</body>");
        assertNotNull(sent);
        assertTrue(sent, sent.contains("to='bob@chat.example'") && sent.contains("type='chat'")
                && sent.contains("<body>你好</body>") && sent.contains("\"data-type\":\"text\""));
        // Extracts the value of the first " id='...'" attribute; (?s) lets the dot cross line
        // breaks, and the reluctant prefix stops at the first match. For example, "<message to='x'
        // id='abc' type='chat'>" yields "abc"; a stanza with no such attribute is left unchanged.
        String id = sent.replaceFirst("(?s).*? id='([^']*)'.*", "$1");
        ChatHistory stored = IMChatDataDao.getInstance().getChatHistoryByMessageId(id);
        assertEquals("你好", stored.getBody());
        until(() -> texts(screen.recyclerView).contains("你好"));
        assertTrue(texts(screen.recyclerView), texts(screen.recyclerView).contains("你好"));

        // A headline from admin carrying a server_receipt whose message_id is the sent message's
        // id; handling it moves the stored row to send_success.
        peer.send("<message from='admin@chat.example' to='" + peer.boundJid() + "' type='headline'>"
                + new DataExtension("{\"type\":\"server_receipt\",\"data\":{\"message_id\":\"" + id + "\",\"create_time\":1700000000000}}",
                "chat.example", "admin", null, null, null, null, null, false).toXML(null) + "</message>");
        LoginRule.await(() -> IMChatDataDao.getInstance().getChatHistoryByMessageId(id).getImMessageStatus() == IMMessageStatus.send_success);
        assertEquals(IMMessageStatus.send_success, IMChatDataDao.getInstance().getChatHistoryByMessageId(id).getImMessageStatus());

        // create_time is the current time, so the incoming message is treated as new.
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

    @Test
    public void aCodeDiggerMessageIsStoredAsItsOwnType() throws Exception {
        // No chat screen is opened here, so the message is stored by the connection's handling
        // alone.
        String json = "{\"type\":\"code_digger\",\"data-type\":\"code_digger\",\"create_time\":" + System.currentTimeMillis()
                + ",\"data\":{\"description\":\"构建完成\",\"status\":1}}";
        peer.send("<message from='bob@chat.example/xiaohui' to='" + peer.boundJid() + "' id='in-cd' type='chat'>"
                + new DataExtension(json, "chat.example", "bob", null, "bob1", null, "Bob", null, false).toXML(null)
                + "<body>构建完成</body></message>");

        // Waits until the row exists; the stored chat type is then the JSON's "code_digger".
        LoginRule.await(() -> IMChatDataDao.getInstance().getChatHistoryByMessageId("in-cd") != null);
        assertEquals("code_digger", IMChatDataDao.getInstance().getChatHistoryByMessageId("in-cd").getChatMsgType());
    }

    /** A text whose extend data says it is no headline ("is_headline":false) is stored as a text. */
    @Test
    public void aTextMarkedAsNoHeadlineIsStored() throws Exception {
        // "is_headline" is explicitly false in the extend data; the text must still be stored with
        // its body.
        String json = "{\"type\":\"text\",\"data-type\":\"text\",\"is_headline\":false,\"create_time\":" + System.currentTimeMillis() + ",\"data\":{}}";
        peer.send("<message from='bob@chat.example/xiaohui' to='" + peer.boundJid() + "' id='in-nh' type='chat'>"
                + new DataExtension(json, "chat.example", "bob", null, "bob1", null, "Bob", null, false).toXML(null)
                + "<body>明早九点开会</body></message>");

        LoginRule.await(() -> IMChatDataDao.getInstance().getChatHistoryByMessageId("in-nh") != null);
        assertEquals("明早九点开会", IMChatDataDao.getInstance().getChatHistoryByMessageId("in-nh").getBody());
    }

    /**
     * A row that showed a sent text and is bound again for a received one shows only the received
     * text: the holder hides the sent side's container, which holds that side's views.
     */
    @Test
    public void aRowBoundAgainForAReceivedTextShowsNoSentText() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoupleChatActivity.class)
                .putExtra("username", "bob@chat.example").putExtra("conTitle", "Bob");
        CoupleChatActivity screen = Robolectric.buildActivity(CoupleChatActivity.class, intent).setup().get();
        screen.msgInput.setText("展台灯光已调好");
        screen.sendBtn.performClick();
        String json = "{\"type\":\"text\",\"data-type\":\"text\",\"create_time\":" + System.currentTimeMillis() + ",\"data\":{}}";
        peer.send("<message from='bob@chat.example/xiaohui' to='" + peer.boundJid() + "' id='in-2' type='chat'>"
                + new DataExtension(json, "chat.example", "bob", null, "bob1", null, "Bob", null, false).toXML(null)
                + "<body>灯光效果很好</body></message>");
        // Both rows must be laid out before their holders and positions can be looked up.
        until(() -> row(screen.recyclerView, "灯光效果很好") != null && row(screen.recyclerView, "展台灯光已调好") != null);

        RecyclerView.ViewHolder sentRow = screen.recyclerView.getChildViewHolder(row(screen.recyclerView, "展台灯光已调好"));
        int received = screen.recyclerView.getChildAdapterPosition(row(screen.recyclerView, "灯光效果很好"));
        // Rebinds the sent text's holder to the received text's position, as the recycler does
        // when it reuses a row.
        screen.recyclerView.getAdapter().bindViewHolder(sentRow, received);
        // shownTexts skips TextViews that are not shown, so text left in the hidden sent-side
        // container does not appear.
        String shown = shownTexts(sentRow.itemView);
        assertTrue(shown, shown.contains("灯光效果很好") && !shown.contains("展台灯光已调好"));
    }

    /**
     * The first row shows its time; a second one sent within MSG_TIME_SPAN shows none of its own: the
     * time stands in the header that the adapter hides.
     */
    @Test
    public void aRowSentWithinTheTimeSpanShowsNoTimeOfItsOwn() throws Exception {
        // The two texts are sent right after each other, which keeps them within the adapter's
        // time span.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoupleChatActivity.class)
                .putExtra("username", "bob@chat.example").putExtra("conTitle", "Bob");
        CoupleChatActivity screen = Robolectric.buildActivity(CoupleChatActivity.class, intent).setup().get();
        screen.msgInput.setText("样品已寄出");
        screen.sendBtn.performClick();
        until(() -> row(screen.recyclerView, "样品已寄出") != null);
        screen.msgInput.setText("单号稍后发你");
        screen.sendBtn.performClick();
        until(() -> row(screen.recyclerView, "单号稍后发你") != null);

        // isShown is true only when the view and every ancestor are visible, so a time hidden
        // through its header counts as not shown.
        assertTrue(row(screen.recyclerView, "样品已寄出").findViewById(R.id.chat_msg_time).isShown());
        assertFalse(row(screen.recyclerView, "单号稍后发你").findViewById(R.id.chat_msg_time).isShown());
    }

    /** A text's row holder leaves the app-wide text-selection bus when the chat is closed. */
    @Test
    public void aClosedChatsTextRowLeavesTheSelectionBus() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoupleChatActivity.class)
                .putExtra("username", "bob@chat.example").putExtra("conTitle", "Bob");
        // Kept as a controller so the chat can be destroyed later while the row holder stays
        // referenced.
        ActivityController<CoupleChatActivity> chat = Robolectric.buildActivity(CoupleChatActivity.class, intent).setup();
        chat.get().msgInput.setText("会议室已订好");
        chat.get().sendBtn.performClick();
        until(() -> row(chat.get().recyclerView, "会议室已订好") != null);
        RecyclerView.ViewHolder holder = chat.get().recyclerView.getChildViewHolder(row(chat.get().recyclerView, "会议室已订好"));
        // The holder joins SelectTextEventBus once it is bound to a text row.
        assertTrue(SelectTextEventBus.getDefault().isRegistered(holder));

        chat.pause().stop().destroy();
        assertFalse(SelectTextEventBus.getDefault().isRegistered(holder));
    }

    /**
     * Only laid-out children are searched; the first whose text contains the given string is
     * returned, otherwise null.
     */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Walks the tree depth-first, appending each shown TextView's text followed by a newline. A
     * TextView is not a ViewGroup, so for a leaf the loop does not run; a visible row with one
     * shown label "a" and one hidden label "b" yields "a\n".
     */
    private static String shownTexts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.isShown()) out.append(((TextView) view).getText()).append('\n');
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(shownTexts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /**
     * The all-for-one info opened from the chat (its card's 多对一群聊信息) makes the room; back in the chat, the chat is the
     * room's, also when the user leaves the chat at once and the friend's answer comes to a closed screen.
     */
    @Test
    public void theAllForOneRoomMadeFromTheChatTakesTheChatOver() throws Exception {
        login.answer("/chat/business/user/getuser", "{\"code\":0,\"im_user_name\":\"bob\",\"nick_name\":\"Bob\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoupleChatActivity.class)
                .putExtra("username", "bob@chat.example").putExtra("conTitle", "Bob");
        ActivityController<CoupleChatActivity> chat = Robolectric.buildActivity(CoupleChatActivity.class, intent).setup();
        CoupleChatActivity screen = chat.get();
        // Posting this event on the default EventBus makes the open chat start
        // AllInOneChatInfoActivity for a result.
        EventBus.getDefault().post(AllToOneEntranceEvent.newInstance());
        ShadowActivity.IntentForResult[] info = new ShadowActivity.IntentForResult[1];
        // Each poll takes the next started-for-result intent into info[0], until one targets the
        // info screen; a one-slot array is used because a lambda cannot assign a local variable.
        LoginRule.await(() -> (info[0] = shadowOf(screen).getNextStartedActivityForResult()) != null
                && info[0].intent.getComponent().getClassName().equals(AllInOneChatInfoActivity.class.getName()));
        assertEquals(111, info[0].requestCode);

        // The friend and room-list answers are registered before the result is delivered, because
        // handling the result leads to these lookups.
        login.answer("/chat/business/user/friend/get", "{\"code\":0,\"data\":{\"im_user_name\":\"bob\",\"im_room_id\":9,\"im_room_name\":\"r9\"}}");
        login.answer("/chat/business/user/chat/room/list", "{\"code\":0,\"data\":[{\"im_room_id\":9,\"im_room_name\":\"r9\","
                + "\"muc_name\":\"conference.chat.example\",\"natural_name\":\"Bob\",\"subject_name\":\"Bob\",\"subject_id\":3,"
                + "\"im_room_type\":4,\"ref_im_user_name\":\"bob\",\"owners\":[{\"im_user_name\":\"u1\",\"nick_name\":\"Ann\"}],"
                + "\"members\":[{\"im_user_name\":\"bob\",\"nick_name\":\"Bob\"},{\"im_user_name\":\"zoe\",\"nick_name\":\"Zoe\"}]}]}");
        // A cancelled result with no data still makes the chat look up the friend's room.
        shadowOf(screen).receiveResult(info[0].intent, android.app.Activity.RESULT_CANCELED, null);
        // The screen is destroyed at once, so the server answers arrive after the chat has closed.
        chat.pause().stop().destroy();
        LoginRule.await(() -> "r9@conference.chat.example".equals(screen.getChattingTargetAtDomain()));
    }

    /** The server's switch of the chat's room to single chat reaches the room's message service too. */
    @Test
    public void theRoomsSwitchToSingleChatReachesItsMessageService() throws Exception {
        login.answer("/chat/business/user/getuser", "{\"code\":0,\"im_user_name\":\"bob\",\"nick_name\":\"Bob\"}");
        // The room-setting lookup answers with value false.
        login.answer("/chat/business/user/chat/room/setting/get", "{\"code\":0,\"value\":false}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoupleChatActivity.class)
                .putExtra("username", "bob@chat.example").putExtra("conTitle", "Bob");
        CoupleChatActivity screen = Robolectric.buildActivity(CoupleChatActivity.class, intent).setup().get();
        EventBus.getDefault().post(AllToOneEntranceEvent.newInstance());
        ShadowActivity.IntentForResult[] info = new ShadowActivity.IntentForResult[1];
        LoginRule.await(() -> (info[0] = shadowOf(screen).getNextStartedActivityForResult()) != null
                && info[0].intent.getComponent().getClassName().equals(AllInOneChatInfoActivity.class.getName()));
        login.answer("/chat/business/user/friend/get", "{\"code\":0,\"data\":{\"im_user_name\":\"bob\",\"im_room_id\":9,\"im_room_name\":\"r9\"}}");
        login.answer("/chat/business/user/chat/room/list", "{\"code\":0,\"data\":[{\"im_room_id\":9,\"im_room_name\":\"r9\","
                + "\"muc_name\":\"conference.chat.example\",\"natural_name\":\"Bob\",\"subject_name\":\"Bob\",\"subject_id\":3,"
                + "\"im_room_type\":4,\"ref_im_user_name\":\"bob\",\"owners\":[{\"im_user_name\":\"u1\",\"nick_name\":\"Ann\"}],"
                + "\"members\":[{\"im_user_name\":\"bob\",\"nick_name\":\"Bob\"},{\"im_user_name\":\"zoe\",\"nick_name\":\"Zoe\"}]}]}");
        shadowOf(screen).receiveResult(info[0].intent, android.app.Activity.RESULT_CANCELED, null);
        // Waits until the chat has moved to the room and its message service reports multi-chat,
        // so the later change is observable.
        LoginRule.await(() -> "r9@conference.chat.example".equals(screen.getChattingTargetAtDomain()) && screen.getMessageService().isMultiChat());

        // A tip of type room_mode for room r9 on conference.chat.example with mode true.
        String tip = "{\"type\":\"tip\",\"data-type\":\"tip\",\"create_time\":" + System.currentTimeMillis()
                + ",\"data\":{\"type\":\"room_mode\",\"room_name\":\"r9\",\"muc_name\":\"conference.chat.example\",\"mode\":true}}";
        peer.send("<message from='admin@chat.example' to='" + peer.boundJid() + "' id='m-1' type='headline'><body></body>"
                + new DataExtension(tip, "chat.example", "admin", null, null, null, null, null, false).toXML(null) + "</message>");
        // After the tip, the same message service reports that it is no longer a multi-chat.
        LoginRule.await(() -> !screen.getMessageService().isMultiChat());
    }

    /**
     * A text sent in an embedded app's chat lists the chat as the app's, by its name, and the row opens the app's chat.
     */
    @Test
    public void anEmbeddedAppsChatIsListedAsTheAppsAndOpensItsChat() throws Exception {
        EmbedAppChatActivity screen = openEmbeddedAppsChat();
        screen.msgInput.setText("报销单已提交");
        screen.sendBtn.performClick();
        assertNotNull(peer.awaitMessage("<body>报销单已提交</body>"));

        // The cached list is cleared before it is read, so the rows read next are not the ones
        // cached before the send.
        ConversationService.getInstance().clearCache();
        Conversation row = ConversationService.getInstance().getCacheConList().stream()
                .filter(con -> "embed.baoxiao@chat.example".equals(con.getTargetAtDomain())).findFirst().get();
        // The title joins the app's name with its login_name in full-width parentheses: "示例报销" and
        // "libo" give "示例报销（libo）".
        assertEquals("示例报销（libo）", row.getTitle());
        // Opening the row starts EmbedAppChatActivity rather than a person's chat screen.
        row.startChatActivity(screen);
        assertEquals(EmbedAppChatActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A text sent in a chat becomes its row's last message in the open conversation list, an embedded app's row as a person's.
     */
    @Test
    public void aSentTextShowsOnItsRowInTheConversationList() throws Exception {
        // Navigates by ARouter path; the started intent is then used to build
        // ConversationActivity, so the list is open while the chat sends.
        ARouter.getInstance().build("/im/conversation").navigation(RuntimeEnvironment.getApplication());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RecyclerView list = Robolectric.buildActivity(ConversationActivity.class, started).setup().get().findViewById(R.id.conversation_list);
        EmbedAppChatActivity screen = openEmbeddedAppsChat();
        screen.msgInput.setText("高铁票可以补交吗");
        screen.sendBtn.performClick();
        assertNotNull(peer.awaitMessage("<body>高铁票可以补交吗</body>"));

        // Polls the already-open list, so the row must update there without the list screen being
        // rebuilt.
        until(() -> texts(list).contains("高铁票可以补交吗"));
        assertTrue(texts(list), texts(list).contains("示例报销") && texts(list).contains("高铁票可以补交吗"));
    }

    /** Back in an embedded app's page, after a link within it, goes back to the page before. */
    @Test
    public void backInAnEmbeddedAppsPageGoesBackToThePageBefore() {
        String form = login.server.url("/embed/form").toString();
        EmbedmentWebActivity page = Robolectric.buildActivity(EmbedmentWebActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                EmbedmentWebActivity.class).putExtra("toUrl", form)).setup().get();
        WebView web = page.findViewById(R.id.webView);
        // Two history entries are pushed, so the WebView has a page to go back to.
        shadowOf(web).pushEntryToHistory(form);
        shadowOf(web).pushEntryToHistory(login.server.url("/embed/form/2").toString());
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back with history goes back within the WebView instead of finishing the page.
        assertFalse(page.isFinishing());
        assertEquals(form, web.getUrl());
    }

    /** 示例报销's chat, with the app listed among the user's embedded apps. */
    private EmbedAppChatActivity openEmbeddedAppsChat() throws InterruptedException {
        // The embedded-app list answer is registered before the list request it serves.
        login.answer("/chat/business/user/embedment/list", "{\"code\":0,\"data\":[{\"id\":4,\"im_user_name\":\"embed.baoxiao\","
                + "\"login_name\":\"libo\",\"embedment\":{\"id\":2,\"name\":\"示例报销\",\"type\":2}}]}");
        CountDownLatch listed = new CountDownLatch(1);
        // The latch releases when listMyEmbedment's callback runs, so the chat opens only after
        // the app list has been loaded; the assertion fails if that takes more than 30 seconds.
        EmbedAppService.getInstance().listMyEmbedment(apps -> listed.countDown());
        assertTrue(listed.await(30, TimeUnit.SECONDS));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmbedAppChatActivity.class)
                .putExtra("username", "embed.baoxiao@chat.example").putExtra("conTitle", "示例报销");
        return Robolectric.buildActivity(EmbedAppChatActivity.class, intent).setup().get();
    }
}
