/*
 * Starts the RePlugin SDK's plugin dispatch flow through reflection plus one direct network
 * request. init prepares the SDK and calls start, whose static started flag lets the work be
 * queued only once. On a global worker thread, a location refresh callback fetches an object
 * reflectively and hands it to updatePlugins, while a second reflected SDK method is invoked
 * alongside. updatePlugins posts a DispatchRequest built by getDispatchRequest from device,
 * network and location conditions, and passes a successful reply's plugin list to that object's
 * b(List) method.
 */
package zenmeto.cn.xiaohui.system.replugin;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;

import com.qihoo360.replugin.sdk.PluginConfig;
import com.qihoo360.replugin.sdk.PluginManager;
import com.qihoo360.replugin.sdk.a_2;
import com.qihoo360.replugin.sdk.c.d;
import com.qihoo360.replugin.sdk.device.DeviceUtils;
import com.qihoo360.replugin.sdk.device.LocationUtil;
import com.qihoo360.replugin.sdk.device.PackageUtils;
import com.qihoo360.replugin.sdk.model.Plugin;
import com.qihoo360.replugin.sdk.model.request.DispatchRequest;
import com.qihoo360.replugin.sdk.model.response.PluginList;
import com.qihoo360.replugin.sdk.net.EasyNet;
import com.qihoo360.replugin.sdk.net.IRequest;
import com.qihoo360.replugin.sdk.net.IResponseListener;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;

/**
 * 通过反射启动 replugin sdk
 */
public class PluginManagerReflect {

    private static final String PLUGIN_SERVE_URL = "https://api.dc.360.cn/api/replugin/dispatch";
    private static final String TAG = PluginManagerReflect.class.getSimpleName();

    private static final String DEFAULT_IP = "192.168.0.1";

    /**
     * Set on the first start call and never reset here, so the fallback calls from
     * PluginUpgradeManager return early once init has run.
     */
    private static boolean started = false;

    public static void init(final Context context) {
        PluginManager.init(null);
        // a_2.a(context) runs before start, and getDispatchRequest later passes a_2.a() as the
        // Context for every device, package and location lookup.
        a_2.a(context);
        start(context);
    }

    public static void start(Context context) {
        if (started) {
            return;
        }
        started = true;
        HandlerThreadUtils.runOnGlobalWorkThread(() -> {
            //获取定位信息
            LocationUtil.getInstance(context).refreshLocation((location, util) -> {
                try {
                    // The static method a is invoked with no instance, and its result is only
                    // carried to updatePlugins for the later b(List) call; any reflection failure
                    // is logged and dropped.
                    Class clz = Class.forName("com.qihoo360.replugin.sdk.b.a");
                    Method method = clz.getDeclaredMethod("a");
                    if (method != null) {
                        method.setAccessible(true);
                        Object object = method.invoke(null);
                        updatePlugins(object);
                    }
                } catch (Exception e1) {
                    LogUtils.e(TAG, e1.toString());
                }
            });
            // This runs right after refreshLocation returns, not from its callback. newInstance
            // needs a no-argument constructor; a failure is only logged, and started stays true.
            try {
                Class clz = Class.forName("com.qihoo360.replugin.sdk.a.a");
                Object object = clz.newInstance();
                Method method = clz.getDeclaredMethod("a");
                if (method != null) {
                    method.setAccessible(true);
                    method.invoke(object);
                }
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }

        });
        // Logged when the task is queued, before the worker thread runs it.
        LogUtils.d(TAG, "replugin sdk start time：" + System.currentTimeMillis());
    }

    private static void updatePlugins(Object object) {
        //检查插件更新
        List<Plugin> pluginList = d.a();
        // A null or empty list ends the check before any request is sent.
        if (pluginList == null || pluginList.size() == 0) {
            LogUtils.d(TAG, "no plugin installed");
            return;
        }
        DispatchRequest request = getDispatchRequest(pluginList);
        IRequest iRequest = (IRequest) EasyNet.newInstance().async();
        iRequest.request(PLUGIN_SERVE_URL, request, new IResponseListener<PluginList>() {
                    @Override
                    public void onSuccess(PluginList pluginList) {
                        // Only a non-null reply with isSuccess true reaches the reflective b(List)
                        // call, which receives getData as-is.
                        if (pluginList != null && pluginList.isSuccess()) {
                            try {
                                Method method = object.getClass().getDeclaredMethod("b", List.class);
                                if (method != null) {
                                    method.setAccessible(true);
                                    method.invoke(object, pluginList.getData());
                                }
                            } catch (Exception e1) {
                                LogUtils.e(TAG, e1.toString());
                            }

                        } else {
                            // A null reply logs an empty suffix; otherwise errmsg and errno are
                            // appended.
                            LogUtils.e(TAG, "check plugins update request error :"
                                    + (pluginList == null ? "" : pluginList.errmsg + " " + pluginList.errno));
                        }
                    }

                    @Override
                    public void onError(int errorCode, int requestCode, String errMsg, Bundle headers) {
                        LogUtils.e(TAG, "check plugins update request error :" + errorCode + " " + requestCode);
                    }
                }
        );
    }

    private static DispatchRequest getDispatchRequest(List<Plugin> pluginList) {
        DispatchRequest request = new DispatchRequest();

        request.setAppKey(PluginConfig.getAppKey());
        request.setPluginList(pluginList);

        DispatchRequest.Condition condition = new DispatchRequest.Condition();

        condition.setDev(PluginConfig.isDev());
        // Random.nextInt requires a positive bound, so getRandomRange must be above zero; a range
        // of 100 yields 0 to 99.
        condition.setRand(new Random().nextInt(PluginConfig.getRandomRange()));
        condition.setIp(getLocalIpAddress(a_2.a()));
        condition.setIsp(DeviceUtils.getSimOperator(a_2.a()));
        condition.setModel(android.os.Build.MODEL);
        condition.setM2(DeviceUtils.getDeviceM2(a_2.a()));
        condition.setNt(DeviceUtils.getDetailNetworkType(a_2.a()));
        condition.setAppVersionCode(PackageUtils.getPackageVersionCode(a_2.a(), a_2.a().getPackageName()));
        condition.setRepluginVersionCode(PluginConfig.getSDKVersion());

        Location location = LocationUtil.getInstance(a_2.a()).getCurrentLocation();
        // With no current location, lat, lng and area are all left unset.
        if (location != null) {
            double lat = location.getLatitude();//纬度
            double lng = location.getLongitude();//经度
            condition.setLat(lat);
            condition.setLng(lng);

            Address address = LocationUtil.getInstance(a_2.a()).getAddress(a_2.a(), lat, lng);
            // When a location exists but geocoding gives no address, the area is sent as an empty
            // string.
            String areaCode = (address == null) ? "" : address.getAdminArea();
            condition.setArea(areaCode);
        }

        request.setConditions(condition);
        return request;
    }

    private static String getLocalIpAddress(Context context) {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            LogUtils.e(TAG, ex);
        }
        return DEFAULT_IP;
    }
}
