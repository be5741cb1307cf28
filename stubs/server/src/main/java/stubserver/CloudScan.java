/*
 * Stand-in for what the cloud tab's scans reach on the servers: the scan connections (a code's key
 * told that it was scanned, the login handed over to what showed the code, its feedback), the
 * codes that other machines show (encrypted desktops, cloudy-device desktops, third-party sites),
 * the binding of a PowerONE server's accounts, the code digger's sessions, the face server ("/face/":
 * enrol, compare, delete) and the office API's cast screens.
 */
package stubserver;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A code shown by another machine (a web page, a XiaoZhi client, a third-party site, a cloudy
 * device) is the "codes" list of the cloud block: what its QR data stands for. A scan connection
 * ("connections") is kept by its key: scanned, then the login the app hands over, whose feedback
 * the app polls; what the other side then does is its own part.
 */
final class CloudScan {
    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    static void register(Http http) {
        // The portal is told that a code was scanned (or that the scan was given up).
        http.on("", "connection/send", call -> {
            connection(call.state, call.param("key", "")).put("scanned", true).put("data", call.param("data", ""));
            return Http.ok();
        });
        http.on("", "connection/cancel", call -> {
            connection(call.state, call.param("key", "")).put("cancelled", true);
            return Http.ok();
        });
        // A code of the new kind asks the chat server what it is: the type its issuer gave it.
        http.on("chat", "connection/send", call -> {
            JSONObject code = Cloud.find(call.state.list("cloud", "codes"), "key", call.param("key"));
            connection(call.state, call.param("key", "")).put("scanned", true);
            return code == null ? Http.refusal(1, "二维码已失效") : Http.ok(new JSONObject().put("type", code.optString("type")));
        });
        http.on("chat", "connection/cancel", call -> {
            connection(call.state, call.param("key", "")).put("cancelled", true);
            return Http.ok();
        });
        http.on("chat", "connection/business/login", call -> {
            JSONObject connection = connection(call.state, call.param("key", ""));
            if (connection.optBoolean("cancelled")) {
                return Http.refusal(1, "二维码已失效");
            }
            connection.put("login", new JSONObject().put("uid", call.user().get("uid")).put("in", call.domain)
                    .put("business_type", call.param("business_type", "")).put("business_id", call.param("business_id", ""))
                    .put("business_ref_id", call.param("business_ref_id", "")).put("at", System.currentTimeMillis()));
            if ("40".equals(call.param("business_type"))) {
                PowerDevices.login(call, call.param("key", ""), call.param("business_id", ""));
            }
            return Http.ok();
        });
        http.on("chat", "connection/feedback/get", call -> {
            JSONObject connection = Cloud.find(call.state.list("cloud", "connections"), "key", call.param("key"));
            if (connection == null || !connection.has("login")) {
                return Http.ok();
            }
            // Handed over: what showed the code takes the login from here (its own part).
            return Http.ok("{\"success\":true,\"message\":\"登录信息已送达\"}");
        });

        // The code digger's sessions of the caller (its "codediggers"): a scan's operation logs one in.
        http.on("chat", "business/user/codedigger/list", call -> Http.ok(Cloud.mine(call, "codediggers")).put("support", true));

        // Codes that other machines show: an encrypted desktop, a cloudy device, a third-party account.
        http.on("chat", "business/user/desktop/encrypt/show", call -> {
            JSONObject code = code(call, "desktop");
            return code == null ? Http.refusal(1, "二维码无法识别") : Http.ok(code.getJSONObject("desktop").toString());
        });
        http.on("chat", "business/user/desktop/encrypt/showdevice", call -> {
            JSONObject code = code(call, "device");
            return code == null ? Http.refusal(1, "二维码无法识别") : Http.ok(code.getJSONObject("device").toString());
        });
        http.on("chat", "business/user/desktop/adddevice", call -> {
            JSONObject desktop = Cloud.record(call, java.util.Arrays.asList("name", "ip", "port", "username", "password", "type"));
            desktop.put("outer_id", call.param("outer_id", "")).put("device_mode", call.longParam("mode", 0)).put("src_id", 1);
            JSONObject answer = Cloud.add(call, Cloud.DESKTOP, desktop);
            return answer.put("desktop_id", desktop.getLong("id"));
        });
        http.on("chat", "business/user/desktop/quitdevice", call -> {
            JSONObject device = null;
            for (Object item : call.state.list("cloud", "codes")) {
                JSONObject code = (JSONObject) item;
                if (code.has("device") && (call.param("outer_id", "").equals(code.optString("data"))
                        || call.param("outer_id", "").equals(code.getJSONObject("device").optString("id")))) {
                    device = code;
                }
            }
            if (device == null) {
                return Http.refusal(1, "设备不存在");
            }
            long now = System.currentTimeMillis() / 1000;
            return Http.ok().put("passcode", totp(device.getString("secret"), now / 30)).put("expire", 30 - now % 30);
        });
        http.on("chat", "business/user/thirdparty/encrypt/show", call -> {
            JSONObject code = code(call, "account");
            return code == null ? Http.refusal(1, "二维码无法识别") : Http.ok(code.getJSONObject("account").toString())
                    .put("thirdparty_id", code.optString("thirdparty_id")).put("thirdparty_name", code.optString("thirdparty_name"));
        });
        http.on("chat", "business/user/thirdparty/bind", call -> {
            JSONObject code = Cloud.find(call.state.list("cloud", "codes"), "thirdparty_id", call.param("thirdparty_id"));
            JSONObject site = new JSONObject().put("thirdparty_id", call.param("thirdparty_id", ""))
                    .put("thirdparty_name", code == null ? "" : code.optString("thirdparty_name")).put("user_name", call.param("user_name", ""))
                    .put("user_token", call.param("user_token", "")).put("user_role", "").put("ref_id", call.param("ref_id", ""))
                    .put("access_url", call.param("ref_id", "")).put("src_id", 1);
            return Cloud.add(call, Cloud.SITE, site);
        });
        // A PowerONE server (its poid; the cloud block's "powerones") keeps its own accounts: one of them binds, when
        // its password is the server's, as the caller's site account of PowerONE (third party 1) under the poid.
        http.on("chat", "business/user/powerone/bind", call -> {
            JSONObject server = Cloud.find(call.state.list("cloud", "powerones"), "poid", call.param("poid"));
            JSONObject account = server == null ? null : Cloud.find(server.getJSONArray("accounts"), "user_name", call.param("powerone_username"));
            if (account == null || !account.getString("password").equals(call.param("powerone_password", ""))) {
                return Http.refusal(1, "用户名或密码错误");
            }
            return Cloud.add(call, Cloud.SITE, new JSONObject().put("thirdparty_id", "1").put("thirdparty_name", "PowerONE")
                    .put("user_name", account.getString("user_name")).put("user_token", account.getString("token")).put("user_role", account.optString("role"))
                    .put("ref_id", server.getString("poid")).put("access_url", "").put("src_id", 1));
        });
        http.on("chat", "business/user/powerone/list", call -> {
            JSONArray accounts = new JSONArray();
            for (Object item : Cloud.views(call, Cloud.SITE, null)) {
                JSONObject site = (JSONObject) item;
                if (call.param("poid", "").equals(site.optString("ref_id"))) {
                    accounts.put(new JSONObject(site.toMap()).put("po_user_name", site.optString("user_name")).put("poid", site.optString("ref_id")));
                }
            }
            return Http.ok(accounts);
        });

        // The face server: one enrolment (two pictures) per IM user and enterprise; a comparison finds no match.
        http.on("face", "face/upload", call -> {
            if (call.file("image1") == null || call.file("image2") == null) {
                return Http.refusal(1, "请上传两张照片");
            }
            JSONArray faces = call.state.list("cloud", "faces");
            removeFace(call);
            faces.put(new JSONObject().put("im_user", call.param("imName", "")).put("chatserver_id", call.param("chatserverId", ""))
                    .put("identification", Cloud.uuid()).put("images", new JSONArray().put(call.file("image1").id).put(call.file("image2").id))
                    .put("created_at", System.currentTimeMillis()));
            return Http.ok();
        });
        http.on("face", "face/compare", call -> {
            JSONObject face = face(call);
            if (face == null) {
                return Http.refusal(1, "尚未录入人脸");
            }
            // No face check is rebuilt here: no picture matches the enrolled face.
            return call.file("image") == null ? Http.refusal(1, "请拍摄照片") : Http.refusal(1, "人脸比对不一致");
        });
        http.on("face", "xiaohui/user/getinfo", call -> {
            JSONObject face = face(call);
            return face == null ? Http.ok().put("data", JSONObject.NULL) : Http.ok(new JSONObject()
                    .put("identification", face.getString("identification")).put("createTime", TIME.format(new Date(face.getLong("created_at")))));
        });
        http.on("face", "xiaohui/user/delete", call -> removeFace(call) ? Http.ok() : Http.refusal(1, "尚未录入人脸"));

        // The office API's cast screens of the enterprise (its caller named by the "token" header, the IM user);
        // a screen is editable by its creator.
        http.on("office", "rest/boot-admin/api/v1/admin/outer/screen/list", call -> {
            JSONArray screens = new JSONArray();
            for (Object item : call.state.list("cloud", "cast_screens")) {
                JSONObject screen = (JSONObject) item;
                if (screen.optString("in").equals(call.domain)) {
                    JSONObject view = new JSONObject(screen.toMap());
                    view.remove("in");
                    screens.put(view.put("editable", screen.optString("creator").equals(call.header("token"))));
                }
            }
            return Http.ok(screens);
        });
        http.on("office", "rest/boot-admin/api/v1/admin/outer/screen/update", call -> {
            JSONObject body = call.json();
            JSONObject screen = Cloud.find(call.state.list("cloud", "cast_screens"), "id", body.opt("id"));
            if (screen == null || !screen.optString("in").equals(call.domain)) {
                return Http.refusal(1, "投屏不存在");
            }
            if (!screen.optString("creator").equals(call.header("token"))) {
                return Http.refusal(1, "无权修改此投屏");
            }
            for (String field : new String[]{"seq", "theme", "pattern", "status", "availableStart", "availableEnd"}) {
                if (body.has(field)) {
                    screen.put(field, body.get(field));
                }
            }
            screen.put("interactMode", body.opt("InteractMode"));
            JSONArray desktops = new JSONArray();
            for (Object id : body.optJSONArray("desktopIds") == null ? new JSONArray() : body.getJSONArray("desktopIds")) {
                desktops.put(new JSONObject().put("desktopId", String.valueOf(id)));
            }
            screen.put("desktops", desktops);
            return Http.ok();
        });
    }

    /** The scan connection of the key (made on its first mention: the other side made the key). */
    private static JSONObject connection(State state, String key) {
        JSONObject connection = Cloud.find(state.list("cloud", "connections"), "key", key);
        if (connection == null) {
            connection = new JSONObject().put("key", key);
            state.list("cloud", "connections").put(connection);
        }
        return connection;
    }

    /** The code whose QR data the call sends, if it stands for the given kind of thing. */
    private static JSONObject code(Call call, String kind) {
        JSONObject code = Cloud.find(call.state.list("cloud", "codes"), "data", call.param("data"));
        return code == null || !code.has(kind) ? null : code;
    }

    private static JSONObject face(Call call) {
        for (Object item : call.state.list("cloud", "faces")) {
            JSONObject face = (JSONObject) item;
            if (face.getString("im_user").equals(call.param("imName", "")) && face.getString("chatserver_id").equals(call.param("chatserverId", ""))) {
                return face;
            }
        }
        return null;
    }

    private static boolean removeFace(Call call) {
        JSONObject face = face(call);
        JSONArray faces = call.state.list("cloud", "faces");
        for (int i = faces.length() - 1; i >= 0; i--) {
            if (faces.get(i) == face) {
                faces.remove(i);
            }
        }
        return face != null;
    }

    /** The device's six-digit time-based code for the 30-second step (HMAC-SHA1, as RFC 6238). */
    private static String totp(String secret, long step) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret.getBytes(java.nio.charset.StandardCharsets.UTF_8), "HmacSHA1"));
        byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(step).array());
        int offset = hash[hash.length - 1] & 0xf;
        int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16) | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
        return String.format("%06d", binary % 1_000_000);
    }

    private CloudScan() {
    }
}
