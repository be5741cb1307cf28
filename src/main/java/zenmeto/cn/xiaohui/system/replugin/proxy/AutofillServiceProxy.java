/*
 * Forwards each autofill service callback to HostModuleService.call under type 1001, using sub
 * types 20 to 26. The service goes as data and the callback's arguments go in a string-keyed map.
 * Results of the forwarded calls are never used, and onStartCommand returns the framework's
 * default. onSaveRequest and onFillRequest pass their SaveCallback and FillCallback through the
 * map without answering them here. Whatever handles sub types 23 and 24 therefore receives the
 * only reference to those callbacks.
 */
package zenmeto.cn.xiaohui.system.replugin.proxy;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.CancellationSignal;
import android.service.autofill.AutofillService;
import android.service.autofill.FillCallback;
import android.service.autofill.FillRequest;
import android.service.autofill.SaveCallback;
import android.service.autofill.SaveRequest;

import androidx.annotation.NonNull;

import com.lanvalor.xhcommonlib.utils.Log;

import java.util.HashMap;
import java.util.Map;

import zenmeto.cn.xiaohui.xhpluginlib.impl.HostModuleService;

/**
 * 自动填充服务代理
 */
@TargetApi(26)
public class AutofillServiceProxy extends AutofillService {

    private static final String TAG = "AutofillServiceProxy";
    /**
     * Same value as in AccessibilityServiceProxy; the sub types from 20 upward keep the two
     * services' codes apart.
     */
    private static final int HOST_MODULE_REGIST_SERVICE_TYPE = 1001;
    
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate() is called.");
        HostModuleService.call(HOST_MODULE_REGIST_SERVICE_TYPE, 20, 
                this, null, null);
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("intent", intent);
        // The ints are boxed to Integer, so handlers read them back by the keys "flags" and
        // "startId".
        params.put("flags", Integer.valueOf(flags));
        params.put("startId", Integer.valueOf(startId));
        Log.d(TAG, "onStartCommand() is called.");
        HostModuleService.call(HOST_MODULE_REGIST_SERVICE_TYPE, 21, 
                this, params, null);
        // The forwarded result is ignored; the restart mode returned is whatever
        // super.onStartCommand gives.
        return super.onStartCommand(intent, flags, startId);
    }
    
    @Override
    public void onConnected() {
        super.onConnected();
        Log.d(TAG, "onConnected() is called.");
        HostModuleService.call(HOST_MODULE_REGIST_SERVICE_TYPE, 22, 
                this, null, null);
    }
    
    @Override
    public void onSaveRequest(@NonNull SaveRequest request, @NonNull SaveCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("request", request);
        // No reply is sent here; the SaveCallback is handed on under "callback" together with the
        // request.
        params.put("callback", callback);
        Log.d(TAG, "onSaveRequest() is called.");
        HostModuleService.call(HOST_MODULE_REGIST_SERVICE_TYPE, 23, 
                this, params, null);
    }
    
    @Override
    public void onFillRequest(@NonNull FillRequest request, @NonNull CancellationSignal cancellationSignal,
            @NonNull FillCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("request", request);
        // The handler for sub type 24 receives the cancellation signal alongside the callback it
        // must answer.
        params.put("cancellationSignal", cancellationSignal);
        params.put("callback", callback);
        Log.d(TAG, "onFillRequest() is called.");
        HostModuleService.call(HOST_MODULE_REGIST_SERVICE_TYPE, 24, 
                this, params, null);
    }
    
    @Override
    public void onDisconnected() {
        Log.d(TAG, "onDisconnected() is called.");
        // Sub type 25 is forwarded before super.onDisconnected, the reverse of onConnected, where
        // sub type 22 follows super.
        HostModuleService.call(HOST_MODULE_REGIST_SERVICE_TYPE, 25, 
                this, null, null);
        super.onDisconnected();
    }
    
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy() is called.");
        // Sub type 26 is forwarded before super.onDestroy, the reverse of onCreate, where sub type
        // 20 follows super.
        HostModuleService.call(HOST_MODULE_REGIST_SERVICE_TYPE, 26, 
                this, null, null);
        super.onDestroy();
    }
}
