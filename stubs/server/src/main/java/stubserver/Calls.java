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

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The calls' signalling. A call is a room of one key that its caller and callee join (the calling
 * host's person/add, kept in the "meetings" block's "calls"); each then opens a socket with the key
 * and the user name. The socket pairs them: "init" on connecting, the other's "join" and "rtcInit",
 * the answer ("play") and its "ack", "control", and "leave" with its code (1486 rejected, 1487
 * cancelled by the caller, 1408 by the callee, 1409 offline). When one leaves, the other's call is
 * closed. The SFU peer "janus" answers each connection and offer; no media flows here (the WebRTC
 * engine is the device's). The invitation, cancel and rejection travel over XMPP between the apps.
 */
final class Calls {
    /** A caller or callee whose socket dropped is taken as offline after this long. */
    private static final int OFFLINE_SECONDS = 30;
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
            return Http.ok(new JSONObject().put("status", online(imUser) ? 1 : 0));
        });
        http.socket("signal", "connection", Calls::open);
    }

    /**
     * Whether the IM user is connected to the XMPP server (its sessions; the server instance is
     * Xmpp's own field, which offers no static accessor).
     */
    private static boolean online(String imUser) {
        try {
            java.lang.reflect.Field server = Xmpp.class.getDeclaredField("server");
            server.setAccessible(true);
            Xmpp xmpp = (Xmpp) server.get(null);
            return xmpp != null && xmpp.isOnline(imUser);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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
        return new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                synchronized (state) {
                    join(socket, key, userName);
                }
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                synchronized (state) {
                    try {
                        receive(socket, key, userName, text.trim());
                    } catch (Exception e) {
                        Main.log("call signal from " + userName + ": " + e + " in " + text);
                    }
                }
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                socket.close(1000, null);
                onClosed(socket, code, reason);
            }

            @Override
            public void onClosed(WebSocket socket, int code, String reason) {
                synchronized (state) {
                    dropped(socket, key, userName);
                }
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                onClosed(socket, 1006, String.valueOf(t));
            }
        };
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
