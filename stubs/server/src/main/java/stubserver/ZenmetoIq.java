/*
 * Stand-in for the chat servers' own XMPP queries (namespaces http://zenmeto.cn/*): read reports of
 * conversations and of single messages, who read a message, the status of sent messages, who is
 * online, the client's settings, and the client's receipts to admin@chat.example.
 */
package stubserver;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

/** Answers the queries from what the XMPP server saw; called by {@link Xmpp} under the state's lock. */
final class ZenmetoIq {
    /** Each message the server took: from, dialogue (addressee or room), type, time, readers. */
    static final Map<String, JSONObject> MESSAGES = new LinkedHashMap<>();
    /** Of each IM user: how far each dialogue ("type id") is read (lastMsgid, lastMsgtime). */
    private static final Map<String, Map<String, JSONObject>> READ = new HashMap<>();

    static void sent(State state, String from, String dialogue, String type, String id, long time) {
        MESSAGES.put(id, new JSONObject().put("from", from).put("dialogue", dialogue).put("type", type).put("time", time)
                .put("readers", new JSONArray()));
    }

    /** The answer's query element for the request's namespace ("" for an empty result). */
    static String answer(State state, Xmpp xmpp, Xmpp.Session session, String name, Element iq, Element query) {
        String namespace = "http://zenmeto.cn/" + name;
        Element dialogue = Xmpp.child(query, "dialogue");
        switch (name) {
            case "setRcvReadAck":
                read(xmpp, session, new JSONArray().put(new JSONObject().put("id", dialogue.getAttribute("id"))
                        .put("lastMsgid", dialogue.getAttribute("lastMsgid")).put("lastMsgtime", dialogue.getAttribute("lastMsgtime"))
                        .put("type", dialogue.getAttribute("type"))));
                return "<query xmlns='" + namespace + "'><dialogue id='" + Xmpp.escape(dialogue.getAttribute("id")) + "' iq-id='"
                        + Xmpp.escape(iq.getAttribute("id")) + "' lastMsgid='" + Xmpp.escape(dialogue.getAttribute("lastMsgid")) + "' lastMsgtime='"
                        + Xmpp.escape(dialogue.getAttribute("lastMsgtime")) + "' type='" + Xmpp.escape(dialogue.getAttribute("type")) + "'/></query>";
            case "setAllRcvReadAck": {
                JSONArray dialogues = new JSONArray(dialogue.getAttribute("value"));
                read(xmpp, session, dialogues);
                for (Object item : dialogues) {
                    ((JSONObject) item).put("iq-id", iq.getAttribute("id"));
                }
                return "<query xmlns='" + namespace + "'><dialogue value='" + Xmpp.escape(dialogues.toString()) + "'/></query>";
            }
            case "getAllRcvReadAck": {
                JSONArray answer = new JSONArray();
                Map<String, JSONObject> read = READ.getOrDefault(session.imUser, new HashMap<>());
                for (Object item : new JSONArray(dialogue.getAttribute("value"))) {
                    JSONObject asked = (JSONObject) item;
                    JSONObject position = read.get(asked.optString("type") + " " + asked.optString("id"));
                    if (position != null) {
                        answer.put(new JSONObject(position.toString()).put("id", asked.optString("id")).put("dialogueId", asked.optString("id"))
                                .put("type", asked.optString("type")));
                    }
                }
                return "<query xmlns='" + namespace + "'><dialogue value='" + Xmpp.escape(answer.toString()) + "'/></query>";
            }
            case "setMsgReader": {
                JSONArray beans = new JSONArray(dialogue.getAttribute("value"));
                for (Object item : beans) {
                    JSONObject message = MESSAGES.get(((JSONObject) item).optString("messageId"));
                    if (message != null && !message.getJSONArray("readers").toList().contains(session.imUser)) {
                        message.getJSONArray("readers").put(session.imUser);
                        message.put("read_at_" + session.imUser, System.currentTimeMillis());
                        if (message.getString("type").equals("chat") && !message.getString("from").equals(session.imUser)) {
                            // The sender's open chat shows its message read (the read_message tip).
                            Xmpp.tell(message.getString("from"), new JSONObject().put("type", "read_message").put("chatType", "chat")
                                    .put("dialogueId", session.imUser + "@" + Xmpp.DOMAIN).put("messageId", ((JSONObject) item).optString("messageId")), null);
                        }
                    }
                }
                return "<query xmlns='" + namespace + "'><dialogue value='" + Xmpp.escape(beans.toString()) + "'/></query>";
            }
            case "getMsgReader": {
                JSONArray beans = new JSONArray(dialogue.getAttribute("value"));
                for (Object item : beans) {
                    JSONObject message = MESSAGES.get(((JSONObject) item).optString("messageId"));
                    ((JSONObject) item).put("count", message == null ? 0 : message.getJSONArray("readers").length());
                }
                return "<query xmlns='" + namespace + "'><dialogue value='" + Xmpp.escape(beans.toString()) + "'/></query>";
            }
            case "getOnline": {
                String user = dialogue.getAttribute("id");
                boolean online = Xmpp.online(user);
                return "<query xmlns='" + namespace + "'><dialogue id='" + Xmpp.escape(user) + "' online='" + online + "' onlineDevice='"
                        + (online ? "app" : "") + "'/></query>";
            }
            case "getMsgStatus": {
                JSONObject status = new JSONObject();
                Element ids = Xmpp.child(query, "msgId");
                for (String id : (ids == null ? "" : ids.getTextContent()).split(",")) {
                    if (!id.trim().isEmpty()) {
                        status.put(id.trim(), MESSAGES.containsKey(id.trim()));
                    }
                }
                return "<query xmlns='" + namespace + "' value='" + Xmpp.escape(status.toString()) + "'/>";
            }
            default:
                // userSetting (the client's version) and unackMsgQuery (all is delivered at once) need no content.
                return "";
        }
    }

    /**
     * The user read the dialogues up to the given messages: the user's other clients are told
     * (dialogue_read_ack), and so is the other side of each one-to-one dialogue (dialogue_read_ack_reader).
     */
    private static void read(Xmpp xmpp, Xmpp.Session session, JSONArray dialogues) {
        JSONArray acks = new JSONArray();
        Map<String, JSONObject> read = READ.computeIfAbsent(session.imUser, user -> new HashMap<>());
        for (Object item : dialogues) {
            JSONObject dialogue = (JSONObject) item;
            String id = dialogue.optString("id");
            JSONObject position = new JSONObject().put("lastMsgid", dialogue.optString("lastMsgid")).put("lastMsgtime", dialogue.optLong("lastMsgtime"));
            read.put(dialogue.optString("type") + " " + id, position);
            JSONObject ack = new JSONObject(position.toString()).put("dialogueId", id).put("type", dialogue.optString("type"));
            acks.put(ack);
            if (dialogue.optString("type").equals("chat")) {
                for (Xmpp.Session other : xmpp.sessions(id)) {
                    other.send(xmpp.headline(other.jid(), new JSONObject().put("type", "dialogue_read_ack_reader").put("data-type", "dialogue_read_ack_reader")
                            .put("datax", new JSONArray().put(new JSONObject(ack.toString()).put("dialogueId", session.imUser)))));
                }
            }
        }
        for (Xmpp.Session other : xmpp.sessions(session.imUser)) {
            if (other != session) {
                other.send(xmpp.headline(other.jid(), new JSONObject().put("type", "dialogue_read_ack").put("data-type", "dialogue_read_ack").put("datax", acks)));
            }
        }
    }

    /** A message of the client to the chat server: its receipts of what it got (client_receipt). */
    static void report(State state, Xmpp.Session session, Element message) {
        Element data = Xmpp.child(message, "xh-data");
        JSONObject extendData = data == null ? new JSONObject() : new JSONObject(data.getAttribute("value"));
        if (!"client_receipt".equals(extendData.optString("type"))) {
            Main.log("XMPP " + session.imUser + " to the chat server: " + extendData);
        }
    }

    /** The IM users who reported reading the message, with when each did. */
    static Map<String, Long> readers(String messageId) {
        Map<String, Long> readers = new LinkedHashMap<>();
        JSONObject message = MESSAGES.get(messageId);
        for (Object reader : message == null ? new JSONArray() : message.getJSONArray("readers")) {
            readers.put((String) reader, message.getLong("read_at_" + reader));
        }
        return readers;
    }

    private ZenmetoIq() {
    }
}
