/*
 * Stand-in for each enterprise's chat server ("/chat/domain/") and the hosts beside it: the
 * sticker shop and the user's own stickers, message readers, batch sending, history clearing orders,
 * chatlets, cloud print, YesPMP's assistant, and the reports the app sends (screenshots, bonus events).
 */
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import org.json.JSONArray;
import org.json.JSONObject;

/** The chat server's other IM calls, from the "im" block's lists. */
final class ImMore {
    /** The pictures of the shop's stickers, made once each (a plain placeholder in the sticker's colour). */
    private static final Map<String, State.StoredFile> PICTURES = new HashMap<>();

    static void register(Http http) {
        // The enterprise's group referral link (data.json's im block, per enterprise): an icon in its normal groups' chats
        // that opens the linked page of the enterprise's chat host.
        http.on("boss", "group/link/getByChatserverId", call -> {
            for (Object item : call.state.list("enterprises")) {
                JSONObject enterprise = (JSONObject) item;
                JSONObject link = call.state.data.getJSONObject("im").getJSONObject("group_links").optJSONObject(enterprise.getString("domain"));
                if (link != null && String.valueOf(enterprise.getLong("id")).equals(call.param("chatserverId", ""))) {
                    String page = call.enterpriseUrl("chat", enterprise.getString("domain")) + link.getString("path");
                    return Http.ok().put("result", new JSONObject().put("id", link.getLong("id")).put("chatserverId", enterprise.getLong("id"))
                            .put("linkType", link.getInt("linkType")).put("image", Im.avatar(call, new JSONObject()))
                            .put("linkUrl", java.net.URLEncoder.encode(page, java.nio.charset.StandardCharsets.UTF_8)));
                }
            }
            return Http.ok();
        });
        // The enterprise's log-upload policy (data.json's im block; none: the clients upload nothing), and a client's logs, kept.
        http.on("chat", "log/config", call -> Http.ok(new JSONObject().put("content",
                call.state.data.getJSONObject("im").getJSONObject("log_config").optJSONArray(call.domain, new JSONArray()))));
        http.on("chat", "log/upload", call -> call.file("file") == null ? Http.refusal(1, "没有日志文件") : Http.ok());
        // The sticker shop (packets of data.json) and the packets each user added, in the user's order.
        http.on("chat", "business/user/sticker/pkg/list", call -> {
            JSONArray list = new JSONArray();
            for (Object item : call.state.list("im", "sticker_packets")) {
                JSONObject packet = (JSONObject) item;
                if (packet.getString("name").contains(call.param("title", ""))) {
                    list.put(packet(call, packet, false));
                }
            }
            return Http.ok(new JSONObject().put("list", list));
        });
        http.on("chat", "business/user/sticker/pkg/mylist", call -> Http.ok(new JSONObject().put("list", mine(call))));
        http.on("chat", "business/user/sticker/pkg/get", call -> {
            JSONObject packet = find(call.state, call.longParam("sticker_pkg_id", -1));
            return packet == null ? Http.refusal(1, "表情包不存在") : Http.ok(packet(call, packet, true));
        });
        http.on("chat", "business/user/sticker/pkg/check", call -> {
            JSONArray all = new JSONArray();
            for (Object item : call.state.list("im", "sticker_packets")) {
                all.put(packet(call, (JSONObject) item, true));
            }
            return Http.ok(new JSONObject().put("list", all).put("updateList", new JSONArray()));
        });
        http.on("chat", "business/user/sticker/pkg/refresh", call -> Http.ok());
        http.on("chat", "business/user/sticker/pkg/add", call -> {
            if (find(call.state, call.longParam("sticker_pkg_id", -1)) == null) {
                return Http.refusal(1, "表情包不存在");
            }
            JSONArray added = added(call);
            if (!added.toList().contains(call.longParam("sticker_pkg_id", -1))) {
                added.put(call.longParam("sticker_pkg_id", -1));
            }
            return Http.ok();
        });
        http.on("chat", "business/user/sticker/pkg/delete", call -> {
            JSONArray added = added(call);
            int at = added.toList().indexOf(call.longParam("sticker_pkg_id", -1));
            if (at >= 0) {
                added.remove(at);
            }
            return Http.ok();
        });
        http.on("chat", "business/user/sticker/pkg/sort", call -> {
            JSONArray added = added(call);
            JSONArray sorted = new JSONArray();
            for (String id : ImRooms.names(call.param("ids", ""))) {
                if (added.toList().contains(Long.parseLong(id))) {
                    sorted.put(Long.parseLong(id));
                }
            }
            for (Object id : added) {
                if (!sorted.toList().contains(id)) {
                    sorted.put(id);
                }
            }
            mine(call.state, Im.imUser(call)).put("packets", sorted);
            return Http.ok();
        });
        // The user's own stickers (pictures the user added).
        http.on("chat", "business/user/face/list", call -> Http.ok(new JSONObject().put("list", mine(call.state, Im.imUser(call)).getJSONArray("faces"))));
        http.on("chat", "business/user/face/add", call -> {
            if (call.files().isEmpty()) {
                return Http.refusal(1, "没有图片");
            }
            State.StoredFile file = call.files().values().iterator().next();
            JSONObject face = new JSONObject().put("id", call.state.nextId()).put("remark", call.param("remark", "")).put("url", call.fileUrl(file));
            mine(call.state, Im.imUser(call)).getJSONArray("faces").put(face);
            return Http.ok(face);
        });
        http.on("chat", "business/user/face/delete", call -> {
            JSONArray faces = mine(call.state, Im.imUser(call)).getJSONArray("faces");
            for (int i = faces.length() - 1; i >= 0; i--) {
                if (ImRooms.names(call.param("ids", "")).contains(String.valueOf(faces.getJSONObject(i).getLong("id")))) {
                    faces.remove(i);
                }
            }
            return Http.ok();
        });
        http.on("chat", "business/user/face/sort", call -> {
            JSONArray faces = mine(call.state, Im.imUser(call)).getJSONArray("faces");
            JSONArray sorted = new JSONArray();
            for (String id : ImRooms.names(call.param("ids", ""))) {
                for (Object face : faces) {
                    if (String.valueOf(((JSONObject) face).getLong("id")).equals(id)) {
                        sorted.put(face);
                    }
                }
            }
            for (Object face : faces) {
                if (!ImRooms.names(call.param("ids", "")).contains(String.valueOf(((JSONObject) face).getLong("id")))) {
                    sorted.put(face);
                }
            }
            mine(call.state, Im.imUser(call)).put("faces", sorted);
            return Http.ok();
        });
        // Who read a message of the caller's (its readers' names and times).
        http.on("chat", "business/user/message/reader/list", call -> {
            JSONArray readers = new JSONArray();
            for (Map.Entry<String, Long> reader : ZenmetoIq.readers(call.param("stanzaId", "")).entrySet()) {
                JSONObject user = call.state.userByImUser(reader.getKey());
                readers.put(new JSONObject().put("headUrl", Im.avatar(call, user)).put("nickName", user.getString("real_name")).put("readTime", reader.getValue()));
            }
            return Http.ok().put("readerList", readers.toString());
        });
        // One message sent by the chat server to many chats at once, on the caller's behalf.
        http.on("chat", "outer/business/user/chat/sendbatch", call -> {
            String me = Im.imUser(call);
            JSONObject extendData = new JSONObject(call.param("content", "{}"));
            String body = call.param("shortContent", "");
            for (String to : ImRooms.names(call.param("toImUserNames", ""))) {
                Xmpp.chat(call.state, me, to, body, new JSONObject(extendData.toString()).put("create_time", System.currentTimeMillis()));
            }
            java.util.List<String> notSent = new java.util.ArrayList<>();
            for (String id : ImRooms.names(call.param("toImRoomIds", ""))) {
                JSONObject room = ImRooms.room(call.state, id);
                if (room == null || !Im.isMember(room, me) || Im.isSilenced(room, me)) {
                    notSent.add(room == null ? id : room.getString("im_room_name"));
                } else {
                    Muc.tell(call.state, room, me, body, new JSONObject(extendData.toString()).put("create_time", System.currentTimeMillis()));
                }
            }
            return Http.ok().put("notSendImRoomName", String.join(",", notSent));
        });
        // The enterprise's orders to clear chat history on the user's devices (clear_chat_msg), and each device's report.
        http.on("chat", "business/user/msg/clear/list", call -> {
            JSONArray commands = new JSONArray();
            for (Object item : call.state.list("im", "clear_commands")) {
                JSONObject command = (JSONObject) item;
                if (command.getString("im_user").equals(Im.imUser(call)) && !command.optJSONArray("done", new JSONArray()).toList().contains(call.param("device_id"))) {
                    commands.put(command);
                }
            }
            return Http.ok().put("chatserverId", String.valueOf(call.state.enterprise(call.domain).getLong("id"))).put("muc_name", Muc.CONFERENCE)
                    .put("cmd_list", commands);
        });
        http.on("chat", "business/user/msg/clear/report", call -> {
            for (Object item : call.state.list("im", "clear_commands")) {
                JSONObject command = (JSONObject) item;
                if (String.valueOf(command.optLong("req_id")).equals(call.param("req_id"))) {
                    command.put("done", command.optJSONArray("done", new JSONArray()).put(call.param("device_id", "")));
                }
            }
            return Http.ok();
        });
        // Chatlets: the simple ones (their pages and icons on the chat host), the complex and native ones' descriptors
        // (cache host, icons under their id): the ones the user chose for the chats' menu in their order (Office's
        // chatlet/save keeps the one choice, whatever the field), else all.
        http.on("chat", "business/user/chatlet/list2", call -> {
            JSONArray chosen = Office.chatletChoice(call.state, Im.imUser(call));
            JSONArray simple = new JSONArray();
            for (Object item : call.state.list("im", "chatlets")) {
                JSONObject chatlet = new JSONObject(item.toString());
                simple.put(chatlet.put("url", call.enterpriseUrl("chat", call.domain) + chatlet.remove("path")));
            }
            JSONArray descriptors = call.state.list("im", "access_descriptors");
            if (chosen != null) {
                JSONArray mine = new JSONArray();
                JSONArray mineSimple = new JSONArray();
                for (Object choice : chosen) {
                    String id = ((JSONObject) choice).optString("chatlet_id");
                    for (Object item : descriptors) {
                        if (id.equals(((JSONObject) item).getString("id"))) {
                            mine.put(item);
                        }
                    }
                    for (Object item : simple) {
                        if (id.equals(String.valueOf(((JSONObject) item).getLong("id")))) {
                            mineSimple.put(item);
                        }
                    }
                }
                descriptors = mine;
                simple = mineSimple;
            }
            return Http.ok(new JSONObject().put("userChatletListData", simple).put("accessDescriptors", descriptors)
                    .put("chatletUserModels", chosen == null ? new JSONArray() : chosen));
        });
        for (Object item : http.state.list("im", "access_descriptors")) {
            JSONObject descriptor = (JSONObject) item;
            if (descriptor.has("icon")) {
                http.on("cache", descriptor.getString("id"), call -> placeholder(call.state, descriptor.getLong("icon_id"), descriptor.getString("color")), true);
            }
        }
        http.on("chat", "chatlet", call -> {
            for (Object item : call.state.list("im", "chatlets")) {
                JSONObject chatlet = (JSONObject) item;
                if (call.rest.equals(chatlet.getLong("id") + "/icon.png")) {
                    return placeholder(call.state, chatlet.getLong("id"), chatlet.getString("color"));
                } else if (call.rest.startsWith(chatlet.getLong("id") + "/")) {
                    return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                            .setBody("<html><body><h3>" + chatlet.getString("name") + "</h3></body></html>");
                }
            }
            return null;
        }, true);
        http.on("cache", "business/chatletx/list", call -> {
            JSONArray descriptors = new JSONArray();
            for (Object item : call.state.list("im", "access_descriptors")) {
                if (call.param("id") == null || ((JSONObject) item).getString("id").equals(call.param("id"))) {
                    descriptors.put(item);
                }
            }
            return Http.ok().put("accessDescriptors", descriptors);
        });
        // Cloud print: the enterprise's printers (data.json), approvers, the file to print and the print job.
        http.on("cloudprint", "printer/list", call -> {
            JSONObject printers = new JSONObject().put("publicPrinter", new JSONArray()).put("sharedPrinter", new JSONArray());
            for (Object item : call.state.list("im", "printers")) {
                JSONObject printer = (JSONObject) item;
                if (printer.getString("domain").equals(call.domain)) {
                    printers.getJSONArray(printer.optBoolean("shared") ? "sharedPrinter" : "publicPrinter")
                            .put(new JSONObject().put("name", printer.getString("name")).put("identity", printer.getString("identity")));
                }
            }
            return print(printers);
        });
        http.on("cloudprint", "approval/status", call -> print(new JSONObject().put("configValue", approvers(call).length() > 0 ? "1" : "0")));
        http.on("cloudprint", "approval/user/list", call -> print(approvers(call)));
        http.on("cloudprint", "file/upload", call -> call.file("file") == null ? print(null).put("code", 400).put("message", "没有文件")
                : print(new JSONObject().put("filePath", call.fileUrl(call.file("file")))));
        http.on("cloudprint", "print/work/add", call -> {
            JSONObject job = call.json();
            if (job.optString("printerIdentity").isEmpty() || job.optString("filePath").isEmpty()) {
                return print(null).put("code", 400).put("message", "打印参数不全");
            }
            long id = call.state.nextId();
            String approver = job.optString("approvalUserXhNumber");
            boolean approval = !approver.isEmpty();
            call.state.list("im", "print_jobs").put(new JSONObject(job.toString()).put("id", id).put("domain", call.domain)
                    .put("status", approval ? "waiting_approval" : "printing").put("createTime", String.valueOf(System.currentTimeMillis())));
            // Times as the app shows them (it cuts the seconds off "yyyy-MM-dd HH:mm:ss"); status 50: awaiting approval, 10: awaiting print.
            String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
            JSONObject notice = new JSONObject().put("createTime", now).put("updateTime", now)
                    .put("fileName", job.optString("fileName")).put("printerActivityId", String.valueOf(id));
            String user = job.optString("xhNumber");
            if (approval) {
                // The approver is asked (print_approval_status), the user told the job waits.
                Xmpp.chat(call.state, user, approver, "[打印审批]" + job.optString("fileName"), new JSONObject().put("type", "print_approval_status")
                        .put("data-type", "print_approval_status").put("create_time", System.currentTimeMillis()).put("data", new JSONObject(notice.toString()).put("status", "50")));
            }
            // The print service tells the user how the job stands (print_notice).
            Xmpp.chat(call.state, "admin", user, "[打印]" + job.optString("fileName"), new JSONObject().put("type", "print_notice").put("data-type", "print_notice")
                    .put("create_time", System.currentTimeMillis()).put("data", notice.put("status", approval ? "50" : "10")));
            return print(new JSONObject().put("id", id));
        });
        // YesPMP's project assistant: the user's settings (portal), and its messages (YesPMP's own host, success code 1).
        http.on("", "hottub/yespmp/setting/get", call -> call.user() == null ? Http.refusal(1, "token无效") : Http.ok(yespmp(call)));
        http.on("", "hottub/yespmp/setting/save", call -> {
            if (call.user() == null) {
                return Http.refusal(1, "token无效");
            }
            for (String key : new String[]{"top", "disturb", "cipherText"}) {
                if (call.param(key) != null) {
                    yespmp(call).put(key, Boolean.parseBoolean(call.param(key)));
                }
            }
            assistantChanged(Im.imUserIn(call.state, call.user(), call.session().getString("domain")), "yespmp_assistant");
            return Http.ok();
        });
        http.on("yespmp", "YespmpWeb/getUserMessage", call -> {
            JSONObject session = call.state.session(call.param("xhToken"));
            if (session == null) {
                return Http.refusal(2, "token无效");
            }
            String imUser = Im.imUserIn(call.state, call.state.user(session.get("uid")), session.getString("domain"));
            JSONArray list = new JSONArray();
            int unread = 0;
            long before = call.longParam("id", 0);
            for (int i = call.state.list("im", "yespmp_messages").length() - 1; i >= 0; i--) {
                JSONObject message = call.state.list("im", "yespmp_messages").getJSONObject(i);
                if (message.getString("im_user").equals(imUser) && !message.optBoolean("deleted")) {
                    unread += message.optBoolean("read") ? 0 : 1;
                    if ((before <= 0 || message.getLong("id") < before) && list.length() < call.longParam("pageSize", 20)) {
                        list.put(new JSONObject().put("id", message.getLong("id")).put("messageId", String.valueOf(message.getLong("id")))
                                .put("gmtCreated", message.getString("created")).put("gmtCreatedStamp", message.getLong("created_at") / 1000)
                                .put("isRead", message.optBoolean("read") ? 1 : 0).put("url", message.optString("url")).put("title", message.getString("title"))
                                .put("content", message.getString("content")));
                    }
                }
            }
            return new JSONObject().put("code", 1).put("message", "ok").put("data", new JSONObject().put("pageSize", call.longParam("pageSize", 20))
                    .put("count", list.length()).put("unReadCount", unread).put("list", list));
        });
        http.on("yespmp", "YespmpWeb/userMessageRead", call -> {
            for (Object item : call.state.list("im", "yespmp_messages")) {
                if (String.valueOf(((JSONObject) item).getLong("id")).equals(call.param("messageId"))) {
                    ((JSONObject) item).put("read", true);
                    assistantChanged(((JSONObject) item).getString("im_user"), "yespmp_assistant");
                }
            }
            return new JSONObject().put("code", 1).put("message", "ok");
        });
        http.on("yespmp", "YespmpWeb/deleteAssistant", call -> {
            JSONObject session = call.state.session(call.param("xhToken"));
            if (session == null) {
                return Http.refusal(2, "token无效");
            }
            String imUser = Im.imUserIn(call.state, call.state.user(session.get("uid")), session.getString("domain"));
            for (Object item : call.state.list("im", "yespmp_messages")) {
                if (((JSONObject) item).getString("im_user").equals(imUser)) {
                    ((JSONObject) item).put("deleted", true);
                }
            }
            assistantChanged(imUser, "yespmp_assistant_delete");
            return new JSONObject().put("code", 1).put("message", "ok");
        });
        // The reports: screenshots taken in chats, and the bonus events of the point server.
        http.on("chat", "business/user/statistics/report/screenshot", call -> {
            call.state.list("im", "screenshots").put(new JSONObject().put("im_user", Im.imUser(call)).put("type", call.longParam("type", 0))
                    .put("description", call.param("description", "")).put("time", call.param("time", "")));
            return Http.ok();
        });
        http.on("point", "bonus/api/open/event/send.json", call -> {
            call.state.list("im", "bonus_events").put(new JSONObject().put("msgId", call.param("msgId", "")).put("imUserName", call.param("imUserName", ""))
                    .put("productCode", call.param("productCode", "")).put("eventCode", call.param("eventCode", "")).put("value", call.param("value", "1"))
                    .put("dateTime", call.param("dateTime", "")).put("domain", call.domain));
            return Http.ok();
        });
    }

    /** The user's settings of YesPMP's assistant (top, disturb, cipherText). */
    private static JSONObject yespmp(Call call) {
        String imUser = Im.imUser(call);
        JSONObject mine = mine(call.state, imUser);
        if (!mine.has("yespmp")) {
            mine.put("yespmp", new JSONObject().put("top", false).put("disturb", false).put("cipherText", false));
        }
        return mine.getJSONObject("yespmp");
    }

    /** The cloud print server's answer (its code of success is 200). */
    private static JSONObject print(Object data) {
        return new JSONObject().put("code", 200).put("message", "ok").put("data", data == null ? JSONObject.NULL : data);
    }

    /** The approvers of the caller's prints: the enterprise's print approvers other than the caller. */
    private static JSONArray approvers(Call call) {
        JSONArray approvers = new JSONArray();
        for (Object item : call.state.list("im", "print_approvers")) {
            String imUser = (String) item;
            JSONObject user = call.state.userByImUser(imUser);
            if (user != null && call.domain.equals(call.state.domainOfImUser(imUser)) && !imUser.equals(call.param("xhNumber"))) {
                approvers.put(new JSONObject().put("name", user.getString("real_name")).put("xhNumber", imUser));
            }
        }
        return approvers;
    }

    private static JSONObject find(State state, long id) {
        for (Object item : state.list("im", "sticker_packets")) {
            if (((JSONObject) item).getLong("id") == id) {
                return (JSONObject) item;
            }
        }
        return null;
    }

    /** The user's own state: the sticker packets added (ids, in order), the user's own stickers, other settings. */
    private static JSONObject mine(State state, String imUser) {
        for (Object item : state.list("im", "user_state")) {
            if (((JSONObject) item).getString("im_user").equals(imUser)) {
                return (JSONObject) item;
            }
        }
        JSONObject mine = new JSONObject().put("im_user", imUser).put("packets", new JSONArray()).put("faces", new JSONArray());
        state.list("im", "user_state").put(mine);
        return mine;
    }

    private static JSONArray added(Call call) {
        return mine(call.state, Im.imUser(call)).getJSONArray("packets");
    }

    private static JSONArray mine(Call call) throws IOException {
        JSONArray list = new JSONArray();
        for (Object id : added(call)) {
            JSONObject packet = find(call.state, ((Number) id).longValue());
            if (packet != null) {
                list.put(packet(call, packet, false));
            }
        }
        return list;
    }

    /** A packet as the shop shows it: its name, its cover (its first sticker) and, in detail, its stickers. */
    private static JSONObject packet(Call call, JSONObject packet, boolean detail) throws IOException {
        JSONArray stickers = new JSONArray();
        for (Object item : packet.getJSONArray("stickers")) {
            JSONObject sticker = (JSONObject) item;
            stickers.put(new JSONObject().put("stickerId", sticker.getLong("id")).put("stickerName", sticker.getString("name"))
                    .put("stickerUrl", picture(call, sticker)));
        }
        JSONObject answer = new JSONObject().put("stickerPkgId", packet.getLong("id")).put("stickerPkgName", packet.getString("name"))
                .put("stickerPkgUrl", stickers.getJSONObject(0).getString("stickerUrl")).put("stickerPkgCreateTime", packet.optString("created_at"))
                .put("stickerPkgUpdateTime", packet.optString("created_at")).put("stickerState", true)
                .put("userIsAdd", added(call).toList().contains(packet.getLong("id")));
        return detail ? answer.put("stickerList", stickers) : answer;
    }

    /** The address of the sticker's picture, made on first use. */
    private static String picture(Call call, JSONObject sticker) throws IOException {
        return call.fileUrl(placeholder(call.state, sticker.getLong("id"), sticker.getString("color")));
    }

    /** A plain placeholder picture in the colour (a sticker's, a chatlet's or a grade's icon), made once for the id. */
    static State.StoredFile placeholder(State state, long id, String color) throws IOException {
        String key = String.valueOf(id);
        if (!PICTURES.containsKey(key)) {
            BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(Color.WHITE);
            graphics.fillRect(0, 0, 120, 120);
            graphics.setColor(Color.decode(color));
            graphics.fillOval(10, 10, 100, 100);
            graphics.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            PICTURES.put(key, state.putFile(key + ".png", "image/png", png.toByteArray()));
        }
        return PICTURES.get(key);
    }

    /** Tells the user's devices that the YesPMP assistant changed (an operation headline: refresh it, or drop it once deleted). */
    private static void assistantChanged(String imUser, String type) {
        Xmpp.server.deliverTo(imUser, Xmpp.server.headline(imUser + "@" + Xmpp.DOMAIN, new JSONObject().put("type", "operation").put("data-type", "operation")
                .put("create_time", System.currentTimeMillis()).put("data", new JSONObject().put("type", type))));
    }

    private ImMore() {
    }
}
