package zenmeto.cn.xiaohui.im.smack;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;

import zenmeto.cn.xiaohui.main.LoginRule;

/**
 * The start and end of each test of a logged-in user's chats: the test account logged in with its
 * XMPP peer ({@link XmppTestPeer#logIn}), the peer closed after (if the login got that far).
 */
public abstract class XmppTestBase {
    @Rule
    public final LoginRule login = new LoginRule();
    protected XmppTestPeer peer;

    @Before
    public void logIn() throws Exception {
        peer = XmppTestPeer.logIn(login);
    }

    @After
    public void disconnect() throws Exception {
        if (peer != null) {
            peer.close();
        }
    }
}
