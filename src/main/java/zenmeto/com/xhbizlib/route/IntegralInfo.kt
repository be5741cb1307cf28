/*
 * Resolves the /integral/tool_route provider through ARouter and passes both codes to its
 * doRequest; the !! throws if no matching provider is returned.
 */
package zenmeto.com.xhbizlib.route

import com.alibaba.android.arouter.launcher.ARouter

class IntegralInfo {

	companion object {
		fun go(productionCode: String, eventCode: String) {
			val integralToolRouteService = ARouter.getInstance().build("/integral/tool_route").navigation() as? IntegralToolRouteService
			integralToolRouteService!!.doRequest(productionCode, eventCode)
		}
	}
}
