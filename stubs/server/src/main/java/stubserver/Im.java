/*
 * Stand-in for each enterprise's chat server ("/chat/domain/"): its IM calls (files, friends, the enterprise directory, rooms, stickers, announcements, customer service, chatlets, cloud print).
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The chat server's IM calls: the users as the IM screens show them, friends and friend requests,
 * the enterprise directory, chat settings and pinned conversations, associated accounts. Rooms,
 * files and the rest are in ImRooms, ImFiles and ImMore; the "im" block of data.json holds their lists.
 */
final class Im {
    private static State.StoredFile defaultAvatar;

    static void register(Http http) {
        // The users.
        http.on("chat", "business/user/getuser", call -> {
            String imUser = call.param("im_user_name", "");
            return call.state.userByImUser(imUser) == null ? Http.refusal(1, "用户不存在") : person(call, imUser, Http.ok());
        });
        http.on("chat", "business/user/branch/list", call -> Http.ok(branch(call, root(call.state, call.domain))));
        // Friends.
        // On an enterprise's chat server the list is the whole company's (the app keeps it as the
        // directory's all-contacts list and its contact table), then the friends from outside it.
        http.on("chat", "business/user/friend/list", call -> {
            List<String> people = new ArrayList<>();
            JSONObject enterprise = call.state.enterprise(call.domain);
            for (Object item : enterprise != null && enterprise.getJSONObject("sys_props").optBoolean("chat.server.enterprise") ? call.state.list("users") : new JSONArray()) {
                String colleague = imUserIn(call.state, (JSONObject) item, call.domain);
                if (colleague != null) {
                    people.add(colleague);
                }
            }
            for (String friend : friends(call.state, imUser(call))) {
                if (!people.contains(friend)) {
                    people.add(friend);
                }
            }
            JSONArray list = new JSONArray();
            for (String person : people) {
                list.put(person(call, person, new JSONObject()));
            }
            return Http.ok(list);
        });
        http.on("chat", "business/user/friend/get", call -> {
            JSONObject user = call.state.userByImUser(call.param("im_user_name", ""));
            JSONObject room = ImRooms.allForOne(call, call.param("im_user_name", ""));
            return Http.ok(new JSONObject().put("im_user_name", call.param("im_user_name", "")).put("myself", imUser(call).equals(call.param("im_user_name")))
                    .put("friend", user != null && friends(call.state, imUser(call)).contains(call.param("im_user_name")))
                    .put("im_room_id", room == null ? 0 : room.getLong("im_room_id")).put("im_room_name", room == null ? null : room.getString("im_room_name")));
        });
        http.on("chat", "business/user/friend/getuser", call -> {
            String imUser = imUserOfId(call, call.param("friend_id", ""));
            return imUser == null ? Http.refusal(1, "用户不存在") : person(call, imUser, Http.ok());
        });
        http.on("chat", "business/user/friend/search", call -> {
            JSONArray found = new JSONArray();
            String account = call.param("account", "");
            for (Object item : call.state.list("users")) {
                JSONObject user = (JSONObject) item;
                String imUser = imUserIn(call.state, user, call.domain);
                if (imUser != null && !account.isEmpty() && (user.optString("mobile").equals(account) || user.optString("account").equals(account)
                        || user.optString("real_name").contains(account))) {
                    found.put(person(call, imUser, new JSONObject()));
                }
            }
            return Http.ok(found);
        });
        http.on("chat", "business/user/friend/invite", call -> {
            String me = imUser(call);
            String to = imUserByName(call, call.param("name", ""));
            if (to == null) {
                return Http.refusal(1, "用户不存在");
            }
            if (to.equals(me) || friends(call.state, me).contains(to)) {
                return Http.refusal(1, to.equals(me) ? "不能添加自己为好友" : "对方已是您的好友");
            }
            JSONArray requests = call.state.list("im", "friend_requests");
            for (int i = requests.length() - 1; i >= 0; i--) {
                JSONObject request = requests.getJSONObject(i);
                if (request.getString("from").equals(me) && request.getString("to").equals(to)) {
                    requests.remove(i);
                }
            }
            requests.put(new JSONObject().put("from", me).put("to", to).put("status", "invited").put("remark", call.param("remark", ""))
                    .put("remark_name", call.param("remarkName", "")).put("time", System.currentTimeMillis()));
            // The addressee hears of it at once: a friend-request card in the chat with the inviter.
            JSONObject inviter = call.state.userByImUser(me);
            JSONObject invitation = new JSONObject().put("type", "friend_invitation").put("friend_id", String.valueOf(inviter.get("uid")));
            Xmpp.chat(call.state, me, to, inviter.getString("real_name") + "请求添加你为好友" + (call.param("remark", "").isEmpty() ? "" : "：" + call.param("remark", "")),
                    new JSONObject().put("type", "request").put("data-type", "request").put("create_time", System.currentTimeMillis()).put("data", invitation));
            return Http.ok();
        });
        http.on("chat", "business/user/friend/getlatest", call -> {
            String me = imUser(call);
            JSONArray latest = new JSONArray();
            for (Object item : call.state.list("im", "friend_requests")) {
                JSONObject request = (JSONObject) item;
                boolean sent = request.getString("from").equals(me);
                if (!sent && !request.getString("to").equals(me)) {
                    continue;
                }
                String other = sent ? request.getString("to") : request.getString("from");
                long status = request.getString("status").equals("accepted") ? 7 : request.getString("status").equals("rejected") ? (sent ? 5 : 4) : sent ? 2 : 3;
                latest.put(person(call, other, new JSONObject()).put("status", status).put("remark", request.optString("remark")).put("host", sent)
                        .put("created_at", request.getLong("time")));
            }
            return Http.ok(latest);
        });
        http.on("chat", "business/user/friend/accept", call -> answerRequest(call, true));
        http.on("chat", "business/user/friend/reject", call -> answerRequest(call, false));
        http.on("chat", "business/user/friend/delete", call -> {
            String me = imUser(call);
            String other = imUserOfId(call, call.param("friend_id", ""));
            if (other == null || !friends(call.state, me).contains(other)) {
                return Http.refusal(1, "对方不是您的好友");
            }
            JSONArray friends = call.state.list("im", "friends");
            for (int i = friends.length() - 1; i >= 0; i--) {
                JSONObject pair = friends.getJSONObject(i);
                if (pair.getString("owner").equals(me) && pair.getString("friend").equals(other)
                        || pair.getString("owner").equals(other) && pair.getString("friend").equals(me)) {
                    friends.remove(i);
                }
            }
            // The other side's lists drop the user too.
            Xmpp.tell(other, tip("remove_friends").put("user_name", me), null);
            return Http.ok();
        });
        // Settings of one-to-one chats (secret messages 1, no disturbing 2, auto reply 3 ...).
        http.on("chat", "business/user/chat/setting/set", call -> {
            settings(call, call.param("im_user_name", "")).put(call.param("type", "0"), call.param("value", "false"));
            return Http.ok();
        });
        http.on("chat", "business/user/chat/setting/get", call -> Http.ok().put("value",
                Boolean.parseBoolean(settings(call, call.param("im_user_name", "")).optString(call.param("type", "0"), "false"))));
        http.on("chat", "business/user/chat/setting/list", call -> Http.ok().put("setting", settings(call, call.param("im_user_name", ""))));
        // Pinned conversations.
        http.on("chat", "business/user/chat/top/list", call -> {
            JSONArray tops = new JSONArray();
            for (Object item : call.state.list("im", "tops")) {
                if (((JSONObject) item).getString("owner").equals(imUser(call))) {
                    tops.put(new JSONObject((JSONObject) item, new String[]{"id", "type", "id_name"}));
                }
            }
            return Http.ok(tops);
        });
        http.on("chat", "business/user/chat/top/add", call -> top(call, true));
        http.on("chat", "business/user/chat/top/delete", call -> top(call, false));
        // The black list.
        http.on("chat", "business/user/black/get", call -> {
            JSONArray users = new JSONArray();
            JSONArray groups = new JSONArray();
            for (Object item : call.state.list("im", "black")) {
                JSONObject entry = (JSONObject) item;
                if (entry.getString("owner").equals(call.param("im_user_name"))) {
                    (entry.optBoolean("group") ? groups : users).put(entry.getString("target"));
                }
            }
            return Http.ok(new JSONObject().put("imUserNames", users).put("groups", groups));
        });
        // A token of the user in another enterprise (files across enterprises, its directory).
        http.on("chat", "business/user/switchToken", call -> {
            JSONObject enterprise = call.state.find("enterprises", "id", call.param("targetChatserverId", ""));
            if (enterprise == null || call.state.membership(call.user(), enterprise.getString("domain")) == null) {
                return Http.refusal(1, "您不是该企业的成员");
            }
            return Http.ok().put("token", call.state.logIn(call.user(), enterprise.getString("domain"))).put("enterprise", true);
        });
        // The enterprise's settings of its clients (read marks shown, withdrawal time, ...).
        http.on("chat", "business/sys/property/list", call -> {
            JSONObject properties = call.state.list("im", "properties").length() == 0 ? new JSONObject() : call.state.list("im", "properties").getJSONObject(0);
            return Http.ok().put("key_values", properties.optJSONObject(call.domain) == null ? new JSONObject() : properties.getJSONObject(call.domain));
        });
        ImRooms.register(http);
        ImFiles.register(http);
        ImMore.register(http);
    }

    /** The caller's IM user. */
    static String imUser(Call call) {
        JSONObject member = call.member();
        return member == null ? "" : member.getString("im_user");
    }

    /** The IM user of the user in the enterprise, or null. */
    static String imUserIn(State state, JSONObject user, String domain) {
        JSONObject membership = state.membership(user, domain);
        return membership == null ? null : membership.getString("im_user");
    }

    /** The caller's enterprise's IM user of the given account name, mobile or IM user. */
    static String imUserByName(Call call, String name) {
        JSONObject user = Portal.findAccount(call.state, name);
        user = user != null ? user : call.state.userByImUser(name);
        return user == null ? null : imUserIn(call.state, user, call.domain);
    }

    /** Friend ids (of friend lists and requests) are the users' uids. */
    static String imUserOfId(Call call, String id) {
        JSONObject user = call.state.user(id);
        return user == null ? null : imUserIn(call.state, user, call.domain);
    }

    /**
     * The IM user as the IM screens show a person (friend lists, directory, profiles, searches),
     * put into the given object.
     */
    static JSONObject person(Call call, String imUser, JSONObject into) throws java.io.IOException {
        JSONObject user = call.state.userByImUser(imUser);
        String domain = call.state.domainOfImUser(imUser);
        JSONObject membership = call.state.membership(user, domain);
        JSONObject department = call.state.find("departments", "id", membership.optInt("department_id"));
        String remark = "";
        for (Object item : call.state.list("im", "friends")) {
            JSONObject pair = (JSONObject) item;
            if (pair.getString("owner").equals(imUser(call)) && pair.getString("friend").equals(imUser)) {
                remark = pair.optString("remark");
            }
        }
        return into.put("id", user.get("uid")).put("user_id", String.valueOf(user.get("uid"))).put("name", user.getString("account"))
                .put("nick_name", user.getString("real_name")).put("avatar", avatar(call, user)).put("avatar_url", avatar(call, user))
                .put("im_user_name", imUser).put("jg_im_uname", imUser).put("mobile", user.optString("mobile")).put("email", user.optString("email"))
                .put("position", membership.optString("position")).put("branchs", department == null ? "" : department.getString("name"))
                .put("grade", user.optInt("grade")).put("sex", user.optInt("sex")).put("status", 1).put("app_new", true).put("remark", remark)
                .put("tags", new JSONArray()).put("quit", domain == null || call.domain != null && !call.domain.equals(domain));
    }

    /**
     * The user's avatar, or the chat server's default one for a user who has none (a plain
     * placeholder: a grey disc, made once).
     */
    static String avatar(Call call, JSONObject user) throws java.io.IOException {
        if (!user.optString("avatar_url").isEmpty()) {
            return user.getString("avatar_url");
        }
        if (defaultAvatar == null) {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(96, 96, java.awt.image.BufferedImage.TYPE_INT_ARGB);
            java.awt.Graphics2D graphics = image.createGraphics();
            graphics.setColor(new java.awt.Color(0x9E9E9E));
            graphics.fillOval(0, 0, 96, 96);
            graphics.dispose();
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", png);
            defaultAvatar = call.state.putFile("avatar.png", "image/png", png.toByteArray());
        }
        return call.fileUrl(defaultAvatar);
    }

    /** The enterprise's root department. */
    private static JSONObject root(State state, String domain) {
        for (Object item : state.list("departments")) {
            JSONObject department = (JSONObject) item;
            if (department.getString("domain").equals(domain) && department.optInt("parent_id") == 0) {
                return department;
            }
        }
        return null;
    }

    /** The department with its sub-departments and its members, as the directory shows them. */
    private static JSONObject branch(Call call, JSONObject department) throws java.io.IOException {
        if (department == null) {
            return new JSONObject();
        }
        JSONArray children = new JSONArray();
        int num = 0;
        for (JSONObject sub : call.state.all("departments", "parent_id", department.get("id"))) {
            JSONObject branch = branch(call, sub);
            num += branch.getInt("num");
            children.put(branch);
        }
        for (Object item : call.state.list("users")) {
            JSONObject user = (JSONObject) item;
            JSONObject membership = call.state.membership(user, department.getString("domain"));
            if (membership != null && membership.optInt("department_id") == department.getInt("id")) {
                num++;
                children.put(new JSONObject().put("name", user.getString("real_name")).put("isBranch", false).put("im_user_name", membership.getString("im_user"))
                        .put("user_id", String.valueOf(user.get("uid"))).put("avatar", avatar(call, user)).put("position", membership.optString("position"))
                        .put("mobile", user.optString("mobile")).put("is_manager", membership.optBoolean("manager")));
            }
        }
        return new JSONObject().put("name", department.getString("name")).put("isBranch", true).put("num", num).put("children", children);
    }

    /** The IM users who are the user's friends. */
    static List<String> friends(State state, String imUser) {
        List<String> friends = new ArrayList<>();
        for (Object item : state.list("im", "friends")) {
            JSONObject pair = (JSONObject) item;
            if (pair.getString("owner").equals(imUser)) {
                friends.add(pair.getString("friend"));
            }
        }
        return friends;
    }

    private static JSONObject answerRequest(Call call, boolean accept) {
        String me = imUser(call);
        String from = imUserOfId(call, call.param("friend_id", ""));
        for (Object item : call.state.list("im", "friend_requests")) {
            JSONObject request = (JSONObject) item;
            if (request.getString("from").equals(from) && request.getString("to").equals(me) && request.getString("status").equals("invited")) {
                request.put("status", accept ? "accepted" : "rejected");
                if (accept && !friends(call.state, me).contains(from)) {
                    call.state.list("im", "friends").put(new JSONObject().put("owner", me).put("friend", from).put("remark", ""))
                            .put(new JSONObject().put("owner", from).put("friend", me).put("remark", request.optString("remark_name")));
                }
                return Http.ok();
            }
        }
        return Http.refusal(1, "好友申请已失效");
    }

    /** The caller's settings of the chat with the given user (by type). */
    private static JSONObject settings(Call call, String target) {
        for (Object item : call.state.list("im", "chat_settings")) {
            JSONObject entry = (JSONObject) item;
            if (entry.getString("owner").equals(imUser(call)) && entry.getString("target").equals(target)) {
                return entry.getJSONObject("setting");
            }
        }
        JSONObject setting = new JSONObject();
        call.state.list("im", "chat_settings").put(new JSONObject().put("owner", imUser(call)).put("target", target).put("setting", setting));
        return setting;
    }

    /** Pins or unpins a conversation; the user's other clients are told (user_chat_top). */
    private static JSONObject top(Call call, boolean add) {
        String me = imUser(call);
        JSONArray tops = call.state.list("im", "tops");
        long id = 0;
        for (int i = tops.length() - 1; i >= 0; i--) {
            JSONObject top = tops.getJSONObject(i);
            if (top.getString("owner").equals(me) && top.getString("id_name").equals(call.param("id_name")) && top.getInt("type") == call.longParam("type", 0)) {
                id = top.getLong("id");
                tops.remove(i);
            }
        }
        if (add) {
            id = call.state.nextId();
            tops.put(new JSONObject().put("owner", me).put("id", id).put("type", call.longParam("type", 0)).put("id_name", call.param("id_name", "")));
        }
        Xmpp.tell(me, tip("user_chat_top").put("top_type", call.longParam("type", 0)).put("top", add).put("top_id", id)
                .put("top_id_name", call.param("id_name", "")), null);
        return Http.ok().put("id", id);
    }

    /** The data of a tip headline of the given kind. */
    static JSONObject tip(String type) {
        return new JSONObject().put("type", type);
    }

    /** The room of the given XMPP name (im_room_name), or null. */
    static JSONObject room(State state, String imRoomName) {
        for (Object item : state.list("im", "rooms")) {
            if (((JSONObject) item).getString("im_room_name").equals(imRoomName)) {
                return (JSONObject) item;
            }
        }
        return null;
    }

    static List<String> members(JSONObject room) {
        List<String> members = new ArrayList<>();
        for (Object member : room.getJSONArray("members")) {
            members.add((String) member);
        }
        return members;
    }

    static boolean isMember(JSONObject room, String imUser) {
        return members(room).contains(imUser);
    }

    static boolean isAdmin(JSONObject room, String imUser) {
        return room.optJSONArray("admins") != null && room.getJSONArray("admins").toList().contains(imUser);
    }

    /** Whether the user owns the room or is one of its admins. */
    static boolean manages(JSONObject room, String imUser) {
        return imUser.equals(room.getString("owner")) || isAdmin(room, imUser);
    }

    static boolean isSilenced(JSONObject room, String imUser) {
        return room.optJSONArray("silence") != null && room.getJSONArray("silence").toList().contains(imUser);
    }

    private Im() {
    }
}
