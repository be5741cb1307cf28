/*
 * Stand-in for the meeting server ("/meeting/domain/") and the chat server's meeting calls: meetings kept in the state, and the meeting's signalling WebSocket.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The meeting calls and signalling. This file answers the chat server's meeting calls (booking,
 * lists, detail, invitations, temporary attendees, the play address); {@link MeetingServer} the
 * meeting server's web API and {@link MeetingSignal} its WebSocket. Meetings are kept in the
 * "meetings" block's "list"; each names its host and members by IM user, and its invitations by
 * token in the block's "invites".
 */
final class Meetings {
    /** A meeting's states as the app reads them: booked, going on, ended, cancelled, starting soon. */
    static final int BOOKED = 1;
    static final int ON = 2;
    static final int ENDED = 3;
    static final int CANCELLED = 4;
    static final int SOON = 5;

    static void register(Http http) {
        http.on("chat", "business/user/meeting/add", Meetings::add);
        http.on("chat", "business/user/meeting/update", Meetings::update);
        http.on("chat", "business/user/meeting/setopentype", call -> hosted(call, (meeting, user) -> {
            meeting.put("open_type", (int) call.longParam("open_type", 1));
            return Http.ok();
        }));
        http.on("chat", "business/user/meeting/cancel", call -> hosted(call, (meeting, user) -> {
            if (state(meeting) == ENDED || state(meeting) == CANCELLED) {
                return Http.refusal(1, "会议已结束");
            }
            meeting.put("state", CANCELLED).put("end_at", System.currentTimeMillis());
            MeetingSignal.close(call.state, meeting, true);
            return Http.ok();
        }));
        http.on("chat", "business/user/meeting/delete", call -> mine(call, (meeting, user) -> {
            meeting.getJSONArray("removed_by").put(imUser(call));
            return Http.ok();
        }));
        http.on("chat", "business/user/meeting/batchDel", call -> {
            for (String id : call.param("meeting_ids", "").split(",")) {
                JSONObject meeting = find(call.state, id);
                if (meeting != null && isMember(meeting, imUser(call))) {
                    meeting.getJSONArray("removed_by").put(imUser(call));
                }
            }
            return Http.ok();
        });
        http.on("chat", "business/user/meeting/list", Meetings::list);
        http.on("chat", "business/user/meeting/get", call -> mine(call, (meeting, user) -> Http.ok(bean(call, meeting))));
        http.on("chat", "business/user/meeting/accept", call -> {
            JSONObject meeting = byCode(call.state, call.domain, call.param("meetingCode", ""));
            if (meeting == null || imUser(call) == null) {
                return Http.refusal(404, "视频会议信息不存在");
            }
            accept(meeting, imUser(call), meeting.getString("host"));
            return Http.ok().put("meeting_id", meeting.getString("id"));
        });
        http.on("chat", "business/user/meeting/invite/getfrom", call -> mine(call, (meeting, user) ->
                Http.ok().put("uuid", invite(call, meeting, call.param("im_user_names", "")))));
        http.on("chat", "business/user/meeting/invite/showfrom", call -> {
            JSONObject meeting = invited(call);
            boolean added = meeting != null && isMember(meeting, imUser(call)) && !removed(meeting, imUser(call));
            return meeting == null ? Http.refusal(404, "邀请已失效") : Http.ok().put("invite_meeting_id", added ? meeting.getString("id") : "0");
        });
        http.on("chat", "business/user/meeting/invite/addfrom", Meetings::addFrom);
        http.on("chat", "business/user/meeting/invite/detail/checkuser", Meetings::checkUser);
        http.on("chat", "business/user/meeting/invite/detail/adduser", call -> hosted(call, (meeting, user) -> {
            String mobile = call.param("mobile", "");
            JSONObject guest = temporary(meeting, mobile);
            if (guest == null) {
                guest = new JSONObject().put("im_user_name", "guest" + call.state.nextId()).put("mobile", mobile)
                        .put("temporary", true).put("invited_by_host", true).put("accepted", false);
                meeting.getJSONArray("invited").put(guest);
            }
            guest.put("nick_name", call.param("nickname", mobile));
            return Http.ok();
        }));
        http.on("chat", "business/user/meeting/invite/detail/delete", call -> hosted(call, (meeting, user) -> {
            JSONArray invited = meeting.getJSONArray("invited");
            for (int i = invited.length() - 1; i >= 0; i--) {
                if (invited.getJSONObject(i).getString("im_user_name").equals(call.param("im_name"))) {
                    invited.remove(i);
                }
            }
            return Http.ok();
        }));
        // Whether the caller may put a chat's material in a meeting: a meeting shows desktops, and only the caller's own or shared ones in force.
        http.on("chat", "business/user/meeting/material/check", call -> call.user() == null ? Http.refusal(401, "请先登录")
                : "1".equals(call.param("material_type")) && Cloud.visible(call, Cloud.DESKTOP, call.param("material_rid", "")) != null
                ? Http.ok() : Http.refusal(1, "该素材不能共享到会议"));
        http.on("chat", "business/user/meeting/material/add", call -> mine(call, (meeting, user) -> {
            MeetingServer.addMaterial(call, meeting);
            return Http.ok();
        }));
        http.on("chat", "business/user/meeting/play", Meetings::play);
        MeetingServer.register(http);
        MeetingSignal.register(http);
    }

    /** Answers for a meeting of the caller's. */
    interface MeetingHandler {
        Object answer(JSONObject meeting, JSONObject user) throws Exception;
    }

    /** The meetings block of the state: its list of meetings and invitations. */
    static JSONObject block(State state) {
        if (!state.data.has("meetings")) {
            state.data.put("meetings", new JSONObject());
        }
        JSONObject block = state.data.getJSONObject("meetings");
        for (String name : new String[]{"list", "invites"}) {
            if (!block.has(name)) {
                block.put(name, new JSONArray());
            }
        }
        return block;
    }

    static JSONArray all(State state) {
        return block(state).getJSONArray("list");
    }

    static JSONObject find(State state, String id) {
        for (Object item : all(state)) {
            if (((JSONObject) item).getString("id").equals(id)) {
                return (JSONObject) item;
            }
        }
        return null;
    }

    static JSONObject byCode(State state, String domain, String code) {
        for (Object item : all(state)) {
            JSONObject meeting = (JSONObject) item;
            if (meeting.getString("meeting_code").equals(code) && meeting.getString("domain").equals(domain)) {
                return meeting;
            }
        }
        return null;
    }

    /** The meeting whose signalling key is the given one, or null. */
    static JSONObject byKey(State state, String key) {
        for (Object item : all(state)) {
            if (((JSONObject) item).getString("key").equals(key)) {
                return (JSONObject) item;
            }
        }
        return null;
    }

    /** The caller's IM user in the session's enterprise, or null. */
    static String imUser(Call call) {
        JSONObject member = call.member();
        return member == null ? null : member.getString("im_user");
    }

    /** The meeting the call names (meeting_id) when the caller is in it; else a refusal. */
    static Object mine(Call call, MeetingHandler handler) throws Exception {
        JSONObject meeting = find(call.state, call.param("meeting_id", ""));
        if (call.user() == null) {
            return Http.refusal(401, "请先登录");
        }
        if (meeting == null || !isMember(meeting, imUser(call))) {
            return Http.refusal(404, "视频会议不存在");
        }
        return handler.answer(meeting, call.user());
    }

    /** As {@link #mine}, for what only the meeting's host may do. */
    static Object hosted(Call call, MeetingHandler handler) throws Exception {
        return mine(call, (meeting, user) -> meeting.getString("host").equals(imUser(call))
                ? handler.answer(meeting, user) : Http.refusal(403, "只有主持人可以操作"));
    }

    /** Whether the IM user hosts, created or was invited to the meeting. */
    static boolean isMember(JSONObject meeting, String imUser) {
        return imUser != null && (imUser.equals(meeting.getString("host")) || imUser.equals(meeting.getString("creator"))
                || invitation(meeting, imUser) != null);
    }

    static boolean removed(JSONObject meeting, String imUser) {
        return meeting.getJSONArray("removed_by").toList().contains(imUser);
    }

    /** The IM user's entry among the meeting's invitees, or null. */
    static JSONObject invitation(JSONObject meeting, String imUser) {
        for (Object item : meeting.getJSONArray("invited")) {
            if (((JSONObject) item).getString("im_user_name").equals(imUser)) {
                return (JSONObject) item;
            }
        }
        return null;
    }

    static JSONObject temporary(JSONObject meeting, String mobile) {
        for (Object item : meeting.getJSONArray("invited")) {
            JSONObject invited = (JSONObject) item;
            if (invited.optBoolean("temporary") && invited.getString("mobile").equals(mobile)) {
                return invited;
            }
        }
        return null;
    }

    /** Invites the IM users (unless already in); by whom tells whether the host invited them. */
    static void inviteUsers(State state, JSONObject meeting, String imUsers, String byWhom) {
        for (String name : imUsers.split(",")) {
            String imUser = name.contains("@") ? name.substring(0, name.lastIndexOf('@')) : name.trim();
            if (!imUser.isEmpty() && state.userByImUser(imUser) != null && !isMember(meeting, imUser)) {
                meeting.getJSONArray("invited").put(new JSONObject().put("im_user_name", imUser).put("accepted", false)
                        .put("invited_by_host", byWhom.equals(meeting.getString("host"))));
            }
        }
    }

    /** The IM user takes the meeting into the list (an invitation accepted, or the meeting found by its code). */
    static void accept(JSONObject meeting, String imUser, String byWhom) {
        JSONObject invited = invitation(meeting, imUser);
        if (invited == null && !isMember(meeting, imUser)) {
            invited = new JSONObject().put("im_user_name", imUser).put("invited_by_host", byWhom.equals(meeting.getString("host")));
            meeting.getJSONArray("invited").put(invited);
        }
        if (invited != null) {
            invited.put("accepted", true);
        }
        JSONArray removedBy = meeting.getJSONArray("removed_by");
        for (int i = removedBy.length() - 1; i >= 0; i--) {
            if (removedBy.getString(i).equals(imUser)) {
                removedBy.remove(i);
            }
        }
    }

    /** Keeps an invitation to the meeting from the caller (to the given IM users, or to whoever opens it): its token. */
    static String invite(Call call, JSONObject meeting, String imUsers) {
        String uuid = java.util.UUID.randomUUID().toString().replace("-", "");
        block(call.state).getJSONArray("invites").put(new JSONObject().put("uuid", uuid).put("meeting_id", meeting.getString("id"))
                .put("from", imUser(call)).put("to", imUsers));
        return uuid;
    }

    /** The meeting of the invitation that the call names (uuid), or null. */
    static JSONObject invited(Call call) {
        JSONObject invite = inviteOf(call.state, call.param("uuid", ""));
        return invite == null ? null : find(call.state, invite.getString("meeting_id"));
    }

    static JSONObject inviteOf(State state, String uuid) {
        for (Object item : block(state).getJSONArray("invites")) {
            if (((JSONObject) item).getString("uuid").equals(uuid)) {
                return (JSONObject) item;
            }
        }
        return null;
    }

    private static Object add(Call call) {
        String host = imUser(call);
        if (host == null) {
            return Http.refusal(401, "请先登录");
        }
        long start = call.longParam("pre_start_at", System.currentTimeMillis());
        long end = call.longParam("pre_end_at", start + 3_600_000L);
        if (call.param("subject", "").trim().isEmpty() || end <= start) {
            return Http.refusal(1, call.param("subject", "").trim().isEmpty() ? "请输入会议主题" : "结束时间须晚于开始时间");
        }
        String id = Long.toString(call.state.nextId());
        JSONObject meeting = new JSONObject().put("id", id).put("domain", call.domain).put("subject", call.param("subject").trim())
                .put("remark", call.param("remark", "")).put("open_type", (int) call.longParam("open_type", 1))
                .put("pre_start_at", start).put("pre_end_at", end).put("start_at", 0L).put("end_at", 0L).put("state", BOOKED)
                .put("creator", host).put("host", host).put("meeting_code", code(call.state))
                .put("key", java.util.UUID.randomUUID().toString().replace("-", "")).put("im_room_id", (int) call.longParam("im_room_id", -1))
                .put("invited", new JSONArray()).put("invited_rooms", new JSONArray()).put("removed_by", new JSONArray());
        inviteUsers(call.state, meeting, call.param("im_user_names", ""), host);
        inviteRooms(meeting, call.param("im_room_ids", ""), call.param("im_room_names", ""));
        all(call.state).put(meeting);
        return Http.ok().put("meeting_id", id).put("uuid", invite(call, meeting, call.param("im_user_names", "")));
    }

    private static void inviteRooms(JSONObject meeting, String ids, String names) {
        List<String> roomNames = Arrays.asList(names.split(","));
        String[] roomIds = ids.split(",");
        for (int i = 0; i < roomIds.length; i++) {
            if (roomIds[i].trim().matches("\\d+")) {
                meeting.getJSONArray("invited_rooms").put(new JSONObject().put("room_id", Integer.parseInt(roomIds[i].trim()))
                        .put("natural_name", i < roomNames.size() ? roomNames.get(i) : roomIds[i].trim()));
            }
        }
    }

    /** A meeting number not yet given, nine digits. */
    private static String code(State state) {
        String code;
        do {
            code = Integer.toString(100_000_000 + state.random(900_000_000));
        } while (byCodeAnywhere(state, code));
        return code;
    }

    private static boolean byCodeAnywhere(State state, String code) {
        for (Object item : all(state)) {
            if (((JSONObject) item).getString("meeting_code").equals(code)) {
                return true;
            }
        }
        return false;
    }

    private static Object update(Call call) throws Exception {
        return mine(call, (meeting, user) -> {
            boolean host = meeting.getString("host").equals(imUser(call));
            boolean changes = call.param("subject") != null || call.param("pre_start_at") != null || call.param("pre_end_at") != null
                    || call.param("remark") != null;
            if (changes && !host) {
                return Http.refusal(403, "只有主持人可以修改会议");
            }
            if (changes && state(meeting) != BOOKED && state(meeting) != SOON && call.param("remark") == null) {
                return Http.refusal(1, "会议已开始或已结束，不能修改");
            }
            long start = call.longParam("pre_start_at", meeting.getLong("pre_start_at"));
            long end = call.longParam("pre_end_at", meeting.getLong("pre_end_at"));
            if (end <= start) {
                return Http.refusal(1, "结束时间须晚于开始时间");
            }
            meeting.put("subject", call.param("subject", meeting.getString("subject"))).put("pre_start_at", start).put("pre_end_at", end);
            if (call.param("remark") != null) {
                meeting.put("remark", call.param("remark"));
            }
            inviteUsers(call.state, meeting, call.param("im_user_names", ""), imUser(call));
            inviteRooms(meeting, call.param("im_room_ids", ""), call.param("im_room_names", ""));
            return Http.ok().put("uuid", invite(call, meeting, call.param("im_user_names", "")));
        });
    }

    private static Object list(Call call) {
        if (imUser(call) == null) {
            return Http.refusal(401, "请先登录");
        }
        List<JSONObject> found = of(call, call.param("states", "1,2,3,4,5"));
        int size = (int) call.longParam("page_size", found.size());
        int from = Math.min(found.size(), (int) (call.longParam("page_num", 1) - 1) * Math.max(size, 1));
        JSONArray page = new JSONArray();
        for (JSONObject meeting : found.subList(from, Math.min(found.size(), from + size))) {
            page.put(bean(call, meeting));
        }
        return Http.ok(page);
    }

    /**
     * The caller's meetings in the given states (comma-separated), by start: those of the caller's
     * enterprise that the caller hosts, created or was invited to, and has not deleted.
     */
    static List<JSONObject> of(Call call, String states) {
        String imUser = imUser(call);
        List<String> wanted = Arrays.asList(states.split(","));
        List<JSONObject> found = new ArrayList<>();
        for (Object item : all(call.state)) {
            JSONObject meeting = (JSONObject) item;
            if (meeting.getString("domain").equals(call.domain) && isMember(meeting, imUser) && !removed(meeting, imUser)
                    && wanted.contains(Integer.toString(state(meeting)))) {
                found.add(meeting);
            }
        }
        found.sort((a, b) -> Long.compare(a.getLong("pre_start_at"), b.getLong("pre_start_at")));
        return found;
    }

    private static Object addFrom(Call call) {
        JSONObject meeting = invited(call);
        String imUser = imUser(call);
        if (meeting == null || imUser == null) {
            return Http.refusal(404, "邀请已失效");
        }
        if (state(meeting) == CANCELLED) {
            return Http.refusal(1, "会议已取消");
        }
        if (call.param("im_user_names") != null || call.param("im_room_ids") != null) {
            // Handed on to others: their own invitation.
            inviteUsers(call.state, meeting, call.param("im_user_names", ""), imUser);
            inviteRooms(meeting, call.param("im_room_ids", ""), call.param("im_room_names", ""));
            return Http.ok().put("uuid", invite(call, meeting, call.param("im_user_names", "")));
        }
        accept(meeting, imUser, inviteOf(call.state, call.param("uuid")).getString("from"));
        return Http.ok().put("invite_meeting_id", Long.parseLong(meeting.getString("id")));
    }

    /** Level 0: the mobile and name may be added; 1: the mobile is known under another name (asks to rename); 2: refused. */
    private static Object checkUser(Call call) {
        String mobile = call.param("mobile", "");
        String name = call.param("nickname", "");
        JSONObject user = call.state.find("users", "mobile", mobile);
        if (!mobile.matches("1\\d{10}")) {
            return Http.ok().put("level", 2).put("hint", "手机号有误");
        }
        if (user != null) {
            return Http.ok().put("level", 2).put("hint", user.getString("real_name") + "已有小慧账号，请直接邀请");
        }
        for (Object item : all(call.state)) {
            JSONObject guest = temporary((JSONObject) item, mobile);
            if (guest != null && !guest.getString("nick_name").equals(name)) {
                return Http.ok().put("level", 1).put("hint", "该手机号已登记为“" + guest.getString("nick_name") + "”，是否改为“" + name + "”？");
            }
        }
        return Http.ok().put("level", 0);
    }

    /** The meeting's address for the app's player, with the meeting's key and the user's name there. */
    private static Object play(Call call) throws Exception {
        return mine(call, (meeting, user) -> {
            String imUser = imUser(call);
            boolean host = meeting.getString("host").equals(imUser);
            int state = state(meeting);
            if (state == ENDED || state == CANCELLED) {
                return Http.refusal(1, state == ENDED ? "会议已结束" : "会议已取消");
            }
            JSONObject invited = invitation(meeting, imUser);
            int open = meeting.getInt("open_type");
            if (!host && (open == 0 || open == 2 && (invited == null || !invited.optBoolean("invited_by_host")))) {
                return Http.refusal(1, open == 0 ? "会议未开放，请联系主持人" : "仅主持人邀请的人员可以进入会议");
            }
            if (host && "true".equals(call.param("sitter"))) {
                return Http.refusal(1, "主持人不能以旁听人身份参会");
            }
            accept(meeting, imUser, meeting.getString("host"));
            // Who listens only (sitter), as the meeting server lists its members.
            JSONArray kept = new JSONArray();
            for (Object name : meeting.optJSONArray("audience") == null ? new JSONArray() : meeting.getJSONArray("audience")) {
                if (!name.equals(imUser)) {
                    kept.put(name);
                }
            }
            if ("true".equals(call.param("sitter"))) {
                kept.put(imUser);
            }
            meeting.put("audience", kept);
            String root = call.enterpriseUrl("meeting", meeting.getString("domain"));
            String room = roomName(call.state, meeting);
            return Http.ok().put("play_url", root + "play?key=" + meeting.getString("key") + "&userName=" + imUser)
                    .put("play_root_url", root.substring(0, root.length() - 1)).put("key", meeting.getString("key")).put("user_name", imUser)
                    .put("play_socket", root.replaceFirst("^http", "ws") + "connection")
                    .put("company_name", call.state.enterprise(meeting.getString("domain")).getString("name"))
                    .put("im_room_id", meeting.getInt("im_room_id") < 0 ? "" : Integer.toString(meeting.getInt("im_room_id")))
                    .put("im_room_name", room).put("in_room", MeetingSignal.isIn(meeting, imUser));
        });
    }

    /** The name of the chat room bound to the meeting, as the meeting's invited rooms name it ("" without one). */
    static String roomName(State state, JSONObject meeting) {
        for (Object item : meeting.getJSONArray("invited_rooms")) {
            if (((JSONObject) item).getInt("room_id") == meeting.getInt("im_room_id")) {
                return ((JSONObject) item).getString("natural_name");
            }
        }
        return "";
    }

    /** The meeting's state now: booked, soon (within ten minutes of its start), on, ended or cancelled. */
    static int state(JSONObject meeting) {
        int state = meeting.getInt("state");
        if (state == BOOKED && meeting.getLong("pre_start_at") - System.currentTimeMillis() <= 600_000L) {
            return SOON;
        }
        return state;
    }

    /** A user's name in the app (real name, else nick name). */
    static String nickName(State state, String imUser) {
        JSONObject user = state.userByImUser(imUser);
        return user == null ? imUser : user.optString("real_name", user.optString("nick_name", imUser));
    }

    /** The meeting as the caller's app reads it (VideoMeetingBean). */
    static JSONObject bean(Call call, JSONObject meeting) {
        String viewer = imUser(call);
        String host = meeting.getString("host");
        JSONArray invited = new JSONArray();
        int accepted = 0;
        for (Object item : meeting.getJSONArray("invited")) {
            JSONObject entry = (JSONObject) item;
            String name = entry.getString("im_user_name");
            JSONObject user = call.state.userByImUser(name);
            boolean in = MeetingSignal.isIn(meeting, name);
            accepted += entry.optBoolean("accepted") ? 1 : 0;
            invited.put(new JSONObject().put("im_user_name", name).put("name", name)
                    .put("nick_name", entry.has("nick_name") ? entry.getString("nick_name") : nickName(call.state, name))
                    .put("mobile", user != null ? user.getString("mobile") : entry.optString("mobile"))
                    .put("avatar", "").put("accepted", entry.optBoolean("accepted")).put("invited_by_host", entry.optBoolean("invited_by_host"))
                    .put("temporary", entry.optBoolean("temporary")).put("sitter", meeting.has("audience") && meeting.getJSONArray("audience").toList().contains(name))
                    .put("participating", in ? 1 : MeetingSignal.hasBeenIn(meeting, name) ? 2 : 0));
        }
        JSONObject invitation = invitation(meeting, viewer);
        long start = meeting.getLong("start_at");
        long end = meeting.getLong("end_at");
        int state = state(meeting);
        String link = call.enterpriseUrl("meeting", meeting.getString("domain")) + "join?meetingCode=" + meeting.getString("meeting_code");
        return new JSONObject().put("id", meeting.getString("id")).put("subject", meeting.getString("subject"))
                .put("remark", meeting.getString("remark")).put("open_type", meeting.getInt("open_type"))
                .put("pre_start_at", meeting.getLong("pre_start_at")).put("pre_end_at", meeting.getLong("pre_end_at"))
                .put("start_at", start).put("end_at", end).put("state", state)
                .put("duration", start == 0 ? 0 : ((end == 0 ? System.currentTimeMillis() : end) - start) / 1000)
                .put("host", host.equals(viewer)).put("host_name", host).put("host_nick_name", nickName(call.state, host))
                .put("host_status", state == ON ? 2 : state == ENDED || state == CANCELLED ? 3 : 1)
                .put("create_nick_name", nickName(call.state, meeting.getString("creator")))
                .put("editable", meeting.getString("creator").equals(viewer))
                .put("invited_users", invited).put("invited_num", Integer.toString(invited.length())).put("accepted_num", accepted)
                .put("invited_rooms", meeting.getJSONArray("invited_rooms"))
                .put("being_invited", invitation != null).put("invited_by_host", host.equals(viewer) || invitation != null && invitation.optBoolean("invited_by_host"))
                .put("im_room_id", meeting.getInt("im_room_id")).put("room_natural_name", roomName(call.state, meeting))
                .put("meeting_code", meeting.getString("meeting_code")).put("meeting_link", link);
    }

    private Meetings() {
    }
}
