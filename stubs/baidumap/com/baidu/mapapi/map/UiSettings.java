// Stand-in for the Baidu map SDK (com.baidu.mapapi): the map's controls.
package com.baidu.mapapi.map;

public class UiSettings {
    private boolean compassEnabled;

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public void setCompassEnabled(boolean enabled) {
        this.compassEnabled = enabled;
    }
}
