/*
 * Stand-in for each enterprise's chat server ("/chat/domain/"): the files of chats (pictures,
 * voice, video and files uploaded, then served back by their address), files sent to a chat of
 * another enterprise, and the tips that a file was taken.
 */
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/** The chat server's file calls. */
final class ImFiles {
    static void register(Http http) {
        // Each uploaded part, by its part name: the file's kind, size and address (a picture's size too).
        http.on("chat", "chat/file/upload", call -> {
            JSONObject data = new JSONObject();
            for (Map.Entry<String, State.StoredFile> file : call.files().entrySet()) {
                data.put(file.getKey(), new JSONArray().put(describe(call, file.getValue())));
            }
            return Http.ok(data);
        });
        http.on("chat", "chat/file/deal", call -> call.file("file") == null ? Http.refusal(1, "没有文件") : Http.ok(describe(call, call.file("file"))));
        // Whether a kept file is served under that name (the last part of its address); else it is gone.
        http.on("chat", "chat/file/status", call -> {
            boolean exist = false;
            for (State.StoredFile file : call.state.files()) {
                exist |= call.fileUrl(file).endsWith("/" + call.param("fileName", ""));
            }
            return Http.ok(new JSONObject().put("fileName", call.param("fileName", "")).put("exist", exist).put("delete", !exist));
        });
        // How long the enterprise keeps chat files (none listed: kept for good).
        http.on("chat", "chat/file/getSaveConfig", call -> Http.ok().put("fileTypeConfigList", call.state.list("im", "save_config")));
        // A file sent to a chat in another enterprise of the user: the user's account there sends it.
        http.on("chat", "chat/cross/file/send", call -> {
            JSONObject target = call.state.enterprise(call.param("targetDomain", ""));
            JSONObject membership = target == null ? null : call.state.membership(call.user(), target.getString("domain"));
            if (membership == null) {
                return Http.refusal(1, "您不是该企业的成员");
            }
            State.StoredFile file = stored(call);
            if (file == null) {
                return Http.refusal(1, "文件不存在");
            }
            long now = System.currentTimeMillis();
            JSONObject extendData = new JSONObject().put("type", "crossFile").put("data-type", "crossFile").put("create_time", now)
                    .put("data", new JSONObject().put("fileId", Long.parseLong(file.id)).put("fileName", call.param("fileName", file.name))
                            .put("fileSize", file.bytes.length).put("fileType", call.param("fileType", "")).put("fromDomain", call.domain)
                            .put("fromDomainName", call.state.enterprise(call.domain).getString("name")));
            String from = membership.getString("im_user");
            String body = "[文件]" + call.param("fileName", file.name);
            if (!call.param("imUserName", "").isEmpty()) {
                Xmpp.chat(call.state, from, call.param("imUserName", "").replaceFirst("@.*", ""), body, extendData);
            } else {
                JSONObject room = Im.room(call.state, call.param("imRoomName", "").replaceFirst("@.*", ""));
                if (room == null || !Im.isMember(room, from)) {
                    return Http.refusal(1, "您不在该群中");
                }
                Muc.tell(call.state, room, from, body, extendData);
            }
            return Http.ok();
        });
        http.on("chat", "chat/cross/file/download", call -> {
            State.StoredFile file = call.state.file(call.param("fileId", ""));
            return file == null ? Http.refusal(1, "文件不存在") : file;
        });
        // A tip to the chat (someone took a file): sent from the caller to the user or the room.
        http.on("chat", "business/user/chat/sendTips", call -> {
            String me = Im.imUser(call);
            JSONObject extendData = new JSONObject().put("type", "tip").put("data-type", "tip").put("create_time", System.currentTimeMillis())
                    .put("data", new JSONObject().put("type", "file_tip").put("tip_type", call.longParam("type", 0)));
            JSONObject room = Im.room(call.state, call.param("im_room_name", ""));
            if (room != null) {
                Muc.tell(call.state, room, me, call.param("content", ""), extendData);
            } else {
                Xmpp.chat(call.state, me, call.param("send_to_im_user_name", "").replaceFirst("@.*", ""), call.param("content", ""), extendData);
            }
            return Http.ok();
        });
        // Speech to text is another machine's service, not rebuilt here.
        http.on("chat", "chat/audio/translate", call -> Http.refusal(1, "语音识别服务暂不可用"));
    }

    /** The kept file that the call's fileId or fileUrl names. */
    private static State.StoredFile stored(Call call) {
        State.StoredFile file = call.state.file(call.param("fileId", ""));
        String url = call.param("fileUrl", "");
        return file != null || !url.contains("/files/") ? file : call.state.file(url.substring(url.indexOf("/files/") + 7).split("/")[0]);
    }

    /** An uploaded file as the chat server describes it. */
    static JSONObject describe(Call call, State.StoredFile file) throws Exception {
        String extension = file.name.contains(".") ? file.name.substring(file.name.lastIndexOf('.') + 1).toLowerCase() : "";
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(file.bytes));
        String type = image != null ? "image" : String.valueOf(file.type).startsWith("video") || extension.equals("mp4") ? "video"
                : String.valueOf(file.type).startsWith("audio") || extension.equals("amr") || extension.equals("wav") ? "voice" : "file";
        JSONObject info = new JSONObject().put("type", type).put("subType", extension).put("name", file.name).put("size", file.bytes.length)
                .put("url", call.fileUrl(file)).put("file_id", Long.parseLong(file.id));
        if (image != null) {
            info.put("width", image.getWidth()).put("height", image.getHeight()).put("thumbWidth", image.getWidth()).put("thumbHeight", image.getHeight())
                    .put("thumbName", file.name).put("thumbUrl", call.fileUrl(file)).put("thumbSrcUrl", call.fileUrl(file));
        }
        return info;
    }

    private ImFiles() {
    }
}
