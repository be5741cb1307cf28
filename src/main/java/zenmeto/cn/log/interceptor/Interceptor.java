/*
 * Hook that inspects one LogData entry and answers with a boolean.
 */
package zenmeto.cn.log.interceptor;

import zenmeto.cn.log.LogData;

public interface Interceptor {

    boolean intercept(LogData logData);
}
