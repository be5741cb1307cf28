/*
 * Reads push-message fields out of four carriers: a string Map, a Bundle, a JSONObject, and an
 * Intent whose data URI holds the fields as query parameters. Each field has one static getter per
 * carrier. The getters share only the key constants and keep no state between calls. Reference id
 * and type first try their short key and then fall back to a deprecated long key. Missing values
 * come back differently by field: the d, t, rt and v getters give an empty string, routes give
 * null, and type and chat server id give 0.
 */
package zenmeto.cn.xiaohui.push;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lanvalor.xhcommonlib.utils.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushParam {
    private static final String TAG = "PushParam";
    public static final String CHAT_SERVER_ID = "c";
    public static final String TYPE = "T";
    /**
     * Read only when the short TYPE key yields no number, so payloads that still carry the long
     * key keep working.
     */
    @Deprecated
    public static final String BZ_TYPE = "zenmeto_business_type";

    public static final String BZ_REF_ID = "rd";
    /**
     * Fallback for BZ_REF_ID, consulted only when the short key gives nothing.
     */
    @Deprecated
    public static final String BZ_REF_ID_D = "zenmeto_business_ref_id";


    public static final String ROUTE = "route";

    public static final String MESSAGE = "message";


    /**
     * Pass-through values whose getters turn an absent key into an empty string, never null.
     */
    public static final String PARAM_T = "t";
    public static final String PARAM_RT = "rt";
    public static final String PARAM_V = "v";
    public static final String PARAM_D = "d";


    /**
     * Returns the short-key value, else the deprecated-key value, else null. An empty string under
     * the short key is kept and does not trigger the fallback.
     */
    public static String getRefId(Map<String, String> map) {
        String refId = map.get(BZ_REF_ID);
        if (refId == null) {
            refId = map.get(BZ_REF_ID_D);
        }
        return refId;
    }

    /**
     * Same fallback order as the Map variant. Bundle.getString also yields null when the key holds
     * a non-String value, which then falls through to the deprecated key.
     */
    public static String getRefId(Bundle map) {
        String refId = map.getString(BZ_REF_ID);
        if (refId == null) {
            refId = map.getString(BZ_REF_ID_D);
        }
        return refId;
    }

    public static String getParamD(Bundle map) {
        String paramD = map.getString(PARAM_D);
        // Absent key becomes an empty string, so callers never have to null-check this field.
        paramD =paramD == null?"":paramD;
        return paramD;
    }
    public static String getParamD(Map<String, String> map) {
        String paramD = map.get(PARAM_D);
        paramD =paramD == null?"":paramD;
        return paramD;
    }
    /**
     * Reads from the query string of the intent's data URI, e.g. a URI ending in ?d=abc gives abc.
     * An intent with no data URI logs an error and gives an empty string.
     */
    public static String getParamD(Intent intent) {

        Uri uri = intent.getData();
        if (null == uri) {
            Log.e(TAG, "get refId failed");
            return "";
        }
        String paramd = uri.getQueryParameter(PARAM_D);
        paramd =paramd == null?"":paramd;
        return paramd;
    }


    /**
     * getString throws when the key is missing, and the empty catch leaves the initial empty
     * string as the result.
     */
    public static String getParamD(JSONObject extrasJson) {
        String paramD = "";
        try {
            paramD = extrasJson.getString(PARAM_D);
        } catch (JSONException e) {

        }
        return paramD;
    }


    /**
     * Unlike the Map and Bundle variants, this never returns null: optString gives an empty string
     * when the deprecated key is also absent.
     */
    public static String getRefId(JSONObject extrasJson) {
        String refId = "";
        try {
            refId = extrasJson.getString(BZ_REF_ID);
        } catch (JSONException e) {
            refId = extrasJson.optString(BZ_REF_ID_D);
        }
        return refId;
    }

    /**
     * Gives an empty string when the intent has no data URI, but null when the URI has neither
     * query key.
     */
    public static String getRefId(Intent intent) {
        Uri uri = intent.getData();
        if (null == uri) {
            Log.e(TAG, "get refId failed");
            return "";
        }
        String refId = uri.getQueryParameter(BZ_REF_ID);
        if (refId == null) {
            refId = uri.getQueryParameter(BZ_REF_ID_D);
        }
        return refId;
    }

    /**
     * Returns null when the route key is absent.
     */
    public static String getRoute(Map<String, String> map) {
        String route = null;
        try {
            route = map.get(ROUTE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return route;
    }

    public static String getRoute(Intent intent) {
        Uri uri = intent.getData();
        if (null == uri) {
            Log.e(TAG, "get route failed");
            return null;
        }
        String route = null;
        try {
            route = uri.getQueryParameter(ROUTE);
        } catch (Exception e) {

        }
        return route;
    }

    /**
     * Bundle.getString gives null both for an absent key and for a non-String value.
     */
    public static String getRoute(Bundle map) {
        String route = null;
        try {
            route = map.getString(ROUTE);
        } catch (Exception e) {

        }
        return route;
    }

    /**
     * A missing key lands in the JSONException branch, which prints a stack trace and leaves route
     * null.
     */
    public static String getRoute(JSONObject extrasJson) {
        String route = null;
        try {
            route = extrasJson.getString(ROUTE);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        return route;
    }


    /**
     * Parses T first. Integer.valueOf throws NumberFormatException for null as well as for
     * non-numeric text, so a missing key and a bad value both fall back to the deprecated key.
     * E.g. T "x" with zenmeto_business_type "3" gives 3; if both fail the result is 0,
     * PUSH_TYPE_DEFAULT.
     */
    public static
    @PushType
    int getType(Map<String, String> map) {
        try {
            String type = map.get(TYPE);
            return Integer.valueOf(type);
        } catch (NumberFormatException e) {

        }
        String type = map.get(BZ_TYPE);
        try {
            return Integer.valueOf(type);
        } catch (NumberFormatException e) {
            Log.e(TAG, "get type failed");
            return 0;
        }
    }

    /**
     * Same two-step parse as the Map variant. A key holding a non-String value reads as null and
     * so counts as missing.
     */
    public static
    @PushType
    int getType(Bundle map) {
        try {
            String type = map.getString(TYPE);
            return Integer.valueOf(type);
        } catch (NumberFormatException e) {
        }
        String type = map.getString(BZ_TYPE);
        try {
            return Integer.valueOf(type);
        } catch (NumberFormatException e) {
            Log.e(TAG, "get type failed");
            return 0;
        }
    }


    /**
     * getInt also accepts numeric strings such as "2". On failure, optInt reads the deprecated key
     * and gives 0 when it is missing or not numeric, without logging.
     */
    public static
    @PushType
    int getType(JSONObject extrasJson) {
        int type;
        try {
            type = extrasJson.getInt(TYPE);
        } catch (JSONException e) {
            type = extrasJson.optInt(BZ_TYPE);
        }
        return type;
    }

    public static
    @PushType
    int getType(Intent intent) {
        Uri uri = intent.getData();
        if (null == uri) {
            Log.e(TAG, "get type failed");
            return 0;
        }

        String typeStr = null;
        try {
            typeStr = uri.getQueryParameter(TYPE);
            // parseInt(null) also throws NumberFormatException, so an absent T parameter reaches
            // the deprecated-key branch.
            return Integer.parseInt(typeStr);
        } catch (NumberFormatException e) {
            typeStr = uri.getQueryParameter(BZ_TYPE);
            try {
                return Integer.valueOf(typeStr);
            } catch (NumberFormatException ex) {
                Log.e(TAG, "get type failed", ex);
                return 0;
            }
        }
    }


    /**
     * Returns 0 and logs the exception when the c key is absent or not an integer; this field has
     * no deprecated fallback key.
     */
    public static int getChatServerId(Map<String, String> map) {
        try {
            String chatServerId = map.get(CHAT_SERVER_ID);
            return Integer.valueOf(chatServerId);
        } catch (NumberFormatException e) {
            Log.e(TAG, "getChatServerId failed", e);
            return 0;
        }
    }

    public static int getChatServerId(Bundle map) {
        try {
            String chatServerId = map.getString(CHAT_SERVER_ID);
            return Integer.valueOf(chatServerId);
        } catch (NumberFormatException e) {
            Log.e(TAG, "getChatServerId failed", e);
            return 0;
        }
    }

    public static int getChatServerId(JSONObject extrasJson) {
        try {
            // getInt throws JSONException for a missing or non-numeric value, which maps to 0.
            return extrasJson.getInt(CHAT_SERVER_ID);
        } catch (JSONException e) {
            Log.e(TAG, "getChatServerId failed", e);
            return 0;
        }
    }

    public static int getChatServerId(Intent intent) {
        Uri uri = intent.getData();
        if (null == uri) {
            Log.e(TAG, "getChatServerId failed");
            return 0;
        }
        try {
            String chatServerId = uri.getQueryParameter(CHAT_SERVER_ID);
            return Integer.parseInt(chatServerId);
        } catch (NumberFormatException e) {
            Log.e(TAG, "getChatServerId failed", e);
            return 0;
        }
    }


    /**
     * Returns the decoded message query parameter, or null when the URI has no such parameter.
     * Only a missing URI or a thrown exception gives an empty string.
     */
    public static String getMessage(Intent intent) {

        Uri uri = intent.getData();
        intent.getExtras();
        if (null == uri) {
            Log.e(TAG, "getmessage failed");
            return "";
        }
        try {
            return uri.getQueryParameter(MESSAGE);
        } catch (Exception e) {
            Log.e(TAG, "getmessage failed", e);
            return "";
        }
    }

    /**
     * Same empty-string-on-absent rule as getParamD, applied to the t key.
     */
    public static String getParamT(Bundle map) {
        String paramD = map.getString(PARAM_T);
        paramD =paramD == null?"":paramD;
        return paramD;
    }
    public static String getParamT(Map<String, String> map) {
        String paramD = map.get(PARAM_T);
        paramD =paramD == null?"":paramD;
        return paramD;
    }
    public static String getParamT(Intent intent) {

        Uri uri = intent.getData();
        if (null == uri) {
            Log.e(TAG, "get refId failed");
            return "";
        }
        String paramd = uri.getQueryParameter(PARAM_T);
        paramd =paramd == null?"":paramd;
        return paramd;
    }


    public static String getParamT(JSONObject extrasJson) {
        String paramD = "";
        try {
            paramD = extrasJson.getString(PARAM_T);
        } catch (JSONException e) {

        }
        return paramD;
    }


    /**
     * The rt key is handled exactly like t and d across all four carriers.
     */
    public static String getParamRT(Bundle map) {
        String paramD = map.getString(PARAM_RT);
        paramD =paramD == null?"":paramD;
        return paramD;
    }
    public static String getParamRT(Map<String, String> map) {
        String paramD = map.get(PARAM_RT);
        paramD =paramD == null?"":paramD;
        return paramD;
    }
    public static String getParamRT(Intent intent) {

        Uri uri = intent.getData();
        if (null == uri) {
            Log.e(TAG, "get refId failed");
            return "";
        }
        String paramd = uri.getQueryParameter(PARAM_RT);
        paramd =paramd == null?"":paramd;
        return paramd;
    }

    public static String getParamRT(JSONObject extrasJson) {
        String paramD = "";
        try {
            paramD = extrasJson.getString(PARAM_RT);
        } catch (JSONException e) {

        }
        return paramD;
    }



    public static String getParamV(Bundle map) {
        String paramV = map.getString(PARAM_V);
        paramV =paramV == null?"":paramV;
        return paramV;
    }
    public static String getParamV(Map<String, String> map) {
        String paramV = map.get(PARAM_V);
        paramV =paramV == null?"":paramV;
        return paramV;
    }
    public static String getParamV(Intent intent) {

        Uri uri = intent.getData();
        if (null == uri) {
            Log.e(TAG, "get refId failed");
            return "";
        }
        String paramV = uri.getQueryParameter(PARAM_V);
        paramV =paramV == null?"":paramV;
        return paramV;
    }


    /**
     * A missing v key leaves the empty string that was set before the try.
     */
    public static String getParamV(JSONObject extrasJson) {
        String paramV = "";
        try {
            paramV = extrasJson.getString(PARAM_V);
        } catch (JSONException e) {

        }
        return paramV;
    }

}
