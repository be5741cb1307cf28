// Stand-in for Baidu location (com.baidu.location), which no registry here serves. Baidu's
// location service is not rebuilt: start() hands the listeners, on the main thread, the phone's
// newest known location from Android's LocationManager (as the phone gives it, without Baidu's
// address lookup), or a result at 0, 0 when the app may not read one or none is known.
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context, LocationClientOption option) {
        this.context = context.getApplicationContext();
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        main.post(() -> {
            if (!started) {
                return;
            }
            BDLocation result = newest();
            for (BDLocationListener listener : listeners) {
                listener.onReceiveLocation(result);
            }
        });
    }

    public void stop() {
        started = false;
    }

    /** Lets a web page locate through this client: the page gets the WebView's own geolocation. */
    public void enableAssistantLocation(WebView webView) {
        webView.getSettings().setGeolocationEnabled(true);
    }

    public void disableAssistantLocation() {
    }

    private BDLocation newest() {
        Location best = null;
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true)) {
                @SuppressWarnings("MissingPermission")
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        }
        if (best == null) {
            return new BDLocation(0, 0, 0, 0, "");
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(best.getTime()));
        return new BDLocation(best.getLatitude(), best.getLongitude(), best.getAccuracy(), best.getBearing(), time);
    }
}
