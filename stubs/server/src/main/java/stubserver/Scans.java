/*
 * Stand-in for the chat server's calls behind the third-party apps and the embedded apps a user
 * binds, and the to-do chatlets of an enterprise (the scan connections are CloudScan's). The
 * devices that show the codes are not rebuilt: a code is known once it was scanned, and what the
 * device sets up after the binding is its own part.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/** The scan, third-party and embedded-app calls. */
final class Scans {
    static void register(Http http) {
        // The third-party apps the enterprise offers, asked with no token (a scan's connection and the binding of an account are CloudScan's).
        Office.chat(http, "business/sys/thirdparty/list", call -> Http.ok(ofDomain(call, "thirdparties")));

        // The embedded apps: those the enterprise offers (by type), the user's bound ones, one, unbinding it, and binding a software one
        // from its code (bound at once, flag 2).
        Office.signed(http, "business/sys/embedment/list", (call, user, imUser) -> {
            JSONArray data = new JSONArray();
            for (Object item : ofDomain(call, "embedments")) {
                JSONObject embedment = (JSONObject) item;
                if (call.param("type") == null || call.param("type").equals(String.valueOf(embedment.opt("type")))) {
                    data.put(embedment);
                }
            }
            return Http.ok(data);
        });
        Office.signed(http, "business/user/embedment/list", (call, user, imUser) -> {
            JSONArray data = new JSONArray();
            for (Object item : call.state.list("office", "embedment_bindings")) {
                JSONObject binding = (JSONObject) item;
                if (binding.getString("im_user").equals(imUser)) {
                    data.put(shown(call, binding));
                }
            }
            return Http.ok(data);
        });
        Office.signed(http, "business/user/embedment/get", (call, user, imUser) -> {
            JSONObject binding = binding(call, imUser);
            return binding == null ? Http.refusal(1, "应用不存在") : Http.ok(shown(call, binding));
        });
        Office.signed(http, "business/user/embedment/unbind", (call, user, imUser) -> {
            JSONObject binding = binding(call, imUser);
            if (binding == null) {
                return Http.refusal(1, "应用不存在");
            }
            Office.remove(call.state.list("office", "embedment_bindings"), binding);
            return Http.ok();
        });
        Office.signed(http, "business/user/embedment/bindsoftness", (call, user, imUser) -> {
            JSONObject embedment = Office.find(ofDomain(call, "embedments"), "thirdparty_id", call.param("thirdparty_id", ""));
            if (embedment == null) {
                return Http.refusal(1, "应用不存在");
            }
            long id = call.state.nextId();
            call.state.list("office", "embedment_bindings").put(new JSONObject().put("id", id).put("im_user", imUser).put("embedment_id", embedment.get("id"))
                    .put("login_name", call.param("login_name", "")).put("outer_id", call.param("outer_id", "")).put("flag", 2));
            return Http.ok().put("user_embedment_id", id);
        });
        // The login a software app's code carries (the app's own encrypted data, known here by the codes data.json seeds):
        // its account, token, reference and role, as a JSON text.
        Office.signed(http, "business/user/embedment/showsoftnessencrypt", (call, user, imUser) -> {
            JSONObject code = null;
            for (Object item : ofDomain(call, "soft_codes")) {
                JSONObject candidate = (JSONObject) item;
                if (candidate.getString("data").equals(call.param("data", "")) && String.valueOf(candidate.get("thirdparty_id")).equals(call.param("thirdparty_id", ""))) {
                    code = candidate;
                }
            }
            return code == null ? Http.refusal(1, "二维码已失效") : Http.ok().put("data", new JSONObject().put("name", code.getString("name"))
                    .put("token", code.getString("token")).put("rid", code.getString("rid")).put("ro", code.getString("ro")).toString());
        });
        // A hardware app binds by the code its device shows (its enterprise, its system account and its agent): bound at once.
        Office.signed(http, "business/user/embedment/bindhardness", (call, user, imUser) -> {
            if (!String.valueOf(call.state.enterprise(call.domain).get("id")).equals(call.param("chatserver_id", ""))) {
                return Http.refusal(1, "该设备不属于当前企业");
            }
            JSONObject embedment = null;
            for (Object item : ofDomain(call, "embedments")) {
                if (((JSONObject) item).optInt("type") == 1 && ((JSONObject) item).optString("agent_type").equals(call.param("agent_type", ""))) {
                    embedment = (JSONObject) item;
                }
            }
            if (embedment == null) {
                return Http.refusal(1, "应用不存在");
            }
            long id = call.state.nextId();
            call.state.list("office", "embedment_bindings").put(new JSONObject().put("id", id).put("im_user", imUser).put("embedment_id", embedment.get("id"))
                    .put("login_name", call.param("outer_id", "")).put("outer_id", call.param("outer_id", "")).put("flag", 2));
            return Http.ok().put("user_embedment_id", id);
        });
        // A hardware app binds by the code its device shows, once scanned (CloudScan's connection of the key):
        // the binding is made, being set up (flag 1) until the device finishes it (the device's own part).
        Office.signed(http, "business/user/embedment/createhardness", (call, user, imUser) -> {
            JSONObject connection = Cloud.find(call.state.list("cloud", "connections"), "key", call.param("key", ""));
            JSONObject embedment = Office.find(ofDomain(call, "embedments"), "id", call.param("embedment_id", ""));
            if (connection == null || connection.optBoolean("cancelled")) {
                return Http.refusal(1, "二维码已失效，请刷新后重试");
            }
            if (embedment == null) {
                return Http.refusal(1, "应用不存在");
            }
            long id = call.state.nextId();
            call.state.list("office", "embedment_bindings").put(new JSONObject().put("id", id).put("im_user", imUser).put("embedment_id", embedment.get("id"))
                    .put("login_name", "").put("outer_id", call.param("key")).put("flag", 1));
            return Http.ok().put("user_embedment_id", id).put("flag", 1);
        });
    }

    /** The entries of the data.json list of that name (in the "office" block) of the caller's enterprise. */
    private static JSONArray ofDomain(Call call, String name) {
        JSONArray out = new JSONArray();
        for (Object item : call.state.list("office", name)) {
            if (call.domain != null && call.domain.equals(((JSONObject) item).optString("domain"))) {
                out.put(item);
            }
        }
        return out;
    }

    private static JSONObject binding(Call call, String imUser) {
        JSONObject binding = Office.find(call.state.list("office", "embedment_bindings"), "id", call.param("user_embedment_id", ""));
        return binding != null && binding.getString("im_user").equals(imUser) ? binding : null;
    }

    /** The caller's binding of that embedded app, or null (the cloud part's inject apps show it). */
    static JSONObject bindingOf(Call call, Object embedmentId) {
        for (Object item : call.state.list("office", "embedment_bindings")) {
            JSONObject binding = (JSONObject) item;
            if (String.valueOf(binding.get("embedment_id")).equals(String.valueOf(embedmentId)) && binding.getString("im_user").equals(call.member().getString("im_user"))) {
                return binding;
            }
        }
        return null;
    }

    /** The embedded app whose own IM account (its chat's other side) that is, or null. */
    static JSONObject appOfImUser(State state, String imUser) {
        return Office.find(state.list("office", "embedments"), "im_user", imUser);
    }

    /** A binding as the app reads it: its chat goes to the embedded app's own IM account (im_user_name). */
    private static JSONObject shown(Call call, JSONObject binding) {
        JSONObject embedment = Office.find(call.state.list("office", "embedments"), "id", binding.get("embedment_id"));
        return new JSONObject().put("id", binding.getLong("id")).put("flag", binding.optInt("flag")).put("im_user_name", embedment == null ? "" : embedment.getString("im_user"))
                .put("login_name", binding.optString("login_name")).put("embedment", embedment == null ? new JSONObject() : embedment)
                .put("embedment_menus", embedment == null ? new JSONArray() : embedment.optJSONArray("menus", new JSONArray()));
    }

    /** The enterprise's chatlets that may put to-dos in a user's list. */
    static JSONArray chatlets(State state, String domain) {
        JSONArray out = new JSONArray();
        for (Object item : state.list("office", "todo_chatlets")) {
            if (domain != null && domain.equals(((JSONObject) item).optString("domain"))) {
                out.put(item);
            }
        }
        return out;
    }

    private Scans() {
    }
}
