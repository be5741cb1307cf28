// Stand-in for Baidu geofence (com.baidu.geofence): a round fence.
package com.baidu.geofence;

import com.baidu.geofence.model.DPoint;

public class GeoFence {
    public final DPoint center;
    public final float radius;
    public final String customId;

    GeoFence(DPoint center, float radius, String customId) {
        this.center = center;
        this.radius = radius;
        this.customId = customId;
    }
}
