/*
 * Stand-in for each enterprise's chat server ("/chat/domain/") and the hosts beside it: the
 * sticker shop and the user's own stickers, chatlets, cloud print, YesPMP's assistant, the everyday
 * function list, and the reports the app sends (screenshots, bonus events).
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

import org.json.JSONArray;
import org.json.JSONObject;

/** The chat server's other IM calls, from the "im" block's lists. */
final class ImMore {
    /** The pictures of the shop's stickers, made once each (a plain placeholder in the sticker's colour). */
    private static final Map<String, State.StoredFile> PICTURES = new HashMap<>();

    static void register(Http http) {
        // The sticker shop (packets of data.json) and the packets each user added, in the user's order.
        http.on("chat", "business/user/sticker/pkg/list", call -> {
            JSONArray list = new JSONArray();
            for (Object item : Im.list(call.state, "sticker_packets")) {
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
            for (Object item : Im.list(call.state, "sticker_packets")) {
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
        // The reports: screenshots taken in chats, and the bonus events of the point server.
        http.on("chat", "business/user/statistics/report/screenshot", call -> {
            Im.list(call.state, "screenshots").put(new JSONObject().put("im_user", Im.imUser(call)).put("type", call.longParam("type", 0))
                    .put("description", call.param("description", "")).put("time", call.param("time", "")));
            return Http.ok();
        });
        http.on("point", "bonus/api/open/event/send.json", call -> {
            Im.list(call.state, "bonus_events").put(new JSONObject().put("msgId", call.param("msgId", "")).put("imUserName", call.param("imUserName", ""))
                    .put("productCode", call.param("productCode", "")).put("eventCode", call.param("eventCode", "")).put("value", call.param("value", "1"))
                    .put("dateTime", call.param("dateTime", "")).put("domain", call.domain));
            return Http.ok();
        });
    }

    private static JSONObject find(State state, long id) {
        for (Object item : Im.list(state, "sticker_packets")) {
            if (((JSONObject) item).getLong("id") == id) {
                return (JSONObject) item;
            }
        }
        return null;
    }

    /** The user's sticker state: the packets added (ids, in order) and the user's own stickers. */
    private static JSONObject mine(State state, String imUser) {
        for (Object item : Im.list(state, "my_stickers")) {
            if (((JSONObject) item).getString("im_user").equals(imUser)) {
                return (JSONObject) item;
            }
        }
        JSONObject mine = new JSONObject().put("im_user", imUser).put("packets", new JSONArray()).put("faces", new JSONArray());
        Im.list(state, "my_stickers").put(mine);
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
        String key = String.valueOf(sticker.getLong("id"));
        if (!PICTURES.containsKey(key)) {
            BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(Color.WHITE);
            graphics.fillRect(0, 0, 120, 120);
            graphics.setColor(Color.decode(sticker.getString("color")));
            graphics.fillOval(10, 10, 100, 100);
            graphics.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            PICTURES.put(key, call.state.putFile(key + ".png", "image/png", png.toByteArray()));
        }
        return call.fileUrl(PICTURES.get(key));
    }

    private ImMore() {
    }
}
