/*
 * Checks the attendance screen at "/me/attendance" against the attendance config the chat server
 * answers. With only a radius and no coordinates, the screen must show its unknown-status text.
 * With coordinates and a granted GPS fix inside the radius, the round button becomes enabled.
 * Tapping it must post the phone's own coordinates to the punch endpoint and show the success
 * dialog.
 */
package zenmeto.cn.xiaohui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.main.AppScreen;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.user.ScreenServer;

/**
 * Attendance (/me/attendance) against the office place that the chat server configures: with no
 * place its status is unknown; at the office the phone punches in there.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    @Rule
    public final ScreenServer chat = new ScreenServer();

    /**
     * The config carries a radius but no latitude or longitude, so there is no place to measure
     * against. The string answerAndShow returns must still carry the user's token t1.
     */
    @Test
    public void theAttendanceScreenWithNoOfficePlaceSaysItsStatusIsUnknown() throws Exception {
        assertTrue(chat.answerAndShow("/business/user/attendance/config/get", "{\"code\":0,\"radius\":100}",
                "/me/attendance", "定位状态未知").contains("token=t1"));
    }

    /**
     * The fix is about 0.0003° of latitude (about 33 m) and 0.0005° of longitude (about 43 m at
     * this latitude) from the office, so roughly 54 m, well inside the 200 m radius.
     */
    @Test
    public void atTheConfiguredOfficeThePhonePunchesIn() throws Exception {
        // Without the fine-location grant and an enabled GPS provider, the screen could not read
        // the last known fix set below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9087);
        here.setLongitude(116.3975);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        chat.answer("/business/user/attendance/config/get", "{\"code\":0,\"radius\":200,\"latitude\":39.9090,\"longitude\":116.3970}");

        Activity attendance = ScreenServer.shows("/me/attendance", "在考勤范围");
        // The fix is read and compared asynchronously, so the button is enabled only after the
        // in-range check finishes; waiting first keeps the click from landing on a disabled view.
        LoginRule.await(() -> attendance.findViewById(R.id.ivRound).isEnabled());
        assertTrue(attendance.findViewById(R.id.ivRound).isEnabled());
        attendance.findViewById(R.id.ivRound).performClick();
        // Idling the main looper runs the work the click posted before the request log is read.
        shadowOf(Looper.getMainLooper()).idle();
        String punched = chat.request("/business/user/attendance/punch");
        // The punch must send the phone's fix (39.9087, 116.3975), not the office coordinates from
        // the config.
        assertTrue(punched, punched.contains("latitude=39.9087") && punched.contains("longitude=116.3975"));
        BooleanSupplier punchedIn = () -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(dialog -> AppScreen.texts(dialog.getWindow().getDecorView()).contains("打卡成功"));
        LoginRule.await(punchedIn);
        assertTrue(punchedIn.getAsBoolean());
    }
}
