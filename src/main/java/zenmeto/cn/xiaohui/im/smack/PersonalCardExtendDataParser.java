/*
 * Builds the extras JSON string for a personal card message, stamping creation times and wrapping
 * the card data under "data".
 */
package zenmeto.cn.xiaohui.im.smack;

import com.lanvalor.xhcommonlib.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCardExtendDataParser {

    private static String TAG = "PersonalCardExtendDataParser";
    private static PersonalCardExtendDataParser parser = new PersonalCardExtendDataParser();

    public static PersonalCardExtendDataParser getInstance() {
        return parser;
    }

    public String getMessageExtras(Long mobileCreateTime, JSONObject extData) {
        JSONObject data = new JSONObject();
        try {
            // The same time is written under create_time and mobile_create_time, while
            // client_create_time is the device clock at the moment of the call. A null
            // mobileCreateTime leaves both keys out, because JSONObject.put with a null value
            // removes the key.
            data.put("create_time", mobileCreateTime);
            data.put("mobile_create_time", mobileCreateTime);
            data.put("client_create_time", System.currentTimeMillis());
            data.put("data-type", "card");
            data.put("data", extData);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return data.toString();
    }

}
