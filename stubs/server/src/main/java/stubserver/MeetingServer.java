/*
 * Stand-in for the meeting server's web API (the meeting's "play_root_url", "/meeting/domain/"):
 * the meeting, its members' roles and switches, discussion, shared materials, the QR code and the
 * whiteboard, each changing or reading the meeting kept in the state and told to the members over
 * the signalling (MeetingSignal). Its whiteboard page is a plain page; its discussion page lists the meeting's discussion.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/** The meeting server's calls: each names the meeting by its key and the caller by user name (userId in the refresh). */
final class MeetingServer {
    /** Answers for the meeting that the call's key names, and the caller's user name. */
    interface Handler {
        Object answer(Call call, JSONObject meeting, String userName) throws Exception;
    }

    static void register(Http http) {
        for (String host : new String[]{"meeting", "calling"}) {
            // Read raw by the meeting (MeetingConfig) and through the chat server's request by the calls (code 0).
            http.on(host, "meeting/webrtc/config/get", call -> new JSONObject(config(call.state).toString()).put("code", 0).put("message", "ok"));
            http.on(host, "meeting/info/ice-servers", call -> new JSONObject().put("iceServers", config(call.state).getJSONArray("iceServers")));
        }
        on(http, "meeting/subject/get", MeetingServer::subject);
        on(http, "meeting/subject/person/sethost", hostOnly((call, meeting, userName) -> {
            String who = call.param("whoUserName", "");
            if (!"true".equals(call.param("host")) || !MeetingSignal.isIn(meeting, who)) {
                return Http.refusal(1, "该成员不在会议中");
            }
            meeting.put("host", who);
            for (String name : new String[]{userName, who}) {
                JSONObject person = MeetingSignal.personOf(meeting, name);
                if (person != null) {
                    person.put("host", name.equals(who)).put("allowMic", 1).put("allowCamera", 1);
                }
                MeetingSignal.toAll(meeting, name, "sethost", new JSONObject().put("host", name.equals(who)).put("oldHost", userName).put("newHost", who));
            }
            return Http.ok();
        }));
        on(http, "meeting/subject/person/kick", hostOnly((call, meeting, userName) -> {
            String who = call.param("kickUserName", "");
            JSONArray kicked = meeting.optJSONArray("kicked");
            meeting.put("kicked", (kicked == null ? new JSONArray() : kicked).put(who));
            MeetingSignal.kick(meeting, who, "您已被主持人移出会议");
            return Http.ok();
        }));
        on(http, "meeting/subject/person/speak", (call, meeting, userName) -> {
            MeetingSignal.toAll(meeting, userName, "speak", new JSONObject().put("stop", "true".equals(call.param("stop"))));
            return Http.ok();
        });
        on(http, "meeting/subject/person/handup", (call, meeting, userName) -> {
            // A member raises or lowers the own hand; the host lowers another's (userName of the hand).
            String who = call.param("userName", userName);
            boolean host = meeting.getString("host").equals(userName);
            JSONObject person = MeetingSignal.personOf(meeting, who);
            boolean stop = !"false".equals(call.param("stop"));
            if (person == null || !who.equals(userName) && !(host && stop)) {
                return Http.refusal(1, person == null ? "该成员不在会议中" : "只有主持人可以操作");
            }
            person.put("handup", !stop).put("updatedAt", System.currentTimeMillis());
            MeetingSignal.toAll(meeting, who, "handup", new JSONObject().put("stop", stop));
            return Http.ok();
        });
        on(http, "meeting/subject/person/close", hostOnly((call, meeting, userName) -> {
            meeting.put("state", Meetings.ENDED).put("end_at", System.currentTimeMillis());
            MeetingSignal.close(call.state, meeting, false);
            return Http.ok();
        }));
        on(http, "meeting/subject/cancel", hostOnly((call, meeting, userName) -> {
            meeting.put("state", Meetings.CANCELLED).put("end_at", System.currentTimeMillis());
            MeetingSignal.close(call.state, meeting, true);
            return Http.ok();
        }));
        on(http, "meeting/subject/setstate", hostOnly((call, meeting, userName) -> {
            if (call.longParam("state", 0) == Meetings.ON) {
                if (meeting.getLong("start_at") == 0) {
                    meeting.put("state", Meetings.ON).put("start_at", System.currentTimeMillis());
                }
                for (String name : MeetingSignal.members(meeting)) {
                    MeetingSignal.send(meeting, name, MeetingSignal.frame("meetingBegin", "janus", name,
                            new JSONObject().put("preStartAt", meeting.getLong("pre_start_at"))));
                }
            }
            return Http.ok();
        }));
        on(http, "meeting/subject/setmuted", hostOnly((call, meeting, userName) -> {
            boolean muted = "true".equals(call.param("muted"));
            meeting.put("muted", muted);
            switches(meeting, "allowMic", "audioTrackFlag", !muted);
            everyone(meeting, "setmuted", new JSONObject().put("muted", muted));
            return Http.ok();
        }));
        on(http, "meeting/subject/set_camera", hostOnly((call, meeting, userName) -> {
            boolean disable = "true".equals(call.param("disable"));
            meeting.put("disableCamera", disable);
            switches(meeting, "allowCamera", "videoTrackFlag", !disable);
            everyone(meeting, "setCamera", new JSONObject().put("disable", disable));
            return Http.ok();
        }));
        on(http, "meeting/subject/setopen", hostOnly((call, meeting, userName) -> {
            meeting.put("open_type", (int) call.longParam("open", meeting.getInt("open_type")));
            everyone(meeting, "setopen", new JSONObject().put("open", meeting.getInt("open_type")));
            return Http.ok();
        }));
        on(http, "meeting/subject/setquickshare", hostOnly((call, meeting, userName) -> {
            meeting.put("quickShare", "true".equals(call.param("quickShare")));
            return Http.ok();
        }));
        on(http, "meeting/subject/setwatermark", hostOnly((call, meeting, userName) -> {
            meeting.put("watermark", new JSONObject().put("enable", "true".equals(call.param("enable"))).put("content", call.param("content", "")));
            everyone(meeting, "watermark", meeting.getJSONObject("watermark"));
            return Http.ok();
        }));
        on(http, "meeting/subject/person/update_meeting_status", (call, meeting, userName) -> {
            JSONObject person = MeetingSignal.personOf(meeting, userName);
            JSONObject status = call.json();
            if (person != null) {
                person.put("audioTrackFlag", status.optBoolean("micStatus")).put("videoTrackFlag", status.optBoolean("cameraStatus"))
                        .put("updatedAt", System.currentTimeMillis());
            }
            return Http.ok();
        });
        on(http, "meeting/subject/person/get_meeting_setting", (call, meeting, userName) -> Http.ok(setting(meeting, userName)));
        on(http, "meeting/subject/person/update_meeting_setting", (call, meeting, userName) -> {
            setting(meeting, userName).put("disableQuitAlert", "true".equals(call.param("disableQuitAlert")));
            return Http.ok();
        });
        on(http, "meeting/subject/person/refresh/notify", (call, meeting, userName) -> {
            Main.log("meeting " + meeting.getString("id") + ": " + call.param("userId") + " refreshes (" + call.param("device") + ", "
                    + call.param("networkState") + ")");
            MeetingSignal.refreshes(meeting, userName);
            return Http.ok();
        });
        http.on("meeting", "meeting/subject/person/sms/notifyjoin", call -> {
            JSONObject meeting = Meetings.byCode(call.state, call.domain, call.param("code", ""));
            if (meeting == null || !call.param("mobile", "").matches("1\\d{10}")) {
                return Http.refusal(1, "会议不存在或手机号有误");
            }
            // The invitation is only written to the server log; no text message is actually sent
            // to the number.
            Main.log("SMS to " + call.param("mobile") + ": 您被邀请参加视频会议“" + meeting.getString("subject") + "”，会议号 "
                    + meeting.getString("meeting_code") + "，" + new java.text.SimpleDateFormat("MM-dd HH:mm").format(meeting.getLong("pre_start_at")) + " 开始");
            return Http.ok();
        });
        on(http, "meeting/subject/discuss/list", (call, meeting, userName) -> {
            JSONArray all = discussion(meeting);
            JSONArray page = new JSONArray();
            for (int i = Math.max(0, all.length() - (int) call.longParam("size", 20)); i < all.length(); i++) {
                page.put(new JSONObject(all.getJSONObject(i).toString()).put("myself", all.getJSONObject(i).getString("userName").equals(userName)));
            }
            return Http.ok(page);
        });
        on(http, "meeting/subject/discuss/add", (call, meeting, userName) -> discuss(call, meeting, userName, 1, call.param("content", "")));
        on(http, "meeting/subject/discuss/upload", (call, meeting, userName) -> call.file("file") == null ? Http.refusal(1, "没有图片")
                : discuss(call, meeting, userName, 2, "/files/" + call.file("file").id + "/" + call.file("file").name.replaceAll("[^A-Za-z0-9._-]", "_")));
        http.on("meeting", "files", call -> call.state.file(call.rest.split("/")[0]), true);
        on(http, "meeting/subject/person/shareqr", (call, meeting, userName) -> {
            boolean share = !"false".equals(call.param("share"));
            meeting.put("qrOpener", share ? userName : "");
            for (String name : MeetingSignal.members(meeting)) {
                MeetingSignal.send(meeting, name, MeetingSignal.frame(share ? "qrShare" : "qrQuit", userName, name, new JSONObject().put("opener", userName)));
            }
            return Http.ok();
        });
        on(http, "getShareQr", (call, meeting, userName) -> {
            State.StoredFile image = MeetingQrCode.of(call, meeting);
            return Http.ok().put("img", call.fileUrl(image));
        });
        on(http, "meeting/subject/whiteboard/create", (call, meeting, userName) -> {
            JSONObject board = new JSONObject().put("id", "wb" + call.state.nextId()).put("owner", userName).put("drawings", new JSONArray());
            if (call.file("file") != null) {
                board.put("background", call.fileUrl(call.file("file")));
            }
            meeting.put("whiteboard", board);
            for (String name : MeetingSignal.members(meeting)) {
                if (!name.equals(userName)) {
                    MeetingSignal.send(meeting, name, MeetingSignal.frame("whiteboardShare", userName, name,
                            new JSONObject().put("id", board.getString("id")).put("owner", userName)));
                }
            }
            return Http.ok(new JSONObject().put("id", board.getString("id")));
        });
        on(http, "meeting/subject/whiteboard/close", (call, meeting, userName) -> {
            JSONObject board = meeting.optJSONObject("whiteboard");
            if (board == null || !board.getString("id").equals(call.param("instanceId", board.getString("id")))) {
                return Http.refusal(1, "白板不存在");
            }
            meeting.remove("whiteboard");
            for (String name : MeetingSignal.members(meeting)) {
                MeetingSignal.send(meeting, name, MeetingSignal.frame("whiteboardQuit", userName, name, new JSONObject().put("id", board.getString("id"))));
            }
            return Http.ok();
        });
        on(http, "meeting/subject/whiteboard/get", (call, meeting, userName) -> {
            JSONObject board = meeting.optJSONObject("whiteboard");
            return board == null ? Http.refusal(1, "白板不存在") : Http.ok(board);
        });
        http.on("meeting", "meeting-whiteboard", call -> page("白板", "whiteboard", ""));
        // The discussion of the meeting that the key names, as its members wrote it (a picture shown from its path).
        on(http, "meeting-discuss", (call, meeting, userName) -> {
            StringBuilder messages = new StringBuilder();
            for (Object item : discussion(meeting)) {
                JSONObject message = (JSONObject) item;
                String content = Xmpp.escape(message.getString("content"));
                messages.append("<p><b>").append(Xmpp.escape(message.getString("nickName"))).append("</b>: ").append(message.getInt("type") == 2
                        ? "<img src=\"" + call.enterpriseUrl("meeting", meeting.getString("domain")) + content.substring(1) + "\">" : content).append("</p>");
            }
            return page("讨论", "discuss", messages.toString());
        });
        MeetingMaterials.register(http);
    }

    /** Registers a call of the meeting server on its host. */
    static void on(Http http, String path, Handler handler) {
        http.on("meeting", path, call -> {
            JSONObject meeting = Meetings.byKey(call.state, call.param("key", ""));
            String userName = call.param("userName", call.param("userId", ""));
            if (meeting == null) {
                return Http.refusal(410, "不存在对应的视频会议");
            }
            if (!Meetings.isMember(meeting, userName)) {
                return Http.refusal(403, "无权限进入会议");
            }
            return handler.answer(call, meeting, userName);
        });
    }

    static Handler hostOnly(Handler handler) {
        return (call, meeting, userName) -> meeting.getString("host").equals(userName)
                ? handler.answer(call, meeting, userName) : Http.refusal(403, "只有主持人可以操作");
    }

    /** The WebRTC settings (data.json "meetings" "config"). */
    static JSONObject config(State state) {
        JSONObject block = Meetings.block(state);
        return block.has("config") ? block.getJSONObject("config") : new JSONObject().put("checkTimeInterval", 2000)
                .put("minCheckPointOfAudio", 0.5).put("ringTimeout", 60000).put("waitRingTimeout", 60000).put("iceServers", new JSONArray());
    }

    /** The meeting as the meeting server tells it to the caller (the app's MeetingInfo). */
    private static Object subject(Call call, JSONObject meeting, String userName) {
        JSONObject watermark = meeting.optJSONObject("watermark");
        watermark = watermark == null ? new JSONObject().put("enable", false).put("content", "") : watermark;
        return new JSONObject().put("subjectCode", Long.parseLong(meeting.getString("meeting_code"))).put("naturalName", meeting.getString("subject"))
                .put("hostUserName", meeting.getString("host")).put("hostNickname", Meetings.nickName(call.state, meeting.getString("host")))
                .put("preStartAt", meeting.getLong("pre_start_at")).put("preEndAt", meeting.getLong("pre_end_at"))
                .put("open", meeting.getInt("open_type")).put("quickShare", meeting.optBoolean("quickShare"))
                .put("muted", meeting.optBoolean("muted")).put("disableCamera", meeting.optBoolean("disableCamera"))
                .put("watermark", watermark.getBoolean("enable")).put("watermarkSetting", watermark)
                .put("setting", setting(meeting, userName)).put("wsPingInterval", MeetingSignal.PING_SECONDS * 3);
    }

    /** The member's own settings of the meeting. */
    private static JSONObject setting(JSONObject meeting, String userName) {
        if (!meeting.has("settings")) {
            meeting.put("settings", new JSONObject());
        }
        JSONObject settings = meeting.getJSONObject("settings");
        if (!settings.has(userName)) {
            settings.put(userName, new JSONObject().put("disableQuitAlert", false));
        }
        return settings.getJSONObject(userName);
    }

    /** Turns a switch of every member but the host on or off (the whole meeting's mute or camera). */
    private static void switches(JSONObject meeting, String allow, String flag, boolean on) {
        for (String name : MeetingSignal.members(meeting)) {
            JSONObject person = MeetingSignal.personOf(meeting, name);
            if (!person.optBoolean("host")) {
                person.put(allow, on ? 1 : 0);
                if (!on) {
                    person.put(flag, false);
                }
            }
        }
    }

    /** A frame from the meeting server to everyone in the meeting. */
    static void everyone(JSONObject meeting, String type, JSONObject data) {
        for (String name : MeetingSignal.members(meeting)) {
            MeetingSignal.send(meeting, name, MeetingSignal.frame(type, "janus", name, new JSONObject(data.toString())));
        }
    }

    private static JSONArray discussion(JSONObject meeting) {
        if (!meeting.has("discussion")) {
            meeting.put("discussion", new JSONArray());
        }
        return meeting.getJSONArray("discussion");
    }

    /** Keeps a message of the meeting's discussion (type 1 text, 2 an image's path) and tells the others. */
    private static Object discuss(Call call, JSONObject meeting, String userName, int type, String content) {
        if (content.trim().isEmpty()) {
            return Http.refusal(1, "内容不能为空");
        }
        JSONObject message = new JSONObject().put("id", call.state.nextId()).put("userName", userName)
                .put("nickName", Meetings.nickName(call.state, userName)).put("avatar", "").put("content", content)
                .put("type", type).put("createdAt", System.currentTimeMillis());
        discussion(meeting).put(message);
        for (String name : MeetingSignal.members(meeting)) {
            if (!name.equals(userName)) {
                MeetingSignal.send(meeting, name, MeetingSignal.frame("discuss", userName, name, new JSONObject(message.toString()).put("myself", false)));
            }
        }
        return Http.ok(new JSONObject(message.toString()).put("myself", true));
    }

    /** Keeps the whiteboard's drawing frames, which its get hands to members who open it later. */
    static void whiteboardFrame(JSONObject meeting, String type, JSONObject data) {
        JSONObject board = meeting.optJSONObject("whiteboard");
        if (board == null) {
            return;
        }
        if ("whiteboardClear".equals(type)) {
            board.put("drawings", new JSONArray());
        } else if ("whiteboardDrawing".equals(type)) {
            board.getJSONArray("drawings").put(data);
        }
    }

    /** Adds a material that a member forwarded from the chat or the cloud tab to the meeting's shares. */
    static void addMaterial(Call call, JSONObject meeting) {
        MeetingMaterials.forwarded(call, meeting);
    }

    /** A plain page that the meeting opens in its web view. */
    private static okhttp3.mockwebserver.MockResponse page(String title, String name, String content) {
        String body = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h3>" + title + "</h3><div id=\"" + name + "\">" + content + "</div></body></html>";
        return new okhttp3.mockwebserver.MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(body);
    }

    private MeetingServer() {
    }
}
