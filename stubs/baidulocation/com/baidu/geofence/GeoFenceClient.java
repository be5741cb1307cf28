// Stand-in for Baidu geofence (com.baidu.geofence), which no registry here serves. Baidu's fence
// service is not rebuilt: a round fence is checked once, when it is added, against the phone's
// newest known location (Android's LocationManager), and the outcome is broadcast with the
// pending-intent action: extra "3" is the status (15 inside, 16 outside, 18 no location).
package com.baidu.geofence;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.geofence.model.DPoint;

import java.util.ArrayList;
import java.util.List;

public class GeoFenceClient {
    private static final int STATUS_IN = 15;
    private static final int STATUS_OUT = 16;
    private static final int STATUS_LOCFAIL = 18;

    public interface GeoFenceListener {
        void onGeoFenceCreateFinished(List<GeoFence> fences, int errorCode, String customId);
    }

    private final Context context;
    private final List<GeoFence> fences = new ArrayList<>();
    private String action;
    private int activateAction;
    private GeoFenceListener listener;

    public GeoFenceClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The broadcast action of the fence's news. */
    public void createPendingIntent(String action) {
        this.action = action;
    }

    public void setGeoFenceListener(GeoFenceListener listener) {
        this.listener = listener;
    }

    /** Which crossings are told (bits: 1 in, 2 out, 4 staying). */
    public void setActivateAction(int activateAction) {
        this.activateAction = activateAction;
    }

    public void addGeoFence(DPoint center, String coordType, float radius, String customId) {
        GeoFence fence = new GeoFence(center, radius, customId);
        fences.add(fence);
        List<GeoFence> made = new ArrayList<>();
        made.add(fence);
        if (listener != null) {
            listener.onGeoFenceCreateFinished(made, 0, customId);
        }
        Location here = newest();
        int status;
        if (here == null) {
            status = STATUS_LOCFAIL;
        } else {
            float[] distance = new float[1];
            Location.distanceBetween(here.getLatitude(), here.getLongitude(), center.getLatitude(), center.getLongitude(), distance);
            status = distance[0] <= radius ? STATUS_IN : STATUS_OUT;
        }
        if (action != null) {
            context.sendBroadcast(new Intent(action).setPackage(context.getPackageName())
                    .putExtra("3", status).putExtra("4", 0).putExtra("customId", customId));
        }
    }

    public void removeGeoFence() {
        fences.clear();
    }

    private Location newest() {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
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
}
