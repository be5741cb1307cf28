// Stand-in for the Baidu map SDK (com.baidu.mapapi): how the phone's own place is shown.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode {
        NORMAL
    }

    public MyLocationConfiguration(LocationMode mode, boolean showDirection, BitmapDescriptor marker) {
    }
}
