package zenmeto.cn.xiaohui.xhpluginlib.interfaces;

import java.util.Map;

/**
 * The host's registry of the functions plugins may call.
 */
public interface IModuleService {
    boolean registModuleInvoker(int type, int subType, IModuleInvoker invoker);

    boolean unregistModuleInvoker(int type, int subType);

    Object call(int type, int subType, Object data, Map<String, Object> extras, ICallback callback);
}
