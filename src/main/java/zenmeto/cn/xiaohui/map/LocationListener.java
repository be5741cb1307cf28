package zenmeto.cn.xiaohui.map;

/**
 * Receives location fixes.
 */
public interface LocationListener {
    void onLocationChanged(MapLocation location);
}
