/*
 * Robolectric tests for the permission requests of BasePermissionActivity. start builds the
 * activity with an AppCompat theme before setup. Each test calls a request method with counting
 * listeners and may click the positive button of the latest AlertDialog. It then idles the main
 * looper so posted work runs, and feeds onRequestPermissionsResult by hand. The counters show
 * whether and how often each listener ran. ShadowActivity reports the recorded permission request
 * and the next started intent.
 */
package zenmeto.cn.xhpermission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicInteger;

import zenmeto.cn.xhpermission.base.BasePermissionActivity;
import zenmeto.cn.xhpermission.config.PermissionType;

/**
 * The runtime permission flow of the base screens: granted permissions go on at once; otherwise
 * the reason is shown, the system is asked, and the listener runs only once the permission is
 * granted; a permission the system no longer asks for leads to the app's settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionFlowTest {

    /**
     * The theme is set on the controller's activity before setup, so it is in place when create
     * runs.
     */
    private static BasePermissionActivity start() {
        ActivityController<BasePermissionActivity> controller = Robolectric.buildActivity(BasePermissionActivity.class);
        controller.get().setTheme(R.style.Theme_AppCompat_Light);
        return controller.setup().get();
    }

    @Test
    public void grantedPermissionRunsTheListenerAtOnce() {
        BasePermissionActivity activity = start();
        // Granted before the request, so no reason dialog is expected.
        Shadows.shadowOf(activity).grantPermissions(Manifest.permission.CAMERA);
        AtomicInteger calls = new AtomicInteger();

        // The listener runs inside the call itself, so the count is already 1 on the next line.
        activity.requestCameraPermission(calls::incrementAndGet);

        assertEquals(1, calls.get());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void askedPermissionRunsTheListenerOnlyOnceGranted() {
        BasePermissionActivity activity = start();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        AtomicInteger calls = new AtomicInteger();

        // Media is not granted, so the request first shows the reason dialog instead of asking the
        // system.
        activity.requestMediaPermission(calls::incrementAndGet);
        AlertDialog reason = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(reason);
        // Confirming the reason leads to the system request; idling the main looper lets it be
        // recorded before it is read.
        reason.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // The request code is the type's ordinal, which ties the result back to MEDIA.
        assertEquals(PermissionType.MEDIA.ordinal(), request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);

        // Media needs both: with the camera alone the listener waits.
        shadow.grantPermissions(Manifest.permission.CAMERA);
        // 0 is PackageManager.PERMISSION_GRANTED and -1 PERMISSION_DENIED. The shadow's grants are
        // set to match the array.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, -1});
        assertEquals(0, calls.get());

        shadow.grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        // With both granted the listener runs, and only once.
        assertEquals(1, calls.get());
    }

    @Test
    public void deniedLocationGoesToTheFailureListenerAndLaterToSettings() {
        BasePermissionActivity activity = start();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        AtomicInteger granted = new AtomicInteger();
        AtomicInteger failed = new AtomicInteger();

        // The two-listener form: the second listener is the one expected to run on denial.
        activity.requestLocationPermission(granted::incrementAndGet, failed::incrementAndGet);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Location is answered as denied, with no grant set on the shadow.
        activity.onRequestPermissionsResult(PermissionType.LOCATION.ordinal(),
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{-1});
        assertEquals(0, granted.get());
        assertEquals(1, failed.get());

        // Asked before and no rationale pending (Robolectric shows none): the system will not ask
        // again, so the dialog offers the settings screen.
        activity.requestLocationPermission(granted::incrementAndGet);
        // This time the dialog's positive button starts the settings screen instead of a system
        // request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        // The settings intent points at this app by a "package:" URI.
        assertEquals("package:" + activity.getPackageName(), next.getData().toString());
    }
}
