package zenmeto.com.xhbizlib.route

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * Reports an event that earns points ("/integral/tool_route").
 */
interface IntegralToolRouteService : IProvider {
    fun doRequest(productCode: String, eventCode: String)
}
