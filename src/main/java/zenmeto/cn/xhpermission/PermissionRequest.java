/*
 * Requests Android runtime permissions by PermissionType and reports a numeric status for each
 * type. request keeps the activity in a static field for one call and routes through a per-type
 * helper into requestPermissions. That method looks up the type's permission array and asks the
 * system only when the status is not 103, using the type's ordinal as the request code. request
 * then records in SharedPreferences that the type was requested. checkPermissionStatus combines
 * the grant check with canGoSetting, which reads that record, so 102 can only appear after request
 * has run in the current process and created the preferences object.
 */
package zenmeto.cn.xhpermission;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import zenmeto.cn.xhpermission.config.PermissionConfig;
import zenmeto.cn.xhpermission.config.PermissionType;

public class PermissionRequest {
    private static final String TAG = "PermissionRequest";

    /**
     * Set at the start of request and cleared at its end; the private request helpers read it
     * instead of taking a parameter, so they only act while request is running.
     */
    private static Activity mActivity;
    /**
     * Created lazily in request and then reused; canGoSetting treats null as never requested, so
     * it returns false until request has run at least once in this process.
     */
    private static SharedPreferences sharedPreferences;

    /**
     * 根据权限类型申请权限,并记录该类型已申请过
     */
    public static void request(Activity activity, PermissionType type) {

        Log.i(TAG, "request " + type + " permission.");
        mActivity = activity;

        // Each case reaches requestPermissions with the same type; an unmatched type only logs,
        // but the requested flag below is still written for it.
        switch (type) {
            case LOCATION:
                requestLocation();
                break;
            case PHONE:
                requestPhone();
                break;
            case PHONE_STATE:
                requestPhoneStatus();
                break;
            case MEDIA:
                requestMedia();
                break;
            case CAMERA:
                requestCamera();
                break;
            case MICROPHONE:
                requestMicrophone();
                break;
            case STORAGE:
                requestStorage();
                break;
            default:
                Log.w(TAG, "request other permission!!");
                break;
        }

        // The preferences file is named after TAG, and each key is the enum constant's string,
        // e.g. "CAMERA".
        if (sharedPreferences == null) {
            sharedPreferences = mActivity.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        }
        // commit writes synchronously, so canGoSetting sees the flag as soon as request returns;
        // the flag is set whether or not a system request was made, e.g. when the type was already
        // granted.
        sharedPreferences.edit().putBoolean(String.valueOf(type), true).commit();
        // Drops the static reference so the activity is not held after this call.
        mActivity = null;
    }

    /**
     * 检查权限类型的状态
     *
     * @return 100:无法检查(页面已结束或无对应权限) ，101:未授权 ，
     * 102:未授权,可前往设置 ，103:已授权
     */
    public static int checkPermissionStatus(Activity activity, PermissionType type) {
        // 100 covers both an unusable activity and a type with no permissions, so callers cannot
        // tell these two cases apart.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            Log.i(TAG, "activity is over!!");
            return 100;
        }
        String[] permissions = getPermissions(type);
        if (permissions == null || permissions.length == 0) {
            Log.i(TAG, "permissions is null or size=0 .");
            return 100;
        }

        int status;
        // checkRequestPermission returns true when a request is still needed, and only then does
        // the 101/102 split apply; e.g. a non-media group of two with only the second granted
        // yields false, so 103.
        if (checkRequestPermission(activity, permissions, type)) {
            // 102 needs a recorded earlier request and no permission in the group that can still
            // show a rationale; otherwise 101.
            status = canGoSetting(activity, permissions, type) ? 102 : 101;
        } else {
            status = 103;
        }
        Log.i(TAG, type + ",status = " + status);
        return status;
    }

    /**
     * 请求定位权限
     */
    private static void requestLocation() {
        requestPermissions(PermissionType.LOCATION);
    }

    /**
     * 请求电话权限
     */
    private static void requestPhone() {
        requestPermissions(PermissionType.PHONE);
    }

    /**
     * 请求电话状态权限
     */
    private static void requestPhoneStatus() {
        requestPermissions(PermissionType.PHONE_STATE);
    }

    /**
     * 请求媒体权限
     */
    private static void requestMedia() {
        requestPermissions(PermissionType.MEDIA);
    }

    /**
     * 请求相机权限
     */
    private static void requestCamera() {
        requestPermissions(PermissionType.CAMERA);
    }

    /**
     * 请求麦克风权限
     */
    private static void requestMicrophone() {
        requestPermissions(PermissionType.MICROPHONE);
    }

    /**
     * 请求存储权限
     */
    private static void requestStorage() {
        requestPermissions(PermissionType.STORAGE);
    }

    /**
     * 统一进行权限的请求,已授权时不再请求
     */
    private static void requestPermissions(PermissionType type) {
        // Returns quietly when this is reached without a live activity, i.e. outside request or
        // after the screen started closing.
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
            return;
        }
        String[] permissions = getPermissions(type);
        if (permissions == null) {
            return;
        }
        // The type's ordinal is the request code; the base activity and fragment map it back to
        // the type in requestResultParser, so both sides stay in step as long as they read
        // ordinals at runtime.
        if (checkPermissionStatus(mActivity, type) != 103) {
            ActivityCompat.requestPermissions(mActivity, permissions, type.ordinal());
        }
    }

    /**
     * 判断是否存在未授权的权限
     *
     * @return 存在未授权的权限 返回true
     */
    private static boolean checkRequestPermission(Context context, String[] permissions,
                                                  PermissionType type) {
        // MEDIA is the only type that requires every permission in its array; every other type
        // counts as granted when any one of its permissions is granted.
        if (type == PermissionType.MEDIA) {
            return allTrueIsSelf(permissions, context);
        }
        return oneTrueIsSelf(permissions, context);
    }

    /**
     * 权限组中只要有一个权限已授权即视为已授权
     *
     * @return 需要申请 返回true
     */
    private static boolean oneTrueIsSelf(String[] permissions, Context context) {
        // Starts at true, so null or empty input means a request is needed; the first granted
        // permission ends the loop.
        boolean needRequest = true;
        if (permissions != null && permissions.length > 0) {
            int checkCode;
            for (String permission : permissions) {
                checkCode = ContextCompat.checkSelfPermission(context, permission);
                if (checkCode == PackageManager.PERMISSION_GRANTED) {
                    needRequest = false;
                    break;
                }
            }
        }
        return needRequest;
    }

    /**
     * 权限组中所有权限都为授权才算真正获取到权限
     */
    private static boolean allTrueIsSelf(String[] permissions, Context context) {
        // Starts at false, the opposite default from oneTrueIsSelf, so null or empty input means
        // no request is needed.
        boolean needRequest = false;
        if (permissions != null && permissions.length > 0) {
            int checkCode;
            for (String permission : permissions) {
                checkCode = ContextCompat.checkSelfPermission(context, permission);
                // The first permission that is not granted decides; e.g. with three permissions
                // and the second denied, the loop stops after two checks and returns true.
                if (checkCode != PackageManager.PERMISSION_GRANTED) {
                    needRequest = true;
                    break;
                }
            }
        }
        return needRequest;
    }

    /**
     * 判断是否可以前往设置
     *
     * @return 可以前往设置, 返回true
     */
    private static boolean canGoSetting(Activity activity, String[] permissions,
                                        PermissionType type) {
        // shouldShowRequestPermissionRationale returns false both before a permission was ever
        // requested and after the user chose not to be asked again; the stored flag rules out the
        // first case.
        boolean canGoSetting = true;
        if (sharedPreferences != null
                && sharedPreferences.getBoolean(String.valueOf(type), false)) {
            for (String permission : permissions) {
                // Any one permission that can still show a rationale means the system can still
                // prompt, so going to settings is reported as not needed.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    canGoSetting = false;
                    break;
                }
            }
        } else {
            canGoSetting = false;
        }
        return canGoSetting;
    }

    @Nullable
    private static String[] getPermissions(PermissionType type) {
        // Stays null for types without a case, which both callers treat as nothing to request or
        // check.
        String[] permissions = null;
        switch (type) {
            case LOCATION:
                permissions = PermissionConfig.LOCATION_GROUP;
                break;
            case PHONE:
                permissions = PermissionConfig.PHONE;
                break;
            case PHONE_STATE:
                permissions = PermissionConfig.PHONE_STATE;
                break;
            case MEDIA:
                permissions = PermissionConfig.MEDIA_GROUP;
                break;
            case CAMERA:
                permissions = PermissionConfig.CAMERA;
                break;
            case MICROPHONE:
                permissions = PermissionConfig.MICROPHONE;
                break;
            case STORAGE:
                permissions = PermissionConfig.STORAGE;
                break;
            default:
                Log.w(TAG, "type is not need permission tips!!");
                break;
        }
        return permissions;
    }

}
