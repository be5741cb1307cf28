package zenmeto.cn.xiaohui.xhnetlib.deprecated;

import zenmeto.cn.xiaohui.xhnetlib.BuildConfig;

/**
 * Requests to the HotTub portal, the central host (login, domain lookup, SMS, updates, stats).
 */
public class HotTubRestRequest {

    /**
     * The portal's base URL.
     */
    public static String host = BuildConfig.DOMAIN_URL;

    public static JsonRestRequest.RequestWrapper build() {
        return new JsonRestRequest().build().host(host);
    }
}
