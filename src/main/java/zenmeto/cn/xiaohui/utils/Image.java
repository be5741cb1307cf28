/*
 * Holds an image's file path and its last-modified time as text, turns that text into a Date, and
 * round-trips both fields through a two-key JSON string. fromJson fills absent keys with empty
 * text, which getLastModifiedDate then reports as null instead of parsing.
 */
package zenmeto.cn.xiaohui.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Image {

    private static final String TAG = Image.class.getName();

    private String filePath;
    private String lastModifiedTime;

    public Image(String filePath, String lastModifiedTime) {
        this.filePath = filePath;
        this.lastModifiedTime = lastModifiedTime;
    }

    public String getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(String lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    /**
     * Returns null for null or empty text, for example after fromJson read JSON without
     * "lastModifiedTime"; any other text goes through string2Date and may throw ParseException.
     */
    public Date getLastModifiedDate() throws ParseException {
        if (!TextUtils.isEmpty(lastModifiedTime)) {
            return string2Date(lastModifiedTime);
        }
        return null;
    }

    /**
     * Date.parse reports unparseable text with IllegalArgumentException, thrown on here as
     * ParseException.
     */
    public static Date string2Date(String lastModifiedTime) throws ParseException {
        long time;
        try {
            time = Date.parse(lastModifiedTime);
        } catch (IllegalArgumentException e) {
            // The error offset is 0 because Date.parse reports no position for the failure.
            throw new ParseException("Unparseable date: " + lastModifiedTime, 0);
        }
        return new Date(time);
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }


    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lastModifiedTime", lastModifiedTime);
            jsonObject.put("filePath", filePath);
        } catch (JSONException e) {
            // Both keys are constant and both values are strings, so put cannot reject them here;
            // the checked exception is therefore rethrown unchecked rather than declared.
            throw new IllegalStateException(e);
        }
        return jsonObject.toString();
    }

    public static Image fromJson(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        // optString yields "" for a missing key, so an Image built from "{}" has two empty fields.
        String lastModifiedTime = jsonObject.optString("lastModifiedTime");
        String filePath = jsonObject.optString("filePath");
        return new Image(filePath, lastModifiedTime);
    }
}
