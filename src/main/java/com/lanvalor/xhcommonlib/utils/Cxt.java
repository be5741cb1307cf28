/*
 * Keeps the application and its context in static fields so code without a Context can fetch
 * resources, strings, colors and system services. set must be called with the Application before
 * any other accessor. get throws a NullPointerException with a message if it was not; the other
 * accessors fail on sCxt without a message. The class also stores picture and video directories
 * and a debug flag, which stay null or false until their setters run.
 */
package com.lanvalor.xhcommonlib.utils;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import androidx.annotation.ArrayRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.res.ResourcesCompat;

/**
 * @desc: 全局Context抽象。
 */

public class Cxt {

    private static Application sApplication;//通过set方法设置Application实例。

    private static Context sCxt;
    private static Resources sRes;

    public static Application getApplication() {
        return sApplication;
    }

    /**
     * Stores the application context rather than an activity, so the static reference holds no
     * screen.
     */
    public static void set(Application application) {
        sApplication = application;
        sCxt = application.getApplicationContext();
    }

    public static Context get() {
        if (sCxt != null) {
            return sCxt;
        }
        throw new NullPointerException("must set() Cxt");
    }

    public static Resources getRes() {
        // Resources are cached on first use, so a later set does not refresh sRes.
        if (sRes == null) {
            sRes = sCxt.getResources();
        }
        return sRes;
    }

    public static Drawable getDrawable(@DrawableRes int id) {
        if (sRes == null) {
            sRes = sCxt.getResources();
        }
        return ResourcesCompat.getDrawable(sRes, id, null);
    }

    public static <T> T getSystemService(String name) {
        // Unchecked cast: the caller's target type decides T, and a mismatch appears as a
        // ClassCastException where the result is assigned.
        return (T) sCxt.getSystemService(name);
    }

    public static String getStr(int resId) {
        return sCxt.getString(resId);
    }

    public static int getColor(int resId) {
        // Uses the theme-less Resources.getColor(int).
        return getRes().getColor(resId);
    }

    public static String getStr(int resId, Object... formArgs) {
        return sCxt.getString(resId, formArgs);
    }

    public static String[] getStrArray(@ArrayRes int resId) {
        return getRes().getStringArray(resId);
    }

    private static String sPicDir;
    private static String sPicDirVideo;

    public static void setPicDir(String dir) {
        sPicDir = dir;
    }

    public static String getPicDir() {
        return sPicDir;
    }

    public static String getVideoDir() {
        return sPicDirVideo;
    }

    public static void setVideoDir(String sPicDirVideo) {
        Cxt.sPicDirVideo = sPicDirVideo;
    }

    private static boolean sIsDebug;

    public static void setIsDebug(boolean isDebug) {
        sIsDebug = isDebug;
    }

    public static boolean isDebug() {
        return sIsDebug;
    }

    public static DisplayMetrics getDisplayMetrics() {
        return getRes().getDisplayMetrics();
    }
}
