/*
 * A JSONObject, either parsed from a reply body or built from a code and message, that reads its
 * status code and message from whichever of several alternative keys holds a value, and treats
 * codes 0, 200 and 112 as success.
 */
package zenmeto.cn.xiaohui.xhnetlib.deprecated;

import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRestResponse extends JSONObject {

    public static final int RESPONSE_CODE_SUCCESS_0 = 0;
    public static final int RESPONSE_CODE_SUCCESS_200 = 200;
    public static final int RESPONSE_CODE_110 = 110;
    public static final int RESPONSE_CODE_401 = 401;
    public static final int RESPONSE_CODE_702 = 702;
    public static final int RESPONSE_CODE_612 = 612;

    public static final int RESPONSE_CODE_TOKEN_GOING_TO_EXPIRED_112 = 112; //馬上過期

    public static final int RESPONSE_CODE_117 = 117;
    public static final int RESPONSE_CODE_119 = 119;

    public static final String FORCE_OUT_TIP = "你的账号已在别处登录或登录信息已失效，请重新登录";
    private static final String[] CODE = new String[]{"code", "statusCode", "resCode"};
    /**
     * The order of both arrays matters: the first key that yields a non-default value wins.
     */
    private final static String[] MESSAGE = new String[]{"message", "resMessage", "resMsg", "description"};

    public JsonRestResponse(String body) throws JSONException {
        super(body);
        this.body = body;
    }

    /**
     * Writes under "code" and "message", so code() and message() read them back; getBody() stays
     * null for objects built this way.
     */
    public JsonRestResponse(int code, String message) {
        try {
            put(CODE[0], code);
            put(MESSAGE[0], message);
        } catch (Exception e) {
            Log.e("request", "creating JSONObject error!", e);
        }
    }

    private String body;

    /**
     * Tries each key with -1 as the fallback. Example: {"statusCode":5} has no "code", so -1
     * carries on and "statusCode" returns 5. A stored -1 is skipped the same way, and -1 comes
     * back when no key matches.
     */
    public Integer code() {
        int code = -1;
        for (String s : CODE) {
            code = optInt(s, code);
            if (code != -1) {
                return code;
            }
        }
        return code;
    }

    /**
     * Empty strings are skipped like missing keys, so an empty "message" falls through to
     * "resMessage".
     */
    public String message() {
        String message = "";
        for (String s : MESSAGE) {
            message = optString(s, message);
            if (!TextUtils.isEmpty(message)) {
                return message;
            }
        }
        return message;
    }

    /**
     * Code 112 counts as success, so a token near expiry does not fail the request.
     */
    public boolean isSuccess() {
        int code = code();
        return code == RESPONSE_CODE_SUCCESS_0 ||
                code == RESPONSE_CODE_SUCCESS_200 ||
                code == RESPONSE_CODE_TOKEN_GOING_TO_EXPIRED_112;
    }

    public String getBody() {
        return body;
    }
}
