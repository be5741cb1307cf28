package zenmeto.cn.xiaohui.im.smack;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.shadows.ShadowLooper;

import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;

/**
 * A small XMPP server for one client on localhost: it offers SASL PLAIN (and no TLS), checks the
 * password, binds the resource, answers each IQ with the query the test set for its namespace (an
 * empty result otherwise), lets the client join any room, confirms each chat message with the chat
 * server's receipt, and hands each received message and IQ to the test, which can also send
 * stanzas to the client.
 */
public final class XmppTestPeer implements AutoCloseable {
    private static final Pattern ATTR_ID = Pattern.compile("\\bid=['\"]([^'\"]*)['\"]");
    private static final Pattern ATTR_TO = Pattern.compile("\\bto=['\"]([^'\"]*)['\"]");

    private final ServerSocket serverSocket;
    private final String domain;
    private final String user;
    private final String password;
    private final BlockingQueue<String> messages = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> iqs = new LinkedBlockingQueue<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private volatile Writer out;
    private volatile boolean authenticated;
    private final AtomicInteger logins = new AtomicInteger();
    private volatile String boundJid;
    private Socket socket;

    public XmppTestPeer(String domain, String user, String password) throws IOException {
        this.domain = domain;
        this.user = user;
        this.password = password;
        // An empty roster, as a server gives a user with no roster entries.
        answers.put("jabber:iq:roster", "");
        serverSocket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "xmpp-test-peer");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Logs the rule's account in and gives a peer for it, as {@link #forCurrentUser()}: the start of
     * each test of a logged-in user's chats ({@link #close()} ends it). The message store outlives a
     * test (the tests share one JVM), so it is emptied first, as the settings' clearing of all chat
     * history and contacts and the logout's cache reset do: each test starts with no messages.
     */
    public static XmppTestPeer logIn(LoginRule login) throws IOException, InterruptedException {
        login.logIn();
        IMChatDataDao.getInstance().deleteAllChatHistoryData();
        IMChatDataDao.getInstance().deleteAllConversationData();
        IMChatDataDao.getInstance().resetAllDaoCache();
        return forCurrentUser();
    }

    /**
     * A peer for the logged-in user, where the current chat-server info now says the XMPP server
     * is, and the app's own login to it (as the main screen starts it), once it is authenticated.
     */
    public static XmppTestPeer forCurrentUser() throws IOException, InterruptedException {
        User user = UserService.getInstance().getCurrentUser();
        XmppTestPeer peer = new XmppTestPeer("chat.example", user.getImUser(), String.valueOf(user.getImPwd()));
        ChatServerInfo server = ChatServerService.getInstance().getCurrentChatServer();
        server.setOpenfireXmppHost("127.0.0.1");
        server.setOpenfireXmppPort(peer.port());
        // A client that an earlier test's late work (a receipt handled after its logout) made for
        // that test's server would be taken for this user's (one client per user and company).
        SmackClient.logoutAll();
        CommonMessageService.getInstance().tryLogin();
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            SmackClient client = CommonMessageService.getInstance().getSmackClientOrNull();
            if (client != null && client.isAuthed()) {
                return peer;
            }
        }
        throw new AssertionError("the app's XMPP client did not log in to the test server within 30 s");
    }

    /** Runs the main looper, its clock going on (the list lays out on the next frame), until the condition holds; fails after 30 s. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        LoginRule.await(condition, 20);
    }

    /** The texts of the view and of all views in it, hidden ones too, one a line. */
    public static String texts(View view) {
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

    public int port() {
        return serverSocket.getLocalPort();
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    /**
     * The next message stanza the client sent, or null after the timeout.
     */
    public String nextMessage(long seconds) throws InterruptedException {
        return messages.poll(seconds, TimeUnit.SECONDS);
    }

    /**
     * The next message stanza the client sent that holds the given text, or null after 20 s, the
     * main looper running meanwhile (for the app's callbacks that are posted to it, such as those of
     * its server calls). Others are passed over: the app sends again what an earlier test's server
     * never confirmed, as it does after a new login.
     */
    public String awaitMessage(String part) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; ) {
            String message = messages.poll(10, TimeUnit.MILLISECONDS);
            if (message != null && message.contains(part)) {
                return message;
            }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        return null;
    }

    /**
     * The next IQ the client sent in the given namespace, or null after the timeout.
     */
    public String nextIq(String namespace, long seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000;
        for (String iq; (iq = iqs.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null; ) {
            if (iq.contains("'" + namespace + "'") || iq.contains("\"" + namespace + "\"")) {
                return iq;
            }
        }
        return null;
    }

    /**
     * Answers the client's IQs in this namespace with a query holding the given content.
     */
    public void answer(String namespace, String content) {
        answers.put(namespace, content);
    }

    /**
     * Sends a stanza to the client, once it is bound.
     */
    public synchronized void send(String stanza) throws IOException {
        out.write(stanza);
        out.flush();
    }

    public String boundJid() {
        return boundJid;
    }

    private void serve() {
        while (!serverSocket.isClosed()) {
            try {
                socket = serverSocket.accept();
                authenticated = false;
                Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
                out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                StanzaReader reader = new StanzaReader(in);
                String element;
                while ((element = reader.next()) != null) {
                    handle(element);
                }
            } catch (IOException e) {
                // The client went away, the connection was dropped or the test closed the peer.
            }
        }
    }

    /**
     * Drops the client's connection without ending the stream, as a network or server failure does.
     */
    public void drop() throws IOException {
        socket.close();
    }

    /**
     * How many times a client logged in (authenticated) so far.
     */
    public int logins() {
        return logins.get();
    }

    private void handle(String element) throws IOException {
        if (element.startsWith("<stream:stream")) {
            String features = authenticated
                    ? "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/><session xmlns='urn:ietf:params:xml:ns:xmpp-session'><optional/></session>"
                    : "<mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>PLAIN</mechanism></mechanisms>";
            send("<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'"
                    + " from='" + domain + "' id='s" + System.nanoTime() + "' version='1.0' xml:lang='en'>"
                    + "<stream:features>" + features + "</stream:features>");
        } else if (element.startsWith("<auth")) {
            String encoded = element.substring(element.indexOf('>') + 1, element.lastIndexOf('<'));
            String[] parts = new String(Base64.getDecoder().decode(encoded.trim()), StandardCharsets.UTF_8).split("\u0000", -1);
            if (parts.length == 3 && user.equals(parts[1]) && password.equals(parts[2])) {
                authenticated = true;
                logins.incrementAndGet();
                send("<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>");
            } else {
                send("<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure>");
            }
        } else if (element.startsWith("<iq")) {
            String id = attribute(element);
            if (element.contains("urn:ietf:params:xml:ns:xmpp-bind")) {
                Matcher resource = Pattern.compile("<resource>([^<]*)</resource>").matcher(element);
                boundJid = user + "@" + domain + "/" + (resource.find() ? resource.group(1) : "peer");
                send("<iq type='result' id='" + id + "'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>" + boundJid + "</jid></bind></iq>");
            } else if (!element.contains("type='result'") && !element.contains("type=\"result\"")) {
                iqs.add(element);
                String query = "";
                for (Map.Entry<String, String> answer : answers.entrySet()) {
                    if (element.contains(answer.getKey())) {
                        query = "<query xmlns='" + answer.getKey() + "'>" + answer.getValue() + "</query>";
                    }
                }
                Matcher to = ATTR_TO.matcher(element.substring(0, element.indexOf('>')));
                send("<iq type='result' id='" + id + "' from='" + (to.find() ? to.group(1) : domain) + "' to='" + (boundJid == null ? domain : boundJid) + "'>" + query + "</iq>");
            }
        } else if (element.startsWith("<presence") && element.contains("http://jabber.org/protocol/muc")) {
            // A room join: the room answers with the joiner's own presence (status 110).
            Matcher to = ATTR_TO.matcher(element);
            if (to.find()) {
                send("<presence from='" + to.group(1) + "' to='" + boundJid + "'><x xmlns='http://jabber.org/protocol/muc#user'>"
                        + "<item affiliation='member' role='participant'/><status code='110'/></x></presence>");
            }
        } else if (element.startsWith("<message")) {
            messages.add(element);
            String start = element.substring(0, element.indexOf('>'));
            if (start.contains("type='chat'") || start.contains("type='groupchat'")) {
                // The chat server confirms each chat message it took (else the app sends it again at its next login).
                send("<message from='admin@" + domain + "' to='" + boundJid + "' type='headline'>" + new DataExtension(
                        "{\"type\":\"server_receipt\",\"data\":{\"message_id\":\"" + attribute(element) + "\",\"create_time\":"
                                + System.currentTimeMillis() + "}}", domain, "admin", null, null, null, null, null, false).toXML(null) + "</message>");
            }
        } else if (element.startsWith("</stream:stream")) {
            send("</stream:stream>");
        }
    }

    private static String attribute(String element) {
        String start = element.substring(0, element.indexOf('>') + 1);
        Matcher matcher = ATTR_ID.matcher(start);
        return matcher.find() ? matcher.group(1) : "";
    }

    /**
     * Logs the app's XMPP clients out and stops this server.
     */
    @Override
    public void close() throws IOException {
        SmackClient.logoutAll();
        serverSocket.close();
        if (socket != null) {
            socket.close();
        }
    }

    /**
     * Splits the client's stream into its stream headers and top-level elements.
     */
    private static final class StanzaReader {
        private final Reader in;
        private final StringBuilder element = new StringBuilder();

        StanzaReader(Reader in) {
            this.in = in;
        }

        String next() throws IOException {
            element.setLength(0);
            int depth = 0;
            int c;
            while ((c = in.read()) != -1) {
                if (element.length() == 0 && c != '<') {
                    continue;
                }
                element.append((char) c);
                if (c != '>') {
                    continue;
                }
                String tag = lastTag();
                if (tag.startsWith("<?")) {
                    element.setLength(0);
                } else if (tag.startsWith("<stream:stream")) {
                    return element.toString();
                } else if (tag.startsWith("</")) {
                    depth--;
                    if (depth <= 0) {
                        return element.toString();
                    }
                } else if (!tag.endsWith("/>")) {
                    depth++;
                } else if (depth == 0) {
                    return element.toString();
                }
            }
            return null;
        }

        private String lastTag() {
            int start = element.lastIndexOf("<");
            return element.substring(start);
        }
    }
}
