/*
 * Holds a Baidu location client set up for high-accuracy, sign-in purpose location, and uses it
 * only to switch the SDK's assistant location on or off for a given WebView.
 */
package zenmeto.cn.xiaohui.map.baidu;

import android.content.Context;
import android.webkit.WebView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import zenmeto.cn.xiaohui.log.LogUtils;

public class H5LocationClient {
    private static final String TAG = "BaiduMap-H5LocationClient";
    private LocationClient mLocationClient;

    public H5LocationClient(Context context) {
        LocationClientOption locationClientOption = new LocationClientOption();
        //设置定位模式为高精度
        locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置场景信息为签到
        locationClientOption.setLocationPurpose(LocationClientOption.BDLocationPurpose.SignIn);
        // If construction throws, the client stays null and both the start and stop methods do
        // nothing, so callers need no null checks of their own.
        try {
            mLocationClient = new LocationClient(context, locationClientOption);
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
    }

    public void startAssistantLocation(WebView webView) {
        if (mLocationClient != null) {
            mLocationClient.enableAssistantLocation(webView);
        }
    }

    public void stopAssistantLocation() {
        if (mLocationClient != null) {
            mLocationClient.disableAssistantLocation();
        }
    }
}
