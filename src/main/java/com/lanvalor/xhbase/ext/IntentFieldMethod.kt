/*
 * Reads the raw key-value map behind an Intent's or Bundle's extras by reflection on
 * platform-private members. Three lazy handles (mMap, mExtras and unparcel) are looked up once and
 * shared by both internalMap extensions. Each extension calls unparcel before reading mMap so that
 * the map is filled in, and any reflection error is printed and gives null.
 */
package com.lanvalor.xhbase.ext

import android.content.Intent
import android.os.BaseBundle
import android.os.Build
import android.os.Bundle

import java.lang.reflect.Field
import java.lang.reflect.Method

/**
 * Describe:Intent内部Extras反射
 *
 */
internal object IntentFieldMethod {

    //获取bundle类
    private val bundleClass: Class<out BaseBundle> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) BaseBundle::class.java
        else Bundle::class.java

    /**
     * Looked up on BaseBundle on Lollipop and later, otherwise on Bundle; if the lookup fails it
     * is null, and both internalMap calls then return null.
     */
    private val mMap: Field? by lazy {
        try {
            bundleClass.getDeclaredField("mMap").apply {
                isAccessible = true//获取mMap字段,可访问设为true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Unlike the other two handles, this lookup has no catch. A failure propagates into the try
     * block of Intent.internalMap, and the lookup is retried on the next access.
     */
    private val mExtras: Field? by lazy {
        Intent::class.java.getDeclaredField("mExtras").apply {
            isAccessible = true
        }
    }

    private val unparcel: Method? by lazy {
        try {
            bundleClass.getDeclaredMethod("unparcel").apply {
                isAccessible = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }


    internal fun Intent.internalMap(): Map<String, Any?>? {
        var map: Map<String, Any?>? = null
        try {
            val bundle = mMap?.let { mm ->
                val extras = mExtras?.get(this) as? Bundle
                extras?.let {
                    unparcel?.invoke(it)
                }//解除扩展包,防止缺map
                // Reads mMap from the extras Bundle. For an Intent with no extras, extras is null,
                // so this instance-field get throws, and the catch below turns that into a null
                // result.
                mm.get(extras) as? Map<String, Any?>
            }
            map = bundle
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return map
    }


    internal fun Bundle.internalMap(): Map<String, Any?>? {
        var map: Map<String, Any?>? = null
        try {
            unparcel?.invoke(this)
            val bundle = mMap?.get(this)
            map = bundle as? Map<String, Any?>
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return map
    }

}
