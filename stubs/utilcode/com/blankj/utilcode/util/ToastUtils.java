// Stand-in for the app's build of utilcode's ToastUtils, which has members the served utilcodex
// lacks (the isRefresh flag that the skin refresh sets, reset() that login calls). It takes the
// served class's place, so it also holds the members that the app and the library's UtilsBridge
// call (showShort, showLong, cancel, the default maker's setGravity and show), on plain Toasts.
package com.blankj.utilcode.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

public final class ToastUtils {

    /**
     * Set while the skin is being loaded again; reset() clears it.
     */
    public static boolean isRefresh;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static ToastUtils defaultMaker = new ToastUtils();
    private static Toast current;

    private int gravity = -1;
    private int xOffset;
    private int yOffset;

    public static ToastUtils make() {
        return new ToastUtils();
    }

    /**
     * The maker that showShort and showLong use; its settings stay until reset().
     */
    public static ToastUtils getDefaultMaker() {
        return defaultMaker;
    }

    /**
     * Puts the default maker back to its first settings and clears isRefresh.
     */
    public static void reset() {
        defaultMaker = new ToastUtils();
        isRefresh = false;
    }

    public final ToastUtils setGravity(int gravity, int xOffset, int yOffset) {
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        return this;
    }

    public final void show(CharSequence text) {
        show(text, null, false);
    }

    public final void show(int resId) {
        show(Utils.getApp().getText(resId));
    }

    public final void show(int resId, Object... args) {
        show(Utils.getApp().getString(resId, args));
    }

    public final void show(String format, Object... args) {
        show(format == null ? null : String.format(format, args));
    }

    public final void show(View view) {
        show(null, view, false);
    }

    public static void showShort(CharSequence text) {
        defaultMaker.show(text, null, false);
    }

    public static void showShort(int resId) {
        showShort(Utils.getApp().getText(resId));
    }

    public static void showShort(int resId, Object... args) {
        showShort(Utils.getApp().getString(resId, args));
    }

    public static void showShort(String format, Object... args) {
        showShort(format == null ? null : String.format(format, args));
    }

    public static void showLong(CharSequence text) {
        defaultMaker.show(text, null, true);
    }

    public static void showLong(int resId) {
        showLong(Utils.getApp().getText(resId));
    }

    public static void showLong(int resId, Object... args) {
        showLong(Utils.getApp().getString(resId, args));
    }

    public static void showLong(String format, Object... args) {
        showLong(format == null ? null : String.format(format, args));
    }

    public static void cancel() {
        MAIN.post(() -> {
            if (current != null) {
                current.cancel();
                current = null;
            }
        });
    }

    /**
     * Shows on the main thread, in place of the toast before it; null or empty text shows a word
     * for it, as the served class does.
     */
    private void show(CharSequence text, View view, boolean isLong) {
        final int gravity = this.gravity, xOffset = this.xOffset, yOffset = this.yOffset;
        Runnable show = () -> {
            if (current != null) {
                current.cancel();
            }
            int duration = isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
            Toast toast;
            if (view != null) {
                toast = new Toast(Utils.getApp());
                toast.setView(view);
                toast.setDuration(duration);
            } else {
                toast = Toast.makeText(Utils.getApp(), text == null ? "toast null" : text.length() == 0 ? "toast nothing" : text, duration);
            }
            if (gravity != -1) {
                toast.setGravity(gravity, xOffset, yOffset);
            }
            current = toast;
            toast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN.post(show);
        }
    }
}
