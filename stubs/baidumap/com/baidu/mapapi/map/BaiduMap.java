// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry here serves: the map of a
// MapView, what it looks at and what is drawn over it.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the centre, zoom, overlays and own place that MapView draws; each change to them
 * invalidates that view.
 */
public class BaiduMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        /**
         * Never called here, unlike the Baidu SDK, which calls it when a place on the map is
         * tapped.
         */
        void onMapPoiClick(MapPoi poi);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    final List<OverlayOptions> overlays = new ArrayList<>();
    LatLng target = new LatLng(39.915, 116.404);
    float zoom = 12f;
    MyLocationData myLocation;
    private MyLocationConfiguration myLocationConfiguration;
    private boolean myLocationEnabled;
    OnMapClickListener clickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.clickListener = listener;
    }

    public MyLocationConfiguration getMyLocationConfiguration() {
        return myLocationConfiguration;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        this.myLocationConfiguration = configuration;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        this.myLocation = data;
        view.invalidate();
    }

    /** Moves to the new status at once (no animation here). */
    public void animateMapStatus(MapStatusUpdate update) {
        if (update.status.target != null) {
            target = update.status.target;
        }
        if (update.status.zoom != null) {
            zoom = Math.max(3f, Math.min(21f, update.status.zoom));
        }
        view.invalidate();
    }

    public void addOverlay(OverlayOptions overlay) {
        overlays.add(overlay);
        view.invalidate();
    }

    public void clear() {
        overlays.clear();
        view.invalidate();
    }
}
