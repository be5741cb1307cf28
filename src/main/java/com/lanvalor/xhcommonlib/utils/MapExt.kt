/*
 * Copies and builds String maps and ArrayMaps, turning null receivers into null, empty maps or
 * false, and looks up keys with case retries.
 */
package com.lanvalor.xhcommonlib.utils

import androidx.collection.ArrayMap

//拷贝一份新的实例 然后可以自己进行修改不口讨论原map
fun HashMap<String, String>.copyHashMap(): HashMap<String, String> {
    val hashMap = HashMap<String, String>()
    hashMap.putAll(this)
    return hashMap
}

//拷贝一份新的实例 然后可以自己进行修改不口讨论原map
fun Map<String, String>?.copyHashMapAndExcludeSomeKeys(vararg keys: String) : Map<String, String>? {
    // The LinkedHashMap copy keeps the source's order and is the map that gets trimmed, so the
    // receiver is left untouched; a null receiver returns null.
    val copyHashMap = this?.let { m ->
        LinkedHashMap<String,String>().apply {
            putAll(m)
        }
    }
    val mapBack = copyHashMap?.let { map ->
        keys.forEach { key ->
            if (map.containsKey(key)) {
                map.remove(key)
            }
        }
        map
    }
    return mapBack
}

fun  Map<String, String>.copyHashMap() : Map<String, String> {
    val hashMap = LinkedHashMap<String, String>()
    hashMap.putAll(this)
    return  hashMap
}


/**
 * 简写判空
 */
fun Map<String, String>?.copyNotNull() : Map<String, String> {
    return ArrayMap<String,String>().apply {
        this@copyNotNull?.run {
            putAll(this@run)
        }
    }
}

fun <K, V> MutableMap<K, V>.elementPutAllFilterNull(t: Map<K, V>?) : Boolean{
    // True whenever t is non-null, even when it is empty.
    return t?.run {
        this@elementPutAllFilterNull.putAll(t)
        true
    }?:false
}

@Suppress("NOTHING_TO_INLINE")
inline fun <K, V> arrayMapOf(): ArrayMap<K, V> = ArrayMap()

/**
 * Presized to the pair count; a repeated key keeps the last pair's value.
 */
fun <K, V> arrayMapOf(vararg pairs: Pair<K, V>): ArrayMap<K, V> = ArrayMap<K, V>(pairs.size).apply {
    for (pair in pairs) {
        put(pair.first, pair.second)
    }
}

fun <K, V> supportArrayMapOf(): ArrayMap<K, V> = ArrayMap()


fun <K, V> supportArrayMapOf(vararg pairs: Pair<K, V>): ArrayMap<K, V> = ArrayMap<K, V>(pairs.size).apply {
    for (pair in pairs) {
        put(pair.first, pair.second)
    }
}

//根据key获取map中的值 如果原map 中没有对应key -> value ，则转为大写或者小写之后试一下是否含有对应的数据
fun  Map<String, String>?.getIgnoreKeyCase(key : String) : String? {
    // Only three spellings are tried: for a stored key TOKEN, a query of Token misses as given and
    // in lower case, then hits in upper case.
    return this?.get(key) ?: this?.get(key.toLowerCase()) ?: this?.get(key.toUpperCase())
}

// The two-argument form that the panels call
@JvmName("getIgnoreKeyCaseOf")
fun getIgnoreKeyCase(map: Map<String, String>?, key: String): String? = map.getIgnoreKeyCase(key)
