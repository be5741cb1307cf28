/*
 * Stand-in for the XMPP server of the enterprises' chat servers (domain chat.example, rooms at
 * conference.chat.example, the chat server itself as admin@chat.example), for many users at once:
 * SASL PLAIN against each membership's IM user and password, resource binding, presence, ping,
 * chat messages routed to the addressee's connected clients or kept until that user logs in (an
 * embedded app's own account, data.json's with the app, keeps them, no client logging in as it), and
 * the chat server's receipt of each message.
 */
package stubserver;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/** The XMPP server, on its own port: one thread a connection, each stanza handled under the state's lock. */
final class Xmpp {
    static final String DOMAIN = "chat.example";
    static final String ADMIN = "admin@" + DOMAIN;
    static Xmpp server;
    private final State state;
    /** The bound sessions of each IM user. */
    private final Map<String, List<Session>> online = new HashMap<>();

    private Xmpp(State state) {
        this.state = state;
    }

    static void start(State state, int port) throws IOException {
        server = new Xmpp(state);
        state.setDeliverer(server::deliverTo);
        ServerSocket socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket client = socket.accept();
                    Thread thread = new Thread(() -> server.serve(client), "xmpp-" + client.getPort());
                    thread.setDaemon(true);
                    thread.start();
                } catch (IOException e) {
                    Main.log("XMPP accept: " + e);
                }
            }
        }, "xmpp-accept");
        accept.setDaemon(true);
        accept.start();
    }

    /** One client's connection. */
    final class Session {
        final Socket socket;
        final Writer out;
        final ExecutorService writer = Executors.newSingleThreadExecutor();
        String imUser;
        String resource;
        boolean authenticated;
        boolean available;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        String jid() {
            return imUser + "@" + DOMAIN + "/" + resource;
        }

        /** Sends in the session's own writer thread, so that no slow client holds the state's lock. */
        void send(String xml) {
            writer.execute(() -> {
                try {
                    out.write(xml);
                    out.flush();
                } catch (IOException e) {
                    close();
                }
            });
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    private void serve(Socket socket) {
        Session session = null;
        try {
            session = new Session(socket);
            Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
            for (String element; (element = next(in)) != null; ) {
                synchronized (state) {
                    handle(session, element);
                }
            }
        } catch (Exception e) {
            Main.log("XMPP connection: " + e);
        } finally {
            if (session != null) {
                synchronized (state) {
                    gone(session);
                }
                session.close();
                session.writer.shutdown();
            }
        }
    }

    private void gone(Session session) {
        List<Session> sessions = online.get(session.imUser);
        if (sessions != null && sessions.remove(session)) {
            Main.log("XMPP " + session.jid() + " gone");
            if (sessions.isEmpty()) {
                online.remove(session.imUser);
            }
        }
    }

    /** The client's next stream header or top-level element, or null at the end of the stream. */
    private static String next(Reader in) throws IOException {
        StringBuilder element = new StringBuilder();
        int depth = 0;
        int tagStart = -1;
        char quote = 0;
        for (int c; (c = in.read()) != -1; ) {
            if (element.length() == 0 && c != '<') {
                continue;
            }
            element.append((char) c);
            if (quote != 0) {
                quote = c == quote ? 0 : quote;
            } else if (c == '<') {
                tagStart = element.length() - 1;
            } else if (tagStart >= 0 && (c == '\'' || c == '"')) {
                quote = (char) c;
            } else if (c == '>' && tagStart >= 0) {
                String tag = element.substring(tagStart);
                tagStart = -1;
                if (tag.startsWith("<?")) {
                    element.setLength(element.length() - tag.length());
                } else if (tag.startsWith("<stream:stream") || tag.startsWith("</stream:stream")) {
                    return tag;
                } else if (tag.startsWith("</")) {
                    if (--depth <= 0) {
                        return element.toString();
                    }
                } else if (!tag.endsWith("/>")) {
                    depth++;
                } else if (depth == 0) {
                    return element.toString();
                }
            }
        }
        return null;
    }

    private void handle(Session session, String element) throws Exception {
        if (element.startsWith("<stream:stream")) {
            String features = session.authenticated
                    ? "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/><session xmlns='urn:ietf:params:xml:ns:xmpp-session'><optional/></session>"
                    : "<mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>PLAIN</mechanism></mechanisms>";
            session.send("<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' from='"
                    + DOMAIN + "' id='" + state.nextId() + "' version='1.0' xml:lang='en'><stream:features>" + features + "</stream:features>");
            return;
        }
        if (element.startsWith("</stream:stream")) {
            session.send("</stream:stream>");
            gone(session);
            return;
        }
        Element stanza = parse(element);
        switch (stanza.getTagName()) {
            case "auth":
                authenticate(session, stanza);
                break;
            case "iq":
                if (session.authenticated) {
                    iq(session, stanza);
                }
                break;
            case "presence":
                if (session.resource != null) {
                    presence(session, stanza, element);
                }
                break;
            case "message":
                if (session.resource != null) {
                    message(session, stanza, element);
                }
                break;
            default:
                break;
        }
    }

    private void authenticate(Session session, Element auth) {
        String[] parts = new String(Base64.getDecoder().decode(auth.getTextContent().trim()), StandardCharsets.UTF_8).split("\u0000", -1);
        JSONObject user = parts.length == 3 ? state.userByImUser(parts[1]) : null;
        String domain = user == null ? null : state.domainOfImUser(parts[1]);
        JSONObject membership = domain == null ? null : state.membership(user, domain);
        if (membership != null && membership.getString("im_password").equals(parts[2])) {
            session.imUser = parts[1];
            session.authenticated = true;
            session.send("<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>");
        } else {
            Main.log("XMPP login refused: " + (parts.length > 1 ? parts[1] : "?"));
            session.send("<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure>");
        }
    }

    private void iq(Session session, Element iq) {
        String type = iq.getAttribute("type");
        if (!type.equals("get") && !type.equals("set")) {
            return;
        }
        Element query = firstChild(iq);
        String namespace = query == null ? "" : query.getAttribute("xmlns");
        String answer = "";
        if (namespace.equals("urn:ietf:params:xml:ns:xmpp-bind")) {
            Element resource = child(query, "resource");
            session.resource = resource == null || resource.getTextContent().isEmpty() ? "xmpp" + state.nextId() : resource.getTextContent();
            online.computeIfAbsent(session.imUser, user -> new ArrayList<>()).add(session);
            Main.log("XMPP " + session.jid() + " bound");
            answer = "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>" + session.jid() + "</jid></bind>";
        } else if (namespace.equals("http://jabber.org/protocol/disco#info")) {
            answer = "<query xmlns='" + namespace + "'>" + (iq.getAttribute("to").startsWith(Muc.CONFERENCE)
                    ? "<identity category='conference' type='text'/><feature var='http://jabber.org/protocol/muc'/>"
                    : "<identity category='server' type='im'/><feature var='urn:xmpp:ping'/>") + "</query>";
        } else if (namespace.equals("jabber:iq:roster") || namespace.equals("http://jabber.org/protocol/disco#items")) {
            answer = "<query xmlns='" + namespace + "'/>";
        } else if (session.resource != null && namespace.startsWith("http://zenmeto.cn/")) {
            answer = ZenmetoIq.answer(state, this, session, namespace.substring("http://zenmeto.cn/".length()), iq, query);
        }
        // Every other request (session, ping, ...) is answered with an empty result.
        String to = iq.getAttribute("to");
        session.send("<iq type='result' id='" + escape(iq.getAttribute("id")) + "'" + (to.isEmpty() ? "" : " from='" + escape(to) + "'")
                + (session.resource == null ? "" : " to='" + session.jid() + "'") + ">" + answer + "</iq>");
    }

    private void presence(Session session, Element presence, String element) {
        String to = presence.getAttribute("to");
        if (to.contains("@" + Muc.CONFERENCE)) {
            Muc.presence(state, this, session, presence);
        } else if (to.isEmpty() && !presence.getAttribute("type").equals("unavailable") && !session.available) {
            // The first available presence: what was kept for the user while offline follows.
            session.available = true;
            for (String kept : state.takePending(session.imUser)) {
                session.send(kept);
            }
        }
    }

    private void message(Session session, Element message, String element) {
        String to = bare(message.getAttribute("to"));
        String type = message.getAttribute("type");
        if (to.endsWith("@" + Muc.CONFERENCE)) {
            Muc.message(state, this, session, message, element);
            return;
        }
        if (to.equals(ADMIN)) {
            // The client's receipts of what it got (client_receipt) and its other reports to the chat server.
            ZenmetoIq.report(state, session, message);
            return;
        }
        String addressee = to.endsWith("@" + DOMAIN) ? to.substring(0, to.indexOf('@')) : null;
        JSONObject app = addressee == null ? null : Scans.appOfImUser(state, addressee);
        if (addressee == null || state.userByImUser(addressee) == null && app == null) {
            session.send("<message type='error' id='" + escape(message.getAttribute("id")) + "' from='" + escape(to) + "' to='" + session.jid()
                    + "'><error type='cancel'><item-not-found xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></message>");
            return;
        }
        String routed = address(element, session.jid(), addressee + "@" + DOMAIN);
        if (addressee.equals(session.imUser)) {
            // To the user's own other clients.
            for (Session other : sessions(addressee)) {
                if (other != session) {
                    other.send(routed);
                }
            }
        } else {
            // An embedded app's own account: kept for it as for a user offline (what the app does with it is its own part).
            if (app != null) {
                Element body = child(message, "body");
                Main.log("XMPP " + session.imUser + " to the embedded app " + app.getString("name") + " (" + addressee + "): " + (body == null ? "" : body.getTextContent()));
            }
            deliverTo(addressee, routed);
        }
        if (type.equals("chat") || type.equals("normal") || type.isEmpty()) {
            long time = System.currentTimeMillis();
            ZenmetoIq.sent(state, session.imUser, addressee, "chat", message.getAttribute("id"), time);
            receipt(session, message.getAttribute("id"), time);
        }
    }

    /** The chat server's receipt of a message it took, with the time it gave the message. */
    void receipt(Session session, String messageId, long time) {
        session.send(headline(session.jid(), new JSONObject().put("type", "server_receipt").put("data-type", "server_receipt")
                .put("data", new JSONObject().put("message_id", messageId).put("create_time", time))));
    }

    /** A headline of the chat server (admin@chat.example) to the address, carrying the extend data. */
    String headline(String to, JSONObject extendData) {
        return headline(to, extendData, null);
    }

    String headline(String to, JSONObject extendData, String body) {
        return "<message from='" + ADMIN + "' to='" + escape(to) + "' type='headline' id='h" + state.nextId() + "'>"
                + (body == null ? "" : "<body>" + escape(body) + "</body>")
                + data(state, "admin", extendData) + "</message>";
    }

    /**
     * Sends the chat server's tip headline (data-type tip, with the data and the text to show) to
     * the IM user, kept until the user logs in.
     */
    static void tell(String imUser, JSONObject data, String body) {
        JSONObject extendData = new JSONObject().put("type", "tip").put("data-type", "tip").put("create_time", System.currentTimeMillis()).put("data", data);
        server.deliverTo(imUser, server.headline(imUser + "@" + DOMAIN, extendData, body));
    }

    /** A chat message of the chat server on the user's behalf (from the user to the addressee), kept until the addressee logs in. */
    static void chat(State state, String from, String to, String body, JSONObject extendData) {
        String id = "s" + state.nextId();
        ZenmetoIq.sent(state, from, to, "chat", id, extendData.optLong("create_time", System.currentTimeMillis()));
        server.deliverTo(to, "<message from='" + from + "@" + DOMAIN + "/server' to='" + to + "@" + DOMAIN + "' type='chat' id='" + id + "'><body>"
                + escape(body) + "</body>" + data(state, from, extendData) + "</message>");
    }

    /** The xh-data element of a message from the IM user (or the chat server, admin). */
    static String data(State state, String from, JSONObject extendData) {
        JSONObject user = state.userByImUser(from);
        String nick = user == null ? "" : java.net.URLEncoder.encode(user.getString("real_name"), StandardCharsets.UTF_8);
        return "<xh-data xmlns='jabber:client' value='" + escape(extendData.toString()) + "' domain='" + DOMAIN + "' chat_id='" + escape(from)
                + "'" + (nick.isEmpty() ? "" : " nick_name='" + nick + "'") + "/>";
    }

    /** Hands a stanza to each connected client of the IM user, or keeps it until the user logs in. */
    void deliverTo(String imUser, String stanza) {
        List<Session> sessions = sessions(imUser);
        if (sessions.isEmpty()) {
            state.keep(imUser, stanza);
        }
        for (Session session : sessions) {
            session.send(stanza);
        }
    }

    List<Session> sessions(String imUser) {
        return new ArrayList<>(online.getOrDefault(imUser, new ArrayList<>()));
    }

    static boolean online(String imUser) {
        return server.online.containsKey(imUser);
    }

    /** The element with its start tag's from and to replaced by the given ones. */
    static String address(String element, String from, String to) {
        int end = element.indexOf('>');
        boolean empty = element.charAt(end - 1) == '/';
        String start = element.substring(0, empty ? end - 1 : end).replaceAll("\\s(from|to)=('[^']*'|\"[^\"]*\")", "");
        return start + " from='" + escape(from) + "' to='" + escape(to) + "'" + element.substring(empty ? end - 1 : end);
    }

    static String bare(String jid) {
        int slash = jid.indexOf('/');
        return slash < 0 ? jid : jid.substring(0, slash);
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
    }

    private static Element parse(String element) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // The stream's prefixes are not declared in a lone element.
        return factory.newDocumentBuilder().parse(new InputSource(new StringReader(element))).getDocumentElement();
    }

    static Element firstChild(Element element) {
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                return (Element) node;
            }
        }
        return null;
    }

    static Element child(Element element, String name) {
        for (Node node = element == null ? null : element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && ((Element) node).getTagName().equals(name)) {
                return (Element) node;
            }
        }
        return null;
    }
}
