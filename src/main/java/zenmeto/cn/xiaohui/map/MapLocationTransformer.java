/*
 * Converts a Baidu SDK location fix into the app's MapLocation, copying coordinates, region names,
 * radius, direction and time; a null fix gives null.
 */
package zenmeto.cn.xiaohui.map;

import com.baidu.location.BDLocation;

public class MapLocationTransformer {
    public static MapLocation toMapLocation(BDLocation aMapLocation) {
        if (aMapLocation == null) {
            return null;
        }
        MapLocation mapLocation = new MapLocation();
        // Every converted fix carries error code 0 and empty error info; no error field of the fix
        // is read.
        mapLocation.setErrorCode(0);
        mapLocation.setErrorInfo("");
        mapLocation.setLongitude(aMapLocation.getLongitude());
        mapLocation.setLatitude(aMapLocation.getLatitude());
        String addrStr = aMapLocation.getAddrStr();
        if (addrStr == null) {
            addrStr = "";
        }
        String desc = aMapLocation.getLocationDescribe();
        if (desc == null) {
            desc = "";
        }
        // Joins address and description with no separator, each null read as empty, so "12 Main
        // Rd" and "near the park" give "12 Main Rdnear the park".
        mapLocation.setAddress(addrStr + desc);
        mapLocation.setProvince(aMapLocation.getProvince());
        mapLocation.setCity(aMapLocation.getCity());
        mapLocation.setDistrict(aMapLocation.getDistrict());
        mapLocation.setRadius(aMapLocation.getRadius());
        mapLocation.setDirection(aMapLocation.getDirection());
        mapLocation.setTime(aMapLocation.getTime());
        return mapLocation;
    }
}
