package com.lanvalor.xhcommonlib.utils;

import android.content.Context;
import android.location.LocationManager;

/**
 * Whether the device's location is switched on.
 */
public class GPSPermissionUtils {

    /**
     * True when GPS or network positioning is on; false without a context or location service.
     */
    public static boolean isOPen(Context context) {
        if (context == null) return false;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) return false;
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
