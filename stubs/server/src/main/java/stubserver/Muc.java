/*
 * Stand-in for the chat servers' group rooms over XMPP (conference.chat.example): the rooms are
 * those made over HTTP (the "im" block's rooms); a member joins with history since a time, and
 * each group message goes to every member, in the room or not, and is kept for those offline.
 */
package stubserver;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.w3c.dom.Element;

/** The rooms' presences and messages; called by {@link Xmpp} under the state's lock. */
final class Muc {
    static final String CONFERENCE = "conference." + Xmpp.DOMAIN;
    /** Of each room: the joined members' sessions. */
    private static final Map<String, Map<Xmpp.Session, String>> OCCUPANTS = new HashMap<>();
    /** Of each room: its messages (time, stanza without its addressee), oldest first. */
    private static final Map<String, List<Object[]>> HISTORY = new HashMap<>();

    static void presence(State state, Xmpp xmpp, Xmpp.Session session, Element presence) {
        String to = presence.getAttribute("to");
        String roomName = to.substring(0, to.indexOf('@'));
        String roomJid = roomName + "@" + CONFERENCE;
        String nick = to.contains("/") ? to.substring(to.indexOf('/') + 1) : session.imUser;
        Map<Xmpp.Session, String> occupants = OCCUPANTS.computeIfAbsent(roomName, name -> new LinkedHashMap<>());
        if (presence.getAttribute("type").equals("unavailable")) {
            occupants.remove(session);
            // Only the leaving session gets this unavailable presence; an XEP-0045 room also sends
            // it to each remaining occupant.
            session.send("<presence type='unavailable' from='" + Xmpp.escape(to) + "' to='" + session.jid() + "'>"
                    + item(state, roomName, session.imUser, "none") + "<status code='110'/></x></presence>");
            return;
        }
        JSONObject room = Im.room(state, roomName);
        if (room == null || !Im.isMember(room, session.imUser)) {
            session.send("<presence type='error' id='" + Xmpp.escape(presence.getAttribute("id")) + "' from='" + Xmpp.escape(to) + "' to='"
                    + session.jid() + "'><x xmlns='http://jabber.org/protocol/muc'/><error type='auth'>"
                    + (room == null ? "<item-not-found" : "<registration-required") + " xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></presence>");
            return;
        }
        // Only the joining session learns of the others here; an XEP-0045 room also sends the
        // newcomer's presence to every current occupant, which this stub never does.
        for (Map.Entry<Xmpp.Session, String> other : occupants.entrySet()) {
            if (other.getKey() != session) {
                session.send("<presence from='" + roomJid + "/" + Xmpp.escape(other.getValue()) + "' to='" + session.jid() + "'>"
                        + item(state, roomName, other.getKey().imUser, "participant") + "</x></presence>");
            }
        }
        occupants.put(session, nick);
        session.send("<presence from='" + Xmpp.escape(to) + "' to='" + session.jid() + "'>" + item(state, roomName, session.imUser, "participant")
                + "<status code='110'/></x></presence>");
        Element history = Xmpp.child(Xmpp.child(presence, "x"), "history");
        // The stub reads only "since" and then "seconds"; it ignores "maxstanzas" and "maxchars",
        // which XEP-0045 defines, and it sends no history when none is asked for.
        long since = Long.MAX_VALUE;
        if (history != null && !history.getAttribute("since").isEmpty()) {
            since = Instant.parse(history.getAttribute("since")).toEpochMilli();
        } else if (history != null && !history.getAttribute("seconds").isEmpty()) {
            since = System.currentTimeMillis() - Long.parseLong(history.getAttribute("seconds")) * 1000;
        }
        for (Object[] message : HISTORY.getOrDefault(roomName, new ArrayList<>())) {
            if ((Long) message[0] > since) {
                String stanza = ((String) message[1]).replace("<message ", "<message to='" + session.jid() + "' ");
                session.send(stanza.substring(0, stanza.lastIndexOf("</message>")) + "<delay xmlns='urn:xmpp:delay' stamp='"
                        + Instant.ofEpochMilli((Long) message[0]) + "' from='" + roomJid + "'/></message>");
            }
        }
    }

    private static String item(State state, String roomName, String imUser, String role) {
        JSONObject room = Im.room(state, roomName);
        String affiliation = room == null ? "none" : imUser.equals(room.optString("owner")) ? "owner"
                : Im.isAdmin(room, imUser) ? "admin" : Im.isMember(room, imUser) ? "member" : "none";
        return "<x xmlns='http://jabber.org/protocol/muc#user'><item affiliation='" + affiliation + "' role='" + role + "' jid='" + imUser + "@"
                + Xmpp.DOMAIN + "'/>";
    }

    static void message(State state, Xmpp xmpp, Xmpp.Session session, Element message, String element) {
        String roomName = message.getAttribute("to").substring(0, message.getAttribute("to").indexOf('@'));
        JSONObject room = Im.room(state, roomName);
        String id = message.getAttribute("id");
        // Private messages to an occupant are dropped without reply here, though XEP-0045 lets
        // them pass.
        if (!message.getAttribute("type").equals("groupchat")) {
            return;
        }
        if (room == null || !Im.isMember(room, session.imUser) || Im.isSilenced(room, session.imUser)) {
            String error = Xmpp.address(element, roomName + "@" + CONFERENCE, session.jid()).replaceFirst("type=('groupchat'|\"groupchat\")", "type='error'");
            session.send(error.substring(0, error.lastIndexOf("</message>"))
                    + "<error type='modify'><not-acceptable xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></message>");
            return;
        }
        long time = System.currentTimeMillis();
        // The sender's room address carries the IM user, not the nickname joined with, unlike
        // XEP-0045.
        String stanza = Xmpp.address(element, roomName + "@" + CONFERENCE + "/" + session.imUser, "").replace(" to=''", "");
        HISTORY.computeIfAbsent(roomName, name -> new ArrayList<>()).add(new Object[]{time, stanza});
        room.put("active_at", time);
        for (String member : Im.members(room)) {
            xmpp.deliverTo(member, stanza.replace("<message ", "<message to='" + member + "@" + Xmpp.DOMAIN + "' "));
        }
        ZenmetoIq.sent(state, session.imUser, roomName, "groupchat", id, time);
        xmpp.receipt(session, id, time);
    }

    /** A message of the chat server in the room (a tip, or a member's message that it sends), kept in the room's history. */
    static void tell(State state, JSONObject room, String from, String body, JSONObject extendData) {
        tell(state, room, from, body, extendData, Im.members(room));
    }

    /** As above, to the given members only (kept in the room's history when it goes to them all). */
    static void tell(State state, JSONObject room, String from, String body, JSONObject extendData, List<String> to) {
        String roomName = room.getString("im_room_name");
        String id = "g" + state.nextId();
        long time = extendData.optLong("create_time", System.currentTimeMillis());
        String stanza = "<message from='" + roomName + "@" + CONFERENCE + "/" + from + "' type='groupchat' id='" + id + "'><body>" + Xmpp.escape(body)
                + "</body>" + Xmpp.data(state, from, extendData) + "</message>";
        if (to.equals(Im.members(room))) {
            HISTORY.computeIfAbsent(roomName, name -> new ArrayList<>()).add(new Object[]{time, stanza});
        }
        ZenmetoIq.sent(state, from, roomName, "groupchat", id, time);
        for (String member : to) {
            Xmpp.server.deliverTo(member, stanza.replace("<message ", "<message to='" + member + "@" + Xmpp.DOMAIN + "' "));
        }
    }

    /** A member who left the room, or was taken from it, is no more in it. */
    static void leave(String roomName, String imUser) {
        OCCUPANTS.getOrDefault(roomName, new HashMap<>()).keySet().removeIf(session -> session.imUser.equals(imUser));
    }

    private Muc() {
    }
}
