package com.lanvalor.xhcommonlib.utils;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.exifinterface.media.ExifInterface;

import java.io.Closeable;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;

/**
 * Small helpers shared by the whole app.
 */
public class CommonUtils {
    private static final String TAG = "CommonUtils";
    private static final String WITHDRAW_PREFS = "withdraw_lifetime";
    /**
     * How long a sent message can be withdrawn, in milliseconds, until the server sets it.
     */
    private static final long DEFAULT_WITHDRAW_LIFETIME = 2 * 60 * 1000;

    public static boolean isListEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isListNotEmpty(Collection<?> list) {
        return !isListEmpty(list);
    }

    /**
     * Parses "#RRGGBB" or "#AARRGGBB"; an empty or malformed string gives black.
     */
    public static int parseColor(String color) {
        return parseColor(color, Color.BLACK);
    }

    public static int parseColor(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        try {
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "bad color: " + color);
            return defaultColor;
        }
    }

    public static void dimissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The window was already gone with its activity.
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    /** The same for the app's own dialogs, such as LoadingDialog. */
    public static void dimissDialog(DialogWrapper dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Puts the text on the clipboard.
     */
    public static void copy(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    public static void closeSafe(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * The part of the string before the separator, such as the user of "user@domain"; the whole
     * string when the separator is not in it.
     */
    public static String subStringDomain(String separator, String str) {
        if (str == null) {
            return null;
        }
        int index = str.indexOf(separator);
        return index < 0 ? str : str.substring(0, index);
    }

    /**
     * The rotation that the picture's EXIF data asks for, in degrees.
     */
    public static int getRotateDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
            return 0;
        }
    }

    /**
     * True when the view draws as one colour only (such as a web page that failed to render), or
     * has no size yet.
     */
    public static boolean isBlankScreen(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            return true;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int first = bitmap.getPixel(0, 0);
        int[] row = new int[width];
        try {
            for (int y = 0; y < height; y++) {
                bitmap.getPixels(row, 0, width, 0, y, width, 1);
                for (int pixel : row) {
                    if (pixel != first) {
                        return false;
                    }
                }
            }
            return true;
        } finally {
            bitmap.recycle();
        }
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service != null && className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * How long the user's sent messages can be withdrawn, in milliseconds; -1 means without limit.
     */
    public static long getWithdrawLifetime(String imUserName) {
        return Cxt.get().getSharedPreferences(WITHDRAW_PREFS, Context.MODE_PRIVATE)
                .getLong(String.valueOf(imUserName), DEFAULT_WITHDRAW_LIFETIME);
    }

    public static void setWithdrawLifetime(String imUserName, long lifetime) {
        Cxt.get().getSharedPreferences(WITHDRAW_PREFS, Context.MODE_PRIVATE).edit()
                .putLong(String.valueOf(imUserName), lifetime).apply();
    }

    public static String headersToString(Headers headers) {
        return headers == null ? "" : headers.toString();
    }

    /**
     * The request body as text: form fields as name=value pairs, any other body as written.
     */
    public static String bodyToKeyString(Request request) {
        RequestBody body = request.body();
        if (body == null) {
            return "";
        }
        if (body instanceof FormBody) {
            FormBody form = (FormBody) body;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < form.size(); i++) {
                sb.append(form.name(i)).append('=').append(form.value(i)).append('&');
            }
            return sb.toString();
        }
        try {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            return buffer.readUtf8();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
            return "";
        }
    }
}
