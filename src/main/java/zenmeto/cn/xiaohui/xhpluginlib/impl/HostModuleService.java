/*
 * Static facade that forwards module registration and calls to one IModuleService proxy, installed
 * through setProxy. With no proxy set, both registration methods return false and call returns
 * null. The registration methods and the five-argument call lock on the class, so those calls
 * never overlap. setProxy takes no lock.
 */
package zenmeto.cn.xiaohui.xhpluginlib.impl;

import android.util.Log;

import java.util.Map;

import zenmeto.cn.xiaohui.xhpluginlib.interfaces.ICallback;
import zenmeto.cn.xiaohui.xhpluginlib.interfaces.IModuleInvoker;
import zenmeto.cn.xiaohui.xhpluginlib.interfaces.IModuleService;

public final class HostModuleService
{
    private static IModuleService proxy = null;

    public static void setProxy(IModuleService proxy) {
        HostModuleService.proxy = proxy;
    }

    public synchronized static boolean registModuleInvoker(int type, int subType, IModuleInvoker moduleInvoker) {
        if (proxy != null) {
            return proxy.registModuleInvoker(type, subType, moduleInvoker);
        }

        return false;
    }

    public synchronized static boolean unregistModuleInvoker(int type, int subType) {
        if (proxy != null) {
            return proxy.unregistModuleInvoker(type, subType);
        }

        return false;
    }

    /**
     * Shorthand for the full call with a null param and a null env.
     */
    public static Object call(int type, int subType, ICallback callback) {
        return call(type, subType, null, null, callback);
    }

    public synchronized static Object call(int type, int subType, Object param, Map<String, Object> env, ICallback callback) {
        if (proxy != null) {
            // An exception from the proxy is logged with its type and subType and turned into
            // null. That is the same result as having no proxy set, or the proxy returning null,
            // so callers cannot tell these cases apart.
            try {
                return proxy.call(type, subType, param, env, callback);
            } catch (Exception ex) {
                String errMsg = String.format("call(%d,%d) failed.", type, subType);
                Log.e("HostModuleService", errMsg + ex.toString());
            }
        }

        return null;
    }
}
