/*
 * The writing methods pass straight to the one static Gson, while every reading method catches any
 * RuntimeException, logs it through the package's Log wrapper and returns null, so callers check
 * for null instead of catching. List reading takes one of two routes: with a Type it goes through
 * gsonToBean, and with a Class it parses the array into a tree and converts each element on its
 * own, because a Class alone cannot carry a list's element type.
 */
package com.lanvalor.xhcommonlib.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * JSON to objects and back, with one shared Gson. Parsing failures give null and are logged.
 */
public class GsonUtil {
    private static final String TAG = "GsonUtil";
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    public static String gsonString(Object object) {
        return GSON.toJson(object);
    }

    public static String objToJsonStr(Object object) {
        return GSON.toJson(object);
    }

    public static String mapToGson(Map<?, ?> map) {
        return GSON.toJson(map);
    }

    public static String mapToJson(Map<?, ?> map) {
        return GSON.toJson(map);
    }

    public static <T> T gsonToBean(String json, Class<T> cls) {
        try {
            // Gson also returns null for a null json without throwing, so a null result does not
            // by itself tell a failure from missing input.
            return GSON.fromJson(json, cls);
        } catch (RuntimeException e) {
            // An exception's message can be null; the Log wrapper writes it as "null" text.
            Log.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    public static <T> T gsonToBean(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            Log.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    public static <T> List<T> jsonToList(String json, Type type) {
        // The Type must describe a list, such as a TypeToken of List<Foo>. Under erasure the
        // result is not checked here, so any other Type fails later with a ClassCastException
        // where the caller uses it.
        return gsonToBean(json, type);
    }

    public static <T> List<T> jsonToList(String json, Class<T> cls) {
        return gsonToList(json, cls);
    }

    /**
     * A JSON array to a list of the given class, element by element.
     */
    public static <T> List<T> gsonToList(String json, Class<T> cls) {
        try {
            List<T> list = new ArrayList<>();
            // getAsJsonArray throws IllegalStateException when the top level is not an array, and
            // the catch turns that into null. If any single element fails, the whole list is lost.
            for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
                // Converting each element with the Class keeps its real type; a raw list type
                // would leave the elements as Gson maps.
                list.add(GSON.fromJson(element, cls));
            }
            return list;
        } catch (RuntimeException e) {
            Log.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    public static <T> List<T> jsonListToList(String json, Class<T> cls) {
        return gsonToList(json, cls);
    }

    public static Map<String, Object> gsonToMaps(String json) {
        // Untyped JSON numbers come back as Double, and nested objects come back as maps as well.
        return gsonToBean(json, new TypeToken<Map<String, Object>>() {
        }.getType());
    }

    /**
     * The value under the key of a JSON object, as text (objects and arrays as JSON).
     */
    public static String getRespString(String json, String key) {
        try {
            JsonObject object = JsonParser.parseString(json).getAsJsonObject();
            JsonElement element = object.get(key);
            if (element == null || element.isJsonNull()) {
                return null;
            }
            // For {"a":"x","b":{"c":1}}, key a gives x without quotes and key b gives {"c":1}; a
            // number such as 1 gives "1".
            return element.isJsonPrimitive() ? element.getAsString() : element.toString();
        } catch (RuntimeException e) {
            Log.e(TAG, e.getMessage(), e);
            return null;
        }
    }
}
