/*
 * Stand-in for the chat server's sharing of cloud accounts between users (desktops, desktop
 * groups, site accounts, desktop files, SSH and VNC accounts, on-look room invitations).
 */
package stubserver;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The share calls of each kind, under "/business/user/KIND/share/" (an on-look room's under
 * "/business/user/desktop/play/invite/"): getfrom makes a share and its QR code (which the app
 * also sends in a chat), showfrom shows it, addfrom accepts it (the receiver gets a copy),
 * sendfrom shares straight to the user of a mobile number, getto lists who holds copies and
 * deleteto cancels them. Shares are kept in the "shares" list of the cloud block.
 */
final class CloudShares {
    static void register(Http http, Cloud.Kind kind) {
        String path = "business/user/" + (kind == Cloud.PLAY ? "desktop/play/invite" : kind.path + "/share") + "/";
        http.on("chat", path + "getfrom", call -> {
            JSONObject item = shareable(call, kind, call.param(kind.id));
            if (item == null) {
                return Http.refusal(1, "不存在或不允许分享");
            }
            JSONObject share = share(call, kind, item);
            // The code names the sharer's chat server (c): the receiver's app takes a share of another one as outside.
            String qr = call.url("qr?T=" + kind.qrType + "&k=" + share.getString("uuid") + "&c=" + call.state.enterprise(call.domain).get("id"));
            return Http.ok(qr).put("uuid", share.getString("uuid")).put("valid_until", share.getLong("valid_until"));
        });
        http.on("chat", path + "sendfrom", call -> {
            JSONObject item = shareable(call, kind, call.param(kind.id));
            if (item == null) {
                return Http.refusal(1, "不存在或不允许分享");
            }
            JSONObject target = call.state.find("users", "mobile", call.param("mobile", ""));
            if (target == null || call.state.membership(target, call.domain) == null) {
                return Http.refusal(1, "该手机号未注册");
            }
            if (target == call.user()) {
                return Http.refusal(530, "不能分享给自己");
            }
            JSONObject copy = accept(call.state, share(call, kind, item), target, call.domain, kind.mobileSrc);
            return Http.ok().put(kind.id, copy.getLong("id"));
        });
        http.on("chat", path + "showfrom", call -> {
            JSONObject share = Cloud.find(call.state.list("cloud", "shares"), "uuid", call.param("uuid"));
            JSONObject item = share == null ? null : original(call.state, kind, share);
            if (item == null) {
                return Http.refusal(1, "分享已过期");
            }
            return shown(call, kind, share, item);
        });
        http.on("chat", path + "addfrom", call -> {
            JSONObject share = Cloud.find(call.state.list("cloud", "shares"), "uuid", call.param("uuid"));
            if (share == null || original(call.state, kind, share) == null) {
                return Http.refusal(1, "分享已过期");
            }
            if (String.valueOf(call.user().get("uid")).equals(share.optString("uid"))) {
                return Http.refusal(530, "不能分享给自己");
            }
            JSONObject copy = accept(call.state, share, call.user(), call.domain, kind.qrSrc);
            return Http.ok().put(kind.id, copy.getLong("id")).put("id", copy.getLong("id"));
        });
        http.on("chat", path + "getto", call -> {
            JSONObject item = Cloud.visible(call, kind, call.param(kind.id));
            JSONArray holders = new JSONArray();
            for (JSONObject copy : item == null ? List.<JSONObject>of() : Cloud.copies(call.state, kind, item)) {
                JSONObject holder = call.state.user(copy.get("uid"));
                holders.put(new JSONObject().put(kind.id, copy.getLong("id")).put("mobile", holder.optString("mobile"))
                        .put("nickname", holder.optString("nick_name")).put("avatar", holder.optString("avatar_url"))
                        .put("valid_from", copy.optLong("valid_from")).put("valid_until", copy.optLong("valid_until")));
            }
            return Http.ok(holders);
        });
        http.on("chat", path + "deleteto", call -> {
            for (String id : Cloud.idList(call.param(kind.ids, ""))) {
                JSONObject copy = Cloud.find(call.state.list("cloud", kind.list), "id", id);
                JSONObject item = copy == null || !copy.has("orig") ? null : Cloud.visible(call, kind, copy.optString("orig"));
                if (item != null) {
                    JSONObject holder = call.state.user(copy.get("uid"));
                    Cloud.delete(call.state, kind, copy);
                    Cloud.dynamic(call.state, holder, copy.getString("in"), 6, item.get("id"), call.user().optString("nick_name")
                            + "取消了分享给你的" + Cloud.label(kind) + "“" + Cloud.view(call.state, kind, item).optString(kind.nameField) + "”");
                }
            }
            return Http.ok();
        });
    }

    /** The caller's record that the caller may share: its own, or a copy whose share allows sharing on. */
    private static JSONObject shareable(Call call, Cloud.Kind kind, String id) {
        JSONObject item = Cloud.visible(call, kind, id);
        return item == null || item.has("orig") && !item.optBoolean("allow_share") && kind != Cloud.PLAY ? null : item;
    }

    /** A new share of the record with the call's terms (expire in seconds, 0 or less for no end). */
    private static JSONObject share(Call call, Cloud.Kind kind, JSONObject item) {
        long now = System.currentTimeMillis();
        long expire = call.longParam("expire", 0);
        JSONObject share = new JSONObject().put("uuid", Cloud.uuid()).put("kind", kind.list).put("item", item.get("id"))
                .put("uid", call.user().get("uid")).put("in", call.domain).put("valid_from", now)
                .put("valid_until", expire > 0 ? now + expire * 1000 : item.optLong("valid_until"))
                .put("allow_share", "true".equals(call.param("allow_share"))).put("remark", call.param("remark", ""))
                .put("privilege", call.param("privilege", "")).put("sub_privilege", call.param("sub_privilege", ""))
                .put("message_privilege", call.param("message_privilege", ""));
        call.state.list("cloud", "shares").put(share);
        return share;
    }

    /** The shared record, while the share and the record are in force; else null. */
    private static JSONObject original(State state, Cloud.Kind kind, JSONObject share) {
        JSONObject item = Cloud.find(state.list("cloud", kind.list), "id", share.get("item"));
        long until = share.optLong("valid_until");
        return !kind.list.equals(share.optString("kind")) || item == null || !Cloud.valid(state, kind, item)
                || until != 0 && until < System.currentTimeMillis() ? null : item;
    }

    /** The receiver's copy of the shared record (made now, or the one it already holds). */
    static JSONObject accept(State state, JSONObject share, JSONObject receiver, String domain, int src) {
        Cloud.Kind kind = kindOf(share);
        for (Object item : state.list("cloud", kind.list)) {
            JSONObject copy = (JSONObject) item;
            if (share.get("item").toString().equals(copy.optString("orig")) && receiver.get("uid").toString().equals(copy.optString("uid"))
                    && Cloud.valid(state, kind, copy)) {
                return copy;
            }
        }
        JSONObject owner = state.user(share.get("uid"));
        long id = state.nextId();
        JSONObject copy = new JSONObject().put("id", id).put("uid", receiver.get("uid")).put("in", domain).put("sort", id)
                .put("orig", share.get("item")).put("uuid", share.getString("uuid")).put("src_id", src)
                .put("from", Cloud.from(state, owner, share.getString("in"))).put("valid_from", System.currentTimeMillis())
                .put("valid_until", share.optLong("valid_until")).put("remark", share.optString("remark"))
                .put("allow_share", share.optBoolean("allow_share")).put("privilege", share.optString("privilege"))
                .put("sub_privilege", share.optString("sub_privilege")).put("message_privilege", share.optString("message_privilege"));
        state.list("cloud", kind.list).put(copy);
        JSONObject original = Cloud.find(state.list("cloud", kind.list), "id", share.get("item"));
        String name = Cloud.view(state, kind, original).optString(kind.nameField);
        Cloud.dynamic(state, receiver, domain, 2, id, owner.optString("nick_name") + "分享给你" + Cloud.label(kind) + "“" + name + "”");
        Cloud.dynamic(state, owner, share.getString("in"), 5, share.get("item"), receiver.optString("nick_name") + "已接收你分享的" + Cloud.label(kind) + "“" + name + "”");
        return copy;
    }

    private static Cloud.Kind kindOf(JSONObject share) {
        for (Cloud.Kind kind : Cloud.KINDS) {
            if (kind.list.equals(share.optString("kind"))) {
                return kind;
            }
        }
        throw new IllegalArgumentException(share.optString("kind"));
    }

    /** The share as showfrom answers it: its terms, who shares it, the record's name and the caller's copy of it (0 if none). */
    private static JSONObject shown(Call call, Cloud.Kind kind, JSONObject share, JSONObject item) {
        JSONObject owner = call.state.user(share.get("uid"));
        JSONObject view = Cloud.view(call.state, kind, item);
        long held = 0;
        if (String.valueOf(call.user().get("uid")).equals(share.optString("uid"))) {
            held = item.getLong("id");
        }
        for (Object mine : Cloud.mine(call, kind.list)) {
            JSONObject copy = (JSONObject) mine;
            if (share.get("item").toString().equals(copy.optString("orig")) && Cloud.valid(call.state, kind, copy)) {
                held = copy.getLong("id");
            }
        }
        JSONObject answer = Http.ok().put("mobile", owner.optString("mobile")).put("nickname", owner.optString("nick_name"))
                .put(kind.showName, view.optString(kind.nameField)).put("valid_from", share.optLong("valid_from"))
                .put("valid_until", share.optLong("valid_until")).put("remark", share.optString("remark"))
                .put("allow_share", share.optBoolean("allow_share")).put("privilege", share.optString("privilege"))
                .put("sub_privilege", share.optString("sub_privilege")).put(kind.id, held);
        if (kind == Cloud.DESKTOP) {
            answer.put("property", view.optInt("property")).put("orig_src_id", view.optInt("orig_src_id")).put("serial_code", view.optString("serial_code"));
        } else if (kind == Cloud.GROUP) {
            JSONArray names = new JSONArray();
            for (Object desktop : Cloud.groupDesktops(call, item)) {
                names.put(((JSONObject) desktop).optString("name"));
            }
            answer.put("desktop_names", names);
        } else if (kind == Cloud.FILE) {
            answer.put("desktop_file_path", view.optString("file_path"));
        } else if (kind == Cloud.PLAY) {
            answer.put("pre_start_at", view.optLong("pre_start_at")).put("pre_end_at", view.optLong("pre_end_at"));
        }
        return answer;
    }

    private CloudShares() {
    }
}
