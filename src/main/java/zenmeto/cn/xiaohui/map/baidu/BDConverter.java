/*
 * Converts a coordinate of the SDK's COMMON type into Baidu's own coordinate system; callers pass
 * latitude first, then longitude.
 */
package zenmeto.cn.xiaohui.map.baidu;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

public class BDConverter {
    public static LatLng toBD09LL(double latitude, double longitude) {
        //改变坐标系为百度坐标系
        LatLng srcLatLng = new LatLng(latitude, longitude);
        CoordinateConverter converter = new CoordinateConverter().from(CoordinateConverter.CoordType.COMMON)
                .coord(srcLatLng);
        return converter.convert();
    }
}
