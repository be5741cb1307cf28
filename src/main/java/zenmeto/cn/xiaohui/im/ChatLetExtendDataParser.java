/*
 * Builds JSON extras for chatlet messages, either as a string or as a JSONObject. Each builder
 * writes create_time and mobile_create_time from the caller's time, client_create_time from the
 * device clock, and a matching data-type and type pair. It then adds optional chatlet-data,
 * request or response data, and caller-supplied top-level keys. A JSONException is logged, and the
 * object built so far is still returned. One shared instance is exposed through getInstance and
 * holds no per-call state.
 */
package zenmeto.cn.xiaohui.im;

import com.lanvalor.xhcommonlib.utils.JSONUtil;
import com.lanvalor.xhcommonlib.utils.Log;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatLetExtendDataParser  {

    private static  String TAG = ChatLetExtendDataParser.class.getSimpleName();

    /**
     * Created eagerly when the class loads; getInstance always returns this same object.
     */
    private static  ChatLetExtendDataParser chatletExtendDataParser = new ChatLetExtendDataParser();


    public static ChatLetExtendDataParser getInstance (){
        return chatletExtendDataParser;
    }

    /**
     * Example: time 1000, chatLetId "c1", name "n", null maps and data give create_time 1000,
     * client_create_time set to now, mobile_create_time 1000, both type keys
     * "chatlet/third-party", and chatlet-data holding c1 and n. JSONObject.wrap turns reqMap into
     * a nested JSONObject.
     */
    public   String getSimpleChatLetExtras(Long time, JSONObject dataJson, Map<String, Serializable> reqMap, String chatLetId, String chatLetName) {
        JSONObject jsonObject = new JSONObject();
        try {
            // time is a Long, so put(String, Object) is chosen, and a null time removes the key
            // instead of storing null; the same applies to a null chatLetName below.
            jsonObject.put("create_time", time);
            jsonObject.put("client_create_time", System.currentTimeMillis());
            jsonObject.put("mobile_create_time", time);
            jsonObject.put("data-type", "chatlet/third-party");
            jsonObject.put("type", "chatlet/third-party");
            // chatlet-data is written only when an id is given; a non-null id with a null name
            // yields an object holding only chatlet-id.
            if (chatLetId != null) {
                JSONObject chatLetData = new JSONObject();
                chatLetData.put("chatlet-id", chatLetId);
                chatLetData.put("chatlet-name", chatLetName);
                jsonObject.put("chatlet-data", chatLetData);
            }
            if (reqMap != null && reqMap.size() > 0) {
                jsonObject.put("request-data", JSONObject.wrap(reqMap));
            }
            // The data object is nested only when it has at least one key, so an empty object is
            // left out like a null one.
            if (dataJson != null && dataJson.length() > 0) {
                jsonObject.put("data", dataJson);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);

        }
        return jsonObject.toString();
    }

    /**
     * Same timestamps as the simple builder but with type "Chatlet". reqMap goes through
     * JSONUtil.getJSON, and every baseData entry is copied to the top level last.
     */
    public  String getComplexChatLetExtras(Long time, Map<String, Object> reqMap, String chatLetId, String chatLetName, Map<String, Serializable> baseData) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("create_time", time);
            jsonObject.put("client_create_time", System.currentTimeMillis());
            jsonObject.put("mobile_create_time", time);
            jsonObject.put("data-type", "Chatlet");
            jsonObject.put("type", "Chatlet");
            if (chatLetId != null) {
                JSONObject chatLetData = new JSONObject();
                chatLetData.put("chatlet-id", chatLetId);
                chatLetData.put("chatlet-name", chatLetName);
                jsonObject.put("chatlet-data", chatLetData);
            }
            if (reqMap != null && reqMap.size() > 0) {
                JSONObject reqJson = JSONUtil.getJSON(reqMap);
                jsonObject.put("request-data", reqJson);
            }
            // baseData is applied after the fixed keys, so a matching key replaces them: baseData
            // {"type": "x"} leaves "type" as "x" in the result.
            if (baseData != null && baseData.size() > 0) {
                Iterator<String> keyItr = baseData.keySet().iterator();
                while (keyItr.hasNext()) {
                    String key = keyItr.next();
                    Serializable value = baseData.get(key);
                    jsonObject.put(key, value);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);

        }
        return jsonObject.toString();
    }

    /**
     * Matches the string overload minus request data, and returns the JSONObject itself so callers
     * can add keys before serializing.
     */
    public  JSONObject getComplexChatLetExtras(Long time, String chatLetId, String chatLetName, Map<String, Serializable> baseData) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("create_time", time);
            jsonObject.put("client_create_time", System.currentTimeMillis());
            jsonObject.put("mobile_create_time", time);
            jsonObject.put("data-type", "Chatlet");
            jsonObject.put("type", "Chatlet");
            if (chatLetId != null) {
                JSONObject chatLetData = new JSONObject();
                chatLetData.put("chatlet-id", chatLetId);
                chatLetData.put("chatlet-name", chatLetName);
                jsonObject.put("chatlet-data", chatLetData);
            }
            // As above, a baseData key that equals a fixed key such as create_time replaces the
            // value written earlier.
            if (baseData != null && baseData.size() > 0) {
                for (String key : baseData.keySet()) {
                    Serializable value = baseData.get(key);
                    jsonObject.put(key, value);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);

        }
        return jsonObject;
    }

    /**
     * Serializes the object from getVoiceChatLetMsgJsonExtra; the "" branch is only a guard, since
     * that builder always returns an object.
     */
    public  String getVoiceChatLetMsgExtras(Long time, Map<String, Object> reqMap, Map<String, Serializable> baseData) {
        JSONObject jsonObject = getVoiceChatLetMsgJsonExtra(time, reqMap, baseData);
        if (jsonObject != null) {
            return jsonObject.toString();
        }
        return "";
    }

    /**
     * Voice messages put the caller's map under "response-data", not "request-data", and always
     * write chatlet-data with a fixed Chinese name and an empty id.
     */
    public  JSONObject getVoiceChatLetMsgJsonExtra(Long time, Map<String, Object> reqMap, Map<String, Serializable> baseData) {
        JSONObject jsonObject = new JSONObject();
        JSONObject chatletData = new JSONObject();
        try {
            jsonObject.put("create_time", time);
            jsonObject.put("client_create_time", System.currentTimeMillis());
            jsonObject.put("mobile_create_time", time);
            jsonObject.put("data-type", "Chatlet");
            jsonObject.put("type", "Chatlet");
            if (reqMap != null && reqMap.size() > 0) {
                JSONObject reqJson = JSONUtil.getJSON(reqMap);
                jsonObject.put("response-data", reqJson);
            }
            chatletData.put("chatlet-name", "语音消息");
            chatletData.put("chatlet-id", "");
            jsonObject.put("chatlet-data", chatletData);

            // baseData is copied last, so a key such as chatlet-data or type in it replaces the
            // fixed value written above.
            if (baseData != null && baseData.size() > 0) {
                Iterator<String> keyItr = baseData.keySet().iterator();
                while (keyItr.hasNext()) {
                    String key = keyItr.next();
                    Serializable value = baseData.get(key);
                    jsonObject.put(key, value);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);

        }
        return jsonObject;
    }
}
