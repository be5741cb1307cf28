/*
 * Checks that LongitudeAndLatitudeUtil locates once from a simulated GPS fix and stores it. The
 * test grants fine location permission, enables the GPS provider and feeds a fix to the shadow
 * LocationManager, all before starting. It then idles the main looper so the util's callbacks are
 * delivered. Finally it reads the stored coordinates back through getLocationJsonStr.
 */
package zenmeto.cn.xiaohui.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import zenmeto.cn.xiaohui.system.XiaohuiApp;

/**
 * Locating once as the patrol check-in does (UserInspectionPresenter): the phone's location comes
 * back to the listener, kept as WGS-84 longitude and latitude for the check-in's fields.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class LocationTest {

    @Test
    public void thePhonesLocationReachesTheListener() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before startLocation so the util is allowed to ask the LocationManager for a
        // position.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        here.setTime(System.currentTimeMillis());
        // Simulated before startLocation, so the shadow already holds a fix for the GPS provider
        // when the util asks.
        shadowOf(manager).simulateLocation(here);
        // Holds "located" on success or the error text on failure, so one assertion reports either
        // outcome.
        AtomicReference<String> outcome = new AtomicReference<>();

        LongitudeAndLatitudeUtil.getInstance().startLocation(new LongitudeAndLatitudeUtil.UpdateLocationListener() {
            @Override
            public void updateSuc() {
                outcome.set("located");
            }

            @Override
            public void updateFail(String errInfo) {
                outcome.set(errInfo);
            }
        });
        // Work posted to the main looper only runs when it is idled; before this the outcome would
        // still be null.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("located", outcome.get());
        JSONObject json = new JSONObject(LongitudeAndLatitudeUtil.getInstance().getLocationJsonStr());
        // GCJ-02 to WGS-84 moves a point in Shanghai by some hundred metres.
        assertEquals(31.2304, json.getDouble("latitude"), 0.01);
        // The 0.01 degree tolerance, a little over a kilometre of latitude, absorbs the
        // coordinate-system shift.
        assertEquals(121.4737, json.getDouble("longitude"), 0.01);
    }
}
