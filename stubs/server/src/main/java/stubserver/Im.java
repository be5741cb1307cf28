/*
 * Stand-in for each enterprise's chat server ("/chat/domain/"): its IM calls (files, friends, the enterprise directory, rooms, stickers, announcements, customer service, chatlets, cloud print).
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** The chat server's IM calls. */
final class Im {
    static void register(Http http) {
    }

    /** The list of the given name in data.json's "im" block (made empty when it has none). */
    static JSONArray list(State state, String name) {
        JSONObject im = state.data.optJSONObject("im");
        if (im == null) {
            im = new JSONObject();
            state.data.put("im", im);
        }
        if (!im.has(name)) {
            im.put(name, new JSONArray());
        }
        return im.getJSONArray(name);
    }

    /** The room of the given XMPP name (im_room_name), or null. */
    static JSONObject room(State state, String imRoomName) {
        for (Object item : list(state, "rooms")) {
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

    static boolean isSilenced(JSONObject room, String imUser) {
        return room.optJSONArray("silence") != null && room.getJSONArray("silence").toList().contains(imUser);
    }

    private Im() {
    }
}
