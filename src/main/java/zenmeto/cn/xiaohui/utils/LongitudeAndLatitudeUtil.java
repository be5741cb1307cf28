/*
 * Shared singleton that runs one location request at a time and caches the result as longitude and
 * latitude text plus an address. Callers register through startLocation, and later callers join a
 * request already running. When onLocationChanged arrives, every registered listener is told of
 * success or failure once and the list is emptied. On success the reported coordinates pass
 * through Gcj2Wgs.delta before being stored, and the cached values can be read as JSON, with a
 * fixed zero-coordinate JSON for error paths.
 */
package zenmeto.cn.xiaohui.utils;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.map.LocationListener;
import zenmeto.cn.xiaohui.map.MapLocation;
import zenmeto.cn.xiaohui.map.baidu.OnceLocationClient;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *     读取粗略经纬度工具类
 */
public class LongitudeAndLatitudeUtil implements LocationListener {
    public static final String TAG = "LongitudeAndLatitudeUtil";
    private static LongitudeAndLatitudeUtil mInstance = null;
    private boolean isLocating = false;
    private String longitude;
    private String latitude;
    private String address; // 坐标点所在的具体位置

    /**
     * Notification loops iterate a snapshot while other threads add or remove listeners; the same
     * listener added twice is notified twice.
     */
    private final CopyOnWriteArrayList<UpdateLocationListener> updateLocationListeners = new CopyOnWriteArrayList<>();

    private final OnceLocationClient mLocationClient;

    private LongitudeAndLatitudeUtil(){
        mLocationClient = new OnceLocationClient(XiaohuiApp.getApp());
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    public static LongitudeAndLatitudeUtil getInstance(){
        if(null == mInstance){
            synchronized (LongitudeAndLatitudeUtil.class){
                if(null == mInstance){
                    mInstance = new LongitudeAndLatitudeUtil();
                }
            }
        }
        return mInstance;
    }

    public void startLocation(UpdateLocationListener locationListener){
        updateLocationListeners.add(locationListener);
        // A request is already running; the new listener is served by its result.
        if(isLocating){
            return;
        }
        isLocating = true;
        mLocationClient.startLocation(this);
    }

    public void stopLocation(UpdateLocationListener locationListener){
        // Stops the shared request for every caller but removes only this listener; the rest stay
        // registered until a later request completes.
        isLocating = false;
        mLocationClient.stopLocation();
        updateLocationListeners.remove(locationListener);
    }

    /**
     * 获得出错时默认的经纬度字符串
     */
    public String getDefaultErrorJsonStr() {
        JSONObject locationJsonObj = new JSONObject();
        try {
            // Always {"longitude":0,"latitude":0}, with numbers rather than the strings
            // getLocationJsonStr writes.
            locationJsonObj.put("longitude", 0);
            locationJsonObj.put("latitude", 0);

            return locationJsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 转换经纬度成为Json字符串
     */
    public String getLocationJsonStr() {
        JSONObject locationJsonObj = new JSONObject();
        try {
            // Before any successful fix both fields are null, and org.json on Android drops null
            // values, so the result is "{}".
            locationJsonObj.put("longitude", longitude);
            locationJsonObj.put("latitude", latitude);

            return locationJsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public void onLocationChanged(MapLocation aMapLocation) {
        // Cleared on every outcome so the next startLocation issues a new request.
        isLocating = false;
        if (aMapLocation == null) {
            synchronized (LongitudeAndLatitudeUtil.class){
                String errInfo = XiaohuiApp.getApp().getString(R.string.getlatlongtitude_fail);
                onLocationFailed(errInfo);
                return;
            }
        }
        // 错误码为0表示定位成功
        if (aMapLocation.getErrorCode() == 0) {
            double retrieveLatitude = aMapLocation.getLatitude();
            double retrieveLongitude = aMapLocation.getLongitude();
            String locationTime  = aMapLocation.getTime();
            // The stored values are the converted ones read back under "lon" and "lat"; the raw
            // values only reach the log.
            HashMap<String, Double> coordinate =   Gcj2Wgs.getInstance().delta(retrieveLatitude,retrieveLongitude);
            longitude = String.valueOf(coordinate.get("lon"));
            latitude = String.valueOf(coordinate.get("lat"));
            address = aMapLocation.getAddress();
            LogUtils.d("mike","onLocationChanged: time:"+locationTime
                    +" latitude:"+retrieveLatitude
                    +" longitude:"+retrieveLongitude
                    +" address:"+aMapLocation.getAddress());
            // Runs after all three cached fields are updated, so listeners can read them inside
            // updateSuc.
            onLocationSuccess();
        }else {
            String errInfo = handleErrCode(aMapLocation.getErrorCode());
            onLocationFailed(errInfo);
            LogUtils.w("mike", "Amaperror,errorcode: "+aMapLocation.getErrorCode()+"errorinfo: "+aMapLocation.getErrorInfo());
        }
    }

    private void onLocationSuccess() {
        synchronized (LongitudeAndLatitudeUtil.class) {
            // Each listener gets one callback and then all are dropped; a caller wanting another
            // fix must call startLocation again.
            for (UpdateLocationListener l : updateLocationListeners) {
                l.updateSuc();
            }
            updateLocationListeners.clear();
        }
    }

    private void onLocationFailed(String errInfo) {
        for (UpdateLocationListener l : updateLocationListeners) {
            l.updateFail(errInfo);
        }
        updateLocationListeners.clear();
    }

    /**
     * Codes with their own message get a specific string resource; codes 5, 6, 7, 8, 10, 11, 17
     * and any unlisted code share the generic message and are logged.
     */
    private String handleErrCode(int errCode) {
        String errInfo;
        switch (errCode) {
            case 2:
                errInfo = XiaohuiApp.getApp().getString(R.string.location_twoerrocode);
                break;
            case 3:
                errInfo = XiaohuiApp.getApp().getString(R.string.location_threerrocode);
                break;
            case 4:
                errInfo = XiaohuiApp.getApp().getString(R.string.location_fourerrocode);
                break;
            case 9:
                errInfo = XiaohuiApp.getApp().getString(R.string.location_nineerrocode);
                break;
            case 12:
                errInfo = XiaohuiApp.getApp().getString(R.string.location_twelerrocode);
                break;
            case 13:
                errInfo = XiaohuiApp.getApp().getString(R.string.location_thirteenerrocode);
                break;
            case 14:
                errInfo = XiaohuiApp.getApp().getString(R.string.location_fourteenerrocode);
                break;
            case 18:
                errInfo = XiaohuiApp.getApp().getString(R.string.location_eightteenerrocode);
                break;
            case 19:
                errInfo = XiaohuiApp.getApp().getString(R.string.location_nineteenerrocode);
                break;
            case 5:
            case 6:
            case 7:
            case 8:
            case 10:
            case 11:
            case 17:
            default:
                LogUtils.v("mike","handleErrCode: "+errCode);
                errInfo = XiaohuiApp.getApp().getString(R.string.location_unknownnerrocode);
                break;
        }
        return errInfo;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }
    public String getAddress() {
        // Empty text instead of null before any successful fix, or when the fix carried no
        // address.
        if(address == null){
            return "";
        }
        return address;
    }

    /**
     * For each request it is registered for, a listener receives exactly one of these two calls.
     */
    public interface UpdateLocationListener {
        void updateSuc();

        void updateFail(String errInfo);
    }

}
