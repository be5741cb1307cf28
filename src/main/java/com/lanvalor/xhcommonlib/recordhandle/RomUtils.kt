/*
 * Guesses the vendor ROM from system properties and Build fields. Each is* property is worked out
 * again on every read. checkProp runs getprop for the vendor version properties in a fixed order,
 * takes the first ROM it finds and compares it with the one requested. isMiui first tries a brand
 * or model substring match. getProp starts one process per call, so a single check can start
 * several processes.
 */
package com.lanvalor.xhcommonlib.recordhandle

import android.os.Build
import android.text.TextUtils
import android.util.Log
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.Locale

/**
 * 文件描述：判断各大手机厂商优化后的系统版本
 */
object RomUtils {
    const val ROM_MIUI_BRAND = "xiaomi|redmi"
    const val ROM_MODEL_XIAOMI = "xiaomi"
    const val ROM_MODEL_REDMI = "redmi"
    const val ROM_MIUI = "MIUI"
    const val ROM_EMUI = "EMUI"
    const val ROM_FLYME = "FLYME"
    const val ROM_OPPO = "OPPO"
    const val ROM_SMARTISAN = "SMARTISAN"
    const val ROM_VIVO = "VIVO"
    const val ROM_QIKU = "QIKU"
    private const val TAG = "RomUtils"

    private const val KEY_VERSION_EMUI = "ro.build.version.emui"
    private const val KEY_VERSION_MIUI = "ro.miui.ui.version.name"
    private const val KEY_VERSION_VIVO = "ro.vivo.os.version"
    private const val KEY_VERSION_SMARTISAN = "ro.smartisan.version"
    private const val KEY_VERSION_OPPO = "ro.build.version.opporom"
    val isEmui: Boolean
        get() = checkProp(ROM_EMUI)
    val isMiui: Boolean
        get() = if (checkOSBuild(ROM_MODEL_XIAOMI) || checkOSBuild(ROM_MODEL_REDMI)) true else checkProp(ROM_MIUI)
    val isVivo: Boolean
        get() = checkProp(ROM_VIVO)
    val isOppo: Boolean
        get() = checkProp(ROM_OPPO)
    val isFlyme: Boolean
        get() = checkProp(ROM_FLYME)
    val is360: Boolean
        get() = checkProp(ROM_QIKU) || checkProp("360")
    val isSmartisan: Boolean
        get() = checkProp(ROM_SMARTISAN)

    /**
     * Case-insensitive substring match; for example, model "Redmi Note 8" lowercases to "redmi
     * note 8", which contains "redmi".
     */
    private fun checkOSBuild(key: String): Boolean {
        if (!TextUtils.isEmpty(Build.BRAND) && Build.BRAND.lowercase(Locale.getDefault()).contains(key)) {
            return true
        }
        // MANUFACTURER is only checked when MODEL is empty
        if (!TextUtils.isEmpty(Build.MODEL)) {
            if (Build.MODEL.lowercase(Locale.getDefault()).contains(key)) {
                return true
            }
        } else if (!TextUtils.isEmpty(Build.MANUFACTURER) && Build.MANUFACTURER.lowercase(Locale.getDefault()).contains(key)) {
            return true
        }
        return false
    }

    /**
     * Only one ROM name is produced, so order decides the result: a device with both the MIUI and
     * the EMUI property counts as MIUI only. With none of these properties and no FLYME in
     * DISPLAY, the uppercased manufacturer is used, so manufacturer "oppo" still matches ROM_OPPO,
     * and "360" or "QIKU" can satisfy is360.
     */
    private fun checkProp(rom: String): Boolean {
        val sName: String = if (!TextUtils.isEmpty(getProp(KEY_VERSION_MIUI))) {
            ROM_MIUI
        } else if (!TextUtils.isEmpty(getProp(KEY_VERSION_EMUI))) {
            ROM_EMUI
        } else if (!TextUtils.isEmpty(getProp(KEY_VERSION_OPPO))) {
            ROM_OPPO
        } else if (!TextUtils.isEmpty(getProp(KEY_VERSION_VIVO))) {
            ROM_VIVO
        } else if (!TextUtils.isEmpty(getProp(KEY_VERSION_SMARTISAN))) {
            ROM_SMARTISAN
        } else if (!TextUtils.isEmpty(Build.DISPLAY) && Build.DISPLAY.uppercase(Locale.getDefault()).contains(ROM_FLYME)) {
            ROM_FLYME
        } else {
            Build.MANUFACTURER.uppercase(Locale.getDefault())
        }
        return sName == rom
    }

    private fun getProp(name: String): String? {
        var input: BufferedReader? = null
        try {
            // Reads only the first output line; checkProp treats an empty or null result as
            // "property absent", and an IOException also gives null.
            val p = Runtime.getRuntime().exec("getprop $name")
            input = BufferedReader(InputStreamReader(p.inputStream), 1024)
            val line = input.readLine()
            input.close()
            return line
        } catch (ex: IOException) {
            Log.e(TAG, "Unable to read prop $name", ex)
        } finally {
            if (input != null) {
                try {
                    input.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        return null
    }
}
