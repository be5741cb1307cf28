/*
 * Creates JSON request builders aimed at the current cache server, carrying the minimum
 * chat-server version header. Both build methods return null when no cache server address is
 * known, so callers must check the result.
 */
package zenmeto.cn.xiaohui.xhnetlib.deprecated;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import zenmeto.cn.xiaohui.xhnetlib.route.NetReqInitHelp;

public class CacheServerRequest {

    @Nullable
    public static JsonRestRequest.RequestWrapper build() {
        String cacheServer = getCacheServer();
        if (!TextUtils.isEmpty(cacheServer)) {
            return build(cacheServer);
        }

        return null;
    }

    @Nullable
    private static String getCacheServer() {
        return NetReqInitHelp.getInstance().chatServerApi.getCurrentCacheServerApi();
    }

    @Nullable
    public static JsonRestRequest.RequestWrapper build(String host) {
        JsonRestRequest.RequestWrapper requestWrapper = null;
        if (TextUtils.isEmpty(host)) {
            String cacheServer = getCacheServer();
            if (cacheServer != null) {
                requestWrapper = new JsonRestRequest().build().host(cacheServer);
            }
        } else {
            requestWrapper = new JsonRestRequest().build().host(host);
        }

        if (requestWrapper != null) {
            requestWrapper.header("Oc_Chatserver_MinVersion", NetReqInitHelp.getInstance().chatServerMinVersion);
            return requestWrapper;
        }

        return null;
    }

}
