/*
 * Stand-in for each enterprise's chat server ("/chat/domain/"): its group rooms (made, listed,
 * changed over HTTP; their members told by the chat server's headlines over XMPP).
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** The chat server's room calls, from the "im" block's rooms. */
final class ImRooms {
    static void register(Http http) {
        http.on("chat", "business/user/chat/room/add", call -> {
            JSONObject room = add(call, call.param("natural_name", "群聊"), names(call.param("invitees", "")));
            return Http.ok().put("im_room_name", room.getString("im_room_name")).put("muc_name", Muc.CONFERENCE).put("subject_id", room.getLong("subject_id"))
                    .put("im_room_id", room.getLong("im_room_id"));
        });
        // All-for-one rooms: a one-to-one chat's partner (ref_im_user_name) served by the caller
        // and the colleagues invited; type 4 for them, 5 for the partner (one to many).
        http.on("chat", "business/user/chat/room/moretoone/create", call -> {
            String target = names(call.param("target_im_user_name", "")).get(0);
            List<String> invitees = names(call.param("invitees", ""));
            invitees.add(0, target);
            JSONObject room = add(call, name(call.state, target), invitees).put("im_room_type", 4).put("ref_im_user_name", target).put("permitted", new JSONArray());
            return Http.ok().put("im_room_name", room.getString("im_room_name")).put("muc_name", Muc.CONFERENCE);
        });
        http.on("chat", "business/user/chat/room/moretoone/list", call -> {
            JSONArray rooms = new JSONArray();
            for (Object item : call.state.list("im", "rooms")) {
                JSONObject room = (JSONObject) item;
                if (room.has("ref_im_user_name") && Im.isMember(room, Im.imUser(call))) {
                    rooms.put(view(call, room));
                }
            }
            return Http.ok(rooms);
        });
        http.on("chat", "business/user/chat/room/moretoone/permission/list", call -> {
            JSONObject room = room(call);
            JSONArray permitted = new JSONArray();
            for (Object name : room == null ? new JSONArray() : room.getJSONArray("permitted")) {
                permitted.put(new JSONObject().put("imUserName", name).put("nickName", name(call.state, (String) name)));
            }
            return Http.ok(permitted);
        });
        http.on("chat", "business/user/chat/room/moretoone/permission/set", call -> {
            JSONObject room = room(call);
            if (room == null || !room.has("ref_im_user_name") || !Im.isMember(room, Im.imUser(call))) {
                return Http.refusal(1, "您不在该群中");
            }
            room.put("permitted", new JSONArray(names(call.param("im_user_names", ""))));
            return Http.ok();
        });
        http.on("chat", "business/user/chat/room/get", call -> {
            JSONObject room = room(call);
            return Http.ok(room == null || !Im.isMember(room, Im.imUser(call)) ? new JSONObject() : view(call, room));
        });
        http.on("chat", "business/user/chat/room/list", call -> {
            String me = Im.imUser(call);
            List<String> asked = names(call.param("im_room_names", ""));
            JSONArray rooms = new JSONArray();
            List<String> found = new ArrayList<>();
            for (Object item : call.state.list("im", "rooms")) {
                JSONObject room = (JSONObject) item;
                if (Im.isMember(room, me) && (asked.isEmpty() || asked.contains(room.getString("im_room_name")))) {
                    rooms.put(view(call, room));
                    found.add(room.getString("im_room_name"));
                }
            }
            asked.removeAll(found);
            return Http.ok(rooms).put("exc_im_room_names_not_found", String.join(",", asked));
        });
        http.on("chat", "business/user/chat/room/invite", call -> {
            JSONObject room = room(call);
            if (room == null || !Im.isMember(room, Im.imUser(call))) {
                return Http.refusal(1, "您不在该群中");
            }
            for (String invitee : names(call.param("invitees", ""))) {
                if (call.state.userByImUser(invitee) != null) {
                    admit(room, invitee);
                }
            }
            return Http.ok();
        });
        http.on("chat", "business/user/chat/room/kick", call -> {
            JSONObject room = room(call);
            String me = Im.imUser(call);
            if (room == null || !Im.manages(room, me)) {
                return Http.refusal(1, "只有群主和管理员可以移出成员");
            }
            for (String kickee : names(call.param("kickees", ""))) {
                if (Im.isMember(room, kickee) && !kickee.equals(room.getString("owner"))) {
                    leave(room, kickee);
                    Xmpp.tell(kickee, roomTip("kick_room", room, me), "你已被" + name(call.state, me) + "移出群聊" + room.getString("natural_name"));
                }
            }
            return Http.ok();
        });
        // A cloud desktop bound to the group (its managers bind, change and unbind it; its members open it).
        http.on("chat", "business/user/chat/room/desktop/add", call -> bindDesktop(call));
        http.on("chat", "business/user/chat/room/desktop/update", call -> bindDesktop(call));
        http.on("chat", "business/user/chat/room/desktop/delete", call -> {
            JSONObject room = Im.room(call.state, call.param("room_name", ""));
            if (room == null || !Im.manages(room, Im.imUser(call))) {
                return Http.refusal(1, "只有群主和管理员可以操作");
            }
            room.remove("desktop");
            return Http.ok();
        });
        http.on("chat", "business/user/chat/room/desktop/get", call -> {
            JSONObject room = Im.room(call.state, call.param("room_name", ""));
            JSONObject bound = room == null || !Im.isMember(room, Im.imUser(call)) ? null : room.optJSONObject("desktop");
            JSONObject desktop = bound == null ? null : Cloud.find(call.state.list("cloud", "desktops"), "id", bound.get("desktop_id"));
            if (desktop == null) {
                return Http.refusal(1, "该群未绑定云桌面");
            }
            return Http.ok().put("id", String.valueOf(desktop.get("id"))).put("name", desktop.getString("name")).put("domain", desktop.optString("domain"))
                    .put("username", desktop.optString("username")).put("password", desktop.optString("password")).put("ip", desktop.optString("ip"))
                    .put("port", desktop.optInt("port")).put("type", desktop.optInt("type")).put("p2p_id", desktop.optString("p2p_id"))
                    .put("serial_code", desktop.optString("serial_code")).put("privilege", bound.getString("privilege"));
        });
        http.on("chat", "business/user/chat/room/rename", call -> {
            JSONObject room = room(call);
            String me = Im.imUser(call);
            if (room == null || !Im.isMember(room, me)) {
                return Http.refusal(1, "您不在该群中");
            }
            // The group's one topic takes the new name too: the group info screen shows the group by it.
            room.put("natural_name", call.param("natural_name", room.getString("natural_name"))).put("updated_at", System.currentTimeMillis());
            room.put("subject_name", room.getString("natural_name"));
            tellAll(room, roomTip("group_rename", room, me).put("group_id", room.getString("im_room_name")),
                    name(call.state, me) + "修改群名为“" + room.getString("natural_name") + "”");
            return Http.ok();
        });
        http.on("chat", "business/user/chat/room/quit", call -> {
            JSONObject room = room(call);
            String me = Im.imUser(call);
            if (room == null || !Im.isMember(room, me)) {
                return Http.refusal(1, "您不在该群中");
            }
            leave(room, me);
            if (me.equals(room.getString("owner")) && !Im.members(room).isEmpty()) {
                room.put("owner", Im.members(room).get(0));
            }
            tellAll(room, roomTip("quit_member", room, me), name(call.state, me) + "退出了群聊");
            return Http.ok();
        });
        http.on("chat", "business/user/chat/room/dismiss", call -> {
            JSONObject room = room(call);
            String me = Im.imUser(call);
            if (room == null || !me.equals(room.getString("owner"))) {
                return Http.refusal(1, "只有群主可以解散群");
            }
            tellAll(room, roomTip("dismiss_room", room, me).put("reason", call.param("reason", "")), name(call.state, me) + "解散了群聊");
            for (String member : Im.members(room)) {
                leave(room, member);
            }
            JSONArray rooms = call.state.list("im", "rooms");
            for (int i = rooms.length() - 1; i >= 0; i--) {
                if (rooms.getJSONObject(i) == room) {
                    rooms.remove(i);
                }
            }
            return Http.ok();
        });
        http.on("chat", "business/user/chat/room/changeowner", call -> {
            JSONObject room = room(call);
            String me = Im.imUser(call);
            String to = call.param("to_im_user_name", "");
            if (room == null || !me.equals(room.getString("owner")) || !Im.isMember(room, to)) {
                return Http.refusal(1, "只有群主可以转让群");
            }
            room.put("owner", to);
            tellAll(room, roomTip("change_owner", room, me).put("owner", to), name(call.state, to) + "已成为新群主");
            return Http.ok();
        });
        // Settings: no disturbing (1) is each member's own; the others are the room's.
        http.on("chat", "business/user/chat/room/setting/set", call -> {
            JSONObject room = room(call);
            if (room == null) {
                return Http.refusal(1, "群不存在");
            }
            settingsOf(room, call.param("type", ""), Im.imUser(call)).put(call.param("type", ""), call.param("value", "false"));
            return Http.ok();
        });
        http.on("chat", "business/user/chat/room/setting/get", call -> {
            JSONObject room = room(call);
            return room == null ? Http.refusal(1, "群不存在")
                    : Http.ok().put("value", Boolean.parseBoolean(setting(room, Im.imUser(call)).optString(call.param("type", ""), "false")));
        });
        http.on("chat", "business/user/chat/room/setting/list", call -> {
            JSONObject room = room(call);
            return room == null ? Http.refusal(1, "群不存在") : Http.ok().put("setting", setting(room, Im.imUser(call)));
        });
        http.on("chat", "business/user/chat/room/setting/addadmin", call -> members(call, "admins", true));
        http.on("chat", "business/user/chat/room/setting/deleteadmin", call -> members(call, "admins", false));
        http.on("chat", "business/user/chat/room/setting/addsilence", call -> members(call, "silence", true));
        http.on("chat", "business/user/chat/room/setting/deletesilence", call -> members(call, "silence", false));
        // Asking to join a room (from its QR code or an invitation), and the owner's or admins' answer.
        http.on("chat", "business/user/chat/room/apply", call -> {
            JSONObject room = room(call);
            if (room == null) {
                return Http.refusal(1, "群不存在");
            }
            String me = Im.imUser(call);
            List<String> applicants = names(call.param("applicants", me));
            long id = call.state.nextId();
            call.state.list("im", "room_applies").put(new JSONObject().put("apply_id", id).put("room", room.getString("im_room_name")).put("from", me)
                    .put("applicants", new JSONArray(applicants)).put("apply_reason", call.param("apply_reason", "")).put("status", 0)
                    .put("apply_time", System.currentTimeMillis()));
            if (!Boolean.parseBoolean(room.getJSONObject("setting").optString("4", "false"))) {
                // Rooms that ask no approval take the applicants at once.
                for (String applicant : applicants) {
                    admit(room, applicant);
                }
            } else {
                // The owner and admins are asked in the room (room_request: the app offers its apply list at the route).
                List<String> managers = new ArrayList<>();
                for (String member : Im.members(room)) {
                    if (Im.manages(room, member)) {
                        managers.add(member);
                    }
                }
                JSONObject request = new JSONObject().put("type", "tip").put("data-type", "tip").put("create_time", System.currentTimeMillis())
                        .put("data", new JSONObject().put("type", "room_request").put("route", "/im/groupchat/InGroupApplyListActivity"));
                Muc.tell(call.state, room, me, name(call.state, me) + "申请邀请新成员入群，请审核", request, managers);
            }
            return Http.ok().put("applyId", id);
        });
        http.on("chat", "business/user/chat/room/apply/get", call -> {
            JSONObject apply = apply(call.state, call.param("apply_id", ""));
            if (apply == null) {
                return Http.refusal(1, "申请不存在");
            }
            JSONArray invitees = new JSONArray();
            for (Object applicant : apply.getJSONArray("applicants")) {
                JSONObject user = call.state.userByImUser((String) applicant);
                invitees.put(new JSONObject().put("avatar", Im.avatar(call, user)).put("name", user.getString("real_name")).put("imUserName", applicant));
            }
            JSONObject from = call.state.userByImUser(apply.getString("from"));
            return Http.ok(new JSONObject().put("avatar", Im.avatar(call, from)).put("name", from.getString("real_name"))
                    .put("applyReason", apply.optString("apply_reason")).put("status", apply.getInt("status")).put("invitee", invitees));
        });
        http.on("chat", "business/user/chat/room/applyList", call -> {
            JSONArray list = new JSONArray();
            for (Object item : call.state.list("im", "room_applies")) {
                JSONObject apply = (JSONObject) item;
                // With no room named (the apply list opened from a room_request tip's route), the applies of the caller's rooms.
                JSONObject room = Im.room(call.state, apply.getString("room"));
                boolean asked = call.param("im_room_name", null) == null ? room != null && Im.manages(room, Im.imUser(call))
                        : apply.getString("room").equals(call.param("im_room_name"));
                if (asked && apply.getInt("status") == 0) {
                    JSONObject user = call.state.userByImUser(apply.getString("from"));
                    list.put(new JSONObject().put("apply_id", String.valueOf(apply.getLong("apply_id"))).put("name", user.getString("real_name"))
                            .put("apply_reason", apply.optString("apply_reason")).put("im_user_name", apply.getString("from"))
                            .put("apply_time", apply.getLong("apply_time")).put("avatar", Im.avatar(call, user)));
                }
            }
            return Http.ok(list);
        });
        http.on("chat", "business/user/chat/room/dealApply", call -> {
            JSONObject apply = apply(call.state, call.param("apply_id", ""));
            JSONObject room = apply == null ? null : Im.room(call.state, apply.getString("room"));
            String me = Im.imUser(call);
            if (room == null || !Im.manages(room, me)) {
                return Http.refusal(1, "只有群主和管理员可以处理申请");
            }
            // 1 admits, any other action refuses.
            apply.put("status", call.longParam("deal_action", 0) == 1 ? 1 : 2).put("deal_reason", call.param("deal_reason", ""));
            if (apply.getInt("status") == 1) {
                for (Object applicant : apply.getJSONArray("applicants")) {
                    admit(room, (String) applicant);
                }
            }
            return Http.ok();
        });
        // The room's essence board (its subject): answers taken from its messages.
        http.on("chat", "business/user/chat/room/subject/answer/add", call -> {
            JSONObject room = subject(call);
            if (room == null) {
                return Http.refusal(1, "精华板不存在");
            }
            int incre = 1;
            for (JSONObject answer : answers(call.state, room)) {
                incre = Math.max(incre, answer.getInt("incre_id") + 1);
            }
            call.state.list("im", "answers").put(new JSONObject().put("id", call.state.nextId()).put("subject_id", room.getLong("subject_id"))
                    .put("incre_id", incre).put("type", call.longParam("type", 0)).put("content", call.param("content", ""))
                    .put("content_url", call.param("content_url", "")).put("content_thumb_url", call.param("content_thumb_url", ""))
                    .put("outer_id", call.param("outer_id", "")).put("created_at", System.currentTimeMillis()).put("im_user", Im.imUser(call)));
            return Http.ok();
        });
        http.on("chat", "business/user/chat/room/subject/answer/delete", call -> {
            JSONArray answers = call.state.list("im", "answers");
            for (int i = answers.length() - 1; i >= 0; i--) {
                if (String.valueOf(answers.getJSONObject(i).getLong("id")).equals(call.param("subject_answer_id"))) {
                    answers.remove(i);
                }
            }
            return Http.ok();
        });
        http.on("chat", "business/user/chat/room/subject/answer/list", call -> {
            JSONObject room = subject(call);
            if (room == null) {
                return Http.refusal(1, "精华板不存在");
            }
            JSONArray list = new JSONArray();
            for (JSONObject answer : answers(call.state, room)) {
                list.put(answer(call, answer));
            }
            return Http.ok().put("subject_name", room.optString("subject_name", room.getString("natural_name")))
                    .put("created_at", room.getLong("created_at")).put("answers", list).put("total_size", list.length());
        });
        http.on("chat", "business/user/chat/room/subject/answer/get", call -> {
            JSONObject room = subject(call);
            for (JSONObject answer : room == null ? new ArrayList<JSONObject>() : answers(call.state, room)) {
                if (String.valueOf(answer.getInt("incre_id")).equals(call.param("incre_id"))) {
                    return Http.ok().put("answer", answer(call, answer).put("read_status", 1).toString());
                }
            }
            return Http.refusal(1, "精华不存在");
        });
        // An anonymous name in the room, a new one when asked to change it.
        http.on("chat", "business/user/chat/room/anonymity/get", call -> {
            JSONObject room = room(call);
            if (room == null) {
                return Http.refusal(1, "群不存在");
            }
            JSONObject names = room.optJSONObject("anonymity") == null ? new JSONObject() : room.getJSONObject("anonymity");
            room.put("anonymity", names);
            String me = Im.imUser(call);
            JSONArray pool = call.state.list("im", "anonymity_names");
            if (!names.has(me) || Boolean.parseBoolean(call.param("change", "false"))) {
                names.put(me, pool.getString((int) (call.state.nextId() % pool.length())) + (names.length() + 1));
            }
            return Http.ok().put("id", Math.abs((room.getString("im_room_name") + me).hashCode())).put("anonymity_name", names.getString(me))
                    .put("anonymity_avatar", Im.avatar(call, new JSONObject()));
        });
        // Grades of members: the enterprise's series, a member's grade and role, a grade set (members told by grade_update).
        // Each grade's icon (imageUrl, which the card shows) is a plain placeholder in its colour.
        http.on("chat", "business/user/chat/room/grade/enable", call -> {
            JSONObject series = new JSONObject(call.state.list("im", "grades").getJSONObject(0).toString());
            for (Object grade : series.getJSONArray("grades")) {
                ((JSONObject) grade).put("imageUrl", call.fileUrl(ImMore.placeholder(call.state, 700 + ((JSONObject) grade).getInt("grade"),
                        ((JSONObject) grade).getString("textBackColor"))));
            }
            return Http.ok(series);
        });
        http.on("chat", "business/user/chat/room/grade/capacity", call -> {
            JSONObject room = room(call.state, call.param("roomId", ""));
            String imUser = call.param("imUserName", "");
            if (room == null || !Im.isMember(room, imUser)) {
                return Http.refusal(1, "不是群成员");
            }
            return Http.ok(new JSONObject().put("grade", grades(room).optInt(imUser))
                    .put("capacity", imUser.equals(room.getString("owner")) ? 1 : Im.isAdmin(room, imUser) ? 2 : 3));
        });
        http.on("chat", "business/user/chat/room/grade/modify", call -> {
            JSONObject room = room(call.state, call.param("roomId", ""));
            String me = Im.imUser(call);
            String imUser = call.param("imUserName", "");
            if (room == null || !Im.isMember(room, imUser) || !Im.manages(room, me)) {
                return Http.refusal(1, "只有群主和管理员可以设置等级");
            }
            grades(room).put(imUser, call.longParam("grade", 0));
            JSONObject data = new JSONObject().put("user_name", imUser).put("grade", call.longParam("grade", 0)).put("room_id", String.valueOf(room.getLong("im_room_id")))
                    .put("room_name", room.getString("im_room_name")).put("chatserverId", String.valueOf(call.state.enterprise(call.domain).getLong("id")));
            for (String member : Im.members(room)) {
                Xmpp.server.deliverTo(member, Xmpp.server.headline(member + "@" + Xmpp.DOMAIN, new JSONObject().put("type", "grade_update")
                        .put("data-type", "grade_update").put("create_time", System.currentTimeMillis()).put("data", data)));
            }
            return Http.ok();
        });
    }

    /** A room made by the caller with the invitees (told by join_room). */
    static JSONObject add(Call call, String naturalName, List<String> invitees) {
        String me = Im.imUser(call);
        long id = call.state.nextId();
        JSONArray members = new JSONArray().put(me);
        for (String invitee : invitees) {
            if (!members.toList().contains(invitee) && call.state.userByImUser(invitee) != null) {
                members.put(invitee);
            }
        }
        long now = System.currentTimeMillis();
        JSONObject room = new JSONObject().put("im_room_id", id).put("im_room_name", "room" + id).put("muc_name", Muc.CONFERENCE)
                .put("natural_name", naturalName).put("description", call.param("description", ""))
                .put("subject_id", call.state.nextId()).put("subject_name", call.param("subject_name", naturalName)).put("capacity", call.longParam("capacity", 500))
                .put("im_room_pwd", call.param("im_room_pwd", "")).put("owner", me).put("members", members).put("admins", new JSONArray())
                .put("silence", new JSONArray()).put("setting", new JSONObject()).put("user_settings", new JSONObject())
                .put("joined", new JSONObject()).put("created_at", now).put("updated_at", now).put("domain", call.domain);
        for (Object member : members) {
            room.getJSONObject("joined").put((String) member, now);
        }
        call.state.list("im", "rooms").put(room);
        for (Object member : members) {
            if (!member.equals(me)) {
                join(room, (String) member);
            }
        }
        return room;
    }

    /** The all-for-one room of the caller's chat with the user, or null. */
    static JSONObject allForOne(Call call, String imUser) {
        String me = Im.imUser(call);
        for (Object item : call.state.list("im", "rooms")) {
            JSONObject room = (JSONObject) item;
            String ref = room.optString("ref_im_user_name");
            if (Im.isMember(room, me) && (ref.equals(imUser) || ref.equals(me) && room.getString("owner").equals(imUser))) {
                return room;
            }
        }
        return null;
    }

    /** The room the call names (im_room_id, imRoomId or im_room_name), or null. */
    /** Binds (or changes) the group's desktop: one of the caller's own, with the given rights. */
    private static JSONObject bindDesktop(Call call) {
        JSONObject room = Im.room(call.state, call.param("room_name", ""));
        if (room == null || !Im.manages(room, Im.imUser(call))) {
            return Http.refusal(1, "只有群主和管理员可以操作");
        }
        JSONObject desktop = Cloud.find(call.state.list("cloud", "desktops"), "id", call.param("desktop_id", ""));
        if (desktop == null || !String.valueOf(desktop.get("uid")).equals(String.valueOf(call.user().get("uid")))) {
            return Http.refusal(1, "桌面不存在");
        }
        room.put("desktop", new JSONObject().put("desktop_id", desktop.get("id")).put("privilege", call.param("privilege", "")));
        return Http.ok();
    }

    static JSONObject room(Call call) {
        String id = call.param("im_room_id", call.param("imRoomId", ""));
        for (Object item : call.state.list("im", "rooms")) {
            JSONObject room = (JSONObject) item;
            if (String.valueOf(room.getLong("im_room_id")).equals(id) || room.getString("im_room_name").equals(call.param("im_room_name"))) {
                return room;
            }
        }
        return null;
    }

    static JSONObject room(State state, String id) {
        for (Object item : state.list("im", "rooms")) {
            if (String.valueOf(((JSONObject) item).getLong("im_room_id")).equals(id)) {
                return (JSONObject) item;
            }
        }
        return null;
    }

    /** The room whose essence board (subject) the call names. */
    private static JSONObject subject(Call call) {
        for (Object item : call.state.list("im", "rooms")) {
            if (String.valueOf(((JSONObject) item).getLong("subject_id")).equals(call.param("subject_id"))) {
                return (JSONObject) item;
            }
        }
        return null;
    }

    private static List<JSONObject> answers(State state, JSONObject room) {
        return filter(state.list("im", "answers"), "subject_id", room.getLong("subject_id"));
    }

    private static List<JSONObject> filter(JSONArray list, String field, Object value) {
        List<JSONObject> found = new ArrayList<>();
        for (Object item : list) {
            if (String.valueOf(((JSONObject) item).opt(field)).equals(String.valueOf(value))) {
                found.add((JSONObject) item);
            }
        }
        return found;
    }

    /** An answer of an essence board as the board shows it, with who took it. */
    private static JSONObject answer(Call call, JSONObject answer) throws java.io.IOException {
        JSONObject user = call.state.userByImUser(answer.getString("im_user"));
        return new JSONObject().put("id", answer.getLong("id")).put("is_html", false).put("content", answer.getString("content"))
                .put("outer_id", answer.optString("outer_id")).put("created_at", answer.getLong("created_at")).put("incre_id", String.valueOf(answer.getInt("incre_id")))
                .put("content_url", answer.optString("content_url")).put("content_thumb_url", answer.optString("content_thumb_url"))
                .put("content_compress_url", answer.optString("content_thumb_url")).put("answerer", new JSONObject().put("im_user_name", answer.getString("im_user"))
                        .put("name", user.getString("account")).put("nick_name", user.getString("real_name")).put("avatar", Im.avatar(call, user)));
    }

    private static JSONObject apply(State state, String id) {
        for (Object item : state.list("im", "room_applies")) {
            if (String.valueOf(((JSONObject) item).getLong("apply_id")).equals(id)) {
                return (JSONObject) item;
            }
        }
        return null;
    }

    /** Takes a user into the room (told by join_room). */
    private static void admit(JSONObject room, String imUser) {
        if (!Im.isMember(room, imUser)) {
            room.getJSONArray("members").put(imUser);
            room.getJSONObject("joined").put(imUser, System.currentTimeMillis());
            join(room, imUser);
        }
    }

    private static JSONObject grades(JSONObject room) {
        if (!room.has("grades")) {
            room.put("grades", new JSONObject());
        }
        return room.getJSONObject("grades");
    }

    static List<String> names(String joined) {
        List<String> names = new ArrayList<>();
        for (String name : joined.split(",")) {
            if (!name.trim().isEmpty()) {
                names.add(name.trim().replaceFirst("@.*", ""));
            }
        }
        return names;
    }

    /** The user's real name. */
    static String name(State state, String imUser) {
        JSONObject user = state.userByImUser(imUser);
        return user == null ? imUser : user.getString("real_name");
    }

    /** The room as the caller sees it: its owner, admins and members with their names and states. */
    static JSONObject view(Call call, JSONObject room) throws java.io.IOException {
        String me = Im.imUser(call);
        JSONArray owners = new JSONArray();
        JSONArray admins = new JSONArray();
        JSONArray members = new JSONArray();
        int serial = 0;
        for (String member : Im.members(room)) {
            JSONObject user = call.state.userByImUser(member);
            JSONObject bean = new JSONObject().put("name", user.getString("account")).put("avatar", Im.avatar(call, user)).put("im_user_name", member)
                    .put("nick_name", user.getString("real_name")).put("created_at", room.getJSONObject("joined").optLong(member))
                    .put("current", member.equals(room.getJSONObject("setting").optString("5"))).put("servant", servant(call.state, room, member)).put("serial", serial++).put("silence", Im.isSilenced(room, member))
                    .put("admin", Im.isAdmin(room, member)).put("online", Xmpp.online(member)).put("onlineDevice", Xmpp.online(member) ? "app" : "")
                    .put("grade", user.optInt("grade")).put("tags", new JSONArray());
            if (member.equals(room.getString("owner"))) {
                owners.put(bean);
            } else {
                members.put(bean);
            }
            if (Im.isAdmin(room, member)) {
                admins.put(bean);
            }
        }
        boolean manager = Im.manages(room, me);
        return new JSONObject(room, new String[]{"im_room_id", "im_room_name", "muc_name", "natural_name", "description", "subject_id", "subject_name",
                "capacity", "im_room_pwd", "created_at", "updated_at", "room_avatar", "ref_im_room_id", "ref_im_user_name"})
                .put("im_room_type", me.equals(room.optString("ref_im_user_name")) ? 5 : room.optInt("im_room_type") == 2 && servant(call.state, room, me) ? 3 : room.optInt("im_room_type")).put("can_invite", true).put("can_change_subject", manager)
                .put("me_join_at", room.getJSONObject("joined").optLong(me)).put("me_last_join_at", room.getJSONObject("joined").optLong(me))
                .put("room_active_at", room.optLong("active_at", room.getLong("created_at"))).put("setting", setting(room, me))
                .put("enableAllSpeakLimit", Boolean.parseBoolean(room.getJSONObject("setting").optString("9")))
                .put("enableFriendLimit", Boolean.parseBoolean(room.getJSONObject("setting").optString("11")))
                .put("owners", owners).put("admins", admins).put("members", members).put("outcasts", new JSONArray());
    }

    /**
     * Whether the member serves in the room: every member of a servant group (type 1), and in a
     * consult room (type 2, which its servants see as type 3) the members of the servant group it
     * refers to (ref_im_room_id); the others consult.
     */
    static boolean servant(State state, JSONObject room, String member) {
        JSONObject group = room.optInt("im_room_type") == 2 ? room(state, room.optString("ref_im_room_id")) : room;
        return group != null && group.optInt("im_room_type") == 1 && Im.isMember(group, member);
    }

    /** The room's settings with the member's own. */
    static JSONObject setting(JSONObject room, String imUser) {
        JSONObject setting = new JSONObject(room.getJSONObject("setting").toString());
        JSONObject own = room.getJSONObject("user_settings").optJSONObject(imUser);
        for (String type : own == null ? new JSONObject().keySet() : own.keySet()) {
            setting.put(type, own.get(type));
        }
        return setting;
    }

    private static JSONObject settingsOf(JSONObject room, String type, String imUser) {
        if (!type.equals("1")) {
            return room.getJSONObject("setting");
        }
        if (!room.getJSONObject("user_settings").has(imUser)) {
            room.getJSONObject("user_settings").put(imUser, new JSONObject());
        }
        return room.getJSONObject("user_settings").getJSONObject(imUser);
    }

    /** Adds members to, or takes them from, the room's admins or silenced members. */
    private static JSONObject members(Call call, String list, boolean add) {
        JSONObject room = room(call);
        String me = Im.imUser(call);
        if (room == null || !Im.manages(room, me)) {
            return Http.refusal(1, "只有群主和管理员可以设置");
        }
        JSONArray members = room.getJSONArray(list);
        for (String name : names(call.param("imUserNames", ""))) {
            int at = members.toList().indexOf(name);
            if (add && at < 0 && Im.isMember(room, name)) {
                members.put(name);
            } else if (!add && at >= 0) {
                members.remove(at);
            }
        }
        return Http.ok();
    }

    /** Tells a new member to join the room (join_room). */
    static void join(JSONObject room, String imUser) {
        Xmpp.tell(imUser, roomTip("join_room", room, room.getString("owner")).put("next_join_at", room.getJSONObject("joined").optLong(imUser) - 1000), null);
    }

    private static void leave(JSONObject room, String imUser) {
        JSONArray members = room.getJSONArray("members");
        members.remove(members.toList().indexOf(imUser));
        for (String list : new String[]{"admins", "silence"}) {
            int at = room.getJSONArray(list).toList().indexOf(imUser);
            if (at >= 0) {
                room.getJSONArray(list).remove(at);
            }
        }
        Muc.leave(room.getString("im_room_name"), imUser);
    }

    /** The data of a room's tip headline. */
    static JSONObject roomTip(String type, JSONObject room, String actor) {
        return Im.tip(type).put("room_name", room.getString("im_room_name")).put("muc_name", Muc.CONFERENCE)
                .put("group_name", room.getString("natural_name")).put("im_room_id", room.getLong("im_room_id")).put("chat_id", actor + "@" + Xmpp.DOMAIN);
    }

    /** Sends the tip to each member of the room. */
    static void tellAll(JSONObject room, JSONObject data, String body) {
        for (String member : Im.members(room)) {
            Xmpp.tell(member, data, body);
        }
    }

    private ImRooms() {
    }
}
