/*
 * Requests a fixed list of runtime permissions one at a time in table order.
 * requestPermission(Activity) starts the chain with the first permission not yet granted, and the
 * activity must forward onRequestPermissionsResult to doOnRequestPermissionsResult, which
 * continues after a grant or a refusal. After a refusal the platform's rationale flag decides
 * between a dialog that asks for the same permission again and skipping ahead to the next one.
 * Progress is tracked only by which permission each result names.
 */
package zenmeto.cn.xiaohui.system;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Objects;

public class PermissionChecker {


    private static final int REQUIRE_READ_STORAGE_PERMISSION = 1000;
    private static final int REQUIRE_WRITE_STORAGE_PERMISSION = 1011;
    private static final int REQUIRE_CAMERA_PERMISSION = 1010;
    private static final int REQUIRE_ACCESS_COARSE_LOCATION = 1012;
    private static final int REQUIRE_ACCESS_FINE_LOCATION = 1013;
    private static final int REQUIRE_RECORD_AUDIO = 1014;
    private static final int REQUIRE_CALL_PHONE = 1015;
    private static final int REQUIRE_READ_PHONE_STATE = 1016;
    private static final PermissionChecker INSTANCE = new PermissionChecker();
    public static final int REQUEST_CODE_LOCATION_SETTINGS = 1017;

    /**
     * Order here is the order of requests; each entry's requestCode comes back in the result
     * callback.
     */
    private PermissionEntity[] permissionEntities = new PermissionEntity[]{
            new PermissionEntity(Manifest.permission.CAMERA, REQUIRE_CAMERA_PERMISSION),
            new PermissionEntity(Manifest.permission.READ_EXTERNAL_STORAGE, REQUIRE_READ_STORAGE_PERMISSION),
            new PermissionEntity(Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUIRE_WRITE_STORAGE_PERMISSION),
            new PermissionEntity(Manifest.permission.ACCESS_COARSE_LOCATION, REQUIRE_ACCESS_COARSE_LOCATION),
            new PermissionEntity(Manifest.permission.ACCESS_FINE_LOCATION, REQUIRE_ACCESS_FINE_LOCATION),
            new PermissionEntity(Manifest.permission.RECORD_AUDIO,REQUIRE_RECORD_AUDIO),
            new PermissionEntity(Manifest.permission.CALL_PHONE,REQUIRE_CALL_PHONE),
            new PermissionEntity(Manifest.permission.READ_PHONE_STATE,REQUIRE_READ_PHONE_STATE)
    };

    public class PermissionEntity {
        public final String permission;
        public final int requestCode;

        public PermissionEntity(String permission, int requestCode) {
            this.permission = permission;
            this.requestCode = requestCode;
        }
    }

    public static PermissionChecker getInstance() {
        return INSTANCE;
    }

    /**
     * Only the first permission and result are read, which fits because every request made here
     * asks for a single permission. Empty arrays, as when a request is interrupted, end the chain.
     */
    public void doOnRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (permissions.length > 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestNextPermission(activity, permissions[0]);
            } else {
                checkShouldShowRationale(activity, permissions[0], requestCode);
            }
        }
    }

    /**
     * Fixed title and message with one positive button; the request repeats only if the permission
     * is still missing by then.
     */
    private void showRationale(Activity activity, final String permission, final int requestCode) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setTitle("权限获取");
        alertDialog.setMessage("小慧需要获取几项权限才能正常运行。");
        PermissionChecker checker = this;
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
                (dialog, which) -> checker.requestPermission(activity, permission, requestCode));
        alertDialog.setCancelable(false);
        alertDialog.show();


    }

    private void requestPermission(Activity activity, String permission, int requestCode) {
        if (hasNoPermission(activity, permission)) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    /**
     * Returns the entry just requested, or null when all are granted and no system dialog appears.
     */
    public PermissionEntity requestPermission(Activity activity) {
        for (PermissionEntity permissionEntity : permissionEntities) {
            if (hasNoPermission(activity, permissionEntity.permission)) {
                ActivityCompat.requestPermissions(activity, new String[]{permissionEntity.permission}, permissionEntity.requestCode);
                return permissionEntity;
            }
        }
        return null;
    }

    public boolean hasNoPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Continues from the entry after afterPermission: when camera at index 0 is granted and read
     * storage is missing, read storage is requested with code 1000. A permission not in the table,
     * or the last one, ends the chain with no request.
     */
    private void requestNextPermission(Activity activity, String afterPermission) {
        int index = indexOf(afterPermission);
        if (index != -1 && index < permissionEntities.length - 1) {
            for (int i = index + 1; i < permissionEntities.length; i++) {
                PermissionEntity permissionEntity = permissionEntities[i];
                if (hasNoPermission(activity, permissionEntity.permission)) {
                    ActivityCompat.requestPermissions(activity, new String[]{permissionEntity.permission}, permissionEntity.requestCode);
                    return;
                }
            }
        }
    }

    private int indexOf(String permission) {
        for (int i = 0; i < permissionEntities.length; i++) {
            PermissionEntity permissionEntity = permissionEntities[i];
            if (Objects.equals(permission, permissionEntity.permission)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * When a rationale should be shown, a non-cancellable dialog re-requests the same permission
     * from its only button; otherwise the chain moves on.
     */
    private void checkShouldShowRationale(Activity activity, String permission, int requestCode) {
        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        /**
         * 权限只会申请一次，若是不允许则不在提醒
         */
        if (!showRationale) {
            requestNextPermission(activity, permission);
        } else {
            showRationale(activity, permission, requestCode);
        }

    }

    private PermissionEntity getPermissionEntity(String permission) {
        int index = indexOf(permission);
        if (index != -1) {
            return permissionEntities[index];
        }
        return null;
    }
}
