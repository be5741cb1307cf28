// Stand-in for Baidu location (com.baidu.location): how to locate. This stand-in always takes the
// phone's newest known location, once per start.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    public enum BDLocationPurpose {
        SignIn
    }

    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    private BDLocationPurpose purpose;
    private boolean onceLocation;
    private boolean needAddress;
    private boolean needLocationDescribe;
    private boolean openGps;
    private String coorType = "gcj02";

    /**
     * Like every setter here, this only stores the value and nothing reads it back, whereas
     * Baidu's client locates by these options.
     */
    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public void setLocationPurpose(BDLocationPurpose purpose) {
        this.purpose = purpose;
    }

    public void setOnceLocation(boolean once) {
        this.onceLocation = once;
    }

    public void setIsNeedAddress(boolean need) {
        this.needAddress = need;
    }

    public void setIsNeedLocationDescribe(boolean need) {
        this.needLocationDescribe = need;
    }

    public void setOpenGps(boolean open) {
        this.openGps = open;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }
}
