/*
 * Stand-in for the chat server's user and office calls (profile, to-dos, notice board, attendance, feedback, settings, statistics) and the other hosts they name.
 */
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import okhttp3.MultipartReader;
import okio.Buffer;

/**
 * The user and office calls. The chat server's calls are answered at each enterprise's chat host.
 * What the calls keep is in data.json's "office" block, per user by IM user (one a membership).
 */
final class Office {
    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final DateTimeFormatter SECOND = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** Answers a call of a logged-in user: the calling user and the IM user of its membership. */
    interface Signed {
        Object answer(Call call, JSONObject user, String imUser) throws Exception;
    }

    static void register(Http http) {
        profile(http);
        settings(http);
        support(http);
        session(http);
        Todos.register(http);
        NoticeBoard.register(http);
        Attendance.register(http);
        Scans.register(http);
    }

    // ---------------------------------------------------------------- profile, card, tags

    /** Each seeded user's avatar (data.json's "avatar_colour"): a disc of that colour, kept and served by the portal at base. */
    static void seedAvatars(State state, String base) throws IOException {
        for (Object item : state.list("users")) {
            JSONObject user = (JSONObject) item;
            if (user.has("avatar_colour") && !user.has("avatar_url")) {
                State.StoredFile avatar = state.putFile("avatar.png", "image/png", png(disc(Color.decode(user.getString("avatar_colour")), 120)));
                user.put("avatar_url", base + "files/" + avatar.id + "/" + avatar.name);
            }
        }
    }

    private static void profile(Http http) {
        // A new avatar of the server's own: a plain disc of a colour of its choosing.
        signed(http, "business/user/avatar/update", (call, user, imUser) -> {
            Color colour = Color.getHSBColor(call.state.random(360) / 360f, 0.5f, 0.85f);
            State.StoredFile avatar = call.state.putFile("avatar.png", "image/png", png(disc(colour, 120)));
            user.put("avatar_url", call.fileUrl(avatar));
            return Http.ok().put("avatarUrl", user.getString("avatar_url"));
        });
        // The personal card: the owner's, or another member's by IM user or card id, as the caller sees it.
        signed(http, "business/user/card/get", (call, user, imUser) -> {
            String owner = call.param("im_username", imUser);
            if (call.param("card_id") != null) {
                JSONObject byId = find(call.state.list("office", "cards"), "card_id", call.param("card_id"));
                owner = byId == null ? null : byId.getString("im_user");
            }
            JSONObject ownerUser = owner == null ? null : call.state.userByImUser(owner);
            if (ownerUser == null) {
                return Http.refusal(1, "名片不存在");
            }
            return Http.ok(cardView(call, ownerUser, owner, imUser));
        });
        signed(http, "business/user/card/save", (call, user, imUser) -> {
            JSONObject card = card(call.state, user, imUser);
            for (String field : new String[]{"background_url", "name", "mobile", "email", "introduction", "company", "position", "location"}) {
                if (call.param(field) != null) {
                    card.put(field, call.param(field));
                }
            }
            for (String field : new String[]{"company", "mobile", "email", "position", "location", "nickname", "branch"}) {
                if (call.param("public_" + field) != null) {
                    card.put("public_" + field, Boolean.parseBoolean(call.param("public_" + field)));
                }
            }
            return Http.ok().put("card_id", card.getLong("card_id"));
        });
        signed(http, "business/user/card/background/list", (call, user, imUser) -> {
            JSONArray urls = new JSONArray();
            for (Object colour : block(call.state).optJSONArray("card_backgrounds") == null ? new JSONArray() : block(call.state).getJSONArray("card_backgrounds")) {
                urls.put(call.fileUrl(picture(call.state, "card-" + colour, Color.decode(String.valueOf(colour)), 320, 180)));
            }
            return Http.ok(urls);
        });
        // A new QR code of the card (the older ones stop being valid), and the check of a scanned one.
        signed(http, "business/user/card/qrcode/refresh", (call, user, imUser) -> {
            JSONObject card = card(call.state, user, imUser);
            String qrId = UUID.randomUUID().toString().replace("-", "");
            card.put("qrid", qrId);
            // A promotion code (T=33) naming the card's owner (n) and the check code (u), as the scanner reads it.
            String content = call.url("card?T=33&d=" + call.domain + "&c=" + call.state.enterprise(call.domain).get("id") + "&n=" + imUser + "&u=" + qrId);
            State.StoredFile qr = call.state.putFile("card-qrcode.png", "image/png", qrCode(content));
            card.put("qrcode_url", call.fileUrl(qr));
            return Http.ok().put("qrid", qrId).put("qrcode_url", card.getString("qrcode_url"));
        });
        Http.Handler check = call -> {
            JSONObject card = find(call.state.list("office", "cards"), "im_user", call.param("im_username", ""));
            return Http.ok().put("result", card != null && card.optString("qrid").equals(call.param("qrid")));
        };
        chat(http, "business/user/card/qrcode/check", check);

        // Tags: the user's own to-do tags (type 1), nicknames (type 2) and tags of contacts (type 3).
        signed(http, "business/user/tag/add", (call, user, imUser) -> {
            JSONObject tag = newTag(call.state, imUser, (int) call.longParam("type", 1), call.param("name", ""));
            return Http.ok().put("id", tag.getLong("id")).put("tag_id", String.valueOf(tag.getLong("id")));
        });
        signed(http, "business/user/tag/list", (call, user, imUser) -> {
            nicknames(call.state, user, imUser);
            JSONArray data = new JSONArray();
            for (JSONObject tag : tags(call.state, imUser, (int) call.longParam("type", 1))) {
                data.put(new JSONObject().put("id", tag.getLong("id")).put("name", tag.getString("name")).put("type", tag.getInt("type"))
                        .put("numberOfPeople", tag.getJSONArray("people").length()));
            }
            return Http.ok(data);
        });
        signed(http, "business/user/tag/delete", (call, user, imUser) -> {
            JSONObject tag = ownTag(call, imUser);
            if (tag != null) {
                remove(call.state.list("office", "tags"), tag);
            }
            return tag == null ? Http.refusal(1, "标签不存在") : Http.ok();
        });
        signed(http, "business/user/tag/get", (call, user, imUser) -> {
            JSONObject tag = ownTag(call, imUser);
            if (tag == null) {
                return Http.refusal(1, "标签不存在");
            }
            JSONArray people = new JSONArray();
            for (Object person : tag.getJSONArray("people")) {
                JSONObject other = call.state.userByImUser(String.valueOf(person));
                people.put(new JSONObject().put("imUserName", person).put("nickName", other == null ? person : other.optString("real_name"))
                        .put("avatar", other == null ? "" : other.optString("avatar_url")));
            }
            return Http.ok().put("people", people);
        });
        // A tag (new, or renamed) given to a group of people, in place of its people before.
        signed(http, "business/user/tag/settag2", (call, user, imUser) -> {
            JSONObject tag = ownTag(call, imUser);
            if (tag == null) {
                tag = newTag(call.state, imUser, 3, call.param("name", ""));
            }
            tag.put("name", call.param("name", tag.getString("name")));
            JSONArray people = new JSONArray();
            for (String person : call.param("im_user_names", "").split(",")) {
                if (!person.isBlank()) {
                    people.put(person.trim());
                }
            }
            tag.put("people", people);
            return Http.ok();
        });
        // The caller's tags of one person, and the whole set of them at once (by name).
        signed(http, "business/user/tag/gettag", (call, user, imUser) -> {
            JSONArray data = new JSONArray();
            for (JSONObject tag : tags(call.state, imUser, 3)) {
                if (contains(tag.getJSONArray("people"), call.param("im_user_name", ""))) {
                    data.put(new JSONObject().put("name", tag.getString("name")));
                }
            }
            return Http.ok(data);
        });
        signed(http, "business/user/tag/settag", (call, user, imUser) -> {
            String person = call.param("im_user_name", "");
            List<String> names = new ArrayList<>();
            for (String name : call.param("names", "").split(",")) {
                if (!name.isBlank()) {
                    names.add(name.trim());
                }
            }
            for (JSONObject tag : tags(call.state, imUser, 3)) {
                if (!names.remove(tag.getString("name"))) {
                    removeValue(tag.getJSONArray("people"), person);
                } else if (!contains(tag.getJSONArray("people"), person)) {
                    tag.getJSONArray("people").put(person);
                }
            }
            for (String name : names) {
                newTag(call.state, imUser, 3, name).getJSONArray("people").put(person);
            }
            return Http.ok();
        });
        signed(http, "business/user/tag/getremark", (call, user, imUser) -> Http.ok(remarks(call.state, imUser).optString(call.param("imUserName", ""))));
        signed(http, "business/user/tag/setremark", (call, user, imUser) -> {
            remarks(call.state, imUser).put(call.param("imUserName", ""), call.param("remark", ""));
            return Http.ok();
        });
        // Which nickname the user shows in group chats (one of the type 2 tags).
        signed(http, "business/user/chat/room/setting/setnickname", (call, user, imUser) -> {
            block(call.state).getJSONObject("group_nicknames").put(imUser, call.longParam("tag_id", 0));
            return Http.ok();
        });
        signed(http, "business/user/chat/room/setting/getnickname", (call, user, imUser) -> {
            nicknames(call.state, user, imUser);
            long current = block(call.state).getJSONObject("group_nicknames").optLong(imUser);
            JSONArray data = new JSONArray();
            for (JSONObject tag : tags(call.state, imUser, 2)) {
                data.put(new JSONObject().put("tag_id", tag.getLong("id")).put("tag_name", tag.getString("name")).put("current", tag.getLong("id") == current));
            }
            return Http.ok(data);
        });

        // What a person who asked to be a friend wrote, and the answers to it: the talk of the two
        // (each side names the other by its user id), the request's own words first.
        signed(http, "business/user/friend/appeal/list", (call, user, imUser) -> {
            String other = Im.imUserOfId(call, call.param("friend_id", ""));
            JSONArray data = new JSONArray();
            for (Object item : call.state.list("im", "friend_requests")) {
                JSONObject request = (JSONObject) item;
                if (pair(request.getString("from"), request.getString("to"), imUser, other) && !request.optString("remark").isEmpty()) {
                    data.put(appeal(call, request.getString("from"), request.getString("remark")));
                }
            }
            for (Object item : call.state.list("office", "friend_appeals")) {
                JSONObject appeal = (JSONObject) item;
                if (pair(appeal.getString("im_user"), appeal.getString("other"), imUser, other)) {
                    data.put(appeal(call, appeal.getString("im_user"), appeal.getString("content")));
                }
            }
            return Http.ok(data);
        });
        signed(http, "business/user/friend/appeal/answer", (call, user, imUser) -> {
            call.state.list("office", "friend_appeals").put(new JSONObject().put("other", String.valueOf(Im.imUserOfId(call, call.param("friend_id", ""))))
                    .put("im_user", imUser).put("content", call.param("content", "")).put("time", System.currentTimeMillis()));
            return Http.ok();
        });
    }

    private static boolean pair(String one, String two, String imUser, String other) {
        return one.equals(imUser) && two.equals(other) || one.equals(other) && two.equals(imUser);
    }

    private static JSONObject appeal(Call call, String writer, String content) {
        JSONObject user = call.state.userByImUser(writer);
        return new JSONObject().put("nickName", user == null ? writer : user.optString("real_name")).put("content", content);
    }

    /**
     * The user's nicknames (its nickname tags), which the chat server's user details give as
     * "tags"; the account's nickname is the first one until the user keeps its own list.
     */
    static List<String> nicknames(State state, JSONObject user, String imUser) {
        if (tags(state, imUser, 2).isEmpty() && !user.optString("nick_name").isEmpty() && !block(state).getJSONObject("nicknames_kept").has(imUser)) {
            newTag(state, imUser, 2, user.getString("nick_name"));
        }
        block(state).getJSONObject("nicknames_kept").put(imUser, true);
        List<String> names = new ArrayList<>();
        for (JSONObject tag : tags(state, imUser, 2)) {
            names.add(tag.getString("name"));
        }
        return names;
    }

    /** The IM user's card, made from the account when it has none yet. */
    static JSONObject card(State state, JSONObject user, String imUser) {
        JSONObject card = find(state.list("office", "cards"), "im_user", imUser);
        if (card == null) {
            String domain = state.domainOfImUser(imUser);
            card = new JSONObject().put("card_id", state.nextId()).put("im_user", imUser).put("name", user.optString("real_name"))
                    .put("mobile", user.optString("mobile")).put("email", user.optString("email"))
                    .put("company", state.enterprise(domain).getString("name"))
                    .put("public_company", true).put("public_mobile", true).put("public_email", true).put("public_nickname", true)
                    .put("public_branch", true).put("public_position", true).put("public_location", true);
            state.list("office", "cards").put(card);
        }
        return card;
    }

    /** The card of the owner as the viewer sees it: the account's nickname and avatar, the viewer's remark and tags of the owner. */
    private static JSONObject cardView(Call call, JSONObject owner, String ownerImUser, String viewer) {
        JSONObject card = card(call.state, owner, ownerImUser);
        JSONObject member = call.state.membership(owner, call.state.domainOfImUser(ownerImUser));
        JSONObject department = call.state.find("departments", "id", member.opt("department_id"));
        String remark = remarks(call.state, viewer).optString(ownerImUser);
        JSONArray toTags = new JSONArray();
        for (JSONObject tag : tags(call.state, viewer, 3)) {
            if (contains(tag.getJSONArray("people"), ownerImUser)) {
                toTags.put(new JSONObject().put("name", tag.getString("name")).put("title", tag.getString("name")));
            }
        }
        return new JSONObject().put("card_id", card.getLong("card_id")).put("name", card.optString("name"))
                .put("nicknames", new JSONArray(nicknames(call.state, owner, ownerImUser))).put("avatarUrl", owner.optString("avatar_url"))
                .put("mobile", card.optString("mobile")).put("email", card.optString("email")).put("introduction", card.optString("introduction"))
                .put("company", card.optString("company")).put("position", card.optString("position")).put("location", card.optString("location"))
                .put("branches", new JSONArray().put(department == null ? "" : department.getString("name")))
                .put("backgroundUrl", card.optString("background_url")).put("qrcodeUrl", card.optString("qrcode_url"))
                .put("shareUrl", call.url("card?u=" + ownerImUser)).put("publicName", true)
                .put("publicMobile", card.optBoolean("public_mobile")).put("publicEmail", card.optBoolean("public_email"))
                .put("publicIntroduction", true).put("publicCompany", card.optBoolean("public_company"))
                .put("publicPosition", card.optBoolean("public_position")).put("publicLocation", card.optBoolean("public_location"))
                .put("publicNickname", card.optBoolean("public_nickname")).put("publicBranch", card.optBoolean("public_branch"))
                .put("toRemark", remark).put("toTags", toTags)
                // The colleague card's 备注/标签 row and the chat title read the viewer's remark as "remark".
                .put("remark", remark);
    }

    static JSONObject newTag(State state, String imUser, int type, String name) {
        JSONObject tag = new JSONObject().put("id", state.nextId()).put("im_user", imUser).put("type", type).put("name", name).put("people", new JSONArray());
        state.list("office", "tags").put(tag);
        return tag;
    }

    /** The IM user's tags of the type, oldest first. */
    static List<JSONObject> tags(State state, String imUser, int type) {
        List<JSONObject> out = new ArrayList<>();
        for (Object item : state.list("office", "tags")) {
            JSONObject tag = (JSONObject) item;
            if (tag.getString("im_user").equals(imUser) && tag.getInt("type") == type) {
                out.add(tag);
            }
        }
        return out;
    }

    private static JSONObject ownTag(Call call, String imUser) {
        JSONObject tag = find(call.state.list("office", "tags"), "id", call.param("tag_id", ""));
        return tag != null && tag.getString("im_user").equals(imUser) ? tag : null;
    }

    private static JSONObject remarks(State state, String imUser) {
        JSONObject all = block(state).getJSONObject("remarks");
        if (!all.has(imUser)) {
            all.put(imUser, new JSONObject());
        }
        return all.getJSONObject(imUser);
    }

    // ---------------------------------------------------------------- settings

    private static void settings(Http http) {
        // Switches by type number (messages, safe desktop, to-do reminders ...), kept per user.
        signed(http, "business/user/setting/set", (call, user, imUser) -> {
            settingsOf(call.state, imUser).put(call.param("type", "0"), Boolean.parseBoolean(call.param("value", "false")));
            return Http.ok();
        });
        signed(http, "business/user/setting/list", (call, user, imUser) -> Http.ok().put("key_values", settingsOf(call.state, imUser)));
        signed(http, "business/user/setting/get", (call, user, imUser) ->
                Http.ok().put("value", settingsOf(call.state, imUser).optBoolean(call.param("type", "0"))));
        // The chatlets that a user keeps in the chats' menu, in their order: one choice, whichever
        // chat's menu saves it (field 3: one-to-one, 4: groups), as the app keeps one list of them
        // and loads it with field 1 at the login; a reset drops it.
        signed(http, "business/user/chatlet/save", (call, user, imUser) -> {
            block(call.state).getJSONObject("chatlet_choices").put(imUser, new JSONArray(call.param("chatlets", "[]")));
            return Http.ok();
        });
        signed(http, "business/user/chatlet/reset", (call, user, imUser) -> {
            block(call.state).getJSONObject("chatlet_choices").remove(imUser);
            return Http.ok();
        });
        // The SMS reminders of messages (the appcc host): whether the IM user takes them, at which mobile.
        http.on("appcc", "smsSubscribe/saveOrUpdateSmsSubri", call -> {
            String imUser = call.json().optString("imUserName");
            if (call.state.userByImUser(imUser) == null) {
                return Http.refusal(1, "用户不存在");
            }
            boolean subscribe = call.json().optBoolean("subscribe");
            block(call.state).getJSONObject("sms_subscriptions").put(imUser, new JSONObject().put("subscribe", subscribe)
                    .put("mobile", call.json().optString("mobile")));
            return Http.ok().put("toast", subscribe ? "已开启短信提醒" : "已关闭短信提醒");
        });
        http.on("appcc", "smsSubscribe/getSubscribeByImUserName", call -> {
            JSONObject subscription = block(call.state).getJSONObject("sms_subscriptions").optJSONObject(call.json().optString("imUserName"));
            return Http.ok().put("subscribe", subscription != null && subscription.getBoolean("subscribe"));
        });
    }

    /** The chatlets the user chose for the chats' menu, null while none are (none at first). */
    static JSONArray chatletChoice(State state, String imUser) {
        return block(state).getJSONObject("chatlet_choices").optJSONArray(imUser);
    }

    /** The user's switches, those data.json gives by default for any not set. */
    static JSONObject settingsOf(State state, String imUser) {
        JSONObject all = block(state).getJSONObject("settings");
        if (!all.has(imUser)) {
            all.put(imUser, new JSONObject(block(state).getJSONObject("default_settings").toString()));
        }
        return all.getJSONObject(imUser);
    }

    // ---------------------------------------------------------------- messages, feedback, about

    private static void support(Http http) {
        // The system's messages to the user; read_status 1 unread, 2 read.
        signed(http, "business/user/message/list", (call, user, imUser) -> {
            JSONArray data = new JSONArray();
            int unread = 0;
            for (JSONObject message : systemMessages(call.state, imUser)) {
                int status = message.getJSONArray("read_by").toList().contains(imUser) ? 2 : 1;
                unread += status == 1 ? 1 : 0;
                if (call.param("read_status") == null || call.param("read_status").equals(String.valueOf(status))) {
                    data.put(new JSONObject().put("id", message.getLong("id")).put("read_status", status).put("content", message.getString("content"))
                            .put("created_at", message.getLong("created_at")));
                }
            }
            return Http.ok(data).put("total_size", call.param("read_status") == null ? data.length() : unread);
        });
        signed(http, "business/user/message/read", (call, user, imUser) -> {
            for (String id : call.param("message_ids", "").split(",")) {
                for (JSONObject message : systemMessages(call.state, imUser)) {
                    if (String.valueOf(message.getLong("id")).equals(id.trim()) && !message.getJSONArray("read_by").toList().contains(imUser)) {
                        message.getJSONArray("read_by").put(imUser);
                    }
                }
            }
            return Http.ok();
        });

        // Feedback: its categories, sending it with photos, the user's list by type, one, deleting it.
        signed(http, "business/user/feedback/category", (call, user, imUser) -> Http.ok(block(call.state).getJSONObject("feedback_categories")));
        signed(http, "business/user/feedback/add", (call, user, imUser) -> {
            JSONArray attachments = new JSONArray();
            for (State.StoredFile photo : parts(call, "file")) {
                attachments.put(call.fileUrl(photo));
            }
            String category = block(call.state).getJSONObject("feedback_categories").optString(call.param("category", ""), null);
            call.state.list("office", "feedback").put(new JSONObject().put("feedbackId", String.valueOf(call.state.nextId())).put("im_user", imUser)
                    .put("feedbackType", call.longParam("type", 1)).put("feedbackStatus", 1).put("feedbackCreateTime", System.currentTimeMillis())
                    .put("description", call.param("description", "")).putOpt("categoryContent", category)
                    .put("app_version", call.header("Oc_Platform_AppVersion") == null ? "" : call.header("Oc_Platform_AppVersion"))
                    .put("attachments", attachments).put("progresses", new JSONArray().put("已提交，等待处理")));
            return Http.ok();
        });
        signed(http, "business/user/feedback/list", (call, user, imUser) -> {
            JSONArray data = new JSONArray();
            JSONArray all = call.state.list("office", "feedback");
            for (int i = all.length() - 1; i >= 0; i--) {
                JSONObject feedback = all.getJSONObject(i);
                if (feedback.getString("im_user").equals(imUser) && (call.param("type") == null || call.param("type").equals(feedback.get("feedbackType").toString()))) {
                    data.put(feedback);
                }
            }
            return Http.ok(page(data, call));
        });
        signed(http, "business/user/feedback/get", (call, user, imUser) -> {
            JSONObject feedback = find(call.state.list("office", "feedback"), "feedbackId", call.param("sn", ""));
            return feedback == null || !feedback.getString("im_user").equals(imUser) ? Http.refusal(1, "反馈不存在") : Http.ok(feedback);
        });
        signed(http, "business/user/feedback/delete", (call, user, imUser) -> {
            JSONObject feedback = find(call.state.list("office", "feedback"), "feedbackId", call.param("sn", ""));
            if (feedback == null || !feedback.getString("im_user").equals(imUser)) {
                return Http.refusal(1, "反馈不存在");
            }
            remove(call.state.list("office", "feedback"), feedback);
            return Http.ok();
        });

        // The version data.json names is the latest; its page says what it brings. No APK is served.
        http.on("", "api/update/android/latest", call -> latest(call));
        chat(http, "business/sys/promotion/app/latest", call -> latest(call));
        http.on("", "api/update/android/show", call -> {
            JSONObject version = block(call.state).getJSONObject("app_version");
            return page(version.getString("versionName"), version.getString("description"));
        });

        // Complaints: their categories, then the complaint with its pictures (on the wisdom host).
        signed(http, "business/complain/list", (call, user, imUser) ->
                Http.ok(new JSONObject().put("list", block(call.state).optJSONArray("complaint_categories", new JSONArray()))));
        http.on("wisdom", "complain/uploadPic", call -> {
            JSONArray urls = new JSONArray();
            for (State.StoredFile picture : parts(call, "file")) {
                urls.put(call.fileUrl(picture));
            }
            return Http.ok(urls);
        });
        http.on("wisdom", "complain/submit", call -> {
            JSONObject session = call.session();
            if (session == null) {
                return Http.refusal(401, "请先登录");
            }
            call.state.list("office", "complaints").put(call.json().put("uid", session.get("uid")).put("time", System.currentTimeMillis()).remove("token"));
            return Http.ok();
        });

        // My statistics: the messages the user sent through the XMPP stand-in, by hour, day and month.
        signed(http, "business/user/chat/stat/actual", (call, user, imUser) -> hourly(call, imUser, false));
        signed(http, "business/user/chat/stat/actualTotal", (call, user, imUser) -> hourly(call, imUser, true));
        signed(http, "business/user/chat/stat/getAllByTime", (call, user, imUser) -> {
            LocalDate day = day(call.longParam("search_time", System.currentTimeMillis()));
            LocalDate sunday = day.minusDays(day.getDayOfWeek().getValue() % 7);
            JSONArray hours = new JSONArray();
            for (int hour = 0; hour < 24; hour++) {
                hours.put(new JSONObject().put("count", sent(imUser, day.atTime(hour, 0), day.atTime(hour, 0).plusHours(1))));
            }
            JSONArray week = new JSONArray();
            for (int i = 0; i < 7; i++) {
                week.put(new JSONObject().put("count", sent(imUser, sunday.plusDays(i).atStartOfDay(), sunday.plusDays(i + 1).atStartOfDay())));
            }
            JSONArray month = new JSONArray();
            for (LocalDate d = day.withDayOfMonth(1); d.getMonth() == day.getMonth(); d = d.plusDays(1)) {
                month.put(new JSONObject().put("count", sent(imUser, d.atStartOfDay(), d.plusDays(1).atStartOfDay())));
            }
            JSONArray year = new JSONArray();
            for (int m = 1; m <= 12; m++) {
                LocalDate first = day.withMonth(m).withDayOfMonth(1);
                year.put(new JSONObject().put("count", sent(imUser, first.atStartOfDay(), first.plusMonths(1).atStartOfDay())));
            }
            return Http.ok(new JSONObject().put("day", hours).put("week", week).put("month", month).put("year", year));
        });

        // The smart space: a key for the user's space, and its page; the enterprise's space page.
        http.on("onespace", "space", call -> {
            if (call.param("key") != null) {
                JSONObject space = find(call.state.list("office", "space_keys"), "key", call.param("key"));
                return space == null ? page("智慧空间", "链接已失效") : page(space.getString("nickname") + "的智慧空间", "空间里还没有内容");
            }
            JSONObject session = call.session();
            if (session == null) {
                return Http.refusal(401, "请先登录");
            }
            String key = UUID.randomUUID().toString().replace("-", "");
            call.state.list("office", "space_keys").put(new JSONObject().put("key", key).put("uid", session.get("uid"))
                    .put("nickname", call.param("nickname", "")).put("xiaohui", call.param("xiaohui", "")));
            return Http.ok().put("key", key);
        });
        http.on("space", "login", call -> page(call.state.enterprise(call.domain).getString("name") + "的智慧空间", "空间里还没有内容"));

        // VIP: the product list, and a purchase, which stays unpaid (WeChat Pay is not rebuilt).
        signed(http, "business/sys/product/list", (call, user, imUser) -> {
            JSONArray data = new JSONArray();
            for (Object item : block(call.state).getJSONArray("products")) {
                JSONObject product = (JSONObject) item;
                if (call.param("product_id") == null || call.param("product_id").equals(String.valueOf(product.get("id")))) {
                    data.put(product);
                }
            }
            return Http.ok(data);
        });
        signed(http, "business/user/trans/create", (call, user, imUser) -> {
            JSONObject product = find(block(call.state).getJSONArray("products"), "id", call.param("product_id", ""));
            if (product == null) {
                return Http.refusal(1, "商品不存在");
            }
            long id = call.state.nextId();
            JSONObject trans = new JSONObject().put("id", id).put("im_user", imUser).put("name", product.getString("name"))
                    .put("amount", product.getDouble("sell_price")).put("status", 1).put("item_id", product.get("id"))
                    .put("item_name", product.getString("name")).put("item_type", call.longParam("pay_type", 1)).put("item_type_name", "VIP")
                    .put("order_id", id).put("outer_id", "").put("created_at", System.currentTimeMillis()).put("updated_at", System.currentTimeMillis());
            call.state.list("office", "transactions").put(trans);
            return Http.ok().put("trans_id", String.valueOf(id)).put("name", product.getString("name")).put("amount", product.getDouble("sell_price"))
                    .put("status", 1).put("trans_message", "待支付").put("data", new JSONObject().put("timestamp", System.currentTimeMillis() / 1000)
                            .put("appid", "").put("mch_id", "").put("nonce_str", UUID.randomUUID().toString().replace("-", ""))
                            .put("prepay_id", "").put("package", "Sign=WXPay").put("sign", ""));
        });
        signed(http, "business/user/trans/get", (call, user, imUser) -> {
            JSONObject trans = find(call.state.list("office", "transactions"), "id", call.param("trans_id", ""));
            return trans == null || !trans.getString("im_user").equals(imUser) ? Http.refusal(1, "订单不存在") : Http.ok(trans);
        });
    }

    private static JSONObject latest(Call call) {
        JSONObject version = block(call.state).getJSONObject("app_version");
        return Http.ok().put("versionCode", version.getLong("versionCode")).put("versionName", version.getString("versionName"))
                .put("releaseDate", LocalDate.parse(version.getString("release_date")).atTime(12, 0).atZone(ZONE).toInstant().toEpochMilli())
                .put("description", version.getString("description")).put("changeLogUrl", call.url("api/update/android/show"));
    }

    /** Of today, yesterday and the same day last week: the user's sent messages by hour (or, total, up to each hour). */
    private static JSONObject hourly(Call call, String imUser, boolean total) {
        LocalDate today = day(System.currentTimeMillis());
        JSONObject data = new JSONObject();
        String[] names = {"current_day", "pre_day", "pre_week_day"};
        LocalDate[] days = {today, today.minusDays(1), today.minusWeeks(1)};
        for (int i = 0; i < 3; i++) {
            JSONArray points = new JSONArray();
            long sum = 0;
            for (int hour = 0; hour < 24; hour++) {
                long count = sent(imUser, days[i].atTime(hour, 0), days[i].atTime(hour, 0).plusHours(1));
                sum += count;
                points.put(new JSONObject().put("count", total ? sum : count));
            }
            data.put(names[i], points);
        }
        return Http.ok(data);
    }

    /** How many messages the IM user sent between the two times (the XMPP stand-in's record). */
    private static long sent(String imUser, LocalDateTime from, LocalDateTime to) {
        long start = from.atZone(ZONE).toInstant().toEpochMilli();
        long end = to.atZone(ZONE).toInstant().toEpochMilli();
        long count = 0;
        for (JSONObject message : ZenmetoIq.MESSAGES.values()) {
            count += imUser.equals(message.optString("from")) && message.getLong("time") >= start && message.getLong("time") < end ? 1 : 0;
        }
        return count;
    }

    /** A plain web page of a title and a line. */
    static okhttp3.mockwebserver.MockResponse page(String title, String text) {
        return new okhttp3.mockwebserver.MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><head><meta name='viewport' content='width=device-width'><title>" + title + "</title></head><body><h3>" + title
                        + "</h3><p>" + text + "</p></body></html>");
    }

    /** The system messages to the IM user: those data.json gives every user, and those to it. */
    private static List<JSONObject> systemMessages(State state, String imUser) {
        List<JSONObject> out = new ArrayList<>();
        for (Object item : state.list("office", "system_messages")) {
            JSONObject message = (JSONObject) item;
            if (!message.has("to") || message.getString("to").equals(imUser)) {
                if (!message.has("read_by")) {
                    message.put("read_by", new JSONArray());
                }
                out.add(message);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- session, reports, plugins

    private static void session(Http http) {
        Http.Handler time = call -> Http.ok().put("time", System.currentTimeMillis());
        chat(http, "business/sys/gettime", time);
        // The licence server is not rebuilt: no licence is ever found.
        chat(http, "business/enterprise/license/getbyuser", call -> Http.refusal(403, "未找到有效的许可证"));
        http.on("", "hottub/android/plugin/get", call -> Http.ok().put("requestId", call.param("requestId", "")).put("upgradePlugins", new JSONArray()));
        // The push service's token of the user's phone.
        http.on("", "hottub/chatserver/user/login", call -> {
            JSONObject user = call.state.userByImUser(call.param("im_user_name", ""));
            if (user == null) {
                return Http.refusal(1, "用户不存在");
            }
            block(call.state).getJSONObject("push_tokens").put(call.param("im_user_name"), new JSONObject().put("type", call.param("type", ""))
                    .put("sub_type", call.param("sub_type", "")).put("platform_token", call.param("platform_token", "")));
            return Http.ok();
        });
        // Reports the app sends: kept, with who sent them and when.
        for (String report : new String[]{"business/user/statistics/report/chat", "business/user/statistics/report/device",
                "business/user/statistics/report/call"}) {
            signed(http, report, (call, user, imUser) -> {
                call.state.list("office", "reports").put(new JSONObject(call.params()).put("report", report.substring(report.lastIndexOf('/') + 1))
                        .put("im_user", imUser).put("time", System.currentTimeMillis()).remove("token"));
                return Http.ok();
            });
        }
        chat(http, "outer/business/use/notify", call -> {
            call.state.list("office", "reports").put(new JSONObject(call.params()).put("report", "active").put("time", System.currentTimeMillis()));
            return Http.ok();
        });
        // The data-es host's event reports.
        http.on("data-es", "event/powerbabe/report", call -> {
            call.state.list("office", "reports").put(call.json().put("report", "event").put("time", System.currentTimeMillis()));
            return Http.ok();
        });
    }

    // ---------------------------------------------------------------- helpers

    /** Registers a chat-server call at the enterprises' chat hosts. */
    static void chat(Http http, String path, Http.Handler handler) {
        http.on("chat", path, handler);
    }

    /** Registers a chat-server call that needs a logged-in caller; others are refused. */
    static void signed(Http http, String path, Signed handler) {
        chat(http, path, call -> {
            JSONObject user = call.user();
            JSONObject member = call.member();
            return user == null || member == null ? Http.refusal(401, "请先登录") : handler.answer(call, user, member.getString("im_user"));
        });
    }

    /** data.json's "office" block, with the objects and lists the calls keep made when absent. */
    static JSONObject block(State state) {
        JSONObject office = state.data.optJSONObject("office");
        if (office == null) {
            office = new JSONObject();
            state.data.put("office", office);
        }
        for (String name : new String[]{"settings", "default_settings", "remarks", "group_nicknames", "nicknames_kept", "sms_subscriptions", "push_tokens", "feedback_categories", "app_version", "chatlet_choices"}) {
            if (!office.has(name)) {
                office.put(name, new JSONObject());
            }
        }
        return office;
    }

    static JSONObject find(JSONArray list, String field, Object value) {
        for (Object item : list) {
            JSONObject object = (JSONObject) item;
            if (object.has(field) && String.valueOf(object.get(field)).equals(String.valueOf(value))) {
                return object;
            }
        }
        return null;
    }

    static void remove(JSONArray list, Object item) {
        for (int i = list.length() - 1; i >= 0; i--) {
            if (list.get(i) == item) {
                list.remove(i);
            }
        }
    }

    static boolean contains(JSONArray list, String value) {
        for (Object item : list) {
            if (String.valueOf(item).equals(value)) {
                return true;
            }
        }
        return false;
    }

    static void removeValue(JSONArray list, String value) {
        for (int i = list.length() - 1; i >= 0; i--) {
            if (String.valueOf(list.get(i)).equals(value)) {
                list.remove(i);
            }
        }
    }

    /** The page page_num (from 1) of page_size items of the list (all of it without them). */
    static JSONArray page(JSONArray all, Call call) {
        int size = (int) call.longParam("page_size", Math.max(all.length(), 1));
        int from = ((int) call.longParam("page_num", 1) - 1) * size;
        JSONArray out = new JSONArray();
        for (int i = Math.max(from, 0); i < all.length() && i < from + size; i++) {
            out.put(all.get(i));
        }
        return out;
    }

    /** Every uploaded file of the multipart body whose part has the given name, kept in the state. */
    static List<State.StoredFile> parts(Call call, String name) throws IOException {
        List<State.StoredFile> out = new ArrayList<>();
        String type = String.valueOf(call.header("Content-Type"));
        if (!type.startsWith("multipart/")) {
            return out;
        }
        String boundary = type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        try (MultipartReader reader = new MultipartReader(new Buffer().write(call.body()), boundary)) {
            for (MultipartReader.Part part; (part = reader.nextPart()) != null; ) {
                String disposition = String.valueOf(part.headers().get("Content-Disposition"));
                String fileName = disposition.replaceAll(".*filename=\"([^\"]*)\".*", "$1");
                byte[] bytes = part.body().readByteArray();
                if (disposition.contains("name=\"" + name + "\"") && disposition.contains("filename=")) {
                    out.add(call.state.putFile(fileName, part.headers().get("Content-Type"), bytes));
                }
            }
        }
        return out;
    }

    static String minute(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZONE).format(MINUTE);
    }

    static String second(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZONE).format(SECOND);
    }

    static LocalDate day(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZONE).toLocalDate();
    }

    /** A picture of one colour, kept once by its key. */
    static State.StoredFile picture(State state, String key, Color colour, int width, int height) throws IOException {
        JSONObject pictures = block(state).optJSONObject("pictures");
        if (pictures == null) {
            pictures = new JSONObject();
            block(state).put("pictures", pictures);
        }
        State.StoredFile kept = pictures.has(key) ? state.file(pictures.getString(key)) : null;
        if (kept == null) {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = image.createGraphics();
            g.setColor(colour);
            g.fillRect(0, 0, width, height);
            g.dispose();
            kept = state.putFile(key + ".png", "image/png", png(image));
            pictures.put(key, kept.id);
        }
        return kept;
    }

    static BufferedImage disc(Color colour, int size) {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(colour);
        g.fillOval(0, 0, size, size);
        g.dispose();
        return image;
    }

    static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The QR code of the text, as a PNG (zxing's encoder). */
    static byte[] qrCode(String text) throws IOException {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            return png(image);
        } catch (WriterException e) {
            throw new IOException(e);
        }
    }

    private Office() {
    }
}
