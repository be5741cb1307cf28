/*
 * Wraps a one-shot location client and a Baidu geofence around a clock-in point. initFence must
 * run first: it registers a broadcast receiver for an action specific to this instance, creates
 * the fence client that posts to that action, and sets the actions to watch. addFence and
 * removeFence both rely on that fence client. Incoming broadcasts become calls on the
 * FenceStatusListener, and destroyFence unregisters the receiver.
 */
package zenmeto.cn.xiaohui.map.baidu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.baidu.geofence.GeoFenceClient;
import com.baidu.geofence.model.DPoint;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.map.FenceStatusListener;
import zenmeto.cn.xiaohui.map.LocationListener;

public class FenceLocationClient {

    private static final String TAG = "FenceLocationClient";
    private static final String CLOCK_IN_CUSTOM_ID = "CLOCK_IN_CUSTOM_ID";

    private final Context context;
    private final String ACTION_GEO_FENCE;
    private final OnceLocationClient locationClient;
    private BroadcastReceiver mGeoFenceReceiver;
    private GeoFenceClient fenceClient;

    private static final int ERROR_CODE_DENY = 12;

    public FenceLocationClient(Context context) {
        this.context = context;
        // Appending this object's hash code makes the action string specific to this instance, so
        // another instance's receiver normally doesn't pick up its fence events.
        ACTION_GEO_FENCE = "zenmeto.cn.xiaohui.geofence.round_" + hashCode();
        locationClient = new OnceLocationClient(context);
    }

    public void startLocation(LocationListener locationListener) {
        locationClient.startLocation(locationListener);
    }

    public void stopLocation() {
        locationClient.stopLocation();
    }

    public void destroyLocationClient() {
        locationClient.destroyLocationClient();
    }

    public void initFence(@NonNull FenceStatusListener listener) {
        LogUtils.v(TAG, "initFence");
        mGeoFenceReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 接收广播
                if (ACTION_GEO_FENCE.equals(intent.getAction())) {
                    Bundle bundle = intent.getExtras();
                    //获取围栏行为：
                    int status = bundle.getInt("3", 0);
                    int errorInfo = bundle.getInt("4", 0);
                    LogUtils.v(TAG, "onReceive status=" + status + ", error=" + errorInfo);
                    // Error code 12 takes precedence: it reports onLocClose and skips the status
                    // switch entirely.
                    if (errorInfo == ERROR_CODE_DENY) {
                        listener.onLocClose();
                        return;
                    }
                    // Statuses 15, 16, 17 and 18 map to the in, out, stay and failed callbacks;
                    // any other value, including the default 0, is ignored.
                    switch (status) {
                        case 15:
                            listener.onStatusIn();
                            break;
                        case 16:
                            listener.onStatusOut();
                            break;
                        case 17:
                            listener.onStatusStay();
                            break;
                        case 18:
                            listener.onLocFailed();
                            break;
                        default:
                            break;
                    }
                }
            }
        };
        IntentFilter fliter = new IntentFilter();
        fliter.addAction(ACTION_GEO_FENCE);
        context.registerReceiver(mGeoFenceReceiver, fliter);
        fenceClient = new GeoFenceClient(context);
        fenceClient.createPendingIntent(ACTION_GEO_FENCE);
        fenceClient.setGeoFenceListener((geoFenceList, errorCode, customId) -> {
            LogUtils.v(TAG, "onGeoFenceCreateFinished!!!");
        });
        //设置希望侦测的围栏触发行为
        fenceClient.setActivateAction(7);
    }

    public void addFence(double latitude, double longitude, float radius) {
        LogUtils.v(TAG, "addFence:" + latitude + " - " + longitude + ", radius=" + radius);
        DPoint centerPoint = new DPoint(latitude, longitude);
        // The centre is given in gcj02 coordinates, the same type OnceLocationClient requests, and
        // every fence gets the same custom id. initFence must have run first, because fenceClient
        // is only set there.
        fenceClient.addGeoFence(centerPoint, "gcj02", radius, CLOCK_IN_CUSTOM_ID);
    }

    public void removeFence() {
        fenceClient.removeGeoFence();
    }

    public void destroyFence() {
        // Calling this before initFence only logs; an unregister failure, such as one caused by a
        // second call, is caught and logged.
        if (mGeoFenceReceiver == null) {
            LogUtils.d(TAG, "destroyFence mGeoFenceReceiver is null");
            return;
        }
        try {
            context.unregisterReceiver(mGeoFenceReceiver);
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
    }


}
