/*
 * Builds the JSON extend data attached to outgoing text-style messages. Each builder stamps
 * create_time and mobile_create_time with the given time and client_create_time with the device
 * clock. It then derives type and data-type from the message type and extData's type field, copies
 * in the baseData entries, and nests extData under data. getMessageExtras only serialises the
 * result of getMessageExtrasJson. getMessageExtrasPlus repeats the same steps with its inputs
 * bundled in TextExtendVarsData and can also mark robot targets.
 */
package zenmeto.cn.xiaohui.im.smack;

import com.lanvalor.xhcommonlib.utils.Log;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;

import org.json.JSONException;
import org.json.JSONObject;

public class TextExtendDataParser {
    private static String TAG = "TextExtendDataParser";
    /**
     * A shared instance created eagerly; it keeps no state between calls.
     */
    private static TextExtendDataParser textExtendDataParser = new TextExtendDataParser();

    public static TextExtendDataParser getInstance() {
        return textExtendDataParser;
    }

    public JSONObject getMessageExtrasJson(Long time, MessageType messageType, Map<String, Serializable> baseData, JSONObject extData) {
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("create_time", time);
            jsonObject.put("mobile_create_time", time);
            jsonObject.put("client_create_time", System.currentTimeMillis());
            // Without extData, neither type nor data-type is written.
            if (extData != null) {
                Object type = extData.opt("type");
                // A tip message type wins over anything in extData. A numeric type, for example 5,
                // maps to chatlet/cloudaccount. The listed strings other than pwd_cloud set only
                // data-type and leave type unset. Any other type, or a missing one, becomes text.
                if (MessageType.tip.equals(messageType)) {
                    jsonObject.put("type", "tip");
                    jsonObject.put("data-type", "tip");
                } else if (type instanceof Number) {
                    jsonObject.put("data-type", "chatlet/cloudaccount");
                    jsonObject.put("type", "chatlet/cloudaccount");
                } else if (type != null && type.equals("chatlet/third-party")) {
                    jsonObject.put("data-type", "chatlet/third-party");
                } else if (type != null && type.equals("backlog")) {
                    jsonObject.put("data-type", "backlog");
                } else if (type != null && type.equals("pending-task")) {
                    jsonObject.put("data-type", "pending-task");
                } else if (type != null && type.equals("richText")) {
                    jsonObject.put("data-type", "richText");
                } else if (type != null && type.equals("request")) {
                    jsonObject.put("data-type", "request");
                }  else if (type != null && type.equals("pwd_cloud")) {
                    jsonObject.put("type", "pwd_cloud");
                    jsonObject.put("data-type", "pwd_cloud");
                } else {
                    jsonObject.put("type", "text");
                    jsonObject.put("data-type", "text");
                }
            }
            // baseData is copied after the type keys. An entry with the same name, such as type or
            // create_time, therefore replaces the computed value.
            if (baseData != null) {
                Iterator<String> iterator = baseData.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    jsonObject.put(key, baseData.get(key));
                }
            }
            // data is written last, so it overrides any baseData entry named data. With org.json,
            // putting a null extData removes the key, so the result then has no data field.
            jsonObject.put("data", extData);

        } catch (JSONException e) {
            // On a JSON error, the partly filled object is still returned.
            Log.e(TAG, e.getMessage(), e);
        }
        return jsonObject;
    }


    public String getMessageExtras(Long time, MessageType messageType, Map<String, Serializable> baseData, JSONObject extData) {
        JSONObject jsonObject = getMessageExtrasJson(time, messageType, baseData, extData);
        return jsonObject.toString();
    }


    /**
     * Uses the same layout and type rules as getMessageExtrasJson, but reads the time, message
     * type and target from the bundled vars and returns a string.
     */
    public String getMessageExtrasPlus(TextExtendVarsData textExtendVarsData, Map<String, Serializable> baseData, JSONObject extData) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("create_time", textExtendVarsData.getTime());
            jsonObject.put("client_create_time", System.currentTimeMillis());
            jsonObject.put("mobile_create_time", textExtendVarsData.getTime());
            if (extData != null) {
                Object type = extData.opt("type");
                if (MessageType.tip.equals(textExtendVarsData.getMessageType())) {
                    jsonObject.put("type", "tip");
                    jsonObject.put("data-type", "tip");
                } else if (type instanceof Number) {
                    jsonObject.put("data-type", "chatlet/cloudaccount");
                    jsonObject.put("type", "chatlet/cloudaccount");
                } else if (type != null && type.equals("chatlet/third-party")) {
                    jsonObject.put("data-type", "chatlet/third-party");
                } else if (type != null && type.equals("backlog")) {
                    jsonObject.put("data-type", "backlog");
                } else if (type != null && type.equals("pending-task")) {
                    jsonObject.put("data-type", "pending-task");
                } else if (type != null && type.equals("richText")) {
                    jsonObject.put("data-type", "richText");
                } else if (type != null && type.equals("request")) {
                    jsonObject.put("data-type", "request");
                } else if (type != null && type.equals("pwd_cloud")) {
                    jsonObject.put("type", "pwd_cloud");
                    jsonObject.put("data-type", "pwd_cloud");
                } else {
                    jsonObject.put("type", "text");
                    jsonObject.put("data-type", "text");
                }
            }
            if (baseData != null) {
                Iterator<String> iterator = baseData.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    jsonObject.put(key, baseData.get(key));
                }
            }
            jsonObject.put("data", extData);
            // is_robot is added only when the current user has a robot name and the target address
            // starts with it. For example, robot name bot and target bot1@host add it; otherwise
            // the key is absent rather than false.
            String robotName = UserService.getInstance().getCurrentUser().getImRobotName();
            if (robotName != null && textExtendVarsData.getTargetAtDomain().startsWith(robotName)) {
                jsonObject.put("is_robot", true);
            }

        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return jsonObject.toString();
    }

}
