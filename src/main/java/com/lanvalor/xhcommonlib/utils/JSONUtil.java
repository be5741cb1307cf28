/*
 * Converts between plain Java maps and org.json objects in both directions. getJSON walks a Map
 * and keeps Strings, Integers, Longs, lists and maps of those, and values that are already
 * JSONObject or JSONArray, recursing into nested maps. getExtras and getListExtras do the reverse,
 * building HashMaps of Serializable values. Values of other types are dropped silently, and a
 * JSONException on one put is logged and that key skipped.
 */
package com.lanvalor.xhcommonlib.utils;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {
    private static final String TAG = "JSONUtil";

    public static JSONObject getJSON(Map<String, ?> extMap) {
        // A null map yields an empty JSONObject instead of null.
        if (extMap != null) {
            JSONObject jsonObject = new JSONObject();
            Set<String> keys = extMap.keySet();
            Iterator<String> it = keys.iterator();
            while (it.hasNext()) {
                String key = it.next();
                Object smallObj = extMap.get(key);
                // Only Serializable values reach the scalar, list and map branches; a List or Map
                // that is not Serializable falls to the else branch and is dropped.
                if (smallObj instanceof Serializable) {
                    // Boolean, Double and other number types are not listed here, so they are left
                    // out; for example, {a=1, b=true} becomes {"a":1}.
                    if ((smallObj instanceof String) || (smallObj instanceof Integer) || (smallObj instanceof Long)) {
                        try {
                            jsonObject.put(key, smallObj);
                        } catch (JSONException e) {
                            Log.e(TAG, e.getMessage(), e);
                        }
                    } else if (smallObj instanceof List) {
                        // An empty list adds no key at all rather than an empty array.
                        if (((List) smallObj).size() > 0) {
                            List list = (List) smallObj;
                            Iterator listIt = list.iterator();
                            JSONArray jsonArray = new JSONArray();
                            while (listIt.hasNext()) {
                                Object itemObj = listIt.next();
                                if ((itemObj instanceof String) || (itemObj instanceof Integer) || (itemObj instanceof Long)) {
                                    jsonArray.put(itemObj);
                                } else {
                                    // Items that are neither one of the three scalar types nor a
                                    // map, including nested lists and nulls, are skipped, so the
                                    // array can be shorter than the list.
                                    if (itemObj instanceof Map) {
                                        JSONObject jsonObjectChild = getJSON((Map) itemObj);
                                        jsonArray.put(jsonObjectChild);
                                    }
                                }
                            }
                            try {
                                jsonObject.put(key, jsonArray);
                            } catch (JSONException e) {
                                Log.e(TAG, e.getMessage(), e);
                            }
                        }
                    } else {
                        //对象对照
                        if ((smallObj instanceof Map)) {
                            // Empty maps are omitted as well.
                            if (((Map) smallObj).size() > 0) {
                                try {
                                    jsonObject.put(key, getJSON((Map) smallObj));
                                } catch (JSONException e) {
                                    Log.e(TAG, e.getMessage(), e);
                                }
                            }
                        }
                    }
                } else {
                    // Values outside the Serializable branch are kept only when they are already a
                    // JSONObject or JSONArray.
                    if ((smallObj instanceof JSONObject) || (smallObj instanceof JSONArray)) {
                        try {
                            jsonObject.put(key, smallObj);
                        } catch (JSONException e) {
                            Log.e(TAG, e.getMessage(), e);
                        }
                    }
                }
            }
            return jsonObject;
        }
        return new JSONObject();
    }

    /*JSONArray 转 List<Map> */
    public static List<Map<String, Serializable>> getListExtras(@NonNull JSONArray jsonArray) {
        List<Map<String, Serializable>> extLists = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // getJSONObject throws for an element that is not an object; the error is logged
                // and the element skipped, so the result can hold fewer maps than the array has
                // elements.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Map<String, Serializable> extras = getExtras(jsonObject);
                extLists.add(extras);
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        return extLists;
    }

    /**
     * 功能描述：JSONObject 转 Map
     */
    @NonNull
    public static HashMap<String, Serializable> getExtras(JSONObject data) {
        HashMap<String, Serializable> extras = new HashMap<String, Serializable>();
        // A null object gives an empty map.
        if (data != null) {
            Iterator<String> it = data.keys();
            while (it.hasNext()) {
                String key = it.next();
                // opt returns JSONObject.NULL for a JSON null, which matches none of the branches,
                // so null entries are left out.
                Object ext = data.opt(key);
                if (ext instanceof String || ext instanceof Boolean || ext instanceof Number) {
                    extras.put(key, (Serializable) ext);
                } else if (ext instanceof JSONArray) {
                    JSONArray jsonArray = (JSONArray) ext;
                    ArrayList<Serializable> objects = new ArrayList<>();
                    // Array items become an ArrayList: objects turn into nested HashMaps, scalars
                    // are kept, and nested arrays and nulls are dropped. For example,
                    // [1,{"x":"y"},[2]] becomes [1,{x=y}].
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Object object = jsonArray.opt(i);
                        if (object instanceof JSONObject) {
                            HashMap<String, Serializable> hashMap = getExtras((JSONObject) object);
                            objects.add(hashMap);
                        } else if (object instanceof String || object instanceof Boolean || object instanceof Number) {
                            objects.add((Serializable) object);
                        }
                    }
                    extras.put(key, objects);
                } else if (ext instanceof JSONObject) {
                    HashMap<String, Serializable> hashMap = getExtras((JSONObject) ext);
                    extras.put(key, hashMap);
                }
            }
        }
        return extras;
    }
}
