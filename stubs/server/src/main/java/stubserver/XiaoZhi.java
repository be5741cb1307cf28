/*
 * Stand-in for the XiaoZhi ("powerdude") side of the servers: the chat server's device calls
 * ("/business/user/powerdude/...", a desktop's binding to a device) and the instruct host
 * ("/instruct/": its auth token and "/api/powerdude/..."). A XiaoZhi device is a machine that these
 * servers command; it is not rebuilt: a command is recorded on the device's entry and answered as
 * handed over.
 */
package stubserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The devices are the "powerdudes" list of the cloud block, each in one enterprise ("in") with its
 * key ("scan_key", which its QR code shows), its place and its state: who is logged in on it
 * ("user"), whether its screen is locked, and each user's remark, pin and last login ("users").
 */
final class XiaoZhi {
    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    static void register(Http http) {
        http.on("chat", "business/user/powerdude/login/list", call -> {
            JSONArray list = new JSONArray();
            for (JSONObject device : devices(call)) {
                if (usage(call, device).has("login_at")) {
                    list.put(bean(call, device));
                }
            }
            return Http.ok(list);
        });
        http.on("chat", "business/user/powerdude/listnearby", call -> Http.ok(nearby(call, call.param("longitude", ""), call.param("latitude", ""), false)));
        http.on("chat", "business/user/powerdude/login", call -> {
            JSONObject device = device(call, call.param("scan_key"));
            JSONObject desktop = Cloud.visible(call, Cloud.DESKTOP, call.param("desktop_id"));
            String answer;
            if (device == null || !device.optBoolean("available")) {
                answer = "{\"success\":false,\"message\":\"小智不在线\"}";
            } else if (desktop == null) {
                answer = "{\"success\":false,\"message\":\"云桌面不存在\"}";
            } else {
                // The device is told to open the desktop; what it shows then is its own part.
                device.put("desktop_id", desktop.get("id")).put("user", user(call).get("uid"));
                usage(call, device).put("login_at", System.currentTimeMillis());
                answer = "{\"success\":true,\"message\":\"已发送到小智\"}";
            }
            return Http.ok(URLEncoder.encode(answer, StandardCharsets.UTF_8));
        });
        http.on("chat", "business/user/powerdude/bind", call -> {
            JSONObject device = device(call, call.param("scan_key"));
            if (device == null) {
                return Http.refusal(1, "小智不存在");
            }
            if ("true".equals(call.param("bind_state"))) {
                device.put("user", user(call).get("uid")).put("action", 0);
                usage(call, device).put("login_at", System.currentTimeMillis());
            } else if (String.valueOf(user(call).get("uid")).equals(device.optString("user"))) {
                device.remove("user");
                device.remove("desktop_id");
                device.put("action", 2);
            }
            return Http.ok();
        });
        http.on("chat", "business/user/powerdude/lock", call -> {
            JSONObject device = device(call, call.param("scan_key"));
            if (device == null || !String.valueOf(user(call).get("uid")).equals(device.optString("user"))) {
                return Http.refusal(1, "你未登录这台小智");
            }
            device.put("lock", "true".equals(call.param("lock"))).put("action", "true".equals(call.param("lock")) ? 1 : 3);
            return Http.ok();
        });
        http.on("chat", "business/user/powerdude/remark", call -> {
            JSONObject device = device(call, call.param("scan_key"));
            if (device == null) {
                return Http.refusal(1, "小智不存在");
            }
            usage(call, device).put("remark", call.param("remark", ""));
            return Http.ok();
        });
        http.on("chat", "business/user/powerdude/top", call -> {
            JSONObject device = device(call, call.param("scan_key"));
            if (device == null) {
                return Http.refusal(1, "小智不存在");
            }
            usage(call, device).put("top", "true".equals(call.param("top")) || "1".equals(call.param("top")) ? 1 : 0);
            return Http.ok();
        });
        http.on("chat", "business/user/desktop/bindPowerdude", call -> {
            JSONObject desktop = Cloud.own(call, Cloud.DESKTOP, call.param("desktop_id"));
            JSONObject device = device(call, call.param("scan_key"));
            if (desktop == null || device == null) {
                return Http.refusal(1, desktop == null ? "云桌面不存在" : "小智不存在");
            }
            if ("true".equals(call.param("bindState"))) {
                desktop.put("powerdude_scan_key", device.getString("scan_key")).put("powerdude_remark", name(call, device));
            } else {
                desktop.remove("powerdude_scan_key");
                desktop.remove("powerdude_remark");
            }
            return Http.ok(new JSONObject().put("powerdude_scan_key", desktop.optString("powerdude_scan_key"))
                    .put("powerdude_remark", desktop.optString("powerdude_remark")));
        });

        // The instruct host: an auth token for the chat server's user, then the devices by id.
        http.on("instruct", "auth/token", call -> {
            JSONObject session = call.session();
            if (session == null) {
                return Http.refusal(1, "登录已失效");
            }
            String token = Cloud.uuid();
            call.state.list("cloud", "instruct_tokens").put(new JSONObject().put("token", token).put("session", call.token()));
            return Http.ok(token);
        });
        http.on("instruct", "api/powerdude/getbind", call -> instructed(call, () -> {
            for (JSONObject device : devices(call)) {
                if (String.valueOf(user(call).get("uid")).equals(device.optString("user"))) {
                    return Http.ok(pojo(call, device));
                }
            }
            return Http.refusal(1, "未登录小智");
        }));
        http.on("instruct", "api/powerdude/login/list", call -> instructed(call, () -> {
            JSONArray list = new JSONArray();
            for (JSONObject device : devices(call)) {
                if (usage(call, device).has("login_at")) {
                    list.put(pojo(call, device));
                }
            }
            return Http.ok(list);
        }));
        http.on("instruct", "api/powerdude/listnearby", call -> instructed(call,
                () -> Http.ok(nearby(call, call.param("longitude", ""), call.param("latitude", ""), true))));
        http.on("instruct", "api/powerdude/get", call -> instructed(call, () -> {
            JSONObject device = byId(call, call.param("id"));
            return device == null ? Http.refusal(1, "小智不存在") : Http.ok(pojo(call, device));
        }));
        http.on("instruct", "api/powerdude/bind", call -> instructed(call, () -> {
            JSONObject device = byId(call, call.param("id"));
            if (device == null || !device.optBoolean("available")) {
                return Http.refusal(1, "小智不在线");
            }
            device.put("user", user(call).get("uid")).put("action", 0).put("bind_at", System.currentTimeMillis());
            usage(call, device).put("login_at", System.currentTimeMillis());
            return Http.ok(pojo(call, device));
        }));
        http.on("instruct", "api/powerdude/unbind", call -> instructed(call, () -> {
            JSONObject device = byId(call, call.param("id"));
            if (device == null || !String.valueOf(user(call).get("uid")).equals(device.optString("user"))) {
                return Http.refusal(1, "你未登录这台小智");
            }
            device.remove("user");
            device.put("action", 2);
            return Http.ok(true);
        }));
        http.on("instruct", "api/powerdude/remark", call -> instructed(call, () -> {
            JSONObject device = byId(call, call.param("pdId"));
            if (device == null) {
                return Http.refusal(1, "小智不存在");
            }
            usage(call, device).put("remark", call.param("remark", ""));
            return Http.ok(true);
        }));
        http.on("instruct", "api/powerdude/top", call -> instructed(call, () -> {
            JSONObject device = byId(call, call.param("pdId"));
            if (device == null) {
                return Http.refusal(1, "小智不存在");
            }
            usage(call, device).put("top", "true".equals(call.param("top")) ? 1 : 0);
            return Http.ok(true);
        }));
        http.on("instruct", "api/powerdude/instruction", call -> instructed(call, () -> {
            // Sent to the device the user is logged in on; the device carries it out (its own part).
            JSONObject device = null;
            for (JSONObject candidate : devices(call)) {
                if (String.valueOf(user(call).get("uid")).equals(candidate.optString("user"))) {
                    device = candidate;
                }
            }
            if (device == null) {
                return Http.refusal(1, "未登录小智");
            }
            // The device reports the state that it was told to take: logged in (1), logged out (2), unlocked (3), locked (4).
            int action = java.util.Arrays.asList("login", "logout", "unlockScreen", "lockScreen").indexOf(call.param("command", "")) + 1;
            if (action > 0) {
                device.put("action", action);
            }
            String uuid = Cloud.uuid();
            call.state.list("cloud", "instructions").put(new JSONObject().put("uuid", uuid).put("pd_id", device.getString("pd_id"))
                    .put("process", call.param("process", "")).put("command", call.param("command", "")).put("at", System.currentTimeMillis()));
            // Answered without data: the app takes the sent command as the instruction's outcome (a
            // data item would report it a second time, before the end of the answer).
            return Http.ok();
        }));
        http.on("instruct", "api/powerdude/instruction/result", call -> instructed(call, () -> {
            JSONObject instruction = Cloud.find(call.state.list("cloud", "instructions"), "uuid", call.param("uuid"));
            return instruction == null ? Http.refusal(1, "指令不存在")
                    : Http.ok(new JSONArray().put(new JSONObject().put("code", 0).put("message", "已发送到小智")));
        }));
    }

    private interface Answer {
        Object get() throws Exception;
    }

    /** Runs the instruct call as the user whose auth token the Authorization header carries (999 when it is unknown). */
    private static Object instructed(Call call, Answer answer) throws Exception {
        JSONObject token = Cloud.find(call.state.list("cloud", "instruct_tokens"), "token", call.header("Authorization"));
        JSONObject session = token == null ? null : call.state.session(token.getString("session"));
        if (session == null) {
            return Http.refusal(999, "授权已失效");
        }
        return answer.get();
    }

    /** The devices of the caller's enterprise (for an instruct call, of the auth token's session). */
    private static java.util.List<JSONObject> devices(Call call) {
        java.util.List<JSONObject> devices = new java.util.ArrayList<>();
        String domain = domain(call);
        for (Object item : call.state.list("cloud", "powerdudes")) {
            if (((JSONObject) item).optString("in").equals(domain)) {
                devices.add((JSONObject) item);
            }
        }
        return devices;
    }

    private static String domain(Call call) {
        if (call.domain != null) {
            return call.domain;
        }
        JSONObject token = Cloud.find(call.state.list("cloud", "instruct_tokens"), "token", call.header("Authorization"));
        JSONObject session = token == null ? null : call.state.session(token.getString("session"));
        return session == null ? "" : session.getString("domain");
    }

    private static JSONObject user(Call call) {
        if (call.user() != null) {
            return call.user();
        }
        JSONObject token = Cloud.find(call.state.list("cloud", "instruct_tokens"), "token", call.header("Authorization"));
        return call.state.user(call.state.session(token.getString("session")).get("uid"));
    }

    private static JSONObject device(Call call, String scanKey) {
        for (JSONObject device : devices(call)) {
            if (device.getString("scan_key").equals(scanKey)) {
                return device;
            }
        }
        return null;
    }

    private static JSONObject byId(Call call, String id) {
        for (JSONObject device : devices(call)) {
            if (device.getString("pd_id").equals(id)) {
                return device;
            }
        }
        return null;
    }

    /** The caller's own entry on the device: remark, pin and last login. */
    private static JSONObject usage(Call call, JSONObject device) {
        String uid = String.valueOf(user(call).get("uid"));
        JSONObject users = device.optJSONObject("users");
        if (users == null) {
            users = new JSONObject();
            device.put("users", users);
        }
        if (!users.has(uid)) {
            users.put(uid, new JSONObject());
        }
        return users.getJSONObject(uid);
    }

    private static String name(Call call, JSONObject device) {
        String remark = usage(call, device).optString("remark");
        return remark.isEmpty() ? device.optString("host_name") : remark;
    }

    /** The devices that let themselves be found near the place, within two kilometres; none without a place. */
    private static JSONArray nearby(Call call, String longitude, String latitude, boolean instruct) {
        JSONArray list = new JSONArray();
        if (!longitude.matches("-?[\\d.]+") || !latitude.matches("-?[\\d.]+")) {
            return list;
        }
        for (JSONObject device : devices(call)) {
            double dLat = Math.toRadians(device.optDouble("latitude") - Double.parseDouble(latitude));
            double dLon = Math.toRadians(device.optDouble("longitude") - Double.parseDouble(longitude));
            double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(Double.parseDouble(latitude)))
                    * Math.cos(Math.toRadians(device.optDouble("latitude"))) * Math.pow(Math.sin(dLon / 2), 2);
            if (device.optBoolean("nearby_enable") && 2 * 6_371_000 * Math.asin(Math.sqrt(a)) <= 2000) {
                list.put(instruct ? pojo(call, device) : bean(call, device));
            }
        }
        return list;
    }

    /** The device as the chat server lists it (the app's XiaoZhiBean). */
    private static JSONObject bean(Call call, JSONObject device) {
        JSONObject usage = usage(call, device);
        JSONObject user = device.has("user") ? call.state.user(device.get("user")) : null;
        return new JSONObject().put("mac", device.optString("mac")).put("ip", device.optString("ip"))
                .put("scan_key", device.getString("scan_key")).put("aliases", device.optString("aliases"))
                .put("user_name", user == null ? "" : user.optString("nick_name")).put("host_name", device.optString("host_name"))
                .put("longitude", device.optString("longitude")).put("latitude", device.optString("latitude"))
                .put("punch_enable", device.optBoolean("punch_enable")).put("available", device.optBoolean("available"))
                .put("remark", usage.optString("remark")).put("top", usage.optInt("top")).put("lock", device.optBoolean("lock"))
                .put("nearby_enable", device.optBoolean("nearby_enable")).put("bindedAt", usage.optLong("login_at"));
    }

    /** The device as the instruct host lists it (the app's XiaozhiMessagePojo; status "01" is available). */
    private static JSONObject pojo(Call call, JSONObject device) {
        JSONObject usage = usage(call, device);
        return new JSONObject().put("pdId", device.getString("pd_id")).put("name", device.optString("host_name"))
                .put("remark", usage.optString("remark")).put("status", device.optBoolean("available") ? "01" : "00")
                .put("sort", usage.optInt("top")).put("createTime", TIME.format(new Date(device.optLong("created_at"))))
                .put("bindTime", device.has("bind_at") ? TIME.format(new Date(device.getLong("bind_at"))) : "")
                .put("actionType", device.optInt("action"));
    }

    private XiaoZhi() {
    }
}
