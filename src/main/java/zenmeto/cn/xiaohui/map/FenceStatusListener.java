package zenmeto.cn.xiaohui.map;

/**
 * Receives where the device stands against the clock-in geofence, or why that is unknown.
 */
public interface FenceStatusListener {
    void onStatusIn();

    void onStatusOut();

    void onStatusStay();

    void onLocFailed();

    void onLocClose();
}
