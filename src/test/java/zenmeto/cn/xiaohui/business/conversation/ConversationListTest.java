/*
 * Exercises the conversation list at "/im/conversation" with a logged-in user, a friend Carol and
 * a test XMPP peer connected before each test. Each message test stores one incoming chat from
 * Carol and waits for its unread count, then opens the list through ARouter. It checks the row and
 * its tap, search by a word of the message, pinning from the long-press menu, the title's loading
 * sign across an IM logout and login, and a new-mail headline. That headline must pull mailboxes
 * from the mail server into the list and store the newest mail as a home Info under a key built
 * from the IM user and chat server id.
 */
package zenmeto.cn.xiaohui.business.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenmeto.cn.xiaohui.im.smack.XmppTestPeer.texts;
import static zenmeto.cn.xiaohui.im.smack.XmppTestPeer.until;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import zenmeto.cn.powerbabe.mail.MailServer;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.search.MainSearchActivity;
import zenmeto.cn.xiaohui.home.Info;
import zenmeto.cn.xiaohui.im.CoupleChatActivity;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.im.smack.DataExtension;
import zenmeto.cn.xiaohui.im.smack.SmackClient;
import zenmeto.cn.xiaohui.im.smack.XmppTestPeer;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.com.xhbizlib.utils.SPUtils;

/**
 * The conversation list ("/im/conversation", the chat tab's fragment): a message that came in over
 * XMPP makes a conversation with its sender, shown with the sender's name and the text (no [有人@我]), and tapping
 * it opens the one-to-one chat with that sender; the list's search finds the chat by a word of the
 * message, and its long-press menu pins it (on the chat server and in the store); its title shows a
 * loading sign until the app is logged in to the chat server; a new-mail headline brings each
 * mailbox's latest mail into the list and keeps the newest mail for the home pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ConversationListTest {
    /**
     * Logs the user in against a local chat server; LoginRule's IM_USER and CHAT_SERVER_ID
     * identify that user in the store.
     */
    @Rule
    public final LoginRule login = new LoginRule();
    /**
     * The local mail server that answers the mail list and recent-mail requests.
     */
    @Rule
    public final MailServer mail = new MailServer();
    private XmppTestPeer peer;

    @Before
    public void logInAndConnect() throws Exception {
        // The friend list maps IM user carol to nickname Carol, so Carol's messages show under
        // that name.
        login.answer("/chat/business/user/friend/list", "{\"code\":0,\"data\":[{\"id\":5,\"name\":\"carol1\",\"nick_name\":\"Carol\",\"im_user_name\":\"carol\"}]}");
        peer = XmppTestPeer.logIn(login);
    }

    @After
    public void disconnect() throws Exception {
        // Closing the peer keeps one test's connection from delivering stanzas into the next.
        peer.close();
    }

    @Test
    public void aReceivedMessageShowsAsAConversationThatOpensTheChat() throws Exception {
        receiveFromCarol("在吗");

        Application app = RuntimeEnvironment.getApplication();
        Activity screen = openConversations();
        RecyclerView list = screen.findViewById(R.id.conversation_list);
        // The adapter binds the stored conversation asynchronously, so the test waits until the
        // message text appears among the rows.
        until(() -> texts(list).contains("在吗"));
        assertTrue(texts(list), texts(list).contains("在吗") && texts(list).contains("Carol"));
        // No one was mentioned: the unread one-to-one row shows no [有人@我].
        assertEquals(View.GONE, carolsRow(list).findViewById(R.id.some_one_at_me).getVisibility());

        // The row is found by its text rather than by position.
        carolsRow(list).performClick();
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertNotNull(chat);
        assertEquals(CoupleChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("carol@chat.example", chat.getStringExtra("username"));
    }

    @Test
    public void aWordOfAReceivedMessageFindsItsChatInTheSearch() throws Exception {
        receiveFromCarol("明天开会");
        // The search index is written on the app's IO thread after the message is stored.
        LoginRule.await(() -> !CommonMessageService.getInstance().getMessagesByKeyWord("开会", "carol@chat.example", 0).isEmpty());
        Activity conversations = openConversations();

        // The search field only starts the search screen; it does not search in place.
        conversations.findViewById(R.id.tv_search).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainSearchActivity.class.getName(), started.getComponent().getClassName());
        // Tab index 2 selects the chat-history search, whose results live in the fragment tagged
        // MainChatHistorySearchFragment.
        MainSearchActivity search = Robolectric.buildActivity(MainSearchActivity.class, started).setup().get();
        ((TabLayout) search.findViewById(R.id.tabSearchLayout)).getTabAt(2).select();
        ((EditText) search.findViewById(R.id.etSearchInput)).setText("开会");

        // The fragment is looked up by its tag, and its results list is read once the typed word
        // finds Carol's chat.
        View history = search.getSupportFragmentManager().findFragmentByTag("MainChatHistorySearchFragment").requireView();
        until(() -> texts(history.findViewById(R.id.rvSearchResult)).contains("Carol"));
        assertTrue(texts(history), texts(history.findViewById(R.id.rvSearchResult)).contains("Carol"));
    }

    @Test
    public void aConversationPinnedFromItsMenuIsPinnedOnTheChatServerAndStored() throws Exception {
        // The pin request must succeed on the chat server before the store is expected to change.
        login.answer("/chat/business/user/chat/top/add", "{\"code\":0}");
        receiveFromCarol("在吗");
        RecyclerView list = openConversations().findViewById(R.id.conversation_list);
        until(() -> texts(list).contains("Carol"));

        carolsRow(list).performLongClick();
        // The long-press menu is a PopupWindow, so it is reached through the application's latest
        // popup rather than the view tree.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tv_setTop).performClick();

        String form = login.request("/chat/business/user/chat/top/add").getBody().readUtf8();
        // A one-to-one pin is sent as type 1, naming the other side by bare IM user name (carol),
        // not by full address.
        assertTrue(form, form.contains("type=1") && form.contains("id_name=carol"));
        // The stored flag is written after the server answers, so the test waits on the store
        // itself.
        LoginRule.await(() -> IMChatDataDao.getInstance().getChatConversation(LoginRule.IM_USER, LoginRule.CHAT_SERVER_ID, "carol@chat.example").getTop());
        assertTrue(IMChatDataDao.getInstance().getChatConversation(LoginRule.IM_USER, LoginRule.CHAT_SERVER_ID, "carol@chat.example").getTop());
    }

    @Test
    public void theTitleShowsLoadingUntilTheAppIsLoggedInToTheChatServer() throws Exception {
        // Dropping all IM connections first makes the freshly opened list start in its
        // not-logged-in state.
        SmackClient.logoutAll();
        View loading = openConversations().findViewById(R.id.iv_loading);
        assertEquals(View.VISIBLE, loading.getVisibility());

        // Logging in again must hide the loading sign on the already open list without reopening
        // it.
        CommonMessageService.getInstance().tryLogin();
        until(() -> loading.getVisibility() == View.GONE);
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void aNewMailHeadlineBringsTheMailToTheListAndTheNewestToTheHome() throws Exception {
        // One mailbox with one unread mail; its last message gives the row text, sender and
        // content joined by a full-width colon.
        mail.answer("/mail/list", "{\"msgCode\":100,\"data\":[{\"account\":\"ann@acme.example\",\"unreadNum\":1,"
                + "\"updateAt\":1700000000000,\"lastMessage\":{\"sendFrom\":\"Bob\",\"contentText\":\"周报\"},\"data\":{\"id\":\"31\"}}]}");
        // Two recent mails, the first sent later than the second; the newest-mail Info must come
        // from the first (Bob), not the second.
        mail.answer("/mail/getRencentMailByImUserName", "{\"msgCode\":100,\"data\":[{\"id\":\"31\",\"value\":{\"sendFrom\":\"Bob\","
                + "\"subject\":\"周报\",\"sendTime\":\"2023-11-15 06:13\"}},{\"id\":\"31\",\"value\":{\"sendFrom\":\"Dan\","
                + "\"subject\":\"旧信\",\"sendTime\":\"2023-11-14 08:00\"}}]}");
        RecyclerView list = openConversations().findViewById(R.id.conversation_list);

        // The headline carries only the new_mail type and an empty payload, so the list has to
        // fetch the mail itself.
        peer.send("<message from='admin@chat.example' to='" + peer.boundJid() + "' type='headline'>"
                + new DataExtension("{\"type\":\"new_mail\",\"data\":{}}", "chat.example", "admin", null, null, null, null, null, false).toXML(null)
                + "</message>");

        until(() -> texts(list).contains("Bob：周报"));
        // The mail list request is a form naming the logged-in user: chat server 7 and IM user u1.
        assertEquals("chatServerId=7&imUserName=u1", MailServer.form(mail.take("/mail/list")));
        assertTrue(texts(list), texts(list).contains("ann@acme.example"));
        // The newest mail is stored per user, under a key that appends the IM user and the chat
        // server id to the prefix.
        String newestKey = "newest_email" + LoginRule.IM_USER + LoginRule.CHAT_SERVER_ID;
        LoginRule.await(() -> !SPUtils.getString(RuntimeEnvironment.getApplication(), newestKey, "").isEmpty());
        Info newest = GsonUtil.gsonToBean(SPUtils.getString(RuntimeEnvironment.getApplication(), newestKey, ""), Info.class);
        // The stored Info must be of type 8, with the sender and subject joined as in the list
        // row.
        assertEquals(8, newest.getType());
        assertEquals("Bob：周报", newest.getContent());
    }

    /**
     * Scans only the rows currently attached to the RecyclerView; a row scrolled out of view would
     * not be found.
     */
    private static View carolsRow(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("Carol")) {
                return list.getChildAt(i);
            }
        }
        // Reports the list's texts so a missing row can be seen in the failure.
        throw new AssertionError("no row of Carol's in " + texts(list));
    }

    /** Carol's text comes in over XMPP and is stored as an unread message of her conversation. */
    private void receiveFromCarol(String text) throws Exception {
        // create_time is the current time, in milliseconds.
        String json = "{\"type\":\"text\",\"data-type\":\"text\",\"create_time\":" + System.currentTimeMillis() + ",\"data\":{}}";
        // The stanza's DataExtension names carol1 and Carol; the body carries the text, and the id
        // is fixed because each test receives only one message.
        peer.send("<message from='carol@chat.example/xiaohui' to='" + peer.boundJid() + "' id='in-2' type='chat'>"
                + new DataExtension(json, "chat.example", "carol", null, "carol1", null, "Carol", null, false).toXML(null)
                + "<body>" + text + "</body></message>");
        // Waiting for exactly one unread message keeps the tests from opening the list before the
        // message is stored.
        LoginRule.await(() -> IMChatDataDao.getInstance().getConversationUnreadCount("carol@chat.example") == 1);
    }

    /** The conversation list, opened by its route as the chat tab's other callers open it. */
    private static Activity openConversations() {
        // ARouter resolves the route to an intent that Robolectric only records, so the activity
        // is built from that intent.
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/im/conversation").navigation(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(ConversationActivity.class, started).setup().get();
    }
}
