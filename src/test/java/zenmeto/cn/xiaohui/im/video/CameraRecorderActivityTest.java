/*
 * Opens the camera screen with the picture-only and report extras after one back-facing camera is
 * registered with Robolectric's camera shadow. It checks that the address bar is shown, simulates
 * a short press on the shutter, and checks that the photo view replaces the preview. It then
 * confirms and checks the result code and that the returned path is an existing file.
 */
package zenmeto.cn.xiaohui.im.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import butterknife.internal.ClickDebounce;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.main.LoginRule;

/**
 * The camera screen as the feedback and inspection screens open it (pictures only, with the shot
 * time shown): a tap on the shutter takes the picture, shown for checking, and confirming hands
 * its file back as a photo result.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraRecorderActivityTest {
    @Rule
    public final LoginRule login = new LoginRule();

    @Test
    public void aTappedPictureIsHandedBackOnConfirm() throws Exception {
        login.logIn();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers camera 0 as back-facing so the screen has a camera to open.
        ShadowCamera.addCameraInfo(0, back);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraRecorderActivity.class)
                .putExtra("only_take_picture", true).putExtra("report", true);
        CameraRecorderActivity camera = Robolectric.buildActivity(CameraRecorderActivity.class, intent).setup().get();
        // With the report extra, the container for the shot time is visible.
        assertEquals(View.VISIBLE, camera.findViewById(R.id.addressContainer).getVisibility());

        View shutter = camera.findViewById(R.id.record);
        long now = SystemClock.uptimeMillis();
        // A press released 50 ms later, so the shutter sees a tap and not a hold.
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(View.VISIBLE, camera.findViewById(R.id.photo_layout).getVisibility());
        assertEquals(View.GONE, camera.findViewById(R.id.preview_layout).getVisibility());

        // Opens the click debounce so the confirm click, coming just after the shutter tap, is not
        // dropped.
        ClickDebounce.open();
        camera.findViewById(R.id.photo_confirm).performClick();
        assertTrue(camera.isFinishing());
        assertEquals(CameraRecorderActivity.RESULT_PHOTO, shadowOf(camera).getResultCode());
        // The result's photo_filepath names a file that exists on disk.
        assertTrue(new File(shadowOf(camera).getResultIntent().getStringExtra("photo_filepath")).isFile());
    }
}
