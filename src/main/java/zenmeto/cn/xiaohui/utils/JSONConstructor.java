/*
 * Fluent builders for org.json objects and arrays, optionally seeded from existing JSON text.
 * Every failure, whether unparseable seed text or a rejected put, is logged and swallowed, so
 * callers always get a builder and build() never throws. Invalid seed text leaves the builder on
 * an empty container. build() hands out the builder's own instance, so further puts on the same
 * builder keep changing the object already returned.
 */
package zenmeto.cn.xiaohui.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanvalor.xhcommonlib.utils.Log;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json构造类
 */

public class JSONConstructor {

    private static String TAG = "JSONConstructor";

    public static Builder builder(String json) {
        return new Builder(json);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static ArrayBuilder arrayBuilder(String jsonArray) {
        return new ArrayBuilder(jsonArray);
    }

    public static ArrayBuilder arrayBuilder() {
        return new ArrayBuilder();
    }

    public static JSONObject emptyJson() {
        return new JSONObject();
    }

    public static class Builder {

        /**
         * Starts empty; the String constructor replaces it only on a successful parse, so text
         * such as "{x" keeps this empty object.
         */
        private JSONObject jsonObject = new JSONObject();

        private Builder() {
        }

        private Builder(String json) {
            if (TextUtils.isEmpty(json)) {
                jsonObject = new JSONObject();
            } else {
                try {
                    jsonObject = new JSONObject(json);
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }

        /**
         * On Android a null value removes the key instead of storing null, while a null key makes
         * put throw JSONException, which is only logged.
         */
        public Builder put(String key, String value) {
            try {
                jsonObject.put(key, value);
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
            }
            return this;
        }

        /**
         * The value is passed on as a plain Object; a non-finite Double such as NaN makes org.json
         * throw, which is logged and leaves the key unchanged.
         */
        public Builder put(String key, Serializable value) {
            try {
                jsonObject.put(key, value);
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
            }
            return this;
        }

        public Builder remove(String key){
            // A key that is not present is ignored, so removing twice is harmless.
            jsonObject.remove(key);
            return this;
        }

        public Builder put(String key, int value) {
            try {
                jsonObject.put(key, value);
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
            }
            return this;
        }

        public Builder put(String key, JSONObject value) {
            try {
                jsonObject.put(key, value);
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
            }
            return this;
        }

        public Builder put(String key, JSONArray jsonArray) {
            try {
                jsonObject.put(key, jsonArray);
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
            }
            return this;
        }

        @NonNull
        public JSONObject build() {
            return jsonObject;
        }
    }

    public static class ArrayBuilder {
        private JSONArray jsonArray = new JSONArray();

        private ArrayBuilder() {
        }

        private ArrayBuilder(String jsonArray) {
            // Blank text and text that fails to parse both leave the builder on an empty array.
            if (StringUtils.isBlank(jsonArray)) {
                this.jsonArray = new JSONArray();
            } else {
                try {
                    this.jsonArray = new JSONArray(jsonArray);
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }

        public ArrayBuilder put(String value) {
            // JSONArray.put(Object) appends at the end and declares no exception, so unlike the
            // object builder there is nothing to catch.
            jsonArray.put(value);
            return this;
        }

        public ArrayBuilder put(JSONObject value) {
            jsonArray.put(value);
            return this;
        }


        public JSONArray build() {
            return jsonArray;
        }
    }

}
