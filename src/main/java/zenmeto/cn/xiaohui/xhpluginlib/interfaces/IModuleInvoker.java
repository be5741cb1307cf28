package zenmeto.cn.xiaohui.xhpluginlib.interfaces;

import java.util.Map;

/**
 * A host function that plugins may call, registered under a type and sub-type.
 */
public interface IModuleInvoker {
    Object call(int type, int subType, Object data, Map<String, Object> extras, ICallback<Object> callback);
}
