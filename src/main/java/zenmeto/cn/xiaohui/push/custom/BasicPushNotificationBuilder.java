/*
 * Turns a Notification.Builder into a Notification using public, freely settable fields: defaults,
 * flags, small icon, and a large icon given as a file path or a Bitmap. Callers set the fields
 * directly or through init before getNotification builds. resetNotificationParams copies the same
 * defaults, flags and icon onto an already built Notification. The value -2 in
 * notificationDefaults means leave defaults alone in both paths.
 */
package zenmeto.cn.xiaohui.push.custom;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;

public class BasicPushNotificationBuilder extends DefaultPushNotificationBuilder {
    public int notificationDefaults = -2;
    public int notificationFlags = Notification.FLAG_AUTO_CANCEL;

    public int statusBarDrawable = PushGlobal.appIcon;
    public String largeIcon;
    public Bitmap largeBitmap;
    protected Context context;

    public BasicPushNotificationBuilder(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("NULL context");
        }
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public Notification getNotification(Notification.Builder builder) {
        /**
         * -2 表示不设置，维持系统的默认设置
         */
        if (this.notificationDefaults != -2) {
            builder.setDefaults(this.notificationDefaults);
        }
        builder.setSmallIcon(this.statusBarDrawable);
        // A path that is set but names no existing file falls back to largeBitmap, as does an
        // empty path. With neither, no large icon is set.
        if (!TextUtils.isEmpty(this.largeIcon)) {
            File file = new File(this.largeIcon);
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(largeIcon);
                builder.setLargeIcon(bitmap);
            } else if (largeBitmap != null) {
                builder.setLargeIcon(largeBitmap);
            }
        } else if (largeBitmap != null) {
            builder.setLargeIcon(largeBitmap);
        }
        Notification notification = builder.build();
        // This replaces, rather than merges with, the flags the builder produced, and adds
        // FLAG_SHOW_LIGHTS, e.g. FLAG_AUTO_CANCEL 16 becomes 17.
        notification.flags = (notificationFlags | Notification.FLAG_SHOW_LIGHTS);
        return notification;
    }

    @Override
    void resetNotificationParams(Notification notification) {
        if (this.notificationDefaults != -2) {
            notification.defaults = this.notificationDefaults;
        }
        // Unlike getNotification, no light flag is added here, so flags end up exactly equal to
        // notificationFlags.
        notification.flags = this.notificationFlags;
        notification.icon = this.statusBarDrawable;
    }

    @Override
    public String toString() {
        // E.g. defaults -2 and flags 16 give basic_____-2_____16_____ followed by the icon id.
        return "basic_____" + settingsToString();
    }

    private String settingsToString() {
        return this.notificationDefaults + "_____" + this.notificationFlags + "_____" + this.statusBarDrawable;
    }

    /**
     * Leaves largeBitmap untouched, so a bitmap set earlier still serves as the fallback when the
     * new path is empty or names no file.
     */
    public void init(int notificationDefaults, int notificationFlags, int statusBarDrawable, String largeIcon) {
        this.notificationDefaults = notificationDefaults;
        this.notificationFlags = notificationFlags;
        this.statusBarDrawable = statusBarDrawable;
        this.largeIcon = largeIcon;
    }

}
