/*
 * Stand-in for the meeting server's shared materials ("/meeting/domain/meeting/subject/{desktop,
 * file,screen}/..."): the members' cloud desktops, cloud-space files and cloud screens that they
 * put in the meeting's share list and present in its main window. The materials a user has are the
 * "meetings" block's "materials" (by IM user; "public" for the enterprise's public files). What a
 * desktop or a screen shows is another machine's: its page here only names it.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/** Shared materials of a meeting: its "shares", each presented (windowActive) or not. */
final class MeetingMaterials {
    /** Window types as the app reads them: a desktop, a file, a cloud screen. */
    private static final int DESKTOP = 2;
    private static final int FILE = 3;
    private static final int SCREEN = 4;

    static void register(Http http) {
        MeetingServer.on(http, "meeting/subject/desktop/list", (call, meeting, userName) -> mine(call, meeting, userName, "desktops", "desktop"));
        MeetingServer.on(http, "meeting/subject/screen/list", (call, meeting, userName) -> mine(call, meeting, userName, "screens", "screen"));
        MeetingServer.on(http, "meeting/subject/file/list", (call, meeting, userName) -> files(call, meeting, userName, "0", "1", ""));
        MeetingServer.on(http, "meeting/subject/file/list/v2", (call, meeting, userName) ->
                files(call, meeting, userName, call.param("parCode", "0"), call.param("all", "1"), call.param("keyword", "")));
        for (String kind : new String[]{"desktop", "file", "screen"}) {
            MeetingServer.on(http, "meeting/subject/" + kind + "/addshare", (call, meeting, userName) -> addShare(call, meeting, userName, kind));
            MeetingServer.on(http, "meeting/subject/" + kind + "/deleteshare", (call, meeting, userName) -> {
                JSONObject share = share(meeting, kind + "_" + call.param("id", ""));
                if (share == null) {
                    return Http.refusal(1, "未共享");
                }
                remove(meeting, share.getString("id"));
                MeetingServer.everyone(meeting, kind + "Quit", new JSONObject().put("id", share.getString("id")).put("type", share.getInt("type")));
                return Http.ok();
            });
            MeetingServer.on(http, "meeting/subject/" + kind + "/listshare", (call, meeting, userName) -> {
                JSONArray list = new JSONArray();
                for (Object item : shares(meeting)) {
                    JSONObject share = (JSONObject) item;
                    if (share.getString("id").startsWith(kind + "_")) {
                        list.put(new JSONObject().put("outerId", share.getString("id")).put("title", share.getString("title"))
                                .put("desktopName", share.getString("title")).put("refUserNickName", share.getString("refUserNickName"))
                                .put("share", share.getString("id").equals(meeting.optString("window"))));
                    }
                }
                return Http.ok(list);
            });
            MeetingServer.on(http, "meeting/subject/" + kind + "/share", (call, meeting, userName) -> present(meeting, userName, call.param("outerId", "")));
        }
        MeetingServer.on(http, "meeting/subject/person/setwindowactive", (call, meeting, userName) ->
                present(meeting, userName, call.param("windowId", "")));
        MeetingServer.on(http, "meeting/subject/person/set_window_inactive", (call, meeting, userName) -> {
            String id = call.param("windowId", "");
            JSONObject share = share(meeting, id);
            if (id.equals(meeting.optString("window"))) {
                meeting.remove("window");
            }
            MeetingServer.everyone(meeting, "windowInactive", new JSONObject().put("id", id).put("type", share == null ? 1 : share.getInt("type")));
            return Http.ok();
        });
        MeetingServer.on(http, "meeting/subject/screen/sharelocal", (call, meeting, userName) -> {
            String id = "_" + userName;
            for (String name : MeetingSignal.members(meeting)) {
                MeetingSignal.send(meeting, name, MeetingSignal.frame("screenShareLocal", userName, name, new JSONObject().put("id", id)
                        .put("mode", call.param("mode", "webrtc")).put("myself", name.equals(userName))
                        .put("title", Meetings.nickName(call.state, userName) + "的屏幕")));
            }
            return Http.ok();
        });
        MeetingServer.on(http, "meeting/subject/screen/closelocal", (call, meeting, userName) -> {
            MeetingServer.everyone(meeting, "screenLocalQuit", new JSONObject().put("id", "_" + userName).put("from", userName));
            return Http.ok();
        });
        http.on("meeting", "material", call -> {
            JSONObject material = null;
            for (Object owner : materials(call.state).toMap().keySet()) {
                for (String kind : new String[]{"desktops", "files", "screens"}) {
                    for (Object item : kind(call.state, (String) owner, kind)) {
                        if (String.valueOf(((JSONObject) item).get("id")).equals(call.param("id"))) {
                            material = (JSONObject) item;
                        }
                    }
                }
            }
            return material == null ? null : new okhttp3.mockwebserver.MockResponse().setHeader("Content-Type", "text/plain; charset=utf-8")
                    .setBody(material.optString("content", material.optString("name", material.optString("title"))));
        });
    }

    /** The "meetings" block's materials, by IM user. */
    private static JSONObject materials(State state) {
        JSONObject block = Meetings.block(state);
        if (!block.has("materials")) {
            block.put("materials", new JSONObject());
        }
        return block.getJSONObject("materials");
    }

    private static JSONArray kind(State state, String owner, String kind) {
        JSONObject mine = materials(state).optJSONObject(owner);
        JSONArray list = mine == null ? null : mine.optJSONArray(kind);
        return list == null ? new JSONArray() : list;
    }

    static JSONArray shares(JSONObject meeting) {
        if (!meeting.has("shares")) {
            meeting.put("shares", new JSONArray());
        }
        return meeting.getJSONArray("shares");
    }

    static JSONObject share(JSONObject meeting, String id) {
        for (Object item : shares(meeting)) {
            if (((JSONObject) item).getString("id").equals(id)) {
                return (JSONObject) item;
            }
        }
        return null;
    }

    private static void remove(JSONObject meeting, String id) {
        JSONArray shares = shares(meeting);
        for (int i = shares.length() - 1; i >= 0; i--) {
            if (shares.getJSONObject(i).getString("id").equals(id)) {
                shares.remove(i);
            }
        }
        if (id.equals(meeting.optString("window"))) {
            meeting.remove("window");
        }
    }

    /** The caller's desktops or screens, each marked when it is in the meeting's share list. */
    private static Object mine(Call call, JSONObject meeting, String userName, String kind, String prefix) {
        JSONArray list = new JSONArray();
        for (Object item : kind(call.state, userName, kind)) {
            JSONObject material = (JSONObject) item;
            String id = String.valueOf(material.get("id"));
            list.put(new JSONObject().put("id", material.get("id")).put("outerId", prefix + "_" + id).put("desktopName", material.optString("name"))
                    .put("title", material.optString("name")).put("catalog", 1).put("addShare", share(meeting, prefix + "_" + id) != null));
        }
        return Http.ok(list);
    }

    /** The caller's files in a folder (all 1), the enterprise's public ones (2), or those whose title holds the keyword (3). */
    private static Object files(Call call, JSONObject meeting, String userName, String folder, String all, String keyword) {
        JSONArray list = new JSONArray();
        for (String owner : "3".equals(all) ? new String[]{userName, "public"} : new String[]{"2".equals(all) ? "public" : userName}) {
            for (Object item : kind(call.state, owner, "files")) {
                JSONObject file = (JSONObject) item;
                boolean here = "3".equals(all) ? file.optString("name").contains(keyword) && !keyword.isEmpty()
                        : String.valueOf(file.opt("parent") == null ? "0" : file.get("parent")).equals(folder);
                if (here) {
                    String id = String.valueOf(file.get("id"));
                    boolean isFolder = file.optBoolean("folder");
                    list.put(new JSONObject().put("id", file.get("id")).put("outerId", "file_" + id).put("title", file.optString("name"))
                            .put("isFolder", isFolder).put("fileCode", id).put("parCode", folder).put("viewType", 1)
                            .put("addShare", share(meeting, "file_" + id) != null));
                }
            }
        }
        return Http.ok(list);
    }

    /** Puts one of the caller's materials in the meeting's share list; presented at once with now. */
    private static Object addShare(Call call, JSONObject meeting, String userName, String kind) {
        String id = call.param("id", "");
        JSONObject material = null;
        for (String owner : new String[]{userName, "public"}) {
            for (Object item : kind(call.state, owner, kind + "s")) {
                if (String.valueOf(((JSONObject) item).get("id")).equals(id) && !((JSONObject) item).optBoolean("folder")) {
                    material = (JSONObject) item;
                }
            }
        }
        if (material == null) {
            return Http.refusal(1, "资料不存在");
        }
        boolean now = "true".equals(call.param("now"));
        JSONObject share = entry(call, meeting, userName, kind, id, material.optString("name"));
        remove(meeting, share.getString("id"));
        shares(meeting).put(share);
        if (now) {
            meeting.put("window", share.getString("id"));
        }
        for (String name : MeetingSignal.members(meeting)) {
            MeetingSignal.send(meeting, name, MeetingSignal.frame(kind + "Share", userName, name, new JSONObject(share.toString()).put("active", now)));
        }
        return Http.ok();
    }

    /** A share entry as the members' apps keep it: its id, window type, title, where it shows and who shares it. */
    private static JSONObject entry(Call call, JSONObject meeting, String userName, String kind, String id, String title) {
        String page = call.enterpriseUrl("meeting", meeting.getString("domain")) + "material?id=" + id;
        JSONObject share = new JSONObject().put("id", kind + "_" + id).put("title", title).put("from", userName)
                .put("refUserNickName", Meetings.nickName(call.state, userName));
        switch (kind) {
            case "desktop":
                return share.put("type", DESKTOP).put("url", page).put("playUrl", page).put("naturalName", title).put("catalog", "1");
            case "file":
                return share.put("type", FILE).put("fileUrl", page).put("previewPath", page).put("filePath", page);
            default:
                return share.put("type", SCREEN).put("url", page);
        }
    }

    /** Presents a shared material (or a member, by user name) in everyone's main window. */
    private static Object present(JSONObject meeting, String userName, String id) {
        JSONObject share = share(meeting, id);
        if (share == null && !MeetingSignal.isIn(meeting, id)) {
            return Http.refusal(1, "资料未共享");
        }
        meeting.put("window", id);
        MeetingServer.everyone(meeting, "windowActive", new JSONObject().put("id", id).put("type", share == null ? 1 : share.getInt("type"))
                .put("active", true).put("by", userName));
        return Http.ok();
    }

    /** A material forwarded to the meeting from a chat or the cloud tab (the chat server's material/add). */
    static void forwarded(Call call, JSONObject meeting) {
        String id = call.param("material_rid", call.param("material_id", ""));
        String kind = "4".equals(call.param("material_type")) ? "file" : "desktop";
        JSONObject share = entry(call, meeting, Meetings.imUser(call), kind, id, call.param("material_rtype", id));
        remove(meeting, share.getString("id"));
        shares(meeting).put(share);
    }

    private MeetingMaterials() {
    }
}
