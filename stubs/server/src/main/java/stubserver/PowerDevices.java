/*
 * Stand-in for the chat server's XiaoZhi authorisations ("授权协助", "/business/user/powerdevice/..."):
 * an authorisation lets its users log in to chosen XiaoZhi devices with the owner's cloud
 * accounts, an account and password, or a temporary account.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The authorisations are the "powerdevices" list of the cloud block: the owner ("uid", "in"), its
 * terms (type, subject, remark, expiry, the cloud accounts and grants it carries), its devices
 * ("pds"), the IM users it is given to ("users") and the login on a device ("login"), which a scan
 * of the device's code with business type 40 hands over.
 */
final class PowerDevices {
    private static final String[] IDS = {"desktop_ids", "desktop_group_ids", "thirdparty_ids", "desktop_file_ids",
            "desktop_play_ids", "ssh_ids", "vnc_ids", "meeting_ids"};
    /** The kinds that the first seven of IDS name. */
    private static final Cloud.Kind[] KINDS = {Cloud.DESKTOP, Cloud.GROUP, Cloud.SITE, Cloud.FILE, Cloud.PLAY, Cloud.SSH, Cloud.VNC};

    static void register(Http http) {
        http.on("chat", "business/user/powerdevice/h5link", call -> Http.ok().put("link", call.url("chat/" + call.domain + "/powerdevice/add?token=" + call.token())));
        http.on("chat", "business/user/powerdevice/tempaccount", call -> Http.ok()
                .put("account", "tmp" + (100000 + call.state.random(900000))).put("password", String.format("%06d", call.state.random(1_000_000))));
        http.on("chat", "business/user/powerdevice/add", call -> {
            JSONObject device = Cloud.find(call.state.list("cloud", "powerdudes"), "pd_id", call.param("pdid"));
            if (device == null) {
                return Http.refusal(1, "小智不存在");
            }
            // A direct login (sub_type 1) on the chosen device; a temporary account is sub_type 2 (addwithtemp).
            JSONObject auth = add(call, new JSONObject().put("type", 1).put("sub_type", 1)
                    .put("pds", new JSONArray().put(new JSONObject().put("pdid", device.getString("pd_id"))
                            .put("name", call.param("pd_name", device.optString("host_name"))).put("remark", call.param("remark", "")))));
            return Http.ok().put("uuid", auth.getString("uuid")).put("powerdeviceId", String.valueOf(auth.get("id")));
        });
        http.on("chat", "business/user/powerdevice/addwithtemp", call -> {
            JSONObject terms = new JSONObject().put("type", call.longParam("type", 1)).put("sub_type", 2).put("expired", call.longParam("expired", 0))
                    .put("grant_chat", "true".equals(call.param("grant_chat"))).put("grant_gift", "true".equals(call.param("grant_gift")))
                    .put("grant_space", "true".equals(call.param("grant_space"))).put("allow_share", "true".equals(call.param("allow_share")))
                    .put("account", call.param("account", "")).put("password", call.param("password", ""))
                    .put("login_count", call.param("login_count", "")).put("login_link", call.param("login_link", ""));
            for (String ids : IDS) {
                terms.put(ids, call.param(ids, ""));
            }
            JSONArray pds = new JSONArray();
            for (Object item : new JSONArray(call.param("pds", "[]"))) {
                JSONObject pd = (JSONObject) item;
                pds.put(new JSONObject().put("pdid", pd.optString("pdid")).put("name", pd.optString("pd_name")).put("remark", pd.optString("remark")));
            }
            JSONArray users = new JSONArray();
            for (String imUser : Cloud.idList(call.param("im_user_names", ""))) {
                users.put(imUser);
            }
            JSONObject auth = add(call, terms.put("pds", pds).put("users", users));
            return Http.ok().put("uuid", auth.getString("uuid")).put("powerdeviceId", String.valueOf(auth.get("id")));
        });
        http.on("chat", "business/user/powerdevice/list", call -> {
            JSONArray list = new JSONArray();
            for (Object item : call.state.list("cloud", "powerdevices")) {
                JSONObject auth = (JSONObject) item;
                if (mine(call, auth) || given(call, auth)) {
                    list.put(summary(call, auth));
                }
            }
            return Http.ok(list);
        });
        http.on("chat", "business/user/powerdevice/get", call -> {
            JSONObject auth = auth(call);
            return auth == null ? Http.refusal(1, "授权不存在") : Http.ok(detail(call, auth));
        });
        http.on("chat", "business/user/powerdevice/logout", call -> {
            JSONObject auth = auth(call);
            if (auth == null) {
                return Http.refusal(1, "授权不存在");
            }
            auth.remove("login");
            return Http.ok();
        });
        http.on("chat", "business/user/powerdevice/delete", call -> {
            JSONObject auth = auth(call);
            if (auth == null || !mine(call, auth)) {
                return Http.refusal(1, "授权不存在");
            }
            JSONArray all = call.state.list("cloud", "powerdevices");
            for (int i = all.length() - 1; i >= 0; i--) {
                if (all.get(i) == auth) {
                    all.remove(i);
                }
            }
            return Http.ok();
        });
        http.on("chat", "business/user/powerdevice/pid", call -> {
            JSONObject auth = Cloud.find(call.state.list("cloud", "powerdevices"), "uuid", call.param("uuid"));
            return auth == null ? Http.refusal(1, "授权已失效") : Http.ok().put("powerdeviceId", String.valueOf(auth.get("id")));
        });
        http.on("chat", "business/user/powerdevice/auth/add", call -> {
            // Accepting an authorisation sent in a chat: the caller becomes one of its users.
            JSONObject auth = Cloud.find(call.state.list("cloud", "powerdevices"), "uuid", call.param("uuid"));
            if (auth == null || expired(auth)) {
                return Http.refusal(1, "授权已失效");
            }
            if (!mine(call, auth) && !given(call, auth)) {
                auth.getJSONArray("users").put(call.member().getString("im_user"));
            }
            return Http.ok().put("powerdeviceId", String.valueOf(auth.get("id")));
        });
        http.on("chat", "business/user/powerdevice/auth/delete", call -> {
            JSONObject auth = auth(call);
            if (auth == null || !given(call, auth)) {
                return Http.refusal(1, "授权不存在");
            }
            JSONArray users = auth.getJSONArray("users");
            for (int i = users.length() - 1; i >= 0; i--) {
                if (users.getString(i).equals(call.member().getString("im_user"))) {
                    users.remove(i);
                }
            }
            return Http.ok();
        });
    }

    /** Records the login that a scan of a device's code hands over to the authorisation (business type 40). */
    static void login(Call call, String key, String id) {
        JSONObject auth = Cloud.find(call.state.list("cloud", "powerdevices"), "id", id);
        if (auth != null && (mine(call, auth) || given(call, auth)) && !expired(auth)) {
            JSONObject device = Cloud.find(call.state.list("cloud", "powerdudes"), "scan_key", key);
            auth.put("login", new JSONObject().put("uid", call.user().get("uid")).put("at", System.currentTimeMillis())
                    .put("pd_name", device == null ? "" : device.optString("host_name")).put("login_pc_ip", device == null ? "" : device.optString("ip")));
        }
    }

    private static JSONObject add(Call call, JSONObject auth) {
        long id = call.state.nextId();
        auth.put("id", id).put("uuid", Cloud.uuid()).put("uid", call.user().get("uid")).put("in", call.domain)
                .put("subject", call.param("subject", "")).put("remark", call.param("remark", "")).put("created_at", System.currentTimeMillis());
        if (!auth.has("users")) {
            auth.put("users", new JSONArray());
        }
        call.state.list("cloud", "powerdevices").put(auth);
        return auth;
    }

    private static JSONObject auth(Call call) {
        JSONObject auth = Cloud.find(call.state.list("cloud", "powerdevices"), "id", call.param("powerdevice_id"));
        return auth != null && (mine(call, auth) || given(call, auth)) ? auth : null;
    }

    private static boolean mine(Call call, JSONObject auth) {
        return String.valueOf(call.user().get("uid")).equals(auth.optString("uid")) && call.domain.equals(auth.optString("in"));
    }

    private static boolean given(Call call, JSONObject auth) {
        JSONObject member = call.member();
        return member != null && call.domain.equals(auth.optString("in")) && auth.getJSONArray("users").toList().contains(member.getString("im_user"));
    }

    private static boolean expired(JSONObject auth) {
        return auth.optLong("expired") > 0 && auth.getLong("expired") < System.currentTimeMillis();
    }

    /** The authorisation as the lists read it (the app's PowerDeviceAuthPojo). */
    private static JSONObject summary(Call call, JSONObject auth) {
        JSONObject owner = call.state.user(auth.get("uid"));
        JSONObject answer = new JSONObject().put("id", String.valueOf(auth.get("id"))).put("type", auth.optInt("type"))
                .put("sub_type", auth.optInt("sub_type")).put("subject", auth.optString("subject")).put("expired", auth.optLong("expired"))
                .put("host", mine(call, auth)).put("host_nick_name", owner.optString("nick_name"))
                .put("tele_im_user_name", call.state.membership(owner, auth.getString("in")).optString("im_user")).put("tele_token", "");
        if (auth.has("login")) {
            JSONObject login = auth.getJSONObject("login");
            JSONObject user = call.state.user(login.get("uid"));
            answer.put("login", new JSONObject().put("nickname", user.optString("nick_name")).put("avatar", user.optString("avatar_url"))
                    .put("login_pc_ip", login.optString("login_pc_ip")).put("pd_name", login.optString("pd_name")).put("pd_remark", "")
                    .put("myself", String.valueOf(call.user().get("uid")).equals(login.optString("uid")))
                    .put("duration", (System.currentTimeMillis() - login.getLong("at")) / 1000));
        }
        return answer;
    }

    /** The authorisation in full (the app's PowerDeviceDetailPojo). */
    private static JSONObject detail(Call call, JSONObject auth) {
        JSONObject detail = summary(call, auth).put("id", auth.getLong("id")).put("remark", auth.optString("remark"))
                .put("uuid", auth.getString("uuid")).put("pds", auth.optJSONArray("pds") == null ? new JSONArray() : auth.getJSONArray("pds"));
        for (String field : new String[]{"grant_chat", "grant_gift", "grant_space", "allow_share"}) {
            detail.put(field, auth.optBoolean(field));
        }
        for (String field : new String[]{"account", "password", "login_count", "login_link", "desktop_ids", "desktop_group_ids",
                "thirdparty_ids", "desktop_file_ids", "desktop_play_ids", "ssh_ids", "vnc_ids", "meeting_ids"}) {
            detail.put(field, auth.optString(field));
        }
        // The granted records of each kind, as the cloud list shows them (the app counts and lists these).
        for (int i = 0; i < KINDS.length; i++) {
            JSONArray records = new JSONArray();
            for (String id : Cloud.idList(auth.optString(IDS[i]))) {
                JSONObject record = Cloud.find(call.state.list("cloud", KINDS[i].list), "id", id);
                if (record != null && Cloud.valid(call.state, KINDS[i], record)) {
                    records.put(Cloud.view(call.state, KINDS[i], record));
                }
            }
            detail.put(KINDS[i].list, records);
        }
        JSONArray users = new JSONArray();
        for (Object imUser : auth.getJSONArray("users")) {
            JSONObject user = call.state.userByImUser(String.valueOf(imUser));
            users.put(new JSONObject().put("im_user_name", imUser).put("nickname", user == null ? "" : user.optString("nick_name")));
        }
        return detail.put("users", users).put("login_pc_ip", auth.has("login") ? auth.getJSONObject("login").optString("login_pc_ip") : "");
    }

    private PowerDevices() {
    }
}
