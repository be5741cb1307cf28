/*
 * Routes calls keyed by an integer type and sub type to registered IModuleInvoker objects, where
 * sub type -1 acts as a default for its type. When call finds no invoker, it looks the pair up in
 * the pluginServiceDefaultIndex.json asset. It then starts the listed plugin class through
 * RePlugin and queues the call in a linked list. registModuleInvoker later unlinks the queued
 * calls it now covers and replays them through call. If the index has no entry, the call is
 * dropped and its callback, if any, gets code -1.
 */
package zenmeto.cn.xiaohui.system.replugin.proxy;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.util.Log;

import com.qihoo360.replugin.RePlugin;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import zenmeto.cn.xiaohui.xhpluginlib.interfaces.ICallback;
import zenmeto.cn.xiaohui.xhpluginlib.interfaces.IModuleInvoker;
import zenmeto.cn.xiaohui.xhpluginlib.interfaces.IModuleService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 模块服务代理
 */
public class HostModuleServiceProxy implements IModuleService {
    
    private static final String TAG = "HostModuleServiceProxy";
    
    private static final String ASSETS_FILE_PLUGIN_SERVICE_DEFAULT_INDEX = "pluginServiceDefaultIndex.json";
    
    /**
     * Maps type to a map of sub type to invoker; both levels are ConcurrentHashMap. It is set only
     * in the constructor, so the null checks on it always pass.
     */
    private Map<Integer, Map<Integer, IModuleInvoker>> servicePools;
    
    private Context context;
    
    /**
     * Head of the deferred calls, chained through next in arrival order.
     */
    private PendingCall pendingCall;
    
    public HostModuleServiceProxy(Context context) {
        // Kept for reading the index asset and for starting plugin activities.
        this.context = context;
        this.servicePools = new ConcurrentHashMap<Integer, Map<Integer, IModuleInvoker>>();
    }

    @Override
    public boolean registModuleInvoker(int type, int subType, IModuleInvoker invoker) {
        if (null != servicePools) {
            Map<Integer, IModuleInvoker> subServicePools = servicePools.get(type);
            if (null == subServicePools) {
                // The inner map is created lazily on the first registration for a type.
                subServicePools = new ConcurrentHashMap<Integer, IModuleInvoker>();
                servicePools.put(type, subServicePools);
            }
            
            
	        // A second registration for the same pair replaces the earlier invoker.
	        subServicePools.put(subType, invoker);
	        Log.d(TAG, "registModuleInvoker:type="+type+" subType="+subType+" success.");
	        // subType -1 registers a default invoker for every sub type of this type
	        PendingCall prev = null;
	        PendingCall pc = pendingCall;
	        while (null != pc) {
	            PendingCall next = pc.next;
	            // A queued (5, 3) is replayed by registering (5, 3) or (5, -1), but not (5, 4).
	            // prev advances only past kept nodes, so unlinking never skips the next node.
	            if (pc.type == type && (pc.subType == subType || subType == -1)) {
	                if (null == prev) {
	                    pendingCall = next;
	                } else {
	                    prev.next = next;
	                }
	                // The replay's return value is discarded; the deferred caller already got null
	                // and can see the outcome only through its callback.
	                call(pc.type, pc.subType, pc.data, pc.extras, pc.callback);
	            } else {
	                prev = pc;
	            }
	            pc = next;
	        }
        }
        
        // Returns false whether or not registration happened.
        return false;
    }

    @Override
    public boolean unregistModuleInvoker(int type, int subType) {
        if (null != this.servicePools) {
            Map<Integer, IModuleInvoker> subServicePools = servicePools.get(type);
            if (null != subServicePools) {
                // Leaves the inner map in place, even if empty, and does not touch queued calls.
                subServicePools.remove(subType);
                Log.d(TAG, "unregistModuleInvoker:type="+type+" subType="+subType+" success.");
            }
        }
        return false;
    }

    @Override
    public Object call(int type, int subType, Object data, Map<String, Object> extras, ICallback callback) {
        Log.d(TAG, "call:type="+type+" subType="+subType+" ...");
        if (null != servicePools) {
            Map<Integer, IModuleInvoker> subServicePools = servicePools.get(type);
            if (null != subServicePools) {
                IModuleInvoker invoker = subServicePools.get(subType);
                if (null != invoker) {
                    return invoker.call(type, subType, data, extras, callback);
                }
                
                // Falls back to the type's -1 invoker; a call whose own sub type is -1 matches
                // only exactly.
                if (subType != -1) {
                    invoker = subServicePools.get(-1);
                    if (null != invoker) {
                        return invoker.call(type, subType, data, extras, callback);
                    }
                }
            }
        }
        
        // no invoker registered yet: start the plugin and keep the call until it registers
        JSONObject pluginService = getPluginService(type, subType);
        // Null when the asset is unreadable, malformed, or lacks an entry; the call is then
        // dropped after the callback is told.
        if (null == pluginService) {
            if (null != callback) {
                callback.onCall(-1, "service not found.", null);
            }
        } else {
            try {
                // A missing key or failed launch throws before queuing, so the exception is only
                // logged, nothing is queued and the callback is never called.
                String packageName = pluginService.getString("packageName");
                String className = pluginService.getString("className");
                Intent intent = RePlugin.createIntent(packageName, className);
                RePlugin.startActivity(context, intent);
                
                PendingCall newCall = new PendingCall();
                newCall.type = type;
                newCall.subType = subType;
                newCall.data = data;
                newCall.extras = extras;
                newCall.callback = callback;
                // New calls are appended at the tail by walking the list, so replay keeps arrival
                // order.
                if (null == pendingCall) {
                    pendingCall = newCall;
                } else {
                    PendingCall last = pendingCall;
                    while (null != last.next) {
                        last = last.next;
                    }
                    last.next = newCall;
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
        
        // Deferred and unroutable calls both return null; only calls served at once return an
        // invoker's result.
        return null;
    }
    
    private JSONObject getPluginService(int type, int subType) {
        String jsonStr = null;
        InputStream is = null;
        try {
            is = context.getAssets().open(ASSETS_FILE_PLUGIN_SERVICE_DEFAULT_INDEX, AssetManager.ACCESS_UNKNOWN);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len = -1;
            // Reads the whole asset in 1024-byte chunks; any read error leaves jsonStr null and
            // the method returns null.
            while ((len = is.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            jsonStr = new String(baos.toByteArray(), "UTF-8");
            baos.close();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
        
        if (null != jsonStr) {
            try {
                JSONArray pluginServicesIndex = new JSONArray(jsonStr);
                int length = pluginServicesIndex.length();
                JSONObject pluginService = null;
                boolean hasSameType = false;
                // The first pass looks for an exact match and also records whether any entry has
                // the requested type.
                for (int i = 0; i < length; i ++) {
                    JSONObject serviceIndex = pluginServicesIndex.getJSONObject(i);
                    int pluginServiceType = serviceIndex.getInt("type");
                    if (type == pluginServiceType) {
                        hasSameType = true;
                        int pluginServiceSubType = serviceIndex.getInt("subType");
                        if (subType == pluginServiceSubType) {
                            pluginService = serviceIndex;
                            break;
                        }
                    }
                }
                
                // fall back to the default (-1) entry of the same type
                if (null == pluginService) {
                    if (hasSameType) {
                        for (int i = 0; i < length; i ++) {
                            JSONObject serviceIndex = pluginServicesIndex.getJSONObject(i);
                            int pluginServiceType = serviceIndex.getInt("type");
                            if (type == pluginServiceType) {
                                int pluginServiceSubType = serviceIndex.getInt("subType");
                                // The second pass takes the first -1 entry of the type. With
                                // entries (7, 2) and (7, -1), a request for (7, 5) gets (7, -1),
                                // while (8, 5) gets null.
                                if (subType != -1 && pluginServiceSubType == -1) {
                                    pluginService = serviceIndex;
                                    break;
                                }
                            }
                        }
                    }
                }
                
                return pluginService;
            } catch (Exception e) {
                // An entry lacking "type", or a same-type entry lacking "subType", throws here,
                // and the lookup returns null even if a later entry would match.
                Log.e(TAG, e.toString());
            }
        }
        
        return null;
    }
    
    /**
     * This holds the arguments of a call deferred until its plugin registers an invoker.
     */
    private static class PendingCall {
        /**
         * The fields mirror call's arguments; next links to the call queued after this one, and is
         * null at the tail.
         */
        public int type;
        public int subType;
        public Object data;
        public Map<String, Object> extras;
        public ICallback callback;
        public PendingCall next;
    }
}
