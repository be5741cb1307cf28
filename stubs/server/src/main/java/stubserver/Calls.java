/*
 * Stand-in for the one-to-one calls' signalling WebSocket (janus WebSocketManager.SIGNAL_HOST, "/signal").
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The calls' signalling. A call is a room of one key that its caller and callee join (the calling
 * host's person/add, kept in the "meetings" block's "calls"); each then opens a socket with the key
 * and the user name. The socket pairs them: "init" on connecting, the other's "join" and "rtcInit",
 * the answer ("play") and its "ack", "control", the server's keep-alive "ping2", and "leave" with its code (1486 rejected, 1487
 * cancelled by the caller, 1408 by the callee, 1409 offline). When one leaves, the other's call is
 * closed. The SFU peer "janus" answers each connection and offer; no media flows here (the WebRTC
 * engine is the device's). The invitation, cancel and rejection travel over XMPP between the apps.
 */
final class Calls {
    /** A caller or callee whose socket dropped is taken as offline after this long. */
    private static final int OFFLINE_SECONDS = 30;
    /** Seconds between the server's pings (ping2): a call's socket that hears none for ten seconds reopens. */
    private static final int PING_SECONDS = 3;
    /** Who is connected to each call (by key): user name to socket. */
    private static final Map<String, Map<String, WebSocket>> rooms = new HashMap<>();
    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "call-timer");
        thread.setDaemon(true);
        return thread;
    });
    private static State state;

    static void register(Http http) {
        state = http.state;
        http.on("calling", "meeting/subject/person/add", Calls::personAdd);
        http.on("", "hottub/chatserver/user/login/status", call -> {
            JSONObject enterprise = call.state.find("enterprises", "id", call.param("chatserver_id", ""));
            String imUser = call.param("im_user_name", "");
            if (enterprise == null || call.state.userByImUser(imUser) == null) {
                return Http.refusal(404, "用户不存在");
            }
            return Http.ok(new JSONObject().put("status", Xmpp.online(imUser) ? 1 : 0));
        });
        http.socket("signal", "connection", Calls::open);
        timer.scheduleAtFixedRate(() -> {
            synchronized (state) {
                rooms.forEach((key, sockets) -> sockets.forEach((userName, socket) ->
                        socket.send(frame(call(state, key), "ping2", "janus", userName, new JSONObject()).toString())));
            }
        }, PING_SECONDS, PING_SECONDS, TimeUnit.SECONDS);
        http.on("chat", "outer/business/user/call", Calls::acrossDomain);
        http.on("chat", "outer/business/user/getUser", call -> {
            JSONObject enterprise = call.state.find("enterprises", "id", call.param("chatserver_id", ""));
            JSONObject user = call.state.userByImUser(call.param("im_user_name", ""));
            JSONObject membership = user == null || enterprise == null ? null : call.state.membership(user, enterprise.getString("domain"));
            if (membership == null || !membership.getString("im_user").equals(call.param("im_user_name"))) {
                return Http.refusal(404, "用户不存在");
            }
            JSONObject department = call.state.find("departments", "id", membership.opt("department_id"));
            return Http.ok().put("name", membership.getString("im_user")).put("nick_name", user.optString("real_name"))
                    .put("avatar", user.optString("avatar_url")).put("email", user.optString("email")).put("mobile", user.optString("mobile"))
                    .put("branchs", department == null ? "" : department.getString("name")).put("position", user.optString("position"))
                    .put("domain", enterprise.getString("name")).put("logo", enterprise.optString("logo"))
                    .put("online", "true".equals(call.param("check_online")) && Xmpp.online(membership.getString("im_user")));
        });
    }

    /** The call's kinds of message that the chat server hands to a user of another enterprise (call_sub_type 0 to 3). */
    private static final String[] ACROSS = {"cross_%s_call", "cancel_call", "reject_call", "busy_call"};

    /**
     * A call between enterprises: the chat server tells the other side (its IM user "to") what the
     * caller or callee did, as the XMPP headline that a call's message is; 4 (the call taken)
     * concerns the caller's own unread count only.
     */
    private static Object acrossDomain(Call call) {
        String from = call.param("from", "");
        String to = call.param("to", "");
        int sub = (int) call.longParam("call_sub_type", -1);
        JSONObject sender = call.state.userByImUser(from);
        if (sender == null || call.state.userByImUser(to) == null || sub < 0 || sub > 4) {
            return Http.refusal(1, "参数错误");
        }
        if (sub == 4) {
            return Http.ok();
        }
        String media = "1".equals(call.param("call_type")) ? "audio" : "video";
        JSONObject data = new JSONObject().put("type", String.format(ACROSS[sub], media)).put("chat_id", from)
                .put("true_name", sender.optString("real_name")).put("avatar_url", sender.optString("avatar_url"))
                .put("room_id", call.param("call_room_id", "")).put("call_type", media + "_call")
                .put("create_room_timestamp", System.currentTimeMillis())
                .put("cross", new JSONObject().put("chatserver_id", call.longParam("chatserver_id", -1)).put("from", from).put("to", to));
        if (sub == 1 && call.longParam("talk_time", 0) > 0) {
            data.put("talk_time", call.longParam("talk_time", 0));
        }
        long now = System.currentTimeMillis();
        JSONObject extend = new JSONObject().put("type", "new_calling").put("data-type", "new_calling").put("is_headline", 1)
                .put("create_time", now).put("mobile_create_time", now).put("client_create_time", now).put("data", data);
        call.state.deliver(to, "<message from='" + Xmpp.ADMIN + "' to='" + Xmpp.escape(to + "@" + Xmpp.DOMAIN) + "' type='headline' id='c"
                + call.state.nextId() + "'><body>" + Xmpp.escape(call.param("body", call.param("content", ""))) + "</body>"
                + Xmpp.data(call.state, "admin", extend) + "</message>");
        return Http.ok();
    }

    private static JSONObject calls(State state) {
        JSONObject block = Meetings.block(state);
        if (!block.has("calls")) {
            block.put("calls", new JSONArray());
        }
        return block;
    }

    /** The call of the key, or null. */
    static JSONObject call(State state, String key) {
        for (Object item : calls(state).getJSONArray("calls")) {
            if (((JSONObject) item).getString("key").equals(key)) {
                return (JSONObject) item;
            }
        }
        return null;
    }

    /** The caller or callee joins the call's room (made by the first to join): the user's name there and the time. */
    private static Object personAdd(Call call) {
        String key = call.param("key", "");
        String userName = call.param("xiaohui", "");
        if (key.isEmpty() || call.state.userByImUser(userName) == null) {
            return Http.refusal(1, "参数错误");
        }
        JSONObject room = call(call.state, key);
        if (room == null) {
            room = new JSONObject().put("key", key).put("bizType", call.param("bizType", "VideoCall")).put("created_at", System.currentTimeMillis())
                    .put("people", new JSONArray()).put("state", "ringing");
            calls(call.state).getJSONArray("calls").put(room);
        }
        if ("ended".equals(room.getString("state"))) {
            return Http.refusal(1, "通话已结束");
        }
        JSONArray people = room.getJSONArray("people");
        boolean known = false;
        for (Object item : people) {
            known |= ((JSONObject) item).getString("userName").equals(userName);
        }
        if (!known) {
            if (people.length() >= 2) {
                return Http.refusal(1, "通话人数已满");
            }
            people.put(new JSONObject().put("userName", userName).put("nickName", call.param("nickname", userName))
                    .put("avatar", call.param("avatar", "")).put("chatserverId", call.param("chatserverId", "")));
        }
        long now = System.currentTimeMillis();
        return Http.ok().put("userName", userName).put("timestamp", now);
    }

    private static JSONObject frame(JSONObject room, String type, String from, String to, JSONObject data) {
        return new JSONObject().put("bizType", room.getString("bizType")).put("ver", "2.1").put("type", type)
                .put("from", from).put("to", to).put("data", data);
    }

    private static WebSocketListener open(Call call) {
        String key = call.param("key", "");
        String userName = call.param("userName", "");
        return Http.signal(state, "call signal from " + userName, socket -> join(socket, key, userName),
                (socket, text) -> receive(socket, key, userName, text), socket -> dropped(socket, key, userName));
    }

    private static boolean inCall(JSONObject room, String userName) {
        for (Object item : room.getJSONArray("people")) {
            if (((JSONObject) item).getString("userName").equals(userName)) {
                return true;
            }
        }
        return false;
    }

    private static void join(WebSocket socket, String key, String userName) {
        JSONObject room = call(state, key);
        if (room == null || !inCall(room, userName) || "ended".equals(room.getString("state"))) {
            JSONObject refusal = new JSONObject().put("bizType", "VideoCall").put("ver", "2.1").put("type", "init").put("from", "janus")
                    .put("to", userName).put("message", room == null ? "通话不存在" : "通话已结束")
                    .put("error", new JSONObject().put("code", 510).put("bizCode", 1006));
            socket.send(refusal.toString());
            socket.close(1000, "refused");
            return;
        }
        Map<String, WebSocket> sockets = rooms.computeIfAbsent(key, k -> new LinkedHashMap<>());
        WebSocket before = sockets.put(userName, socket);
        if (before != null) {
            before.close(1000, "replaced");
        }
        room.getJSONArray("people").forEach(item -> {
            if (((JSONObject) item).getString("userName").equals(userName)) {
                ((JSONObject) item).put("connected", true).remove("dropped_at");
            }
        });
        JSONArray people = new JSONArray();
        for (String name : sockets.keySet()) {
            people.put(new JSONObject().put("userName", name));
        }
        socket.send(frame(room, "init", "janus", userName, new JSONObject().put("people", people)).toString());
        if (before == null) {
            for (Map.Entry<String, WebSocket> other : sockets.entrySet()) {
                if (!other.getKey().equals(userName)) {
                    other.getValue().send(frame(room, "join", userName, other.getKey(), new JSONObject().put("person",
                            new JSONObject().put("userName", userName))).toString());
                    other.getValue().send(frame(room, "rtcInit", userName, other.getKey(), new JSONObject()).toString());
                }
            }
        }
    }

    private static void receive(WebSocket socket, String key, String userName, String text) {
        JSONObject room = call(state, key);
        Map<String, WebSocket> sockets = rooms.get(key);
        if (room == null || sockets == null || sockets.get(userName) != socket) {
            return;
        }
        JSONArray frames = text.startsWith("[") ? new JSONArray(text) : new JSONArray().put(new JSONObject(text));
        for (Object item : frames) {
            JSONObject frame = (JSONObject) item;
            String type = frame.optString("type");
            String to = frame.optString("to", "");
            JSONObject data = frame.optJSONObject("data") == null ? new JSONObject() : frame.getJSONObject("data");
            switch (type) {
                case "ping":
                    socket.send(frame(room, "ping2", "janus", userName, new JSONObject()).toString());
                    break;
                case "open":
                case "candidate":
                    break;
                case "rtcInit":
                    break;
                case "connect":
                    // The member publishes to the SFU, or takes the other's stream through it: the member offers.
                    socket.send(frame(room, "connect", to, userName, new JSONObject().put("transaction", UUID.randomUUID().toString())
                            .put("offerName", userName)).toString());
                    break;
                case "offer":
                    socket.send(frame(room, "answer", to, userName, new JSONObject().put("transaction", data.optString("transaction"))
                            .put("answer", MeetingSignal.answer(data.optJSONObject("offer")))).toString());
                    break;
                case "play":
                    room.put("state", "talking").put("answered_at", System.currentTimeMillis());
                    others(room, sockets, userName, "play", data);
                    break;
                case "leave":
                    leave(room, sockets, userName, frame.optString("code", data.optString("code", "")));
                    return;
                default:
                    // control, ack and the rest: to the one named, else to the other.
                    if (sockets.containsKey(to)) {
                        sockets.get(to).send(frame(room, type, userName, to, data).toString());
                    } else {
                        others(room, sockets, userName, type, data);
                    }
            }
        }
    }

    private static void others(JSONObject room, Map<String, WebSocket> sockets, String from, String type, JSONObject data) {
        for (Map.Entry<String, WebSocket> other : new ArrayList<>(sockets.entrySet())) {
            if (!other.getKey().equals(from)) {
                other.getValue().send(frame(room, type, from, other.getKey(), new JSONObject(data.toString())).toString());
            }
        }
    }

    /** One side leaves (with the reason's code): the other is told and the call ends for both. */
    private static void leave(JSONObject room, Map<String, WebSocket> sockets, String userName, String code) {
        room.put("state", "ended").put("ended_at", System.currentTimeMillis()).put("leave_code", code);
        WebSocket own = sockets.remove(userName);
        JSONObject data = new JSONObject().put("code", code);
        for (Map.Entry<String, WebSocket> other : new ArrayList<>(sockets.entrySet())) {
            other.getValue().send(frame(room, "leave", userName, other.getKey(), data).toString());
            other.getValue().send(frame(room, "close", "janus", other.getKey(), new JSONObject()).toString());
        }
        rooms.remove(room.getString("key"));
        if (own != null) {
            own.close(1000, "left");
        }
    }

    /** A socket ended without leaving: the other side is told (drop), and after a while the dropped one counts as offline. */
    private static void dropped(WebSocket socket, String key, String userName) {
        Map<String, WebSocket> sockets = rooms.get(key);
        JSONObject room = call(state, key);
        if (sockets == null || room == null || sockets.get(userName) != socket) {
            return;
        }
        sockets.remove(userName);
        others(room, sockets, userName, "drop", new JSONObject());
        timer.schedule(() -> {
            synchronized (state) {
                Map<String, WebSocket> now = rooms.get(key);
                if (now != null && !now.containsKey(userName) && !"ended".equals(room.getString("state"))) {
                    leave(room, now, userName, "1409");
                }
            }
        }, OFFLINE_SECONDS, TimeUnit.SECONDS);
    }

    private Calls() {
    }
}
