// Stand-in for the RePlugin plug-in update SDK (com.qihoo360.replugin.sdk): the phone's last
// known location (when the app may read it) and its address.
package com.qihoo360.replugin.sdk.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public final class LocationUtil {
    public interface Callback {
        void onLocation(Location location, LocationUtil util);
    }

    private static LocationUtil sInstance;
    private final Context context;

    private LocationUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LocationUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocationUtil(context);
        }
        return sInstance;
    }

    /** Tells the callback the current location (null when none is known). */
    public void refreshLocation(Callback callback) {
        callback.onLocation(getCurrentLocation(), this);
    }

    public Location getCurrentLocation() {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            @SuppressWarnings("MissingPermission")
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    /** The address at the place, or null when the geocoder has none. */
    public Address getAddress(Context context, double latitude, double longitude) {
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
