/*
 * Converts a GCJ-02 position to WGS-84 by working out the offset at the given point and
 * subtracting it. transformLat and transformLon give raw offsets from the position relative to lon
 * 105 and lat 35, and delta scales them to degrees for the point's latitude.
 */
package zenmeto.cn.xiaohui.utils;

import java.util.HashMap;

/**
 * Turns a GCJ-02 position (the one Chinese map SDKs report) back into WGS-84: delta gives the
 * corrected "lat" and "lon". Outside China the two systems agree and the position is returned as
 * given.
 */
public final class Gcj2Wgs {

    private static final Gcj2Wgs INSTANCE = new Gcj2Wgs();
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    public static Gcj2Wgs getInstance() {
        return INSTANCE;
    }

    private Gcj2Wgs() {
    }

    /**
     * One step with no iteration: the offset is evaluated at the GCJ-02 point, not at the WGS-84
     * point being sought.
     */
    public HashMap<String, Double> delta(double lat, double lon) {
        HashMap<String, Double> result = new HashMap<>();
        // A bounding rectangle, not a border: lat 48.85, lon 2.35 has lon below 72.004 and comes
        // back unchanged, while lat 40, lon 116 is corrected.
        if (outOfChina(lat, lon)) {
            result.put("lat", lat);
            result.put("lon", lon);
            return result;
        }
        // Both transforms take x = lon - 105 and y = lat - 35, so for lat 40, lon 116 they get x =
        // 11, y = 5.
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        // These divisions turn the raw offsets into degrees using curvature radii that depend on
        // radLat, so the same raw offset gives more longitude degrees further north.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        result.put("lat", lat - dLat);
        result.put("lon", lon - dLon);
        return result;
    }

    private static boolean outOfChina(double lat, double lon) {
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
