/*
 * Kotlin extensions that convert between objects, JSON strings and org.json types using the shared
 * Gson from GsonUtil. The org.json helpers log parse failures and return empty values instead of
 * throwing.
 */
package com.lanvalor.xhbase.ext

import com.lanvalor.xhcommonlib.utils.GsonUtil
import com.lanvalor.xhcommonlib.utils.Log

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

fun Any?.toJson(): String {
    return this?.let {
        GsonUtil.getGson().toJson(it)
    } ?: ""
}

inline fun<reified T> String?.fromJson(): T? {
   val gson=GsonUtil.getGson()
   return gson.fromJson(this,T::class.java)
}


/**
 * A null receiver serializes to "", which JSONObject rejects, so the catch returns the empty
 * object. A value that serializes to a JSON array ends up the same way.
 */
fun Any?.toJSONObject(): JSONObject {
    var result = JSONObject()
    try {
        result = JSONObject(this.toJson())
    } catch (e: Exception) {
        Log.e("TryExt", "tryCatch: ", e)
    }
    return result
}

fun String?.toJSONObject(): JSONObject {
    var result = JSONObject()
    try {
        result = this?.let {
            JSONObject(it)
        } ?: JSONObject()
    } catch (e: Exception) {
        Log.e("TryExt", "tryCatch: ", e)
    }
    return result
}

@Throws(JSONException::class)
fun List<JSONObject>.toJSONArray(): JSONArray {
    var result = JSONArray("[]")
    try {
        JSONArray().let { res ->
            forEach {
                res.put(it)
            }
            result = res
        }
    } catch (e: Exception) {
        Log.e("TryExt", "tryCatch: ", e)
    }
    return result
}
