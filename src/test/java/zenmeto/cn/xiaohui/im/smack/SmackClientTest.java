/*
 * Tests the app's XMPP client against an XmppTestPeer on the loopback address that accepts only
 * the user "alice" with the password "pw1". Each test points the current chat-server info at the
 * peer's port and gets the client from CommonMessageService for a user with the same IM name and
 * password. The first test checks login, the bound resource and the two IQs sent after
 * authentication. The second drops the socket and polls until the peer counts a second login. The
 * third logs out before any login and expects the login that follows to do nothing.
 */
package zenmeto.cn.xiaohui.im.smack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.User;

/**
 * The XMPP client logs in where the chat-server info says (host and port), with the user's IM name
 * and password, and once authenticated tells the server its client version and asks for the unread
 * state of all conversations, with the app's own IQs; a dropped connection is logged in again at once
 * (the first step of the app's own reconnection schedule).
 */
@RunWith(RobolectricTestRunner.class)
public class SmackClientTest {
    /**
     * A new peer for each test; closing it in stopPeer also logs out every SmackClient, so no
     * client carries over into the next test.
     */
    private XmppTestPeer peer;

    @Before
    public void startPeer() throws Exception {
        peer = new XmppTestPeer("chat.example", "alice", "pw1");
    }

    @After
    public void stopPeer() throws Exception {
        peer.close();
    }

    @Test
    public void logsInAtTheChatServersXmppHostAndSendsItsIqs() throws Exception {
        ChatServerInfo server = new ChatServerInfo();
        server.setOpenfireXmppHost("127.0.0.1");
        server.setOpenfireXmppPort(peer.port());
        ChatServerService.getInstance().setCurrentChatServerInfo(server);
        User user = new User();
        user.setImUser("alice");
        user.setImPwd("pw1");

        SmackClient client = CommonMessageService.getInstance().getSmackClient(user);
        // The assertions below run at once, so they expect login to return only after
        // authentication has finished.
        client.login();

        assertTrue(peer.isAuthenticated());
        assertTrue(client.isAuthed());
        // The peer binds the resource the client asks for, so the JID shows the client's
        // RESOURCE_NAME.
        assertTrue(peer.boundJid().endsWith("/" + SmackClient.RESOURCE_NAME));
        // nextIq throws away IQs from other namespaces while it waits, so these two waits in this
        // order expect the settings IQ to arrive before the unread query.
        String setting = peer.nextIq("http://zenmeto.cn/userSetting", 5);
        assertNotNull(setting);
        assertTrue(setting, setting.contains("to='admin@chat.example'") && setting.contains("clientSide=\"android\""));
        String unread = peer.nextIq("http://zenmeto.cn/unackMsgQuery", 5);
        assertNotNull(unread);
        // The unread query is a get that holds a dialogue element.
        assertTrue(unread, unread.contains("type='get'") && unread.contains("<dialogue"));
    }

    @Test
    public void aDroppedConnectionIsLoggedInAgainAtOnce() throws Exception {
        ChatServerInfo server = new ChatServerInfo();
        server.setOpenfireXmppHost("127.0.0.1");
        server.setOpenfireXmppPort(peer.port());
        ChatServerService.getInstance().setCurrentChatServerInfo(server);
        User user = new User();
        user.setImUser("alice");
        user.setImPwd("pw1");
        SmackClient client = CommonMessageService.getInstance().getSmackClient(user);
        client.login();
        // Exactly one authentication before the drop, so the count of 2 below can only come from a
        // new login.
        assertEquals(1, peer.logins());

        // Closes the socket with no stream end; the peer's accept loop then takes the next
        // connection as a fresh, unauthenticated one.
        peer.drop();

        // Polls every 20 ms for up to 10 s, so a login again "at once" means a new authentication
        // within that window.
        for (long end = System.currentTimeMillis() + 10_000; peer.logins() < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertEquals(2, peer.logins());
        // The peer counts the login when it accepts the password, before the client finishes
        // binding, so the client's own flag is waited for separately.
        for (long end = System.currentTimeMillis() + 10_000; !client.isAuthed() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertTrue(client.isAuthed());
    }

    @Test
    public void aLogoutWhileNotConnectedStopsTheNextLogin() throws Exception {
        ChatServerInfo server = new ChatServerInfo();
        server.setOpenfireXmppHost("127.0.0.1");
        server.setOpenfireXmppPort(peer.port());
        ChatServerService.getInstance().setCurrentChatServerInfo(server);
        User user = new User();
        user.setImUser("alice");
        user.setImPwd("pw1");
        SmackClient client = CommonMessageService.getInstance().getSmackClient(user);

        // A logout with CLOSE_BY_USER while no connection exists yet.
        client.logout(SmackLoginStatus.CLOSE_BY_USER);
        client.login();

        // The peer saw no authentication at all, so login made no attempt after the user's logout.
        assertEquals(0, peer.logins());
        assertFalse(client.isAuthed());
    }
}
