/*
 * Stand-in for the chat server's calls about what runs on the users' desktops: on-look
 * (shared-screen) rooms, inject apps bound to XiaoZhi, encrypted and cloudy-device desktops.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * On-look rooms ("/business/user/desktop/play/..."): a room shows one of the host's desktops to
 * the invited users between its planned start and end; what the desktop streams is the desktop's
 * own part, not rebuilt. Inject apps ("/business/user/embedment/desktop/...") are the "embedments"
 * list of the cloud block, each of one embedded app of the office block (its embedment_id).
 */
final class CloudDevices {
    static void register(Http http) {
        http.on("chat", "business/user/desktop/play/add", call -> {
            JSONObject desktop = Cloud.visible(call, Cloud.DESKTOP, call.param("desktop_id"));
            if (desktop == null) {
                return Http.refusal(1, "桌面不存在");
            }
            JSONObject play = new JSONObject().put("subject", call.param("subject", "")).put("desktop_id", desktop.getLong("id"))
                    .put("catalog", call.longParam("catalog", 0)).put("pre_start_at", call.longParam("pre_start_at", 0))
                    .put("pre_end_at", call.longParam("pre_end_at", 0));
            JSONObject answer = Cloud.add(call, Cloud.PLAY, play);
            play.put("play_url", call.url("play/" + play.getLong("id")));
            return answer;
        });
        http.on("chat", "business/user/desktop/play/update", call -> {
            JSONObject play = Cloud.own(call, Cloud.PLAY, call.param("desktop_play_id"));
            if (play == null) {
                return Http.refusal(1, "同屏桌面不存在");
            }
            for (String field : new String[]{"subject", "pre_start_at", "pre_end_at"}) {
                if (call.param(field) != null) {
                    play.put(field, field.equals("subject") ? call.param(field) : (Object) call.longParam(field, 0));
                }
            }
            return Http.ok();
        });
        // The desktops a room can show, each with its catalog (1: a cloud desktop), which the app reads to make it one.
        http.on("chat", "business/user/desktop/play/listdesktop", call -> {
            JSONArray desktops = Cloud.views(call, Cloud.DESKTOP, null);
            for (Object desktop : desktops) {
                ((JSONObject) desktop).put("catalog", 1);
            }
            return Http.ok(desktops);
        });
        http.on("chat", "business/user/embedment/desktop/list", call -> Http.ok(embedments(call)));
        http.on("chat", "business/user/embedment/desktop/get", call -> {
            JSONObject app = Cloud.find(Cloud.mine(call, "embedments"), "id", call.param("id"));
            if (app == null) {
                return Http.refusal(1, "应用不存在");
            }
            JSONObject desktop = Cloud.find(call.state.list("cloud", Cloud.DESKTOP.list), "id", app.opt("desktop_id"));
            return Http.ok(embedment(call, app).put("buy_date", app.optLong("buy_date")).put("expire_date", app.optLong("expire_date"))
                    .put("desktop", new JSONObject().put("username", desktop == null ? "" : desktop.optString("username"))));
        });
    }

    /** The caller's inject apps, as the cloud list and the inject-app tab read them. */
    static JSONArray embedments(Call call) {
        JSONArray apps = new JSONArray();
        for (Object item : Cloud.mine(call, "embedments")) {
            apps.put(embedment(call, (JSONObject) item));
        }
        return apps;
    }

    /**
     * An inject app, bound while the caller holds a binding of its embedded app (the office part's, made by a scan, undone by an unbind);
     * its chat goes to the embedded app's own IM account.
     */
    private static JSONObject embedment(Call call, JSONObject app) {
        JSONObject binding = Scans.bindingOf(call, app.opt("embedment_id"));
        JSONObject embedded = Office.find(call.state.list("office", "embedments"), "id", app.opt("embedment_id"));
        return new JSONObject().put("id", app.get("id")).put("outer_id", app.optString("outer_id")).put("icon_url", app.optString("icon_url"))
                .put("has_binded", binding != null).put("im_username", binding == null || embedded == null ? "" : embedded.getString("im_user"));
    }

    /** Fills an on-look room's derived fields: its desktop, its host and audience, and where it stands. */
    static void playView(State state, JSONObject record, JSONObject view) {
        JSONObject play = record.has("orig") ? Cloud.find(state.list("cloud", Cloud.PLAY.list), "id", record.get("orig")) : record;
        JSONObject desktop = Cloud.find(state.list("cloud", Cloud.DESKTOP.list), "id", play.opt("desktop_id"));
        JSONObject host = state.user(play.get("uid"));
        long now = System.currentTimeMillis();
        view.put("desktop_name", desktop == null ? "" : desktop.optString("name")).put("host", !record.has("orig"))
                .put("being_invited", record.has("orig")).put("host_name", host.optString("account"))
                .put("host_nick_name", host.optString("nick_name")).put("total_audience_num", String.valueOf(Cloud.copies(state, Cloud.PLAY, play).size()))
                .put("online_audience_num", "0").put("duration", Math.max(0, play.optLong("pre_end_at") - play.optLong("pre_start_at")))
                .put("host_status", now > play.optLong("pre_end_at") ? 3 : 1).put("status", now > play.optLong("pre_end_at") ? 3 : 1);
    }

    private CloudDevices() {
    }
}
