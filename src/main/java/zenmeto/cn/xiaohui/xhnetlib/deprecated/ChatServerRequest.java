/*
 * Factory for request builders. Chat-server requests take their host from the current route and
 * add the minimum-version header. Boss-host requests bypass routing, skip that header and send
 * URL-encoded JSON. File requests use FileRequest with the same routed host and header.
 */
package zenmeto.cn.xiaohui.xhnetlib.deprecated;

import android.text.TextUtils;

import zenmeto.cn.xiaohui.xhnetlib.BuildConfig;
import zenmeto.cn.xiaohui.xhnetlib.route.NetReqInitHelp;

public class ChatServerRequest {

    public static JsonRestRequest.RequestWrapper build() {
        String chatServerApi = getChatServerHost();
        return build(chatServerApi);
    }

    public static JsonRestRequest.RequestWrapper buildWithCallTimeout() {
        String chatServerApi = getChatServerHost();
        return buildWithCallTimeOut(chatServerApi);
    }

    private static String getChatServerHost() {
        return NetReqInitHelp.getInstance().chatServerApi.getCurrentChatServerApi();
    }

    /**
     * A null or empty host falls back to the current route, so pointChatServerApiBuild with an
     * empty string behaves like build().
     */
    public static JsonRestRequest.RequestWrapper build(String host) {
        if (TextUtils.isEmpty(host)) {
            host = getChatServerHost();
        }
        JsonRestRequest.RequestWrapper requestWrapper = new JsonRestRequest().build().host(host);
        requestWrapper.header("Oc_Chatserver_MinVersion", NetReqInitHelp.getInstance().chatServerMinVersion);
        return requestWrapper;
    }

    private static JsonRestRequest.RequestWrapper buildWithCallTimeOut(String host) {
        if (TextUtils.isEmpty(host)) {
            host = getChatServerHost();
        }
        // Differs from build(host) only by enabling the call-timeout option before setting the
        // host.
        JsonRestRequest.RequestWrapper requestWrapper = new JsonRestRequest().build().setCallTimeout(true).host(host);
        requestWrapper.header("Oc_Chatserver_MinVersion", NetReqInitHelp.getInstance().chatServerMinVersion);
        return requestWrapper;
    }

    /**
     * 不经过路由的请求
     */
    public static String BOSS_HOST = BuildConfig.BUILD_TYPE.equalsIgnoreCase("release")
            ? "https://boss.partner.example" : "https://boss.vendor.example";

    /**
     * BOSS_HOST is chosen once at class load from BUILD_TYPE. With the "rc" build type set in
     * BuildConfig, the non-release host is the one used.
     */
    public static JsonRestRequest.RequestWrapper buildBossHost() {
        JsonRestRequest.RequestWrapper requestWrapper = new JsonRestRequest().build().host(BOSS_HOST);
        requestWrapper.contentType(JsonRestRequest.URLENCODED_JSON);
        return requestWrapper;
    }

    /**
     * 文件相关请求
     */
    public static FileRequest.RequestWrapper fileReqBuild() {
        String chatServerApi = getChatServerHost();
        return fileReqBuild(chatServerApi);
    }

    private static FileRequest.RequestWrapper fileReqBuild(String host) {
        // Unlike build(host), this applies no fallback when the host is empty.
        FileRequest.RequestWrapper requestWrapper = new FileRequest().build().host(host);
        requestWrapper.header("Oc_Chatserver_MinVersion", NetReqInitHelp.getInstance().chatServerMinVersion);
        return requestWrapper;
    }

    public static JsonRestRequest.RequestWrapper pointChatServerApiBuild(String chatServerApi) {
        return ChatServerRequest.build(chatServerApi);
    }

}
