/*
 * Builds a fixed sample chatlet extend payload as a JSON string for testing. The top level carries
 * the chatlet name, type markers, a request-data object parsed from a literal, a response-data
 * object with a tip display and one link, and a chatlet-data block. If any step throws
 * JSONException, it is logged and the fields added so far are returned.
 */
package zenmeto.cn.xiaohui.im.chatlet;

import com.lanvalor.xhcommonlib.utils.Log;

import java.util.Date;

import zenmeto.cn.xiaohui.utils.SystemTimeService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtendDataMock {
    private static final String TAG = "ExtendDataMock";

    //mock test
    public static String getExtend() {
        JSONObject jsonObject = new JSONObject();
        Date time = new Date(SystemTimeService.getInstance().getAppccSystemTime());
        try {
            // The name is the synced app time in milliseconds, stored as a number rather than
            // text.
            jsonObject.put("chatlet-name", time.getTime());
            jsonObject.put("data-type", "Chatlet");
            jsonObject.put("type", "Chatlet");
            JSONObject reqData = new JSONObject("{\"path\":\"zenmeto.chatlet.example.RedPocket/noticeGet\",\"timestamp\":\"2018-02-06T12\ufffd\ufffd20.153+08:00\",\"method\":\"GET\",\"chatlet-id\":\"41b37953-61b5-448e-8980-3dd8d4aab235\",\"type\":\"notice\"}");
            JSONObject rspData = new JSONObject();
            JSONObject display = new JSONObject();
            display.put("content", "这个是提示");
            // The payload is stored as a JSON-encoded string, not a nested object, so a reader
            // must parse it a second time.
            display.put("payload","{\"bizId\":\"e0e0f6be8a1d493aae77970279ce2e0c\"}");
            JSONArray jsonArray = new JSONArray();
            JSONObject linkObj = new JSONObject();
            linkObj.put("text","提示");
            linkObj.put("label","listPocket");
            // The links array holds this single link entry.
            jsonArray.put(linkObj);
            display.put("links",jsonArray);
            display.put("status","Normal");
            display.put("type","tip");
            rspData.put("display",display);
            rspData.put("text","Done!");
            jsonObject.put("request-data", reqData);
            // The response pairs the tip display with a plain "Done!" text.
            jsonObject.put("response-data", rspData);
            JSONObject chatletData = new JSONObject("{\"chatlet-id\":\"41b37953-61b5-448e-8980-3dd8d4aab235\",\"chatlet-name\":\"积分红包\"}");
            jsonObject.put("chatlet-data",chatletData);
        } catch (JSONException e) {
            Log.e(TAG , e.getMessage(), e);
        }
        return jsonObject.toString();
    }

}
