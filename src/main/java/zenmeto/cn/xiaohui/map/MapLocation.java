/*
 * A plain holder that a location source fills through setters and that listeners then read; it has
 * no logic beyond toStr. Fields start at Java defaults, so string fields are null until set.
 */
package zenmeto.cn.xiaohui.map;

/**
 * A location fix, independent of the map SDK that produced it. errorCode 0 means the fix is good;
 * otherwise errorInfo tells why it failed.
 */
public class MapLocation {
    /**
     * A fresh instance reads 0 here, the good value, so a source must set a non-zero code itself
     * when a fix fails.
     */
    private int errorCode;
    private String errorInfo;
    /**
     * Unset coordinates read 0.0, which is a real point, so test errorCode rather than checking
     * these for zero.
     */
    private double longitude;
    private double latitude;
    private String address;
    private String province;
    private String city;
    private String district;
    private float radius;
    private float direction;
    private String time;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getDirection() {
        return direction;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * The fix as one line, for the log.
     */
    public String toStr() {
        // Province, city and district are left out, and null strings print as "null". For example,
        // a failed fix with code 12 and nothing else set starts "MapLocation{errorCode=12,
        // errorInfo=null, longitude=0.0".
        return "MapLocation{errorCode=" + errorCode + ", errorInfo=" + errorInfo
                + ", longitude=" + longitude + ", latitude=" + latitude + ", address=" + address
                + ", radius=" + radius + ", direction=" + direction + ", time=" + time + "}";
    }
}
