package zenmeto.cn.xhpermission.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import zenmeto.cn.xhpermission.PermissionRequest;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xhpermission.config.PermissionType;

/**
 * Before a permission is requested, tells the user what it is for. Each show method returns false
 * when the permission is already granted (the caller goes on at once), and true when the user is
 * asked: with the reason first, then the system's request; or, when the system no longer asks,
 * with a way to the app's settings.
 */
public class PermissionDialog {
    private static final String TAG = "PermissionDialog";

    public static boolean showLocationDialog(Activity activity) {
        return show(activity, PermissionType.LOCATION, R.string.permission_location_reason);
    }

    public static boolean showPhoneDialog(Activity activity) {
        return show(activity, PermissionType.PHONE, R.string.permission_phone_reason);
    }

    public static boolean showPhoneStateDialog(Activity activity) {
        return show(activity, PermissionType.PHONE_STATE, R.string.permission_phone_state_reason);
    }

    public static boolean showMediaDialog(Activity activity) {
        return show(activity, PermissionType.MEDIA, R.string.permission_media_reason);
    }

    public static boolean showCameraDialog(Activity activity) {
        return show(activity, PermissionType.CAMERA, R.string.permission_camera_reason);
    }

    public static boolean showMicrophoneDialog(Activity activity) {
        return show(activity, PermissionType.MICROPHONE, R.string.permission_microphone_reason);
    }

    public static boolean showStorageDialog(Activity activity) {
        return show(activity, PermissionType.STORAGE, R.string.permission_storage_reason);
    }

    /**
     * Opens the app's page in the system settings.
     */
    public static void gotoSystemSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no settings screen", e);
        }
    }

    private static boolean show(Activity activity, PermissionType type, int reasonRes) {
        int status = PermissionRequest.checkPermissionStatus(activity, type);
        if (status == 103) {
            return false;
        }
        if (status == 100) {
            // The activity is finishing: nothing to ask.
            return true;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.permission_title)
                .setNegativeButton(R.string.permission_cancel, null);
        if (status == 102) {
            builder.setMessage(activity.getString(reasonRes) + activity.getString(R.string.permission_go_setting_hint))
                    .setPositiveButton(R.string.permission_go_setting, (dialog, which) -> gotoSystemSetting(activity));
        } else {
            builder.setMessage(reasonRes)
                    .setPositiveButton(R.string.permission_ok, (dialog, which) -> PermissionRequest.request(activity, type));
        }
        builder.show();
        return true;
    }
}
