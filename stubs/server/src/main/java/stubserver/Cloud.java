/*
 * Stand-in for the chat server's cloud calls (desktops, SSH, VNC, site accounts, sharing, on-look rooms, XiaoZhi devices) and the instruct, face and cast-screen hosts.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The cloud tab's calls on each enterprise's chat server ("/business/user/..."). Each kind of
 * resource (desktops, desktop groups, site accounts, desktop files, on-look rooms, SSH and VNC
 * accounts) is a list of the "cloud" block; a record belongs to a user ("uid") in an enterprise
 * ("in"). A share is kept by its uuid; accepting it gives the receiver a copy ("orig" names the
 * record it copies) that shows the original's current fields with the share's own terms; the
 * owner's record then reads as sharing (share_status 1), the copy as shared (2).
 */
final class Cloud {
    /** A kind of resource: its path under /business/user/, its list, its id parameters and names. */
    static final class Kind {
        final String path;
        final String list;
        final String id;
        final String ids;
        final String showName;
        final String nameField;
        final String qrType;
        final int qrSrc;
        final int mobileSrc;

        Kind(String path, String list, String id, String ids, String showName, String nameField, String qrType, int qrSrc, int mobileSrc) {
            this.path = path;
            this.list = list;
            this.id = id;
            this.ids = ids;
            this.showName = showName;
            this.nameField = nameField;
            this.qrType = qrType;
            this.qrSrc = qrSrc;
            this.mobileSrc = mobileSrc;
        }
    }

    static final Kind DESKTOP = new Kind("desktop", "desktops", "desktop_id", "desktop_ids", "desktop_name", "name", "5", 3, 4);
    static final Kind GROUP = new Kind("desktop_group", "desktop_groups", "desktop_group_id", "desktop_group_ids", "desktop_group_name", "name", "6", 3, 4);
    static final Kind SITE = new Kind("thirdparty", "thirdparties", "user_thirdparty_id", "user_thirdparty_ids", "user_name", "user_name", "11", 2, 3);
    static final Kind FILE = new Kind("desktop/file", "desktop_files", "desktop_file_id", "desktop_file_ids", "desktop_file_name", "file_name", "12", 2, 3);
    static final Kind PLAY = new Kind("desktop/play", "desktop_plays", "desktop_play_id", "desktop_play_ids", "subject", "subject", "14", 2, 3);
    static final Kind SSH = new Kind("ssh", "sshs", "ssh_id", "ssh_ids", "ssh_name", "name", "15", 3, 4);
    static final Kind VNC = new Kind("vnc", "vncs", "vnc_id", "vnc_ids", "vnc_name", "name", "17", 3, 4);
    static final List<Kind> KINDS = Arrays.asList(DESKTOP, GROUP, SITE, FILE, PLAY, SSH, VNC);
    /** Fields of a copy that are its own (the share's terms); the rest come from the original. */
    private static final List<String> SHARE_FIELDS = Arrays.asList("id", "uid", "in", "orig", "uuid", "sort", "src_id", "from",
            "valid_from", "valid_until", "remark", "allow_share", "privilege", "sub_privilege", "message_privilege");
    /** Fields the app sends when it adds or edits a record of each kind. */
    private static final List<String> DESKTOP_FIELDS = Arrays.asList("name", "ip", "port", "domain", "username", "password", "type", "p2p_id");

    static void register(Http http) {
        for (Kind kind : KINDS) {
            registerKind(http, kind);
            CloudShares.register(http, kind);
        }
        http.on("chat", "business/user/cloud/list", call -> {
            JSONObject answer = Http.ok();
            for (Kind kind : KINDS) {
                answer.put(kind.list, views(call, kind, null));
            }
            return answer.put("meetings", new JSONArray()).put("embedments", CloudDevices.embedments(call));
        });
        http.on("chat", "business/user/purchase/list", call -> Http.ok(mine(call, "purchases")));
        http.on("chat", "business/user/desktop/add", call -> add(call, DESKTOP, record(call, DESKTOP_FIELDS).put("src_id", call.longParam("src_id", 1))));
        http.on("chat", "business/user/desktop/edit", call -> edit(call, DESKTOP, DESKTOP_FIELDS));
        http.on("chat", "business/user/ssh/add", call -> add(call, SSH, record(call, Arrays.asList("name", "ip", "port", "username", "password"))));
        http.on("chat", "business/user/ssh/edit", call -> edit(call, SSH, Arrays.asList("name", "ip", "port", "username", "password")));
        http.on("chat", "business/user/vnc/add", call -> add(call, VNC, record(call, Arrays.asList("name", "ip", "port", "password"))));
        http.on("chat", "business/user/vnc/edit", call -> edit(call, VNC, Arrays.asList("name", "ip", "port", "password")));
        http.on("chat", "business/user/desktop_group/add", call -> add(call, GROUP,
                new JSONObject().put("name", call.param("name", "")).put("member_ids", idList(call.param("desktop_ids", "")))));
        http.on("chat", "business/user/desktop_group/edit", call -> {
            JSONObject group = own(call, GROUP, call.param(GROUP.id));
            if (group == null) {
                return Http.refusal(1, "桌面组不存在");
            }
            group.put("name", call.param("name", group.optString("name"))).put("member_ids", idList(call.param("desktop_ids", "")));
            return Http.ok();
        });
        http.on("chat", "business/user/desktop_group/desktop/list", call -> {
            JSONObject group = visible(call, GROUP, call.param(GROUP.id));
            return group == null ? Http.refusal(1, "桌面组不存在") : Http.ok(groupDesktops(call, group));
        });
        http.on("chat", "business/user/desktop/file/add", call -> {
            JSONObject desktop = visible(call, DESKTOP, call.param("desktop_id"));
            if (desktop == null) {
                return Http.refusal(1, "桌面不存在");
            }
            String path = call.param("file_path", "");
            return add(call, FILE, new JSONObject().put("desktop_id", desktop.getLong("id")).put("file_path", path)
                    .put("file_name", path.replaceAll(".*[\\\\/]", "")).put("catalog", call.longParam("catalog", 0)));
        });
        http.on("chat", "business/user/desktop/file/listdesktop", call -> {
            JSONArray groupData = new JSONArray();
            for (Object item : views(call, GROUP, null)) {
                for (Object desktop : groupDesktops(call, (JSONObject) item)) {
                    groupData.put(((JSONObject) desktop).put("group_name", ((JSONObject) item).optString("name")));
                }
            }
            return Http.ok(views(call, DESKTOP, null)).put("groupData", groupData);
        });
        http.on("chat", "business/user/desktop/shutdown", call -> visible(call, DESKTOP, call.param("desktopId")) == null
                ? Http.refusal(1, "桌面不存在") : Http.ok());
        http.on("chat", "business/user/desktop/relevance", call -> {
            // The desktops of the list that belong to no desktop group of the caller.
            List<String> grouped = new ArrayList<>();
            for (Object group : views(call, GROUP, null)) {
                for (Object id : ((JSONObject) group).optJSONArray("member_ids", new JSONArray())) {
                    grouped.add(String.valueOf(id));
                }
            }
            JSONArray free = new JSONArray();
            for (String id : idList(call.param("desktop_ids", ""))) {
                if (!grouped.contains(id)) {
                    free.put(id);
                }
            }
            return Http.ok(free);
        });
        http.on("chat", "business/sys/desktop/require", call -> {
            JSONArray offered = new JSONArray();
            long now = System.currentTimeMillis();
            for (Object item : call.state.list("cloud", "sys_desktops")) {
                JSONObject desktop = (JSONObject) item;
                if (!desktop.has("taken_by") && offered.length() < call.longParam("num", 1)) {
                    offered.put(new JSONObject().put("id", desktop.getLong("id")).put("name", desktop.getString("name"))
                            .put("valid_from", now).put("valid_until", now + desktop.getLong("days") * 86_400_000L));
                }
            }
            return Http.ok(offered);
        });
        http.on("chat", "business/user/desktop/addsys", call -> {
            JSONObject sys = find(call.state.list("cloud", "sys_desktops"), "id", call.param("sys_desktop_id"));
            if (sys == null || sys.has("taken_by")) {
                return Http.refusal(1, "体验桌面已被领取");
            }
            if (find(call.state.list("cloud", "sys_desktops"), "taken_by", call.user().get("uid")) != null) {
                return Http.refusal(1, "你已领取过体验桌面");
            }
            sys.put("taken_by", call.user().get("uid"));
            long now = System.currentTimeMillis();
            JSONObject desktop = new JSONObject(sys, "name", "ip", "port", "username", "password", "type")
                    .put("src_id", 5).put("valid_from", now).put("valid_until", now + sys.getLong("days") * 86_400_000L);
            add(call, DESKTOP, desktop);
            return Http.ok();
        });
        CloudDevices.register(http);
        XiaoZhi.register(http);
        CloudScan.register(http);
        PowerDevices.register(http);
    }

    /** list, get, delete, batchDel and sort of a kind. */
    private static void registerKind(Http http, Kind kind) {
        http.on("chat", "business/user/" + kind.path + "/list", call -> Http.ok(views(call, kind, call)));
        http.on("chat", "business/user/" + kind.path + "/get", call -> {
            JSONObject record = visible(call, kind, call.param(kind.id));
            return record == null ? Http.refusal(1, "不存在或已过期") : Http.ok(view(call.state, kind, record));
        });
        http.on("chat", "business/user/" + kind.path + "/delete", call -> {
            JSONObject record = visible(call, kind, call.param(kind.id));
            if (record == null) {
                return Http.refusal(1, "不存在或已过期");
            }
            delete(call.state, kind, record);
            return Http.ok();
        });
        http.on("chat", "business/user/" + kind.path + "/unbind", call -> {
            JSONObject record = visible(call, kind, call.param(kind.id));
            if (record == null) {
                return Http.refusal(1, "不存在或已过期");
            }
            delete(call.state, kind, record);
            return Http.ok();
        });
        http.on("chat", "business/user/" + kind.path + "/batchDel", call -> {
            // The site accounts' batch delete names its list "user_thirdParty_ids".
            for (String id : idList(call.param(kind.ids, call.param("user_thirdParty_ids", "")))) {
                JSONObject record = visible(call, kind, id);
                if (record != null) {
                    delete(call.state, kind, record);
                }
            }
            return Http.ok();
        });
        http.on("chat", "business/user/" + kind.path + "/sort", call -> {
            int position = 0;
            for (String id : idList(call.param(kind.ids, ""))) {
                JSONObject record = visible(call, kind, id);
                if (record != null) {
                    record.put("sort", ++position);
                }
            }
            return Http.ok();
        });
    }

    /** The first object of the array whose field reads as the value, or null. */
    static JSONObject find(JSONArray array, String field, Object value) {
        for (Object item : array) {
            JSONObject object = (JSONObject) item;
            if (value != null && object.has(field) && String.valueOf(object.get(field)).equals(String.valueOf(value))) {
                return object;
            }
        }
        return null;
    }

    /** The objects of the cloud list that belong to the caller in the caller's enterprise. */
    static JSONArray mine(Call call, String name) {
        JSONArray out = new JSONArray();
        JSONObject user = call.user();
        for (Object item : call.state.list("cloud", name)) {
            JSONObject object = (JSONObject) item;
            if (user != null && String.valueOf(user.get("uid")).equals(object.optString("uid")) && call.domain.equals(object.optString("in"))) {
                out.put(object);
            }
        }
        return out;
    }

    /** A new record of the caller from the given parameters (numbers as numbers). */
    static JSONObject record(Call call, List<String> fields) {
        JSONObject record = new JSONObject();
        for (String field : fields) {
            String value = call.param(field);
            if (value != null) {
                record.put(field, value.matches("-?\\d{1,9}") && !field.equals("password") && !field.equals("name") ? (Object) Long.parseLong(value) : value);
            }
        }
        return record;
    }

    /** Adds the record to the caller's list of the kind; its new id is in the answer as "id" and the kind's id. */
    static JSONObject add(Call call, Kind kind, JSONObject record) {
        JSONObject user = call.user();
        if (user == null) {
            return Http.refusal(1, "请先登录");
        }
        long id = call.state.nextId();
        record.put("id", id).put("uid", user.get("uid")).put("in", call.domain).put("sort", id).put("allow_share", true);
        call.state.list("cloud", kind.list).put(record);
        dynamic(call.state, user, call.domain, 1, id, "添加了" + label(kind) + "“" + record.optString(kind.nameField) + "”");
        return Http.ok(record.getLong("id")).put("id", id).put(kind.id, id);
    }

    /** Edits the caller's own record of the kind with the given parameters. */
    private static JSONObject edit(Call call, Kind kind, List<String> fields) {
        JSONObject record = own(call, kind, call.param(kind.id));
        if (record == null) {
            return Http.refusal(1, "不存在或无权修改");
        }
        JSONObject changes = record(call, fields);
        for (String field : changes.keySet()) {
            record.put(field, changes.get(field));
        }
        return Http.ok();
    }

    /** The record of the kind with the id that the caller owns (not a copy shared to it), or null. */
    static JSONObject own(Call call, Kind kind, String id) {
        JSONObject record = visible(call, kind, id);
        return record == null || record.has("orig") ? null : record;
    }

    /** The caller's record (own or a copy) of the kind with the id, while valid; or null. */
    static JSONObject visible(Call call, Kind kind, String id) {
        JSONObject record = find(mine(call, kind.list), "id", id);
        return record == null || !valid(call.state, kind, record) ? null : record;
    }

    /** Whether a record is still in force: its term (a trial's, a copy's) not over and, for a copy, its original still in force. */
    static boolean valid(State state, Kind kind, JSONObject record) {
        long until = record.optLong("valid_until");
        if (until != 0 && until <= System.currentTimeMillis()) {
            return false;
        }
        if (!record.has("orig")) {
            return true;
        }
        JSONObject original = find(state.list("cloud", kind.list), "id", record.get("orig"));
        return original != null && valid(state, kind, original);
    }

    /** The caller's records of the kind as the app reads them, in the caller's order, filtered by the call's parameters. */
    static JSONArray views(Call call, Kind kind, Call filter) {
        List<JSONObject> records = new ArrayList<>();
        for (Object item : mine(call, kind.list)) {
            JSONObject record = (JSONObject) item;
            if (!valid(call.state, kind, record)) {
                continue;
            }
            JSONObject view = view(call.state, kind, record);
            if (filter != null && ("true".equals(filter.param("editable")) && !view.optBoolean("editable")
                    || "true".equals(filter.param("allow_share")) && !view.optBoolean("allow_share")
                    || !filter.param("types", "").isEmpty() && !idList(filter.param("types")).contains(view.optString("type"))
                    || !filter.param("thirdparty_id", "").isEmpty() && !idList(filter.param("thirdparty_id")).contains(view.optString("thirdparty_id"))
                    || !filter.param("ref_id", "").isEmpty() && !filter.param("ref_id").equals(view.optString("ref_id"))
                    || !filter.param("exc_thirdparty_ids", "").isEmpty() && idList(filter.param("exc_thirdparty_ids")).contains(view.optString("thirdparty_id"))
                    || filter.param("host") != null && !filter.param("host").equals(String.valueOf(view.optBoolean("host"))))) {
                continue;
            }
            records.add(view);
        }
        records.sort((a, b) -> Long.compare(a.optLong("sort"), b.optLong("sort")));
        return new JSONArray(records);
    }

    /**
     * The record as the app reads it: a copy shows its original's fields under its own terms;
     * editable for the owner's own record, share_status 1 while copies of it are in force, 2 for
     * a copy, and the kind's derived fields.
     */
    static JSONObject view(State state, Kind kind, JSONObject record) {
        JSONObject view = new JSONObject();
        JSONObject original = record.has("orig") ? find(state.list("cloud", kind.list), "id", record.get("orig")) : null;
        if (original != null) {
            JSONObject base = view(state, kind, original);
            for (String field : base.keySet()) {
                view.put(field, base.get(field));
            }
        }
        for (String field : record.keySet()) {
            if (original == null || SHARE_FIELDS.contains(field)) {
                view.put(field, record.get(field));
            }
        }
        view.remove("uid");
        view.remove("in");
        view.put("editable", original == null).put("share", original != null);
        view.put("share_status", original != null ? 2 : copies(state, kind, record).isEmpty() ? 0 : 1);
        view.put("being_shared", view.getInt("share_status") == 1);
        if (original == null) {
            view.put("src_id", record.optInt("src_id", 1));
            view.remove("from");
        } else {
            view.put("orig_id", original.get("id"));
        }
        if (kind == GROUP) {
            view.put("total_desktop", (original != null ? original : record).optJSONArray("member_ids", new JSONArray()).length());
        } else if (kind == FILE) {
            JSONObject desktop = find(state.list("cloud", DESKTOP.list), "id", view.opt("desktop_id"));
            view.put("desktop_name", desktop == null ? "" : desktop.optString("name")).put("desktop_username", desktop == null ? "" : desktop.optString("username"));
        } else if (kind == PLAY) {
            CloudDevices.playView(state, record, view);
        }
        return view;
    }

    /** The copies of the record that are in force (its shares accepted by others). */
    static List<JSONObject> copies(State state, Kind kind, JSONObject record) {
        List<JSONObject> copies = new ArrayList<>();
        for (Object item : state.list("cloud", kind.list)) {
            JSONObject copy = (JSONObject) item;
            if (String.valueOf(record.get("id")).equals(copy.optString("orig")) && valid(state, kind, copy)) {
                copies.add(copy);
            }
        }
        return copies;
    }

    /** Removes the record and every copy made of it. */
    static void delete(State state, Kind kind, JSONObject record) {
        for (JSONObject copy : copies(state, kind, record)) {
            delete(state, kind, copy);
        }
        JSONArray array = state.list("cloud", kind.list);
        for (int i = array.length() - 1; i >= 0; i--) {
            if (array.getJSONObject(i) == record) {
                array.remove(i);
            }
        }
    }

    /** The desktops of a desktop group (a copy's are its original's), as the desktop list shows them. */
    static JSONArray groupDesktops(Call call, JSONObject group) {
        JSONObject original = group.has("orig") ? find(call.state.list("cloud", GROUP.list), "id", group.get("orig")) : group;
        JSONArray desktops = new JSONArray();
        for (Object id : original == null ? new JSONArray() : original.optJSONArray("member_ids", new JSONArray())) {
            JSONObject desktop = find(call.state.list("cloud", DESKTOP.list), "id", id);
            if (desktop != null && valid(call.state, DESKTOP, desktop)) {
                JSONObject view = view(call.state, DESKTOP, desktop);
                if (group.has("orig")) {
                    view.put("editable", false).put("share_status", 2).put("from", group.opt("from"));
                }
                desktops.put(view);
            }
        }
        return desktops;
    }

    /** The comma-separated ids of a parameter. */
    static List<String> idList(String ids) {
        List<String> list = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                list.add(id.trim());
            }
        }
        return list;
    }

    /** Who a share comes from, as the app reads "from": the user's mobile, nickname and IM user there. */
    static JSONObject from(State state, JSONObject user, String domain) {
        JSONObject membership = state.membership(user, domain);
        return new JSONObject().put("mobile", user.optString("mobile")).put("nickname", user.optString("nick_name"))
                .put("im_username", membership == null ? "" : membership.optString("im_user"));
    }

    /** What the kind is called in the users' cloud-account messages. */
    static String label(Kind kind) {
        return kind == DESKTOP ? "云桌面" : kind == GROUP ? "桌面组" : kind == SITE ? "网站账号" : kind == FILE ? "云块文件"
                : kind == PLAY ? "同屏桌面" : kind == SSH ? "SSH账号" : "VNC账号";
    }

    /**
     * Records a cloud-account message for the user in the home's dynamic info feed (types 1, 2, 5
     * and 6: added, shared to the user, shared out, cancelled), which Home serves.
     */
    static void dynamic(State state, JSONObject user, String domain, int type, Object businessId, String content) {
        JSONObject workbench = Workbench.of(state, domain);
        if (!workbench.has("dynamics")) {
            workbench.put("dynamics", new JSONArray());
        }
        workbench.getJSONArray("dynamics").put(new JSONObject().put("im_user", state.membership(user, domain).getString("im_user"))
                .put("type", type).put("sub_type", 1).put("business_id", String.valueOf(businessId)).put("content", content).put("url", "")
                .put("created_at", System.currentTimeMillis()).put("unread_total", 1));
    }

    /** A new share key. */
    static String uuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private Cloud() {
    }
}
