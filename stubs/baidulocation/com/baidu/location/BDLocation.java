// Stand-in for Baidu location (com.baidu.location): a location result. Latitude and longitude
// are 0 when no location is known; the address parts are null here (no address service).
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final float direction;
    private final String time;

    public BDLocation(double latitude, double longitude, float radius, float direction, String time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.direction = direction;
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy, in metres. */
    public float getRadius() {
        return radius;
    }

    /** Heading, clockwise from north, in degrees. */
    public float getDirection() {
        return direction;
    }

    /** When it was found, as yyyy-MM-dd HH:mm:ss. */
    public String getTime() {
        return time;
    }

    public String getAddrStr() {
        return null;
    }

    public String getLocationDescribe() {
        return null;
    }

    public String getProvince() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getDistrict() {
        return null;
    }
}
