/*
 * Stand-in for each enterprise's chat server ("/chat/domain/"): the company home's calls (the
 * home template with its store and subscriptions, the template's link tokens, the dynamic info
 * feed, the user's subscriptions and their types, the store's link parameters and store page, the
 * skin of the template).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.mockwebserver.MockResponse;

/** The company home's calls. */
final class Home {
    static void register(Http http) {
        http.on("chat", "business/user/template/info", call -> call.user() == null ? Account.expired()
                : template(call, call.user(), call.domain).put("code", 0).put("message", "ok"));
        // A token for one of the template's links (a banner, type 0, or the store tab, type 1).
        http.on("chat", "business/user/template/validate", call -> {
            if (call.user() == null) {
                return Account.expired();
            }
            String token = call.state.logIn(call.user(), call.domain);
            call.state.list("link_tokens").put(new JSONObject().put("token", token).put("id", call.param("id")).put("type", call.param("type")));
            return Http.ok().put("access_token", token);
        });
        // The dynamic info feed: the newest item of each type, or all of them, a page at a time.
        http.on("chat", "business/user/dynamic/getlatest", call -> {
            if (call.user() == null) {
                return Account.expired();
            }
            JSONArray latest = new JSONArray();
            java.util.Set<Integer> types = new java.util.HashSet<>();
            for (JSONObject item : dynamics(call)) {
                if (types.add(item.getInt("type"))) {
                    latest.put(item);
                }
            }
            return Http.ok(latest);
        });
        http.on("chat", "business/user/dynamic/list", call -> {
            if (call.user() == null) {
                return Account.expired();
            }
            java.util.List<JSONObject> all = dynamics(call);
            int size = (int) call.longParam("mPageSize", 20);
            int from = Math.max(0, (int) call.longParam("page_num", 1) - 1) * size;
            return Http.ok(new JSONArray(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))));
        });
        // The item was seen: its unread count goes.
        http.on("chat", "business/user/dynamic/feedback", call -> {
            if (call.user() == null) {
                return Account.expired();
            }
            for (JSONObject item : dynamics(call)) {
                if (item.get("type").toString().equals(call.param("type")) && item.optString("business_id").equals(call.param("business_id", ""))) {
                    item.put("unread_total", 0);
                }
            }
            return Http.ok();
        });
        http.on("chat", "business/user/subscribe/list", call -> call.user() == null ? Account.expired()
                : Http.ok(call.user().optJSONArray("subscriptions", new JSONArray())));
        http.on("chat", "business/user/subscribe/add", call -> {
            if (call.user() == null) {
                return Account.expired();
            }
            for (Object item : call.user().optJSONArray("subscriptions", new JSONArray())) {
                if (((JSONObject) item).optString("subscribe_type").equals(call.param("subscribe_type"))) {
                    return Http.refusal(1, "已订阅");
                }
            }
            call.user().append("subscriptions", new JSONObject().put("id", String.valueOf(call.state.nextId())).put("name", call.param("name"))
                    .put("content", "").put("icon_path", call.param("icon_path", "")).put("subscribe_link", call.param("subscribe_link", ""))
                    .put("subscribe_type", call.param("subscribe_type", "")).put("created_time", System.currentTimeMillis()));
            return Http.ok();
        });
        http.on("chat", "business/user/subscribe/delete", call -> {
            if (call.user() == null) {
                return Account.expired();
            }
            JSONArray kept = new JSONArray();
            for (Object item : call.user().optJSONArray("subscriptions", new JSONArray())) {
                if (!((JSONObject) item).getString("id").equals(call.param("id"))) {
                    kept.put(item);
                }
            }
            call.user().put("subscriptions", kept);
            return Http.ok();
        });
        // The subscription types (the template's subscribe_url), for a holder of the store's link token.
        http.on("chat", "subscribe/types", call -> {
            if (call.state.find("link_tokens", "token", String.valueOf(call.header("Authorization"))) == null) {
                return Http.refusal(401, "未授权");
            }
            JSONArray types = new JSONArray();
            for (Object item : Workbench.links(call, Workbench.of(call.state, call.domain).optJSONArray("subscribe_types", new JSONArray()))) {
                JSONObject type = (JSONObject) item;
                types.put(new JSONObject().put("TOPIC_CODE", type.getString("code")).put("TOPIC_NAME", type.getString("name"))
                        .put("ICON_URL", Workbench.iconUrl(call, type.optString("color", "#4178FF"), true)).put("VISIT_URL", type.optString("link")));
            }
            return Http.ok(types);
        });
        // The store page's parameters: who asks, from which company, with a token for the store.
        http.on("chat", "outer/business/user/store/getLinkParam", call -> {
            if (call.user() == null) {
                return Account.expired();
            }
            return Http.ok().put("xiaohui", call.member().getString("im_user")).put("companyId", call.state.enterprise(call.domain).getLong("id"))
                    .put("accessToken", call.state.logIn(call.user(), call.domain));
        });
        http.on("chat", "shop", call -> {
            JSONObject template = Workbench.of(call.state, call.domain).optJSONObject("template", new JSONObject());
            String title = template.optJSONObject("store_info", new JSONObject()).optString("store_title", "商城");
            return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                    .setBody("<html><head><title>" + title + "</title></head><body><h3>" + title + "</h3><p>"
                            + call.param("xiaohui", "") + "</p></body></html>");
        });
        // The template's skin: its version and where its package is.
        http.on("chat", "business/user/skin/info", call -> {
            if (call.user() == null) {
                return Account.expired();
            }
            JSONObject skin = Workbench.effectiveSkin(call.state, call.user(), call.domain);
            if (skin == null) {
                return Http.refusal(1, "没有皮肤");
            }
            return Http.ok().put("name", skin.getString("title")).put("version", skinVersion(skin))
                    .put("thumb_image_path", Workbench.iconUrl(call, skin.getString("color"), false))
                    .put("resource_path", call.url("chameleon/" + call.domain + "/skin/package/" + skin.getInt("id") + ".zip"));
        });
    }

    /**
     * The enterprise's home template (data.json's workbench "template"), with the version of the
     * skin the user sees (when none, the template's own: "1", or "2" for the older home) and the
     * addresses of its pages ("{chat}" stands for the enterprise's chat server).
     */
    static JSONObject template(Call call, JSONObject user, String domain) {
        JSONObject template = new JSONObject(Workbench.of(call.state, domain).optJSONObject("template", new JSONObject()).toString()
                .replace("{chat}", call.enterpriseUrl("chat", domain)));
        JSONObject skin = Workbench.effectiveSkin(call.state, user, domain);
        return template.put("skin_version", skin == null ? template.optString("skin_version", "1") : skinVersion(skin));
    }

    private static String skinVersion(JSONObject skin) {
        return "skin" + skin.getInt("id") + "-" + skin.optInt("version", 1);
    }

    /** The caller's feed items in its enterprise, newest first. */
    private static java.util.List<JSONObject> dynamics(Call call) {
        java.util.List<JSONObject> items = new java.util.ArrayList<>();
        for (Object item : Workbench.of(call.state, call.domain).optJSONArray("dynamics", new JSONArray())) {
            if (((JSONObject) item).getString("im_user").equals(call.member().getString("im_user"))) {
                items.add((JSONObject) item);
            }
        }
        items.sort((a, b) -> Long.compare(b.optLong("created_at"), a.optLong("created_at")));
        return items;
    }

    private Home() {
    }
}
