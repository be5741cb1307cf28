/*
 * Stand-in for the meeting server's signalling WebSocket ("/meeting/domain/connection") and its
 * SFU node "janus": it keeps who is connected to each meeting and passes the members' frames on.
 * No media flows here (the WebRTC engine is the device's).
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * A meeting's members each hold one socket, opened with the meeting's key and their user name. On
 * connecting a member gets "init" (the meeting and everyone in it) and the others "join"; a frame
 * names its sender in "from" and its receiver in "to" (empty: everyone). Frames about a member
 * (leave, drop, kick, sethost, handup, recontrol) name that member in "from".
 */
final class MeetingSignal {
    /** Seconds between the server's pings, which keep the members' sockets from reopening. */
    static final int PING_SECONDS = 20;
    /** Who is in each meeting (by meeting id): user name to member. */
    private static final Map<String, Map<String, Member>> rooms = new HashMap<>();
    /** Who has been in each meeting. */
    private static final Map<String, Set<String>> been = new HashMap<>();
    /** Who announced a refresh in each meeting (refresh/notify) and has not joined again since. */
    private static final Map<String, Set<String>> refreshing = new HashMap<>();
    /** Seconds a host who left keeps the role: a refresh's leave comes just before its announcement. */
    static final int REFRESH_SECONDS = 5;
    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "meeting-timer");
        thread.setDaemon(true);
        return thread;
    });
    private static State state;

    /** A connected member: the socket and the person as the meeting lists it. */
    static final class Member {
        final WebSocket socket;
        final JSONObject person;

        Member(WebSocket socket, JSONObject person) {
            this.socket = socket;
            this.person = person;
        }
    }

    static void register(Http http) {
        state = http.state;
        http.socket("meeting", "connection", MeetingSignal::open);
        timer.scheduleAtFixedRate(() -> {
            synchronized (state) {
                for (Map<String, Member> room : rooms.values()) {
                    for (Map.Entry<String, Member> member : room.entrySet()) {
                        member.getValue().socket.send(frame("ping", "janus", member.getKey(), new JSONObject()).toString());
                    }
                }
            }
        }, PING_SECONDS, PING_SECONDS, TimeUnit.SECONDS);
    }

    private static WebSocketListener open(Call call) {
        String key = call.param("key", "");
        String userName = call.param("userName", "");
        return Http.signal(state, "meeting signal from " + userName, socket -> join(socket, key, userName),
                (socket, text) -> receive(socket, key, userName, text), socket -> gone(socket, key, userName, "drop"));
    }

    /** A frame of the given type from one member (or "janus") to another. */
    static JSONObject frame(String type, String from, String to, JSONObject data) {
        return new JSONObject().put("type", type).put("from", from).put("to", to).put("data", data);
    }

    /** A frame that the server refuses, with the meeting server's code and business code. */
    private static JSONObject error(String type, String to, int code, int bizCode) {
        return new JSONObject().put("type", type).put("from", "janus").put("to", to)
                .put("error", new JSONObject().put("code", code).put("bizCode", bizCode));
    }

    private static void join(WebSocket socket, String key, String userName) {
        JSONObject meeting = Meetings.byKey(state, key);
        if (meeting == null) {
            socket.send(error("init", userName, 410, 0).toString());
            socket.close(1000, "no meeting");
            return;
        }
        int meetingState = Meetings.state(meeting);
        if (meetingState == Meetings.ENDED || meetingState == Meetings.CANCELLED || kicked(meeting, userName)
                || !Meetings.isMember(meeting, userName)) {
            int bizCode = meetingState == Meetings.ENDED || meetingState == Meetings.CANCELLED ? 1006 : kicked(meeting, userName) ? 1004 : 1003;
            socket.send(error("init", userName, 510, bizCode).toString());
            socket.close(1000, "refused");
            return;
        }
        // Entered before its planned start, the meeting begins at that start (the host's setstate).
        if (meeting.getLong("start_at") == 0 && System.currentTimeMillis() >= meeting.getLong("pre_start_at")) {
            meeting.put("state", Meetings.ON).put("start_at", System.currentTimeMillis());
        }
        Map<String, Member> room = rooms.computeIfAbsent(meeting.getString("id"), id -> new LinkedHashMap<>());
        Member before = room.get(userName);
        JSONObject person = before != null ? before.person : person(meeting, userName);
        if (before != null) {
            // The same member again (a reconnect, or another phone): the old socket is let go.
            before.socket.close(1000, "replaced");
        }
        room.put(userName, new Member(socket, person));
        refreshing.getOrDefault(meeting.getString("id"), new HashSet<>()).remove(userName);
        been.computeIfAbsent(meeting.getString("id"), id -> new HashSet<>()).add(userName);
        socket.send(frame("init", "janus", userName, new JSONObject().put("subject", subject(meeting)).put("people", people(room, userName))).toString());
        if (before == null) {
            for (String other : room.keySet()) {
                if (!other.equals(userName)) {
                    send(meeting, other, frame("join", userName, other, new JSONObject().put("person", new JSONObject(person.toString()))));
                }
            }
        }
    }

    private static boolean kicked(JSONObject meeting, String userName) {
        return meeting.has("kicked") && meeting.getJSONArray("kicked").toList().contains(userName);
    }

    /** A member as the meeting lists it, before the member's own frames say more. */
    private static JSONObject person(JSONObject meeting, String userName) {
        boolean host = meeting.getString("host").equals(userName);
        boolean audience = meeting.has("audience") && meeting.getJSONArray("audience").toList().contains(userName);
        boolean muted = meeting.optBoolean("muted") && !host;
        boolean noCamera = meeting.optBoolean("disableCamera") && !host;
        return new JSONObject().put("userName", userName).put("nickName", Meetings.nickName(state, userName)).put("avatar", "")
                .put("host", host).put("audience", audience).put("isMobileUser", true).put("webRtcMode", "SFU")
                .put("allowMic", audience || muted ? 0 : 1).put("allowCamera", audience || noCamera ? 0 : 1)
                .put("audioTrackFlag", false).put("videoTrackFlag", false).put("handup", false).put("updatedAt", System.currentTimeMillis());
    }

    private static JSONObject subject(JSONObject meeting) {
        return new JSONObject().put("key", meeting.getString("key")).put("subjectCode", Long.parseLong(meeting.getString("meeting_code")))
                .put("naturalName", meeting.getString("subject")).put("hostUserName", meeting.getString("host"));
    }

    /** Everyone in the room, as the given member's init lists them (the member marked myself). */
    private static JSONArray people(Map<String, Member> room, String userName) {
        JSONArray people = new JSONArray();
        for (Map.Entry<String, Member> member : room.entrySet()) {
            people.put(new JSONObject(member.getValue().person.toString()).put("myself", member.getKey().equals(userName)));
        }
        return people;
    }

    private static void receive(WebSocket socket, String key, String userName, String text) {
        JSONObject meeting = Meetings.byKey(state, key);
        Map<String, Member> room = meeting == null ? null : rooms.get(meeting.getString("id"));
        if (room == null || room.get(userName) == null || room.get(userName).socket != socket) {
            return;
        }
        if ("leave".equals(text)) {
            gone(socket, key, userName, "leave");
            return;
        }
        JSONArray frames = text.startsWith("[") ? new JSONArray(text) : new JSONArray().put(new JSONObject(text));
        for (Object item : frames) {
            JSONObject frame = (JSONObject) item;
            String type = frame.optString("type");
            String to = frame.optString("to", "");
            JSONObject data = frame.optJSONObject("data") == null ? new JSONObject() : frame.getJSONObject("data");
            JSONObject person = room.get(userName).person;
            switch (type) {
                case "ping":
                case "ping2":
                    socket.send(frame("ping", "janus", userName, new JSONObject()).toString());
                    break;
                case "leave":
                    gone(socket, key, userName, "leave");
                    return;
                case "open":
                    break;
                case "connect":
                    // The SFU (or the member's stream through it) opens a connection; the member offers.
                    socket.send(frame("connect", to, userName, new JSONObject().put("transaction", UUID.randomUUID().toString())
                            .put("offerName", userName)).toString());
                    break;
                case "offer":
                    socket.send(frame("answer", to, userName, new JSONObject().put("transaction", data.optString("transaction"))
                            .put("answer", answer(data.optJSONObject("offer")))).toString());
                    break;
                case "candidate":
                    // Taken by the SFU: no media flows here.
                    break;
                case "control":
                    flag(person, "audioTrackFlag", data.opt("audioTrackFlag"));
                    flag(person, "videoTrackFlag", data.opt("videoTrackFlag"));
                    person.put("updatedAt", System.currentTimeMillis());
                    toOthers(meeting, room, userName, type, data);
                    break;
                case "recontrol":
                    // The host allows or forbids another member's microphone or camera: about that member.
                    if (person.optBoolean("host") && room.containsKey(to)) {
                        JSONObject target = room.get(to).person;
                        allow(target, "allowMic", "audioTrackFlag", data.opt("audioTrackFlag"));
                        allow(target, "allowCamera", "videoTrackFlag", data.opt("videoTrackFlag"));
                        toAll(meeting, to, type, data);
                    }
                    break;
                default:
                    if (to.isEmpty()) {
                        toOthers(meeting, room, userName, type, data);
                    } else if (room.containsKey(to)) {
                        send(meeting, to, new JSONObject(frame.toString()).put("from", userName));
                    }
                    if (type.startsWith("whiteboard")) {
                        MeetingServer.whiteboardFrame(meeting, type, data);
                    }
            }
        }
    }

    private static void flag(JSONObject person, String name, Object value) {
        if ("true".equals(String.valueOf(value)) || "false".equals(String.valueOf(value))) {
            person.put(name, Boolean.parseBoolean(String.valueOf(value)));
        }
    }

    private static void allow(JSONObject person, String allowName, String flagName, Object value) {
        if ("true".equals(String.valueOf(value)) || "false".equals(String.valueOf(value))) {
            boolean allowed = Boolean.parseBoolean(String.valueOf(value));
            person.put(allowName, allowed ? 1 : 0);
            if (!allowed) {
                person.put(flagName, false);
            }
        }
    }

    /**
     * The SFU's answer to a member's offer: the offer's description with each stream received
     * (the node sends none back) and the node taking the active DTLS role.
     */
    static JSONObject answer(JSONObject offer) {
        String sdp = offer == null ? "" : offer.optString("sdp");
        StringBuilder answer = new StringBuilder();
        for (String line : sdp.split("\r?\n")) {
            if (line.isEmpty()) {
                continue;
            }
            if (line.equals("a=sendrecv") || line.equals("a=sendonly")) {
                line = "a=recvonly";
            } else if (line.equals("a=recvonly")) {
                line = "a=inactive";
            } else if (line.startsWith("a=setup:")) {
                line = "a=setup:active";
            }
            answer.append(line).append("\r\n");
        }
        return new JSONObject().put("type", "answer").put("sdp", answer.toString());
    }

    /** Sends the frame to the member of the meeting, if connected. */
    static void send(JSONObject meeting, String userName, JSONObject frame) {
        Map<String, Member> room = rooms.get(meeting.getString("id"));
        Member member = room == null ? null : room.get(userName);
        if (member != null) {
            member.socket.send(frame.toString());
        }
    }

    /** A frame about the given member (its "from") to everyone in the meeting, that member too. */
    static void toAll(JSONObject meeting, String about, String type, JSONObject data) {
        Map<String, Member> room = rooms.get(meeting.getString("id"));
        for (String userName : room == null ? new ArrayList<String>() : new ArrayList<>(room.keySet())) {
            send(meeting, userName, frame(type, about, userName, new JSONObject(data.toString())));
        }
    }

    private static void toOthers(JSONObject meeting, Map<String, Member> room, String from, String type, JSONObject data) {
        for (String userName : new ArrayList<>(room.keySet())) {
            if (!userName.equals(from)) {
                send(meeting, userName, frame(type, from, userName, new JSONObject(data.toString())));
            }
        }
    }

    /** The member's socket ended (drop) or the member left (leave): the others are told. */
    private static void gone(WebSocket socket, String key, String userName, String how) {
        JSONObject meeting = Meetings.byKey(state, key);
        Map<String, Member> room = meeting == null ? null : rooms.get(meeting.getString("id"));
        Member member = room == null ? null : room.get(userName);
        if (member == null || member.socket != socket) {
            return;
        }
        room.remove(userName);
        if ("leave".equals(how)) {
            socket.close(1000, "left");
        }
        for (String other : new ArrayList<>(room.keySet())) {
            send(meeting, other, frame(how, userName, other, new JSONObject()));
        }
        if ("leave".equals(how) && meeting.getString("host").equals(userName)) {
            // A refresh leaves, announces itself, then joins again (MeetingOperatorImpl.reset, uploadRefreshMeeting).
            timer.schedule(() -> {
                synchronized (state) {
                    handOver(meeting, userName);
                }
            }, REFRESH_SECONDS, TimeUnit.SECONDS);
        }
    }

    /** A member announces a refresh: its leave that comes with it keeps its role. */
    static void refreshes(JSONObject meeting, String userName) {
        refreshing.computeIfAbsent(meeting.getString("id"), id -> new HashSet<>()).add(userName);
    }

    /** The host who left and is still away, with no refresh announced: the role passes on. */
    private static void handOver(JSONObject meeting, String userName) {
        Map<String, Member> room = rooms.get(meeting.getString("id"));
        Set<String> refreshed = refreshing.get(meeting.getString("id"));
        if (room == null || room.isEmpty() || room.containsKey(userName) || !meeting.getString("host").equals(userName)
                || refreshed != null && refreshed.contains(userName)) {
            return;
        }
        // The meeting's creator hosts again if in it, else who came first.
        String next = room.containsKey(meeting.getString("creator")) ? meeting.getString("creator") : room.keySet().iterator().next();
        meeting.put("host", next);
        room.get(next).person.put("host", true).put("allowMic", 1).put("allowCamera", 1);
        toAll(meeting, next, "sethost", new JSONObject().put("host", true).put("oldHost", userName).put("newHost", next));
    }

    /** Removes a member from the meeting (kicked by the host): everyone is told, the member too. */
    static void kick(JSONObject meeting, String userName, String reason) {
        Map<String, Member> room = rooms.get(meeting.getString("id"));
        if (room == null || !room.containsKey(userName)) {
            return;
        }
        toAll(meeting, userName, "kick", new JSONObject().put("reason", reason));
        room.remove(userName).socket.close(1000, "kicked");
    }

    /** Ends the meeting for everyone in it (closed by its host, or cancelled). */
    static void close(State state, JSONObject meeting, boolean cancel) {
        Map<String, Member> room = rooms.remove(meeting.getString("id"));
        for (Map.Entry<String, Member> member : room == null ? new ArrayList<Map.Entry<String, Member>>() : new ArrayList<>(room.entrySet())) {
            member.getValue().socket.send(frame("close", "janus", member.getKey(), new JSONObject().put("cancel", cancel)).toString());
            member.getValue().socket.close(1000, "closed");
        }
    }

    /** The person entry of a connected member, or null. */
    static JSONObject personOf(JSONObject meeting, String userName) {
        Map<String, Member> room = rooms.get(meeting.getString("id"));
        Member member = room == null ? null : room.get(userName);
        return member == null ? null : member.person;
    }

    /** The user names of everyone connected to the meeting. */
    static List<String> members(JSONObject meeting) {
        Map<String, Member> room = rooms.get(meeting.getString("id"));
        return room == null ? new ArrayList<>() : new ArrayList<>(room.keySet());
    }

    static boolean isIn(JSONObject meeting, String userName) {
        return personOf(meeting, userName) != null;
    }

    static boolean hasBeenIn(JSONObject meeting, String userName) {
        Set<String> names = been.get(meeting.getString("id"));
        return names != null && names.contains(userName);
    }

    private MeetingSignal() {
    }
}
