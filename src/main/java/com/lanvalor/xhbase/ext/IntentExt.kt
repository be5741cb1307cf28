package com.lanvalor.xhbase.ext

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import com.lanvalor.xhbase.ext.IntentFieldMethod.internalMap
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * The value under the key, read from the bundle's map.
 */
fun Bundle.get(key: String): Any? = internalMap()?.get(key)

/**
 * Puts each pair as an extra, by the type of its value.
 */
fun Intent.putExtras(vararg params: Pair<String, Any?>): Intent = putExtras(bundleOf(*params))

/**
 * An activity's intent extra as a property: the extra, else the default; a set changes only the
 * property.
 */
class ActivityExtras<T>(private val extraName: String, private val defaultValue: T) : ReadWriteProperty<Activity, T> {
    private var extra: T? = null

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Activity, property: KProperty<*>): T {
        return extra ?: (thisRef.intent?.extras?.get(extraName) as? T)?.also { extra = it } ?: defaultValue
    }

    override fun setValue(thisRef: Activity, property: KProperty<*>, value: T) {
        extra = value
    }
}

fun <T> extraAct(extraName: String, defaultValue: T) = ActivityExtras(extraName, defaultValue)

fun <T> extraAct(extraName: String) = ActivityExtras<T?>(extraName, null)
