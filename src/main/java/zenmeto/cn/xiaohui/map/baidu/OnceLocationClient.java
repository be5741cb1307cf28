/*
 * Runs single location requests through the Baidu location client with address, description and
 * GPS enabled in gcj02 coordinates. Each fix is converted to MapLocation and passed to the
 * listener supplied by the latest startLocation call.
 */
package zenmeto.cn.xiaohui.map.baidu;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.map.LocationListener;
import zenmeto.cn.xiaohui.map.MapLocationTransformer;

public class OnceLocationClient implements BDLocationListener {
    private static final String TAG = "BaiduMap-OnceLocationClient";
    private LocationClient locationClient;
    private LocationListener mLocationListener;

    private final LocationClientOption locationOption = new LocationClientOption();

    public OnceLocationClient(Context context) {
        //设置定位模式为高精度
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置单次定位
        locationOption.setOnceLocation(true);
        //设置需要地址信息
        locationOption.setIsNeedAddress(true);
        //设置需要位置描述
        locationOption.setIsNeedLocationDescribe(true);
        //设置打开gps
        locationOption.setOpenGps(true);
        // Matches the coordinate type FenceLocationClient passes when adding a fence.
        locationOption.setCoorType("gcj02");
        // A failed construction leaves locationClient null, so every start, stop and destroy call
        // then logs a warning and returns.
        try {
            locationClient = new LocationClient(context, locationOption);
            locationClient.registerLocationListener(this);
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        //将定位结果转换后回调给监听者
        if (mLocationListener == null) {
            LogUtils.w(TAG, "mLocationListener is null");
            return;
        }
        // A null fix from the SDK reaches the listener as null, because the transformer returns
        // null for it.
        mLocationListener.onLocationChanged(MapLocationTransformer.toMapLocation(bdLocation));
    }

    /**
     * Replaces any earlier listener. The option is reapplied and the client is stopped before
     * starting, so each call begins a fresh single request.
     */
    public void startLocation(LocationListener locationListener) {
        if (locationClient == null) {
            LogUtils.w(TAG, "startLocation locationClient is null");
            return;
        }
        mLocationListener = locationListener;
        locationClient.setLocOption(locationOption);
        //停止上次定位
        locationClient.stop();
        //开始定位
        locationClient.start();
    }

    public void stopLocation() {
        if (locationClient == null) {
            LogUtils.w(TAG, "stopLocation locationClient is null");
            return;
        }
        locationClient.stop();
    }

    public void destroyLocationClient() {
        if (locationClient == null) {
            LogUtils.w(TAG, "destroyLocationClient locationClient is null");
            return;
        }
        locationClient.stop();
        // After this the object cannot locate again, and later calls only log a warning.
        locationClient = null;
    }

}
